/*
 * Polls a server over HTTP for the current user's chat categories, the chats in a category, new
 * chats and bills, and applies the results to app-wide state reached through pcApplication. Each
 * public method follows the same path. It builds a small XML request around the user id from
 * citizenInfo, plus a category id where one is given, and encrypts it with the single class key.
 * It sends the result as the dn query parameter through requestHttpWithUrl and maps the HTTP code.
 * On success it decrypts the body, parses it with XmlParser and walks every resultdata node. The
 * chat store, buddy store, bill info and notification factory are taken from pcApplication and
 * changed in place, so results accumulate in shared objects rather than being returned alone.
 */
package com.zenrovel.csapp.base.job.http;

import android.content.Context;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.bill.BillVO;
import com.zenrovel.csapp.base.vo.buddy.Buddys;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.noti.NotiFactory;
import com.zenrovel.csapp.base.vo.push.PushVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class H2PoolingJob extends BaseHttpJob{

	/**
	 * Log tag used only by the PCLog debug lines in this class.
	 */
	private static String TAG = "H2PoolingJob";

	/**
	 * The same key encrypts every request and decrypts every OK response body, so both directions
	 * must match what the server uses.
	 */
	private static final String ENC_DEC_KEY = "REPLACE_WITH_KEY";

	public H2PoolingJob(PCApplication pcApplication) {
		super(pcApplication);
	}

	/**
	 * Returns 1 when categories were applied, 3 on not-found or missing server info, and 2
	 * otherwise. Because 2 is the starting value, any exception or a server result code other than
	 * OK also ends as 2.
	 */
	public int doRequestChatMstList() {
		int nReturnCode = 2;
		StringBuffer stringBuffer = null;
		ByteArrayInputStream inputStream = null;

		try {
			stringBuffer = new StringBuffer("<chatmstRequest>");

			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("</chatmstRequest>");

			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);
			
			// The encrypted XML travels in the dn parameter. The returned map carries the HTTP
			// status under CODE and the response body under VALUE.
			HashMap<String, String> mapResult = requestHttpWithUrl("requestChatMstList.do" + "?dn=" + requestValue);

			// A missing or non-numeric CODE throws NumberFormatException, which the outer catch
			// absorbs, leaving the result at 2.
			int returnCode = Integer.parseInt(mapResult.get("CODE"));
			String resultValue = mapResult.get("VALUE");

			String stringData = "";

			switch (returnCode) {
				case HTTPRESULT_OK: {
					stringData = PCCryptlib.recordDecrypt(resultValue,
							ENC_DEC_KEY);
					break;
				}

				// These early returns still run the finally block, but inputStream is still null
				// here, so nothing is closed.
				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO:{
					nReturnCode = 3;
					return nReturnCode;
				}

				default: {
					nReturnCode = 2;
					return nReturnCode;
				}
			}

			try {
				inputStream = new ByteArrayInputStream(stringData.getBytes("UTF-8"));
				XmlParser xmlParser = new XmlParser();
				xmlParser.domLoad(inputStream);

				// HTTP OK only means the body arrived. The server's own result code inside the
				// decrypted XML decides whether the data is applied.
				String serverResultCode = getServerResultCode(xmlParser);
				if (serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
					Chats chats = pcApplication.getChatInfo();
					Buddys buddys = pcApplication.getBuddyInfo();

					/// 수신된 채팅 분류를 채팅 목록에 반영한다
					NodeList nodelist = xmlParser.getNodeList("resultdata");
					int nLen = nodelist.getLength();
					for (int idx = 0; idx < nLen; idx++) {
						Node node = nodelist.item(idx);
						ChatMstVO chatMst = new ChatMstVO(xmlParser, node);
						String szNotReadCount = xmlParser.readCDATA(node, "NOTREADCOUNT");
						// NOTREADCOUNT must parse as an integer. Otherwise the loop stops,
						// categories already added stay in the chat store, and the inner catch
						// leaves the result at 2.
						int notReadCount = Integer.parseInt(szNotReadCount);

						final String counselId = xmlParser.readCDATA(node, "COUNSELUSERID");
						// Each category gets the counselor buddy, looked up or created by id, and
						// the current user's buddy, so both participants are attached before it is
						// stored.
						chatMst.addBuddy(buddys.buddyWithIdAndCreate(counselId));
						chatMst.addBuddy(citizenInfo.getBuddyVo());

						// The unread count is pushed only when positive. For example, a category
						// with NOTREADCOUNT 0 is added without touching counts.
						chats.addChatMst(chatMst);
						if (notReadCount > 0)
							chats.changeNotReadCount(notReadCount, chatMst);
					}
					nReturnCode = 1;
					
				} else {
					nReturnCode = 2;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return nReturnCode;
	}
	
	/**
	 * The returned map always holds SERVERRESULTCODE, CHATLIST and MINSER. They are written in the
	 * finally block, so callers see all three keys even after an early return or an exception.
	 */
	public HashMap doRequestChatListOfMst(ChatMstVO chatMstVO, boolean clearChatContentOfMst){
		ArrayList<ChatVO> arrListChats = null;
		HashMap hashMap = null;
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		// -1 marks that no chat has been received yet. It is also what the caller gets when the
		// list is empty.
		int minSer = -1;

		arrListChats = new ArrayList<>();
		hashMap = new HashMap();

		StringBuffer stringBuffer = null;
		ByteArrayInputStream inputStream = null;

		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append("<chatOfMstRequest>");
			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			// After the category id, the request carries the smallest serial the category already
			// holds and a read-clearing flag. The flag is YES when the caller asks for clearing or
			// unread chats remain; for example, flag false with 3 unread gives YES, and false with
			// 0 gives NO.
			stringBuffer.append("<CHATCOUNSELID><![CDATA[" + chatMstVO.getChatCounselId() + "]]></CHATCOUNSELID>");
			
			//현재 분류ID가 가지고 있는 메세지의 최소 시퀀스를 기록한다.
			stringBuffer.append("<MINREADSER><![CDATA[" + chatMstVO.getReadMinSer() + "]]></MINREADSER>");
			
			//안읽음 메세지가 남아 있으면 모두 읽은 처리를 한다
			stringBuffer.append("<NEEDCLEARNOTREAD><![CDATA[" + ((clearChatContentOfMst || chatMstVO.getNotReadCount() > 0) ? "YES" : "NO") + "]]></NEEDCLEARNOTREAD>");
			
			stringBuffer.append("</chatOfMstRequest>");

			// Logs the plaintext request before encryption.
			PCLog.d(TAG, "httpresultValue2 : " + stringBuffer.toString());
			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);
			
			HashMap<String, String> mapResult = requestHttpWithUrl("requestChatListOfMst.do" + "?dn=" + requestValue);
			
			int returnCode = Integer.parseInt(mapResult.get("CODE"));
			String resultValue = mapResult.get("VALUE");

			String stringData = "";

			switch (returnCode) {
				case HTTPRESULT_OK: {
					stringData = PCCryptlib.recordDecrypt(resultValue,
							ENC_DEC_KEY);
					PCLog.d(TAG, "httpresultValue2 : " + stringData);
					break;
				}

				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO: {
					// The value set here still reaches the caller. The finally block runs after
					// this return and writes into the same map object being returned.
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
					return hashMap;
				}

				default: {
					serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
					return hashMap;
				}
			}

			try {
				inputStream = new ByteArrayInputStream(stringData.getBytes("UTF-8"));
				XmlParser xmlParser = new XmlParser();
				xmlParser.domLoad(inputStream);

				serverResultCode = getServerResultCode(xmlParser);
				if (serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {

					Chats chats = pcApplication.getChatInfo();
					
					NodeList nodelist = xmlParser.getNodeList("resultdata");
					int nLen = nodelist.getLength();
					for (int idx = 0; idx < nLen; idx++) {
						Node node = nodelist.item(idx);
						ChatVO chatVO = new ChatVO(xmlParser, node,
								pcApplication.getApplicationContext());
						// Each chat is linked to the given category and to its speaking buddy in
						// the shared chat store before any file handling.
						chats.assingChatMstAndSayBuddy(chatVO, chatMstVO, citizenInfo);
						// File chats get a local file entry and file-style content. Picture chats
						// additionally go to a new H2ChatAttachJob, one per picture.
						if (chatVO.isFileContent()) {
							chatVO.makeLocalFileExist();
							chatVO.makeFileSendRecvChatContent(pcApplication.getApplicationContext());
							if(chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE)
								new H2ChatAttachJob(pcApplication).doReceiveChat(chatVO);
						}
						
						/// 받은 채팅 중 가장 작은 시퀀스를 기록한다
						arrListChats.add(chatVO);
						// Keeps the smallest serial seen. For example, chats with serials 42, 37
						// and 50 leave minSer at 37, which is returned as "37".
						if(minSer == -1 || (minSer > chatVO.getChatSer()))
							minSer = chatVO.getChatSer();
					}
					
					serverResultCode = SERVER_HTTP_RESULTCODE_OK;
				}
			} catch (Exception e) {
				// A parse failure turns the code into ERR, but chats parsed before the failure
				// remain in CHATLIST and are counted in MINSER.
				serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
				e.printStackTrace();
			}

		} catch (Exception e) {
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			
			hashMap.put("SERVERRESULTCODE", serverResultCode);
			hashMap.put("CHATLIST", arrListChats);
			hashMap.put("MINSER", minSer + "");
		}

		return hashMap;
	}
	
    /***
     * 특정 분류의 모든 채팅을 읽었다고 처리한다.
     */
	public String doRequestReadAllOfMst(ChatMstVO chatMstVO){
		// Only the HTTP status decides the result, and the response body is neither decrypted nor
		// parsed. The request reuses the chatOfMstRequest root without the serial or clearing
		// fields.
		StringBuffer stringBuffer = null;
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		
		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append("<chatOfMstRequest>");
			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("<CHATCOUNSELID><![CDATA[" + chatMstVO.getChatCounselId() + "]]></CHATCOUNSELID>");
			stringBuffer.append("</chatOfMstRequest>");

			PCLog.d(TAG, "doRequestReadAllOfMst : " + stringBuffer.toString());
			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);
			String endPoint = "requestReadAllofMst.do";

			HashMap<String, String> mapResult = requestHttpWithUrl(endPoint  + "?dn=" + requestValue);

			// If CODE is missing or not a number, the exception is caught below and ERR is
			// returned.
			int returnCode = Integer.parseInt(mapResult.get("CODE"));

			switch (returnCode) {
				case HTTPRESULT_OK: {
					serverResultCode = SERVER_HTTP_RESULTCODE_OK;
					break;
				}

				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO: {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
					break;
				}

				default: {
					serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
					break;
				}
			}

		} catch (Exception e) {
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			e.printStackTrace();

		}
		
		return serverResultCode;
	}

	/**
	 * Returns the new chats as a list that is never null: it is empty on any non-OK HTTP status or
	 * early failure. Unlike doRequestChatListOfMst, these chats are not linked into the chat store
	 * here.
	 */
	public ArrayList<ChatVO> doRequestNewChat(){
		ArrayList<ChatVO> arrListChats = null;

		arrListChats = new ArrayList<ChatVO>();

		StringBuffer stringBuffer = null;
		ByteArrayInputStream inputStream = null;

		try {
			stringBuffer = new StringBuffer("<chatRequest>");

			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("</chatRequest>");

			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);

			HashMap<String, String> mapResult = requestHttpWithUrl("requestNewChat.do" + "?dn=" + requestValue);

			int returnCode = Integer.parseInt(mapResult.get("CODE"));
			String resultValue = mapResult.get("VALUE");

			String stringData = "";

			// Every non-OK status, including not-found, gives the same empty list. There is no
			// separate cannot-connect outcome in this method.
			switch (returnCode) {
			case HTTPRESULT_OK: {
					stringData = PCCryptlib.recordDecrypt(resultValue,
							ENC_DEC_KEY);
					break;
				}
				default: {
					return arrListChats;
				}
			}

			// Parse failures are swallowed without logging, and the chats built before the failure
			// are still returned.
			try {
				inputStream = new ByteArrayInputStream(stringData.getBytes("UTF-8"));
				XmlParser xmlParser = new XmlParser();
				xmlParser.domLoad(inputStream);

				String serverResultCode = getServerResultCode(xmlParser);
				if (serverResultCode != null
						&& serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
					final NodeList nodelist = xmlParser.getNodeList("resultdata");
					final int nLen = nodelist.getLength();

					Context context = pcApplication.getApplicationContext();
					
					for (int idx = 0; idx < nLen; idx++) {
						Node node = nodelist.item(idx);
						ChatVO chatVO = new ChatVO(xmlParser, node, context);
						
						if (chatVO.isFileContent()) {
							chatVO.makeLocalFileExist();
							chatVO.makeFileSendRecvChatContent(pcApplication.getApplicationContext());
							if(chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE)
								new H2ChatAttachJob(pcApplication).doReceiveChat(chatVO);
						}
						arrListChats.add(chatVO);
					}
				} 

			} catch (Exception e) {
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return arrListChats;
	}
	
	/**
	 * Asks the server to delete one category. As in doRequestReadAllOfMst, only the HTTP status is
	 * mapped to OK, CANNOT_CONNECT or ERR.
	 */
	public String doRequestDeleteChatMst(ChatMstVO chatMstVO){
		
		StringBuffer stringBuffer = null;
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		
		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append("<deleteChatMstRequest>");
			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("<CHATCOUNSELID><![CDATA[" + chatMstVO.getChatCounselId() + "]]></CHATCOUNSELID>");
			stringBuffer.append("</deleteChatMstRequest>");

			PCLog.d(TAG, "httpresultValue2 : " + stringBuffer.toString());
			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);
			String endPoint = "requestDeleteChatMst.do";

			HashMap<String, String> mapResult = requestHttpWithUrl(endPoint  + "?dn=" + requestValue);

			int returnCode = Integer.parseInt(mapResult.get("CODE"));

			switch (returnCode) {
				case HTTPRESULT_OK: {
					serverResultCode = SERVER_HTTP_RESULTCODE_OK;
					break;
				}

				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO: {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
					break;
				}

				default: {
					serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
					break;
				}
			}
            
		} catch (Exception e) {
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			e.printStackTrace();
			
		}

		return serverResultCode;
	}
	
	/**
	 * Reads only how many resultdata nodes the server returns and passes that count to the bill
	 * info. For example, 4 nodes lead to changeNotReadCount(4); the bill contents themselves are
	 * not parsed.
	 */
	public String doRequestBillList(){
		StringBuffer stringBuffer = null;
		ByteArrayInputStream inputStream = null;
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;

		try {
			stringBuffer = new StringBuffer("<billRequest>");

			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("</billRequest>");

			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);

			HashMap<String, String> mapResult = requestHttpWithUrl("requestNewBillList.do" + "?dn=" + requestValue);

			int returnCode = Integer.parseInt(mapResult.get("CODE"));
			String resultValue = mapResult.get("VALUE");

			String stringData = "";

			switch (returnCode) {
				case HTTPRESULT_OK: {
					stringData = PCCryptlib.recordDecrypt(resultValue,
							ENC_DEC_KEY);
					break;
				}

				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO: {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
					return serverResultCode;
				}

				default: {
					serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
					return serverResultCode;
				}
			}

			try {
				inputStream = new ByteArrayInputStream(stringData.getBytes("UTF-8"));
				XmlParser xmlParser = new XmlParser();
				xmlParser.domLoad(inputStream);

				// If domLoad throws before this assignment, the result stays ERR. A failure after
				// it keeps the server's code, and the inner catch stays silent.
				serverResultCode = getServerResultCode(xmlParser);
				if (serverResultCode != null
						&& serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {

					NodeList nodelist = xmlParser.getNodeList("resultdata");
					int nLen = nodelist.getLength();
					
					pcApplication.getBillInfo().changeNotReadCount(nLen);

				}

			} catch (Exception e) {
			}

		} catch (Exception e) {
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return serverResultCode;
	}
	
	/**
	 * For each new bill, one beep, one vibration, one unread increment and one push notification
	 * built from that bill are issued. For example, three bills give three beeps and three
	 * notifications, with updateNotReadCount(1) called three times.
	 */
	public String doRequestNewBill(){
		StringBuffer stringBuffer = null;
		ByteArrayInputStream inputStream = null;
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;

		try {
			// The request body is identical to doRequestBillList; only the endpoint differs.
			stringBuffer = new StringBuffer("<billRequest>");

			stringBuffer.append("<REQUESTID><![CDATA[" + citizenInfo.getUserId() + "]]></REQUESTID>");
			stringBuffer.append("</billRequest>");

			String requestValue = PCCryptlib.recordEncrypt(stringBuffer.toString(),
					ENC_DEC_KEY);

			HashMap<String, String> mapResult = requestHttpWithUrl("requestNewBill.do" + "?dn=" + requestValue);

			int returnCode = Integer.parseInt(mapResult.get("CODE"));
			String resultValue = mapResult.get("VALUE");

			String stringData = "";

			switch (returnCode) {
				case HTTPRESULT_OK: {
					stringData = PCCryptlib.recordDecrypt(resultValue,
							ENC_DEC_KEY);
					break;
				}

				case HTTPRESULT_NOT_FOUND:
				case HTTPRESULT_NO_SERVERINFO: {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
					return serverResultCode;
				}

				default: {
					serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
					return serverResultCode;
				}
			}

			try {
				inputStream = new ByteArrayInputStream(stringData.getBytes("UTF-8"));
				XmlParser xmlParser = new XmlParser();
				xmlParser.domLoad(inputStream);

				serverResultCode = getServerResultCode(xmlParser);
				if (serverResultCode != null
						&& serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
					final NodeList nodelist = xmlParser
							.getNodeList("resultdata");
					final int nLen = nodelist.getLength();

					// Notification work happens inside the loop, so a parse failure on a later
					// bill leaves earlier bills already announced and counted.
					for (int idx = 0; idx < nLen; idx++) {
						Node node = nodelist.item(idx);
						BillVO billVO = new BillVO(xmlParser, node);
						
						NotiFactory notiFactory = pcApplication.getNotiFactory();
						notiFactory.beepChatPlay(true);
						notiFactory.doVibrator(true);
						pcApplication.getBillInfo().updateNotReadCount(1);
						pcApplication.getNotiFactory().pushNotification(new PushVO(billVO));
					}
				} 

			} catch (Exception e) {
			}

		} catch (Exception e) {
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return serverResultCode;
	}
	
}
