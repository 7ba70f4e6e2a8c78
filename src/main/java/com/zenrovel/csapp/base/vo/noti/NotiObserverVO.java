/*
 * Pairs a Runnable with the name of the class that registered it and a notification id string, so
 * the runnable can be posted to a Handler when that id is announced. Two entries count as the same
 * when the runnable's simple class name, the registering class name and the id all match; equals
 * is not overridden.
 */
package com.zenrovel.csapp.base.vo.noti;

import android.os.Handler;

//Noti Runnable
public class NotiObserverVO {

    private final static String TAG = "NotiObserverVO";
    //노티를 호출한 주체 클래스 이름
    private String refClassName;
    private String notificationId;
    private Runnable notificationRunnable;

    public NotiObserverVO(String refClassName, String notificationId, Runnable notificationRunnable) {
        this.refClassName = refClassName;
        this.notificationId = notificationId;
        this.notificationRunnable = notificationRunnable;
    }

    public String getRefClassName() {
        return refClassName;
    }

    public String getNotificationId() {
        return notificationId;
    }

    /**
     * Simple names drop the package, so runnable classes with the same simple name in different
     * packages compare as one, and every anonymous runnable reports the same simple name.
     */
    public String getRunnableSimpleClassName() {
        return notificationRunnable.getClass().getSimpleName();
    }

    /**
     * Only queues the runnable on the handler's thread; it runs later, not during this call.
     */
    public void notify(Handler handler) {
        handler.post(notificationRunnable);
    }

    public boolean isSameNotification(NotiObserverVO vo) {
        boolean ret = false;
        if (this.getRunnableSimpleClassName().equals(vo.getRunnableSimpleClassName()) &&
                this.isSameRefClassName(vo.getRefClassName()) &&
                this.isSameNotificationId(vo.getNotificationId())) {
            ret = true;
        }

        return ret;
    }

    public boolean isSameRefClassName(String className) {
        boolean ret = false;
        // A null argument yields false, but a null refClassName stored in this object throws
        // NullPointerException here.
        if (this.refClassName.equals(className)) {
            ret = true;
        }
        return ret;
    }

    public boolean isSameNotificationId(String notificationId) {
        boolean ret = false;
        if (this.notificationId.equals(notificationId)) {
            ret = true;
        }
        return ret;
    }

}
