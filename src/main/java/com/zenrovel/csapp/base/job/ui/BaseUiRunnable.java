package com.zenrovel.csapp.base.job.ui;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * UINotiCenter 의 Default Handler(UI Thread) 에서 실행되는 Runnable 의 기본 클래스
 */
public abstract class BaseUiRunnable implements Runnable {

	protected PCApplication pcApplication;

	public BaseUiRunnable(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
	}

	// 뱃지 : 99 초과는 "99+", 0 이면 숨김 (ChatMstAdapter 와 같은 표시)
	protected void showBadge(TextView tvBadge, int count) {
		if (count > 0) {
			tvBadge.setVisibility(View.VISIBLE);
			tvBadge.setText(count > 99 ? "99+" : "" + count);
		} else {
			tvBadge.setVisibility(View.INVISIBLE);
		}
	}
}
