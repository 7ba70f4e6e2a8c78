package com.zenrovel.csapp.base.job.ui;

import android.widget.ListView;

import com.zenrovel.csapp.adapter.ChatAdapter;
import com.zenrovel.csapp.base.app.PCApplication;

/**
 * 열려 있는 상담방의 채팅 목록을 갱신하고 마지막 채팅을 보여준다.
 * 해당 방의 상담 ID 가 통지될 때 실행된다.
 */
public class ChatAdapterRunnable extends BaseUiRunnable {

	private ChatAdapter chatAdapter;
	private ListView lvChat;

	public ChatAdapterRunnable(PCApplication pcApplication, ChatAdapter chatAdapter, ListView lvChat) {
		super(pcApplication);
		this.chatAdapter = chatAdapter;
		this.lvChat = lvChat;
	}

	@Override
	public void run() {
		chatAdapter.notifyDataSetChanged();
		// 마지막 행으로 이동
		int count = lvChat.getCount();
		if (count > 0) {
			lvChat.setSelection(count - 1);
		}
	}
}
