/*
 * Runs one chat counseling room screen. It loads the room's messages from the server, shows them
 * in a ListView through a ChatAdapter, and lets the user send text, attach gallery or camera
 * photos and videos, resend failed items, download received files and close the room. State is
 * shared through the room object currentChatMstVo, which is found in the application's Chats by
 * the "CHATCOUNSELID" extra, and through selectedchatVo, which row clicks and the context menu set
 * and which later copy, resend, download and link-dialog actions read. The order of calls is:
 * onCreate runs doMakeChatListFirst, which starts MakeChatList, and its onPostExecute attaches the
 * adapter and registers the notification observers. Observers are added under TAG in onResume and
 * removed by that TAG in onPause and onDestroy. Background work runs as AsyncTasks, and list
 * changes are pushed to the adapter with notifyDataSetChanged.
 */
package com.zenrovel.csapp.activity.uimm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.adapter.ChatAdapter;
import com.zenrovel.csapp.adapter.LikifyAdapter;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.asynctask.LoginTask;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H2ChatAttachJob;
import com.zenrovel.csapp.base.job.http.H2ChatJob;
import com.zenrovel.csapp.base.job.http.H2PoolingJob;
import com.zenrovel.csapp.base.job.ui.BaseUiRunnable;
import com.zenrovel.csapp.base.job.ui.ChatAdapterRunnable;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.DateUtil;
import com.zenrovel.csapp.base.util.FileUtil;
import com.zenrovel.csapp.base.util.ImageUtil;
import com.zenrovel.csapp.base.util.LinkUtil;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.base.vo.chat.Chats;
import com.zenrovel.csapp.base.vo.chat.LinkifyVO;
import com.zenrovel.csapp.base.vo.noti.NotiFacade;
import com.zenrovel.csapp.base.vo.noti.NotiObserverVO;
import com.zenrovel.csapp.base.vo.noti.UINotiCenter;
import com.zenrovel.csapp.customview.PCChatFileButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UIMM004Act extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and chkPermission; onActivityResult
	 * dispatches on these same four values.
	 */
	public static final int PICK_SELECT_PICTURE = 10;
	public static final int PICK_CAPTURE_PICTURE = 11;
	public static final int PICK_SELECT_MOVIE = 12;
	public static final int PICK_CAPTURE_MOVIE = 13;
	/**
	 * Id of the managed link-choice dialog that onCreateDialog builds from selectedchatVo's link
	 * list.
	 */
	private static final int DIALOG_LINKIFY = 20401;
	private static final String TAG = "UIMM004Act";
	/**
	 * Shared chat data from the application, used here for the room lookup, the forbidden-word
	 * check and the attachment size limits.
	 */
	private Chats chatInfo;
	/**
	 * The room shown on this screen. It is looked up in onCreate, and nearly every task and
	 * runnable below reads its state or adds messages to its list.
	 */
	private ChatMstVO currentChatMstVo;
	private UINotiCenter notiCenter;
	private TextView tvTitle;
	private ImageButton btBack;
	private ImageButton btMenu;
	private ImageButton btMenuClose;
	private ListView lvChat;
	private ChatAdapter chatAdapter;

	private PCChatFileButton btchatfile01;
	private PCChatFileButton btchatfile02;
	private PCChatFileButton btchatfile03;
	private PCChatFileButton btchatfile04;

	/**
	 * True while a MakeChatList task is running; doMakeChatList checks it so that two loads never
	 * overlap.
	 */
	private volatile boolean onLoadingStatus = false;
	/**
	 * Stays true until the first MakeChatList finishes. It chooses the progress dialog, the
	 * transcript mode and the flag sent with the list request, and doInBackground reads it off the
	 * UI thread.
	 */
	private volatile boolean isFirst = true;

	private EditText etChat;
	private ImageButton btAdd;
	private Button btSend;
	private String prohibitWordMsg;
	private String maxAttachMsg;
	/**
	 * Set by the file-click listener and the context menu, then read by copy, resend, download and
	 * the link dialog; it is cleared to null when a clicked message has no links or an unfinished
	 * file.
	 */
	private ChatVO selectedchatVo;
	private LinearLayout llAddFile;
	private View vfileEmpty;
	private Animation alphaAnim0to1;
	private Animation alphaAnim1to0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PCLog.d(TAG, "onCreate start");
		chatInfo = pcApplication.getChatInfo();
		notiCenter = pcApplication.getNotiCenter();

		prohibitWordMsg = getString(R.string.lb121);
		maxAttachMsg = getString(R.string.lb130);
		// Puts the MB limit in place of "*" in the too-large message. For example, a limit of 10
		// gives text that shows "10" where "*" stood.
		maxAttachMsg = CmmStringUtil.replaceString(maxAttachMsg, "*",
				chatInfo.getMaxAttachSizeMB() + "");

		setContentView(R.layout.uimm004);

		btBack = findViewById(R.id.btBack);
		btMenu = findViewById(R.id.btMenu);
		btMenuClose = findViewById(R.id.btMenuClose);
		lvChat = findViewById(R.id.lvChat);

		btchatfile01 = findViewById(R.id.btchatfile01);
		btchatfile02 = findViewById(R.id.btchatfile02);
		btchatfile03 = findViewById(R.id.btchatfile03);
		btchatfile04 = findViewById(R.id.btchatfile04);

		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.mm002);

		llAddFile = findViewById(R.id.llAddFile);
		vfileEmpty = findViewById(R.id.vfileEmpty);
		alphaAnim0to1 = AnimationUtils.loadAnimation(this, R.anim.pc_alpha0to1);
		alphaAnim1to0 = AnimationUtils.loadAnimation(this, R.anim.pc_alpha1to0);
		// Only the fade-out has a listener, because hiding must set the panel GONE after the fade
		// ends.
		alphaAnim1to0.setAnimationListener(showhideAlphaAnimListener);

		btchatfile01.setTextAndIcon(R.string.lb122, R.drawable.btn_chatfile01);
		btchatfile02.setTextAndIcon(R.string.lb123, R.drawable.btn_chatfile02);
		btchatfile03.setTextAndIcon(R.string.lb124, R.drawable.btn_chatfile03);
		btchatfile04.setTextAndIcon(R.string.lb125, R.drawable.btn_chatfile04);
		btchatfile01.setFilebuttonClickListener(chatAddFileClickListener);
		btchatfile02.setFilebuttonClickListener(chatAddFileClickListener);
		btchatfile03.setFilebuttonClickListener(chatAddFileClickListener);
		btchatfile04.setFilebuttonClickListener(chatAddFileClickListener);

		// 메뉴버튼 대신 상담종료 버튼 표시
		btMenu.setVisibility(View.GONE);
		btMenuClose.setVisibility(View.VISIBLE);

		btAdd = findViewById(R.id.btAdd);
		btSend = findViewById(R.id.btSend);
		etChat = findViewById(R.id.etChat);

		// Intent 받기
		Bundle extras = getIntent().getExtras();
		// The room key from the launching Intent; when it is null the first list load is skipped.
		String chatCounselId = extras.getString("CHATCOUNSELID");
		currentChatMstVo = chatInfo.searchChatMstWithRoomKey(chatCounselId);

		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lvChat);

		btBack.setOnClickListener(finishClickListener);
		btSend.setOnClickListener(chatSendClickListener);
		btMenuClose.setOnClickListener(chatRoomCloseClickListener);

		btAdd.setOnClickListener(chatAddFileViewClickListener);
		// The empty area around the attach panel is made clickable so a tap outside the buttons
		// closes the panel with a fade.
		vfileEmpty.setClickable(true);
		vfileEmpty.setOnClickListener(chatAddFileViewHideClickListener);

		// 첫리스트 만들기
		if (chatCounselId != null) {
			doMakeChatListFirst(chatCounselId);
		}

		// Asks for storage and camera up front; chkPermission still checks each action again
		// before it launches a picker or camera.
		doGetPermission();

	}
	private void doGetPermission()
	{
		// Strictly greater than M, so devices on exactly API 23 skip this early request and rely
		// on chkPermission.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			// 저장소/카메라 권한 획득
			requestPermissions(
					new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA
					},90);
		}
	}
	protected void onResume() {
		super.onResume();
		PCLog.d(TAG, "onResume start");
		// 로그인
		new LoginTask(pcApplication).execute();
		// Observers are registered on each resume because onPause removes all of them by TAG.
		doAddObserver();
		// Clears pending chat notifications while this screen is in front.
		new NotiFacade(pcApplication).doClearNotificationChat();
	}

	private void doAddObserver() {
		// The adapter exists only after the first successful list load, so the resume before that
		// registers only the read-all and state observers.
		if (chatAdapter != null) {
			ChatAdapterRunnable mchatAdapterRunnable = new ChatAdapterRunnable(
					pcApplication, chatAdapter, lvChat);
			// Keyed by the room id, so notifications for this room refresh the list through the
			// adapter runnable.
			NotiObserverVO mNotiObserverVO = new NotiObserverVO(TAG,
					currentChatMstVo.getChatCounselId(), mchatAdapterRunnable);
			notiCenter.addObserver(mNotiObserverVO);
			// Posted once at once so the list reflects anything that arrived before the observer
			// was added.
			notiCenter.getDefaultHandler().post(mchatAdapterRunnable);
		}

		// Also keyed by the room id: each notification for this room starts a thread that marks
		// the room read on the server.
		ChatMstReadAllRunnable mchatMstReadAllRunnable = new ChatMstReadAllRunnable(
				pcApplication, currentChatMstVo);
		NotiObserverVO mNotiObserverVO2 = new NotiObserverVO(TAG,
				currentChatMstVo.getChatCounselId(), mchatMstReadAllRunnable);
		notiCenter.addObserver(mNotiObserverVO2);

		//상담종료 시 처리
		ChatMstStateChangeRunnable mchatMstStateChangeRunnable = new ChatMstStateChangeRunnable();
		// Keyed by "NOTI05" rather than the room id; it toggles the input controls when the room
		// state changes.
		NotiObserverVO mNotiObserverVO3 = new NotiObserverVO(TAG,
				"NOTI05", mchatMstStateChangeRunnable);
		notiCenter.addObserver(mNotiObserverVO3);
		// Run once now so the send, add and text controls match the current room state before any
		// notification arrives.
		notiCenter.getDefaultHandler().post(mchatMstStateChangeRunnable);
	}

	protected void onPause() {
		PCLog.d(TAG, "onPause start");
		super.onPause();
		// All three observers were added with TAG as their key, and this call is given that same
		// key.
		notiCenter.removeObserver(TAG);
	}

	protected void onDestroy() {
		PCLog.d(TAG, "onDestroy start");
		notiCenter.removeObserver(TAG);
		// Clears the room from Chats and detaches the Context and click listener from the room
		// object, so the shared object held through the application stops referring to this
		// Activity.
		chatInfo.setCurrentChatMst(null);
		currentChatMstVo.removeAllDivider();
		currentChatMstVo.setContext(null);
		currentChatMstVo.setFileClickListener(null);
		super.onDestroy();
	}

	View.OnClickListener finishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the soft keyboard before the screen closes.
			hideKeyboard(UIMM004Act.this,getCurrentFocus());
			finish();
		}
	};
	View.OnClickListener chatSendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			doSendChat();
		}
	};
	View.OnClickListener chatRoomCloseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			doCloseChatRoom();
		}
	};
	View.OnClickListener chatAddFileViewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showAddFileView(true, true);
		}
	};
	View.OnClickListener chatAddFileViewHideClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showAddFileView(false, true);
		}
	};
	/**
	 * Maps the four attach buttons to request codes. On API 33 and above the pickers need
	 * READ_MEDIA_IMAGES or READ_MEDIA_VIDEO, and below that WRITE_EXTERNAL_STORAGE. When
	 * chkPermission returns false it has only asked or explained, so nothing is launched and the
	 * user must tap again.
	 */
	PCChatFileButton.BRChatFileButtonOnClickListener chatAddFileClickListener = new PCChatFileButton.BRChatFileButtonOnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.btchatfile01) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (chkPermission(Manifest.permission.READ_MEDIA_IMAGES,PICK_SELECT_PICTURE)) {
						doTakeAlbumAction(PICK_SELECT_PICTURE);
					}
				}
				else
				{
					if (chkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,PICK_SELECT_PICTURE)) {
						doTakeAlbumAction(PICK_SELECT_PICTURE);
					}
				}
			} else if (v.getId() == R.id.btchatfile02) {
				if (chkPermission(Manifest.permission.CAMERA,PICK_CAPTURE_PICTURE)) {
					doTakePhotoAction(PICK_CAPTURE_PICTURE);
				}
			} else if (v.getId() == R.id.btchatfile03) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (chkPermission(Manifest.permission.READ_MEDIA_VIDEO,PICK_SELECT_MOVIE)) {
						doTakeAlbumAction(PICK_SELECT_MOVIE);
					}
				}
				else
				{
					if (chkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,PICK_SELECT_MOVIE)) {
						doTakeAlbumAction(PICK_SELECT_MOVIE);
					}
				}
			} else if (v.getId() == R.id.btchatfile04) {
				if (chkPermission(Manifest.permission.CAMERA,PICK_CAPTURE_MOVIE)) {
					doTakePhotoAction(PICK_CAPTURE_MOVIE);
				}
			}
			// The panel closes without animation whether or not a picker or camera was started.
			showAddFileView(false, false);
		}
	};
	/**
	 * Installed on the room object in doMakeChatListFirst and called when a message row is tapped.
	 */
	ChatAdapter.OnChatFileClickListener fileClickListener = new ChatAdapter.OnChatFileClickListener() {
		public void onClick(ChatVO chatVo) {

			if (chatVo != null) {

				if (chatVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT) {

					// With one URL link the browser opens, with one email link a mail app opens,
					// and one link of another type or two or more links show the choice dialog.
					int linkCount = chatVo.getLinkList().size();

					if (linkCount > 0) {
						// Must be set before showDialog, because onCreateDialog builds its list
						// from selectedchatVo; the earlier dialog is removed so it is built again.
						selectedchatVo = chatVo;
						removeDialog(DIALOG_LINKIFY);
						if (linkCount == 1) {
							LinkifyVO linkifyVo = chatVo.getLinkList().get(0);

							if (linkifyVo.getLinkType() == PCConstans.LINKIFY_URL) {
								CmmAndUtil.doActionUrl(UIMM004Act.this,
										linkifyVo.getLinkText());
							} else if (linkifyVo.getLinkType() == PCConstans.LINKIFY_EMAIL) {
								CmmAndUtil.doActionSendMail(UIMM004Act.this,
										linkifyVo.getLinkText());
							} else {
								showDialog(DIALOG_LINKIFY);
							}
						} else {
							showDialog(DIALOG_LINKIFY);
						}
					} else {
						selectedchatVo = null;
					}

				} else if (chatVo.isFileContent()) {

					// Only finished transfers react to taps; files still in transfer or failed
					// clear the selection.
					if (chatVo.getFileTransState() == ChatVO.CHAT_FILE_TRANS_DONE) {

						selectedchatVo = chatVo;

						// 이미지인 경우
						if (chatVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE) {
							doFileOpen(chatVo);
						} else {
							// Other files open when a local copy exists; otherwise the user is
							// asked to download, and confirming calls doFileDown on
							// selectedchatVo.
							if (chatVo.getHasLocalFile()) {
								// 실제 파일이 있는 경우 파일 열기실행
								doFileOpen(chatVo);
							} else {
								if (!chatVo.getHasLocalFile()) {
									doFileDownAlert();
								}
							}
						}
					} else {
						selectedchatVo = null;
					}
				}
			}
		}

	};

	/**
	 * Confirming the close dialog sends the end message in a background task.
	 */
	DialogInterface.OnClickListener closeChatMstDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			new CloseChatRoomTask().execute();
		}

	};

	DialogInterface.OnClickListener fileDownloadDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			doFileDown();
		}

	};

	public void doSendChat() {
		// Blank or whitespace-only input is ignored, for example "  \n" trims to "" and nothing
		// happens.
		if (!etChat.getText().toString().trim().equals("")) {

			// 채팅방 상태 체크
			if (!currentChatMstVo.isValidSendChatState()) {
				Toast.makeText(UIMM004Act.this, R.string.lb143,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The untrimmed text is what gets checked and sent.
			String chatStr = etChat.getText().toString();
			// A non-null result is the offending word, which replaces "ABC" in the warning
			// message.
			String forbidWord = chatInfo.checkForbidWord(chatStr);

			if (forbidWord != null) {
				String showMsg = CmmStringUtil.replaceString(prohibitWordMsg,
						"ABC", forbidWord);
				CmmDialog.showDialog(UIMM004Act.this, showMsg).show();
			} else {
				new SendChatTask().execute(chatStr);
				// The input is cleared only on the send path; after a forbidden-word warning the
				// text stays so the user can edit it.
				etChat.setText("");
			}
		}
	}

	public void doChatContentCopy() {
		if (selectedchatVo != null) {
			FileUtil.copyToClipboard(getApplicationContext(),
					selectedchatVo.getChatContent());
		}
	}

	public void doCloseChatRoom() {
		// 진행중인 상태만 종료처리
		if (currentChatMstVo.getChatMstGoingState().equals("PR020")) {
			CmmDialog.showDialog(UIMM004Act.this, R.string.lb145, closeChatMstDialogListener, null).show();
		} else if (currentChatMstVo.getChatMstGoingState().equals("PR010")) {
			Toast.makeText(UIMM004Act.this, R.string.lb143, Toast.LENGTH_SHORT)
					.show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		PCLog.d(TAG, "onActivityResult start requestCode : " + requestCode
				+ " resultCode : " + resultCode);

		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK for the four attach request codes is handled; cancelled pickers and other
		// requests are ignored.
		if (resultCode == RESULT_OK
				&& (requestCode == PICK_SELECT_PICTURE
						|| requestCode == PICK_CAPTURE_PICTURE
						|| requestCode == PICK_SELECT_MOVIE || requestCode == PICK_CAPTURE_MOVIE)) {
			Uri targetImageUri = null;
			FileUtil fileUtil = new FileUtil();
			switch (requestCode) {
			case PICK_SELECT_PICTURE:
				// The gallery Uri is resolved to a file path by FileUtil.getRealImagePath; any
				// failure is only logged.
				if (intent != null) {
					try {
						targetImageUri = intent.getData();
						callBackCaptureAttachFile(
								new File(fileUtil.getRealImagePath(
										getApplicationContext(), targetImageUri)),
								requestCode);
					} catch (Exception e) {
						e.printStackTrace();
						PCLog.e(TAG, e.getMessage());
					}
				}
				break;
			// The intent is not read here. The file is rebuilt from the default download directory
			// plus the last path segment of mImageCaptureUri, which is the name chosen in
			// doTakePhotoAction.
			case PICK_CAPTURE_PICTURE:
				try {
					callBackCaptureAttachFile(new File(CmmAndUtil.getDefaultDownDir(),
							mImageCaptureUri.getLastPathSegment()), requestCode);
				} catch (Exception e) {
					e.printStackTrace();
					PCLog.e(TAG, e.getMessage());
					Toast.makeText(UIMM004Act.this, R.string.com003,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case PICK_SELECT_MOVIE:
				if (intent != null) {
					try {
						Uri movieUri = intent.getData();
						callBackCaptureAttachFile(
								new File(fileUtil.getRealImagePath(
										getApplicationContext(), movieUri)),
								requestCode);
					} catch (Exception e) {
						e.printStackTrace();
						PCLog.e(TAG, e.getMessage());
					}
				}
				break;
			// No EXTRA_OUTPUT was given for video capture, so the recorded video's Uri comes back
			// in the result intent.
			case PICK_CAPTURE_MOVIE:
				if (intent != null) {
					try {
						targetImageUri = intent.getData();
						callBackCaptureAttachFile(
								new File(fileUtil.getRealImagePath(
										getApplicationContext(), targetImageUri)),
								requestCode);
					} catch (Exception e) {
						e.printStackTrace();
						PCLog.e(TAG, e.getMessage());
						Toast.makeText(UIMM004Act.this, R.string.com003,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The Activity builds a managed dialog once and reuses it; fileClickListener calls
	 * removeDialog first so that this rebuilds the list from the current selectedchatVo.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		super.onCreateDialog(id, args);

		Dialog dialog = null;
		switch (id) {
		case DIALOG_LINKIFY:
			LikifyAdapter mAdapter = new LikifyAdapter(getApplicationContext(),
					R.layout.pc_linkify_row, selectedchatVo.getLinkList());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);

			// No click listener is given here; the adapter is handed the dialog and this Activity
			// instead.
			builder.setAdapter(mAdapter, null);
			dialog = builder.create();
			mAdapter.setDialog(dialog);
			mAdapter.setActivity(this);
			return dialog;
		default:
			return null;
		}
	}

	// 채팅방 메뉴 버튼 클릭시 메뉴 생성
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.uimm004_menu, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The list position is mapped to a message by the room object; a null result leaves the
		// menu empty.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		ChatVO chatVo = currentChatMstVo.getChatVOByListViewPosition(position);

		if (chatVo != null) {
			selectedchatVo = chatVo;
			// Group 4 and item ids 1 to 4 must match the switch in onContextItemSelected.
			int group = 4;
			menu.setHeaderTitle(R.string.app_name);
			if (!chatVo.isFileContent()) {
				// Copy is offered only for non-file messages.
				menu.add(group, 4, group, R.string.bt012);
			}

			// A failed text gets item 3 (resend text). A failed file of mine gets item 1 (resend
			// file), and a failed file from the other side gets item 2 (receive).
			if (chatVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT
					&& chatVo.getSendState().equals(ChatVO.CHAT_STATE_ERROR)) {

				menu.add(group, 3, 3, R.string.lb141);

			} else if (chatVo.isFileContent()
					&& chatVo.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {

				// 파일 전송,수신 실패
				if (chatVo.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_MINE) {
					menu.add(group, 1, 1, R.string.lb141); // 다시보내기
				} else {
					menu.add(group, 2, 2, R.string.lb142); // 받기
				}
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {

		// All four actions act on the selectedchatVo set when the menu was built.
		if (item.getGroupId() == 4) {
			switch (item.getItemId()) {
			case 1: // 다시보내기
				doResendFile();
				break;
			case 2: // 받기
				doFileDown();
				break;
			case 3:
				doResendChatTask();
				break;
			case 4:
				doChatContentCopy();
				break;
			default:
				break;

			}
		}

		// Always returns false, so the framework's normal menu handling continues.
		return false;
	}

	/**
	 * Only notifies the adapter; whether the list scrolls depends on the transcript mode set in
	 * MakeChatList.
	 */
	private void notifyAndScrollModeChange() {

		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The second argument chooses animation. An animated hide leaves the panel visible until
	 * showhideAlphaAnimListener sets it GONE at the end of the fade.
	 */
	public void showAddFileView(boolean show, boolean animate) {
		// Showing makes the panel visible before the fade-in. An animated hide keeps it visible
		// until the fade-out ends.
		if (show) {
			llAddFile.setVisibility(View.VISIBLE);
			if (animate)
				llAddFile.startAnimation(alphaAnim0to1);
		} else {
			if (animate)
				llAddFile.startAnimation(alphaAnim1to0);
			else
				llAddFile.setVisibility(View.GONE);
		}
	}

	/**
	 * Attached only to alphaAnim1to0, so it runs after an animated hide.
	 */
	Animation.AnimationListener showhideAlphaAnimListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			llAddFile.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	public void doMakeChatListFirst(String roomKey) {
		// Uses the application Context, and onDestroy clears it, so the room object does not hold
		// this Activity.
		currentChatMstVo.setContext(getApplicationContext());
		// -1 before the first load; MakeChatList replaces it with the server's "MINSER" value.
		currentChatMstVo.setReadMinSer(-1);
		// Marks this room as the current one in Chats until onDestroy clears it.
		chatInfo.setCurrentChatMst(currentChatMstVo);
		currentChatMstVo.setFileClickListener(fileClickListener);
		tvTitle.setText(currentChatMstVo.getChatSubject());
		doMakeChatList();
	}

	public void doMakeChatList() {
		// Does nothing while a load is in progress.
		if (onLoadingStatus == false) {
			new MakeChatList().execute();
		}
	}

	private class MakeChatList extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			onLoadingStatus = true;

			// The first load always scrolls to the newest message; later loads keep the user's
			// scroll position.
			lvChat.setTranscriptMode(isFirst ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
					: ListView.TRANSCRIPT_MODE_DISABLED);

			if (isFirst) {
				progressdialog = (ProgressDialogFragment) CmmDialog
						.showProgressFragmentDialogCircle(UIMM004Act.this);
				progressdialog.show(getSupportFragmentManager(), "UIMM004Act");
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			try {
				// The result map carries "SERVERRESULTCODE", "CHATLIST" and "MINSER". result stays
				// -1 unless the code is OK and every step succeeds, and any exception, such as a
				// non-numeric "MINSER", also gives -1.
				HashMap resultMap = new H2PoolingJob(pcApplication).doRequestChatListOfMst(
						currentChatMstVo, isFirst);
				if (((String) resultMap.get("SERVERRESULTCODE")).equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK)) {

					ArrayList<ChatVO> list = (ArrayList<ChatVO>) resultMap
							.get("CHATLIST");
					int size = list.size();
					for (int i = 0; i < size; i++) {
						ChatVO mchatVo = list.get(i);
						// Each message is added with its date dividers, and the dividers are
						// sorted once after the loop.
						currentChatMstVo.addChatAndDivider(mchatVo);
					}
					int minSer = Integer.parseInt(((String) resultMap
							.get("MINSER")));
					currentChatMstVo.setReadMinSer(minSer);
					currentChatMstVo.sortDivider();

					// AdapterView 가 한번만 생성되도록 처리
					if (chatAdapter == null) {
						ChatAdapter.HeaderAdapter mHeaderAdapter = new ChatAdapter.HeaderAdapter(
								getApplicationContext(), R.layout.uimm004_row_date,
								currentChatMstVo.getDividerList());

						chatAdapter = new ChatAdapter(mHeaderAdapter,
								currentChatMstVo.getDividerList());

					}

					if (currentChatMstVo.getNotReadCount() > 0) {
						// Lowers the total unread count by this room's count; for example, 3
						// unread gives changeNotReadCount(-3, room).
						int changecount = currentChatMstVo.getNotReadCount() * -1;
						chatInfo.changeNotReadCount(changecount,
								currentChatMstVo);
					}
					// 리스트가 처음 수신된 경우는 제목과 날짜를 업데이트해준다.
					if (isFirst && size > 0) {
						// Uses the last message of the received list. An empty list leaves them.
						currentChatMstVo
								.updateChatSubjectAndDate(list
										.get((list.size() - 1)));
					}

					result = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}

			return result;
		}

		protected void onPostExecute(Integer result) {

			if (isFirst) {
				// The progress dialog was shown only on the first load, so it is dismissed only
				// then.
				progressdialog.dismiss();
				progressdialog = null;
			}
			// The adapter is attached once, and doAddObserver then runs again now that chatAdapter
			// exists so the adapter observer is registered.
			if (lvChat.getAdapter() == null) {
				lvChat.setAdapter(chatAdapter);
				if (!isFinishing()) doAddObserver(); // 떠나는 화면에는 더 걸지 않는다
			}
			// isFirst is cleared even when the load failed, so later loads run without the
			// progress dialog and with auto-scroll off.
			if (isFirst)
				isFirst = false;
			onLoadingStatus = false;

			// 데이터 조회시 오류발생한 경우
			if (result == -1) {
				// Any failed load shows an error dialog once the loading state is reset.
				CmmDialog.showDialog(UIMM004Act.this, R.string.com007).show();
			}
		}

	}

	public void doResendChatTask() {
		new ResendChatTask().execute();
	}

	private class ResendChatTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Resends the message that was selected when the task ran, after setting its state
			// back to prepare.
			ChatVO resendchatVo = selectedchatVo;
			resendchatVo.setSendState(ChatVO.CHAT_STATE_PREPARE);

			try {
				new H2ChatJob(pcApplication).doSendChat(resendchatVo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Refreshes after the send returns so the new send state shows.
			notifyAndScrollModeChange();
		}
	}

	/**
	 * Registered as a room observer; it starts a thread so the network request does not run on the
	 * notification handler.
	 */
	private class ChatMstReadAllRunnable extends BaseUiRunnable implements
			Runnable {
		private ChatMstVO runchatMstVo;

		public ChatMstReadAllRunnable(PCApplication mPCApplication,
				ChatMstVO runchatMstVo) {
			super(mPCApplication);
			this.runchatMstVo = runchatMstVo;
		}

		@Override
		public void run() {
			new ChatMstReadAllThread(pcApplication, runchatMstVo).start();
		}
	}

	private class ChatMstReadAllThread extends Thread {
		private ChatMstVO runchatMstVo;
		private PCApplication runpcApplication;

		public ChatMstReadAllThread(PCApplication mPCApplication,
				ChatMstVO runchatMstVo) {
			this.runpcApplication = mPCApplication;
			this.runchatMstVo = runchatMstVo;
		}

		public void run() {
			try {
				// Exceptions are only printed, so a failed read-all leaves no trace on screen.
				new H2PoolingJob(runpcApplication).doRequestReadAllOfMst(runchatMstVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SendChatTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			// The new message starts from the room's empty template and is filled in below.
			ChatVO newchatVo = currentChatMstVo.makeEmptyChatVo();

			try {
				// 2021 is the command for text; the file and close tasks below use 2022 and 2014.
				newchatVo.setChatCmd(2021);
				newchatVo.setChatSayId(citizenInfo.getUserId());
				newchatVo.setChatSayName(citizenInfo.getUserNm());
				// Newlines are sent as carriage returns; for example, "a\nb" becomes "a\rb".
				newchatVo.setChatContent(CmmStringUtil.replace(params[0], '\n',
						'\r'));
				newchatVo.setChatSendDate(DateUtil.getTimeLocale());
				newchatVo.setChatRecvDate(DateUtil.getTimeLocale());
				newchatVo.setChatReadDate(DateUtil.getTimeLocale());
				newchatVo.setSendState(ChatVO.CHAT_STATE_PREPARE);
				newchatVo.setSaybuddyVo(citizenInfo.getBuddyVo());
				newchatVo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
				newchatVo.setChatDestId("S2SERVER");
				// Builds the link list that fileClickListener reads when the message is tapped.
				LinkUtil.makeLinkAndBr(newchatVo);
				// The message is added to the list on the UI thread before the request, so it shows
				// at once with send state "0". onPostExecute refreshes the list after the send returns.
				runOnUiThread(new Runnable() {
					public void run() {
						currentChatMstVo.addChatAndDivider(newchatVo);
						notifyAndScrollModeChange();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The send is made even if building the message threw part way, and failures are
				// only printed; the task returns 1 in every case.
				new H2ChatJob(pcApplication).doSendChat(newchatVo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			notifyAndScrollModeChange();
		}
	}

	private boolean chkPermission(String permission,int requestCode) {
		// Below API 23 permissions are granted at install, so the check passes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		// 권한 체크
		int permissionCheck = getApplicationContext().checkSelfPermission(permission);
		// 권한이 승인 되었을 경우
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			// 접근 허용할 것인지 묻기 (아직 거절하지 않은 경우)
			if (!shouldShowRequestPermissionRationale(permission)) {
				requestPermissions(new String[]{permission}, 90);

			} else {
				// 접근 거절 클릭시
				AlertDialog.Builder dialog = new AlertDialog.Builder(UIMM004Act.this);
				dialog.setTitle("권한 설정")
						.setMessage("권한 거절로 인해 일부기능이 제한됩니다.")
						.setPositiveButton("권한 설정하러 가기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Opens this app's details page; if no activity handles it,
									// the general application settings list opens instead.
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
											.setData(Uri.parse("package:" + getPackageName()));
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
									Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
									startActivity(intent);
								}
							}
						}).setNegativeButton("취소하기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(UIMM004Act.this, "사용이 제한됩니다.",
										Toast.LENGTH_SHORT).show();
							}
						}).create().show();
			}
			// Returns false whenever the permission is not granted right now, even after a
			// request, so the caller does not launch the action.
			return false;
		}

    }

	/**
	 * Set for each photo capture and read in onActivityResult to find the captured file.
	 */
	private Uri mImageCaptureUri;

	public void doTakePhotoAction(int request) {
		// Only photo capture builds a new Uri; video capture passes the field unchanged, and the
		// two-argument method does not use it for video.
		if(request == PICK_CAPTURE_PICTURE)
		{
			// Each photo gets a new file name. The authority "com.zenrovel.csapp" must match the
			// FileProvider authority this app declares.
			mImageCaptureUri = FileProvider.getUriForFile(this, "com.zenrovel.csapp", new File(CmmAndUtil.getDefaultDownDir()+"uc"+ CmmStringUtil.getKeyString()+".jpg"));
		}
		doTakePhotoAction(request, mImageCaptureUri);
	}

	// 선택시 사진 또는 동영상을 찍도록 처리한다.
	public void doTakePhotoAction(int request, Uri mImageCaptureUri) {
		Intent intent = null;
		if (request == PICK_CAPTURE_PICTURE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted storage a toast appears and the camera is not launched.
			if (!CmmAndUtil.isSDCardMount()) {
				Toast.makeText(this, R.string.lb128, Toast.LENGTH_SHORT).show();
				return;
			}
			// The camera writes the full photo to this Uri, which is why the result intent is not
			// used for photos.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		} else if (request == PICK_CAPTURE_MOVIE) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		}

		try {
			startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.lb129, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 갤러리 호출
	public void doTakeAlbumAction(int request) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// A generic image type is set first; the branches below replace it for the two known
		// request codes.
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		if (request == PICK_SELECT_PICTURE) {
			intent.setType("image/*");
		} else if (request == PICK_SELECT_MOVIE) {
			intent.setType("video/*");
		}

		try {
			startActivityForResult(intent, request);
		}  catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.lb129, Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			e.printStackTrace();;
		}
	}

	public void callBackCaptureAttachFile(File selectFile, int captureType) {
		// A null or missing file is ignored without a message.
		if (selectFile != null && selectFile.exists()) {

			// 용량 체크
			if (selectFile.length() > chatInfo.getMaxAttachSizeB()) {
				CmmDialog.showDialog(UIMM004Act.this, maxAttachMsg).show();
			} else {
				// Only captured videos are copied first; gallery picks and captured photos are
				// sent from their own path.
				new AttachFileCopyTask(captureType == PICK_CAPTURE_MOVIE)
						.execute(selectFile);
			}
		}
	}

	public void doFileDown() {
		// Downloads whichever message was selected last by a tap or the context menu.
		new RecvFileTask(selectedchatVo).execute();
	}

	private class RecvFileTask extends AsyncTask<Void, Integer, Integer> {
		private ChatVO fchatVo;

		public RecvFileTask(ChatVO fchatVo) {
			this.fchatVo = fchatVo;
		}

		@Override
		protected void onPreExecute() {

			// 수신 시작으로 파일 상태 변경후 화면 갱신
			fchatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);
			chatAdapter.notifyDataSetChanged();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// Exceptions are only printed; the task returns 0 in every case.
				new H2ChatAttachJob(pcApplication).doReceiveChat(fchatVo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 0;
		}
	}

	/**
	 * Shows a progress dialog while the file is copied when needed, then hands the result to
	 * SendFileTask, or shows an error dialog when the result is null.
	 */
	private class AttachFileCopyTask extends AsyncTask<File, Void, File> {
		protected boolean needCopy;

		public AttachFileCopyTask(boolean needCopy) {
			this.needCopy = needCopy;
		}

		@Override
		protected void onPreExecute() {
			progressdialog = (ProgressDialogFragment) CmmDialog
					.showProgressFragmentDialogCircle(UIMM004Act.this);
			progressdialog.show(getSupportFragmentManager(), "UIMM004Act");
		}

		@Override
		protected File doInBackground(File... params) {
			File selectFile = params[0];
			try {
				if (needCopy) {
					// Any copy failure falls through to return null, which onPostExecute reports.
					return new FileUtil().fileCopyForChat(selectFile);
				}
				return selectFile;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(File result) {
			progressdialog.dismiss();
			if (result != null) {
				new SendFileTask().execute(result);
			} else {
				CmmDialog.showDialog(UIMM004Act.this, R.string.lb131).show();
			}

		}
	}

	private class SendFileTask extends AsyncTask<File, Integer, HashMap> {
		private ChatVO sendchatVo;

		@Override
		protected HashMap doInBackground(File... params) {
			File selectFile = params[0];
			// 1 means the thumbnail step succeeded and 2 means it threw; content kind 2 gets a
			// thumbnail made from the file itself, and other kinds get a stock thumbnail for their
			// kind.
			Integer makeFileSucc = 1;
			// The extension is lowercased before choosing the kind, for example "IMG.JPG" gives
			// "jpg".
			String fileExt = FileUtil.getExtension(selectFile.getName())
					.toLowerCase();
			Bitmap thumbBMP = null;
			int contentKind = 0;

			try {
				contentKind = ChatVO.makeContentKind(fileExt);
				if (contentKind == 2) {
					thumbBMP = ImageUtil.getThumnailBitmapForChatFile(
							getApplicationContext(), selectFile.getPath());
				} else {
					thumbBMP = ChatVO.getThumnail(getApplicationContext(),
							contentKind);
				}
			} catch (Exception e) {
				makeFileSucc = 2;
			}
			// 전송할 파일 상세 정보 셋팅
			if (makeFileSucc == 1) {
				sendchatVo = currentChatMstVo.makeEmptyChatVo();
				// 2022 is the command used for file messages.
				sendchatVo.setChatCmd(2022);
				sendchatVo.setChatSayId(citizenInfo.getUserId());
				sendchatVo.setChatSayName(citizenInfo.getUserNm());
				sendchatVo.setChatSendDate(DateUtil.getTimeLocale());
				sendchatVo.setChatRecvDate(DateUtil.getTimeLocale());
				sendchatVo.setChatReadDate(DateUtil.getTimeLocale());
				sendchatVo.setSendState(ChatVO.CHAT_STATE_PREPARE);
				sendchatVo.setSaybuddyVo(citizenInfo.getBuddyVo());
				sendchatVo.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
				sendchatVo.setChatDestId("S2SERVER");
				sendchatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);
				sendchatVo.setFileNmD(selectFile.getPath());
				sendchatVo.setFileNmR("");
				sendchatVo.setFileSize(selectFile.length());
				sendchatVo.setFileExt(fileExt);
				sendchatVo.setFileServerPathDir("");
				sendchatVo.setFileLocalFullPath(selectFile.getPath());
				sendchatVo.setThumnailBmp(thumbBMP);
				sendchatVo.setChatContentKind(contentKind);
				sendchatVo.makeFileSendRecvChatContent(getApplicationContext());
			}

			// "A" holds the success code as a String and "B" the built message, which is null on
			// failure; onPostExecute parses "A".
			HashMap resultMap = new HashMap();
			resultMap.put("A", makeFileSucc + "");
			resultMap.put("B", sendchatVo);

			return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap result) {

			if (Integer.parseInt((String) result.get("A")) == 1) {
				// The message is added and shown on the UI thread before the upload starts with
				// resend set to false.
				currentChatMstVo.addChatAndDivider(sendchatVo);
				chatAdapter.notifyDataSetChanged();
				new SendFileCommonTask(sendchatVo, false).execute();
			} else {
				CmmDialog.showDialog(UIMM004Act.this, R.string.lb131).show();
			}
		}
	}

	private void doResendFile() {
		new ResendFileTask().execute();
	}

	private class ResendFileTask extends AsyncTask<Void, Integer, Integer> {
		private ChatVO sendchatVo;

		@Override
		protected Integer doInBackground(Void... params) {
			// Uses the selection at the time the task runs and marks it prepare before the upload.
			sendchatVo = selectedchatVo;
			sendchatVo.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Refreshes to show the prepare state, then uploads again with resend set to true.
			chatAdapter.notifyDataSetChanged();
			new SendFileCommonTask(sendchatVo, true).execute();
		}

	}

	private class SendFileCommonTask
			extends
				AsyncTask<Void, Integer, Integer> {
		private ChatVO sendchatVo;
		private boolean resend;

		public SendFileCommonTask(ChatVO sendchatVo, boolean resend) {
			this.sendchatVo = sendchatVo;
			this.resend = resend;
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// The resend flag tells the attach job whether this is a new upload or a retry.
				new H2ChatAttachJob(pcApplication).doSendChat(sendchatVo, resend);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	private class CloseChatRoomTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Shows progress while the end message is sent; onPostExecute dismisses it whatever the
		 * outcome.
		 */
		protected void onPreExecute() {
			progressdialog = (ProgressDialogFragment) CmmDialog
					.showProgressFragmentDialogCircle(UIMM004Act.this);
			progressdialog.show(getSupportFragmentManager(), "UIMM004Act");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 진행중인 상태만 종료처리
			if (currentChatMstVo.getChatMstGoingState().equals("PR020")) {
				ChatVO newchatVo = currentChatMstVo.makeEmptyChatVo();
				try {
					// 2014 is the command used for the close message.
					newchatVo.setChatCmd(2014);
					newchatVo.setChatSayId(citizenInfo.getUserId());
					newchatVo.setChatSayName(citizenInfo.getUserNm());
					// The message text is the room's own end sentence.
					newchatVo.setChatContent(currentChatMstVo
							.getSentenceChatEnd(pcApplication
									.getApplicationContext()));
					newchatVo.setChatSendDate(DateUtil.getTimeLocale());
					newchatVo.setChatRecvDate(DateUtil.getTimeLocale());
					newchatVo.setChatReadDate(DateUtil.getTimeLocale());
					newchatVo.setSendState(ChatVO.CHAT_STATE_PREPARE);
					newchatVo.setSaybuddyVo(citizenInfo.getBuddyVo());
					newchatVo
							.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
					newchatVo.setChatDestId("S2SERVER");
					LinkUtil.makeLinkAndBr(newchatVo);
					currentChatMstVo.addChatAndDivider(newchatVo);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Sent even if building the message threw part way; failures are only printed.
					new H2ChatJob(pcApplication).doSendChat(newchatVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}

	private class ChatMstStateChangeRunnable implements Runnable {
		@Override
		public void run() {
			// 진행중인 상태에서만 입력 가능
			if (currentChatMstVo.getChatMstGoingState().equals("PR020")) {
				btAdd.setEnabled(true);
				btSend.setEnabled(true);
				etChat.setEnabled(true);
			}
			else {
				btAdd.setEnabled(false);
				btSend.setEnabled(false);
				etChat.setEnabled(false);
			}
		}
	}

	/**
	 * Opens the local file through the Intent from FileUtil.getFileIntent. A missing file shows
	 * one toast, and no matching app or any other error shows another.
	 */
	public void doFileOpen(ChatVO chatVo) {
		try {
			FileUtil mFileUtil = new FileUtil();
			File extraFile = new File(chatVo.getFileLocalFullPath());
			if (extraFile.exists()) {
				startActivity(mFileUtil.getFileIntent(UIMM004Act.this,
						extraFile));
			} else {
				Toast.makeText(this, R.string.lb134, Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.lb135, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.lb135, Toast.LENGTH_SHORT).show();
		}
	}

	public void doFileDownAlert() {
		// Confirming runs doFileDown on the current selectedchatVo; cancelling does nothing.
		CmmDialog.showDialog(UIMM004Act.this, R.string.lb162, fileDownloadDialogListener, null).show();
	}

}
