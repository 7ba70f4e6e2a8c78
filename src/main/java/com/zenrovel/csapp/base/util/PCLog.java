/*
 * Wraps android Log. Info messages are always written. Debug, warning and error output appears
 * only when the "pc.loglevel" resource equals the development level.
 */
package com.zenrovel.csapp.base.util;

import android.util.Log;

/**
 * 로그 출력.
 */
public class PCLog {		
	/**
	 * Read once when the class loads, so a later change to the resource has no effect.
	 */
	private final static boolean isPrintLog = (CmmResource.getInteger("pc.loglevel") == PCConstans.PC_LOGLEVEL_DEV);
	
	private final static int WRITESIZE = 2048;
	
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
	
	public static void d(String tag, String msg) {
		if (isPrintLog) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * 긴 문자열을 200자 단위로 나누어 출력한다.
	 * 
	 * @param tag String
	 * @param msg String
	 */
	public static void dLongText(String tag, String msg) {
		if (isPrintLog) {
			int cnt = 200;
			int strLength = msg.length();
			int index = 0;
			// For 450 chars, end is 3, giving chunks 0–200, 200–400 and 400–450.
			int end = (strLength / cnt) + 1;
			for (int i=0;i < end; i++) {
				if ((index + cnt) > strLength) {
					Log.d(tag, msg.substring(index, strLength));
				} else {
					Log.d(tag, msg.substring(index, (index + cnt)));
					index += cnt;
				}
			}
		}
	}
	
	public static void w(String tag, String msg) {
		if (isPrintLog) {
			// Only one split is made, so the second part can still exceed WRITESIZE.
			if (msg.length() > WRITESIZE) {
				Log.w(tag, msg.substring(0, WRITESIZE));
				Log.w(tag, msg.substring(WRITESIZE));
			} else {			
				Log.w(tag, msg);
			}
		}
	}
	
	public static void e(String tag, String msg) {
		if (isPrintLog) {
			Log.e(tag, msg);
		}
	}
}
