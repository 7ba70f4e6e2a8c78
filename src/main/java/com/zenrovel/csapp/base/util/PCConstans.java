package com.zenrovel.csapp.base.util;

/**
 * 프로그램 변수 공통.
 * 
 */
public class PCConstans {
	/** base url. */
	public static final String BASE_URL = "https://www.company.example/";
	
	/* APPIRON */
	/** APPIRON API URL. */
	public static final String APPIRON_URL_PROD = "https://iron.company.example/authCheck.call";
	/** APPIRON DEV API URL. */
	public static final String APPIRON_URL_DEV = "https://irondev.company.example/authCheck.call";
	/** APPIRON_NOT_FOUND APP. */
	public static final String APPIRON_CHECK_NOT_FOUND_APP = "8000";
	/** APPIRON_OK. */
	public static final String APPIRON_CHECK_OK = "0000";
	/** APPIRON_DETECT_SIMULATE. */
	public static final String APPIRON_CHECK_DETECT_SIMULATE = "9000";
	/** APPIRON_FAKE_APP. */
	public static final String APPIRON_CHECK_FAKE_APP = "9001";
	/** APPIRON_ROOTING_DEVICE. */
	public static final String APPIRON_CHECK_ROOTING_DEVICE = "9002";
	/** APPIRON_FAKE_LIB. */
	public static final String APPIRON_CHECK_FAKE_LIB = "9003";
	/** APPIRON_BLACK_APP. */
	public static final String APPIRON_CHECK_BLACK_APP = "9004";
	/** APPIRON_NETWORK_ERROR. */
	public static final String APPIRON_CHECK_NETWORK_ERROR = "1100";
	
	/** APPIRON_GROUP_RESULT_OK. */
	public static final String APPIRON_GROUP_RESULT_OK = "0";
	/** APPIRON_GROUP_NETWORK_ERROR. */
	public static final String APPIRON_GROUP_NETWORK_ERROR = "1";
	/** APPIRON_GROUP_ROOTING_FAKE_APP. */
	public static final String APPIRON_GROUP_ROOTING_FAKE_APP = "2";
	/** APPIRON_GROUP_SERVERINFO_ERROR. */
	public static final String APPIRON_GROUP_SERVERINFO_ERROR = "3";
	/** APPIRON_GROUP_CAINFO_CMM_ERROR. */
	public static final String APPIRON_GROUP_CAINFO_CMM_ERROR = "4";
	/** APPIRON_GROUP_CAINFO_RFC_ERROR. */
	public static final String APPIRON_GROUP_CAINFO_RFC_ERROR = "5";
	/** APPIRON_GROUP_USERLOGOUT_ERROR. */
	public static final String APPIRON_GROUP_USERLOGOUT_ERROR = "6";
	
	/** 전송결과 */
	/* 전송 성공. */
	public static final String SENDCHAT_OK = "00";
	/* 전송 오류 . */
	public static final String SENDCHAT_ERROR = "99";

	/* S1 서버 기본값 키 */
	public static final String USERDEFAULT_S1SERVER = "default010";
	public static final String USERDEFAULT_S1PORT = "default020";
        
	/* 세션키 */
	public static final String SESSION2 = "SESSION2_KEY_PLACEHOLDER";
	public static final String SESSION = "SESSION_KEY_PLACEHOLDER";
	
	/* S2 url */
	public static final String S2_SERVER = "S2SERVER";
	public static final String BASE_TELNOL = "000-000-0000";
	
	/* 메시지큐 저장 사이즈 */
	public static final int MSGQUEUE_CAPA = 20;
	
	public static final int S2CONNECT_POOLINGTIME = 5;

	public static final char NEWLINE10	= 10;
	public static final char NEWLINE13	= 13;
	
	public static final String BR_APP_NAME = "BR";

	/* 기본 Timeout */
	public static final int HTTP_CONNECT_TIMEOUT = 10;
	public static final int HTTP_READ_TIMEOUT = 10;
	public static final int DEFAULT_KEEP_ALIVE_TIME = 19;
	
	/* 대용량 F/UPLOAD Timeout */
	public static final int HTTP_FREAD_TIMEOUT	=	30;
	
	/* Receive Data Pooling time */
	public static final int HTTP_RECEIVE_POOLING	=	3;

	/* OS 종류 */
	public static final String OSKIND_ANDROID = "OSAD";
	public static final String OSKIND_IOS = "OSIO";
	
	/* BR app 종료 여부를 위한 action */
	public static final int ACTION_BACKFOR_BACK = 10;		// background
	public static final int ACTION_BACKFOR_FORE = 11;		// forground	
	
	/* PC logLevel */
	public static final int PC_LOGLEVEL_DEV = 0;			// 모든 레벨의 Log
	public static final int PC_LOGLEVEL_APP	= 1;			// App적인 기능만 Log
	
	/* DB SQL 종류 */
	public static final int DBDMLKIND_SELECT = 1;			// SELECT
	public static final int DBDMLKIND_INSERT = 2;			// INSERT
	public static final int DBDMLKIND_UPDATE = 3;			// UPDATE
	public static final int DBDMLKIND_DELETE = 4;			// DELETE
	
	/* DB 처리 결과 */
	/* 정상 */
	public static final int DBRESULT_OK				= 0;
	/* 처리 대상건 없음 */
	public static final int DBRESULT_NO_AFFECT		= 1;
	/* SQL 오류 */
	public static final int DBRESULT_ERROR			= 9;
	/* Kind 오류 */
	public static final int DBRESULT_NO_SQL			= 10;
	/* DB 미오픈 */
	public static final int DBRESULT_NOT_DB			= 11;
	/* Query 오류 */
	public static final int DBRESULT_QUERY_ERROR	= 12;
	/* 다른 쓰레드에서 작업중 */
	public static final int DBRESULT_BUSY			= 13;

	/* 채팅 context menu */
	public static final int CHATCONTEXTMENU_DELETE		= 0;		// 삭제
	public static final int CHATCONTEXTMENU_RESEND		= 1;		// 재전송
	public static final int CHATCONTEXTMENU_RERECV		= 2;		// 재수신
	public static final int CHATCONTEXTMENU_RESENDCHAT	= 3;		// 건톡보내기
	public static final int CHATCONTEXTMENU_COPY		= 4;		// 복사
	public static final int CONTEXTMENU_GROUP_CHATMST	= 3;		// 그룹메시지 삭제
	public static final int CONTEXTMENU_GROUP_CHAT		= 4;		// 그룹채팅 삭제
	
	/* 공용 연락처 사용자 구분자 */
	public static final String CHAT_USERNM_DELIM = ",";
	public static final String CHAT_USERID_DELIM = "|";
	
	/* 파일전송 관련 */
	public static final String FILE_DOWN_DIR = "kneapp";							// 파일이 저장될 경로
	public static final String FILE_PICTURE_EXT =	".jpg";

	/* LinkTypes */
	public static final int LINKIFY_TEL		=	0;
	public static final int LINKIFY_URL		=	1;
	public static final int LINKIFY_EMAIL	=	2;
	
	/* GCM Data - Kind */
	public static final int GCMPOPUP_KIND_POP = 0;
	public static final int GCMPOPUP_KIND_POP_NOTI = 2;
	
	/* PC Login Process */
	/* Login OK */
	public static final int PCLOGINRESULT_OK 					= 1;
	public static final int PCLOGINRESULT_ERROR 				= 2;
	public static final int PCLOGINRESULT_CANNOT_CONNECT 		= 3;
	public static final int PCLOGINRESULT_NOUSERID	 			= 4;
	public static final int PCLOGINRESULT_NOTAPPROVAL_USERINFO 	= 5;
	
	public static final String INTERFACE_RETRUN_RESULT_OK 		= "S";
	public static final String INTERFACE_RETRUN_RESULT_ERROR 	= "E";
	
	public static final int DIALOG_PROGRESS_DEFAULT 	= 10;
	public static final int DIALOG_PROGRESS_UPDATE 		= 11;
	public static final int DIALOG_PROGRESS_ERROR 		= 12;
	
}
