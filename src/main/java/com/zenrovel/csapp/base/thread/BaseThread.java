/*
 * Base for the app's worker threads; it keeps the PCApplication they read state and queues from.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;

public class BaseThread extends Thread {
	protected PCApplication pcApplication;

	public BaseThread(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
	}
}
