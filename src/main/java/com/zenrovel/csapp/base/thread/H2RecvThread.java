/*
 * Daemon poller that, every 3 seconds while the app is usable and a chat is ongoing, asks
 * H2PoolingJob for new chats. It hands each non-empty batch to a pool of 10 threads as an
 * H2RecvWork, so handling a batch does not delay the next poll. The Chats object is fetched once,
 * before the loop.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H2PoolingJob;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H2RecvThread extends BaseThread {
	private static final String TAG = H2RecvThread.class.getSimpleName();
	private ExecutorService service;

	public H2RecvThread(PCApplication application) {
		super(application);
		service = Executors.newFixedThreadPool(10);
		setDaemon(true);
	}

	@Override
	public void interrupt() {

		try {
			// Before interrupting, the connect state drops from CONNECT to BEFORE_CONNECT; other
			// states are left alone, and a failure there does not stop the interrupt.
			if (pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_CONNECT) {
				pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_BEFORE_CONNECT);
			}
		} catch (Exception e) {
		}
		super.interrupt();
	}

	@Override
	public void run() {

		Chats chat = pcApplication.getChatInfo();
		H2PoolingJob h2job = new H2PoolingJob(pcApplication);

		try {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (chat.getCanUseApp() && chat.hasOnGoingChatMst() == true) {
						ArrayList<ChatVO> arrChat = h2job.doRequestNewChat();
						if (arrChat != null && arrChat.size() > 0) {
							PCLog.w(TAG, "--------------- h2RecvThread has new chat count : " + arrChat.size());

							 service.execute(new H2RecvWork(pcApplication, arrChat));
						}
					}
				} catch (Exception e) {
					// An error in one poll is logged and the loop continues; only an interrupt
					// ends it, either at the loop check or by breaking out of the sleep.
					e.printStackTrace();
				}
				Thread.sleep(3 * 1000); // 3 sec
			}
		} catch (Exception e) {
			e.printStackTrace();
			PCLog.e(TAG, "Exception occured....");
		} finally {
			PCLog.w(TAG, "--------------- h2RecvThread stoped");
		}
	}
}
