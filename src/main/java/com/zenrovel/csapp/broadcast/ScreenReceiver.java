/*
 * Reacts to screen on/off broadcasts. On screen off, once boot has completed and
 * PCLoginJob.needSendGoBackGround agrees, it posts a MainGoBackRunnable to the notification
 * center's default handler and resets the log-on/off queue to a screen-off record. Screen on is
 * only logged.
 */
package com.zenrovel.csapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.app.PCLoginJob;
import com.zenrovel.csapp.base.job.ui.MainGoBackRunnable;
import com.zenrovel.csapp.base.thread.LogOnOffQueue;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;

public class ScreenReceiver extends BroadcastReceiver {
	
	/**
	 * Set on the first onReceive from the application context, which must be a PCApplication or
	 * the cast throws ClassCastException.
	 */
	private PCApplication pcApplication;
	private static final String TAG = ScreenReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		if ( pcApplication == null ) {
			pcApplication = (PCApplication) context.getApplicationContext();
		}
		
        if( intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	
        	if ( pcApplication.getBootCompleteSuccess() ) {
	        	if ( PCLoginJob.needSendGoBackGround( pcApplication ) ) {
	        		PCLog.d(TAG, "ScreenReceiver : screen off .... so need send back ground ");
	        		doSendBackGround();
	        	}
        	}

        	PCLog.d(TAG, "screenOn : off ");
    		
        } else if ( intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

        	
        	PCLog.d(TAG, "screenOn : on ");
        }
	}
	
	private void doSendBackGround() {
    	
		pcApplication.getNotiCenter().getDefaultHandler().post(new MainGoBackRunnable(pcApplication));
		
		LogOnOffQueue logOnOffQueue = pcApplication.getLogOnOffQueue();
		
		// Clearing first drops any pending entries, so the screen-off record is queued without
		// older ones ahead of it.
		logOnOffQueue.clearQueue();
		// 5: went to background
		logOnOffQueue.enqueue( new LogOnOffVO(LogOnOffVO.FROM_SCREEN_OFF) );
	}

}
