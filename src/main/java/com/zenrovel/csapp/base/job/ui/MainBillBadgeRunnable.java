package com.zenrovel.csapp.base.job.ui;

import android.view.View;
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
		int notReadCount = pcApplication.getBillInfo().getNotReadCount();
		// 99 초과는 "99+", 0 이면 숨김 (ChatMstAdapter 와 같은 표시)
		if (notReadCount > 0) {
			tvmainbillbadge.setVisibility(View.VISIBLE);
			tvmainbillbadge.setText(notReadCount > 99 ? "99+" : "" + notReadCount);
		} else {
			tvmainbillbadge.setVisibility(View.INVISIBLE);
		}
	}
}
