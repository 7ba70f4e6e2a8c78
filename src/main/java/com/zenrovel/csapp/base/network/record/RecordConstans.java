/*
 * Fixed byte widths for string fields and the command codes carried in a record header. Commands
 * fall in three ranges: the 3000s for login and environment setup, the 4000s for the chat
 * connection, including foreground, background, keep-alive and absence, and the 2000s for chat
 * traffic. The ENV values are string codes kept alongside them.
 */
package com.zenrovel.csapp.base.network.record;

public class RecordConstans {
	/**
	 * Every width here is a multiple of 4, so RecordUtil.get4module adds no padding after any of
	 * these fields.
	 */
	public static final int CONST_ENVVAL = 12;
	public static final int CONST_CHATKEY = 52;
	public static final int CONST_DATE = 20;
	public static final int CONST_USERID = 52;
	public static final int CONST_USERNM = 32;
	public static final int CONST_ENCKEY = 24;
	public static final int CONST_GENDER = 4;
	public static final int CONST_AGEGROUP = 4;
	public static final int CONST_OSKIND = 4;
	public static final int CONST_TELNO = 32;
	public static final int CONST_CHATROOMKEY = 52;
	public static final int CONST_COUNSELTYPE = 4;

	public static final String ENV_LOGIN = "ENV01";
	public static final String ENV_FORBID_WORD = "ENV51";
	public static final String ENV_BUTTON_LINK = "ENV52";

	// 로그인/환경 관련 명령어
	public static final int S1_BASE = 3000;
	/**
	 * Derived from the base, S1_LOGIN is 3001 and S1_LOGIN_PUSHID is 3002, while the replies from
	 * 3011 on are written out as literals.
	 */
	public static final int S1_LOGIN = S1_BASE + 1;
	public static final int S1_LOGIN_PUSHID = S1_BASE + 2;

	public static final int S1_LOGIN_OK = 3011;
	public static final int S1_LOGIN_ERROR = 3012;
	public static final int S1_ENV = 3020;
	public static final int S1_ENV_OK = 3021;
	public static final int S1_ENV_ERROR = 3022;
	public static final int S1_ENV_SERVERINFO_ERR = 3023;

	// 채팅 연결 관련 메세지
	public static final int S2_BASE = 4000;
	public static final int S2_LOGIN = S2_BASE + 1;
	public static final int S2_LOGIN_OK = S2_BASE + 2;
	public static final int S2_NO_USER_ID = S2_BASE + 3;
	public static final int S2_LOGIN_ERROR = S2_BASE + 4;

	/**
	 * The offsets group the S2 codes by hundreds: 4101 and 4102 here, 4201 for keep-alive, and
	 * 4301 and 4302 below.
	 */
	public static final int S2_FORGROUND = S2_BASE + 101;
	public static final int S2_BACKGROUND = S2_BASE + 102;

	public static final int S2_KEEPALIVE = S2_BASE + 201;

	public static final int S2_ABSENCE_REQ = S2_BASE + 301;
	public static final int S2_ABSENCE_DONE = S2_BASE + 302;

	public static final int CR_CHATDATA = 2000;

	// 채팅 관련 명령어
	public static final int CR_CHAT_REQ = 2011; // 상담요청
	public static final int CR_CHAT_INVALIDTIME = 2012; // 상담요청 가능시간이 아님
	public static final int CR_CHAT_COUNSEL = 2013; // 상담중
	public static final int CR_CHAT_END = 2014; // 대화종료
	public static final int CR_CHAT_NOCOUNSELOR = 2015; // 상담사없음
	public static final int CR_CHAT_HOLIDAY = 2017; // 휴일
	public static final int CR_CHAT_NOUSERID = 2018; // userid없음
	public static final int CR_CHAT_CXERROR = 2019; // CXI수신불가
	public static final int CR_CHAT_CHAT = 2021; // 채팅
	public static final int CR_CHAT_FILE = 2022; // 파일전송

	/**
	 * Codes 2031 to 2036 follow the chat codes; 2016 and 2020 are not assigned in this class.
	 */
	public static final int CR_CHAT_INFO = 2031;
	public static final int CR_CHAT_RECV_OK = 2032;
	public static final int CR_CHAT_READ = 2033;
	public static final int CR_CHAT_HOLD = 2034;
	public static final int CR_CHAT_RESUME = 2035;
	public static final int CR_CHAT_MAKE_ERROR = 2036;


}
