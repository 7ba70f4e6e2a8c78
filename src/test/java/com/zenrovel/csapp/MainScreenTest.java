/*
 * Checks a registered customer's start-up, main-screen badges, pages opened from buttons and the
 * slide menu, HTTP failure codes, logout, expired or terms-pending states, first-run offers with a
 * bill notification, and a complaint-page upload, all against StubServer. Each test first calls
 * Phone.registered and, if it launches a Phone, closes it in finally. Static helpers wait for
 * MainAct's main layout or a UIMN001Act screen and read the WebView's last loaded URL. Several
 * tests call StubServer.start() again partway through and use its result to read or change server
 * state.
 */
package com.zenrovel.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uimm.UIMM001Act;
import com.zenrovel.csapp.activity.uimn.UIMN001Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H1LoginJob;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.stubserver.StubServer;

/** 가입한 고객의 로그인, 메인 화면, 웹 화면, 청구서와 로그아웃 (대역 서버 상대). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Customer number that every test registers.
	 */
	static final String CA = "000100000001";
	/**
	 * Address prefix that every expected page URL starts with.
	 */
	static final String PAGES = "https://www.cs-portal.example/";

	/**
	 * Waits for MainAct, then for llMain to become visible, with a limit of 60.
	 */
	static MainAct main(Phone phone) {
		MainAct main = phone.runUntilScreen(MainAct.class, 30);
		assertNotNull(main);
		assertTrue(phone.runUntil(() -> main.findViewById(R.id.llMain).getVisibility() == View.VISIBLE, 60));
		return main;
	}

	static UIMN001Act page(Phone phone) {
		UIMN001Act page = phone.runUntilScreen(UIMN001Act.class, 30);
		assertNotNull(page);
		return page;
	}

	static String url(UIMN001Act page) {
		// Last URL the WebView loaded; this includes javascript: URLs, which the upload test
		// relies on.
		return shadowOf((WebView) page.findViewById(R.id.wvMain)).getLastLoadedUrl();
	}

	static String text(View v) {
		// A hidden badge reads as "", so it never equals a count.
		return v.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) v).getText()) : "";
	}

	static void ok() {
		// Presses the positive button of the most recent dialog; throws if none was shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void registeredStartShowsMainWithUnreadCounts() {
		String userId = Phone.registered(CA);
		StubServer server = StubServer.start();
		int unread = 0;
		for (String room : server.roomsOf(userId)) {
			for (Map<String, String> m : server.messagesOf(room)) if ("N".equals(m.get("READYN"))) unread++;
		}
		String chats = "" + unread, bills = "" + server.billsOf(userId).size();
		assertTrue(unread > 0 && !bills.equals("0"));
		Phone phone = Phone.launch();
		try {
			MainAct main = main(phone);
			assertEquals(10, phone.app.getH2ConnectState());
			// The main bill badge must match the bill count, and both chat badges must match the
			// unread count.
			assertTrue(phone.runUntil(() -> text(main.findViewById(R.id.tvmainbillbadge)).equals(bills)
					&& text(main.findViewById(R.id.tvmainchatbadge)).equals(chats) && text(main.findViewById(R.id.tvsliderchatbadge)).equals(chats), 10));
		} finally {
			phone.close();
		}
	}

	/**
	 * 메인 버튼과 슬라이드 메뉴 3단계 버튼이 서버가 준 화면을 연다. 화면 안의 링크는 웹 서버의 것만 그 자리에서
	 * 열고 다른 사이트는 브라우저로 열며, 딥 링크의 주소는 디코딩한 그대로 getCrosscert 에 건넨다.
	 */
	@Test
	public void buttonsOpenPagesFromServer() {
		String userId = Phone.registered(CA);
		Phone phone = Phone.launch();
		try {
			MainAct main = main(phone);
			main.findViewById(R.id.ib120).performClick();
			UIMN001Act page = page(phone);
			assertEquals("요금 조회", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
			// Page URLs carry UC = customer number, PARM01 = 81 and TACUSTID = user id.
			assertEquals(PAGES + "kcf040a.do?UC=" + CA + "&PARM01=81&TACUSTID=" + userId, url(page));
			WebView wv = page.findViewById(R.id.wvMain);
			WebViewClient client = shadowOf(wv).getWebViewClient();
			// A link within the same site returns false, so the WebView loads it and the last URL
			// changes.
			assertFalse(client.shouldOverrideUrlLoading(wv, PAGES + "kcf041a.do"));
			assertEquals(PAGES + "kcf041a.do", url(page));
			// A link to another site returns true, so the WebView stays put and a view intent goes
			// to the browser.
			assertTrue(client.shouldOverrideUrlLoading(wv, "https://www.other.example/"));
			assertEquals(PAGES + "kcf041a.do", url(page));
			assertEquals("https://www.other.example/", shadowOf(phone.app).getNextStartedActivity().getDataString());
			InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cs-portal.example/cert?name=O%27Neil%20Kim")));
			// The query is percent-decoded, and the apostrophe is escaped with a backslash so it
			// cannot end the single-quoted JavaScript string.
			assertEquals("getCrosscert('https://www.cs-portal.example/cert?name=O\\'Neil Kim')", shadowOf(wv).getLastEvaluatedJavascript());
			page.findViewById(R.id.btBack).performClick();
			main(phone);

			main.findViewById(R.id.ibMainTopMenu).performClick();
			assertTrue(main.findViewById(R.id.llSlidingMenu).isShown());
			// 요금 > 납부 > 납부 내역 (slider-menu.tsv)
			ViewGroup second = (ViewGroup) ((ViewGroup) main.findViewById(R.id.llSlidingMenu2Level)).getChildAt(0);
			((ViewGroup) second.getChildAt(4)).getChildAt(0).performClick();
			page = page(phone);
			assertEquals(PAGES + "kcf050a.do?UC=" + CA + "&PARM01=81&TACUSTID=" + userId, url(page));
		} finally {
			phone.close();
		}
	}

	/** 새 버전의 메뉴와 상담 유형에 서버가 오류(99)로 답하면 그 답을 남기지 않고, 다음 시작에 다시 받는다. */
	@Test
	public void menusRefusedUnderNewVersionAreFetchedAgain() {
		Phone.registered(CA);
		StubServer server = StubServer.start();
		// Both list requests fail with 99 on the first launch.
		String[] lists = { "requestSliderMenuList.do", "requestCounselTypeList.do" };
		for (String list : lists) server.setFailure(list, "99");
		Phone phone = Phone.launch();
		try {
			main(phone);
		} finally {
			phone.close();
		}
		// The refused menu was not kept.
		assertTrue(phone.app.getUiInfo().getSlidermenulist().isEmpty());
		// Passing null lifts the failure, so the second launch gets real answers and fetches both
		// lists again.
		for (String list : lists) server.setFailure(list, null);
		Phone again = Phone.launch();
		try {
			main(again);
			assertFalse(again.app.getUiInfo().getSlidermenulist().isEmpty());
			assertFalse(again.app.getUiInfo().getCounselTypelist().isEmpty());
		} finally {
			again.close();
		}
	}

	/** 서버의 401 은 NO_AUTH, 본문이 도중에 끊긴 200 은 ERROR 다. */
	@Test
	public void unauthorizedOrCutReplyIsNotOk() {
		Phone.registered(CA);
		// Calls the job directly; requestHttpWithUrl returns a map whose CODE holds the result
		// constant as a string.
		H1LoginJob job = new H1LoginJob((PCApplication) RuntimeEnvironment.getApplication());
		// Each StubServer.start() here is followed by a new failure setting for
		// requestBoardList.do: first 401, then a cut-off body.
		StubServer.start().setFailure("requestBoardList.do", "401");
		assertEquals("" + BaseHttpJob.HTTPRESULT_NO_AUTH, job.requestHttpWithUrl("requestBoardList.do").get("CODE"));
		StubServer.start().setFailure("requestBoardList.do", "cut");
		assertEquals("" + BaseHttpJob.HTTPRESULT_ERROR, job.requestHttpWithUrl("requestBoardList.do").get("CODE"));
	}

	@Test
	public void logoutForgetsCustomerAndOpensRegistration() {
		String userId = Phone.registered(CA);
		Phone phone = Phone.launch();
		try {
			MainAct main = main(phone);
			main.findViewById(R.id.ibLogout).performClick();
			// Logout first asks lb249 and acts only after the positive button.
			assertEquals(phone.app.getString(R.string.lb249), Phone.lastDialogMessage());
			ok();
			assertNotNull(phone.runUntilScreen(UIMM001Act.class, 30));
			assertFalse(phone.app.getCitizenInfo().hasValidCitizenInfo());
			assertEquals(-1, phone.app.getH2ConnectState());
			// The server's user record shows LOGGEDIN N after logout.
			assertEquals("N", StubServer.start().user(userId).get("LOGGEDIN"));
		} finally {
			phone.close();
		}
	}

	/** RFC "E": lb244 과 만료 표시, "L": lb251; 확인은 로그아웃 후 가입 화면으로 간다. */
	@Test
	public void expiredOrTermsPendingCustomerIsLoggedOut() {
		String[] states = { "E", "L" };
		int[] messages = { R.string.lb244, R.string.lb251 };
		// Runs both states in turn, registering the customer again before each launch.
		for (int i = 0; i < states.length; i++) {
			String state = states[i];
			Phone.registered(CA);
			StubServer.start().setCustomerState(CA, state);
			Phone phone = Phone.launch();
			try {
				String message = phone.app.getString(messages[i]);
				// The state letter is the assertion message, so a failure shows which state broke.
				assertTrue(state, phone.runUntil(() -> message.equals(Phone.lastDialogMessage()), 30));
				// The expired flag is set only for state E.
				assertEquals(state.equals("E"), phone.app.getCitizenInfo().readCanoExfiredYN());
				assertTrue(phone.app.getH2ConnectState() != 10);
				ok();
				assertNotNull(phone.runUntilScreen(UIMM001Act.class, 30));
				assertFalse(phone.app.getCitizenInfo().hasValidCitizenInfo());
			} finally {
				phone.close();
			}
		}
	}
	/** ib101 은 TACUSTID 를 붙인 청구서 화면을 열고, 화면의 updateBillCount 가 뱃지를 줄인다. */
	@Test
	public void billPageLowersBillBadge() {
		String userId = Phone.registered(CA);
		Phone phone = Phone.launch();
		try {
			MainAct main = main(phone);
			View badge = main.findViewById(R.id.tvmainbillbadge);
			// The badge starts at 1.
			assertTrue(phone.runUntil(() -> text(badge).equals("1"), 10));
			main.findViewById(R.id.ib101).performClick();
			UIMN001Act page = page(phone);
			assertTrue(url(page).startsWith(PAGES + "kcf010a.do?UC=" + CA + "&PARM01=81&TACUSTID=" + userId));
			// The URL must also end with TACUSTID, so nothing is appended after it.
			assertTrue(url(page).endsWith("&TACUSTID=" + userId));
			// The page's JavaScript bridge is registered under the name kneApp.
			Object bridge = shadowOf((WebView) page.findViewById(R.id.wvMain)).getJavascriptInterface("kneApp");
			((UIMN001Act.AndroidBridge) bridge).updateBillCount();
			page.findViewById(R.id.btBack).performClick();
			main(phone);
			// After updateBillCount and a return to main, the badge is hidden, as it is at a count
			// of 0.
			assertTrue(phone.runUntil(() -> badge.getVisibility() != View.VISIBLE, 10));
		} finally {
			phone.close();
		}
	}

	@Test
	public void mobileBillOffShowsLb246() {
		Phone.registered(CA);
		// TA022 N turns the mobile bill off, so ib101 shows lb246 instead of a page.
		StubServer.start().setServerInfo("TA022", "N");
		Phone phone = Phone.launch();
		try {
			main(phone).findViewById(R.id.ib101).performClick();
			assertEquals(phone.app.getString(R.string.lb246), Phone.lastDialogMessage());
			// After 1000 of run time the phone is still on MainAct, so no page was opened.
			phone.run(1000);
			assertTrue(phone.current() instanceof MainAct);
		} finally {
			phone.close();
		}
	}

	/**
	 * 가입이 남긴 안내 (청구서 신청 Y, PUSH 변경 Y, PUSH 기기 0): 청구서 신청 화면을 한 번 열고,
	 * PUSH 기기가 없으니 변경 화면은 열지 않으며, 그 뒤 청구서 알림을 누르면 청구서가 열린다.
	 */
	@Test
	public void offersOnceThenBillNotificationOpensBill() {
		Phone.registered(CA);
		CitizenVO citizen = ((PCApplication) RuntimeEnvironment.getApplication()).getCitizenInfo();
		// These write the offer flags and the device count to preferences before launch, as a
		// finished registration would.
		citizen.setAppBillOfferNeedYN("Y");
		citizen.setAppchangeOfferNeedYn("Y");
		citizen.setPushDeviceCount("0");
		Phone phone = Phone.launch();
		try {
			// The first screen after start is the bill-offer page, not MainAct.
			UIMN001Act offer = page(phone);
			assertTrue(url(offer).startsWith(PAGES + "kcf070a_appbill.do?"));
			offer.findViewById(R.id.btBack).performClick();
			main(phone);
			// After 3000 of run time the phone is still on MainAct: with 0 push devices, the
			// change page never opens.
			phone.run(3000);
			assertTrue(phone.current() instanceof MainAct);

			NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> notes = shadowOf(nm).getAllNotifications();
			// Exactly one notification is posted; its saved intent is opened as a tap would.
			assertEquals(1, notes.size());
			phone.open(shadowOf(notes.get(0).contentIntent).getSavedIntent());
			assertTrue(url(page(phone)).startsWith(PAGES + "kcf010a.do?"));
		} finally {
			phone.close();
		}
	}

	/** 민원 신청 화면의 사진 첨부: 앨범을 열고, 고른 파일은 H3ChatAttachJob 으로 올라가 화면에 파일 id 가 돌아간다. */
	@Test
	public void complaintPageUploadsPicture() throws Exception {
		String userId = Phone.registered(CA);
		Phone phone = Phone.launch();
		try {
			main(phone).findViewById(R.id.ib097).performClick();
			UIMN001Act page = page(phone);
			Object bridge = shadowOf((WebView) page.findViewById(R.id.wvMain)).getJavascriptInterface("kneApp");
			((UIMN001Act.AndroidBridge) bridge).goTakeAlbum(""); // 처음에는 권한을 묻는다
			assertEquals(android.Manifest.permission.READ_MEDIA_IMAGES, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
			shadowOf(phone.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
			((UIMN001Act.AndroidBridge) bridge).goTakeAlbum("");
			assertEquals(UIMN001Act.PICK_SELECT_PICTURE, shadowOf(page).getNextStartedActivityForResult().requestCode);
			File picture = File.createTempFile("picture", ".jpg");
			Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
			// Hands a three-byte file to the page's callback as the picker's result.
			page.callBackCaptureAttachFile(picture, UIMN001Act.PICK_SELECT_PICTURE);
			assertTrue(phone.runUntil(() -> !StubServer.start().filesOf(userId).isEmpty(), 30));
			Map<String, String> file = StubServer.start().filesOf(userId).get(0);
			// Files uploaded from this page are stored under /kcc030a.
			assertEquals("/kcc030a", file.get("FILEPATH"));
			String callback = "javascript:fn_fileuploadcallback('" + file.get("FILEID") + "','" + file.get("FILENMR") + "')";
			// The page gets a javascript: URL calling fn_fileuploadcallback with the stored file's
			// id and name.
			assertTrue(phone.runUntil(() -> callback.equals(url(page)), 30));
		} finally {
			phone.close();
		}
	}
}
