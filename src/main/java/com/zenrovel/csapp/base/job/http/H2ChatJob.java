package com.zenrovel.csapp.base.job.http;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.network.record.RecordConstans;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;
import com.zenrovel.csapp.base.vo.buddy.Buddys;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.noti.NotiFactory;
import com.zenrovel.csapp.base.vo.push.PushVO;

public class H2ChatJob extends BaseHttpJob {
    private static String TAG = H2ChatJob.class.getSimpleName();

    private Chats chatInfo = pcApplication.getChatInfo();
    private Buddys buddyInfo = pcApplication.getBuddyInfo();

    public H2ChatJob(PCApplication application){
        super(application);
    }

    /**
     * Kind 1 chats are ignored. Other exceptions are printed and swallowed here despite the throws
     * clause.
     */
    public void doReceiveChat(final ChatVO chatVo) throws Exception {
        try {
            if (chatVo.getChatKind() == ChatVO.CHAT_SEND_SYSTEM) {
                return;
            }

            ChatMstVO chatMstInfo = chatInfo.getChatMstWithChatVo(chatVo);

            // An unknown chat gets a new master keyed by its temp counsel id, with "S2SERVER" as
            // the other party.
            if (chatMstInfo == null) {
                BuddyVO sayBuddy = buddyInfo.buddyWithIdAndCreate("S2SERVER");
                chatMstInfo = new ChatMstVO(chatVo.getChatTempCounselId(), citizenInfo, sayBuddy, chatVo.getChatContent());
                chatInfo.addChatMst(chatMstInfo);
            }
            chatInfo.assingChatMstAndSayBuddy(chatVo, chatMstInfo, citizenInfo);

            // set when the counsel state changed and the name/state view must refresh
            boolean isStopState = false;

            if (chatVo.getChatKind() == ChatVO.CHAT_SEND_NORMAL) {
                if (chatVo.getChatCmd() == RecordConstans.CR_CHAT_COUNSEL) {
                    chatMstInfo.setChatMstGoingState("PR020");
                    isStopState = true;
                } else if (chatVo.getChatCmd() == RecordConstans.CR_CHAT_END) {
                    chatMstInfo.setChatMstGoingState("PR040");
                    isStopState = true;
                }
                chatInfo.updateChatMstSubjectAndDate(chatVo);
            } else if (chatVo.getChatKind() == ChatVO.CHAT_SEND_ALRAM) {
                if (chatVo.getChatCmd() == RecordConstans.CR_CHAT_END) {
                    chatMstInfo.setChatMstGoingState("PR040");
                    isStopState = true;
                }
                chatInfo.updateChatMstSubjectAndDate(chatVo);
            }

            // Locking on the master keeps the append or unread increment atomic against other code
            // that locks the same master.
            synchronized (chatMstInfo) {
                if (chatInfo.isCurrentChatMst(chatMstInfo)) {
                    // A chat open on screen is stamped read and appended. Any other chat only
                    // gains one unread.
                    chatVo.setChatReadDate(DateUtil.getTimeLocale());
                    chatMstInfo.addChatAndDivider(chatVo);
                    pcApplication.getNotiCenter().postNotificationId(chatMstInfo.getChatCounselId());

                    if (isStopState) {
                        pcApplication.getNotiCenter().postNotificationId("NOTI05");
                    }
                } else {
                    chatInfo.changeNotReadCount(1, chatMstInfo);
                }
            }

            // Sound and vibration play only for a chat that is not on screen.
            if (!chatInfo.isCurrentChatMst(chatMstInfo)) {
                NotiFactory notiFactory = pcApplication.getNotiFactory();
                notiFactory.beepChatPlay(true);
                notiFactory.doVibrator(true);
            }

            // Only kind 0 chats raise a push notification.
            if (chatVo.getChatKind() == ChatVO.CHAT_SEND_NORMAL) {
                pcApplication.getNotiFactory().pushNotification(new PushVO(chatVo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only kind 0 updates subject and date, but every kind is queued. Errors are dropped silently.
     */
    public void doSendChat(ChatVO chatVo) {
        try {
            if (chatVo.getChatKind() == ChatVO.CHAT_SEND_NORMAL) {
                chatInfo.updateChatMstSubjectAndDate(chatVo);
            }
            pcApplication.getS2ChatQueue().enqueue(chatVo);
        } catch (Exception e) {
        }
    }
}
