package com.zenrovel.csapp.base.job.record;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;

/**
 * login/logout job의 상위 클래스.
 * pcApplication과 citizenInfo는 BaseHttpJob이 가진다.
 */
public class BaseRecordJob extends BaseHttpJob {

	public BaseRecordJob(PCApplication pcApplication) {
		super(pcApplication);
	}
}
