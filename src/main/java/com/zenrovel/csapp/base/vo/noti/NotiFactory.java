package com.zenrovel.csapp.base.vo.noti;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.noti.NtGcmPushRunnable;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.vo.base.BaseInfos;
import com.zenrovel.csapp.base.vo.push.PushVO;

import java.util.ArrayList;

/**
 * Shared beep sound, chat sound, vibration and notification manager, plus a ringer-mode snapshot
 * that decides whether a push beeps or vibrates.
 */
public class NotiFactory extends BaseInfos {

	private final static String TAG = "NotiFactory";

	private int requestId; //Request ID
	private ArrayList<NotiVO> notiList = new ArrayList<>(); //등록된 Noti 목록

	//공통 사운드 풀
	private SoundPool beepSoundPool; //SoundPool for Beep
	private int beepChatId; //상담톡이 도착했을 때 Beep
	//알림 관련 객체
	private MediaPlayer mpChat; //상담톡이 도착 사운드
	private NotificationManager notiManager;

	private volatile int audioMode; //AudioManager 설정된 값 저장 AudioManager.RINGER_MODE_NORMAL
	private int notifyIdChat; //단말 알림박스 ID : 상담톡 최근 알림박스 번호

	public NotiFactory(PCApplication pcApplication) {
		super(pcApplication);

		//SoundPool for Beep
		if (beepSoundPool == null) {
			beepSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			// SoundPool loads asynchronously, so a play call made before the load finishes may be
			// silent.
			beepChatId = beepSoundPool.load(pcApplication.getApplicationContext(), R.raw.pc_chat, 1);
		}

		//Notification Id
		notifyIdChat = CmmStringUtil.getNotificationId(); //다른 수행을 먼저
		if (notiManager ==null) {
			notiManager = (NotificationManager) pcApplication.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		//AudioManager 설정정보
		AudioManager audio = (AudioManager) pcApplication.getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode is read only once here. Later ringer changes reach beepChatPlay and
		// doVibrator only through setAudioMode. It is volatile so a value set on another thread is
		// seen.
		audioMode = audio.getRingerMode();

		//메시지 수신시 효과음
		if (this.mpChat == null) {
			this.mpChat = MediaPlayer.create(pcApplication.getApplicationContext(), R.raw.pc_chat);
			this.mpChat.setVolume(1, 1);
		}
	}

	public void addNoti(NotiVO notiVO) {
		// notiList is guarded by its own monitor. Code iterating the list from getNotiList should
		// hold the same lock.
		synchronized (notiList) {
			// NotiVO does not override equals, so this duplicate check matches the same instance
			// only.
			int idx = this.notiList.indexOf(notiVO);
			if (idx < 0) {
				this.notiList.add(notiVO);
			}
		}
	}

	public void removeNoti(NotiVO notiVO) {
		synchronized (notiList) {
			notiList.remove(notiVO);
		}
	}

	//Notification Sound 재생
	public void beepChatPlay(boolean isCheck) {
		//Check Ringer mode
		if (isCheck) {
			//정보가 맞지 않으면 실행하지 않는다.
			if (this.audioMode != AudioManager.RINGER_MODE_NORMAL) {
				return;
			}
		}

		//Play the beep
		beepSoundPlay();
	}

	//사운드 재생
	public void beepSoundPlay() {
		beepSoundPool.play(beepChatId, 1, 1, 0, 0, 1f);
	}

	public void doVibrator(boolean isCheck) {
		//Vibrator mode
		if (isCheck) {
			//정보가 맞지 않으면 실행하지 않는다.
			if (this.audioMode != AudioManager.RINGER_MODE_VIBRATE) {
				return;
			}
		}

		//진동
		CmmAndUtil.doVibrator(pcApplication);
	}

	public void pushNotification(PushVO push) {

		boolean screenOff = false;
		if(!CmmAndUtil.isScreenOn(pcApplication.getApplicationContext())){
			screenOff = true;
		}

		//잠금 상태 체크

		//1. 화면 Off 뮤소리만 처리
		//2. 잠금상태.. Heads Up 팝업띄우고 처리
		//3. 그외에는.. Heads Up 팝업만 처리.. (화면 On상태)
		//결론 Application 처리는 하지 않는다..

		boolean isScreenLock = false;
		// A screen that is off counts as locked, so screenOff true always takes the locked path.
		if (screenOff || CmmAndUtil.isScreenLock(pcApplication.getApplicationContext())) {
			isScreenLock = true;
		}

		if (isScreenLock) {//화면이 꺼져있거나 화면이 잠겨있을때 (1,2처리)
			//잠금화면인 경우.. 큰이미지로 Notification...
			pcApplication.getNotiCenter().getDefaultHandler().post(new NtGcmPushRunnable(this.pcApplication, push, PCConstans.GCMPOPUP_KIND_POP, screenOff));
		} else {      //3처리
			//상담톡은 앱이 포그라운드가 아닐 때만, 전표는 항상 Heads Up
			boolean needHeadsUp = false;
			// When unlocked, chat pops up only if the app is not in the foreground. Bills always
			// pop up. Any other push kind shows nothing.
			if (PushVO.GCM_MSGKIND_CHAT.equals(push.getPushKind())) {
				needHeadsUp = !CmmAndUtil.getApplicationForground(pcApplication.getApplicationContext(), pcApplication.getPackageName());
			} else if (PushVO.GCM_MSGKIND_BILL.equals(push.getPushKind())) {
				needHeadsUp = true;
			}

			if (needHeadsUp == true) {
				pcApplication.getNotiCenter().getDefaultHandler().post(new NtGcmPushRunnable(this.pcApplication, push, PCConstans.GCMPOPUP_KIND_POP_NOTI, screenOff));
			}
		}
	}

	public ArrayList<NotiVO> getNotiList() {
		return notiList;
	}

	public int getNotifyIdChat() {
		return notifyIdChat;
	}

	public int getAudioMode() {
		return audioMode;
	}

	public void setAudioMode(int audioMode) {
		this.audioMode = audioMode;
	}

	public synchronized int getRequestId() {
		// Pre-increment under the lock, so the first id is 1 and concurrent callers never share an
		// id until the int wraps.
		return ++requestId;
	}

	public NotificationManager getNotiManager() {
		return notiManager;
	}
}
