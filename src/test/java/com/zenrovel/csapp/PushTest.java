package com.zenrovel.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uimm.UIMM002Act;
import com.zenrovel.csapp.activity.uimn.UIMN001Act;
import com.zenrovel.csapp.activity.uixx.UIXX001Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H2SendJob;
import com.zenrovel.csapp.base.vo.push.PushVO;
import com.zenrovel.csapp.service.BootCompliteService;
import com.zenrovel.csapp.stubserver.StubServer;

/**
 * 푸시, 알림, 부팅, 화면 꺼짐 (이슈 8). 푸시 서비스와 폰의 몫은 테스트가 한다: 토큰과 RemoteMessage 를
 * KNEFcmListenerService 에 건네고, 부팅/화면 방송을 보내고, 잠금·꺼진 화면을 흉내 낸다.
 * 대역 서버의 고객 000100000001 은 안 읽은 상담 메시지 1건과 기다리는 청구서 1건을 가진다.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String CA = "000100000001";

	private static void push(String k1) {
		Bundle data = new Bundle();
		data.putString(PushVO.GCM_KEY_MSGKIND, k1);
		Robolectric.buildService(KNEFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
	}

	private static Phone loggedIn() {
		Phone phone = Phone.launch();
		assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 10, 60));
		return phone;
	}

	private static List<Notification> notifications(Phone phone) {
		return shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification notificationOf(Phone phone, String text) {
		for (Notification n : notifications(phone)) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
		}
		return null;
	}

	private static int lastBadge(Phone phone) {
		int badge = -1;
		for (Intent i : shadowOf(phone.app).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i.getIntExtra("badge_count", -1);
		}
		return badge;
	}

	/**
	 * 새 토큰은 가입한 사용자의 것으로 서버에 간다. 청구서 푸시(k1 "4")는 서버의 새 청구서를 받아 청구서 수를
	 * 올리고 알림을 띄우며, 런처 뱃지는 상담과 청구서의 안 읽은 합계다. 알림을 누르면 MainAct 가 푸시를 받아
	 * 청구서 화면을 연다.
	 */
	@Test
	public void tokenAndBillPushReachTheServerAndTheNotification() {
		String userId = Phone.registered(CA);
		Phone phone = loggedIn();
		try {
			Robolectric.buildService(KNEFcmListenerService.class).create().get().onNewToken("token-8");
			assertTrue(phone.runUntil(() -> "token-8".equals(StubServer.start().pushIdOf(userId)), 30));
			assertEquals("token-8", phone.app.getCitizenInfo().readFCMId());

			// 로그인이 기다리던 청구서 1건을 받았다: 상담 1 + 청구서 1
			assertTrue(phone.runUntil(() -> lastBadge(phone) == 2, 30));
			StubServer.start().issueBill(userId, "2월 요금 청구서가 도착했습니다.");
			push("4");
			assertTrue(phone.runUntil(() -> notificationOf(phone, "2월 요금 청구서가 도착했습니다.") != null, 30));
			assertEquals(2, phone.app.getBillInfo().getNotReadCount());
			assertTrue(phone.runUntil(() -> lastBadge(phone) == 3, 30));

			Intent tap = shadowOf(notificationOf(phone, "2월 요금 청구서가 도착했습니다.").contentIntent).getSavedIntent();
			assertEquals(MainAct.class.getName(), tap.getComponent().getClassName());
			PushVO sent = (PushVO) tap.getSerializableExtra(PushVO.PUSH_KEY);
			assertEquals("4", sent.getPushKind());
			assertEquals("2월 요금 청구서가 도착했습니다.", sent.getPushMessage());
			phone.open(tap);
			assertNotNull(phone.runUntilScreen(UIMN001Act.class, 30));
		} finally {
			phone.close();
		}
	}

	/**
	 * 잠긴 화면: 방 밖에서 받은 상담 메시지는 팝업에 lb029 와 안 읽은 수를 보이고 보기는 상담 목록으로.
	 * 꺼진 화면: 청구서 푸시는 화면을 깨우고 팝업에 청구서 문구를 보이며 보기는 청구서 화면으로.
	 */
	@Test
	public void popupOnLockedOrDarkScreenRoutesByKind() {
		String userId = Phone.registered(CA);
		HashMap<String, String> request = new HashMap<>();
		request.put("CHATSUBJECT", "요금 문의");
		request.put("CHATCLASSACD", "A10");
		request.put("CHATCLASSBCD", "B11");
		// 상담 요청 화면(이슈 7)이 하는 요청으로 진행 중인 방을 하나 연다
		String room = new H2SendJob((PCApplication) RuntimeEnvironment.getApplication()).doRequestChatRoom(request).get("CHATCOUNSELID");
		Phone p = loggedIn();
		try {
			KeyguardManager keyguard = (KeyguardManager) p.app.getSystemService(Context.KEYGUARD_SERVICE);
			shadowOf(keyguard).setinRestrictedInputMode(true);
			StubServer.start().counsellorSays(room, "상담사입니다.");
			UIXX001Act popup = p.runUntilScreen(UIXX001Act.class, 30);
			assertNotNull(popup);
			String chatLine = p.app.getString(R.string.lb029) + " [2]";
			assertTrue(p.runUntil(() -> chatLine.equals(text(popup)), 10));
			assertNotNull(notificationOf(p, "상담사입니다."));
			popup.findViewById(R.id.btView).performClick();
			assertNotNull(p.runUntilScreen(UIMM002Act.class, 30));

			shadowOf(keyguard).setinRestrictedInputMode(false);
			shadowOf((PowerManager) p.app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
			StubServer.start().issueBill(userId, "3월 요금 청구서");
			push("4");
			UIXX001Act billPopup = p.runUntilScreen(UIXX001Act.class, 30);
			assertNotNull(billPopup);
			assertTrue(p.runUntil(() -> "3월 요금 청구서".equals(text(billPopup)), 10));
			assertNotNull(ShadowPowerManager.getLatestWakeLock());
			billPopup.findViewById(R.id.btView).performClick();
			assertNotNull(p.runUntilScreen(UIMN001Act.class, 30));
		} finally {
			p.close();
		}
	}

	private static String text(Activity popup) {
		return String.valueOf(((TextView) popup.findViewById(R.id.tvContent)).getText());
	}

	/** 부팅 방송은 가입한 고객을 로그인시키고(상태 10), 다시 로그인하는 스레드는 끝난다. */
	@Test
	public void bootLogsRegisteredCustomerIn() {
		Phone.registered(CA);
		Phone phone = new Phone();
		try {
			phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			Intent[] started = new Intent[1];
			assertTrue(phone.runUntil(() -> (started[0] = shadowOf(phone.app).getNextStartedService()) != null, 10));
			Robolectric.buildService(BootCompliteService.class, started[0]).create().startCommand(0, 1);
			assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 10, 60));
			assertTrue(phone.runUntil(() -> !phone.app.getBootReloginThread().isAlive(), 15));
		} finally {
			phone.close();
		}
	}

	/**
	 * 화면이 꺼지면 로그인한 앱은 메인을 뒤로 보내고 상태 12. 그때 온 푸시는 앱을 앞으로 불러(10) 새 청구서를 받는다.
	 * 다시 꺼진 뒤 MainAct 로 돌아오면 그 로그인이 10 으로 되돌린다.
	 */
	@Test
	public void screenOffSendsAppToBackgroundAndPushOrMainBringsItBack() {
		String userId = Phone.registered(CA);
		Phone phone = loggedIn();
		try {
			Activity main = phone.current();
			phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 12, 30));
			assertTrue(phone.runUntil(() -> shadowOf(main).isTaskMovedToBack(), 10));

			StubServer.start().issueBill(userId, "4월 요금 청구서");
			push("4");
			assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 10, 60));
			assertTrue(phone.runUntil(() -> notificationOf(phone, "4월 요금 청구서") != null, 30));

			phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 12, 30));
			Instrumentation host = InstrumentationRegistry.getInstrumentation();
			host.callActivityOnPause(main);
			host.callActivityOnStop(main);
			host.callActivityOnRestart(main);
			host.callActivityOnStart(main);
			host.callActivityOnResume(main);
			assertTrue(phone.runUntil(() -> phone.app.getH2ConnectState() == 10, 60));
		} finally {
			phone.close();
		}
	}
}
