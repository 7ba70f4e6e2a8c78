package com.zenrovel.csapp.base.job.ui;

import android.view.View;

import com.zenrovel.csapp.adapter.ChatMstAdapter;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.chat.Chats;

/**
 * 상담방 리스트(Chats) 를 갱신하고, 리스트가 비어 있으면 결과없음 화면을 보여준다.
 * NOTI02, NOTI05 통지 시 실행된다.
 */
public class ChatMstAdapterRunnable extends BaseUiRunnable {

	public ChatMstAdapterRunnable(PCApplication pcApplication) {
		super(pcApplication);
	}

	@Override
	public void run() {
		Chats chatInfo = pcApplication.getChatInfo();

		// UIMM002Act 가 종료되면 adapter 와 결과없음 화면은 null 이다.
		ChatMstAdapter chatMstAdapter = chatInfo.getChatMstAdapter();
		if (chatMstAdapter != null) {
			chatMstAdapter.notifyDataSetChanged();
		}

		View vchatNoresult = chatInfo.getVchatNoresult();
		if (vchatNoresult != null) {
			if (chatInfo.getChatMstList().isEmpty()) {
				vchatNoresult.setVisibility(View.VISIBLE);
			} else {
				vchatNoresult.setVisibility(View.GONE);
			}
		}
	}
}
