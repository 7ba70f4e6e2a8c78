package com.zenrovel.csapp.base.vo.base;

import com.zenrovel.csapp.base.app.PCApplication;

/**
 * <pre>
 * BaseInfos
 * PCApplication이 가지는 정보 객체(본인, 뿌디 리스트, 방 리스트, 과금정보 등)의 상위 클래스
 * </pre>
 */
public class BaseInfos {

	protected PCApplication pcApplication;

	public BaseInfos(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
	}

	/** 가지고 있는 정보를 지운다. 하위 클래스가 자기 정보를 지우도록 override 한다. */
	public void doClear() {
	}
}
