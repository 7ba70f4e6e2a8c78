/*
 * Runs the app's login-related requests against the server's record endpoints and turns each reply
 * into a map that always carries "SERVERRESULTCODE" plus fields specific to that request. Most
 * calls build an XML record, encrypt it with recordEncrypt and APP_KEY_PHRASE into the dn query
 * parameter, and send it through requestHttpWithUrl. The server-info, list and board calls send
 * only the action name. For every HTTP OK reply, the VALUE is decrypted, loaded into an XmlParser,
 * and checked with getServerResultCode before any data is read. Several calls write into shared
 * state held by pcApplication and citizenInfo, and the cached slider-menu and counsel-type lists
 * are refreshed by comparing against versions stored by doReceiveServerInfo.
 */
package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.citizen.VKontVO;
import com.zenrovel.csapp.base.vo.select.SelectVO;
import com.zenrovel.csapp.base.vo.ui.BoardVO;
import com.zenrovel.csapp.base.vo.ui.SliderVO;
import com.zenrovel.csapp.base.vo.ui.UIs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uses pcApplication, citizenInfo, requestHttpWithUrl, getServerResultCode and the result-code
 * constants without declaring them, so they come from BaseHttpJob.
 */
public class H1LoginJob extends BaseHttpJob {
	
	private static String TAG = "H1LoginJob";

	// key used to encrypt requests and decrypt responses of the record protocol
	private static final String APP_KEY_PHRASE = "RECORD_KEY_PLACEHOLDER";
	
	public H1LoginJob(PCApplication pcApplication) {
		super(pcApplication);
	}
	
	/**
	 * Loads server settings and spreads them into the app's Chats and UIs objects. Each
	 * "resultdata" row is dispatched on its ENVCODE, and any code not listed becomes a button URL.
	 * The returned map holds only SERVERRESULTCODE.
	 */
	public HashMap<String, String> doReceiveServerInfo() {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		// Stays ERR unless the server answers with its own code or the HTTP code is one of the two
		// mapped to CANNOT_CONNECT.
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		
		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		Chats chats;
		UIs uis;
		
		try {
			String httpresultCode = "";
			String httpresultValue = "";
			
			map = requestHttpWithUrl("serverInfo.do");
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");
			
			// A missing or non-numeric CODE makes parseInt throw, and the catch below leaves the
			// code at ERR.
			int resultCode = Integer.parseInt(httpresultCode);
			
			if(resultCode == HTTPRESULT_OK){
				// The VALUE is only decrypted on HTTP OK; on any other status it is never read.
				String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
				PCLog.w(TAG, "doReceiveServerInfo : " + httpresultValue2);
				is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
				
				XmlParser parser = new XmlParser();
				parser.domLoad(is);
				
				String infoResultCode = getServerResultCode(parser);
				if (!SERVER_HTTP_RESULTCODE_OK.equals(infoResultCode)) {
					serverResultCode = infoResultCode;
					// Returning here still runs the finally block, which writes the server's code
					// into this same map before the caller receives it.
					return returnMap;
				}else{
					serverResultCode = infoResultCode;
					NodeList nodelist = parser.getNodeList("resultdata");
					int lengthRow = nodelist.getLength();
					
					// These are the application's shared objects, so every setter call below
					// changes the settings seen by the rest of the app, not a copy.
					chats = pcApplication.getChatInfo();
					uis = pcApplication.getUiInfo();
					for (int i = 0; i < lengthRow; i++) {
						Node node = nodelist.item(i);
						String envCode = parser.readCDATA(node, "ENVCODE");
						
						
						// For a TA030 row, VAL1 and VAL2 are passed to setChatEnableTime as start
						// and end, in that order.
						if (envCode.equals("TA030")) {
							String startTime = parser.readCDATA(node, "VAL1");
							String endTime = parser.readCDATA(node, "VAL2");
							
							PCLog.d(TAG, "startTime : " + startTime + " endTime : " + endTime);
							chats.setChatEnableTime(startTime,endTime);
						}else if(envCode.equals("TA070")){
							String forbidword = parser.readCDATA(node, "VAL4");
							chats.setChatForbidWord(forbidword);
							PCLog.d(TAG, "forbidword : " + forbidword);
						}else if(envCode.equals("EC021")){
							// nullCheck with "0" gives the parse a fallback, but a non-numeric
							// VAL1 still throws NumberFormatException. That ends the loop in the
							// outer catch, with SERVERRESULTCODE keeping the OK code already
							// assigned and later rows left unapplied.
							String value = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL1"),"0");
							chats.setMaxAttachSizeB(Long.parseLong(value));
						}else if(envCode.equals("TA010")){
							String value = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL1"),"0");
							chats.setMaxOngoingChatRoom(Integer.parseInt(value));
						}else if(envCode.equals("TA020")){
							// Reads the same node as the node variable, and passes the value on
							// without a nullCheck fallback.
							String value = parser.readCDATA(nodelist.item(i), "VAL1");
							chats.setCanUseApp(value);
						}else if(envCode.equals("TA022")){
							String value = parser.readCDATA(nodelist.item(i), "VAL1");
							chats.setCanUseMobileBill(value);
						}else if(envCode.equals("TA040")){
							String value = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL1"),"0");
							uis.setSliderServerMenuVersion(value);
							PCLog.d(TAG, "sliderServerMenuVersion : " + value);
						}else if(envCode.equals("TA042")){
							String value = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL1"),"0");
							uis.setCounselTypeServerVersion(value);
						}else{
							// Any ENVCODE not matched above is handed to makeButtonUrl, with empty
							// strings in place of missing VAL1 or VAL2.
							String VAL1 = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL1"),"");
							String VAL2 = CmmStringUtil.nullCheck(parser.readCDATA(node, "VAL2"),"");
							uis.makeButtonUrl(envCode, VAL1,VAL2);
							
							
							PCLog.d(TAG, "envCode : " + envCode + " val : " + VAL1);
						}
					}
				}
			}else{
				// Only these two HTTP codes become CANNOT_CONNECT; any other non-OK status keeps
				// ERR.
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			PCLog.e(TAG, ex.getMessage());
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			// Placed in finally so the key is present on every path, including the early return
			// and a caught exception.
			returnMap.put("SERVERRESULTCODE", serverResultCode);
		}
		
		return returnMap;
	}
	
	/**
	 * Sends the customer's name, birth date, phone, company name and business number, and returns
	 * the account data the server matched. Every key is always put in the map, with the defaults
	 * below whenever the request, decryption or server result fails.
	 */
	public HashMap<String, String> doCustomInfo(String custName, String birthDay, String phone, String companyName, String bizNo) {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		
		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		String action = "";
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        String rfcResultCode = "";
        String cano = "";
        String addr = "";
        String sendControl_gp = "";
        // Defaults returned when nothing is read: MOBYN "N", DEVICECOUNT "0", and empty strings
        // for the rest.
        String mobYn = "N";
        String deviceCount = "0";

		try {
			String httpresultCode = "";
			String httpresultValue = "";

			StringBuffer sb = new StringBuffer();
			sb.append("<S1CustomInfoRecord>");
			// Name and company name are URL-encoded as UTF-8 before going into CDATA; birth date,
			// phone and business number are appended as given.
			sb.append("<NAME><![CDATA[").append(URLEncoder.encode(custName, "utf-8")).append("]]></NAME>");
			sb.append("<BIRTH><![CDATA[").append(birthDay).append("]]></BIRTH>");
			sb.append("<TELNO><![CDATA[").append(phone).append("]]></TELNO>");
			sb.append("<BIZNAME><![CDATA[").append(URLEncoder.encode(companyName, "utf-8")).append("]]></BIZNAME>");
			sb.append("<BIZNO><![CDATA[").append(bizNo).append("]]></BIZNO>");
			sb.append("</S1CustomInfoRecord>");
            
            // The whole XML record is encrypted and sent as the dn parameter of the action URL.
            action = "requetValidCaInfo.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);

    			is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
    			XmlParser parser = new XmlParser();
                parser.domLoad(is);
                
                String infoResultCode = getServerResultCode(parser);
                serverResultCode = infoResultCode;
                                
                // On a non-OK server code the early return keeps every data field at its default,
                // while finally still records the server's code.
                if(!infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                    return returnMap;
                }

                // All data fields come from the single S1CustomInfoRecord element of the reply.
                Node node = parser.getNode("S1CustomInfoRecord");

                rfcResultCode = parser.readCDATA(node, "RFCRESULT");
                cano = parser.readCDATA(node, "CANO");
                addr = parser.readCDATA(node, "ADDR");
                sendControl_gp = parser.readCDATA(node, "SENDCONTROL_GP");
                // Only MOBYN gets a fallback through nullCheck; DEVICECOUNT is stored exactly as
                // readCDATA returns it.
                mobYn = CmmStringUtil.nullCheck(parser.readCDATA(node, "MOBYN"),"N");
                deviceCount = parser.readCDATA(node, "DEVICECOUNT");

			}else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}

		} catch (Exception ex) {
			PCLog.e(TAG, ex.getMessage());
		}finally{
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			returnMap.put("RFCRESULT", rfcResultCode);
			returnMap.put("CANO", cano);
			returnMap.put("ADDR", addr);
			// TELNO echoes the phone argument rather than anything read from the reply.
			returnMap.put("TELNO", phone);
			returnMap.put("SENDCONTROL_GP", sendControl_gp);
			returnMap.put("MOBYN", mobYn);
			returnMap.put("DEVICECOUNT", deviceCount);
		}

		return returnMap;
	}

	/**
	 * Asks the server to send a certification SMS to the phone number, and returns the server
	 * code, RFCRESULT and the CERTNO the server reports.
	 */
	public HashMap<String, String> doCertSms(String phone) {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		String action = "";

		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        String rfcResultCode = "";
        String certNo = "";

		try {
			String httpresultCode = "";
			String httpresultValue = "";

			StringBuffer sb = new StringBuffer();
			sb.append("<S1CertSmsRecord>");
			sb.append("<TELNO><![CDATA[").append(phone).append("]]></TELNO>");
			sb.append("</S1CertSmsRecord>");

			action = "requetCertSms.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                // Parse failures are caught here and only logged, so SERVERRESULTCODE keeps ERR if
                // parsing failed before the server code was read, or the server's code if it
                // failed after.
                try {
                    is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
                    
                    XmlParser parser = new XmlParser();
                    parser.domLoad(is);

                    String infoResultCode = getServerResultCode(parser);
                    serverResultCode = infoResultCode;

                    // RFCRESULT and CERTNO are read only for an OK server code; otherwise they
                    // stay empty.
                    if(infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                        Node node = parser.getNode("S1CertSmsRecord");

                        rfcResultCode = parser.readCDATA(node, "RFCRESULT");
                        certNo = parser.readCDATA(node, "CERTNO");
                    }

                    PCLog.d(TAG, "serverResultCode : " + serverResultCode + ", rfcResultCode : " + rfcResultCode);
                } catch (Exception ex) {
                    PCLog.e(TAG, ex.getMessage());
                }

            }else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			// request or decryption failed
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		}finally{
			// The map always gets all three keys, even when the outer catch has reset the code to
			// ERR.
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			returnMap.put("RFCRESULT", rfcResultCode);
			returnMap.put("CERTNO", certNo);
		}

		return returnMap;
	}

	/**
	 * Registers the device for the given CANO and returns the USERID the server assigns. Unlike
	 * the empty-string defaults elsewhere, USERID stays null unless the server code is OK.
	 */
	public HashMap<String, String> doRegisterByCaNo(String caNo) {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		String action = "";

		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;

        // Sent as OSKIND with every registration; the value is fixed here.
        String oskind = "OSAD";
        String pushId = "";
        String userId = null;

		try {
			String httpresultCode = "";
			String httpresultValue = "";
            
            // Takes the push id from the application first, and only when that is empty falls back
            // to the one stored in citizen info.
            pushId = CmmStringUtil.nullCheck(pcApplication.getGcmId(),"");
            if ("".equals(pushId)) {
                pushId = pcApplication.getCitizenInfo().readFCMId();
            }

			StringBuffer sb = new StringBuffer();
			sb.append("<S1LoginRecord>");
            sb.append("<CANO><![CDATA[").append(caNo).append("]]></CANO>");
			sb.append("<OSKIND><![CDATA[").append(oskind).append("]]></OSKIND>");
            sb.append("<PUSHID><![CDATA[").append(pushId).append("]]></PUSHID>");
			sb.append("</S1LoginRecord>");

			// The action name is used exactly as spelled here, so it has to match the server's
			// mapping character for character.
			action = "doRegiterUserIdByCaNo.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                try {
                    is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
                    
                    XmlParser parser = new XmlParser();
                    parser.domLoad(is);

                    String infoResultCode = getServerResultCode(parser);
                    // Assigned before the OK check so a non-OK server code is passed back as it
                    // is.
                    serverResultCode = infoResultCode;

                    if(infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                        Node node = parser.getNode("S1LoginRecord");
        				userId = parser.readCDATA(node, "USERID");
           
                        PCLog.d(TAG, "serverResultCode : " + infoResultCode + " userId : " + userId);
                    }
                } catch (Exception ex) {
                    PCLog.e(TAG, ex.getMessage());
                }
            }else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			// request or decryption failed
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		}finally{
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			returnMap.put("USERID", userId);
		}

		return returnMap;
	}

    /**
     * Asks whether the CANO may log in for the current user, and returns RFCRESULT and its
     * message. On an OK server code, each "resultdata" row is also turned into a VKontVO and added
     * to citizenInfo's list.
     */
    public HashMap<String, String> doCaNoIsCanLogin(String caNo) {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		String action = "";

		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;

		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        String rfcResultCode = "";
        String rfcResultMsg = "";

		try {
			String httpresultCode = "";
			String httpresultValue = "";

			StringBuffer sb = new StringBuffer();
			sb.append("<S1CustomInfoRecord>");
			sb.append("<CANO><![CDATA[").append(caNo).append("]]></CANO>");
            // REQUESTID is the user id already held in citizenInfo, so that user id has to be set
            // before this call.
            sb.append("<REQUESTID><![CDATA[").append(citizenInfo.getUserId()).append("]]></REQUESTID>");
			sb.append("</S1CustomInfoRecord>");

			action = "requetCaNoIsCanLogin.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                PCLog.w(TAG, "httpresultValue2 : " + httpresultValue2);

                is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
                
                XmlParser parser = new XmlParser();
                parser.domLoad(is);
    
                String infoResultCode = getServerResultCode(parser);
                serverResultCode = infoResultCode;
    
                if(infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                    Node node = parser.getNode("S1CustomInfoRecord");
    
                    rfcResultCode = parser.readCDATA(node, "RFCRESULT");
                    // Read from the RFCRESULTMG element but returned under the RFCRESULTMSG key.
                    rfcResultMsg = parser.readCDATA(node, "RFCRESULTMG");
                    
                    NodeList nodelist = parser.getNodeList("resultdata");
                	int lengthRow = nodelist.getLength();

                    // This is citizenInfo's own list; rows are appended to whatever entries it
                    // already holds, and nothing here clears it.
                    ArrayList<VKontVO> kontlist = citizenInfo.getVkontlist();
                    
                    for (int i = 0; i < lengthRow; i++) {
                    	Node node2 = nodelist.item(i);
                    	kontlist.add(new VKontVO(parser,node2));
                    }
                }

                PCLog.w(TAG, "serverResultCode : " + serverResultCode + ", rfcResultCode : " + rfcResultCode + " rfcResultMsg : " + rfcResultMsg);
            }else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			PCLog.e(TAG, ex.getMessage());
		}finally{
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			returnMap.put("RFCRESULT", rfcResultCode);
            returnMap.put("RFCRESULTMSG", rfcResultMsg);
		}

		return returnMap;
	}
    
    /**
     * Sends the current push id for the logged-in user and returns the USERID from the reply, or
     * null unless the server code is OK.
     */
    public HashMap<String, String> doSendPushId() {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		String action = "";

		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        String oskind = "OSAD";
        String pushId = "";
        String userId = null;

		try {
			String httpresultCode = "";
			String httpresultValue = "";
            
			StringBuffer sb = new StringBuffer();
			sb.append("<S1LoginRecord>");
			sb.append("<REQUESTID><![CDATA[").append(citizenInfo.getUserId()).append("]]></REQUESTID>");
            sb.append("<OSKIND><![CDATA[").append(oskind).append("]]></OSKIND>");
            
            // Taken straight from getGcmId, without the nullCheck and stored-id fallback that
            // doRegisterByCaNo uses.
            pushId = pcApplication.getGcmId();
            sb.append("<PUSHID><![CDATA[").append(pushId).append("]]></PUSHID>");
			sb.append("</S1LoginRecord>");

			action = "doPushId.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                try {
                    is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
                    
                    XmlParser parser = new XmlParser();
                    parser.domLoad(is);

                    String infoResultCode = getServerResultCode(parser);
                    serverResultCode = infoResultCode;

                    if(infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                        Node node = parser.getNode("S1LoginRecord");
        				userId = parser.readCDATA(node, "USERID");
           
                        PCLog.d(TAG, "serverResultCode : " + infoResultCode + " userId : " + userId);
                    }
                } catch (Exception ex) {
                    PCLog.e(TAG, ex.getMessage());
                }
            }else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			// request or decryption failed
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		}finally{
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			returnMap.put("USERID", userId);
		}

		return returnMap;
	}

	/**
	 * Builds the slider menu tree into the UIs object, either from text cached in citizenInfo or
	 * from the server when the versions differ. The returned raw map holds only SERVERRESULTCODE.
	 */
	public HashMap doRequestSliderMenuList() {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		// Every path below reassigns this before the finally block records it.
		String serverResultCode = "00";
		String result = null;
		ByteArrayInputStream is = null;

		try {
			String localVersion = citizenInfo.readSliderMenuVersion();
			String serverVersion = pcApplication.getUiInfo().getSliderServerMenuVersion();
            
            PCLog.d("doRequestSliderMenuList", "localVersion : " + localVersion + " , serverVersion : " + serverVersion);
			// With a local version of "3" and a server version of "4", isNewVersion is true and
			// the menu is fetched again. When both are "4", the cached text is parsed instead. A
			// null local version throws here and ends in the catch as ERR.
			boolean isNewVersion = !(localVersion.equals(serverVersion));
			
            if(isNewVersion){
                result = doRequestSliderMenuListFromServer();
			}else{
                result = citizenInfo.readSliderMenuText();
            }
            
            // A null result means the server helper failed before it got a value, or nothing was
            // cached.
            if (result == null) {
                serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
                return returnMap;
            }

            // The server helper returns the raw VALUE on a non-OK HTTP status, so it is compared
            // against result-code strings before any XML parsing.
            if (SERVER_HTTP_RESULTCODE_CANNOT_CONNECT.equals(result)) {
                serverResultCode = result;
                return returnMap;
            }
            if (SERVER_HTTP_RESULTCODE_ERR.equals(result)) {
                serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
                return returnMap;
            }
            
            is = new ByteArrayInputStream(result.getBytes("UTF-8"));

			XmlParser parser = new XmlParser();
			parser.domLoad(is);

			serverResultCode = getServerResultCode(parser);
			
			if (serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
				NodeList nodelist = parser.getNodeList("resultdata");
				int lengthRow = nodelist.getLength();

                ArrayList<SliderVO> list = new ArrayList<SliderVO>();
                for (int i = 0; i < lengthRow; i++) {
					Node node = nodelist.item(i);
                    SliderVO sliderVO = new SliderVO(parser, node);
                    list.add(sliderVO);
				}

                ArrayList<SliderVO> sliderMenuList = new ArrayList<SliderVO>();

                UIs uiInfo = pcApplication.getUiInfo();
                for (SliderVO svo : list) {
                    // Rows at levels "1" and "2" collect their children from the full flat list.
                    // Only level "1" rows go into the top-level menu, so level-2 rows are reached
                    // through their parent's child list.
                    if (svo.getMenuLevel().equals("1") || svo.getMenuLevel().equals("2")) {
                        ArrayList<SliderVO> children = uiInfo.searchchildSliderMenu(list, svo);
                        if (children.size() > 0) {
                            svo.getChildlist().addAll(children);
                        }
                    }
                    if (svo.getMenuLevel().equals("1")) {
                        sliderMenuList.add(svo);
                    }
                }

                // The shared menu list is replaced only on an OK server code; otherwise the
                // previously loaded menu stays in place.
                uiInfo.getSlidermenulist().clear();
                uiInfo.getSlidermenulist().addAll(sliderMenuList);
            }
            
			// The cache is written only after a fresh fetch parsed OK, so a failed fetch leaves
			// the old text and version and the next call fetches again.
			if (isNewVersion && serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
				citizenInfo.writeSliderMenuText(result);
				citizenInfo.writeSliderMenuVersion(serverVersion);
			}
            
		} catch (Exception ex) {
			ex.printStackTrace();
            serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			// The finally block still stores ERR in this returned map.
			return returnMap;
		} finally {
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {

				}
			}
		}
		return returnMap;
	}

	/**
	 * Fetches the slider menu XML and returns the decrypted text on HTTP OK. If the request or
	 * parseInt throws, it returns null. If recordDecrypt throws, it returns the raw VALUE already
	 * assigned.
	 */
	private String doRequestSliderMenuListFromServer() {
		String result = null;
		try {
			HashMap<String, String> map = null;
			
			map = requestHttpWithUrl("requestSliderMenuList.do");
			String httpresultCode = map.get("CODE");
			String httpresultValue = map.get("VALUE");
			
			int resultCode = Integer.parseInt(httpresultCode);
			// on a non-zero code the raw value is handed back to the caller
			result = httpresultValue;
            if (resultCode == HTTPRESULT_OK) {
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                PCLog.d(TAG, "httpresultValue2 requestCmCode : " + httpresultValue2);
				result = httpresultValue2;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
    
    /**
     * Builds the counsel-type list in the UIs object as top-level entries with their child entries
     * attached. It uses the same version check and caching as the slider menu.
     */
    public HashMap doRequestCounselTypeList() {
        HashMap<String, String> returnMap = new HashMap<String, String>();

        String serverResultCode = "00";
        String result = null;

        ByteArrayInputStream is = null;

        try {
            
            String localVersion = citizenInfo.readCounselTypeVersion();
            String serverVersion = pcApplication.getUiInfo().getCounselTypeServerVersion();
            
            // Compares against the version stored by doReceiveServerInfo; a difference triggers a
            // server fetch and, on OK, a cache rewrite.
            boolean isNewVersion = !(localVersion.equals(serverVersion));
            
            if(isNewVersion){
                result = doRequestCounselTypeListFromServer();
            }else{
                result = citizenInfo.readCounselTypeText();
            }
            
            PCLog.d("doRequestCounselTypeList","localVersion : " + localVersion + " serverVersion : " + serverVersion);
            // The null and code-string checks mirror doRequestSliderMenuList and happen before the
            // text is parsed as XML.
            if (result == null) {
                serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
                return returnMap;
            }

            if (SERVER_HTTP_RESULTCODE_CANNOT_CONNECT.equals(result)) {
                serverResultCode = result;
                return returnMap;
            }
            if (SERVER_HTTP_RESULTCODE_ERR.equals(result)) {
                serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
                return returnMap;
            }
            
            is = new ByteArrayInputStream(result.getBytes("UTF-8"));

            XmlParser parser = new XmlParser();
            parser.domLoad(is);

            serverResultCode = getServerResultCode(parser);
            
            if (serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
                NodeList nodelist = parser.getNodeList("resultdata");
                int lengthRow = nodelist.getLength();

                // The shared list is cleared only on an OK server code, then refilled, so a failed
                // load keeps the previous entries.
                ArrayList<SelectVO> cmlist = pcApplication.getUiInfo().getCounselTypelist();
                cmlist.clear();
                ArrayList<SelectVO> cmchildlist = new ArrayList<SelectVO>();
                
                for (int i = 0; i < lengthRow; i++) {
                    Node node = nodelist.item(i);
                    SelectVO svo = new SelectVO(parser.readCDATA(node, "CODE"), parser.readCDATA(node, "CODENM"), parser.readCDATA(node, "PARENTCODE"));
                    // Rows with an empty PARENTCODE are top-level entries; all others are held
                    // aside until every parent has been collected.
                    if(CmmStringUtil.isEmpty(svo.getParentsvalue())){
                        cmlist.add(svo);
                    }else{
                        cmchildlist.add(svo);
                    }
                }

                // A child with PARENTCODE "A" is added to the first top-level entry whose value is
                // "A". Only top-level entries are searched, so a child whose parent is itself a
                // child, or whose parent is absent, is attached nowhere.
                for(SelectVO child : cmchildlist){
                    for(SelectVO parents : cmlist){
                        if(parents.getSvalue().equals(child.getParentsvalue())){
                            parents.getChildSelectList().add(child);
                            break;
                        }
                    }
                }
            }
            if (isNewVersion && serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
                citizenInfo.writeCounselTypeText(result);
                citizenInfo.writeCounselTypeVersion(serverVersion);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
            serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			return returnMap;
		} finally {
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {

				}
			}
		}
		return returnMap;
	}

    /**
     * Same fetch as the slider helper: decrypted text on HTTP OK, the raw VALUE otherwise, and
     * null if the request or parseInt throws.
     */
    private String doRequestCounselTypeListFromServer() {
        String result = null;
        try {
            HashMap<String, String> map = null;
            
            map = requestHttpWithUrl("requestCounselTypeList.do");
            String httpresultCode = map.get("CODE");
            String httpresultValue = map.get("VALUE");
            int resultCode = Integer.parseInt(httpresultCode);
            // on a non-zero code the raw value is handed back to the caller
            result = httpresultValue;
            PCLog.d(TAG, "httpresultCode : " + resultCode);
            if (resultCode == HTTPRESULT_OK) {
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                PCLog.d(TAG, "httpresultValue2 requestCmCode : " + httpresultValue2);
                result = httpresultValue2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
	/**
	 * Fetches the board list with no caching. It returns a map of SERVERRESULTCODE and BOARDLIST,
	 * where BOARDLIST is always present and empty unless the server code is OK.
	 */
	public HashMap doRequestBoardList() {
		HashMap<String, Object> returnMap = new HashMap<String, Object>();

		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		String result = null;
		ByteArrayInputStream is = null;
        
        ArrayList<BoardVO> list = new ArrayList<BoardVO>();

		try {

            
            HashMap<String, String> map = null;
            
            map = requestHttpWithUrl("requestBoardList.do");
            String httpresultCode = map.get("CODE");
            String httpresultValue = map.get("VALUE");
            int resultCode = Integer.parseInt(httpresultCode);
            PCLog.d(TAG, "httpresultCode : " + resultCode);
            if (resultCode == HTTPRESULT_OK) {
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                PCLog.d(TAG, "httpresultValue2 requestCmCode : " + httpresultValue2);
                result = httpresultValue2;
            }else{
                if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
                    serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
                }
                // The early return still passes through finally, which adds the code and the empty
                // list.
                return returnMap;
            }

			is = new ByteArrayInputStream(result.getBytes("UTF-8"));

			XmlParser parser = new XmlParser();
			parser.domLoad(is);

            serverResultCode = getServerResultCode(parser);
            
            // Each "resultdata" row becomes one BoardVO, kept in reply order.
            if (serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK)) {
                
                NodeList nodelist = parser.getNodeList("resultdata");
                int lengthRow = nodelist.getLength();

                for (int i = 0; i < lengthRow; i++) {
                    Node node = nodelist.item(i);
                    BoardVO vo = new BoardVO(parser, node);
                    list.add(vo);
                }
            }
            
		} catch (Exception ex) {
			ex.printStackTrace();
            serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
			return returnMap;
		} finally {
			returnMap.put("SERVERRESULTCODE", serverResultCode);
            returnMap.put("BOARDLIST", list);
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {

				}
			}
		}
		return returnMap;
	}
    
    /**
     * Logs out the user id held in citizenInfo and returns the server code and the USERID echoed
     * in the reply.
     */
    public HashMap<String, String> doLogout() {
		HashMap<String, String> returnMap = new HashMap<String, String>();

		String action = "";

		HashMap<String, String> map = null;
		ByteArrayInputStream is = null;
		
		String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        String userId = null;

		try {
			String httpresultCode = "";
			String httpresultValue = "";

			StringBuffer sb = new StringBuffer();
			sb.append("<S1LoginRecord>");
			sb.append("<REQUESTID><![CDATA[").append(citizenInfo.getUserId()).append("]]></REQUESTID>");
			sb.append("</S1LoginRecord>");

			action = "doLogout.do?dn=" + PCCryptlib.recordEncrypt(sb.toString(), APP_KEY_PHRASE);
			map = requestHttpWithUrl(action);
			
			httpresultCode = map.get("CODE");
			httpresultValue = map.get("VALUE");

            int resultCode = Integer.parseInt(httpresultCode);
            if(resultCode == HTTPRESULT_OK){
                String httpresultValue2 = PCCryptlib.recordDecrypt(httpresultValue, APP_KEY_PHRASE);
                // A parse failure is only logged here, so the code is ERR or the server's code,
                // depending on how far parsing got.
                try {
                    is = new ByteArrayInputStream(httpresultValue2.getBytes("UTF-8"));
                    
                    XmlParser parser = new XmlParser();
                    parser.domLoad(is);

                    String infoResultCode = getServerResultCode(parser);
                    serverResultCode = infoResultCode;

                    if(infoResultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                        Node node = parser.getNode("S1LoginRecord");
        				userId = parser.readCDATA(node, "USERID");
           
                        PCLog.d(TAG, "serverResultCode : " + infoResultCode + " userId : " + userId);
                    }
                } catch (Exception ex) {
                    PCLog.e(TAG, ex.getMessage());
                }
            }else{
				if ((resultCode == HTTPRESULT_NOT_FOUND) || (resultCode == HTTPRESULT_NO_SERVERINFO)) {
					serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
				}
			}
		} catch (Exception ex) {
			// request or decryption failed
			serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
		}finally{
			returnMap.put("SERVERRESULTCODE", serverResultCode);
			// USERID stays null unless the server code was OK.
			returnMap.put("USERID", userId);
		}

		return returnMap;
	}
}
