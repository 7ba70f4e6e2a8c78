/*
 * Colours and collects phone numbers, URLs and e-mail addresses in a chat message, then builds the
 * displayed text. The patterns are compiled once into a static list. makeLinkAndBr HTML-encodes
 * the message and runs each pattern in list order over the raw text. Each match is wrapped in a
 * blue font tag and recorded on the ChatVO as a link. Newlines are then turned into line breaks
 * before the result is parsed as HTML.
 */
package com.zenrovel.csapp.base.util;

import android.text.Html;
import android.text.TextUtils;

import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.LinkifyVO;
import com.zenrovel.csapp.base.vo.chat.PatternVO;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hyperlink 처리를 위한 Util.
 */
public class LinkUtil {	

	/** 패턴 리스트 */
	static ArrayList<PatternVO> patternList = new ArrayList<PatternVO>();
	
	/** Default Pattern Compile. */
	static {
		/* 핸드폰번호 */
		patternList.add(new PatternVO(PCConstans.LINKIFY_TEL, Pattern.compile("^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$")));
		/* TEL */
		patternList.add(new PatternVO(PCConstans.LINKIFY_TEL, Pattern.compile("([0-9]{2,3}(-[0-9]{3,4}){1,2})")));
		// This pattern may capture a leading non-digit or whitespace character before the number,
		// which is why the stored link text is trimmed.
		patternList.add(new PatternVO(PCConstans.LINKIFY_TEL, Pattern.compile("((^|[^\\d]|\\s)[0-9]{2,3}(\\s[0-9]{3,4}){1,2})")));
		/* URL */
		patternList.add(new PatternVO(PCConstans.LINKIFY_URL, Pattern.compile("(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*")));	
		/* MAIL */
		patternList.add(new PatternVO(PCConstans.LINKIFY_EMAIL, Pattern.compile("([0-9a-zA-Z_-]+)@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}")));
	}
	
	/** 정규식 검사를 위한 emoticon 정규식을 compile */
	static Pattern emoticonPattern = Pattern.compile("/face[0-9]{1,2}/");
	
	/**
	 * Link와 줄바꿈을 처리한다.(전화번호 : 0, URL : 1, MAIL : 2)
	 * 
	 * @param chatVO ChatVO
	 */
	public static void makeLinkAndBr(ChatVO chatVO) {
		Matcher matches = null;
		PatternVO vo = null;
		String chatContent;
		
		final int compileSize = patternList.size();
		
		chatContent = TextUtils.htmlEncode(chatVO.getChatContent());		

		try {
			for (int i=0; i<compileSize; i++) {
				vo = patternList.get(i);
				// Matching runs on the unencoded text, so each match is encoded before it is
				// searched for in chatContent.
				matches = vo.getLinkPattern().matcher(chatVO.getChatContent());			
				
				while(matches.find()) {
					chatContent = CmmStringUtil.replaceString(chatContent, TextUtils.htmlEncode(matches.group()), "<font color=\"blue\">" + TextUtils.htmlEncode(matches.group()) + "</font>");					
					// The link type comes from the PatternVO, so a TEL match is stored with
					// LINKIFY_TEL (0).
					chatVO.addLink(new LinkifyVO(vo.getLinkType(), matches.group().trim()));
				}
			}
			
			// nl2br must run before fromHtml, because HTML parsing would otherwise fold raw
			// newlines into spaces.
			chatVO.setChatContentDis(Html.fromHtml(CmmStringUtil.nl2br(chatContent)));
		} catch (Exception e) {
			// On failure the display content is left unset, while links added before the error
			// stay on chatVO.
			e.printStackTrace();
		}
	}
}
