/*
 * Sends chat data to the server and reads back the server's encrypted XML replies. Both public
 * methods follow the same path. They build or serialize an XML payload, encrypt it into the dn
 * query parameter and send it through requestHttpWithUrl, then check the HTTP CODE and decrypt
 * VALUE. The reply is loaded into an XmlParser, and the server result code is read before any
 * CDATA field. Each method catches its own exceptions, so callers get false or a map of default
 * codes instead of an exception.
 */
package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.chat.ChatVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

public class H2SendJob extends BaseHttpJob
{
    private static String TAG = "H2SendJob";

    public H2SendJob(PCApplication application)
    {
        super(application);
    }

    /**
     * Returns true only when the HTTP code is OK and the decrypted reply carries the server OK
     * code. CHATRESULTCODE is logged but does not change the outcome. Any failure, such as a
     * missing CODE entry that makes parseInt throw, leaves the result false.
     */
    public boolean doSendChat(ChatVO chatVo)
    {
        ByteArrayInputStream inputStream = null;
        boolean result = false;

        try
        {
        PCLog.w(TAG, "chatVo.voToXmlString() : "+chatVo.voToXmlString());

        // The chat's XML is encrypted with the same key string that later decrypts the reply, and
        // is sent as the dn parameter of sendChat.do.
        HashMap<String, String> resultMap = requestHttpWithUrl("sendChat.do?dn="	+ PCCryptlib.recordEncrypt(chatVo.voToXmlString(), "LINK_KEY_PLACEHOLDER"));
            String serverResultCode = "";
            int nResultCode = Integer.parseInt(resultMap.get("CODE"));
            String resultVal = resultMap.get("VALUE");

            if (nResultCode == HTTPRESULT_OK)
            {
                resultVal = PCCryptlib.recordDecrypt(resultVal, "LINK_KEY_PLACEHOLDER");
                PCLog.w(TAG, "httpresultValue : "+resultVal);

                try
                {
                    // The decrypted text is wrapped as UTF-8 bytes so domLoad can read it as a
                    // stream; the finally block closes that stream.
                    inputStream = new ByteArrayInputStream(resultVal.getBytes("UTF-8"));
                    XmlParser parser = new XmlParser();
                    parser.domLoad(inputStream);
                    serverResultCode = getServerResultCode(parser);

                    if(serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK))
                    {
                        String chatResultCode = parser.readCDATA(parser.getNode("resultdata"), "CHATRESULTCODE");

                        if("00".equals(chatResultCode))
                        {

                        }

                        PCLog.d(TAG,"serverResultCode : "+serverResultCode+" chatResultCode : "+chatResultCode);
                        result = true;
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // inputStream is still null when the request failed before decryption, so close is
            // only tried once a stream exists; a failed close is ignored because the result is
            // already set.
            if (inputStream != null)
            {
            try
                {
                    inputStream.close();
                }
                catch (IOException ioexception)
                {
                }
            }
        }
        return result;
    }




    /**
     * Every path returns a map with the same three keys: SERVERRESULTCODE, CHATROOMRESULT and
     * CHATCOUNSELID.
     */
    public HashMap<String, String> doRequestChatRoom(HashMap<String, String> parmHm)
    {
        ByteArrayInputStream inputStream = null;
        // These defaults are returned whenever no successful parse replaces them: the error server
        // code, room result 2012 and an empty room id.
        String chatRoomResultCode = "2012";
        String chatRoomId = "";
        String serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
        HashMap<String, String> map = new HashMap<String, String>();

        try
        {
            // 전송파라메터 xml생성
            StringBuffer buffer = new StringBuffer();
            buffer.append("<chatroom><REQUESTID><![CDATA[");
            buffer.append(citizenInfo.getUserId());
            buffer.append("]]></REQUESTID><CHATSUBJECT><![CDATA[");
            // Only the subject is URL-encoded as UTF-8 before it goes into its CDATA section. If
            // CHATSUBJECT is missing, encode throws, and the outer catch returns the error
            // defaults.
            buffer.append(URLEncoder.encode(parmHm.get("CHATSUBJECT"), "utf-8"));
            buffer.append("]]></CHATSUBJECT><CHATCLASSACD><![CDATA[");
            buffer.append(parmHm.get("CHATCLASSACD"));
            buffer.append("]]></CHATCLASSACD><CHATCLASSBCD><![CDATA[");
            buffer.append(parmHm.get("CHATCLASSBCD"));
            buffer.append("]]></CHATCLASSBCD></chatroom>");


            PCLog.d(TAG, "httpresultValue2 : " + buffer.toString());
            HashMap<String, String> http = requestHttpWithUrl("requestChatRoom.do?dn=" + PCCryptlib.recordEncrypt(buffer.toString(), "LINK_KEY_PLACEHOLDER"));
            int nResultCode = Integer.parseInt(http.get("CODE"));
            String requestValue = http.get("VALUE");

            // HTTP codes other than OK, NOT_FOUND and NO_SERVERINFO match no case, so the default
            // error values are returned unchanged.
            switch(nResultCode)
            {
                case HTTPRESULT_OK:
                    requestValue = PCCryptlib.recordDecrypt(requestValue, "LINK_KEY_PLACEHOLDER");
                    PCLog.d(TAG, "httpresultValue2 : "+requestValue);

                    try
                    {
                        inputStream = new ByteArrayInputStream(requestValue.getBytes("UTF-8"));
                        XmlParser parser = new XmlParser();
                        parser.domLoad(inputStream);
                        serverResultCode = getServerResultCode(parser);

                        if(serverResultCode.equals(SERVER_HTTP_RESULTCODE_OK))
                        {
                            chatRoomResultCode = parser.readCDATA(parser.getNode("resultdata"), "CHATROOMRESULT");

                            // A room id is read only for room result 2011. For example, 2011 with
                            // CHATCOUNSELID 17 returns id 17, while any other result returns an
                            // empty id.
                            if(chatRoomResultCode.equals("2011"))
                                chatRoomId = parser.readCDATA(parser.getNode("resultdata"), "CHATCOUNSELID");
                            else
                                chatRoomId = "";

                            PCLog.d(TAG,"serverResultCode : "+serverResultCode+" chatRoomResultCode : "+ chatRoomResultCode+" chatRoomId : "+chatRoomId);
                        }
                    }
                    catch(Exception exception)
                    {
                        // a parse failure keeps the codes read so far
                    }

                    break;
                // Both lookup failures are reported as cannot-connect rather than as the generic
                // error code.
                case HTTPRESULT_NOT_FOUND : case HTTPRESULT_NO_SERVERINFO :
                    serverResultCode = SERVER_HTTP_RESULTCODE_CANNOT_CONNECT;
                    chatRoomResultCode = "2012";
                    chatRoomId = "";
                    break;
            }
        }
        catch(Exception exception)
        {
            // Reached when building the request, the HTTP call, parsing CODE or decryption fails;
            // all three outputs go back to their defaults.
            serverResultCode = SERVER_HTTP_RESULTCODE_ERR;
            chatRoomResultCode = "2012";
            chatRoomId = "";
            exception.printStackTrace();
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(IOException ioexception)
                {
                }
            }
        }


        map.put("SERVERRESULTCODE", serverResultCode);
        map.put("CHATROOMRESULT",  chatRoomResultCode);
        map.put("CHATCOUNSELID",  chatRoomId);

        return map;
    }
}
