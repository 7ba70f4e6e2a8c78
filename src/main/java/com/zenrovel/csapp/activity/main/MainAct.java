/*
 * Runs the app's home screen. It first shows a timed splash or a loading panel. On every resume it
 * runs ServerInfoTask in the background, and checkLoginStateAndLogin turns that task's result code
 * into a login, a jump to the approval screen, or a dialog. After a passing check it builds the
 * two-level sliding menu from the shared uiInfo once, loads notices, and rotates notice titles in
 * a TextSwitcher every 10 seconds. Buttons open pages through doWebViewLoad with SliderVO entries
 * from uiInfo, and badge observers live between onResume and onPause.
 */
package com.zenrovel.csapp.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.barun.appiron.android.AppIron;
import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.activity.uimm.UIMM001Act;
import com.zenrovel.csapp.activity.uimm.UIMM002Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.asynctask.LoginTask;
import com.zenrovel.csapp.base.job.app.PCLogoutJob;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H1LoginJob;
import com.zenrovel.csapp.base.job.ui.MainBillBadgeRunnable;
import com.zenrovel.csapp.base.job.ui.MainChatBadgeRunnable;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmResource;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.util.SlideAnimationUtil;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;
import com.zenrovel.csapp.base.vo.push.PushVO;
import com.zenrovel.csapp.base.vo.ui.BoardVO;
import com.zenrovel.csapp.base.vo.ui.SliderVO;
import com.zenrovel.csapp.base.vo.ui.UIs;
import com.zenrovel.csapp.customview.KNMainMenu1LevelButton;
import com.zenrovel.csapp.customview.KNMainMenu2LevelButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainAct extends BaseActivity {

	/**
	 * Also serves as the observer key in notiCenter, so removeObserver(TAG) in onPause drops every
	 * observer this activity registered in onResume, and as the fragment tag of the logout
	 * progress dialog.
	 */
	private final static String TAG = MainAct.class.getSimpleName();

	/**
	 * llFlash, llLoading and llMain are switched together by showLoginFlash, showLoginProgressView
	 * and hideLoginProgressView so that exactly one of the three is visible at a time.
	 */
	private LinearLayout llFlash;
	private LinearLayout llLoading;
	private LinearLayout llMain;
	private LinearLayout llSlidingMenu;
	private LinearLayout llSlidingMenuWrapper;
	private LinearLayout llSlidingMenu1Level;
	private LinearLayout llSlidingMenu2Level;
	private TextView tvmainchatbadge;
	private TextView tvsliderchatbadge;
	private TextView tvmainbillbadge;
	private TextView tvStage;
	private TextView tvVer;
	private ImageButton ibMainTopMenu;
	private ImageButton ibMainMenuTopClose;
	private ImageButton ib095;
	private ImageButton ib096;
	private ImageButton ib097;
	private ImageButton ib098;
	private ImageButton ib101;
	private ImageButton ib102;
	private ImageButton ib103;
	private ImageButton ib104;
	private ImageButton ib105;
	private ImageButton ib111;
	private ImageButton ib112;
	private ImageButton ib113;
	private ImageButton ib120;
	private ImageButton ib121;
	private ImageButton ib122;
	private ImageButton ib123;
	private ImageButton ib124;
	private ImageButton ib125;
	private ImageButton ib126;
	private ImageButton ib127;
	private ImageButton ib128;
	private ImageButton ib129;
	private ImageButton ib130;
	private ImageButton ib131;
	private ImageButton ibChat;
	private ImageButton ibLogout;
	/**
	 * Application-wide UI state shared with other screens; button URLs, slider menu lists and the
	 * notice rotation all come from it.
	 */
	private UIs uiInfo;
	private TextSwitcher tswBoard;
	/**
	 * Non-null only while notice titles are rotating; doStartBoardDisplay replaces it and onPause
	 * cancels it, so a new timer starts on each resume.
	 */
	private Timer boardDisplayTimer;
	/**
	 * Written by the CalFlashTime thread and read on the UI thread by MainLoginTask, hence
	 * volatile so the cleared value becomes visible across threads.
	 */
	private volatile boolean nowShowFlash = false;
	private UINotiCenter notiCenter;

	// 처음 로그인을 하였을때에만 그래픽 UI를 읽기 위해 설정한다.
	private boolean needLoadGraphUi = true;

	/**
	 * Holds the first-level slider buttons in menu order; toggleSliderFirstLevelButton walks it to
	 * mark one as selected and the rest as unselected.
	 */
	private ArrayList<KNMainMenu1LevelButton> sliderButtonList;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		PCLog.d(TAG, "onCreate start");
		// Both references are fetched before the layout is built because onResume and the
		// listeners depend on them for the whole activity life.
		uiInfo = pcApplication.getUiInfo();
		notiCenter = pcApplication.getNotiCenter();
		sliderButtonList = new ArrayList<KNMainMenu1LevelButton>();

		// Read before the layout is built; showLoginFlash uses the flag and, when it is set,
		// writes it back to false so that only the next launch skips the splash.
		boolean notNeedFlash = citizenInfo.readNotNeedFlash();
		setContentView(R.layout.main);
		llFlash = findViewById(R.id.llFlash);
		llLoading = findViewById(R.id.llLoading);
		llMain = findViewById(R.id.llMain);
		llSlidingMenu = findViewById(R.id.llSlidingMenu);
		llSlidingMenuWrapper = findViewById(R.id.llSlidingMenuWrapper);
		llSlidingMenu1Level = findViewById(R.id.llSlidingMenu1Level);
		llSlidingMenu2Level = findViewById(R.id.llSlidingMenu2Level);
		tvmainchatbadge = findViewById(R.id.tvmainchatbadge);
		tvsliderchatbadge = findViewById(R.id.tvsliderchatbadge);
		tvmainbillbadge = findViewById(R.id.tvmainbillbadge);
		tvStage = findViewById(R.id.tvStage);
		tvVer = findViewById(R.id.tvVer);
		ibMainTopMenu = findViewById(R.id.ibMainTopMenu);
		ibMainMenuTopClose = findViewById(R.id.ibMainMenuTopClose);
		tswBoard = findViewById(R.id.tswBoard);
		ib120 = findViewById(R.id.ib120);
		ib121 = findViewById(R.id.ib121);
		ib122 = findViewById(R.id.ib122);
		ib123 = findViewById(R.id.ib123);
		ib124 = findViewById(R.id.ib124);
		ib125 = findViewById(R.id.ib125);
		ib126 = findViewById(R.id.ib126);
		ib127 = findViewById(R.id.ib127);
		ib128 = findViewById(R.id.ib128);
		ib129 = findViewById(R.id.ib129);
		ib128 = findViewById(R.id.ib128);
		ib130 = findViewById(R.id.ib130);
		ib128 = findViewById(R.id.ib128);
		ib131 = findViewById(R.id.ib131);
		ib095 = findViewById(R.id.ib095);
		ib096 = findViewById(R.id.ib096);
		ib097 = findViewById(R.id.ib097);
		ib098 = findViewById(R.id.ib098);
		ib101 = findViewById(R.id.ib101);
		ib102 = findViewById(R.id.ib102);
		ib103 = findViewById(R.id.ib103);
		ib104 = findViewById(R.id.ib104);
		ib105 = findViewById(R.id.ib105);
		ib111 = findViewById(R.id.ib111);
		ib112 = findViewById(R.id.ib112);
		ib113 = findViewById(R.id.ib113);
		ibChat = findViewById(R.id.ibChat);
		ibLogout = findViewById(R.id.ibLogout);

		// The wrapper around the slider acts as a tap-outside area: touching it closes the menu
		// through doToggleMenu.
		llSlidingMenuWrapper.setOnClickListener(sliderWrapperclickListener);
		ib120.setOnClickListener(homemenuMainclickListener);
		ib121.setOnClickListener(homemenuMainclickListener);
		ib122.setOnClickListener(homemenuMainclickListener);
		ib123.setOnClickListener(homemenuMainclickListener);
		ib124.setOnClickListener(homemenuMainclickListener);
		ib125.setOnClickListener(homemenuMainclickListener);
		ib126.setOnClickListener(homemenuMainclickListener);
		ib127.setOnClickListener(homemenuMainclickListener);
		ib128.setOnClickListener(homemenuMainclickListener);
		ib129.setOnClickListener(homemenuMainclickListener);
		ib130.setOnClickListener(homemenuMainclickListener);
		ib131.setOnClickListener(homemenuMainclickListener);
		ib095.setOnClickListener(homemenuQuickclickListener);
		ib096.setOnClickListener(homemenuQuickclickListener);
		ib097.setOnClickListener(homemenuQuickclickListener);
		ib098.setOnClickListener(homemenuQuickclickListener);
		ib101.setOnClickListener(homemenuTabclickListener);
		ib102.setOnClickListener(homemenuTabclickListener);
		ib103.setOnClickListener(homemenuTabclickListener);
		ib104.setOnClickListener(homemenuTabclickListener);
		ib105.setOnClickListener(homemenuTabclickListener);
		ib111.setOnClickListener(homemenuSliderEtcclickListener);
		ib112.setOnClickListener(homemenuSliderEtcclickListener);
		ib113.setOnClickListener(homemenuSliderEtcclickListener);
		ibChat.setOnClickListener(homemenuSliderEtcclickListener);
		ibLogout.setOnClickListener(homemenuSliderEtcclickListener);

		// TextSwitcher needs a factory to create its two child views before setText can be used,
		// so this must precede any call to doBoardDisplay.
		tswBoard.setFactory(boardSwitcherFactory);
		Animation slideToTop = AnimationUtils.loadAnimation(this, R.anim.anim_slide_to_top);
		Animation slideFromBottom = AnimationUtils.loadAnimation(this, R.anim.anim_slide_from_bottom);

		tswBoard.setOutAnimation(slideToTop);
		tswBoard.setInAnimation(slideFromBottom);
		tswBoard.setOnClickListener(boardTextClickListener);

		// Decides whether the splash or the loading panel shows first; the main panel stays hidden
		// until a login path calls hideLoginProgressView.
		showLoginFlash(notNeedFlash);

		ibMainTopMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doToggleMenu();
			}
		});

		ibMainMenuTopClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doToggleMenu();
			}

		});

		// Gives uiInfo a reference to this activity so that code holding uiInfo can reach the
		// current home screen.
		pcApplication.getUiInfo().setMainAct(this);
		doDisplayVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PCLog.d(TAG, "onNewIntent start");
		super.onNewIntent(intent);
		// Replaces the stored intent so that doActionIntent reads the push extra of the newest
		// launch rather than the one that first created the activity.
		setIntent(intent);
		PCLog.d(TAG, "onNewIntent end");
	}

	@Override
	protected void onResume() {
		super.onResume();
		PCLog.d(TAG, "onResume start");
		// 서버정보를 읽는다.
		new ServerInfoTask(pcApplication).execute();
		// Each badge runnable is registered for its notification key and also posted once right
		// away, so the badge shows the current count without waiting for the next notification.
		Runnable r = new MainChatBadgeRunnable(pcApplication, tvmainchatbadge, tvsliderchatbadge);
		notiCenter.addObserver(new NotiObserverVO(TAG, "NOTI04", r));
		notiCenter.getDefaultHandler().post(r);
		r = new MainBillBadgeRunnable(pcApplication, tvmainbillbadge);
		notiCenter.addObserver(new NotiObserverVO(TAG, "NOTI06", r));
		notiCenter.getDefaultHandler().post(r);
		// Restarts title rotation, which onPause stopped; doStartBoardDisplay first cancels any
		// timer still running.
		doStartBoardDisplay();
	}

	@Override
	protected void onPause() {
		PCLog.d(TAG, "onPause start");
		super.onPause();
		notiCenter.removeObserver(TAG);
		// Cancelled and cleared here so that a background activity does not keep posting UI
		// updates every 10 seconds.
		if (boardDisplayTimer != null) {
			boardDisplayTimer.cancel();
			boardDisplayTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		PCLog.d(TAG, "onDestroy start");
		if (boardDisplayTimer != null) {
			boardDisplayTimer.cancel();
		}
		super.onDestroy();
	}

	public void doTalkCounsel() {
		Intent intent = new Intent(getApplicationContext(), UIMM002Act.class);
		startActivity(intent);
	}

	/**
	 * The SliderVO from uiInfo is changed in place: TACUSTID is added only when it has no extra
	 * parameters yet, so later calls reuse the same map.
	 */
	public void doBillActivity() {
		SliderVO slidvo = uiInfo.getBt101Url();
		if (slidvo.getExtParm() == null) {
			HashMap<String, String> extParm = new HashMap<String, String>();
			extParm.put("TACUSTID", citizenInfo.getUserId());
			slidvo.setExtParm(extParm);
		}
		doWebViewLoad(uiInfo.getBt101Url());
	}

	public void doLogout() {
		// The dialog's confirm action runs logoutDialogListener, which starts LogoutRequestTask;
		// the logout itself happens only after confirmation.
		CmmDialog.showDialog(this, R.string.lb249, logoutDialogListener, null).show();
	}

	/**
	 * Used for results after which the app cannot continue, such as a failed integrity check, so
	 * confirming the dialog closes this activity.
	 */
	DialogInterface.OnClickListener finishdailogListner = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	DialogInterface.OnClickListener logoutDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			doLogoutRequest();
		}
	};

	public void doLogoutRequest() {
		new LogoutRequestTask(pcApplication).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown: with the slider open it closes the slider,
		// otherwise the whole task moves to the background and the home screen survives.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (llSlidingMenu.isShown()) {
				doToggleMenu();
			} else {
				moveTaskToBack(true);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doToggleMenu() {
		// isShown checks visibility, so the result depends on the VISIBLE and GONE state set here;
		// the slide animation starts before the view is hidden, or after it is shown.
		if (llSlidingMenu.isShown()) {
			SlideAnimationUtil.slideOutToRight(getApplicationContext(), llSlidingMenu);
			llSlidingMenu.setVisibility(View.GONE);
		} else {
			llSlidingMenu.setVisibility(View.VISIBLE);
			SlideAnimationUtil.slideInFromRight(getApplicationContext(), llSlidingMenu);
		}
	}

	public void showLoginFlash(boolean notNeedFlash) {
		// With the skip flag set the splash is bypassed entirely; otherwise nowShowFlash must be
		// true before the timer thread starts, or MainLoginTask could pass its wait too early.
		if (notNeedFlash) {
			llFlash.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			llMain.setVisibility(View.GONE);
			// 플레쉬를 보지 않도록 한 설정값을 되돌린다.
			citizenInfo.writeNotNeedFlash(false);
		} else {
			nowShowFlash = true;
			llFlash.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			llMain.setVisibility(View.GONE);
			Thread flashThread = new Thread(new CalFlashTime());
			flashThread.start();
		}
	}

	/**
	 * Keeps the splash up for 2000 ms on a separate thread so the UI thread stays free; an
	 * interrupt ends the sleep early and still clears the flag.
	 */
	private class CalFlashTime implements Runnable {
		public void run() {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			nowShowFlash = false;
		}
	}

	public void showLoginProgressView() {
		llFlash.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
		llMain.setVisibility(View.GONE);
	}

	public void hideLoginProgressView() {
		llFlash.setVisibility(View.GONE);
		llLoading.setVisibility(View.GONE);
		llMain.setVisibility(View.VISIBLE);
	}

	/**
	 * Login that also controls the panels: it waits for the splash to end before showing the
	 * loading panel, and it reveals the main panel when done.
	 */
	private class MainLoginTask extends LoginTask {
		public MainLoginTask(PCApplication application) {
			super(application);
		}

		@Override
		protected void onPreExecute() {
			// 플레쉬 화면이 끝날 때까지 대기한다.
			while (nowShowFlash) {
			}
			showLoginProgressView();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hideLoginProgressView();
			// Only 1 moves on to doActionIntent; 3, 4 and 5 each show their own message, and any
			// other code shows the general error. The main panel is revealed in every case.
			if (result == 1) {
				doActionIntent();
			} else if (result == 3) {
				CmmDialog.showDialog(MainAct.this, R.string.com007).show();
			} else if (result == 4) {
				CmmDialog.showDialog(MainAct.this, R.string.lb030).show();
			} else if (result == 5) {
				CmmDialog.showDialog(MainAct.this, R.string.lb031).show();
			} else {
				CmmDialog.showDialog(MainAct.this, R.string.com003).show();
			}
			PCLog.d("LoginTask", "end");
		}
	}

	/**
	 * Used when there is no valid citizen info and after a successful logout. After a 2000 ms
	 * delay it opens UIMM001Act as a new task with everything above it cleared, then calls
	 * delayFinish to close this screen.
	 */
	private void doUserApprovalReceive() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(), UIMM001Act.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				delayFinish();
			}
		}, 2000);
	}

	OnClickListener sliderWrapperclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doToggleMenu();
		}
	};

	OnClickListener homemenuMainclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are matched by identity against the fields, and a button whose URL entry in
			// uiInfo is null does nothing when tapped.
			ImageButton ib = (ImageButton) v;
			if (ib == ib120 && uiInfo.getBt120Url() != null) {
				doWebViewLoad(uiInfo.getBt120Url());
			} else if (ib == ib121 && uiInfo.getBt121Url() != null) {
				doWebViewLoad(uiInfo.getBt121Url());
			} else if (ib == ib122 && uiInfo.getBt122Url() != null) {
				doWebViewLoad(uiInfo.getBt122Url());
			} else if (ib == ib123 && uiInfo.getBt123Url() != null) {
				doWebViewLoad(uiInfo.getBt123Url());
			} else if (ib == ib124 && uiInfo.getBt124Url() != null) {
				doWebViewLoad(uiInfo.getBt124Url());
			} else if (ib == ib125 && uiInfo.getBt125Url() != null) {
				doWebViewLoad(uiInfo.getBt125Url());
			} else if (ib == ib126 && uiInfo.getBt126Url() != null) {
				doWebViewLoad(uiInfo.getBt126Url());
			} else if (ib == ib127 && uiInfo.getBt127Url() != null) {
				doWebViewLoad(uiInfo.getBt127Url());
			} else if (ib == ib128 && uiInfo.getBt128Url() != null) {
				doWebViewLoad(uiInfo.getBt128Url());
			} else if (ib == ib129 && uiInfo.getBt129Url() != null) {
				doWebViewLoad(uiInfo.getBt129Url());
			} else if (ib == ib130 && uiInfo.getBt130Url() != null) {
				doWebViewLoad(uiInfo.getBt130Url());
			} else if (ib == ib131 && uiInfo.getBt131Url() != null) {
				doWebViewLoad(uiInfo.getBt131Url());
			}
		}
	};

	OnClickListener homemenuQuickclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;
			if (ib == ib095 && uiInfo.getBt095Url() != null) {
				doWebViewLoad(uiInfo.getBt095Url());
			} else if (ib == ib096 && uiInfo.getBt096Url() != null) {
				doWebViewLoad(uiInfo.getBt096Url());
			} else if (ib == ib097 && uiInfo.getBt097Url() != null) {
				doWebViewLoad(uiInfo.getBt097Url());
			} else if (ib == ib098) {
				doTalkCounsel();
			}
		}
	};

	OnClickListener homemenuTabclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;

			// The bill tab is gated by the chat info flag for mobile bills; when the flag is off a
			// notice dialog appears instead of the bill page.
			if (ib == ib101) {
				if (!pcApplication.getChatInfo().getCanUseMobileBill()) {
					CmmDialog.showDialog(MainAct.this, R.string.lb246).show();
				} else {
					doBillActivity();
				}
			} else if (ib == ib102 && uiInfo.getBt102Url() != null) {
				doWebViewLoad(uiInfo.getBt102Url());
			} else if (ib == ib103 && uiInfo.getBt103Url() != null) {
				doWebViewLoad(uiInfo.getBt103Url());
			} else if (ib == ib104 && uiInfo.getBt104Url() != null) {
				doWebViewLoad(uiInfo.getBt104Url());
			} else if (ib == ib105 && uiInfo.getBt105Url() != null) {
				// ib105 places a phone call instead of loading a page, and the entry's action id
				// is used as the number.
				CmmAndUtil.doActionCallByTelNo(MainAct.this, uiInfo.getBt105Url().getActionId());
			}
		}
	};

	OnClickListener homemenuSliderEtcclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;
			if (ib == ib111 && uiInfo.getBt111Url() != null) {
				doWebViewLoad(uiInfo.getBt111Url());
			} else if (ib == ib112 && uiInfo.getBt112Url() != null) {
				doWebViewLoad(uiInfo.getBt112Url());
			} else if (ib == ib113 && uiInfo.getBt113Url() != null) {
				doWebViewLoad(uiInfo.getBt113Url());
			} else if (ib == ibChat) {
				doTalkCounsel();
			} else if (ib == ibLogout) {
				doLogout();
			}
		}
	};

	OnClickListener sliderMenuFirstLevelclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A first-level tap only changes which child panel is shown; pages open from the
			// second and third levels.
			KNMainMenu1LevelButton sv = (KNMainMenu1LevelButton) v;
			toggleSliderFirstLevelButton(sv);
		}
	};

	OnClickListener sliderMenuSecondLevelclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			KNMainMenu2LevelButton sv = (KNMainMenu2LevelButton) v;
			SliderVO vo = sv.getSliderVo();
			// Only entries without children get this listener in makeSliderSecondLevel; the null
			// check protects against a button that has no entry.
			if (vo != null) {
				doWebViewLoad(vo);
			}
		}
	};

	/**
	 * Sends the logout request off the UI thread. The outcome, taken from SERVERRESULTCODE,
	 * chooses between a full local logout and an error dialog.
	 */
	private class LogoutRequestTask extends AsyncTask<Void, Void, HashMap<String, String>> {
		private PCApplication pcApplication;

		public LogoutRequestTask(PCApplication pcApplication) {
			this.pcApplication = pcApplication;
		}

		@Override
		protected void onPreExecute() {
			// progressdialog is shared activity state; every branch of onPostExecute dismisses it,
			// so the spinner covers the whole request.
			progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(MainAct.this);
			progressdialog.show(getSupportFragmentManager(), TAG);
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			HashMap<String, String> logoutResult = null;
			try {
				// Any exception is swallowed and leaves the result null, which onPostExecute
				// treats like an unknown code and answers with the general error dialog.
				logoutResult = new H1LoginJob(pcApplication).doLogout();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return logoutResult;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			PCLog.d("LogoutRequestTask", "end");
			// A null map yields a null code, and equals(null) is false for both constants, so the
			// request falls through to the general error branch.
			String logoutResultCode = result != null ? result.get("SERVERRESULTCODE") : null;
			if (BaseHttpJob.SERVER_HTTP_RESULTCODE_OK.equals(logoutResultCode)) {

				// The local session is torn down first, then application state and WebView cookies
				// are cleared, and only then does the approval screen open, after its 2 second
				// delay.
				new PCLogoutJob(pcApplication).doLogout(PCLogoutJob.BRLOGOUT_ACTION_NORMAL);
				pcApplication.doClearForLogout();
				CookieManager.getInstance().removeAllCookie();
				doUserApprovalReceive();
				progressdialog.dismiss();
			} else if (BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT.equals(logoutResultCode)) {

				// A result code for a failed connection gets the same connection message that
				// checkLoginStateAndLogin shows for result "3".
				progressdialog.dismiss();
				CmmDialog.showDialog(MainAct.this, R.string.com007).show();
			} else {

				progressdialog.dismiss();
				CmmDialog.showDialog(MainAct.this, R.string.com003).show();
			}
		}
	}

	private void doAppBillOffer() {
		// The flag is set to N before the page loads, so the bill offer appears once and not again
		// on later logins.
		if (citizenInfo.readAppBillOfferNeedYN()) {
			SliderVO sli = new SliderVO("모바일 청구서 신청", "kcf070a_appbill");
			citizenInfo.setAppBillOfferNeedYN("N");
			doWebViewLoad(sli);
		}
	}

	private void doAppChangeOffer() {
		String pushSize = citizenInfo.readPushDeviceCount();
		// The offer flag is cleared whether or not the page opens; with a stored device count of
		// "0" nothing is shown and the offer is still spent.
		citizenInfo.setAppchangeOfferNeedYn("N");
		if (Integer.parseInt(pushSize) > 0) {
			SliderVO sli = new SliderVO("모바일 PUSH알림", "kcf070a_appChange");
			doWebViewLoad(sli);
		}
	}

	private void doActionIntent() {
		// Priority after login: the bill offer first, then the change offer, and only when neither
		// is pending is a push payload handled, so at most one of them runs per call.
		if (citizenInfo.readAppBillOfferNeedYN()) {
			doAppBillOffer();
		} else if (citizenInfo.readAppChangeOfferNeedYN()) {
			doAppChangeOffer();
		} else {
			boolean hasIntent = false;
			Intent intent = getIntent();
			PushVO pushVo = null;
			if (intent != null) {
				pushVo = (PushVO) intent.getSerializableExtra("push");
				if (pushVo != null) {
					// An empty push kind counts as no push; otherwise the extra is removed right
					// away so a later resume does not act on the same push twice.
					hasIntent = !pushVo.getPushKind().equals("");
					PCLog.d(TAG, "hasIntent : " + hasIntent + ", pushVo.getPushKind() : " + pushVo.getPushKind() + " pushVo.getPushKey() : "
							+ pushVo.getPushKey());
					intent.removeExtra("push");
				}
			}
			if (hasIntent) {
				// Kind "1" opens the counsel chat and kind "4" opens the bill page; any other
				// non-empty kind is logged and ignored.
				if ("1".equals(pushVo.getPushKind())) {
					doTalkCounsel();
				} else if ("4".equals(pushVo.getPushKind())) {
					doBillActivity();
				}
			}
		}
	}

	private void doDisplayVersion() {
		// Shows the installed package version name in the corner label, prefixed with "ver : ".
		String version = CmmAndUtil.getPackageVersionName(pcApplication);
		tvVer.setText("ver : " + version);
	}
	
	/**
	 * Runs all checks that need the network before login. The map it returns always holds RESULT
	 * and RESULTMSG, which checkLoginStateAndLogin turns into the next step.
	 */
	private class ServerInfoTask extends AsyncTask<Void, Void, HashMap<String, String>> {

		private PCApplication pcapplication;

		public ServerInfoTask(PCApplication pcapplication) {
			this.pcapplication = pcapplication;
		}

		/**
		 * 1 - 사용가능
		 * 3 - 서버 점검일로 로그아웃
		 * 5 - 실종신고가 되었을때
		 * 6 - RFC의 TERMFLAG값이 L(약관동의상태)일때
		 */
		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			boolean canLogin = true;
			String result = "1";
			String resultMsg = "";
			HashMap<String, String> resultVal = new HashMap<String, String>();
			resultVal.put("NEED", "0");
			try {
				// On any code other than "0" or "1" the task returns early; the finally block
				// still writes RESULT into the same map. For example "2" leads to a dialog that
				// finishes the activity.
				result = checkAppIron();
				if (!"1".equals(result) && !"0".equals(result)) {
					return resultVal;
				}
				// 채팅 사용 가능 여부를 확인하지 않았으면 서버상태 확인
				if (!pcapplication.getChatInfo().checkChatTimeValid()) {
					HashMap<String, String> result1 = new H1LoginJob(pcapplication).doReceiveServerInfo();
					if (result1 != null) {
						if (!BaseHttpJob.SERVER_HTTP_RESULTCODE_OK.equals(result1.get("SERVERRESULTCODE"))) {
							canLogin = false;
						}
					}
				}
				// citizen 정보가 있을때만
				if (canLogin && citizenInfo.hasValidCitizenInfo()) {
					// rfc 서버에서 주민번호가 사용가능한지 확인한다.
					if (citizenInfo.getNeedValidateFromRfc()) {
						// Eligibility is asked from the server only while the citizen info says
						// validation is needed; afterwards the flag is cleared so the check runs
						// once.
						HashMap<String, String> rfcResult = new H1LoginJob(pcapplication).doCaNoIsCanLogin(pcapplication.getCitizenInfo().getCaNo());
						if (!BaseHttpJob.SERVER_HTTP_RESULTCODE_OK.equals(rfcResult.get("SERVERRESULTCODE"))) {
							canLogin = false;
							// Because canLogin is false here, the else branch further down
							// replaces this "4" with "3" before the result is stored.
							result = "4";
						} else {
							// needValidateFromRfc이 호출에서 처리되었기 때문에 1회만 확인하도록 한다.
							citizenInfo.setNeedValidateFromRfc(false);
							String rfc = rfcResult.get("RFCRESULT");
							// L maps to "6" and E to "5" with the server's message, plus a saved
							// expired flag that checkLoginStateAndLogin reads later; any other
							// value maps to "0".
							if ("L".equals(rfc)) {
								result = "6";
							} else if ("E".equals(rfc)) {
								result = "5";
								resultMsg = rfcResult.get("RFCRESULTMSG");
								citizenInfo.setCanoExfiredYN("Y");
							} else {
								result = "0";
							}
						}
					}
				}
				if (canLogin) {
					// slider 정보를 읽는다.
					if (uiInfo.getSlidermenulist().size() < 1) {
						new H1LoginJob(pcapplication).doRequestSliderMenuList();
					}
					if (uiInfo.getCounselTypelist().size() < 1) {
						new H1LoginJob(pcapplication).doRequestCounselTypeList();
					}
				} else {
					result = "3";
				}
			} catch (Exception e) {
				// Any exception in the chain, including from the network jobs, becomes "3" and
				// shows the connection message.
				result = "3";
			} finally {
				resultVal.put("RESULT", result);
				resultVal.put("RESULTMSG", resultMsg);
			}
			return resultVal;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Runs on the UI thread, where showing dialogs and starting the login task are
			// allowed.
			checkLoginStateAndLogin(result);
		}
	}

	private synchronized void checkLoginStateAndLogin(HashMap<String, String> result) {
		// Dispatches on RESULT: "0" and "1" continue toward login, and every other code ends in a
		// dialog. Unknown codes, such as a raw integrity code passed through by checkAppIron, show
		// the lb166 text with ABC replaced by the code.
		String resultVal = result.get("RESULT");
		String resultMsg = result.get("RESULTMSG");
		// 사용가능한 경우 사용자가 적정한지를 체크한다.
		if ("0".equals(resultVal) || "1".equals(resultVal)) {
			// Without valid citizen info the user is sent to the approval screen instead of
			// logging in.
			if (!citizenInfo.hasValidCitizenInfo()) {
				PCLog.w(TAG, "checkLoginStateAndLogin : need user approval ");
				doUserApprovalReceive();
			} else {
				// 실종신고가 되어 있는경우에는 login 하지 않도록 한다.
				if (citizenInfo.readCanoExfiredYN()) {
					CmmDialog.showDialog(MainAct.this, R.string.lb244, logoutDialogListener).show();
				} else {
					// needLoadGraphUi makes the notice load and slider build run once per activity
					// instance, so later resumes keep the existing menu and do not add the buttons
					// again.
					if (needLoadGraphUi) {
						new BoardInfoTask(pcApplication).execute();
						makeSliderFirstLevel();
						needLoadGraphUi = false;
					}
					// Any connect state other than 10 starts MainLoginTask, whose onPostExecute
					// later runs doActionIntent; otherwise the main panel is shown and the
					// follow-up actions run at once.
					if (pcApplication.getH2ConnectState() != 10) {
						PCLog.w(TAG, "checkLoginStateAndLogin : need system thread start (" + pcApplication.getH2ConnectState() + ")");
						// 시스템 스레드가 동작하고 있지 않은 경우 시스템 스레드를 동작시키기 위해 Login 호출을 한다.
						new MainLoginTask(pcApplication).execute();
					} else {
						hideLoginProgressView();
						doActionIntent();
					}
				}
			}
		} else if ("3".equals(resultVal)) {
			CmmDialog.showDialog(MainAct.this, R.string.com007).show();
		} else if ("2".equals(resultVal)) {
			CmmDialog.showDialog(MainAct.this, R.string.lb165, finishdailogListner).show();
		} else if ("6".equals(resultVal)) {
			// Result "6" offers logout on confirm, while "2" and "4" finish the activity on
			// confirm.
			CmmDialog.showDialog(MainAct.this, R.string.lb251, logoutDialogListener).show();
		} else if ("4".equals(resultVal)) {
			CmmDialog.showDialog(MainAct.this, R.string.lb239, finishdailogListner).show();
		} else if ("5".equals(resultVal)) {
			// For "5" the saved expired flag selects the fixed message with a logout action;
			// otherwise the server's own message text is shown and the screen closes.
			if (citizenInfo.readCanoExfiredYN()) {
				CmmDialog.showDialog(MainAct.this, R.string.lb244, logoutDialogListener).show();
			} else {
				CmmDialog.showDialog(MainAct.this, resultMsg, finishdailogListner).show();
			}
		} else {
			CmmDialog.showDialog(MainAct.this, CmmStringUtil.replaceString(getString(R.string.lb166), "ABC", resultVal), finishdailogListner).show();
		}
	}

	// appIron 을 이용하여 인증된 app 인지를 체크할 수 있도록지원한다. 
	// appIron 이 최근 1회 확인된 시간이 오늘 날짜인 경우에는 더이상 체크하지 않도록 한다.
	private String checkAppIron() {
		// Returns "1" when no check runs (emulator, appiron.afd not "1", or already checked
		// today), "0" on a pass, "2" for the listed failure codes, "3" if the call throws, and
		// otherwise the raw code. An exception outside the inner try keeps "1".
		String checkResult = "1";
		try {
			if (!CmmAndUtil.isAndroidEmulator()) {
				if ("1".equals(CmmResource.getString("appiron.afd"))) {
					String checkDate = citizenInfo.readAppIronCheckDate();
					boolean needAppIronCheck = true;
					// The stored date is compared with today's date in yyyyMMdd form; an empty
					// stored value always forces a check.
					if (!"".equals(checkDate) && DateUtil.getTimeLocale("yyyyMMdd").equals(checkDate)) {
						needAppIronCheck = false;
					}
					if (needAppIronCheck) {
						try {
							String authCheckResult = AppIron.getInstance(getApplicationContext()).authApp("https://auth.example/authCheck.call");
							PCLog.d(TAG, "appIron authCheckResult : " + authCheckResult);
							// Only the pass code stores today's date; the other code that also
							// yields "0" does not, so that device is checked again on the next
							// resume.
							if ("0000".equals(authCheckResult)) {
								checkResult = "0";
								citizenInfo.setAppIronCheckDate();
							} else {
								if ("9002".equals(authCheckResult)) {
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_ROOTING_DEVICE");
									return "2";
								} else if ("9001".equals(authCheckResult)) {
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_FAKE_APP");
									return "2";
								} else if ("9003".equals(authCheckResult)) {
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_FAKE_LIB");
									return "2";
								} else if ("9004".equals(authCheckResult)) {
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_BLACK_APP");
									return "2";
								} else if ("9000".equals(authCheckResult)) {
									checkResult = "0";
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_DETECT_SIMULATE");
								} else if ("8000".equals(authCheckResult)) {
									PCLog.d(TAG, "appIron authCheckResult : APPIRON_CHECK_NOT_FOUND_APP");
									return "2";
								} else {
									return authCheckResult;
								}
							}
						} catch (Exception ie) {
							return "3"; // 확인하지 못하면 사용할 수 없다 (com007)
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	private void makeSliderFirstLevel() {
		// Button height is given in dp and turned into pixels for this screen; for example 70 dp
		// at a density of 2.0 gives 140 px.
		int sliderMenuHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		// Clears old views, but sliderButtonList is only added to here; the needLoadGraphUi gate
		// keeps this method from running twice in one activity instance.
		llSlidingMenu1Level.removeAllViews();
		ArrayList<SliderVO> mainMenuList = uiInfo.getSlidermenulist();

		// One first-level button is made per top-level entry, all starting unselected and sharing
		// the same click listener.
		for (SliderVO vo : mainMenuList) {
			KNMainMenu1LevelButton sb = new KNMainMenu1LevelButton(this);
			sb.makeDesignAndSliderVo(vo);
			sb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, sliderMenuHeight));
			sb.toggleSelectedState(false);
			sb.setOnClickListener(sliderMenuFirstLevelclickListener);
			sb.setTag(Integer.valueOf(0));
			llSlidingMenu1Level.addView(sb);
			sliderButtonList.add(sb);
		}
		// second level을 구분자를 삽입하여 추가한다.
		if (sliderButtonList.size() > 0) {
			makeSliderSecondLevel();
			toggleSliderFirstLevelButton(sliderButtonList.get(0));
		}
	}

	private void makeSliderSecondLevel() {
		// Second-level rows get 4/9 dp padding and third-level rows get a wider 12 dp left indent
		// with 6 dp vertical padding, so nesting shows visually; separators are 1 dp tall.
		int firstPadLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		int firstPadRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		int firstPadTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
		int firstPadBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
		int secondPadLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		int secondPadRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		int secondPadTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		int secondPadBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		// Each first-level button gets its own vertical panel holding its children, stored on the
		// button and attached only when that button is selected.
		for (KNMainMenu1LevelButton sv1 : sliderButtonList) {
			LinearLayout ll1 = new LinearLayout(this);
			ll1.setOrientation(LinearLayout.VERTICAL);
			ll1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			for (SliderVO vo : sv1.getSliderVo().getChildlist()) {
				KNMainMenu2LevelButton sv2 = new KNMainMenu2LevelButton(this);
				sv2.makeDesignAndSliderVo(vo);
				sv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				sv2.setPadding(firstPadLeft, firstPadTop, firstPadRight, firstPadBottom);
				ll1.addView(sv2);
				View lin = new View(this);
				lin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
				lin.setBackgroundColor(Color.LTGRAY);
				ll1.addView(lin);
				// Only leaf entries open pages; an entry that has children is a header whose
				// children are nested in a tinted sub-panel, each with the page listener.
				if (!vo.hasChild()) {
					sv2.setOnClickListener(sliderMenuSecondLevelclickListener);
				} else {
					LinearLayout ll2 = new LinearLayout(this);
					ll2.setOrientation(LinearLayout.VERTICAL);
					ll2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					ll2.setBackgroundColor(0xFFF4FBFB);
					for (SliderVO vo3 : vo.getChildlist()) {
						KNMainMenu2LevelButton sv3 = new KNMainMenu2LevelButton(this);
						sv3.makeDesignAndSliderVo(vo3);
						sv3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						sv3.setPadding(secondPadLeft, secondPadTop, secondPadRight, secondPadBottom);
						ll2.addView(sv3);
						sv3.setOnClickListener(sliderMenuSecondLevelclickListener);
					}
					ll1.addView(ll2);
					View lin2 = new View(this);
					lin2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
					lin2.setBackgroundColor(Color.LTGRAY);
					ll1.addView(lin2);
				}
			}
			// second level 붙이기
			sv1.setLlchildLevelView(ll1);
		}
	}

	public void toggleSliderFirstLevelButton(KNMainMenu1LevelButton sv) {
		// The container is emptied first, which detaches the previously shown panel; a view can
		// have only one parent, so re-adding the same panel would fail otherwise.
		llSlidingMenu2Level.removeAllViews();
		for (KNMainMenu1LevelButton svb : sliderButtonList) {
			if (svb == sv) {
				svb.toggleSelectedState(true);
				llSlidingMenu2Level.addView(svb.getLlchildLevelView());
			} else {
				svb.toggleSelectedState(false);
			}
		}
	}

	/**
	 * 공지사항 목록을 보여준다.
	 */
	OnClickListener boardTitleClickListener = new OnClickListener() {
		public void onClick(View v) {
			SliderVO vo = new SliderVO("공지사항", "kcc010a");
			doWebViewLoad(vo);
		}
	};

	/**
	 * 현재 보여주고 있는 board text를 화면으로 보여준다.
	 */
	OnClickListener boardTextClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The index of the title currently on screen comes from uiInfo; when none is set the
			// tap does nothing.
			String boardIdx = uiInfo.getCurrentIndexForView();
			if (boardIdx != null) {
				SliderVO vo = new SliderVO("공지사항", "kcc010a_read");
				// The board index is appended to the base query built from the user's identifiers,
				// so index 12 adds &boardIdx=12 to the request.
				String parm = vo.makeBaseUrlString(citizenInfo.getCaNo(), citizenInfo.getUserId()) + "&boardIdx=" + boardIdx;
				vo.setCallUrlRequest(parm);
				doWebViewLoad(vo);
			}
		}
	};

	ViewFactory boardSwitcherFactory = new ViewFactory() {
		// The TextSwitcher calls this once for each of its two children, and inflating without a
		// parent lets the switcher supply the layout params.
		public View makeView() {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			return inflater.inflate(R.layout.pc_board_text, null);
		}
	};

	/**
	 * Loads notices into uiInfo and then restarts the title rotation. Any exception is ignored and
	 * the result is always 0, so rotation restarts even when loading fails.
	 */
	private class BoardInfoTask extends AsyncTask<Void, Void, Integer> {

		private PCApplication pcapplication;

		public BoardInfoTask(PCApplication pcapplication) {
			this.pcapplication = pcapplication;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				HashMap<String, Object> result = new H1LoginJob(pcapplication).doRequestBoardList();
				ArrayList<BoardVO> boardList = (ArrayList<BoardVO>) result.get("BOARDLIST");
				// Replaces the stored notices with the new list so the rotation starts over on
				// fresh titles.
				pcapplication.getUiInfo().clearAnEnrollBoard(boardList);
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// board text 를 보여주기 위한 스레드를 동작시킨다.
			doStartBoardDisplay();
		}
	}

	private void doStartBoardDisplay() {
		// Cancelling the old timer first keeps two timers from rotating titles at once, since both
		// onResume and BoardInfoTask call this method.
		if (boardDisplayTimer != null) {
			boardDisplayTimer.cancel();
			boardDisplayTimer = null;
		}
		// A daemon timer does not keep the process alive; the first title appears at once and the
		// next one follows every 10000 ms.
		boardDisplayTimer = new Timer(true);
		boardDisplayTimer.schedule(new BoardDisplayTimerTask(), 0, 10000L);
	}

	private class BoardDisplayTimerTask extends TimerTask {
		@Override
		public void run() {
			// The timer runs on its own thread, so the view update is posted to the UI thread, the
			// only thread allowed to change the TextSwitcher.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doBoardDisplay();
				}
			});
		}

		@Override
		public boolean cancel() {
			return super.cancel();
		}
	}

	private void doBoardDisplay() {
		// uiInfo chooses the next notice; with no notice the switcher is set to empty text instead
		// of keeping a stale title.
		BoardVO boardVo = uiInfo.getNextBoard();
		if (boardVo != null) {
			tswBoard.setText(boardVo.getBoardTitle());
		} else {
			tswBoard.setText("");
		}
	}
}
