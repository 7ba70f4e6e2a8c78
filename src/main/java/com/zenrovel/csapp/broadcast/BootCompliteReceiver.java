/*
 * Starts BootCompliteService from onReceive for every broadcast this receiver gets, after a debug
 * log. The intent's action is not checked, so the intent filter it is registered with alone
 * decides when this runs.
 */
package com.zenrovel.csapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.service.BootCompliteService;

public class BootCompliteReceiver extends BroadcastReceiver {

	private static final String TAG = BootCompliteReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PCLog.d(TAG, "boot complite .....");

    	context.startService( new Intent(context, BootCompliteService.class) );
		
	}
}
