package com.zenrovel.csapp;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zenrovel.csapp.activity.uimm.UIMM001Act;
import com.zenrovel.csapp.stubserver.StubServer;

/**
 * 앱의 시작 (README): 대역 서버를 띄우고 런처의 화면(MainAct)을 연 뒤 폰처럼 돌게 둔다.
 * 닿는 화면마다 이름을 출력하고 target/screens/ 에 그림을 남긴다.
 * 새로 설치한 앱은 스플래시와 서버 정보 요청을 거쳐 가입 화면(UIMM001Act)에 닿는다.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void newInstallReachesRegistration() {
		StubServer.start();
		Phone.pictures = true;
		Phone phone = Phone.launch();
		try {
			assertNotNull(phone.runUntilScreen(UIMM001Act.class, 30));
		} finally {
			phone.close();
			Phone.pictures = false;
		}
	}
}
