/*
 * Hosts one menu page of a web portal in a WebView, chosen by the SliderVO passed in the
 * "SLIDERVO" intent extra. The page's URL is built from that SliderVO together with citizenInfo.
 * The page drives the app through the AndroidBridge registered as "kneApp", which can open another
 * menu as a new instance of this activity, open URLs, calls or SMS, close the screen, pick an
 * album photo or update the bill count. A picked photo flows from goTakeAlbum through the gallery
 * picker to onActivityResult, and SendFileTask then uploads it in the background and hands the
 * server's file id and name back to the page's fn_fileuploadcallback. Links whose host matches the
 * portal stay in the WebView and other links go to external apps. window.open calls get a
 * full-screen popup WebView shown in a dialog.
 */
package com.zenrovel.csapp.activity.uimn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H3ChatAttachJob;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.FileUtil;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.ui.SliderVO;
import com.zenrovel.csapp.base.vo.ui.UIs;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UIMN001 웹화면을 호출하기 위한 activity
 */
public class UIMN001Act extends BaseActivity {

	/**
	 * Request code used both to start the gallery picker and to recognise its result in
	 * onActivityResult. The value only has to differ from the other request codes this activity
	 * receives.
	 */
	public static final int PICK_SELECT_PICTURE = 101;

	private static final String TAG = "UIMN001Act";



   	/**
   	 * Main WebView, set up once in onCreate. The bridge callbacks and the upload task later run
   	 * JavaScript in whatever page it is showing.
   	 */
   	private WebView             wvMain;	//웹뷰
   	/**
   	 * Holds the popup most recently created by onCreateWindow. Each new window.open replaces the
   	 * reference.
   	 */
   	private WebView				wvPopup;	//팝업창 webView
   	private LinearLayout        llLoading;	//로딩화면
   	private TextView			tvTitle;	//타이틀명
   	private	ImageButton			btBack;		//백버튼
   	private ImageButton			btMenu;		//메뉴버튼
   	private ImageButton			btMenuClose;	//메뉴 닫기버튼

   	//슬라이드 VO
   	private SliderVO sliderVO;

   	//공통 Handler
   	private Handler handler;

   	//공통정보 UI
   	private UIs	uiInfo;

   	/**
   	 * Attachment id the page passed to goTakeAlbum ("" when it passed null). It is sent with the
   	 * upload and replaced by the server's FILEID after a successful upload.
   	 */
   	private String	currentFileId;	// 현재 파일 ID
   	/**
   	 * Display name the server returned for the last successful upload.
   	 */
   	private String	currentFileNmD;	// 현재 파일 명


    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);

    	PCLog.d(TAG, "onCreate start");

    	//Application 장소 확보
    	uiInfo = pcApplication.getUiInfo();

    	//공통 Handler
    	handler	= new Handler();

    	//화면 바인딩
        setContentView(R.layout.uimn001);

        //항목별 바인딩 처리
        wvMain	= findViewById(R.id.wvMain);
        llLoading = findViewById(R.id.llLoading);
        btBack		= findViewById(R.id.btBack);
        btMenu		= findViewById(R.id.btMenu);
        btMenuClose	= findViewById(R.id.btMenuClose);
        // INVISIBLE keeps the menu button's space in the title bar, while the close button below
        // is GONE and takes no space at all.
        btMenu.setVisibility(View.INVISIBLE);//본 화면의 경우 사용할 수 없다.
        btMenuClose.setVisibility(View.GONE);
        tvTitle		= findViewById(R.id.tvTitle);

        //WebView 기본 설정 : webViewClient에서 해당 데이터를 참조한다.
        wvMain.setWebViewClient(webViewClient);
        // JavaScript must be on for the page to reach the kneApp bridge and to run the callbacks
        // this activity injects, such as getCrosscert and fn_fileuploadcallback.
        wvMain.getSettings().setJavaScriptEnabled(true);
        wvMain.getSettings().setDomStorageEnabled(true);
        // Together with setJavaScriptCanOpenWindowsAutomatically, this routes window.open to
        // webChromeClient.onCreateWindow instead of loading the target into wvMain.
        wvMain.getSettings().setSupportMultipleWindows(true);
        wvMain.getSettings().setDefaultTextEncodingName("utf-8");
        wvMain.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvMain.setWebChromeClient(webChromeClient);
        // Registered before doLoadUrl runs, so the first page already sees window.kneApp. Bridge
        // methods are called on a WebView thread, not the main thread, which is why most of them
        // post their work to handler.
        wvMain.addJavascriptInterface(new AndroidBridge(), "kneApp");

      //버튼 명 정의 및 기능 정의
        btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//창닫기실행 종료
				doFinish();
			}
		});


        //EXTRA정보 기준으로 URL을 재정비한다.
        Bundle bun = getIntent().getExtras();
        // This extra alone decides what is shown. Without it the title stays empty and no URL is
        // loaded.
        Object startvo = bun.get("SLIDERVO");
        if (startvo != null) {
        	sliderVO	= (SliderVO) startvo;
        	tvTitle.setText(sliderVO.getMenuNm());
        	// Runs after the clients and bridge are attached, so the first page load already
        	// triggers the loading overlay and the link rules in webViewClient.
        	doLoadUrl();
        }


        // 로딩화면 숨기기
        llLoading.setVisibility(View.GONE);

    }


    /**
     * @Method Name : onNewIntent
     * @Method Desc : 전달받은 URL을 웹화면의 getCrosscert로 넘긴다.
    **/
	@Override
	protected void onNewIntent(Intent intent) {

		PCLog.d(TAG, "onNewIntent start");

		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see this one rather than the intent
		// that first created the activity.
		setIntent(intent);

		// The data URL is percent-decoded first, so for example "%27" becomes a real quote and is
		// then escaped on the next line.
		String url = Uri.decode(intent.getData().toString());
		// 자바스크립트 문자열 안에 넣기 위해 디코딩한 뒤 따옴표, 역슬래시와 줄바꿈을 이스케이프하고, 다시 디코딩하지 않는 evaluateJavascript 로 실행한다.
		String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a decoded value it's becomes getCrosscert('it\'s').
		wvMain.evaluateJavascript("getCrosscert('" + escapedUrl + "')", null);

		PCLog.d(TAG, "onNewIntent end");
	}




	/**
	 * @Method Name : onResume
	 * @Method Desc : onResume
	**/
	@Override
	protected void onResume() {

		super.onResume();

		PCLog.d(TAG, "onResume start");

	}

	/**
	 * @Method Name : onPause
	 * @Method Desc : onPause
	**/
	@Override
	protected void onPause() {

		PCLog.d(TAG, "onPause start");

		super.onPause();

	}


	/**
	 * @Method Name : onDestroy
	 * @Method Desc : onDestroy
	**/
	@Override
	protected void onDestroy() {

		PCLog.d(TAG, "onDestroy start");

		super.onDestroy();

	}


	/**
	 * @Method Name : doFinish
	 * @Method Desc : Activity를 종료한다.
	**/
	public void doFinish() {

		// Closes only this instance. Earlier menu screens opened through doWebViewLoad stay on the
		// back stack.
		finish();

	}


	/**
	 * @Method Name : doLoadUrl
	 * @Method Desc : webview에 url을 설정한다.(sliderVO를 가이드 한다.)
	**/
    private void doLoadUrl() {

    	// Always logs the plain request URL, even when the branch below loads the variant with
    	// extra parameters.
    	PCLog.w(TAG, "sliderVO.getCallUrlRequest : " + sliderVO.getCallUrlRequest(citizenInfo.getCaNo(), citizenInfo.getUserId()));

    	//외부 추가 달문이 있는지 확인
    	if (sliderVO.hasExtParm()) {
    		// Extra parameters are present only on SliderVOs built by goActionWidthParm. Both URL
    		// variants are built from the same two citizenInfo values.
    		wvMain.loadUrl(sliderVO.getCallUrlRequestWithExtParm(citizenInfo.getCaNo(), citizenInfo.getUserId()));

    	//미경유
    	} else {
    		wvMain.loadUrl(sliderVO.getCallUrlRequest(citizenInfo.getCaNo(), citizenInfo.getUserId()));
    	}
    }


    /**
     * @Method Name : doWebViewLoad
     * @Method Desc : url을 기준으로 loading을 동한 웹화면을 호출한다.
    **/
	@Override
    public void doWebViewLoad(SliderVO sliderVO) {

		// A null SliderVO is ignored and nothing opens.
		if (sliderVO != null) {
	    	// Every menu navigation from the page starts a new instance of this activity rather
	    	// than reloading wvMain, so the back button returns to the previous menu page.
	    	Intent intent = new Intent(getApplicationContext(), UIMN001Act.class);
	    	intent.putExtra("SLIDERVO", sliderVO);
	    	startActivity(intent);
		}
    }


    /**
     * @Method Name : onActivityResult
     * @Method Desc : result를 처리한다.
    **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		PCLog.d(TAG, "onActivityResult start requestCode : " + requestCode + " resultCode : " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for the photo picker is handled. A cancelled pick leaves
		// currentFileId as goTakeAlbum set it and starts no upload.
		if (resultCode == Activity.RESULT_OK && requestCode == PICK_SELECT_PICTURE) {
			// 업로드 할 파일 생성
			FileUtil fileUtil = new FileUtil();

			if (requestCode == PICK_SELECT_PICTURE && data != null) {
				try {
					Uri selectedImage = data.getData(); // PICK_IMAGE_GALLERY
					// Converts the picked content Uri into a file path. Any exception on the way,
					// including a path that cannot be resolved, is only logged, and no upload or
					// dialog follows.
					String filePath = fileUtil.getRealImagePath(getApplicationContext(), selectedImage);
					File file = new File(filePath);

					// requestCode is passed as the request type, and callBackCaptureAttachFile
					// checks only that the file exists.
					callBackCaptureAttachFile(file, requestCode);

				} catch (Exception e) {
					e.printStackTrace();
					PCLog.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * 업로드할 사진을 앨범에서 선택한다.
	 * @param requestCode int
	 */
	public void doTakeAlbumAction(int requestCode) {

		// 앨범 호출
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);

		galleryIntent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);

		if (requestCode == PICK_SELECT_PICTURE) {
			galleryIntent.setType("image/*");
		}

		try {
			// The result returns to onActivityResult with the same requestCode.
			startActivityForResult(galleryIntent, requestCode);

		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();

			// Shown when no installed app can handle ACTION_PICK. Any other failure is only
			// printed.
			Toast.makeText(this, R.string.lb129, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}



    /**
     * @Method Name : callBackCaptureAttachFile
     * @param file
     * @param requestType
     * @Method Desc : 선택한 파일을 업로드한다.
    **/
	public void callBackCaptureAttachFile(File file, int requestType) {

		// A null or missing file is ignored silently, and the loading overlay appears only once an
		// upload really starts.
		if (file != null && file.exists()) {

			// 로딩화면
			llLoading.setVisibility(View.VISIBLE);

			// An AsyncTask instance can run only once, so each upload creates a new task.
			SendFileTask sendFileTask = new SendFileTask();
			sendFileTask.execute(file);

		}
	}



	/**
	 * 첨부파일 전송 Task
	 */
	private class SendFileTask extends AsyncTask<File,Integer, HashMap<String, String>>{

		/**
		 * @Method Name : doInBackground
		 * @param files
		 * @return 업로드 결과, 실패 시 null
		**/
		@Override
		protected HashMap<String, String> doInBackground(File... files) {

			// Stays null when the upload throws, which onPostExecute treats as a failure.
			HashMap<String, String> resultMap = null;
			try {

				// ==== 1. 첨부파일 업로드  ====
				H3ChatAttachJob chatAttachJob = new H3ChatAttachJob(pcApplication);
				// Only the first file is sent. currentFileId is read here on the background thread
				// after goTakeAlbum set it before the picker opened.
				resultMap = chatAttachJob.doSendKcc030aFile(files[0], currentFileId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		/**
		 * Runs on the main thread, so it can hide the overlay, update fields and talk to the
		 * WebView.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> result) {

			//로딩화면 없에기
			llLoading.setVisibility(View.GONE);
			if (result != null) {

				String fileResultCode = result.get("FILERESULTCODE");
                String fileId = result.get("FILEID");
                String fileNmD = result.get("FILENMD");
                String fileNmR = result.get("FILENMR");

                PCLog.w(TAG, "----------- fileResultCode : " + fileResultCode
                		+ " , fileId : " + fileId
                		+ " , fileNmD : " + fileNmD
                		+ " , fileNmR : " + fileNmR);


				// Three outcomes. OK stores the ids and calls the page. The size-exceeded code
				// shows the lb245 dialog. Any other code, or a null map, shows the lb131 dialog.
				if (BaseHttpJob.SERVER_HTTP_MULTI_RESULTCODE_OK.equals(fileResultCode)) {

					currentFileId = fileId;
					currentFileNmD = fileNmD;

					// 자바스크립트 문자열 안에 넣기 위해 따옴표와 역슬래시를 이스케이프한다.
					String jsFileId = String.valueOf(fileId).replace("\\", "\\\\").replace("'", "\\'");
					// String.valueOf turns a missing map value into the text "null" instead of
					// throwing.
					String jsFileNmR = String.valueOf(fileNmR).replace("\\", "\\\\").replace("'", "\\'");
					// For example, fileId F1 and fileNmR a'b.jpg produce
					// fn_fileuploadcallback('F1','a\'b.jpg'), which runs in the page currently
					// shown.
					wvMain.loadUrl("javascript:fn_fileuploadcallback('" + jsFileId + "','" + jsFileNmR + "')");

                } else if (BaseHttpJob.SERVER_HTTP_MULTI_RESULTCODE_EXCEED_FILESIZE.equals(fileResultCode)) {
                    CmmDialog.showDialog(UIMN001Act.this, R.string.lb245).show();

				} else {
                    CmmDialog.showDialog(UIMN001Act.this, R.string.lb131).show();
				}


			} else {
				CmmDialog.showDialog(UIMN001Act.this, R.string.lb131).show();
			}
		}
	}

	/**
	 * @Method Name : chkPermission
	 * @param permision
	 * @param requestCode
	 * @return 권한이 있으면 true
	 * @Method Desc : 권한 체크(ANDROID 6.0 이상)
	**/
	private boolean chkPermission(final String permision, int requestCode) {

		// Android 6.0 이상
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

	    	//권한 체크한 권한이 있는 경우
	        if (getApplicationContext().checkSelfPermission(permision) == PackageManager.PERMISSION_GRANTED) {
	            // Below Android 6.0 permissions are granted at install time, which is why the else
	            // branch further down returns true without asking.
	            return true;

	        } else {
	        	//아직 거절하지 않은 경우 권한을 요청한다
	            if (!shouldShowRequestPermissionRationale(permision)) {
	                // Returns false at once, so the caller does not open the picker now. The page
	                // has to call goTakeAlbum again after the user grants the permission.
	                requestPermissions(new String[]{permision}, 90);
	                return false;

	            } else {
	                // 권한 거절을 한 경우 알림이 필요하며 앱에 대한 권한을 바로 변경할 수 있는 팝업 창을 만든다.
	                new AlertDialog.Builder(this)
	                        .setTitle("권한 설정")
	                        .setMessage("권한 거절로 인해 일부기능이 제한됩니다.")
	                        .setPositiveButton("권한 설정하러 가기",new DialogInterface.OnClickListener() {

	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {

	                                try {

	                                    // Opens this app's own details page in system settings,
	                                    // where the permission can be switched on.
	                                    Intent intent = new Intent(
	                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
	                                            .setData(Uri.parse("package:"+ getPackageName()));
	                                    startActivity(intent);
	                                } catch (ActivityNotFoundException e) {

	                                    e.printStackTrace();

	                                    // Falls back to the general list of applications when the
	                                    // per-app settings screen is not available.
	                                    Intent intent = new Intent(
	                                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
	                                    startActivity(intent);
	                                }
	                            }
	                        })
	                        .setNegativeButton("취소하기",new DialogInterface.OnClickListener() {

	                            @Override
	                            public void onClick(DialogInterface dialog,
	                                    int which) {
	                                Toast.makeText(UIMN001Act.this, "사용이 제한됩니다.",
	                                        Toast.LENGTH_SHORT).show();
	                            }
	                        }).create().show();

	                // The return value does not wait for the dialog: the caller always gets false
	                // on this path, whichever button is pressed later.
	                return false;
	            }
	        }
	    } else {

	        return true;
	    }
	}

	/** url 이 이 화면을 연 웹 서버(sliderVO 의 주소)의 것인지. */
	private boolean isPortalUrl(String url) {
		// Compares hosts only, so scheme and port are ignored and http and https on the portal
		// host both match. A URL without a host compares as the text "null". Before sliderVO is
		// set, every URL counts as foreign.
		return sliderVO != null && String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(sliderVO.makeBaseUrlString("", "")).getHost());
	}

	/**
	 * webView에서 jsp호출 시 활용할 interface
	 */
	public class AndroidBridge {

		@JavascriptInterface
		public void sendMessage(String message) {
			Toast.makeText(UIMN001Act.this.wvMain.getContext(), message, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void goAction(String actionid) {
			// Looks up the menu entry by the page's action id. An unknown id does nothing.
			final SliderVO svo = uiInfo.getSliderMenuByActionId(actionid, null);
			PCLog.w(TAG, "----------------" + (svo != null ? svo.getActionId() : null));

			if (svo != null) {

				// Posted to the main-thread handler because bridge methods run on a WebView
				// thread, and starting an activity belongs on the main thread.
				handler.post(new Runnable() {

					@Override
				    public void run() {

						doWebViewLoad(svo);
				    }
				} );
			}
		}

		/**
		 * _extparm must be a JSON object. Each of its values is stored as a string, so
		 * {"menuNm":"A","n":1} becomes menuNm=A, n=1. Malformed JSON leaves the map empty, but
		 * navigation still goes ahead.
		 */
		@JavascriptInterface
		public void goActionWidthParm(String actionid, String _extparm) {
			PCLog.w(TAG, "---------------_extparm : " + 	_extparm);
			HashMap<String, String> extParm = new HashMap<>();

			try {

				JSONObject jsonObject = new JSONObject(_extparm);
				Iterator<?> it = jsonObject.keys();

				while(it.hasNext()){
                    String key = it.next().toString();
                    extParm.put(key, jsonObject.getString(key));
				}
			} catch (JSONException je) {
				je.printStackTrace();

			}

			SliderVO svo = uiInfo.getSliderMenuByActionId(actionid, null);
			if (svo == null) {
				// An action id with no menu entry still opens a screen, named after the menuNm
				// parameter, which is null when that parameter is absent.
				svo = new SliderVO(extParm.get("menuNm"), actionid);
			}

			final SliderVO vo = new SliderVO(svo);

			vo.setExtParm(extParm);

			handler.post(new Runnable() {

				@Override
			    public void run() {

					doWebViewLoad(vo);
			    }
			} );
		}

		@JavascriptInterface
		public void goActionUrl(String actionurl) {
			// Any scheme the page passes is handed to ACTION_VIEW, and the system chooses the app.
			// A null value is ignored.
			if (actionurl != null) {

				final Uri u = Uri.parse(actionurl);
				handler.post(new Runnable() {

					@Override
				    public void run() {

						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		                intent.setData(u);
						startActivity(intent);
				    }
				} );
			}
		}

		@JavascriptInterface
		public void goActionTel(String telno) {
			if (telno != null) {

				handler.post(new Runnable() {

					@Override
				    public void run() {

						CmmAndUtil.doActionCallByTelNo(UIMN001Act.this, telno);
				    }
				} );
			}
		}

		@JavascriptInterface
		public void goActionSms(String sms) {
			if (sms != null) {

				handler.post(new Runnable() {

					@Override
				    public void run() {

						CmmAndUtil.doActionSendSMS(UIMN001Act.this, sms);
				    }
				} );
			}
		}

		@JavascriptInterface
		public void goFinish() {

			handler.post(new Runnable() {

				@Override
			    public void run() {

					// Closes only this instance, the same as the back button.
					finish();
			    }
			} );

		}

		/**
		 * @Method Name : goTakeAlbum
		 * @Method Desc : 사진 및 앨범호출
		**/
		@JavascriptInterface
		public void goTakeAlbum(String fileId) {

			// Android 13 (API 33) and later ask for READ_MEDIA_IMAGES, and older versions ask for
			// WRITE_EXTERNAL_STORAGE. In both branches currentFileId is set only once permission
			// is confirmed, right before the picker opens.
			if (Build.VERSION.SDK_INT >= 33) {//안드로이드 13 이상인경우

				if (chkPermission(Manifest.permission.READ_MEDIA_IMAGES, UIMN001Act.PICK_SELECT_PICTURE)) {

					//현재 첨부파일 ID
					currentFileId = CmmStringUtil.nullCheck(fileId, "");
					doTakeAlbumAction(UIMN001Act.PICK_SELECT_PICTURE);
				}
			} else {

				if (chkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, UIMN001Act.PICK_SELECT_PICTURE)) {

					//현재 첨부파일 ID
					currentFileId = CmmStringUtil.nullCheck(fileId, "");
					doTakeAlbumAction(UIMN001Act.PICK_SELECT_PICTURE);
				}
			}
		}

		@JavascriptInterface
		public void updateBillCount() {

			handler.post(new Runnable() {

				@Override
			    public void run() {

					// Each call lowers the unread bill count by exactly one, on the main thread.
					pcApplication.getBillInfo().updateNotReadCount(-1);
			    }
			} );
		}

	}



	//html웹 기능 정의
	WebViewClient webViewClient =new WebViewClient() {

    	/**
    	 * @Method Name : onPageStarted
    	 * @Method Desc : 로딩화면을 보여준다.
    	**/
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// Shows the loading overlay for every page load in wvMain. onPageFinished hides it
    		// again.
    		super.onPageStarted(view, url, favicon);

    		//로딩화면 보여주기
    		llLoading.setVisibility(View.VISIBLE);
        }

    	/**
    	 * @Method Name : onPageFinished
    	 * @Method Desc : 로딩화면을 숨긴다.
    	**/
    	@Override
        public void onPageFinished(WebView view, String url) {

    		//로딩화면 없에기
    		llLoading.setVisibility(View.GONE);
        }

		/**
		 * @Method Name : onReceivedError
		 * @Method Desc : 오류 내용을 로그로 남긴다.
		**/
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Only logs the error, and the WebView keeps showing whatever it has.
			PCLog.w(TAG, "onReceivedError : " + description);

		}

    	/**
    	 * @Method Name : shouldOverrideUrlLoading
    	 * @Method Desc : 일반 URL역시 외부에서 실행 될 수 있도록 설정한다.
    	**/
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is left to the WebView's default handling.
            if (url == null) return false;


            // 앱의 웹 서버 화면만 브릿지(kneApp)가 있는 이 화면에 열고, 다른 사이트는 아래에서 외부 브라우저로 연다.
            if ((url.startsWith("http://") || url.startsWith("https://")) && isPortalUrl(url)) {
            	view.loadUrl(url); //일반 URL 실행

            	return false;
            }

            // The URL is parsed into an Intent, but only its data Uri is reused for a fresh
            // ACTION_VIEW. Its package is used only for the store fallback.
            if (url.startsWith("intent")) {
                final Intent intent;
                final Uri uri;
                try {
                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    uri = intent.getData();
                } catch (URISyntaxException e) {
                	 e.printStackTrace();
                     return false;
                }
                try {
                    // Returning true tells the WebView the navigation was handled elsewhere, so
                    // the current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.

                } catch (ActivityNotFoundException e) {
                	String packagename = intent.getPackage();
                    if (packagename != null) {
                        // When no app handles the Uri but the intent names a package, the store
                        // page for that package opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                        return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.
                    }
                    return false;
                }
            }

            // Every remaining URL, including http(s) on other hosts, goes to an external app. If
            // starting it fails, false lets the WebView try to load the URL itself.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.
            } catch (Exception e) {
            	e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * webview에서 제어하지 못한 화면에 대한 관리자
     */
    WebChromeClient webChromeClient =new WebChromeClient() {


		// Replaces the WebView's built-in alert with an app-titled dialog. It cannot be cancelled,
		// so the only way out is OK, which confirms the JsResult the page's script is waiting on.
		@Override
	   	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	   	{
			new AlertDialog.Builder(view.getContext())
			.setTitle(R.string.app_name) //set an alert dialog title
			.setMessage(message) //display the alert message
			 .setPositiveButton(android.R.string.ok,
			  new DialogInterface.OnClickListener()
			  {
			   public void onClick(DialogInterface dialog, int which)
			   {
			    result.confirm();
			   }
			  }).setCancelable(false).create().show();
			 return true;
	  }
	  // Same idea for confirm(): yes returns true to the page's script and no returns false. The
	  // dialog cannot be cancelled, so the result is always settled.
	  @Override
	  public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	  {
	   new AlertDialog.Builder(view.getContext())
	   .setTitle(R.string.app_name) //set an alert dialog title
	   .setMessage(message) //display message
	   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
	      {
	          public void onClick(DialogInterface dialog, int which)
	          {
	           result.confirm();
	          }
	      })
	      .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener()
	      {
	          public void onClick(DialogInterface dialog, int which)
	          {
	           result.cancel();
	          }
	      }).setCancelable(false).create().show();
	   return true;
	   }

		 /**
		  * window.open 사용시 wv새창열기 화면 추가
		  */
	  @Override
	  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

		  // Creates the WebView that receives the new window opened by window.open. It gets its
		  // own settings and no kneApp bridge.
		  wvPopup = new WebView(view.getContext());
		  WebSettings webSettings = wvPopup.getSettings();
		  webSettings.setJavaScriptEnabled(true);
		  webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		  webSettings.setSupportMultipleWindows(true);
		  // The popup exposes WebAppInterface under the name "android", which offers only toast
		  // methods.
		  wvPopup.addJavascriptInterface(new WebAppInterface(view.getContext()), "android");
		  // Turns remote content debugging on only when the app is built debuggable. The setting
		  // is static, so it applies to every WebView in the process.
		  WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		  // A title-less dialog stretched to MATCH_PARENT shows the popup over the whole screen.
		  final Dialog dialog = new Dialog(view.getContext());
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.setContentView(wvPopup);
		  WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		  params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		  dialog.getWindow().setAttributes(params);
		  dialog.show();

		  ((WebView.WebViewTransport) resultMsg.obj).setWebView(wvPopup);
		  resultMsg.sendToTarget();

		  // When the popup's page calls window.close, the dialog is dismissed and the popup
		  // WebView destroyed.
		  wvPopup.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onCloseWindow(WebView wv) {
		        dialog.dismiss();
		        wv.destroy();
		        super.onCloseWindow(wv);
		    }
		    @Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			   	{
				new AlertDialog.Builder(view.getContext())
				.setTitle(R.string.app_name) //set an alert dialog title
				.setMessage(message) //display the alert message
				 .setPositiveButton(android.R.string.ok,
				  new DialogInterface.OnClickListener()
				  {
				   public void onClick(DialogInterface dialog, int which)
				   {
				    result.confirm();
				   }
				  }).setCancelable(false).create().show();
				 return true;
		  }
		  @Override
		  public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		  {
		   new AlertDialog.Builder(view.getContext())
		   .setTitle(R.string.app_name) //set an alert dialog title
		   .setMessage(message) //display message
		   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		      {
		          public void onClick(DialogInterface dialog, int which)
		          {
		           result.confirm();
		          }
		      })
		      .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener()
		      {
		          public void onClick(DialogInterface dialog, int which)
		          {
		           result.cancel();
		          }
		      }).setCancelable(false).create().show();
		   return true;
		   }

		  });

		  // Handles links like webViewClient, except that any http(s) URL stays inside the popup
		  // without the portal-host check.
		  wvPopup.setWebViewClient(new WebViewClient() {
			  @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  super.onPageStarted(view, url, favicon);
			  }

			  @Override
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				  super.onReceivedError(view, errorCode, description, failingUrl);
			  }

			  @Override
      		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            if (url == null) return false;


	            if (url.startsWith("http://") || url.startsWith("https://")) {
	            	view.loadUrl(url); //일반 URL 실행

	            	return false;
	            }

	            if (url.startsWith("intent")) {
	                final Intent intent;
	                final Uri uri;
	                try {
	                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
	                    uri = intent.getData();
	                } catch (URISyntaxException e) {
	                	 e.printStackTrace();
	                     return false;
	                }
	                try {
	                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
	                    return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.

	                } catch (ActivityNotFoundException e) {
	                	String packagename = intent.getPackage();
	                    if (packagename != null) {
	                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
	                        return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.
	                    }
	                    return false;
	                }
	            }

	            try {
	                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                return true; // 인텐트 타당 결과를 수행한 경우, event를 소비한다.
	            } catch (Exception e) {
	            	e.printStackTrace();
	                return false;
	            }
	        }
			});

		  // Returning true tells the WebView that a new window was created and handed over through
		  // resultMsg.
		  return true;
	  }

	  // Destroys the WebView that asked to close after the default handling has run.
	  @Override
	  public void onCloseWindow(WebView window) {
		  super.onCloseWindow(window);
		  wvMain.removeView(window);
		  window.destroy();
	  }
	};


}
