package com.zenrovel.csapp.base.app;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric이 PCApplication 대신 쓰는 앱(호스트의 몫).
 * 호스트의 미디어 플레이어가 R.raw.pc_chat 을 알도록 한 뒤 앱을 그대로 시작한다.
 */
public class TestPCApplication extends PCApplication {

	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		super.onCreate();
	}
}
