/*
 * Daemon consumer of the S2 chat queue: it blocks until a ChatVO arrives, sends it through
 * H2SendJob on this thread, then hands the result to H2AfterSendChatJob on a pool of 10. Sends
 * therefore go out one at a time in queue order, while the follow-up work runs in parallel.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H2AfterSendChatJob;
import com.zenrovel.csapp.base.job.http.H2SendJob;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.chat.ChatVO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H2SendThread extends BaseThread {

	private static final String TAG = H2SendThread.class.getSimpleName();

	private final int FIXED_THREAD_POOL = 10;

	private BaseQueue sendQueue; // 1:1 h2 queue
	private ExecutorService service;

	public H2SendThread(PCApplication application) {
		super(application);
		service = Executors.newFixedThreadPool(FIXED_THREAD_POOL);
		sendQueue = pcApplication.getS2ChatQueue(); // 1:1 h2 queue
		setDaemon(true);
	}

	@Override
	public void interrupt() {
		try {
			// Same rule as in the receive thread: CONNECT becomes BEFORE_CONNECT before the
			// interrupt, and other states stay as they are.
			if (pcApplication.getH2ConnectState() == PCApplication.H2CONNECT_STATE_CONNECT) {
				pcApplication.setH2ConnectState(PCApplication.H2CONNECT_STATE_BEFORE_CONNECT);
			}
		} catch (Exception e) {
		}
		super.interrupt();
	}

	@Override
	public void run() {
		ChatVO vo = null;
		boolean sendResult = false;

		try {
			while (!Thread.currentThread().isInterrupted()) {

				// Blocks while the queue is empty; an interrupt here throws InterruptedException,
				// which the outer catch turns into thread exit.
				vo = (ChatVO) sendQueue.dequeue(0);

				PCLog.w(TAG, "--------------- h2SendThread has one job chatid : " + vo.getChatId() + ", content : " + vo.getChatContent());
				try {
					sendResult = new H2SendJob(pcApplication).doSendChat(vo);
					sendAfter(vo, sendResult);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		} finally {
			PCLog.w(TAG, "--------------- h2SendThread stoped");
		}
	}

	private void sendAfter(ChatVO vo, boolean sendResult) {
		service.execute(new H2AfterSendChatJob(pcApplication, vo, sendResult));
	}
}
