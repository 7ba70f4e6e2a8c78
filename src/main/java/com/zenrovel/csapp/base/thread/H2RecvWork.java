/*
 * Processes one polled batch of chats on a pool thread, passing each chat to a fresh H2ChatJob in
 * list order.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H2ChatJob;
import com.zenrovel.csapp.base.vo.chat.ChatVO;

import java.util.ArrayList;

public class H2RecvWork implements Runnable {

	private static final String TAG = H2RecvWork.class.getSimpleName();

	private PCApplication pcApplication;
	private ArrayList<ChatVO> arrChat;

	public H2RecvWork(PCApplication application, ArrayList<ChatVO> chats) {
		pcApplication = application;
		arrChat = chats;
	}

	@Override
	public void run() {
		 doWork();
	}

	private void doWork() {
		// One try wraps the whole loop, so an exception on one chat skips the rest of the batch.
		try {
			for (ChatVO chatVO : arrChat) {
				H2ChatJob job = new H2ChatJob(pcApplication);
				job.doReceiveChat(chatVO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
