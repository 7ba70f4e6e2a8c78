package com.zenrovel.csapp.base.vo.chat;

import android.view.View;

import com.zenrovel.csapp.adapter.ChatMstAdapter;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.vo.base.BaseInfos;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <pre>
 * Chats
 * 상담톡 방 리스트와 서버의 채팅 환경값
 * - 방 리스트는 UIMM002Act의 adapter가 그대로 보는 live list 이다. 변경은 list에 synchronized로 한다.
 * - 상담ID 하나에 방은 하나만 둔다.
 * - 방 리스트가 바뀌면 NOTI02, 읽지 않은 수가 바뀌면 NOTI04를 notiCenter에 통지한다.
 * 환경값 : 채팅 가능시간(TA030), 금칙어(TA070), 첨부 크기(EC021), 진행 가능한 방 수(TA010),
 *          앱 사용 가능(TA020), 모바일 청구서 사용 가능(TA022)
 * </pre>
 */
public class Chats extends BaseInfos {

	/** 금칙어 구분자 (TA070 VAL4 : "단어1,단어2,...") */
	private static final String FORBID_WORD_DELIM = ",";

	private final ArrayList<ChatMstVO> chatMstList;		// 방 리스트
	private volatile ChatMstVO currentChatMst;			// 화면에 열려 있는 방

	private ChatMstAdapter chatMstAdapter;				// UIMM002Act의 리스트 adapter
	private View vchatNoresult;							// UIMM002Act의 결과없음 view

	// 서버 환경값
	private volatile boolean chatTimeReceived = false;	// 채팅 가능시간을 서버에서 받았는지
	private String chatEnableStartTime;					// 채팅 가능 시작시간
	private String chatEnableEndTime;					// 채팅 가능 종료시간
	private volatile ArrayList<String> forbidWordList = new ArrayList<String>();	// 금칙어
	private long maxAttachSizeB;						// 첨부 최대 크기(byte)
	private int maxOngoingChatRoom;						// 진행 가능한 방 수
	private boolean canUseApp;							// 앱 상담 사용 가능
	private boolean canUseMobileBill;					// 모바일 청구서 사용 가능

	/** notiCenter는 이 생성자 뒤에 만들어지므로 통지할 때 찾는다. */
	public Chats(PCApplication pcApplication) {
		super(pcApplication);
		chatMstList = new ArrayList<ChatMstVO>();
	}

	/** 로그아웃 : 방 리스트를 비운다. 서버 환경값은 그대로 둔다. */
	public void doClearForLogout() {
		synchronized (chatMstList) {
			chatMstList.clear();
		}
		currentChatMst = null;
		postNotification(UINotiCenter.NOTI_CHAT_MST_CHANGE);
		postNotification(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
	}

	private void postNotification(String notificationId) {
		UINotiCenter notiCenter = pcApplication.getNotiCenter();
		if (notiCenter != null) {
			notiCenter.postNotificationId(notificationId);
		}
	}

	// 서버 환경값 ******************************************************

	/** 채팅 가능시간 (TA030) */
	public void setChatEnableTime(String startTime, String endTime) {
		this.chatEnableStartTime = startTime;
		this.chatEnableEndTime = endTime;
		chatTimeReceived = true;
	}

	/** 서버 환경값(채팅 가능시간)을 받았는지 */
	public boolean checkChatTimeValid() {
		return chatTimeReceived;
	}

	/** 금칙어 (TA070, ","로 구분) */
	public void setChatForbidWord(String forbidWords) {
		ArrayList<String> list = new ArrayList<String>();
		if (forbidWords != null) {
			for (String word : forbidWords.split(FORBID_WORD_DELIM)) {
				word = word.trim();
				if (word.length() > 0) list.add(word);
			}
		}
		forbidWordList = list;
	}

	/** 채팅 문자에 들어있는 첫번째 금칙어, 없으면 null */
	public String checkForbidWord(String chatText) {
		for (String word : forbidWordList) {
			if (chatText.contains(word)) return word;
		}
		return null;
	}

	/** 첨부 최대 크기 (EC021, byte) */
	public void setMaxAttachSizeB(long maxAttachSizeB) {
		this.maxAttachSizeB = maxAttachSizeB;
	}

	public long getMaxAttachSizeB() {
		return maxAttachSizeB;
	}

	/** 첨부 최대 크기 (MB) : 안내 문구용 */
	public long getMaxAttachSizeMB() {
		return maxAttachSizeB / (1024 * 1024);
	}

	/** 진행 가능한 방 수 (TA010) */
	public void setMaxOngoingChatRoom(int maxOngoingChatRoom) {
		this.maxOngoingChatRoom = maxOngoingChatRoom;
	}

	public int getMaxOngoingChatRoom() {
		return maxOngoingChatRoom;
	}

	/** 앱 상담 사용 가능 (TA020, "Y" = 가능) */
	public void setCanUseApp(String yn) {
		canUseApp = "Y".equals(yn);
	}

	public boolean getCanUseApp() {
		return canUseApp;
	}

	/** 모바일 청구서 사용 가능 (TA022, "Y" = 가능) */
	public void setCanUseMobileBill(String yn) {
		canUseMobileBill = "Y".equals(yn);
	}

	public boolean getCanUseMobileBill() {
		return canUseMobileBill;
	}

	// 방 리스트 ********************************************************

	/** 방 리스트 (live list : 이 객체가 변경한다) */
	public ArrayList<ChatMstVO> getChatMstList() {
		return chatMstList;
	}

	/** 리스트 위치의 방, 없으면 null */
	public ChatMstVO getChatMstVoAtIndex(int index) {
		synchronized (chatMstList) {
			return (index > -1 && index < chatMstList.size()) ? chatMstList.get(index) : null;
		}
	}

	/** 상담ID의 방, 없으면 null */
	private ChatMstVO findChatMst(String chatCounselId) {
		synchronized (chatMstList) {
			for (ChatMstVO chatMstVO : chatMstList) {
				if (chatMstVO.getChatCounselId() != null && chatMstVO.getChatCounselId().equals(chatCounselId)) {
					return chatMstVO;
				}
			}
		}
		return null;
	}

	/**
	 * 방을 추가한다.
	 * 같은 상담ID의 방이 이미 있으면(다시 로그인해 서버 리스트를 받은 경우) 추가하지 않고,
	 * 화면이 잡고 있을 수 있는 기존 방에 새 정보(상태, 날짜, 읽지 않은 수)를 반영한다.
	 */
	public void addChatMst(ChatMstVO chatMstVO) {
		boolean countChanged = false;
		synchronized (chatMstList) {
			ChatMstVO kept = findChatMst(chatMstVO.getChatCounselId());
			if (kept == null) {
				chatMstList.add(chatMstVO);
				countChanged = chatMstVO.getNotReadCount() != 0;
			} else if (kept != chatMstVO) {
				kept.setChatMstGoingState(chatMstVO.getChatMstGoingState());
				kept.setChatStartDate(chatMstVO.getChatStartDate());
				kept.setChatEndDate(chatMstVO.getChatEndDate());
				kept.setChatLastDate(chatMstVO.getChatLastDate());
				int changeCount = chatMstVO.getNotReadCount() - kept.getNotReadCount();
				kept.changeNotReadCount(changeCount);
				countChanged = changeCount != 0;
			}
		}
		postNotification(UINotiCenter.NOTI_CHAT_MST_CHANGE);
		if (countChanged) postNotification(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
	}

	/** 방을 삭제한다. (서버에서 상담삭제 성공시) */
	public void removeChatMst(ChatMstVO chatMstVO) {
		synchronized (chatMstList) {
			chatMstList.remove(chatMstVO);
		}
		postNotification(UINotiCenter.NOTI_CHAT_MST_CHANGE);
		if (chatMstVO.getNotReadCount() != 0) postNotification(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
	}

	/** 상담ID(room key)의 방, 없으면 null */
	public ChatMstVO searchChatMstWithRoomKey(String chatCounselId) {
		return findChatMst(chatCounselId);
	}

	/** 수신한 채팅의 방 (채팅의 상담ID로 찾는다), 없으면 null */
	public ChatMstVO getChatMstWithChatVo(ChatVO chatVo) {
		return findChatMst(chatVo.getChatTempCounselId());
	}

	/**
	 * 채팅에 방과 말한 사람을 지정한다.
	 * 말한 사람이 본인이면 MINE, 아니면 방(또는 뿌디 리스트)에서 찾은 buddy로 SOMEONE.
	 */
	public void assingChatMstAndSayBuddy(ChatVO chatVo, ChatMstVO chatMstVO, CitizenVO citizenVO) {
		chatVo.setChatMstVO(chatMstVO);

		String sayId = chatVo.getChatSayId();
		if (citizenVO.getUserId().equals(sayId)) {
			chatVo.setSaybuddyVo(citizenVO.getBuddyVo());
			chatVo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
		} else {
			BuddyVO sayBuddy = chatMstVO.getBuddyWithId(sayId);
			if (sayBuddy == null) {
				sayBuddy = pcApplication.getBuddyInfo().buddyWithIdAndCreate(sayId);
				chatMstVO.addBuddy(sayBuddy);
			}
			chatVo.setSaybuddyVo(sayBuddy);
			chatVo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_SOMEONE);
		}
	}

	/** 채팅으로 방의 제목과 마지막 날짜를 갱신하고 최근 방이 위로 가도록 정렬한다. */
	public void updateChatMstSubjectAndDate(ChatVO chatVo) {
		chatVo.getChatMstVO().updateChatSubjectAndDate(chatVo);
		synchronized (chatMstList) {
			Collections.sort(chatMstList, new ChatMstVO.ChatMstVOComparator());
		}
		postNotification(UINotiCenter.NOTI_CHAT_MST_CHANGE);
	}

	/** 새 채팅을 받아야 할(요청중, 상담중) 방이 있는지 */
	public boolean hasOnGoingChatMst() {
		return getOnGoingChatMstCount() > 0;
	}

	private int getOnGoingChatMstCount() {
		int count = 0;
		synchronized (chatMstList) {
			for (ChatMstVO chatMstVO : chatMstList) {
				if (chatMstVO.isNeedNewChatPooling()) count++;
			}
		}
		return count;
	}

	/** 진행중인 방이 진행 가능한 방 수보다 적으면 새 방을 만들 수 있다. */
	public boolean canMakeNewChatRoom() {
		return getOnGoingChatMstCount() < maxOngoingChatRoom;
	}

	/** 화면에 열린 방 (닫히면 null) */
	public void setCurrentChatMst(ChatMstVO chatMstVO) {
		currentChatMst = chatMstVO;
	}

	public boolean isCurrentChatMst(ChatMstVO chatMstVO) {
		return chatMstVO != null && chatMstVO == currentChatMst;
	}

	// 읽지 않은 수 *****************************************************

	/**
	 * 방의 읽지 않은 수를 changeCount 만큼 바꾼다. (+ 수신, - 읽음)
	 * 같은 상담ID의 방이 리스트에 있으면 그 방에 반영한다.
	 */
	public void changeNotReadCount(int changeCount, ChatMstVO chatMstVO) {
		ChatMstVO kept = findChatMst(chatMstVO.getChatCounselId());
		if (kept == null) kept = chatMstVO;
		kept.changeNotReadCount(changeCount);
		postNotification(UINotiCenter.NOTI_CHAT_MST_CHANGE);
		postNotification(UINotiCenter.NOTI_SHOTCUT_BADGE_CHANGE);
	}

	/** 모든 방의 읽지 않은 수 합계 */
	public int getNotReadCount() {
		int count = 0;
		synchronized (chatMstList) {
			for (ChatMstVO chatMstVO : chatMstList) {
				count += chatMstVO.getNotReadCount();
			}
		}
		return count;
	}

	// UIMM002Act 화면 공유 ********************************************

	public void setVchatNoresult(View vchatNoresult) {
		this.vchatNoresult = vchatNoresult;
	}

	public View getVchatNoresult() {
		return vchatNoresult;
	}

	public void setChatMstAdapter(ChatMstAdapter chatMstAdapter) {
		this.chatMstAdapter = chatMstAdapter;
	}

	public ChatMstAdapter getChatMstAdapter() {
		return chatMstAdapter;
	}
}
