package com.zenrovel.csapp.base.util;

import android.text.Html;

import com.zenrovel.csapp.base.vo.select.SelectVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless string, number and format helpers; every member is static.
 */
public class CmmStringUtil {

    /**
     *  NULL Data 처리
     *  @param sVal 점검 문자열
     *  @param sSub Null 체크 리턴 문자열
     *  @return sVal
     */
    public static String nullCheck( String sVal, String sSub ) {
        // Null or whitespace-only input returns sSub as given; anything else comes back trimmed,
        // e.g. "  a " gives "a".
        if( sVal == null || sVal.trim().equals("") ) {
            return sSub;
        } else {
            return sVal.trim();
        }
    }

    /**
     * Whitespace-only strings count as empty, the same test nullCheck uses.
     */
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        } else if ("".equals(s.trim())) {
            return true;
        }
        return false;
    }

    /**
     * data parsing
     * @param sLine 데이터
     * @param sFlag 구분자
     * @return String[]
     */
    public static String[] parseData(String sLine, String sFlag) {
        // Each character of sFlag is a separate delimiter, and a run of delimiters yields no empty
        // tokens, so "a||b" split on "|" gives ["a", "b"].
        StringTokenizer sToken = new StringTokenizer(sLine, sFlag);
        // The array is sized by countTokens before reading, so the loop fills it exactly.
        String sTemp[] = new String[sToken.countTokens()];
        int i = 0;
        while (sToken.hasMoreTokens()) {
            sTemp[i] = sToken.nextToken();
            i++;
        }
        return sTemp;
    }


    /**
     * HTML을 저장전에 인코딩하여 저장한다.<br>
     * 변경지 특수문자 --> 코드변경<br>
     * < --> &lt;<br>
     * > --> &gt;<br>
     * & --> &amp;<br>
     * % --> &#37;<br>
     * " --> &quot;<br>
     * ' --> &#39;<br>
     * 개행 --> &ltbr&gt<br>
     * # --> &#35;<br>
     *   공백 --> &#32;<br>
     *   ￦  --> &#92;
     * @param	s	encoding문자열
     * @return	String
     */
    public static String encodeHTML( String s ) {
        StringBuffer out = new StringBuffer("");
        if(s==null) s = "";

        // Each input character is visited once, so the '&' inside an emitted entity is never
        // escaped again.
        for ( int i = 0, n = s.length(); i < n; ++i ) {
            char ch = s.charAt(i);
            // Line breaks become a literal "<br>" tag rather than an entity, and "\r\n" yields two
            // tags, "<br><br>".
            if ( ch == '<' )			{out.append("&lt;");}
            else if ( ch == '>' ) 		{out.append("&gt;");}
            else if ( ch == '&' ) 		{out.append("&amp;");}
            else if ( ch == '%' ) 		{out.append("&#37;");}
            else if ( ch == '"' ) 		{out.append("&quot;");}
            else if ( ch == '\'' ) 		{out.append("&#39;");}
            else if ( ch == '\n' ) 		{out.append("<br>");}
            else if ( ch == '\r' ) 		{out.append("<br>");}
            else if ( ch == '#' ) 		{out.append("&#35;");}
            else if ( ch == ' ' ) 		{out.append("&#32;");}
            else if ( ch == '\\' ) 		{out.append("&#92;");}
            else 				{out.append(ch);}
        }
        return out.toString();
    }

    /**
     * 줄바꿈을 <br / > 로 바꾼다.
     * @param src 입력 문자열
     * @return
     */
    public static String nl2br(String src) {
        // "\r\n" is replaced first so a CRLF pair yields one "<br/>" instead of two. The arguments
        // are regexes but hold no special characters.
        return src.replaceAll("\r\n", "<br/>").replaceAll("\r", "<br/>").replaceAll("\n", "<br/>");
    }

    /**
     * 인코딩된 HTML 문자를 원래 문자로 되돌린다.<br>
     * &lt;BR&gt;, &lt;br&gt; --> 개행<br>
     * &amp; --> &<br>
     * &lt; --> <<br>
     * &gt; --> ><br>
     * &acute; --> '<br>
     * &quot; --> "<br>
     * &brvbar; --> |<br>
     * &nbsp; --> ' '(space)<br>
     * @param	s	decoding문자열
     * @return	String
     */
    public static String decodeHTML( String s ) {
        // Null or empty s comes back unchanged through replaceString. Only the exact spellings
        // "<BR>" and "<br>" become newlines, so "<br/>" as written by nl2br is kept.
        s = replaceString(s, "<BR>", "\n");
        s = replaceString(s, "<br>", "\n");
        s = replaceString(s, "&lt;",  "<");
        s = replaceString(s, "&gt;",  ">");
        s = replaceString(s, "&acute;", "'");
        s = replaceString(s, "&quot;", "\"");
        s = replaceString(s, "&brvbar;", "|");
        s = replaceString(s, "&nbsp;", " ");
        s = replaceString(s, "&amp;", "&");
        return s;
    }

    /**
     * XML 문서안에 Xml Tag를<br>
     * 문자일 경우 출력하기 위하여 변환하는 함수<br>
     * < --> &lt;<br>
     * > --> &gt;<br>
     * &#038; --> &amp;#038;(&)<br>
     * &#034; --> &amp;#034;(")<br>
     * @param str	문자열
     * @return String
     */
    public static String changeReserveXmlTag(String str) {
        // Matches ` value="..." />` attributes whose value holds at least one of < > & ". Groups 1
        // and 3 keep the surrounding text and only group 2 is escaped.
        Pattern pattern = Pattern.compile("(<? value=\\\")([^\"]*?[<>&\"][^\"]*?)(\\\" />)");

        Matcher matcher = pattern .matcher(str);

        StringBuffer sb = new StringBuffer();

        try {
            while (matcher .find()) {
                // &는 다른 치환 결과가 다시 바뀌지 않도록 먼저 변환
                String temp = replaceString(matcher.group(2), "&", "&amp;");
                temp = replaceString(temp, "<", "&lt;");
                temp = replaceString(temp, ">", "&gt;");
                temp = replaceString(temp, "\"", "&quot;");
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + temp + matcher.group(3)));
            }
            // appendTail must follow the loop to copy the text after the last match; with no match
            // it copies the whole input.
            matcher.appendTail(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Replace
     * @param sLine 처리 문자열
     * @param sSourceStr 대치문자열
     * @param sDestStr 변환 문자열
     * @return String 처리된 문자열
     */
    public static String replaceString(String sLine, String sSourceStr, String sDestStr) {
        String sReturn = "";
        // Null or blank sLine or sSourceStr returns sLine unchanged, so a space-only source cannot
        // be replaced. sDestStr is kept as given, and a null one deletes the match.
        if( "".equals(nullCheck(sLine, "")) || "".equals(nullCheck(sSourceStr, "")) ) return sLine;
        if(sDestStr==null) sDestStr = "";

        /* Source String에 검색대상이 없을 때까지(종료) */
        while(true) {
            int idx = sLine.indexOf(sSourceStr);
            if(idx==-1) break;

            sReturn += (sLine.substring(0, idx)+sDestStr);
            // Scanning resumes after the inserted text, so a replacement that contains the source
            // is not rescanned: "a" to "aa" in "aba" gives "aabaa".
            sLine = sLine.substring(idx+sSourceStr.length());
        }

        sReturn += sLine;
        return sReturn;
    }

    /**
     * 문자열을 특정한 문자로 치환한다.
     * @param str 처리문자열
     * @param index index 치환할 위치
     * @param replace 치환문자
     * @return	String
     */
    public static String replace( String str, int index, char replace ) {
        // An out-of-range index returns null instead of throwing.
        if( index < 0 || index >= str.length() ) return null;
        else {
            return str.substring( 0, index ) + replace + str.substring( index + 1 );
        }
    }

    /**
     * str문자열에서 pattern의 문자를 replace로 변환한다.
     * @param str 처리문자열
     * @param pattern 패턴
     * @param replace 치환문자
     * @return  String
     */
    public static String replace( String str, char pattern, char replace ) {
        // Each pass replaces the first occurrence until none is left, so pattern must differ from
        // replace or the loop never ends.
        int index;
        for( ;; ) {
            index = str.indexOf(pattern);
            if( index == -1 ) break;
            str = replace( str, index, replace );
        }
        return str;
    }

    /**
     * DOM XML <!CDATA[[ 처리를 위하여 특수 변환<br>
     * &--> &amp;
     * @param	s	encoding String
     * @return String
     */
    public static String encodeXML( String s ) {
        // Only '&' is escaped; '<', '>' and quotes pass through.
        StringBuffer out = new StringBuffer("");
        if(s==null) s = "";

        for ( int i = 0, n = s.length(); i < n; ++i ) {
            char ch = s.charAt(i);

            if ( ch == '&' )		{out.append("&amp;");}
            else {out.append(ch);}
        }
        return out.toString();
    }

    /**
     * numberFormat
     * @param sNumber 문자열
     * @param sPattern  format 문자
     * @return String
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(String sNumber, String sPattern) throws NumberFormatException, NullPointerException {
        // Null or blank input gives ""; other text goes through Double.parseDouble and can throw
        // NumberFormatException.
        if(  "".equals(nullCheck(sNumber, "")) ) return "";
        else { return numberFormat( Double.parseDouble(sNumber), sPattern ); }
    }

    /**
     * numberFormat
     * @param dNumber 숫자
     * @param sPattern format 문자
     * @return String
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(double dNumber, String sPattern) throws NumberFormatException, NullPointerException {
        DecimalFormat df = null;

        // A null or blank pattern defaults to "#,###", which also brings in the zero rule below.
        if( "".equals(nullCheck(sPattern, "")) ) { sPattern = "#,###"; }

        // .이 붙은 Pattern의 경우. 뒷부분中 #만 존재 시
        // 처음 수신된 값이 0이면 빈값을 리턴
        if (sPattern.lastIndexOf(".") > -1) {
            int dotIndex = sPattern.lastIndexOf(".");
            // The pattern needs at least one character before its last '.', or the substring start
            // goes negative and throws.
            String literalPattern = sPattern.substring(dotIndex - 1, dotIndex);
            String literalPattern2 = sPattern.substring(sPattern.length() - 1, sPattern.length());

            if ("#".equals(literalPattern) && "#".equals(literalPattern2) && 0.0 == dNumber) {
                return "";
            }else{
                df  = new DecimalFormat( sPattern );
                return df.format( dNumber );
            }
        } else if ("#".equals(sPattern.substring(sPattern.length() - 1, sPattern.length())) && 0.0 == dNumber) {
            return "";
        }

        // DecimalFormat rounds HALF_EVEN by default, so 1234.5 with "#,###" gives "1,234".
        df  = new DecimalFormat( sPattern );
        return df.format( dNumber );
    }


    /*======================================================
     * 넘어 오는 데이타가 null 시 "" 로 리턴한다.
     *======================================================*/
    public static String numberFormat(String sNumber) throws NumberFormatException, NullPointerException {
        // Uses the default "#,###" pattern, so "0" gives "" and "1234567.8" gives "1,234,568".
        if(  "".equals(nullCheck(sNumber, "")) ) return "";
        else { return numberFormat( Double.parseDouble(sNumber), null ); }
    }

    /**
     * NumberFormat
     * @param dNumber 숫자
     * @return String
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(double dNumber) throws NumberFormatException, NullPointerException {
        // Same default pattern and zero rule as the String overload.
        return numberFormat( dNumber, null );
    }


    /*======================================================
     * id 값 중에 구분자가 있는 경우 구분자를 때어내고
     * 클라이언트에 반환...(예...If0001:개발팀 등등) - 이때 sDiv 값 ":"
     *======================================================*/
    public static String getDisplayId(String sId, String sDiv) {
        // sId must hold a non-delimiter character, or the empty token array makes [0] throw.
        // Leading delimiters are skipped: "A1:B" and ":A1:B" both give "A1" with ":".
        if (sDiv.equals("")) return sId;
        return parseData(sId, sDiv)[0];
    }

    /**
     * random key value & sdate concat
     * @return String
     */
    public static String getKeyString(){
        // nextInt(1000) gives 0 to 999 and "0000" zero-pads it to four digits, e.g. 7 becomes
        // "0007". The pattern ends in '0', so 0 prints "0000" rather than "".
        return DateUtil.getTimeGmt()+CmmStringUtil.numberFormat(""+new Random().nextInt(1000),"0000");
    }

    /**
     * random key value 반환
     * @return int
     */
    public static int getNotificationId(){
        Random random = new Random();
        // An HHmmssSSS value is at most 235959999, so adding up to 99 stays inside int range.
        return Integer.parseInt(DateUtil.getTimeGmt("HHmmssSSS"))+random.nextInt(100);
    }

    /**
     * File Size Format
     * @param size 파일 사이즈
     * @return String
     */
    public static String getFileSizeFormat(long size){
        // Units step by 1000, not 1024: 1,500,000 gives "1.50 MB" and 2,048 gives "2.05 KB". Below
        // 1000 the "#,###" pattern applies, so 0 prints " Byte" with no number.
        String ret = null;
        if((size/1000000000)>0){
            ret = CmmStringUtil.numberFormat(size/1000000000.0, "#,###.00")+" GB";
        }else if((size/1000000)>0){
            ret = CmmStringUtil.numberFormat(size/1000000.0, "#,###.00")+" MB";
        }else if((size/1000)>0){
            ret = CmmStringUtil.numberFormat(size/1000.0, "#,###.00")+" KB";
        }else{
            ret = CmmStringUtil.numberFormat(size, "#,###")+" Byte";
        }
        return ret;
    }

    /**
     * HTML Text 변환
     * @param sHtml 처리대상
     * @return
     */
    public static String getHTMLtoText(String sHtml) {
        String sReturn = "";
        try {
            // fromHtml drops the markup and the replaceAll calls strip leftover text. The second
            // is a greedy regex without DOTALL, so it removes everything from the first "P
            // {margin:3px;}" to the last "color:#000000;}" on one line. Any exception yields "".
            sReturn = Html.fromHtml(sHtml).toString();
            sReturn = sReturn.replaceAll("no name", "");
            sReturn = sReturn.replaceAll("P \\{margin:3px;\\}.*color:#000000;\\}", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sReturn;
    }

    /**
     * 첫 줄 추출, 개행이 없으면 최대 sLen 글자
     * @param sText 대상 텍스트
     * @param sLen 최대 길이
     * @return String
     */
    public static String getFirstLineText(String sText, int sLen){
        String sContext = sText;
        int lineEntersLoc = sContext.indexOf('\n');
        // A newline at index 0 does not count as a line end, so "\nabc" with sLen 2 gives "\na". A
        // first line is not cut to sLen: "abcdef\nx" with sLen 2 gives "abcdef".
        if (lineEntersLoc > 0) {
            sContext = sContext.substring(0, lineEntersLoc);
        } else {
            if(sContext.length() > sLen){
                sContext = sContext.substring(0, sLen);
            }
        }
        return sContext;
    }

    /**
     * ArrayList to String Array
     * @param sVector ArrayList
     * @return String[]
     */
    public static String[] getSelectListToArray(ArrayList<SelectVO> sVector ) {
        String data[] = null;
        // A null list returns null, not an empty array.
        if( sVector != null ) {
            data = new String[sVector.size()];
            for( int i=0; i < sVector.size(); i++ ) {
                SelectVO itemVO = sVector.get( i );
                data[i] = itemVO.getSname();
            }
        }
        return data;
    }

    //========== Group chat Key 변환..START
    /**
     * chat key 재생성 (중복 키 제거)
     * @param chatKey
     * @return String
     */
    public static String regeneratorChatKey(String chatKey){// 그룹채팅키에 동일한 키 존재시 제거
        ArrayList<String> chatKeyArr = new ArrayList<>();
        // Tokenizing drops empty segments, and the first occurrence of each key keeps its place:
        // "a|b|a||c" gives "a|b|c".
        String[] splited = parseData(chatKey,"|");
        for(String k : splited){
            if(!hasSameString(chatKeyArr, k)){
                chatKeyArr.add(k);
            }
        }
        StringBuffer combindKey = new StringBuffer();
        if(chatKeyArr.size()>0){
            for(String k : chatKeyArr){
                if(combindKey.length()>0) combindKey.append("|");
                combindKey.append(k);
            }
        }
        return combindKey.toString();
    }

    /**
     * 동일한 문자값 여부에 따른 true, false 반환
     * @param arr 대상 ArrayList
     * @param toFindStr 대상 텍스트
     * @return boolean
     */
    public static boolean hasSameString(ArrayList<String> arr, String toFindStr){
        // Linear, case-sensitive equals scan; a null toFindStr returns false, while a null element
        // throws.
        boolean ret = false;
        Iterator <String> iterator = arr.iterator();
        while(iterator.hasNext()){
            String item = iterator.next();
            if(item.equals(toFindStr)){
                ret = true;
                return ret;
            }
        }
        return ret;
    }
    //========== Group chat Key 변환..END

    /*
    전화번호유효성 체크
    */
    public static boolean isValidTelNo(String str) {
        boolean chk = false;

        Matcher match;

        // Anchored and digits only: "0212345678" passes, "02-1234-5678" fails.
        Pattern p = Pattern.compile("^(01[016789]{1}|02|0[3-9]{1}[0-9]{1})([0-9]{3,4})([0-9]{4})$");
        match = p.matcher(str);
        try {
            chk = match.find();
        } catch (Exception e) {
            e.printStackTrace();
            chk = false;
        }
        return chk;
    }

    /*
    휴대폰번호유효성 체크
    */
    public static boolean isValidCellNo(String str) {
        boolean chk = false;

        Matcher match;
        // Anchored, so the whole string must be the number: "x01012345678" returns false.
        Pattern p = Pattern.compile("^(010|011|016|017|018|019)([0-9]{3,4})([0-9]{4})$");
        match = p.matcher(str);
        try {
            chk = match.find();
        } catch (Exception e) {
            e.printStackTrace();
            chk = false;
        }
        return chk;
    }

    /*
    날짜 format 체크
    */
    public static boolean isValidDateString(String str) {
        boolean chk = false;

        Matcher match;
        // Checks only the yyyyMMdd shape for years 1900 to 2099, not calendar validity: "20230231"
        // passes.
        Pattern p = Pattern.compile("^(19\\d{2}|20\\d{2})(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])$");
        match = p.matcher(str);
        try {
            chk = match.find();
        } catch (Exception e) {
            e.printStackTrace();
            chk = false;
        }
        return chk;
    }
    /*
    고객번호 유효성 체크 관련
    */
    public static String trimCaNo(String str) {
        // Only 12-character values lose their first three characters, e.g. "123456789012" gives
        // "456789012"; other lengths come back as given.
        if(str.length() == 12) {
            return str.substring(3, str.length());
        }
        return str;
    }

}
