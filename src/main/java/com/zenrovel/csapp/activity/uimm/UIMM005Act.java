package com.zenrovel.csapp.activity.uimm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H2SendJob;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.buddy.BuddyVO;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.select.SelectVO;
import com.zenrovel.csapp.base.vo.ui.UIs;
import com.zenrovel.csapp.customview.KNComboLargeBlue;
import com.zenrovel.csapp.customview.PCCombo;

import java.util.HashMap;

/**
 * UIMM005 : 새 1:1상담.
 *
 */
public class UIMM005Act extends BaseActivity {
	private static final String TAG = UIMM005Act.class.getSimpleName();
	
	
	private UIs uiInfo;

	private KNComboLargeBlue cbCounselType1;
	private KNComboLargeBlue cbCounselType2;
	private EditText etDesc;
	
	private Button btStart;
	private ImageButton btBack;
	
	/** onCreate------------------------------------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PCLog.d(TAG, "onCreate start");
		setContentView(R.layout.uimm005);
		uiInfo = pcApplication.getUiInfo();
        
        btBack = findViewById(R.id.btBack);
        btStart = findViewById(R.id.btStart);
        etDesc = findViewById(R.id.etDesc);
        
        cbCounselType1 = findViewById(R.id.cbCounselType1);
        cbCounselType2 = findViewById(R.id.cbCounselType2);
        
        // The type1 list is set once here. The type2 list is set only when a type1 value is
        // chosen.
        cbCounselType1.setValueList(uiInfo.getCounselTypelist());        
        cbCounselType1.setComboClickListener(new PCCombo.CombonOnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder counselType1Dialog = new AlertDialog.Builder(UIMM005Act.this);
				counselType1Dialog.setTitle(R.string.lb235);
				counselType1Dialog.setSingleChoiceItems(
						CmmStringUtil.getSelectListToArray(uiInfo.getCounselTypelist()), 
						cbCounselType1.indexOfSelectedValue(cbCounselType1.getComboValue()), 
						dialogCounselType1Listener);
				counselType1Dialog.show();
			}
        });
        
        cbCounselType2.setComboClickListener(new PCCombo.CombonOnClickListener() {
			@Override
			public void onClick(View v) {
				// The type2 picker opens only after a valid type1 choice with a non-null SelectVO.
				// Otherwise the tap does nothing.
				if(cbCounselType1.validateComboValue()) {
					SelectVO selectVO = cbCounselType1.getComboSelectVOValue();
					if(selectVO != null) {
						AlertDialog.Builder counselType2Dialog = new AlertDialog.Builder(UIMM005Act.this);
						counselType2Dialog.setTitle(R.string.lb236);
						counselType2Dialog.setSingleChoiceItems(
								CmmStringUtil.getSelectListToArray(selectVO.getChildSelectList()), 
								cbCounselType2.indexOfSelectedValue(cbCounselType2.getComboValue()), 
								dialogCounselType2Listener);
						counselType2Dialog.create();
						counselType2Dialog.show();
					}
				}
			}
	        });
        
        btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doFinish();
			}
		});

        btStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doStart();
			}
		});
	}
	
	/* Click Event */
	public void doFinish() {
		finish();
	}	
	
	/**
	 * Checks run in order: type1, then type2, then a description that is not blank after trimming.
	 * The first failure shows its message and stops. The request is sent only after the lb146
	 * confirm dialog.
	 */
	public void doStart() {
		if(!cbCounselType1.validateComboValue()) {
			CmmDialog.showDialog(this, getNoValueSentence(R.string.lb235)).show();
			return;
		}
		
		if(!cbCounselType2.validateComboValue()) {
			CmmDialog.showDialog(this, getNoValueSentence(R.string.lb236)).show();
			return;
		}
		
		if(CmmStringUtil.isEmpty(etDesc.getText().toString().trim())) {
			CmmDialog.showDialog(this, getNoValueSentence(R.string.lb157)).show();
			return;
		}
		
		hideKeyboard(this, this.getCurrentFocus());
		
		CmmDialog.showDialog(this, R.string.lb146, startChatMstDialogListener, null).show();
	}
	
	DialogInterface.OnClickListener startChatMstDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			doRequestChatRoom();
		}
	};
	
	
	/**
	 * 입력된 상담 정보로 HashMap를 만들어 채팅방을 신청한다.
	 */
	public void doRequestChatRoom(){
		 HashMap<String, String> chatRoomRequestMap = new HashMap();
		 chatRoomRequestMap.put("CHATCLASSACD", cbCounselType1.getComboValue()); 
		 chatRoomRequestMap.put("CHATCLASSBCD", cbCounselType2.getComboValue());
		 // Line breaks in the trimmed text become '\r', e.g. "a\nb" becomes "a\rb". This converted
		 // text is also the subject passed to doGoChatActivity.
		 chatRoomRequestMap.put("CHATSUBJECT", CmmStringUtil.replace(etDesc.getText().toString().trim(), '\n', '\r'));
		 new ChatRoomRequestTask(pcApplication, chatRoomRequestMap).execute();
	}
	
	/**
	 * 1:1 채팅방 접속.
	 * @param chatCounselId
	 * @param chatSubject
	 */
	public void doGoChatActivity(String chatCounselId, String chatSubject) {		
		// The chat partner is obtained under the fixed id "S2SERVER".
		BuddyVO buddyVO = pcApplication.getBuddyInfo().buddyWithIdAndCreate("S2SERVER");
		
		ChatMstVO chatmstVo = new ChatMstVO(chatCounselId, citizenInfo, buddyVO, chatSubject);
		// The room is added to chatInfo before the chat screen opens with the same CHATCOUNSELID.
		// delayFinish closes this screen about one second later.
		pcApplication.getChatInfo().addChatMst(chatmstVo);
		Intent intent = new Intent(getApplicationContext(), UIMM004Act.class);
		intent.putExtra("CHATCOUNSELID",  chatCounselId);
		
		startActivity(intent);
		
		delayFinish();		
	}
	
	/**
	 * 1:1 채팅 신청 process.
	 */
	private class ChatRoomRequestTask extends AsyncTask<Void, Void, HashMap<String, String>> {
		private PCApplication application;
		private HashMap<String, String> params;

		public ChatRoomRequestTask(PCApplication application, HashMap<String, String> params) {
			this.application = application;
			this.params = params;
		}
		
		@Override
		protected void onPreExecute() {
			progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(UIMM005Act.this);
			progressdialog.show(UIMM005Act.this.getSupportFragmentManager(), "UIMM005Act");
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... arg0) {
			// An exception leaves map null, which onPostExecute reports with com003.
			HashMap<String, String> map  = null;
			try {
				H2SendJob h2SendJob = new H2SendJob(application);
				map  = h2SendJob.doRequestChatRoom(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> map) {
			progressdialog.dismiss();
			PCLog.d("ChatRoomRequestTask", "end");
			// 요청 실패 시 오류 안내
			if(map == null) {
				CmmDialog.showDialog(UIMM005Act.this, R.string.com003).show();
				return;
			}
			// SERVERRESULTCODE "01" means CHATROOMRESULT decides the outcome. "02" shows com007,
			// and any other value shows com003.
			String resultCode = map.get("SERVERRESULTCODE");

			if(resultCode.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK)) {
				// 채팅방 신청 결과 코드별 처리
				String chatRoomResult = map.get("CHATROOMRESULT");
				// "2011" opens the room. "2012" and "2017" show lb114, and "2018" shows lb113. Any
				// other code is inserted into com008 in place of "ABC".
				if (chatRoomResult.equals("2011")) {
					doGoChatActivity(map.get("CHATCOUNSELID"), params.get("CHATSUBJECT"));
				} else if(chatRoomResult.equals("2012") || chatRoomResult.equals("2017")) {
					CmmDialog.showDialog(UIMM005Act.this, R.string.lb114).show();
				} else if(chatRoomResult.equals("2018")) {
					CmmDialog.showDialog(UIMM005Act.this, R.string.lb113).show();
				} else {
					String msg = CmmStringUtil.replaceString(getString(R.string.com008), "ABC", chatRoomResult);
					CmmDialog.showDialog(UIMM005Act.this, msg).show();
				}
			} else if (resultCode.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT)) {
				CmmDialog.showDialog(UIMM005Act.this, R.string.com007).show();
			} else {
				CmmDialog.showDialog(UIMM005Act.this, R.string.com003).show();
			}
		}
	}
	
	
	DialogInterface.OnClickListener dialogCounselType1Listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) { 
			// Choosing type1 clears the type2 selection and replaces its list with the new type1's
			// children, so no type2 value from a previous type1 remains.
			cbCounselType1.setValue(whichButton);
			SelectVO valueSelectVO = cbCounselType1.getComboSelectVOValue();
			cbCounselType2.clearSelectedValue();
			cbCounselType2.setValueList(valueSelectVO.getChildSelectList());
			dialog.dismiss();					
		}
	};
	
	DialogInterface.OnClickListener dialogCounselType2Listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) { 
			cbCounselType2.setValue(whichButton);
			dialog.dismiss();	
		}
	};
	
	View.OnClickListener centerclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			doStart();
		}
	};
}
