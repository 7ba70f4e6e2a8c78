/*
 * Adds the unread consultation-chat total (summed over all rooms in Chats) to the unread bill
 * count from Bills and broadcasts the sum so a launcher that listens can show it on the app icon.
 */
package com.zenrovel.csapp.base.job.noti;

import android.content.Intent;

import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.base.app.PCApplication;

/**
 * 바로가기(런처 아이콘) Badge 에 읽지 않은 건수(상담톡 + 전표)를 표시한다.
 * NOTI04 통지 시 실행된다.
 */
public class NtBadgerRunnable implements Runnable {

	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	private PCApplication pcApplication;

	public NtBadgerRunnable(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
	}

	@Override
	public void run() {
		// Counts are read when run, not when built, so the badge shows the latest totals; for
		// example, 3 unread chats plus 2 unread bills sends 5.
		int badgeCount = pcApplication.getChatInfo().getNotReadCount() + pcApplication.getBillInfo().getNotReadCount();

		// 런처 Badge 변경 Broadcast
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", badgeCount);
		// The package and MainAct class name tell the launcher which icon gets the number.
		intent.putExtra("badge_count_package_name", pcApplication.getPackageName());
		intent.putExtra("badge_count_class_name", MainAct.class.getName());
		pcApplication.sendBroadcast(intent);
	}
}
