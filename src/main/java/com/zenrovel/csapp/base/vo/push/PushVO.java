/*
 * Serializable value for a push message, made of a kind code, the message text and a key. It is
 * built either from raw strings or from a bill or chat record. It also supplies a chat icon that
 * is shared by all instances, built on first use and scaled to screen density.
 */
package com.zenrovel.csapp.base.vo.push;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.bill.BillVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;

import java.io.Serializable;

public class PushVO implements Serializable {
    private String pushKind;
    private String pushMessage;
    private String pushKey;

    /**
     * Stays 0 until setAlramId is called.
     */
    private int alramId;

    //채팅상태 수신키
    public final static String GCM_KEY_MSGKIND        = "k1";   //메시지종류
    public final static String GCM_KEY_MSGLOCALKEY    = "k2";   //서비스관련 키
    public final static String GCM_KEY_MSGCONTENT     = "k3";   //메시지내용

    //메시지종류
    public final static String GCM_MSGKIND_CHAT      = "1";   //상담채팅메시지전송
    public final static String GCM_MSGKIND_BILL      = "4";   //전표변화 수신

    public final static String PUSH_KEY = "push";

    /**
     * As a static field the icon is not part of the serialized form.
     */
    private static Bitmap NOTIBAR_ICO_CHAT;

    public PushVO(String pushKind, String pushMessage, String pushKey) {
        this.pushKind = pushKind;
        this.pushMessage = pushMessage;
        this.pushKey = pushKey;
    }

    //전표 푸시
    public PushVO(BillVO billVO) {
        // Bill pushes get kind "4", which NotiFactory treats as always needing a heads-up popup
        // when the screen is on and unlocked.
        this.pushKind = GCM_MSGKIND_BILL;
        this.pushKey = billVO.getBillKey();
        this.pushMessage = billVO.getPushMsg();
    }

    public PushVO(ChatVO chatVO) {
        this.pushKind = GCM_MSGKIND_CHAT;
        // For chat pushes, the key is the counsel id taken from the chat master record.
        this.pushKey = chatVO.getChatMstVO().getChatCounselId();
        this.pushMessage = chatVO.getChatContent();
    }

    public String getPushKind() {
        return pushKind;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public String getPushKey() {
        return pushKey;
    }

    public int getAlramId() { return alramId; }

    //채팅 알림 icon
    public static synchronized Bitmap getNotificationIconChat(Context resCtx) {
        // The icon is rebuilt when it has never been made or has since been recycled. The method
        // is synchronized, so concurrent callers share one instance.
        if (NOTIBAR_ICO_CHAT == null || NOTIBAR_ICO_CHAT.isRecycled()) {
            Bitmap bitmapTmp = BitmapFactory.decodeResource(resCtx.getResources(), R.drawable.notibar_chat_la);
            float mImageFactor = getImageFactor(resCtx.getResources());
            // For example, a decoded bitmap 90 pixels wide at density 2.0 gives a factor of 2/3
            // and a width of (int)60.0 = 60. At density 3.0 the size is unchanged.
            NOTIBAR_ICO_CHAT = Bitmap.createScaledBitmap(bitmapTmp, (int) (bitmapTmp.getWidth() * mImageFactor),
                    (int) (bitmapTmp.getHeight() * mImageFactor), false);
        }
        return NOTIBAR_ICO_CHAT;
    }

    /** Density 값을 환산한다. */
    public static float getImageFactor(Resources r) {
        // Divides by 3, so density 3.0 gives 1.0 and density 1.5 gives 0.5.
        return r.getDisplayMetrics().density / 3f;
    }

    public void setAlramId(int id){this.alramId = id;}
}
