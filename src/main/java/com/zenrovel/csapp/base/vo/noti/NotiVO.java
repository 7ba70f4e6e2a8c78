/*
 * Holds an Android Notification together with an id drawn from CmmStringUtil.getNotificationId
 * when the object is created.
 */
package com.zenrovel.csapp.base.vo.noti;

import android.app.Notification;

import com.zenrovel.csapp.base.util.CmmStringUtil;

//Notification information VO
public class NotiVO {

    //알림 ID
    private int notiId = CmmStringUtil.getNotificationId();
    private Notification notiBody;

    public int getNotiId() {
        return notiId;
    }
    public void setNotiBody(Notification notiBody) {this.notiBody = notiBody;}
    public Notification getNotiBody() { return notiBody; }

}
