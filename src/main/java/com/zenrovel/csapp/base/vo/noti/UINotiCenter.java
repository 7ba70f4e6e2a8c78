/*
 * Keeps a list of NotiObserverVO entries and, when a notification id is posted, enqueues each
 * matching observer on a BaseQueue created with 30, for a consumer of getNotiQueue to run. Posting
 * does not run the runnables itself. Posting, adding and removing are synchronized on this
 * instance, so the list cannot change while posting walks it.
 */
package com.zenrovel.csapp.base.vo.noti;

import android.os.Handler;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.thread.BaseQueue;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.base.BaseInfos;

import java.util.ArrayList;

public class UINotiCenter extends BaseInfos {

	private final static String TAG = "UINotiCenter";

	public final static String NOTI_CHAT_MST_CHANGE = "NOTI02"; //서버에서 상담톡 리스트가 변경됨을 통지한다.
	public final static String NOTI_CHAT_BADGE_CHANGE = "NOTI03";//상담톡 뱃지가 변경되었다고 노티
	public final static String NOTI_CHATROOM_STATE_CHANGE = "NOTI05"; //상담톡 채팅창 상태 변화
	public final static String NOTI_BILL_STATE_CHANGE = "NOTI06"; //전표 변화 통지
	public final static String NOTI_SHOTCUT_BADGE_CHANGE = "NOTI04";//바로가기 Badge 변화 통지

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so construction
	 * needs a thread with a Looper. NotiFactory posts push runnables to this handler.
	 */
	private Handler defaultHandler= new Handler();

	private ArrayList<NotiObserverVO> notiList = new ArrayList<NotiObserverVO>();
	private BaseQueue notiQueue  = new BaseQueue(30);

	public UINotiCenter(PCApplication pcApplication) {
		super(pcApplication);
	}

	public synchronized void postNotificationId(String notificationId) {

		int notiSize = notiList.size();
		PCLog.d("", "postNotificationId : " + notificationId +" size : " + notiSize);

		NotiObserverVO vo = null;
		for (int i=0; i<notiSize; i++) {
			vo = notiList.get(i);
			// One id can match several observers; for example, two screens registered for NOTI03
			// are both enqueued, in registration order.
			if (vo.isSameNotificationId(notificationId)) {
				PCLog.d("", "same noti : " + vo.getRefClassName());
				notiQueue.enqueue(vo);
			}
		}
	}

	public synchronized void addObserver(NotiObserverVO notiObserverVO) {
		boolean isInsertable = true;
		int size = notiList.size();
		NotiObserverVO vo;
		for(int i=0; i<size; i++) {
			vo = notiList.get(i);
			// The first registration is kept and any later duplicate is ignored.
			if (vo.isSameNotification(notiObserverVO) == true) {
				isInsertable = false;
				break;
			}
		}

		if (isInsertable == true) {
			notiList.add(notiObserverVO);
		}
	}

	public synchronized void removeObserver(String refClassName) {
		// Matches are collected first and removed afterwards, because removing inside the index
		// loop would shift elements and skip entries.
		ArrayList<NotiObserverVO> removeNotiList = new ArrayList<NotiObserverVO>();
		int size = notiList.size();
		NotiObserverVO vo;
		for (int i=0; i<size; i++) {
			vo = notiList.get(i);
			if (vo.isSameRefClassName(refClassName) == true) {
				removeNotiList.add(vo);
			}
		}
		notiList.removeAll(removeNotiList);
	}

	public BaseQueue getNotiQueue() { return notiQueue; }
	public Handler getDefaultHandler() { return defaultHandler; }

}
