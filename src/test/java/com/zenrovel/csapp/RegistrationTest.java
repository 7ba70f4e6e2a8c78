/*
 * Drives the registration screen against the stub server the way a new user would. Each test
 * starts from a reset server and a freshly launched app that is waiting on UIMM001Act. The test
 * then types into real fields, clicks real buttons and answers alert dialogs. Private helpers act
 * on the shared screen. waitStep and waitDialog run the Phone loop until a step layout appears or
 * a dialog message matches. assertStep checks that exactly one of the four step layouts is
 * visible.
 */
package com.zenrovel.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.activity.uimm.UIMM001Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.stubserver.StubServer;

/**
 * 가입 화면(UIMM001Act)을 새 사용자처럼 거친다: 새로 설치한 앱을 띄워 가입 화면에 닿고,
 * 진짜 입력칸과 버튼, 알림 창의 버튼으로 대역 서버(customers.tsv)에 대해 단계를 밟는다.
 * 끝나는 테스트마다 남은 시간 카운트다운을 멈춘 채 둔다 (AsyncTask 는 한 줄로 돈다).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * Set as the app's push token before launch; the person test later expects the server to have
	 * stored exactly this value as PUSHID.
	 */
	private static final String PUSH_ID = "fcm-token-of-this-phone";

	private StubServer server;
	private Phone phone;
	private UIMM001Act screen;

	@Before
	public void newInstallOnRegistration() {
		server = StubServer.start();
		// Reset gives every test the same customers with no registered users or issued cert
		// numbers, which the null checks on certNoOf and userIdOfCaNo rely on.
		server.reset();
		((PCApplication) RuntimeEnvironment.getApplication()).setGcmId(PUSH_ID); // FCM 이 이미 준 토큰
		phone = Phone.launch();
		// A fresh install has no stored registration, so the launch is expected to end on
		// UIMM001Act within 60 seconds; every helper below reads views from this one activity.
		screen = phone.runUntilScreen(UIMM001Act.class, 60);
		assertNotNull("a new install reaches the registration screen", screen);
	}

	@After
	public void close() {
		phone.close();
	}

	/** 개인 고객이 1단계부터 4단계까지: 서버와 기기에 가입되고, 시작하기는 스플래시 없이 MainAct 로 간다. */
	@Test
	public void personRegistersThroughSmsAndStartsMain() {
		person("김민수", "850315", "01012345678");
		waitStep(R.id.llStep2);
		assertEquals("100000003", text(R.id.tvCaNo2));
		assertEquals("부산광역시 해운대구 센텀중앙로 79", text(R.id.tvAddr2));
		CitizenVO citizen = phone.app.getCitizenInfo();
		assertFalse(citizen.readAppBillOfferNeedYN());    // MOBYN N
		assertFalse(citizen.readAppChangeOfferNeedYN());  // SENDCONTROL_GP 0020
		assertEquals("1", citizen.readPushDeviceCount());
		// Finding the customer in step 1 stores the offer flags but no user id, so the
		// registration is not valid yet.
		assertFalse(citizen.hasValidCitizenInfo());

		requestCert("01012345678");
		// lb230 with its ABC placeholder turned into a digit pattern, so any remaining-seconds
		// value in the countdown text passes.
		assertTrue(text(R.id.tvRemainTime3), text(R.id.tvRemainTime3).matches(phone.app.getString(R.string.lb230).replace("ABC", "\\d+")));
		assertEquals("01012345678", text(R.id.etTelNo3));
		type(R.id.etCertNo3, server.certNoOf("01012345678"));
		click(R.id.btStep31);
		waitStep(R.id.llStep4);

		String userId = server.userIdOfCaNo("000100000003");
		assertNotNull("the stand-in holds the user", userId);
		assertTrue(citizen.hasValidCitizenInfo());
		assertEquals(userId, citizen.getUserId());
		assertEquals("000100000003", citizen.getCaNo());
		// A new CitizenVO reads from storage, which shows the registration was written out and not
		// only held in memory.
		assertTrue(new CitizenVO(phone.app).hasValidCitizenInfo()); // 기기에 저장됨
		Map<String, String> user = server.user(userId);
		assertEquals("000100000003", user.get("CANO"));
		assertEquals(PUSH_ID, user.get("PUSHID"));
		assertEquals("OSAD", user.get("OSKIND"));

		click(R.id.btStep4);
		MainAct main = phone.runUntilScreen(MainAct.class, 30);
		assertNotNull(main);
		assertEquals("no splash after registration", View.GONE, main.findViewById(R.id.llFlash).getVisibility());
	}

	/** 틀린 인증번호는 3단계에 lb233 으로 남고, 다시 받기는 새 번호를 보내 옛 번호를 쓸 수 없게 한다. */
	@Test
	public void wrongCertNoKeepsStep3AndResendReplacesIt() {
		person("김민수", "850315", "01012345678");
		waitStep(R.id.llStep2);
		requestCert("01012345678");
		String first = server.certNoOf("01012345678");

		// other() gives a number that differs from the one sent, for example 123456 becomes
		// 123457.
		type(R.id.etCertNo3, other(first));
		click(R.id.btStep31);
		waitDialog(phone.app.getString(R.string.lb233));
		ok();
		assertStep(R.id.llStep3);
		assertNull(server.userIdOfCaNo("000100000003"));
		assertFalse(phone.app.getCitizenInfo().hasValidCitizenInfo());

		click(R.id.btStep32);
		assertEquals(phone.app.getString(R.string.lb231).replace("ABC", "01012345678"), Phone.lastDialogMessage());
		ok();
		// The resend completes in the background, so the loop waits until the server holds a
		// different number for this phone.
		assertTrue(phone.runUntil(() -> !first.equals(server.certNoOf("01012345678")), 30));
		phone.run(500);
		type(R.id.etCertNo3, first);
		click(R.id.btStep31);
		waitDialog(phone.app.getString(R.string.lb233));
		ok();
		assertStep(R.id.llStep3);

		type(R.id.etCertNo3, server.certNoOf("01012345678"));
		click(R.id.btStep31);
		waitStep(R.id.llStep4);
		assertNotNull(server.userIdOfCaNo("000100000003"));
	}

	/** 데이터에 없는 고객은 lb237 을 받고 1단계에 남는다. */
	@Test
	public void unknownCustomerGetsLb237() {
		// Same name and phone as the known customer but a birth value one digit off, so the lookup
		// finds no one.
		person("김민수", "850316", "01012345678");
		waitDialog(phone.app.getString(R.string.lb237));
		assertStep(R.id.llStep1);
		assertNull(server.certNoOf("01012345678"));
	}

	/** 사업자: 상호, 사업자등록번호, 휴대폰 번호로 찾아 2단계로 가고, 그 고객의 안내 설정(Y, 0010, 2)을 저장한다. */
	@Test
	public void businessCustomerIsFoundByNameAndNumber() {
		click(R.id.rbBiz);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llBiz).getVisibility());
		type(R.id.etBizName, "한빛상사");
		type(R.id.etBizNo, "1234567890");
		type(R.id.etTelNo1, "01077778888");
		agreeAndNext();
		waitStep(R.id.llStep2);
		assertEquals("200000001", text(R.id.tvCaNo2));
		assertEquals("인천광역시 남동구 정각로 29", text(R.id.tvAddr2));
		CitizenVO citizen = phone.app.getCitizenInfo();
		assertTrue(citizen.readAppBillOfferNeedYN());
		assertTrue(citizen.readAppChangeOfferNeedYN());
		assertEquals("2", citizen.readPushDeviceCount());
	}

	/**
	 * 앱의 테스트 계정은 배포 빌드에서는 보통 입력이라 없는 고객(lb237)이다. 디버그 빌드에서만 홍길동의 첫
	 * 고객번호로 찾고, 2단계에서 문자 인증 없이 바로 가입된다.
	 */
	@Test
	public void testAccountRegistersStraightFromStep2OnlyInDebugBuild() {
		person("112233", "901020", "01099881122");
		waitDialog(phone.app.getString(R.string.lb237));
		ok();
		assertStep(R.id.llStep1);
		// Sets the debuggable flag on the live ApplicationInfo so that the second click on btStep1
		// takes the debug-only path. The failed attempt just above shows that the same input is
		// rejected without the flag.
		phone.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		click(R.id.btStep1);
		waitStep(R.id.llStep2);
		assertEquals("100000001", text(R.id.tvCaNo2));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.btStep2);
		waitStep(R.id.llStep4);
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Passes if no dialog was created after the btStep2 click or the one created is no longer
		// showing.
		assertTrue("no SMS confirm", latest == before || !latest.isShowing());
		assertNull(server.certNoOf("01000000000"));
		String userId = server.userIdOfCaNo("000100000001");
		assertNotNull(userId);
		assertEquals(userId, phone.app.getCitizenInfo().getUserId());
		assertEquals("000100000001", phone.app.getCitizenInfo().getCaNo());
	}

	// ---------------------------------------------------------------- driving the screen

	private void person(String name, String birth, String telNo) {
		type(R.id.etName1, name);
		type(R.id.etBirth1, birth);
		type(R.id.etTelNo1, telNo);
		agreeAndNext();
	}

	private void agreeAndNext() {
		click(R.id.ibApproval1);
		click(R.id.ibApproval2);
		click(R.id.btStep1);
	}

	/** 2단계의 인증번호 받기: lb229 확인 창에서 확인을 누르고 3단계를 기다린다. */
	private void requestCert(String telNo) {
		click(R.id.btStep2);
		assertEquals(phone.app.getString(R.string.lb229).replace("ABC", telNo), Phone.lastDialogMessage());
		ok();
		waitStep(R.id.llStep3);
		assertNotNull(server.certNoOf(telNo));
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void waitStep(int id) {
		assertTrue("step not reached; last dialog: " + Phone.lastDialogMessage(),
				phone.runUntil(() -> screen.findViewById(id).getVisibility() == View.VISIBLE, 30));
		assertStep(id);
	}

	private void assertStep(int id) {
		// Exactly one step layout may be VISIBLE and the other three must be GONE, not merely
		// INVISIBLE.
		for (int step : new int[] { R.id.llStep1, R.id.llStep2, R.id.llStep3, R.id.llStep4 }) {
			assertEquals(step == id ? View.VISIBLE : View.GONE, screen.findViewById(step).getVisibility());
		}
	}

	private void waitDialog(String message) {
		assertTrue("last dialog: " + Phone.lastDialogMessage(), phone.runUntil(() -> message.equals(Phone.lastDialogMessage()), 30));
	}

	private static String other(String certNo) {
		// Adds one and wraps within six digits, so 999999 becomes 000000 and 000123 becomes
		// 000124; any six-digit input gives a different number.
		return String.format("%06d", (Integer.parseInt(certNo) + 1) % 1_000_000);
	}
}
