package com.zenrovel.csapp;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.app.PCLoginJob;
import com.zenrovel.csapp.base.thread.LogOnOffQueue;
import com.zenrovel.csapp.base.thread.ReceiveBillPushRunnable;
import com.zenrovel.csapp.base.thread.SendPushIdRunnable;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;
import com.zenrovel.csapp.base.vo.push.PushVO;

/**
 * Receives FCM token changes and data messages. Token handling and bill handling each run on a new
 * thread that nothing joins or tracks.
 */
public class KNEFcmListenerService extends FirebaseMessagingService {

	private PCApplication _pcApplication;
	private static final String TAG = KNEFcmListenerService.class.getSimpleName();


	/**
	 * Synchronized so concurrent callers cache the same application instance.
	 */
	public synchronized PCApplication getPcApplication() {
		if(_pcApplication == null) {
			_pcApplication = (PCApplication)getApplicationContext();
		}
		return _pcApplication;
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		PCLog.d(TAG, "onNewToken() --> token2 : " + token);
		setPushId(token);
	}




	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		PCLog.w(TAG, "From : " + remoteMessage.getFrom());
		PCLog.w(TAG, "getMessageId : " + remoteMessage.getMessageId());

		// Messages with an empty data map are only logged and produce no action.
		if(remoteMessage.getData().size() > 0) {
			PCLog.d(TAG, "Message data : " + remoteMessage.getData());
			handlePush(remoteMessage.getData().get(PushVO.GCM_KEY_MSGKIND));
    	}
	}


	private void handlePush(String pushKind) {

		PCApplication pcApplication = getPcApplication();
		// When this holds, the queue is cleared first so the only pending entry is LogOnOffVO(2).
		// A "4" bill message arriving then is not handled.
		if(PCLoginJob.needSendGoForGround(pcApplication)) { // On Mode 아닐 경우만 Background --> Foreground 로의 전환 지시 전송.
			LogOnOffQueue logOnOffQueue = pcApplication.getLogOnOffQueue();
			logOnOffQueue.clearQueue();
			logOnOffQueue.enqueue(new LogOnOffVO(LogOnOffVO.FROM_GCM));
		} else if (PushVO.GCM_MSGKIND_BILL.equals(pushKind)) { // 4 : 고지서전송
			receiveBill();
		}
	}

	private void handleNow() {
		PCLog.d(TAG, "Short lived task is done.");
	}


	private void receiveBill() {
		new Thread(new ReceiveBillPushRunnable((PCApplication) getApplicationContext())).start();
	}

	private void setPushId(String pushId) {
		PCApplication applicationContext = (PCApplication) getApplicationContext();
		// The id is stored and written to citizen info before the sender thread starts.
		applicationContext.setGcmId(pushId);
		applicationContext.getCitizenInfo().writeFCMId(applicationContext.getGcmId());
		new Thread(new SendPushIdRunnable(applicationContext)).start();
	}
}
