package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.network.record.RecordConstans;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;

/**
 * Applies a finished send to the chat's state, then posts the chat's counsel id so the views for
 * that chat refresh.
 */
public class H2AfterSendChatJob implements Runnable {
    private static final String TAG = H2AfterSendChatJob.class.getSimpleName();
    private ChatVO chatVo;
    private boolean sendResult;
    private PCApplication pcApplication;
    private Chats chatInfo;

    public H2AfterSendChatJob(PCApplication application, ChatVO chatVO, boolean sendResult){
        this.pcApplication = application;
        this.chatInfo = application.getChatInfo();
        this.chatVo = chatVO;
        this.sendResult = sendResult;
    }

    public void run(){
        PCLog.w(TAG, "--------------- sendResult : "+sendResult+", chatVo.getChatCmd() : "+chatVo.getChatCmd());
        // 2014: counsel end request
        if(chatVo.getChatCmd() == RecordConstans.CR_CHAT_END){
           if(sendResult){
               ChatMstVO chatMst = chatVo.getChatMstVO();
               // Subtracts the whole unread count, so ending the counsel clears this chat's unread
               // count to zero. A count already at zero is left untouched.
               if(chatMst.getNotReadCount() > 0){
                   chatInfo.changeNotReadCount((chatMst.getNotReadCount() * -1), chatMst);
               }
               // The state is set and NOTI05 is posted only on a real change, so a repeated end
               // request does not post NOTI05 again.
               if(!chatMst.getChatMstGoingState().equals("PR040")){
                   chatMst.setChatMstGoingState("PR040");
                   pcApplication.getNotiCenter().postNotificationId("NOTI05");
               }
           }
        // 2022: file info sent
        }else if(chatVo.getChatCmd() == RecordConstans.CR_CHAT_FILE){
            if(sendResult){
                chatVo.setSendState(ChatVO.CHAT_STATE_DONE);
                chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);
            }else{
                chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
                chatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
            }
        }else{
            if(sendResult){
                chatVo.setSendState(ChatVO.CHAT_STATE_DONE);
            }else{
                chatVo.setSendState(ChatVO.CHAT_STATE_ERROR);
            }
        }

        // This refresh is posted for every command and result. Failures are printed and swallowed,
        // so run never throws.
        try {
            if (chatVo.getChatMstVO() != null) {
                pcApplication.getNotiCenter().postNotificationId(chatVo.getChatMstVO().getChatCounselId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
