package com.zenrovel.csapp.base.vo.chat;

import com.zenrovel.csapp.adapter.ChatAdapter;
import com.zenrovel.csapp.base.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 해당 일시의 채팅내역을 관리하는 객체
 */
public class ChatDayDividerVO {

	protected ArrayList<ChatVO> chatList;
	protected Date dividerDate;
	protected ChatAdapter.ChildAdapter childAdapter;
	
	/** 새로 생성되는 생성자 */
	public ChatDayDividerVO(Date dividerDate) {
		this.dividerDate = (Date)dividerDate.clone();
		chatList = new ArrayList<ChatVO>();
	}
	
	/** 디바이더의 날짜 */
	public Date getDividerDate() {
		return dividerDate;
	}
	/** 디바이더의 날짜와요일 문자 */
	public String getDividerDateAndWeekDay() {
		return DateUtil.getStringWeekDayFromDate(dividerDate);
	}
	/** 해당 날짜의 채팅내역 어뎁터 */
	public ChatAdapter.ChildAdapter getChildAdapter() {
		return childAdapter;
	}
	public void setChildAdapter(ChatAdapter.ChildAdapter adapater) {
		childAdapter = adapater;
	}
	/** 해당날짜의 채팅 건 수 */
	public int getChatCount() {
		synchronized (chatList) {
			return chatList.size();
		}
	}
	/** 해당날짜의 채팅 리스트 */
	public ArrayList<ChatVO> getChatList() {
		return chatList;
	}
	/** 해당날짜의 채팅중 위치를 통한 채팅정보 */
	public ChatVO getChat(int position) {
		if (position > -1 && position < chatList.size())
			return chatList.get(position);
		else
			return null;
	}
	/** 채팅을 추가한다 - 정렬을 하지 않는다. */
	synchronized public void addChat(ChatVO chatVO) {
		addChat(chatVO, false);
	}
	/** 채팅을 추가한다 - 정렬을 여부 정렬을 할수 있는 파라메터(sortUse)를 추가 */
	synchronized public void addChat(ChatVO chatVO, boolean sortUse) {
		synchronized (chatList) {
			if (getIndexOfChat(chatVO) < 0) {
				chatList.add(chatVO);
				if (sortUse) sortChat();
			}
		}
	}
	/** 해당날짜의 채팅을 제거한다. */
	public void removeChat(ChatVO chatVO) {
		synchronized (chatList) {
			int indexChat = getIndexOfChat(chatVO);
			if (indexChat > -1)
				chatList.remove(indexChat);
		}
	}
	/** 해당날짜에서 채팅정보의 위치를 찾는다. */
	public int getIndexOfChat(ChatVO chatVO) {
		synchronized (chatList) {
			int size = chatList.size();
			for (int i = 0; i < size; i++) {
				if (chatList.get(i).getChatId().equals(chatVO.getChatId()))
					return i;
			}
			return -1;
		}
	}
	/** 채팅정보를 순서대로 정렬한다. */
	public void sortChat() {
		synchronized (chatList) {
			Collections.sort(chatList, new ChatVO.ChatVOComparator());
		}
	}
	
	public static class ChatDayDividerVOComparator implements Comparator<ChatDayDividerVO> {

		/** 날짜가 작은것을 위쪽으로... */
		@Override
		public int compare(ChatDayDividerVO o1, ChatDayDividerVO o2) {
			return (o1.getDividerDate().compareTo(o2.getDividerDate()));
		}
	}
}
