package com.zenrovel.csapp.base.job.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uixx.UIXX001Act;
import com.zenrovel.csapp.activity.uixx.UIXX002Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.noti.NotiFactory;
import com.zenrovel.csapp.base.vo.noti.NotiVO;
import com.zenrovel.csapp.base.vo.push.PushVO;

/**
 * 푸시(상담톡, 전표) 알림 처리. NotiFactory.pushNotification 에서 Default Handler 로 post 된다.
 * <pre>
 * GCMPOPUP_KIND_POP      (0) : 화면 Off 또는 잠금 상태 - 알림 + 잠금화면 위 팝업(UIXX001Act),
 *                              화면 Off 이면 화면을 깨운다(UIXX002Act)
 * GCMPOPUP_KIND_POP_NOTI (2) : 잠금 해제 상태 - Heads Up 알림만
 * </pre>
 */
public class NtGcmPushRunnable implements Runnable {

	private static final String TAG = NtGcmPushRunnable.class.getSimpleName();

	private static final String CHANNEL_ID = "csapp_push";
	private static final String CHANNEL_NAME = "푸시 알림";

	private PCApplication pcApplication;
	private PushVO pushVo;
	private int popupKind;
	private boolean screenOff;

	public NtGcmPushRunnable(PCApplication pcApplication, PushVO pushVo, int popupKind, boolean screenOff) {
		this.pcApplication = pcApplication;
		this.pushVo = pushVo;
		this.popupKind = popupKind;
		this.screenOff = screenOff;
	}

	@Override
	public void run() {
		PCLog.d(TAG, "run start kind : " + pushVo.getPushKind() + ", popupKind : " + popupKind + ", screenOff : " + screenOff);

		doNotification();

		// 화면 Off 또는 잠금 상태 : 잠금화면 위에 푸시 확인 팝업
		if (popupKind == PCConstans.GCMPOPUP_KIND_POP) {
			doPopup();
		}
	}

	/**
	 * 단말 알림박스 등록
	 */
	private void doNotification() {
		Context context = pcApplication.getApplicationContext();
		NotiFactory notiFactory = pcApplication.getNotiFactory();
		NotificationManager notiManager = notiFactory.getNotiManager();

		createChannel(notiManager);

		// 상담톡은 방이 열릴 때 NotiFacade.doClearNotificationChat 으로 지워지는 고정 ID 를 쓴다.
		int notiId;
		NotiVO notiVO = null;
		if (PushVO.GCM_MSGKIND_CHAT.equals(pushVo.getPushKind())) {
			notiId = notiFactory.getNotifyIdChat();
		} else {
			notiVO = new NotiVO();
			notiId = notiVO.getNotiId();
		}
		pushVo.setAlramId(notiId);

		// 알림 선택시 메인 화면으로 푸시 정보를 넘긴다.
		Intent intent = new Intent(context, MainAct.class);
		intent.putExtra(PushVO.PUSH_KEY, pushVo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notiFactory.getRequestId(), intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.notibar_chat)
				.setLargeIcon(PushVO.getNotificationIconChat(context))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(pushVo.getPushMessage())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				// Heads Up
				.setPriority(NotificationCompat.PRIORITY_HIGH);
		Notification notification = builder.build();

		if (notiVO != null) {
			notiVO.setNotiBody(notification);
			notiFactory.addNoti(notiVO);
		}

		notiManager.notify(notiId, notification);
	}

	/**
	 * 알림 채널 생성 (Android 8.0 이상). 이미 있는 채널은 그대로 둔다.
	 * 소리와 진동은 푸시를 보내는 쪽(NotiFactory.beepChatPlay, doVibrator)에서 이미 처리하므로 채널에는 두지 않는다.
	 */
	private static void createChannel(NotificationManager notiManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, null);
			channel.enableVibration(false);
			notiManager.createNotificationChannel(channel);
		}
	}

	/**
	 * 잠금화면 위 푸시 확인 팝업. 화면이 꺼져 있으면 화면을 깨운다.
	 */
	private void doPopup() {
		Context context = pcApplication.getApplicationContext();

		// 이전 팝업이 남아 있으면 닫는다.
		pcApplication.getUiInfo().finishNotiPopAct();

		Intent popIntent = new Intent(context, UIXX001Act.class);
		popIntent.putExtra(PushVO.PUSH_KEY, pushVo);
		popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(popIntent);

		if (screenOff) {
			CmmAndUtil.wakeLock(context);
			Intent wakeIntent = new Intent(context, UIXX002Act.class);
			wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(wakeIntent);
			// ON_AFTER_RELEASE : 해제 후에도 화면은 잠시 켜진 상태로 남는다.
			CmmAndUtil.releaseWakeLock();
		}
	}
}
