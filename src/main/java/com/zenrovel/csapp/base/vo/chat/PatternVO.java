package com.zenrovel.csapp.base.vo.chat;

import java.util.regex.Pattern;

/**
 * 링크를 찾는 정규식과 그 링크 종류 (전화번호 : 0, URL : 1, MAIL : 2)
 */
public class PatternVO {

	private int linkType;			// PCConstans.LINKIFY_*
	private Pattern linkPattern;	// 링크 정규식

	public PatternVO(int linkType, Pattern linkPattern) {
		this.linkType = linkType;
		this.linkPattern = linkPattern;
	}

	/** 링크 정규식 */
	public Pattern getLinkPattern() {
		return linkPattern;
	}

	/** 링크 종류 */
	public int getLinkType() {
		return linkType;
	}
}
