/*
 * Holds one chat message of a counsel conversation, either built from a received XML record node
 * or created locally for sending, along with its file attachment details, display strings and link
 * list. The XML constructor reads every field, then setChatCmd derives the message kind, and file
 * records then override the content kind and transfer state from the file extension. The send
 * constructor takes its serial from the owning ChatMstVO and a fresh hashed id, and voToXmlString
 * later serialises the message back into a chatrecord element. Icon bitmaps are decoded once into
 * static fields that every instance shares.
 */
package com.zenrovel.csapp.base.vo.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.text.Spanned;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.network.record.RecordConstans;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.util.FileUtil;
import com.zenrovel.csapp.base.util.LinkUtil;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * Mutable value object without internal locking apart from the volatile sendState and the
 * synchronized thumbnail getters.
 */
public class ChatVO {
	/**
	 * Owning conversation; only the send constructor sets it, and voToXmlString reads its counsel
	 * id.
	 */
	private ChatMstVO										chatMstVo = null;
	/**
	 * Counsel id read from a received record; messages built for sending keep the empty default.
	 */
	private String									chatTempCounselId	= "";
	private String									chatId;											// chat 전송 유니크 아이디(NONCE)
	private int											chatSer;										// Counsel상에서 몇번째 채팅인지 표시
	private int											chatCmd;										// 채팅 전송 명령어
	private String									chatSayId				= "";					// 송신 uid
	private String									chatSayName			= "";					// 송신 이름
	private String									chatSendDate		= "";					// 송신 시간
	private String									chatSendDateDis	= "";					// 송신 시간
	private String									chatRecvDate		= "";					// 수신 시간
	private String									chatReadDate		= "";					// 확인 시간
	private String									chatContent			= "";					// 채팅 내용
	private String									chatContentInf	= "";					// 채팅 내용
	private String									chatDestId			= "";					// 수신id
	private Spanned									chatContentDis;									// chatContent의 화면 출력용
	/**
	 * Holds one of the CHAT_STATE_ strings; volatile so a change made on one thread becomes
	 * visible to others reading the state.
	 */
	private volatile String					sendState				= "";					// 채팅 수신 상태 : 0->loading 1->success 2->error
	private int											chatKind;										// 채팅 종류
	/**
	 * CHAT_SAYUSER_KIND_ value deciding which wording makeFileSendRecvChatContent uses.
	 */
	private int											chatSayUserKind = 0;
	/**
	 * CHAT_CONTENT_KIND_ value, set by makeChatKind from the command and overwritten by
	 * makeContentKind for file records.
	 */
	private int											chatContentKind	= 0;
	public static final int					CHAT_SAYUSER_KIND_SOMEONE	= 0;
	public static final int					CHAT_SAYUSER_KIND_MINE		= 1;
	public static final int					CHAT_CONTENT_KIND_NONE		= 0;
	public static final int					CHAT_CONTENT_KIND_CHAT		= 1;
	public static final int					CHAT_CONTENT_KIND_PICTURE	= 2;
	public static final int					CHAT_CONTENT_KIND_MOVIE		= 3;
	public static final int					CHAT_CONTENT_KIND_FILE		= 4;

	private BuddyVO									saybuddyVo;											// 송신 buddyVo pointer
	private ArrayList<LinkifyVO>		linkList				= null;	// 메시지 내 링크 정보
	// 파일정보
	private String									fileId					= "";					// 파일 아이디
	private String									fileNmD					= "";					// 파일 로컬 파일명
	private String									fileNmR					= "";					// 파일 서버 파일명
	private long										fileSize				= 0;					// 파일 사이즈
	private String									fileExt					= "";					// 파일 확장자
	private String									fileServerPathDir	= "";					// 파일 서버 디렉토리 명
	private String									fileLocalFullPath	= "";					// 실제 파일 로컬 위치 full path name
	/**
	 * Holds a CHAT_FILE_TRANS_ value; makeChatKind resets it to NONE on every command change.
	 */
	private int											fileTransState;									// 전송상태 또는 다운로드상태(chat_file_trans_ 취급)
	public static final int					CHAT_FILE_TRANS_NONE			= 0;
	public static final int					CHAT_FILE_TRANS_PREPARE		= 1;	// 준비상태
	public static final int					CHAT_FILE_TRANS_DONE			= 2;
	public static final int					CHAT_FILE_TRANS_ERROR			= 3;
	private Bitmap									thumnailBmp;									// 썸네일 비트맵
	private boolean									hasLocalFile				= false;				// 만약 로컬에 파일을 소유하고 있다면,,,
	/**
	 * These three icons are shared across all instances and filled lazily by the synchronized
	 * getters below.
	 */
	private static Bitmap						thumnailPicture;										// 이미지용 static 썸네일..
	private static Bitmap						thumnailMovie;											// 동영상용 static 썸네일..
	private static Bitmap						thumnailFile;												// ETC 개별파일용 static 썸네일..

	public static final int					CHAT_SEND_NORMAL						= 0;				// 0: 일반 1: 시스템 2: 알람
	public static final int					CHAT_SEND_SYSTEM						= 1;
	public static final int					CHAT_SEND_ALRAM							= 2;
	public static final String			CHAT_STATE_PREPARE					= "0";			// 채팅상태-0: 준비
	public static final String			CHAT_STATE_DONE							= "1";			// 채팅상태-1: 완료
	public static final String			CHAT_STATE_ERROR						= "2";			// 채팅상태-2: 에러
	public static final int					CHAT_FILE_WIDTH							= 140;			// 채팅 파일 width

	/**
	 * 서버용 폴링(receiver 포함):수신하는 경우
	 *
	 * @param parser
	 * @param chatRecvNode
	 * @param context
	 */
	public ChatVO( XmlParser parser, Node chatRecvNode, Context context ) {
		// The same SENDDT element feeds both the send and the receive date below.
		this.chatTempCounselId = parser.readCDATA( chatRecvNode, "CHATCOUNSELID" );
		this.chatId = parser.readCDATA( chatRecvNode, "CHATID" );
		this.chatSer = Integer.parseInt( parser.readCDATA( chatRecvNode, "CHATSER" ) );
		// setChatCmd runs makeChatKind, which resets chatContentKind and fileTransState, so the
		// file branch below must come after it to keep its own values.
		this.setChatCmd( Integer.parseInt( parser.readCDATA( chatRecvNode, "CHATCMD" ) ) );
		this.chatSayId = parser.readCDATA( chatRecvNode, "SENDERID" );
		this.chatSayName = parser.readCDATA( chatRecvNode, "SENDERNM" );
		this.chatContent = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "CHATDESC" ), "" );
		this.setChatSendDate( parser.readCDATA( chatRecvNode, "SENDDT" ) );
		this.setChatRecvDate( parser.readCDATA( chatRecvNode, "SENDDT" ) );
		// A message parsed from a received record is marked complete at once.
		this.sendState = CHAT_STATE_DONE;
		if ( this.chatCmd == RecordConstans.CR_CHAT_FILE ) { // 파일 전송 명령어
			// 파일정보 추출
			this.fileId = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILEID" ), "" );
			this.fileNmD = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILENMD" ), "" );
			this.fileNmR = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILENMR" ), "" );
			// A missing FILESIZE becomes "0", so the size parses to zero instead of failing on
			// null.
			this.fileSize = Long.parseLong( CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILESIZE" ), "0" ) );
			// Lower-cased because makeContentKind compares only against lower-case extensions.
			this.fileExt = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILEEXT" ), "" ).toLowerCase();
			this.fileServerPathDir = CmmStringUtil.nullCheck( parser.readCDATA( chatRecvNode, "FILEPATH" ), "" );
			// 컨텐츠종류 결정
			this.chatContentKind = makeContentKind( this.fileExt );
			// 해당 컨텐츠종류에 따른 썸네일 세팅function.
			this.thumnailBmp = getThumnail( context, this.chatContentKind );
			// 컨텐츠정보 세팅
			if ( this.chatContentKind == CHAT_CONTENT_KIND_PICTURE ) {
				// Pictures start in PREPARE and all other file kinds are marked DONE straight
				// away.
				this.fileTransState = CHAT_FILE_TRANS_PREPARE;
			} else {
				this.fileTransState = CHAT_FILE_TRANS_DONE;
			}
		}
		// The list must exist before LinkUtil.makeLinkAndBr receives this object, because addLink
		// and getIndexOfLink use linkList without a null check.
		this.linkList = new ArrayList();
		LinkUtil.makeLinkAndBr( this );
	}

	/**
	 * 생성자 : 송신용 ChatVO생성
	 *
	 * @param chatMstVo
	 */
	public ChatVO( ChatMstVO chatMstVo ) {
		// chatCmd is not set here, so makeChatKind does not run until the caller invokes
		// setChatCmd.
		this.chatMstVo = chatMstVo; // ChatMstVO register
		this.chatKind = CHAT_SEND_NORMAL;
		this.linkList = new ArrayList();
		// The serial comes from the owning conversation, so each outgoing message takes the next
		// number it hands out.
		this.chatSer = chatMstVo.getNewChatSer();
		this.chatId = generatorChatId();
	}

	/**
	 * 각 채팅 고유 ID를 생성
	 *
	 * @return
	 */
	public static String generatorChatId() {
		StringBuffer ret = new StringBuffer();
		// Joins an 8-character random string and the current GMT millisecond time with "|", then
		// hashes the whole string with SHA-1, so two ids from the same millisecond still differ
		// through the random part.
		ret.append( PCCryptlib.randomPassword( 8 ) ).append( "|" ).append( DateUtil.getTimeMilisecondGmt() );
		return PCCryptlib.encodeSha1Hash( ret.toString() );
	}

	/**
	 * 채팅 종류 생성
	 */
	private void makeChatKind() {
		// 채팅내용 종류 지정 (chatCmd 명령어 코드 기준)
		if ( this.chatCmd == RecordConstans.CR_CHAT_CHAT
				|| this.chatCmd == RecordConstans.CR_CHAT_REQ
				|| this.chatCmd == RecordConstans.CR_CHAT_INVALIDTIME
				|| this.chatCmd == RecordConstans.CR_CHAT_COUNSEL
				|| this.chatCmd == RecordConstans.CR_CHAT_NOCOUNSELOR || this.chatCmd == RecordConstans.CR_CHAT_FILE ) {
			// Plain chat commands, including CR_CHAT_FILE, start as normal text; the XML
			// constructor later replaces the content kind for file records.
			this.chatKind = CHAT_SEND_NORMAL;
			this.chatContentKind = CHAT_CONTENT_KIND_CHAT;
		} else if ( this.chatCmd == RecordConstans.CR_CHAT_END ) {
			this.chatKind = CHAT_SEND_NORMAL;
			this.chatContentKind = CHAT_CONTENT_KIND_CHAT;
		} else if ( this.chatCmd == RecordConstans.CR_CHAT_INFO ) {
			// Info commands become alarm messages with no content kind.
			this.chatKind = CHAT_SEND_ALRAM;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		} else {
			// Any command not listed above is treated as a system message.
			this.chatKind = CHAT_SEND_SYSTEM;
			this.chatContentKind = CHAT_CONTENT_KIND_NONE;
		}
		this.fileTransState = CHAT_FILE_TRANS_NONE;
	}

	/**
	 * 파일컨텐츠 여부
	 *
	 * @return
	 */
	public boolean isFileContent() {
		// True only for the three attachment kinds; NONE and CHAT give false.
		if ( this.chatContentKind == CHAT_CONTENT_KIND_MOVIE
				|| this.chatContentKind == CHAT_CONTENT_KIND_PICTURE
				|| this.chatContentKind == CHAT_CONTENT_KIND_FILE ) {
			return true;
		}
		return false;
	}

	/**
	 * 채팅 컨텐츠종류 생성(확장자를 이용)
	 *
	 * @param ext - 확장자 (lower case only)
	 * @return int - 컨텐츠종류
	 */
	public static int makeContentKind( String ext ) {
		int retKind = 0;
		// Exact, case-sensitive matches: "png" gives PICTURE and "mov" gives MOVIE, but "PNG" or
		// any unknown extension such as "pdf" falls through to FILE.
		if ( ext.equals( "jpg" ) || ext.equals( "png" ) || ext.equals( "bmp" ) )
			retKind = CHAT_CONTENT_KIND_PICTURE;
		else if ( ext.equals( "mp4" ) || ext.equals( "avi" ) || ext.equals( "mov" ) || ext.equals( "wmv" ) )
			retKind = CHAT_CONTENT_KIND_MOVIE;
		else retKind = CHAT_CONTENT_KIND_FILE;
		return retKind;
	}

	/**
	 * 채팅용 파일송수신시 채팅내용 생성
	 *
	 * @param context
	 */
	public void makeFileSendRecvChatContent( Context context ) {
		// For the sender only the file name part of fileNmD is shown, while the receiver side uses
		// fileNmD unchanged; the two cases use different string resources.
		if ( this.chatSayUserKind == CHAT_SAYUSER_KIND_MINE ) {
			this.chatContent = FileUtil.getFilenameFrompath( this.fileNmD ) + " "
					+ context.getString( R.string.lb132 );
		} else {
			this.chatContent = this.fileNmD + " " + context.getString( R.string.lb133 );
		}
	}

	/**
	 * 외부 파일 현존 확인 function - 현존 파일이 있는 경우 true입니다...
	 */
	public void makeLocalFileExist() {
		// Reset first so every early return leaves the flag false.
		this.hasLocalFile = false;
		String downDir = CmmAndUtil.getDefaultDownDir() + File.separator;
		// fileNmR comes from the message, so the resolved path is checked against the download
		// directory before it is used.
		File chatFile = new File( downDir + fileNmR );
		try {
			if ( !isInsideDir( new File( downDir ), chatFile ) ) {
				return;
			}
		} catch ( IOException e ) {
			e.printStackTrace();
			// If the canonical paths cannot be resolved the file is treated as absent.
			return;
		}
		if ( chatFile.exists() ) {
			if ( chatFile.length() == 0 ) {
				// A zero-length file is deleted and counted as missing, so it is downloaded again
				// instead of being shown as present.
				chatFile.delete(); // 크기가 0일 경우에는 제거..
			} else {
				this.hasLocalFile = true;
				this.fileLocalFullPath = chatFile.getPath();
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first; for
	 * example a fileNmR of "../x" resolves outside the directory and yields false.
	 */
	private static boolean isInsideDir( File dir, File file ) throws IOException {
		String base = dir.getCanonicalPath();
		if ( !base.endsWith( File.separator ) ) {
			// The trailing separator stops a sibling such as "/downX/file" from matching the base
			// "/down".
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith( base );
	}

	/**
	 * Counsel내 해당메시지를 XML로 보내기 위한 String
	 *
	 * @return String - Counsel main 자신의 소속 counsel된 폼의 xml string
	 */
	public String voToXmlString() {
		StringBuffer xmlSb = new StringBuffer();
		try {
			xmlSb.append( "<chatrecord>" ); // counsel
			xmlSb.append( "<CHATCOUNSELID><![CDATA[" ).append( this.chatMstVo.getChatCounselId() ).append(
					"]]></CHATCOUNSELID>" );
			xmlSb.append( "<CHATID><![CDATA[" ).append( this.chatId ).append( "]]></CHATID>" );
			xmlSb.append( "<SENDERID><![CDATA[" ).append( this.chatSayId ).append( "]]></SENDERID>" );
			// Only the sender name and the content are URL-encoded as UTF-8; the other values go
			// into their CDATA sections as they are.
			xmlSb.append( "<SENDERNM><![CDATA[" ).append( URLEncoder.encode( this.chatSayName, "utf-8" ) ).append(
					"]]></SENDERNM>" );
			xmlSb.append( "<SENDDT><![CDATA[" ).append( this.chatSendDate ).append( "]]></SENDDT>" );
			xmlSb.append( "<CHATCMD><![CDATA[" ).append( this.chatCmd ).append( "]]></CHATCMD>" );
			xmlSb.append( "<RECVERID><![CDATA[" ).append( this.chatDestId ).append( "]]></RECVERID>" );
			xmlSb.append( "<CHATDESC><![CDATA[" ).append( URLEncoder.encode( this.chatContent, "utf-8" ) ).append(
					"]]></CHATDESC>" ); // 파일인 경우 상대에게 만든 문구
			xmlSb.append( "<FILEID><![CDATA[" ).append( this.fileId ).append( "]]></FILEID>" );
			xmlSb.append( "</chatrecord>" );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return xmlSb.toString();
	}

	// 내부 set / get function ***********************************************
	public ChatMstVO getChatMstVO() {
		return chatMstVo;
	}

	public void setChatMstVO( ChatMstVO chatMstVo ) {
		this.chatMstVo = chatMstVo;
	}
	public String getChatTempCounselId() {
		return chatTempCounselId;
	}
	public void setChatId( String data ) {
		this.chatId = data;
	}
	public String getChatId() {
		return chatId;
	}
	public void setChatSer( int data ) {
		this.chatSer = data;
	}
	public int getChatSer() {
		return chatSer;
	}
	public void setChatCmd( int data ) {
		this.chatCmd = data;
		// Changing the command always recomputes chatKind and chatContentKind and resets
		// fileTransState to NONE, overwriting any value set earlier.
		this.makeChatKind();
	}
	public int getChatCmd() {
		return chatCmd;
	}
	public void setChatSayId( String data ) {
		this.chatSayId = data;
	}
	public String getChatSayId() {
		return chatSayId;
	}
	public void setChatSayName( String data ) {
		this.chatSayName = data;
	}
	public String getChatSayName() {
		return chatSayName;
	}
	public void setChatSendDate( String data ) {
		// Keeps at most the first 14 characters, so a 17-character value loses its last three;
		// shorter or null values are kept as they are.
		if ( data != null && data.length() > 14 ) {
			data = data.substring( 0, 14 ); // 년월일시분초
		}
		this.chatSendDate = data;
		Date d = DateUtil.stringToDate( this.chatSendDate );
		// The display string uses an AM/PM marker and 12-hour time; a value DateUtil cannot parse
		// leaves it empty.
		if ( d != null ) this.chatSendDateDis = DateUtil.getFormatedStringFromDate( d, "aaa hh:mm:ss" );
		else this.chatSendDateDis = "";
	}
	public String getChatSendDate() {
		return chatSendDate;
	}
	public String getChatSendDateDis() {
		return chatSendDateDis;
	}

	/**
	 * 현재 chatSendDate를 가지고 해당 스트링의 day에 해당하는 대략 00시00분00초의 Date를 만들어 돌려주는 function
	 *
	 * @return
	 */
	public Date getChatDayofLocalDate() {
		String day = "";
		try {
			// Only the first eight characters are parsed as yyyyMMdd; a date string of eight
			// characters or fewer returns null.
			if ( this.chatSendDate != null && this.chatSendDate.length() > 8 ) {
				day = this.chatSendDate.substring( 0, 8 );
				return new SimpleDateFormat( "yyyyMMdd" ).parse( day );
			}
		} catch ( ParseException e ) {
			e.printStackTrace();
		} catch ( java.text.ParseException e ) {
			e.printStackTrace();
		}
		return null;
	}
	public void setChatRecvDate( String data ) {
		// Same 14-character truncation as the send date, but no display string is derived.
		if ( data != null && data.length() > 14 ) {
			data = data.substring( 0, 14 ); // 년월일시분초
		}
		this.chatRecvDate = data;
	}
	public String getChatRecvDate() {
		return chatRecvDate;
	}
	public void setChatReadDate( String data ) {
		// Same 14-character truncation applies to the read date.
		if ( data != null && data.length() > 14 ) {
			data = data.substring( 0, 14 ); // 년월일시분초
		}
		this.chatReadDate = data;
	}
	public String getChatReadDate() {
		return chatReadDate;
	}
	public void setChatContent( String data ) {
		this.chatContent = data;
	}
	public String getChatContent() {
		return chatContent;
	}
	public void setChatContentDis( Spanned data ) {
		this.chatContentDis = data;
	}
	public Spanned getChatContentDis() {
		return chatContentDis;
	}
	public void setChatContentInf( String data ) {
		this.chatContentInf = data;
	}
	public String getChatContentInf() {
		return chatContentInf;
	}
	public void setChatDestId( String data ) {
		this.chatDestId = data;
	}
	public String getChatDestId() {
		return chatDestId;
	}
	public void setSendState( String data ) {
		this.sendState = data;
	}
	public String getSendState() {
		return sendState;
	}
	public int getChatKind() {
		return chatKind;
	}
	public void setChatContentKind( int data ) {
		this.chatContentKind = data;
	}
	public int getChatContentKind() {
		return chatContentKind;
	}
	public void setSaybuddyVo( BuddyVO data ) {
		this.saybuddyVo = data;
	}
	public BuddyVO getSaybuddyVo() {
		return saybuddyVo;
	}
	public void setChatSayUserKind( int data ) {
		this.chatSayUserKind = data;
	}
	public int getChatSayUserKind() {
		return chatSayUserKind;
	}
	// file 정보 내부 set / get function ***********************************************
	public String getFileId() {
		return fileId;
	}
	public void setFileId( String data ) {
		this.fileId = data;
	}
	public String getFileNmD() {
		return fileNmD;
	}
	public void setFileNmD( String data ) {
		this.fileNmD = data;
	}
	public String getFileNmR() {
		return fileNmR;
	}
	public void setFileNmR( String data ) {
		this.fileNmR = data;
	}
	public String getFileExt() {
		return fileExt;
	}
	public void setFileExt( String data ) {
		this.fileExt = data;
	}
	public Long getFileSize() {
		return this.fileSize;
	}
	public void setFileSize( Long data ) {
		this.fileSize = data;
	}
	public String getFileServerPathDir() {
		return fileServerPathDir;
	}
	public void setFileServerPathDir( String data ) {
		this.fileServerPathDir = data;
	}
	public String getFileLocalFullPath() {
		return fileLocalFullPath;
	}
	public void setFileLocalFullPath( String data ) {
		this.fileLocalFullPath = data;
	}
	public void setFileTransState( int data ) {
		this.fileTransState = data;
	}
	public int getFileTransState() {
		return this.fileTransState;
	}
	public void setThumnailBmp( Bitmap data ) {
		this.thumnailBmp = data;
	}
	public Bitmap getThumnailBmp() {
		return this.thumnailBmp;
	}
	public void setHasLocalFile( boolean data ) {
		this.hasLocalFile = data;
	}
	public boolean getHasLocalFile() {
		return this.hasLocalFile;
	}
	// 링크 리스트 set / get function ***********************************************
	public ArrayList<LinkifyVO> getLinkList() {
		return this.linkList;
	}
	/**
	 * Rejects a link whose text equals one already stored and returns false; otherwise appends it
	 * and returns true.
	 */
	public boolean addLink( LinkifyVO vo ) {
		boolean ret = false;
		int idx = this.getIndexOfLink( vo );
		if ( idx < 0 ) { // 중복없이 넣는다.
			this.linkList.add( vo );
			ret = true;
		}
		return ret;
	}
	/**
	 * Linear scan comparing link text only; returns -1 when no entry matches.
	 */
	public int getIndexOfLink( LinkifyVO vo ) {
		int ret = -1, sz = this.linkList.size();
		for ( int i = 0; i < sz; i++ ) {
			if ( this.linkList.get( i ).getLinkText().equals( vo.getLinkText() ) ) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	// 썸네일 설정 static function ***********************************************
	public static Bitmap getThumnail( Context cont, int contentKind ) {
		// Returns null for NONE and CHAT, which have no icon.
		Bitmap bm = null;
		if ( contentKind == CHAT_CONTENT_KIND_PICTURE ) bm = ChatVO.getThumnailPicture( cont );
		else if ( contentKind == CHAT_CONTENT_KIND_MOVIE ) bm = ChatVO.getThumnailMovie( cont );
		else if ( contentKind == CHAT_CONTENT_KIND_FILE ) bm = ChatVO.getThumnailFile( cont );
		return bm;
	}
	/**
	 * Synchronized so concurrent first calls decode the resource only once; later calls return the
	 * cached bitmap.
	 */
	public static synchronized Bitmap getThumnailPicture( Context cont ) {
		if ( thumnailPicture == null ) {
			thumnailPicture = BitmapFactory.decodeResource( cont.getResources(), R.drawable.chat_attach_image );
		}
		return thumnailPicture;
	}
	public static synchronized Bitmap getThumnailMovie( Context cont ) {
		if ( thumnailMovie == null ) {
			thumnailMovie = BitmapFactory.decodeResource( cont.getResources(), R.drawable.chat_attach_movie );
		}
		return thumnailMovie;
	}
	public static synchronized Bitmap getThumnailFile( Context cont ) {
		if ( thumnailFile == null ) { // chat_attach_etc
			thumnailFile = BitmapFactory.decodeResource( cont.getResources(), R.drawable.chat_attach_etc );
		}
		return thumnailFile;
	}
	/**
	 * 채팅을 날짜 기준으로 비교하는 comparator
	 *
	 */
	public static class ChatVOComparator implements Comparator<ChatVO> {
		public int compare( ChatVO ob1, ChatVO ob2 ) {
			// Compares the send date strings character by character, which gives time order for
			// equal-length yyyyMMddHHmmss values as stored by setChatSendDate.
			return ob1.getChatSendDate().compareTo( ob2.getChatSendDate() );
		}
	}
}
