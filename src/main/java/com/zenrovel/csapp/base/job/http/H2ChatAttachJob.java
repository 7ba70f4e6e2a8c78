package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.ImageUtil;
import com.zenrovel.csapp.base.util.PCCryptlib;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.buddy.Buddys;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uploads attachments for sent chats and downloads attachments of received chats.
 */
public class H2ChatAttachJob extends BaseHttpJob {
    private static String TAG = H2ChatAttachJob.class.getSimpleName();
    private Chats chatInfo = pcApplication.getChatInfo();
    private Buddys buddyInfo = pcApplication.getBuddyInfo();

    public H2ChatAttachJob(PCApplication application){
        super(application);
    }

    public void doSendChat(ChatVO chatVo, boolean hasThmbFile) {
        ByteArrayInputStream bais = null;
        // Starts as "99" so that any path which never reads FILERESULT ends in the failure branch
        // below.
        String fileResult = SERVER_HTTP_MULTI_RESULTCODE_ERR;
        String fileId = "";
        try {
            // This runs before the upload, so the subject and date change even when the upload
            // later fails.
            chatInfo.updateChatMstSubjectAndDate(chatVo);

            HashMap<String,String> resultMap = requestMultipartHttpWithUrl(chatVo.getFileNmD());
            // A missing or non-numeric CODE throws NumberFormatException, which the outer catch
            // turns into a failed send.
            int httpresultCode = Integer.parseInt(resultMap.get("CODE"));
            String httpresultValue = resultMap.get("VALUE");
            PCLog.d(TAG, "httpresultCode : "+httpresultCode);

            if(httpresultCode == HTTPRESULT_OK){
                httpresultValue = PCCryptlib.recordDecrypt(httpresultValue,"RECORD_KEY_HERE_");
                PCLog.d(TAG, "httpresultValue2 : "+httpresultValue);
                // Decrypt or XML errors are only printed here. fileResult stays "99", so the chat
                // still ends up marked failed.
                try {
                    bais = new ByteArrayInputStream(httpresultValue.getBytes("UTF-8"));
                    XmlParser xmlParser = new XmlParser();
                    xmlParser.domLoad(bais);

                    String resultCode = getServerResultCode(xmlParser);
                    if(resultCode.equals(SERVER_HTTP_RESULTCODE_OK)){
                        NodeList nodeList;
                        nodeList = xmlParser.getNodeList("resultdata");
                        if (nodeList != null && nodeList.getLength() > 0) {
                            Node node = nodeList.item(0);
                            fileId = xmlParser.readCDATA(node, "FILEID");
                            fileResult = xmlParser.readCDATA(node, "FILERESULT");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                if(bais != null){
                    try {
                        bais.close();
                    } catch (IOException e) {}
                }
                // Failure marking is the same on every path: send state "2", transfer state 3,
                // then a refresh post.
                chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
                chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
                sendResultApply(chatVo);
                return;
            }
        } catch (Exception e) {
            if(bais != null){
                try {
                    bais.close();
                } catch (IOException e1) {}
            }
            chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
            chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
            sendResultApply(chatVo);
            return;
        }

        if(bais != null){
            try {
                bais.close();
            } catch (IOException e) {}
        }

        // Only FILERESULT "01" sends the chat on. It goes to the chat queue carrying the server's
        // file id.
        if(SERVER_HTTP_MULTI_RESULTCODE_OK.equals(fileResult)){
            chatVo.setFileId(fileId);
            pcApplication.getS2ChatQueue().enqueue(chatVo);
        }else{
            chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
            chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
            sendResultApply(chatVo);
        }
    }

    /**
     * The download runs on its own thread, so the caller returns at once. The outcome shows up
     * later through the refresh post.
     */
    public void doReceiveChat(final ChatVO chatVo) {
        try {
            Thread receiveThread = new Thread(new ReceiveChatFileRunnable(chatVo));
            receiveThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and links first. A name like "../x" that lands outside the
     * download dir therefore returns false.
     */
    private boolean isInDownDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File baseDir = new File(String.valueOf(CmmAndUtil.getDefaultDownDir())).getCanonicalFile();
            File target = new File(baseDir, fileName).getCanonicalFile();
            // The trailing separator makes the match stop at a directory boundary. For example,
            // "/a/down" does not match "/a/downloads/x", and "." fails because it resolves to the
            // base dir itself.
            return target.getPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the counsel id so views refresh. Nothing is posted without a chat master, and any
     * exception is ignored.
     */
    private void sendResultApply(ChatVO chatVO){
        try {
            if (chatVO.getChatMstVO() != null) {
                pcApplication.getNotiCenter().postNotificationId(chatVO.getChatMstVO().getChatCounselId());
            }
        } catch (Exception e) {
        }
    }

    private class ReceiveChatFileRunnable implements Runnable {
       private ChatVO chatVo;

       public ReceiveChatFileRunnable(final ChatVO chatVo) {
            this.chatVo = chatVo;
        }

        public void run() {
            try {
                // A name that escapes the download dir fails before any disk or network access.
                if(!isInDownDir(chatVo.getFileNmR())){
                    chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
                    chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
                }else if(chatVo.getHasLocalFile()){
                    chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);
                    chatVo.setFileLocalFullPath(CmmAndUtil.getDefaultDownDir() + File.separator + chatVo.getFileNmR());
                    // content kind 2: image, needs a thumbnail
                    if(chatVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE){
                        chatVo.setThumnailBmp(ImageUtil.getThumnailBitmapForChatFile(pcApplication.getApplicationContext(), chatVo.getFileLocalFullPath()));
                    }
                }else{
                    // The request is XML with CDATA fields. It is encrypted and passed as the dn
                    // query parameter.
                    StringBuffer sb = new StringBuffer();
                    sb.append("<chatfileRequest>");
                    sb.append("<REQUESTERID><![CDATA[").append(citizenInfo.getUserId()).append("]]></REQUESTERID>");
                    sb.append("<FILEID><![CDATA[").append(chatVo.getFileId()).append("]]></FILEID>");
                    sb.append("</chatfileRequest>");

                    PCLog.d(TAG, "doReceiveChat : "+sb.toString());

                    String strDownUrl = "downloadChatFile.do?dn="+PCCryptlib.recordEncrypt(sb.toString(),"RECORD_KEY_HERE_");
                    PCLog.w(TAG, "----------------1");
                    boolean isSuccess = downloadFromUrl(strDownUrl, chatVo.getFileNmR());
                    PCLog.w(TAG, "----------------2 : "+isSuccess);
                    if(isSuccess){
                        chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);
                        chatVo.setFileLocalFullPath(CmmAndUtil.getDefaultDownDir() + File.separator + chatVo.getFileNmR());
                        chatVo.setHasLocalFile(true);
                        if(chatVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE){
                            chatVo.setThumnailBmp(ImageUtil.getThumnailBitmapForChatFile(pcApplication.getApplicationContext(), chatVo.getFileLocalFullPath()));
                        }
                    }else{
                        chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
                        chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
                    }
                }
                // Every branch, the rejected name included, ends with one refresh post.
                sendResultApply(chatVo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
