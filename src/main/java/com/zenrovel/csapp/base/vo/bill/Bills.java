package com.zenrovel.csapp.base.vo.bill;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.base.BaseInfos;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;

/**
 * <pre>
 * Bills
 * 과금정보 : 읽지 않은 전표 수
 * 수가 바뀌면 NOTI06(전표 변화)과 NOTI04(바로가기 Badge 변화)를 notiCenter에 통지한다.
 * </pre>
 */
public class Bills extends BaseInfos {

	private int notReadCount;		// 읽지 않은 전표 수

	/** notiCenter는 이 생성자 뒤에 만들어지므로 통지할 때 찾는다. */
	public Bills(PCApplication pcApplication) {
		super(pcApplication);
	}

	/** 로그아웃 : 읽지 않은 수를 0으로 */
	public void doClearForLogout() {
		changeNotReadCount(0);
	}

	/** 읽지 않은 전표 수를 notReadCount로 바꾼다. (서버의 전표 리스트 건수) */
	public void changeNotReadCount(int notReadCount) {
		synchronized (this) {
			this.notReadCount = notReadCount;
		}
		postNotification();
	}

	/** 읽지 않은 전표 수에 changeCount를 더한다. (+1 새 전표, -1 읽음) */
	public void updateNotReadCount(int changeCount) {
		synchronized (this) {
			this.notReadCount = this.notReadCount + changeCount;
		}
		postNotification();
	}

	public synchronized int getNotReadCount() {
		return notReadCount;
	}

	private void postNotification() {
		UINotiCenter notiCenter = pcApplication.getNotiCenter();
		if (notiCenter != null) {
			notiCenter.postNotificationId(UINotiCenter.NOTI_BILL_STATE_CHANGE);
			notiCenter.postNotificationId(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
		}
	}
}
