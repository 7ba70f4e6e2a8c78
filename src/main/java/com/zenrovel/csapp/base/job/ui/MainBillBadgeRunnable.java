package com.zenrovel.csapp.base.job.ui;

import android.widget.TextView;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * 메인 화면의 전표 뱃지 (읽지 않은 전표 건수)
 * NOTI06 통지 시 실행된다.
 */
public class MainBillBadgeRunnable extends BaseUiRunnable {

	private TextView tvmainbillbadge;

	public MainBillBadgeRunnable(PCApplication pcApplication, TextView tvmainbillbadge) {
		super(pcApplication);
		this.tvmainbillbadge = tvmainbillbadge;
	}

	@Override
	public void run() {
		showBadge(tvmainbillbadge, pcApplication.getBillInfo().getNotReadCount());
	}
}
