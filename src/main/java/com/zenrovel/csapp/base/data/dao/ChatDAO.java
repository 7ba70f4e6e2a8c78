/*
 * Declares the chat operations on the inherited database helper: list queries, counters and writes
 * on chat master and detail records. As written, no method reaches the database. The list getters
 * return null, the counters return 0, and every write returns DBRESULT_ERROR, which callers read
 * as a failed write.
 */
package com.zenrovel.csapp.base.data.dao;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.data.util.DataList;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;

public class ChatDAO extends BaseDAO {
	private CitizenVO citizenInfo;
	public ChatDAO(PCApplication pcApplication) {
		super(pcApplication);
		// The citizen info is read once, here. If the application later holds a different citizen
		// object, this DAO keeps the one read at construction.
		citizenInfo = pcApplication.getCitizenInfo();
	}


	public void initializeChatContentKind() {

	}

	public DataList getChatMstList() {

		return null;
	}

	public DataList getChatDetailList(ChatMstVO chatMstVO) {
		return null;
	}

	public int getMaxChatSerial(ChatMstVO chatMstVO) {

		return 0;
	}

	public int doChatMstCloseUpdate(ChatMstVO chatMstVO) {

		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatMstEntryUpdate(ChatMstVO chatMstVO) {

		return PCConstans.DBRESULT_ERROR;
	}

	public int getNotReadChatEachChatMst(ChatMstVO chatMstVO) {

		return 0;
	}

	public int doNotReadChatUpdate(ChatMstVO chatMstVO) {
		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatVOSendDone(ChatVO chatVO) {
		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatVORecvFileDone(ChatVO chatVO) {
		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatVODelete(ChatVO chatVO) {

		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatVOInsert(ChatVO chatVO) {

		return PCConstans.DBRESULT_ERROR;
	}

	public int doChatMstInsert(ChatVO chatVO) {

		return PCConstans.DBRESULT_ERROR;
	}
}
