package com.zenrovel.csapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.thread.ThreadUtil;
import com.zenrovel.csapp.base.util.PCLog;

/**
 * 부팅 완료 후 BootCompliteReceiver 가 시작하는 Service.
 * 서버 재접속(relogin) thread 를 구동하고 바로 종료한다.
 */
public class BootCompliteService extends Service {

	private static final String TAG = BootCompliteService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PCLog.d(TAG, "onStartCommand start");

		// 부팅 후 relogin 수용
		new ThreadUtil((PCApplication) getApplication()).startStopBootReloginThread(true);

		stopSelf();
		return START_NOT_STICKY;
	}
}
