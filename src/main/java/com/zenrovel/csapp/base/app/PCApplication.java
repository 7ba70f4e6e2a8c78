/*
 * Process-wide holder that builds the containers for the signed-in user, buddies, chats, UI state
 * and billing, plus the notification objects, when the application starts, and hands them to the
 * rest of the app through getters. Background threads, queues and the screen receiver are not
 * created here; other code registers them through the setters. The exception is the log-on/off
 * queue, which getLogOnOffQueue asks ThreadUtil to start on first demand. The connection state and
 * the boot-complete flag are shared between threads: the first through a volatile field, the
 * second through synchronized accessors.
 */
package com.zenrovel.csapp.base.app;

import android.app.Application;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.thread.BaseQueue;
import com.zenrovel.csapp.base.thread.BootReloginThread;
import com.zenrovel.csapp.base.thread.H2RecvThread;
import com.zenrovel.csapp.base.thread.H2SendThread;
import com.zenrovel.csapp.base.thread.LogOnOffQueue;
import com.zenrovel.csapp.base.thread.LogOnOffThread;
import com.zenrovel.csapp.base.thread.ThreadUtil;
import com.zenrovel.csapp.base.thread.UINotiCenterThread;
import com.zenrovel.csapp.base.vo.bill.Bills;
import com.zenrovel.csapp.base.vo.buddy.Buddys;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.base.vo.noti.NotiFactory;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;
import com.zenrovel.csapp.base.vo.ui.UIs;
import com.zenrovel.csapp.broadcast.ScreenReceiver;

public class PCApplication extends Application
{

	private final String		TAG	= PCApplication.class.getSimpleName();
	private CitizenVO			citizenInfo; // 본인

	private Buddys				buddyInfo; // 뿌디 리스트
	private Chats				chatInfo; // 방 리스트
	private UIs					uiInfo;
	private Bills				billInfo; // 과금정보.

	private String				gcmId;

	private boolean				bootCompleteSuccess;
	private NotiFactory			notiFactory;
	private UINotiCenter		notiCenter;

	private ScreenReceiver		screenReceiver;									// screen on /off제어
	private BaseQueue			s2ChatQueue;									// 메세지 큐

	private LogOnOffQueue		logOnOffQueue;									// logOnOffThread에서 사용할 QUEUE

	private H2RecvThread		h2RecvThread;

	private H2SendThread		h2SendThread;
	private UINotiCenterThread	uiNotiCenterThread;
	private BootReloginThread	bootReloginThread;								// 부팅 후 relogin수용
	private LogOnOffThread		logOnOffThread;									// 로그인 혹은 아웃 수행 데몬
	/**
	 * Volatile so a state written by one thread is seen at once by the others. It is set to
	 * H2CONNECT_STATE_BEFORE_CONNECT at creation, and the setter accepts any int.
	 */
	private volatile int		h2ConnectState;
	public static final int		H2CONNECT_STATE_BEFORE_CONNECT			= -1;	// H2CONNECT연결 전
	public static final int		H2CONNECT_STATE_CONNECT					= 10;
	public static final int		H2CONNECT_STATE_BACKGROUND_SLEEP		= 12;

	@Override
	public void onCreate()
	{
		super.onCreate();
		onCreateByUser();
		// 테마
		getApplicationContext().setTheme(R.style.pcTheme);
	}

	/**
	 * Creates fresh containers, each given this application, and resets the connection state to -1
	 * and bootCompleteSuccess to false. Calling it again replaces the earlier containers and
	 * everything they held.
	 */
	public void onCreateByUser()
	{
		buddyInfo = new Buddys(this);
		citizenInfo = new CitizenVO(this);
		chatInfo = new Chats(this);
		uiInfo = new UIs(this);
		billInfo = new Bills(this);
		notiFactory = new NotiFactory(this);
		notiCenter = new UINotiCenter(this);
		h2ConnectState = H2CONNECT_STATE_BEFORE_CONNECT;
		bootCompleteSuccess = false;
	}

	/*
	 * 로그아웃 시 필요한 작업을 수행한다.
	 */
	public void doClearForLogout()
	{
		// Each container clears its own logout data while the container objects stay in place, so
		// the getters return the same instances afterwards.
		chatInfo.doClearForLogout();
		buddyInfo.doClearForLogout();
		uiInfo.doClearForLogout();
		billInfo.doClearForLogout();
		citizenInfo.doClearForLogout();
	}

	public CitizenVO getCitizenInfo()
	{
		return citizenInfo;
	}

	public Buddys getBuddyInfo()
	{
		return buddyInfo;
	}

	public Chats getChatInfo()
	{
		return chatInfo;
	}

	public UIs getUiInfo()
	{
		return uiInfo;
	}

	public Bills getBillInfo()
	{
		return billInfo;
	}

	public NotiFactory getNotiFactory()
	{
		return notiFactory;
	}

	public UINotiCenter getNotiCenter()
	{
		return notiCenter;
	}

	public void setH2ConnectState(int h2ConnectState)
	{
		this.h2ConnectState = h2ConnectState;
	}

	public int getH2ConnectState()
	{
		return h2ConnectState;
	}

	public void setGcmId(String gcmId)
	{
		this.gcmId = gcmId;
	}

	public String getGcmId()
	{
		return gcmId;
	}

	/**
	 * Synchronized together with the getter, so the flag is always read and written under this
	 * application's monitor.
	 */
	public synchronized void setBootCompleteSuccess(boolean bootCompleteSuccess)
	{
		this.bootCompleteSuccess = bootCompleteSuccess;
	}

	public synchronized boolean getBootCompleteSuccess()
	{
		return bootCompleteSuccess;
	}

	public void setScreenReceiver(ScreenReceiver screenReceiver)
	{
		this.screenReceiver = screenReceiver;
	}

	public ScreenReceiver getScreenReceiver()
	{
		return screenReceiver;
	}

	public BaseQueue getS2ChatQueue()
	{
		return s2ChatQueue;
	}

	public void setS2ChatQueue(BaseQueue s2ChatQueue)
	{
		this.s2ChatQueue = s2ChatQueue;
	}

	/**
	 * Synchronized so that two threads finding the queue null do not both start it. Nothing in
	 * this method assigns logOnOffQueue, so a non-null result depends on the start call having
	 * stored a queue through setLogOnOffQueue.
	 */
	public synchronized LogOnOffQueue getLogOnOffQueue()
	{
		if (logOnOffQueue == null)
		{
			ThreadUtil threadUtil = new ThreadUtil(this);
			threadUtil.startLogOnOffQueueThread();
		}
		return logOnOffQueue;
	}

	public void setLogOnOffQueue(LogOnOffQueue logOnOffQueue)
	{
		this.logOnOffQueue = logOnOffQueue;
	}

	public BootReloginThread getBootReloginThread()
	{
		return bootReloginThread;
	}

	public void setBootReloginThread(BootReloginThread bootReloginThread)
	{
		this.bootReloginThread = bootReloginThread;
	}

	public LogOnOffThread getLogOnOffThread()
	{
		return logOnOffThread;
	}

	public void setLogOnOffThread(LogOnOffThread logOnOffThread)
	{
		this.logOnOffThread = logOnOffThread;
	}

	public H2SendThread getH2SendThread()
	{
		return h2SendThread;
	}

	public void setH2SendThread(H2SendThread h2SendThread)
	{
		this.h2SendThread = h2SendThread;
	}

	public H2RecvThread getH2RecvThread()
	{
		return h2RecvThread;
	}

	public void setH2RecvThread(H2RecvThread h2RecvThread)
	{
		this.h2RecvThread = h2RecvThread;
	}

	public UINotiCenterThread getUiNotiCenterThread()
	{
		return uiNotiCenterThread;
	}

	public void setUiNotiCenterThread(UINotiCenterThread uiNotiCenterThread)
	{
		this.uiNotiCenterThread = uiNotiCenterThread;
	}
}
