package com.zenrovel.csapp.base.job.ui;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * 화면이 꺼지면 메인 화면의 태스크를 백그라운드로 보낸다. (ScreenReceiver)
 */
public class MainGoBackRunnable extends BaseUiRunnable {

	public MainGoBackRunnable(PCApplication pcApplication) {
		super(pcApplication);
	}

	@Override
	public void run() {
		pcApplication.getUiInfo().mainActMoveToBackStack();
	}
}
