package com.zenrovel.csapp.activity.uimm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.adapter.ChatMstAdapter;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H2PoolingJob;
import com.zenrovel.csapp.base.job.ui.ChatMstAdapterRunnable;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;

/**
 * Chat list screen. The list, its adapter and the no-result view are shared through chatInfo and
 * refreshed through notiCenter observers.
 */
public class UIMM002Act extends BaseActivity {
	private static final String TAG = UIMM002Act.class.getSimpleName();

	private UINotiCenter notiCenter;
	private Chats chatInfo;
	
	private ListView lvMain;
	private LinearLayout llNoresult;
	
	private ChatMstVO selectedchatmstVo;
	
	private ImageButton btBack;
	private ImageButton btNewChat;
	
	private ImageButton btMenu;
	private ImageButton btMenuClose;
	
	/**
	 * Built once in onCreate from lb147 with "ABC" set to the limit, e.g. 3 gives "3". A later
	 * change to the limit is not reflected until the screen is recreated.
	 */
	private String maxOngoingChatRoomMsg; // OnLoad시 한번만.
	
	/** onCreate------------------------------------------------------------- */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PCLog.d(TAG, "onCreate start");
		chatInfo = pcApplication.getChatInfo();
		notiCenter = pcApplication.getNotiCenter();
		maxOngoingChatRoomMsg = CmmStringUtil.replaceString(getString(R.string.lb147), "ABC", ""+chatInfo.getMaxOngoingChatRoom());
		
		setContentView(R.layout.uimm002);
        btBack = findViewById(R.id.btBack);
        btNewChat = findViewById(R.id.btNewChat);
        btMenu = findViewById(R.id.btMenu);
        btMenuClose = findViewById(R.id.btMenuClose);
        
        lvMain = findViewById(R.id.lvMain);
        llNoresult = findViewById(R.id.llNoresult);
        
        lvMain.setOnItemClickListener(mainListItemClickListener);
        registerForContextMenu(lvMain); 
        btMenu.setVisibility(View.VISIBLE); 
        btMenuClose.setVisibility(View.GONE);
        
        btNewChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAddNewChat();
			}
		});
        
        btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doFinish();
			}
		});

        btMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeOptionsMenu();
				// The menu is closed first, then rebuilt and reopened 120 ms later on this view's
				// queue, so the reopen follows the close.
				v.postDelayed(()-> { // post 사용해서 실행 메뉴를 포스팅함.
					UIMM002Act.this.invalidateOptionsMenu();
					UIMM002Act.this.openOptionsMenu();
				}, 120L);
			}
		});
        
        // The adapter and no-result view are handed to chatInfo so code outside this screen can
        // update the list. onDestroy sets both back to null.
        chatInfo.setVchatNoresult(llNoresult);
        ChatMstAdapter chatMstAdapter = new ChatMstAdapter(getApplicationContext(), R.layout.uimm002_row, chatInfo.getChatMstList());
        lvMain.setAdapter(chatMstAdapter);
        chatInfo.setChatMstAdapter(chatMstAdapter);
    }
	
	/** onRsume ------------------------------------------------------------- */
	@Override
    protected void onResume() {
		super.onResume();
		PCLog.d(TAG, "onResume start");
		// Two separate runnables are registered, one for NOTI02 and one for NOTI05, both under
		// TAG. The first is also posted once, so every resume refreshes the list.
		ChatMstAdapterRunnable chatMstAdapterRunnable = new ChatMstAdapterRunnable(pcApplication);
		notiCenter.addObserver(new NotiObserverVO(TAG, "NOTI02", chatMstAdapterRunnable));
		ChatMstAdapterRunnable chatMstAdapterRunnable2 = new ChatMstAdapterRunnable(pcApplication);
		notiCenter.addObserver(new NotiObserverVO(TAG, "NOTI05", chatMstAdapterRunnable2));
		
		notiCenter.getDefaultHandler().post(chatMstAdapterRunnable);
    }
	
	/** onPause ------------------------------------------------------------- */
	@Override
    protected void onPause() {
		PCLog.d(TAG, "onPause start");
		super.onPause();
		// Both observers were registered under TAG, so updates reach this screen only between
		// onResume and onPause.
		notiCenter.removeObserver(TAG);
    }
	
	/** onDestroy ------------------------------------------------------------- */
	@Override
    protected void onDestroy() {
		PCLog.d(TAG, "onDestroy start");
		chatInfo.setVchatNoresult(null);
		chatInfo.setChatMstAdapter(null);
		super.onDestroy();
		
    }
	
	/* Click Event */
	public void doFinish() {
		finish();
	}	
	
	/**
	 * The app-usage check comes before the open-room limit, so lb241 takes precedence over the
	 * limit message.
	 */
	public void doAddNewChat() {
		// 회선가능시간이 아닌경우 회선 안따야 한다.
		if(!chatInfo.getCanUseApp()) {
			 CmmDialog.showDialog(this, R.string.lb241).show();
			return;
		}
		
		if(!chatInfo.canMakeNewChatRoom()) {
			 CmmDialog.showDialog(this, maxOngoingChatRoomMsg).show();
			return; 
		}
		
		Intent intent = new Intent(this.getApplicationContext(), UIMM005Act.class);
		startActivity(intent);
	}
	
	public void doShowOptionMenu() {
		openOptionsMenu();
	}
	
	/* Click Event */
	AdapterView.OnItemClickListener mainListItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
			// A null entry at the tapped position opens nothing.
			ChatMstVO chatmstVo = chatInfo.getChatMstVoAtIndex(position);
			if(chatmstVo == null) return;
			
			Intent intent = new Intent(UIMM002Act.this.getApplicationContext(), UIMM004Act.class);
			intent.putExtra("CHATCOUNSELID",  chatmstVo.getChatCounselId());
			startActivity(intent);
		}
	}; 
	
	/**
	 * Context Menu - 길게 누르기
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // The entry is kept in selectedchatmstVo because the menu item handler and the confirm
	    // dialog read it later.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;	    
	    ChatMstVO chatmstVo = chatInfo.getChatMstVoAtIndex(info.position);
	    if(chatmstVo == null) return;
	    
	    // 전역변수에 저장, contect menu element에서 접근 위함
	    selectedchatmstVo = chatmstVo; 
	    menu.setHeaderTitle(R.string.app_name);
	    // Delete is offered only for state "PR040". Its group 3 and item 0 are what
	    // onContextItemSelected matches.
	    if (chatmstVo.getChatMstGoingState().equals("PR040")) {
	    	menu.add(3, 0, 0,
	    			R.string.bt004);
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getGroupId() == 3) {
			if(item.getItemId() == 0) {
				doChatMstDeleteTask();
				// Returns false in every case.
				return false;
			}
		}

		return false;
	}
	
	/**
	 ************************************************************************ //
	 * Activity level Menu 에 대한 처리
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater(); // OptionsMenu 를 만들 때 사용한다.
		inflater.inflate(R.menu.uimm002_menu, menu); // 위한 리소스를 가져오는 역할을 합니다.
		return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	   
		if(item.getItemId() == R.id.newChatRoommm002){
			doAddNewChat();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	// ContextMenu 경우 Trigger
	public void doChatMstDeleteTask() {
		// The state is checked again, so only a "PR040" entry reaches the confirm dialog.
		String state = selectedchatmstVo.getChatMstGoingState();
		if (state.equals("PR040")) {
			CmmDialog.showDialog(this, R.string.lb163, deleteChatMstDialogListener, null).show();
		}
	}
	
	/** 상담 삭제 Confirm */
	DialogInterface.OnClickListener deleteChatMstDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The task takes the entry selected when the user confirms.
			DeleteChatMstTask deleteChatMstTask = new DeleteChatMstTask(selectedchatmstVo);
			deleteChatMstTask.execute();
		}
	};
	
	/* 상담 삭제 AsyncTask */
	private class DeleteChatMstTask extends AsyncTask<Void, Integer, String> {
		private ChatMstVO chatMstVo = null;

		public DeleteChatMstTask(ChatMstVO chatMstVo) {
			this.chatMstVo = chatMstVo;
		}

		@Override
		protected void onPreExecute() {
			progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(UIMM002Act.this);
			progressdialog.show(UIMM002Act.this.getSupportFragmentManager(), "UIMM002Act");

		}

		@Override
		protected String doInBackground(Void... params) {
			// "99" is returned if the request throws. On "01" onPostExecute removes the entry from
			// chatInfo on the UI thread and notifies the adapter.
			String returnValue = BaseHttpJob.SERVER_HTTP_RESULTCODE_ERR;
			try {
				H2PoolingJob h2PoolingJob = new H2PoolingJob(pcApplication);
				returnValue = h2PoolingJob.doRequestDeleteChatMst(chatMstVo);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return returnValue;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isDestroyed()) progressdialog.dismissAllowingStateLoss(); // 멈춘 화면에서도 닫고, 떠난 화면에는 닫을 창이 없다

			// "01" refreshes the list, "02" shows com007, and anything else, including "99", shows
			// com003.
			if (result.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK)) { //상담삭제시 성공이면 화면 삭제 위해 콜렉션에서도 삭제
				chatInfo.removeChatMst(chatMstVo);
				if (chatInfo.getChatMstAdapter() != null) // 화면을 떠났으면 onDestroy 가 어댑터를 치웠다
					chatInfo.getChatMstAdapter().notifyDataSetChanged();
			} else if (result.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT)) {
				CmmDialog.showDialog(UIMM002Act.this, R.string.com007).show();
			} else {
				// 99 등 - 오류
				CmmDialog.showDialog(UIMM002Act.this, R.string.com003).show();
			}
		}
	}
}
