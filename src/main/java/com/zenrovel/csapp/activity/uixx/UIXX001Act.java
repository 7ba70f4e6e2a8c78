/*
 * Shows a pop-up for a push that arrives while the main screen is not showing. Each resume does
 * three things: it wakes the screen, reads the PushVO from the current intent, and posts a
 * DisplayRunnable. That runnable fills and reveals the message layout, but only for push kinds "1"
 * and "4". The view button hands the push to MainAct and finishes. The close button posts
 * CloseRunnable, which may move the main activity to the back and then has getUiInfo() finish this
 * pop-up, which registered itself there in onCreate.
 */
package com.zenrovel.csapp.activity.uixx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.push.PushVO;

/**
 * 메인페이지가 아닌경우 푸쉬수신시
 * 푸쉬 확인 팝업 페이지
 *
 */
public class UIXX001Act extends BaseActivity {

	private static final String TAG = UIXX001Act.class.getSimpleName();

	private SharedPreferences ucaPreferences;

	private LinearLayout llmain;
	private Button btClose;
	private Button btView;
	private TextView tvContent;

	/**
	 * Push read from the latest intent in doDisplayMessage; it stays null until the first resume
	 * and afterwards holds whatever the "push" extra held.
	 */
	private PushVO pushVo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PCLog.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.uixx001);

		llmain = findViewById(R.id.llmain);
		btClose = findViewById(R.id.btClose);
		btView = findViewById(R.id.btView);
		tvContent = findViewById(R.id.tvContent);

		// The message area stays hidden until DisplayRunnable finds a push kind it shows, so any
		// other kind leaves the window without visible content.
		llmain.setVisibility(View.GONE);

		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().post(new CloseRunnable());
			}
		});

		btView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainAct.class);
				// With no push loaded, the click does nothing and the pop-up stays open.
				if(pushVo != null){
					intent.putExtra("push", pushVo);
					// CLEAR_TOP together with SINGLE_TOP brings an existing MainAct on the task's
					// stack back to the top with this intent instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
		if(pcApplication != null){
			// Registers this pop-up with the UI info, so CloseRunnable can later finish it through
			// finishNotiPopAct().
			pcApplication.getUiInfo().setNotiPopAct(this);
		}
	}

	@Override
	protected void onResume() {
		PCLog.d(TAG, "onResume start");
		super.onResume();

		Intent notiIntent = getIntent();

		// Runs on every resume, not only after creation, so coming back to the pop-up shows the
		// current intent's push again.
		if( notiIntent != null ) {
			doDisplayMessage( notiIntent );
		}
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PCLog.d(TAG, "onNewIntent start");
		setIntent(intent); // onResume 이 새 푸시를 보인다

	}


	@Override
	protected void onDestroy() {
		PCLog.d(TAG, "onDestroy start");

		super.onDestroy();
	}

	private void doWakeUp() {
		String methodName = "doWakeUp()";
		PCLog.d(TAG, methodName + " start");
		//화면을 SCREEN ON 하고 홈버튼 처리없이 최상위로 가져오기 위해 아래 설정
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		PCLog.d(TAG, methodName + " end");
	}

	private void doMoveToBack(){
		// Moves the main activity to the back only when readAppisForground() reports the app is
		// not in the foreground.
		if( !pcApplication.getCitizenInfo().readAppisForground() ) {
			pcApplication.getUiInfo().mainActMoveToBackStack();
		}
	}

	private void doDisplayMessage( Intent notiIntent ) {
		doWakeUp();

		pushVo = (PushVO) notiIntent.getSerializableExtra("push");
		if ( ucaPreferences == null ) ucaPreferences = getSharedPreferences( "BR", 0 );

		// Posting defers filling the views to a later turn of this thread's message loop, after
		// the resume has completed.
		new Handler().post( new DisplayRunnable() );
	}

	private class DisplayRunnable implements Runnable {

		@Override
		public void run() {
			String displayMsg = "";
			boolean bDisplay = false;
			
			String kind = pushVo.getPushKind();

			// Kind "1" shows the lb029 string, followed by the unread count in brackets when chat
			// info is available; for example, a count of 3 appends " [3]".
			if ( "1".equals(kind) ) {
				bDisplay = true;
				if(pcApplication != null && pcApplication.getChatInfo() != null){
					displayMsg=pcApplication.getString(R.string.lb029)+" ["+ pcApplication.getChatInfo().getNotReadCount()+"]";
				}else{
					displayMsg=pcApplication.getString(R.string.lb029);
				}
			} else if ( "4".equals(kind) ) {
				bDisplay = true;
				displayMsg = pushVo.getPushMessage();
			}

			if ( bDisplay ) {
				llmain.setVisibility(View.VISIBLE);
				tvContent.setText(displayMsg);
			}
		}
	}

	private class FinishRunnable implements Runnable {

		@Override
		public void run() {
			doMoveToBack();
			finish();

		}
	}

	private class CloseRunnable implements Runnable	{

		@Override
		public void run()
		{
			doMoveToBack();
			pcApplication.getUiInfo().finishNotiPopAct();

		}
	}

}
