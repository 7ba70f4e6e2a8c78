package com.zenrovel.csapp.base.vo.chat;

import android.content.Context;
import android.text.format.DateUtils;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.adapter.ChatAdapter;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.util.XmlParser;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * 채팅 방의 정보와 채팅정보를 관리하는 객체
 */
public class ChatMstVO {

	public static final String BRCHATMST_GOINGSTATE_NOTREQUEST = "PR000";							//채팅요청전
	public static final String BRCHATMST_GOINGSTATE_REQUEST = "PR010";								//채팅요청
	public static final String BRCHATMST_GOINGSTATE_GO = "PR020";											//채팅상담중
	public static final String BRCHATMST_GOINGSTATE_HOLD = "PR030";									//상담보류
	public static final String BRCHATMST_GOINGSTATE_DONE = "PR040";								//상담종료
	
	// 채팅파일 클릭시 사용할 클릭 리스너 - 채팅과 파일을 추가할때 설정하는 용도
	private ChatAdapter.OnChatFileClickListener fileClickListener;
	
	private String chatCounselId;														//채팅방 id(상담ID)
	private String chatOwnerId;														//채팅방 소유자ID(고객 아이디)
	private String chatSubject;															//채팅 대화 주체
	private int chatSer;																			//채팅 순서
	private volatile int notReadCount;												//읽지 않은 채팅 수
	private String chatStartDate;													//채팅 상담 요청일
	private String chatEndDate;														//채팅 종료일
	private String chatLastDate;														//마지막 채팅 내역 시간
	private volatile String chatMstGoingState;									//상담 진행 상태
	private int readMinSer;																		//가장 오래전에 읽은 채팅의 ser(인덱스)
	private ArrayList<BuddyVO> chatBuddyList;								//채팅을 하는 BuddyVO
	private ArrayList<ChatDayDividerVO> dividerList;					//대화 기록
	private Context context;
	
	/** 새로 생성되는 생성자 */
	public ChatMstVO() {
		initialize();
	}
	
	/** 고객의 채팅리스트에서 해당 상담사를 초대하기 위해 사용하는 생성자, */ 
	public ChatMstVO(String chatCounselId, CitizenVO citizenVO, BuddyVO firstBuddyVO, String chatSubject) {
		initialize();
		chatBuddyList.add(citizenVO.getBuddyVo());					//초기 초대하는 사람
		chatBuddyList.add(firstBuddyVO);									//초기 초대받는 사람
		this.chatCounselId = chatCounselId;
		this.chatOwnerId = citizenVO.getBuddyVo().getUserId();	//해당 방의 주인은 해당 고객이다.
		this.chatSubject = chatSubject;										//채팅 시작할때 첫 문자로 사용
		setChatStartDate(DateUtil.getTimeLocale());					//채팅 요청한 시간
		setChatLastDate(DateUtil.getTimeLocale());					//현재 시간
		chatMstGoingState = BRCHATMST_GOINGSTATE_REQUEST;		//채팅요청중
	}
	
	/** 서버에서 넘어온 채팅리스트로 생성자 */
	public ChatMstVO(XmlParser parser, Node chatListNode) {
		initialize();
		chatCounselId = parser.readCDATA(chatListNode, "CHATCOUNSELID");
		chatOwnerId =  parser.readCDATA(chatListNode, "TACUSTID");
		chatSubject =parser.readCDATA(chatListNode, "CHATSUBJECT");
		setChatStartDate(parser.readCDATA(chatListNode, "REQDT"));
		setChatEndDate(parser.readCDATA(chatListNode, "ENDDT"));
		setChatLastDate(parser.readCDATA(chatListNode, "LASTCHATDT"));
		chatMstGoingState = parser.readCDATA(chatListNode, "ROOMSTATECD");
	}
	
	private void initialize() {
		readMinSer =  9999999; 																							//가장 오래전에 읽은 채팅의 ser(인덱스)
		chatBuddyList = new ArrayList<BuddyVO>();												//채팅을 하는 BuddyVO
		dividerList = new ArrayList<ChatDayDividerVO>();									//대화 기록
		chatMstGoingState = BRCHATMST_GOINGSTATE_NOTREQUEST;		//채팅요청전
	}
	
	/** 날짜의 수 */
	public int getDividerCount() {
		return dividerList.size();
	}
	
	/** 해당 채팅방의 채팅리스트 */
	public ArrayList<ChatDayDividerVO> getDividerList() {
		return dividerList;
	}
	/** 해당 날짜의 채팅 위치 */
	public int indexOfDividerDate(Date date) {
		for (ChatDayDividerVO divVO : dividerList) {
			if (divVO.getDividerDate().compareTo(date)==0)
				return dividerList.indexOf(divVO);
		}
		return -1;
	}
	/** 해당 날짜의 채팅 정보 */
	public ChatDayDividerVO getChatDayDividerVO(int position){
		synchronized (dividerList) {
			if (position > -1 && position < dividerList.size())
				return dividerList.get(position);
			else
				return null;
			
		}
	}
	/** 디바이더를 추가하는 메소드 - 정렬을 사용하지 않음 */
	private void addDivider(ChatDayDividerVO dayDividerVO) {
		addDivider(dayDividerVO, false);
	}
	/** 디바이더를 추가하는 메소드 - 정렬을 할수 있도록 파라메터 추가.*/
	private void addDivider(ChatDayDividerVO dayDividerVO, boolean sortUse) {
		synchronized (dividerList) {
			if (dividerList.indexOf(dayDividerVO) < 0) {
				dividerList.add(dayDividerVO);
				if (sortUse) sortDivider();
			}
		}
	}
	/** 디바이더를 삭제하는 메소드 */
	private void removeDivider(ChatDayDividerVO dayDividerVO) {
		synchronized (dividerList) {
			dividerList.remove(dayDividerVO);
		}
	}
	/** 디바이더를 모두 삭제하는 메소드 */
	public void removeAllDivider() {
		synchronized (dividerList) {
			dividerList.clear();
		}
	}
	/** 디바이더를 순서대로 정렬하는 메소드 */
	public void sortDivider() {
		synchronized (dividerList) {
			Collections.sort(dividerList, new ChatDayDividerVO.ChatDayDividerVOComparator());
		}
	}
	
	
	
	/** 
	 * 채팅을 추가하고 디바이더를 판단하여 추가하고 추가한 정보를 얻는다.
	 * 생성된 디바이더의 childAdapter는 null일때 생성 해 준다.
	 */
	synchronized public void addChatAndDivider(ChatVO chatVO) {
		ChatDayDividerVO dayDividerVO;
		
		//날짜를 구한다.
		Date chatDate = chatVO.getChatDayofLocalDate();					//현재 지역의 채팅한 day날짜...
		//날짜로 해당 디바이서의 위치를 알아본다.
		int dividerPosition = indexOfDividerDate(chatDate);				
		if (dividerPosition > -1) {															//그날짜의 디바이더가 있으면...
			dayDividerVO = getChatDayDividerVO(dividerPosition);	//해당 디바이더 정보를 얻는다.
		} else {																								//디바이더가 없다면...
			dayDividerVO = new ChatDayDividerVO(chatDate);			//생성자에 현재 지역의 채팅한 day날짜...로 새 디바이더 생성
			addDivider(dayDividerVO);															//디바이더를 추가한다.
		}
		
		if (dayDividerVO.getChildAdapter() == null) {
			dayDividerVO.setChildAdapter(new ChatAdapter.ChildAdapter(context, R.layout.uimm004_row_chat, dayDividerVO.getChatList()));
		}
		
		dayDividerVO.addChat(chatVO);																		//해당 디바이더가 채팅을 추가한다.
		dayDividerVO.sortChat();																				//채팅을 정렬한다(날짜에 대해서 ...)		
	}
	
	public ChatVO getChatVOByListViewPosition(int listViewPosition) {
		int positionRemain = listViewPosition;
		int checkPosition;
		if (positionRemain == 0) return null;	// ChatVO가 존재하지 않기 때문임.(디바이더가 첫번째에 있어서...)
		for (ChatDayDividerVO dayVO : dividerList) {
			checkPosition = dayVO.getChatCount() + 1;		// 1은 divider를 말한다...
			if ( positionRemain < checkPosition ) {
				positionRemain = positionRemain - 1; // divider는 빼고 처리한다...
				return dayVO.getChat(positionRemain);
			} else {
				positionRemain = positionRemain - checkPosition;
			}
		}
		return null;
	}
	
	public void updateChatSubjectAndDate(ChatVO chatVO) {
		//채팅 제목을 붙인다.(처음에 붙이지 않았다면...)
		if (chatSubject == null || chatSubject.equals("")) {
			if (chatVO.getChatKind() == ChatVO.CHAT_SEND_NORMAL) {
				chatSubject = CmmStringUtil.getFirstLineText(chatVO.getChatContent(), 50);	//첫 줄을 50까지만 사용한다.
			} else if (chatVO.getChatKind() == ChatVO.CHAT_SEND_ALRAM) {
				chatSubject = chatVO.getChatContent();
			}
		}
		//마지막 채팅 날짜를 구한다.
		setChatLastDate(chatVO.getChatSendDate());
	}

	/** 채팅 순서 , 중복이 되지 않도록 처리*/
	synchronized public int getNewChatSer() {
		return ++chatSer;
	}
	
	/** 빈 채팅 객체는 만들자...*/
	public ChatVO makeEmptyChatVo() {
		return new ChatVO(this);
	}
	
	/** 채팅 내역 시간 구하기 */
	public CharSequence getRelativeChatTime() {
		String chatDateString;
		
		if (chatLastDate != null && !"".equals(chatLastDate))
			chatDateString = chatLastDate;
		else
			chatDateString = chatStartDate;
		
		Date chatDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		
		try {
			chatDate = format.parse(chatDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return DateUtils.getRelativeTimeSpanString(chatDate.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
	}
	
	/** 해당 채팅메세지는 진행중인 상태임을 판단 함. */
	public boolean isValidSendChatState() {
		if (chatMstGoingState.equals(BRCHATMST_GOINGSTATE_GO)) // 상담중...
			return true;
		else
			return false;
	}
	
	/** 새로운 채팅요청을 받아야 할 상태인지 체크한다.*/
	public boolean isNeedNewChatPooling() {
		if(chatMstGoingState.equals(BRCHATMST_GOINGSTATE_REQUEST) || chatMstGoingState.equals(BRCHATMST_GOINGSTATE_GO))
			return true;
		else
			return false;
	}
	
	/** notReadCount의 변화를 주는 메소드, -, + 해서 파라메터로 처리한다 */
	synchronized public void changeNotReadCount(int changeCount) {
		notReadCount = notReadCount + changeCount;
	}
	
	/** 채팅이 종료 되었다면.... */
	public String getSentenceChatEnd(Context context) {
		return context.getString(R.string.lb011);
	}
	
	//Buddy 관리...
	/** 채팅방의 해당 BuddyVO를 얻는다. */
	public BuddyVO getBuddyWithId(String buddyId) {
		BuddyVO retBuddy = null;
		synchronized (chatBuddyList) {
			for(BuddyVO buddyVO : chatBuddyList) {
				if (buddyVO.getUserId().equals(buddyId)) {
					retBuddy = buddyVO;
					break;
				}
			}
		}
		return retBuddy;
	}
	/** 채팅방에 BuddyVO를 추가한다. */
	public boolean addBuddy(BuddyVO buddyVO) {
		boolean isSuccess = false;
		synchronized (chatBuddyList) {
			if (getBuddyWithId(buddyVO.getUserId()) == null) {
				chatBuddyList.add(buddyVO);
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	/** 채팅방에서 Buddy를 추방한다.*/
	public void removeBuddy(BuddyVO buddyVO) {
		synchronized (chatBuddyList) {
			chatBuddyList.remove(buddyVO);
		}
	}
	
	/** 채팅 내역 비교 하기...*/
	public static class ChatMstVOComparator implements Comparator<ChatMstVO> {

		/** 마지막 채팅 날짜가 최근인것을 위쪽으로... */
		@Override
		public int compare(ChatMstVO o1, ChatMstVO o2) {
			return (o2.getChatLastDate().compareTo(o1.getChatLastDate()));
		}
	}
	
	//getter / setter method...
	/** 채팅방 주인 ID */
	public String getChatOwnerId() {
		return chatOwnerId;
	}
	public void setChatCounselId(String chatCounselId) {
		this.chatCounselId = chatCounselId;
	}
	/** 채팅 상담 ID */
	public String getChatCounselId() {
		return chatCounselId;
	}
	public void setChatSer(int chatSer) {
		this.chatSer = chatSer;
	}
	/** 대화 주체 */
	public String getChatSubject() {
		return chatSubject;
	}
	/** 읽지 않은 메세지 수 */
	public int getNotReadCount() {
		return notReadCount;
	}
	
	public void setChatStartDate(String chatStartDate) {
		if (chatStartDate != null && chatStartDate.length() > 14)
			this.chatStartDate = chatStartDate.substring(0, 14);
		else
			this.chatStartDate = chatStartDate;
	}
	/** 채팅 요청날짜 */
	public String getChatStartDate() {
		return chatStartDate;
	}
	
	public void setChatEndDate(String chatEndDate) {
		if (chatEndDate != null && chatEndDate.length() > 14)
			this.chatEndDate = chatEndDate.substring(0, 14);
		else
			this.chatEndDate = chatEndDate;
	}
	/** 채팅 종료일 */
	public String getChatEndDate() {
		return chatEndDate;
	}
	
	public void setChatLastDate(String chatLastDate) {
		if (chatLastDate != null && chatLastDate.length() > 14)
			this.chatLastDate = chatLastDate.substring(0, 14);
		else
			this.chatLastDate = chatLastDate;
	}
	/** 마지막 채팅일 */
	public String getChatLastDate() {
		return chatLastDate;
	}
	
	public void setChatMstGoingState(String chatMstGoingState) {
		this.chatMstGoingState = chatMstGoingState;
	}
	/** 채팅 상태 */
	public String getChatMstGoingState() {
		return chatMstGoingState;
	}

	public void setReadMinSer(int readMinSer) {
		this.readMinSer = readMinSer;
	}
	/** 최소한 읽은 채팅 */
	public int getReadMinSer() {
		return readMinSer;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	/** 컨텍스트 */
	public Context getContext() {
		return context;
	}
	
	/** 채팅 파일 이미지 클릭시 사용할 클릭 리스너를 설정한다. */
	public void setFileClickListener(ChatAdapter.OnChatFileClickListener fileClickListener) {
		this.fileClickListener = fileClickListener;
	}
	/** 채팅 파일 이미지 클릭시 사용하는 리스너를 얻는다. */
	public ChatAdapter.OnChatFileClickListener getFileClickListener() {
		return fileClickListener;
	}
	
}
