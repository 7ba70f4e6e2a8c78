/*
 * Checks start-up with the server unreachable: the app launches with the stub server stopped and
 * must show the com007 dialog while MainAct stays on top.
 */
package com.zenrovel.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.stubserver.StubServer;

/** 시작할 때 서버에 닿지 못하면 MainAct 가 앱의 "연결할 수 없음" 창(com007)을 띄운다. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void serverDownShowsCannotConnect() {
		StubServer.start().stop();
		Phone phone = Phone.launch();
		try {
			String cannotConnect = phone.app.getString(R.string.com007);
			assertTrue(phone.runUntil(() -> cannotConnect.equals(Phone.lastDialogMessage()), 30));
			assertEquals(MainAct.class, phone.current().getClass());
		} finally {
			phone.close();
			// Starts the server again so the tests that follow find it running.
			StubServer.start();
		}
	}
}
