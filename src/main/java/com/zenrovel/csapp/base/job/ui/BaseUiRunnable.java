package com.zenrovel.csapp.base.job.ui;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * UINotiCenter 의 Default Handler(UI Thread) 에서 실행되는 Runnable 의 기본 클래스
 */
public abstract class BaseUiRunnable implements Runnable {

	protected PCApplication pcApplication;

	public BaseUiRunnable(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
	}
}
