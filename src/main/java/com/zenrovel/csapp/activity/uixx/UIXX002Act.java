/*
 * Wakes the screen and shows over the lock screen. After a one-second delay it finishes itself,
 * first moving the main activity to the back when the app is not reported as in the foreground. It
 * sets no layout and takes no user input.
 */
package com.zenrovel.csapp.activity.uixx;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.base.util.PCLog;

/**
 * 화면을 깨운 뒤 1초 후 종료하는 Activity
 *
 */
public class UIXX002Act extends BaseActivity {

	private static final String TAG = UIXX002Act.class.getSimpleName();

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PCLog.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


		// The Handler is created in onCreate on the main thread, so FinishRunnable runs on that
		// thread 1000 ms later.
		new Handler().postDelayed(new FinishRunnable(), 1000);
		
	}

	@Override
	protected void onResume() {
		PCLog.d(TAG, "onResume start");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PCLog.d(TAG, "onDestroy start");

		super.onDestroy();
	}
	
	private class FinishRunnable implements Runnable {

		@Override
		public void run() {
			if( !pcApplication.getCitizenInfo().readAppisForground() ) {
				pcApplication.getUiInfo().mainActMoveToBackStack();
			}
			finish();
			
		}
	}

}
