package com.zenrovel.csapp.base.vo.logonoff;

import com.zenrovel.csapp.base.network.record.BaseRecord;

/**
 * Holds one login-state check: the FROM_* value that started it, the login result and the record
 * lock.
 */
public class LogOnOffVO {

	public static final int FROM_BOOT_COMPLET = 1;//부팅
	public static final int FROM_GCM = 2;//푸시
	public static final int FROM_ENTRY = 3;//정상 로그인(인증번호요청 성공)
	public static final int FROM_MAIN = 4;//메인 최종 액티비티로 돌아올때 , 또는 로그인 상태 체크를 할때 사용
	public static final int FROM_SCREEN_OFF = 5;//폰 화면이 켜졌을때 (중복 로그인 체크)
	public static final int FROM_BACKTOFORGROUND = 6;//백그라운드에서 포그라운드로 돌아왔을 때

	private BaseRecord.RecordLockVO lockVo;

	private int loginResult;
	private int actionKind;// 1: 부팅, 2:GCM 시작... 3: ?
	
	/**
	 * actionKind is set only here and never changes. The FROM_* constants are the expected values,
	 * but no range check is done.
	 */
	public LogOnOffVO(int actionType) {
		this.actionKind = actionType;
	}
	
	public int getActionKind() { return actionKind; }

	public int getLoginResult() { return loginResult; }
	public void setLoginResult(int loginResult) { this.loginResult = loginResult; }

	public void setLockVo(BaseRecord.RecordLockVO vo){this.lockVo = vo;}
	public BaseRecord.RecordLockVO getLockVo(){return lockVo;}

}
