package com.zenrovel.csapp.base.job.ui;

import android.widget.TextView;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * 메인 화면과 슬라이드 메뉴의 상담톡 뱃지 (읽지 않은 상담톡 전체 건수)
 * NOTI04 통지 시 실행된다.
 */
public class MainChatBadgeRunnable extends BaseUiRunnable {

	private TextView tvmainchatbadge;
	private TextView tvsliderchatbadge;

	public MainChatBadgeRunnable(PCApplication pcApplication, TextView tvmainchatbadge, TextView tvsliderchatbadge) {
		super(pcApplication);
		this.tvmainchatbadge = tvmainchatbadge;
		this.tvsliderchatbadge = tvsliderchatbadge;
	}

	@Override
	public void run() {
		int notReadCount = pcApplication.getChatInfo().getNotReadCount();
		showBadge(tvmainchatbadge, notReadCount);
		showBadge(tvsliderchatbadge, notReadCount);
	}
}
