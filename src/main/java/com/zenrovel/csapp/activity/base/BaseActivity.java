package com.zenrovel.csapp.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.activity.uimn.UIMN001Act;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.vo.citizen.CitizenVO;
import com.zenrovel.csapp.base.vo.ui.SliderVO;

/**
 * Base screen for the app. Subclasses must call super.onCreate before reading pcApplication or
 * citizenInfo, which are set here.
 */
public class BaseActivity extends FragmentActivity {

	protected PCApplication pcApplication;
	protected CitizenVO citizenInfo;
	public ProgressDialogFragment progressdialog;


	private final static int DELAY_FINISH_TIME = 1; // sec.

	/** Activity */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pcApplication = (PCApplication)getApplicationContext();
		citizenInfo = pcApplication.getCitizenInfo();
   }

	@Override
    protected void onResume() {
		
		super.onResume();
    }

	@Override
    protected void onPause() {
		super.onPause();
    }

	@Override
    protected void onDestroy() {
		
		super.onDestroy();
    }
	
	/**
	 * Only ids 10, 11 and 12 build a dialog. Any other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
		switch(id) {
			case 10:
				dialog =  CmmDialog.showProgressDialogCircle(this);
       		break;
			case 11:
				dialog =  CmmDialog.showProgressDialogCircle(this, R.string.com002);
				break;
			case 12:
				dialog =  CmmDialog.showDialog(this, R.string.com003);
				break;
		}
		return dialog;
    }
	
	
	/* Etc */
	protected void showToastDefault() {
		 Toast.makeText(this, R.string.com004, Toast.LENGTH_SHORT).show();
	}

	/**
	* Keyboard를 내린다.
	* @param context
	 * @param view
	 */
	protected void hideKeyboard(Context context, View view) {
		// A null view, such as getCurrentFocus() with nothing focused, leaves the keyboard as it
		// is.
		if(view == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	 }  

	/**
	 * Delay 후 Activity 종료.
	 */
	protected void delayFinish() {
		// new Handler() binds to the calling thread's Looper, so call this from the main thread.
		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				finish();
			}
		};
		// 1 sec * 1000 = 1000 ms before finish().
		handler.postDelayed(runnable, DELAY_FINISH_TIME * 1000); 
	}
	
	 /**
	 * com005 문구의 ABC를 label로 치환한다.
	 * @param label 
	 * @return
	 */	
	protected String getInvalidSentence(String label) {
		// Every "ABC" in com005 is replaced by label, so the message reads with the field name in
		// place.
		String text = getString(R.string.com005);
		return CmmStringUtil.replaceString(text, "ABC", label);
	}
	
	/**
	 * com005 문구의 ABC를 labelId 문자열로 치환한다.
	 * @param labelId 
	 * @return
	 */	
	protected String getInvalidSentence(int labelId) {
		String label = getString(labelId);
		return getInvalidSentence(label);
	}
	
	 /**
	 * com006 문구의 ABC를 label로 치환한다.
	 * @param label 
	 * @return
	 */	
	protected String getNoValueSentence(String label) {
		String text = getString(R.string.com006);
		return CmmStringUtil.replaceString(text, "ABC", label);
	}
	
	 /**
	 * com006 문구의 ABC를 labelId 문자열로 치환한다.
	 * @param labelId 
	 * @return
	 */	
	protected String getNoValueSentence(int labelId) {
		String label = getString(labelId);
		return getNoValueSentence(label);
	}
	
	/**
	 * WebView 액티비티 호출 - 호출하기 위한 값으로 SliderVO를 사용
	 * @param sliderVO
	 */
	public void doWebViewLoad(SliderVO sliderVO){
		// A null sliderVO is ignored without opening anything.
		if(null == sliderVO) return;
		Intent intent = new Intent(getApplicationContext(), UIMN001Act.class);
		intent.putExtra("SLIDERVO", sliderVO);
		startActivity(intent);
	}

	
}
