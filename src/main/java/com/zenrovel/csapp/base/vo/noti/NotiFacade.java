/*
 * Clears device notifications through the NotificationManager and chat notification id held by the
 * application's NotiFactory. The factory is fetched once, in the constructor.
 */
package com.zenrovel.csapp.base.vo.noti;

import android.app.NotificationManager;

import com.zenrovel.csapp.base.app.PCApplication;

public class NotiFacade {

    private NotiFactory notiFactory;
    private PCApplication pcApplication;

    public NotiFacade(PCApplication pcApplication) {
        this.pcApplication = pcApplication;
        this.notiFactory = pcApplication.getNotiFactory();
    }

    /**
     * 상담톡 알림박스 제거
     */
    public void doClearNotificationChat() {
        NotificationManager notiManager = notiFactory.getNotiManager();
        // Any exception from cancel is dropped without logging, unlike doClearNotificationAll
        // below, which prints the stack trace.
        try {notiManager.cancel(notiFactory.getNotifyIdChat());} catch (Exception e) {}
    }

    /**
     * 모든 알림을 제거한다.
     */
    public void doClearNotificationAll() {
        NotificationManager notiManager = notiFactory.getNotiManager();
        try {
            notiManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
