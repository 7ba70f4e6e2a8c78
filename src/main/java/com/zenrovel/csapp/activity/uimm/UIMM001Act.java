/*
 * Runs the first-install registration screen as four panels shown one at a time: terms and
 * identity entry, confirmation of the customer number and address returned by the server, SMS code
 * entry with a countdown, and completion. Buttons call doStep1 through doStep4, which check input
 * and launch AsyncTasks. Each task's onPostExecute stores server values in the temp fields and
 * calls toNextStep to swap panels. The countdown task and the UI thread share remainTime, and
 * doStep31 reads it to reject expired codes. execute() queues every AsyncTask on one serial
 * executor, so the countdown must end before a later task can start.
 */
package com.zenrovel.csapp.activity.uimm;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.base.BaseActivity;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;
import com.zenrovel.csapp.activity.main.MainAct;
import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.BaseHttpJob;
import com.zenrovel.csapp.base.job.http.H1LoginJob;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.CmmDialog;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.util.PCLog;
import com.zenrovel.csapp.base.vo.ui.SliderVO;
import com.zenrovel.csapp.base.vo.ui.UIs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 앱 신규 설치 화면
 * </pre>
 */
public class UIMM001Act extends BaseActivity {
    /**
     * Used as the log tag and as the fragment tag of every progress dialog shown here.
     */
    private static final String TAG = "UIMM001Act";
    private static final int DIALOG_AGE = 10101;

    private TextView tvTitle;
    private ImageButton btBack, btMenu, btMenuClose;
    private LinearLayout llStep1, llStep2, llStep3, llStep4;
    private ArrayList<LinearLayout> llStepList;
    private RadioGroup rgUserType;
    private RadioButton rbBiz, rbPerson;
    private LinearLayout llBiz, llPerson;
    /**
     * One-based number of the visible panel. It stays 0 until the first toNextStep call, so that
     * call has no panel to hide.
     */
    private int currentStep;
    private EditText etBizName, etBizNo;
    private Button btStep1, btStep2, btStep31, btStep32, btStep4;
    private ImageButton ibApproval1, ibApproval2;
    private EditText etName1, etBirth1, etTelNo1;
    private TextView tvApproval1, tvApproval2;
    private TextView tvCaNo2, tvAddr2;
    private EditText etTelNo3, etCertNo3;
    private TextView tvRemainTime3;

    /**
     * Toggled by approvalClicklistener. doStep1 stops with a dialog until both flags are true.
     */
    private boolean approval1Yn = false;
    private boolean approval2Yn = false;
    /**
     * Set only by the debug test-account branch of doStep1. When it is true, doStep2 registers
     * directly and skips the SMS code.
     */
    private boolean isTest = false;

    // 인증번호재전송 타이머
    private volatile int remainTime;
    /**
     * Text template in which the literal ABC is replaced by the remaining seconds on each
     * countdown tick.
     */
    private String remainTimeText;

    // 임시저장
    private UIs uiInfo;
    /**
     * CustomInfoTask fills tempCaNo, tempAddr and tempTelNo; RequestCertNoTask fills tempCertNo.
     * Later steps read them, and tempCertNo stays null until the first code arrives.
     */
    private String tempCaNo;
    private String tempAddr;
    private String tempTelNo;
    private String tempCertNo;

    /**
     * Positive button of the doStep2 confirmation. It makes the first SMS request, and its ISFIRST
     * value of "0" makes the response open panel 3.
     */
    DialogInterface.OnClickListener dialogCallCertNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            doStep21(true);
        }
    };

    /**
     * Setting remainTime to 0 makes the running countdown loop drop to -1 and exit within about a
     * second. Because execute() runs tasks one at a time, the new RequestCertNoTask would
     * otherwise wait behind the countdown.
     */
    DialogInterface.OnClickListener dialogCallCertNoReListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            remainTime = 0;
            doStep21(false);
        }
    };

    /**
     * Swaps the check image and flips the matching flag. Any view other than ibApproval1 counts as
     * the second box, so this listener is attached only to the two boxes.
     */
    View.OnClickListener approvalClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibApproval1) {
                if (approval1Yn) {
                    ibApproval1.setImageResource(R.drawable.uimm001_ch_off);
                } else {
                    ibApproval1.setImageResource(R.drawable.uimm001_ch_on);
                }
                approval1Yn = !approval1Yn;
            } else {
                if (approval2Yn) {
                    ibApproval2.setImageResource(R.drawable.uimm001_ch_off);
                } else {
                    ibApproval2.setImageResource(R.drawable.uimm001_ch_on);
                }
                approval2Yn = !approval2Yn;
            }
        }
    };

    /**
     * Opens the terms text in a web view through a SliderVO holding a title and a page key. As
     * with the boxes, any view other than tvApproval1 opens the second document.
     */
    View.OnClickListener approvalTextClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SliderVO sliderVO;
            if (v.getId() == R.id.tvApproval1) {
                sliderVO = new SliderVO("앱서비스 이용 약관", "etc010");
                doWebViewLoad(sliderVO);
            } else {
                sliderVO = new SliderVO("앱서비스 개인정보 수집 및 이용 약관", "etc010d1");
                doWebViewLoad(sliderVO);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PCLog.d(TAG, "onCreate start");

        setContentView(R.layout.uimm001);

        // The template is loaded once here and reused by the countdown on every tick.
        remainTimeText = getString(R.string.lb230);


        /******************************로딩******************************************/
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.mm001);

        btBack = findViewById(R.id.btBack);
        btMenu = findViewById(R.id.btMenu);
        btMenuClose = findViewById(R.id.btMenuClose);

        // INVISIBLE hides the back and menu buttons but keeps their space in the header, while
        // GONE removes the close button entirely.
        btBack.setVisibility(View.INVISIBLE);
        btMenu.setVisibility(View.INVISIBLE);
        btMenuClose.setVisibility(View.GONE);

        llStep1 = findViewById(R.id.llStep1);
        llStep2 = findViewById(R.id.llStep2);
        llStep3 = findViewById(R.id.llStep3);
        llStep4 = findViewById(R.id.llStep4);

        llBiz = findViewById(R.id.llBiz);
        llPerson = findViewById(R.id.llPerson);

        // The list order defines the step numbers: step n is at index n - 1, which is how
        // toNextStep finds a panel.
        llStepList = new ArrayList<LinearLayout>();
        llStepList.add(llStep1);
        llStepList.add(llStep2);
        llStepList.add(llStep3);
        llStepList.add(llStep4);

        btStep1 = findViewById(R.id.btStep1);
        btStep2 = findViewById(R.id.btStep2);
        btStep31 = findViewById(R.id.btStep31);
        btStep32 = findViewById(R.id.btStep32);
        btStep4 = findViewById(R.id.btStep4);

        rgUserType = findViewById(R.id.rgUserType);
        rbBiz = findViewById(R.id.rbBiz);
        rbPerson = findViewById(R.id.rbPerson);

        btStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStep1();
            }
        });

        btStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStep2();
            }
        });

        btStep31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStep31();
            }
        });

        btStep32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStep32();
            }
        });

        btStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStep4();
            }
        });

        ibApproval1 = findViewById(R.id.ibApproval1);
        ibApproval2 = findViewById(R.id.ibApproval2);
        etName1 = findViewById(R.id.etName1);
        etBirth1 = findViewById(R.id.etBirth1);
        etTelNo1 = findViewById(R.id.etTelNo1);
        tvApproval1 = findViewById(R.id.tvApproval1);
        tvApproval2 = findViewById(R.id.tvApproval2);
        ibApproval1.setOnClickListener(approvalClicklistener);
        tvApproval1.setOnClickListener(approvalTextClicklistener);
        ibApproval2.setOnClickListener(approvalClicklistener);
        tvApproval2.setOnClickListener(approvalTextClicklistener);

        tvCaNo2 = findViewById(R.id.tvCaNo2);
        tvAddr2 = findViewById(R.id.tvAddr2);

        etTelNo3 = findViewById(R.id.etTelNo3);
        etCertNo3 = findViewById(R.id.etCertNo3);
        tvRemainTime3 = findViewById(R.id.tvRemainTime3);

        etBizName = findViewById(R.id.etBizName);
        etBizNo = findViewById(R.id.etBizNo);
        // Switching user type clears the fields of the type being hidden. doStep1 sends all five
        // fields, so the hidden ones go out empty. etTelNo1 is shared by both types and is kept.
        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbPerson.isChecked()) {
                    etBizName.setText("");
                    etBizNo.setText("");
                    llBiz.setVisibility(View.GONE);
                    llPerson.setVisibility(View.VISIBLE);
                } else {
                    etName1.setText("");
                    etBirth1.setText("");
                    llBiz.setVisibility(View.VISIBLE);
                    llPerson.setVisibility(View.GONE);
                }
            }
        });


        // Shows panel 1, which also starts GetTelNoTask to prefill the phone field.
        toNextStep(1);

        doGetPermission();
    }

    private void doGetPermission() {
        // Runtime permissions exist only from Android 6 (API 23). Below that, nothing is
        // requested.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            List<String> permissionList = new ArrayList<>();


            // From API 33 the media read permissions and the notification permission replace the
            // storage pair. The camera permission is added in both cases.
            if (Build.VERSION.SDK_INT >= 33) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
            }else{
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            permissionList.add(Manifest.permission.CAMERA);

            String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
            // Request code 90 marks this batch in the activity's permission result callback.
            PermissionHelper.requestPermissions(UIMM001Act.this, permissionArray, 90);
        }
    }

    /**
     * Runs the checks in order, and the first failure shows a dialog and returns. This covers both
     * terms, then the fields of the chosen user type, then the phone number. When every check
     * passes, it sends all five fields to CustomInfoTask.
     */
    public void doStep1() {
        if (!approval1Yn) { // 약관은 반드시 동의해야 함
            CmmDialog.showDialog(this, R.string.lb238).show();
            return;
        }

        if (!approval2Yn) { // 약관은 반드시 동의해야 함
            CmmDialog.showDialog(this, R.string.lb255).show();
            return;
        }

        // For a business, the name must be non-empty and the number exactly 10 characters after
        // trimming. For example, a 9-character entry fails the length check and shows the same
        // message as an empty one.
        if (rbBiz.isChecked()) {
            if (etBizName.getText() == null || etBizName.getText().toString().trim().equals("")) {
                CmmDialog.showDialog(this, getNoValueSentence(R.string.lb260)).show();
                etBizName.requestFocus();
                return;
            }

            if (etBizNo.getText() == null || etBizNo.getText().toString().trim().equals("")) {
                CmmDialog.showDialog(this, getNoValueSentence(R.string.lb259)).show();
                return;
            }

            if (etBizNo.getText().toString().trim().length() != 10) {
                CmmDialog.showDialog(this, getNoValueSentence(R.string.lb259)).show();
                return;
            }
        }

        if (rbPerson.isChecked()) {
            if (etName1.getText() == null || etName1.getText().toString().trim().equals("")) {
                CmmDialog.showDialog(this, getNoValueSentence(R.string.lb207)).show();
                etName1.requestFocus();
                return;
            }

            if (etBirth1.getText() == null || etBirth1.getText().toString().trim().equals("")) {
                CmmDialog.showDialog(this, getNoValueSentence(R.string.lb208)).show();
                return;
            }else{
                // The six-digit entry is prefixed with 19, so 850315 becomes 19850315 before
                // CmmStringUtil.isValidDateString checks it.
                String birth = "19" + etBirth1.getText().toString(); // 6자리 생년월일 앞에 19를 붙여 날짜 형식 검사
                if(!CmmStringUtil.isValidDateString(birth)){
                    CmmDialog.showDialog(this, getInvalidSentence(R.string.lb208)).show();
                    return;
                }
            }
        }

        if (etTelNo1.getText() == null || etTelNo1.getText().toString().trim().equals("")) {
            CmmDialog.showDialog(this, getNoValueSentence(R.string.lb206)).show();
            return;
        }

        // The format check runs on the untrimmed text, while the trimmed text is what gets sent.
        if (!CmmStringUtil.isValidCellNo(etTelNo1.getText().toString())) {
            CmmDialog.showDialog(this, getInvalidSentence(R.string.lb206)).show();
            return;
        }

        // All five fields go into the request whatever the user type. The radio listener empties
        // the hidden type's fields whenever the type changes.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("NAME", etName1.getText().toString().trim());
        param.put("BIRTH", etBirth1.getText().toString().trim());
        param.put("TELNO", etTelNo1.getText().toString().trim());
        param.put("BIZNAME", etBizName.getText().toString().trim());
        param.put("BIZNO", etBizNo.getText().toString().trim());

        // 테스트 계정: 디버그 빌드에서만 문자 인증 없이 가입 진행
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 &&
            "112233".equals(etName1.getText().toString().trim()) &&   // 성명
            "901020".equals(etBirth1.getText().toString().trim()) &&  // 생년월일
            "01099881122".equals(etTelNo1.getText().toString().trim())) {  // 전화번호
            param.put("NAME", "홍길동");
            param.put("BIRTH", "900101");
            param.put("TELNO", "01000000000");
            isTest = true;
        }

        // The customer lookup runs off the UI thread. On success, its onPostExecute opens panel 2.
        new CustomInfoTask(pcApplication).execute(param);
    }

    /**
     * In test mode this registers at once with tempCaNo. Otherwise it shows a confirmation with
     * tempTelNo in place of ABC, whose positive button calls doStep21(true).
     */
    public void doStep2() {
        if (isTest) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("CANO", tempCaNo);
            new RegisterUserInfoTask(pcApplication).execute(param);
        } else {
            CmmDialog.showDialog(this, getString(R.string.lb229).replaceAll("ABC", tempTelNo), dialogCallCertNoListener, null).show();
        }
    }

    /**
     * ISFIRST is encoded as "0" for the first request and "1" for a resend, and the task echoes it
     * back. The number sent is read from etTelNo1, not from tempTelNo.
     */
    public void doStep21(boolean isFirst) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("TELNO", etTelNo1.getText().toString().trim());
        param.put("ISFIRST", isFirst ? "0" : "1");
        new RequestCertNoTask(pcApplication).execute(param);
    }

    /**
     * Checks in order that the code is present, that it has at least 6 characters after trimming,
     * and that it is unexpired and equal to the code received in tempCertNo.
     */
    public void doStep31() {
        if (etCertNo3.getText() == null || etCertNo3.getText().toString().trim().equals("")) {
            CmmDialog.showDialog(this, getNoValueSentence(R.string.lb232)).show();
            etCertNo3.requestFocus();
            return;
        }

        if (etCertNo3.getText().toString().trim().length() < 6) {
            CmmDialog.showDialog(this, getInvalidSentence(R.string.lb232)).show();
            etCertNo3.requestFocus();
            return;
        }

        // remainTime becomes negative only after the countdown shows 0 and sleeps once more. So a
        // code entered while 0 is displayed still passes, and one entered after the drop to -1 is
        // rejected.
        if (remainTime < 0 || !tempCertNo.equals(etCertNo3.getText().toString())) { // 남은 시간이 지난 번호도 틀린 번호
            CmmDialog.showDialog(this, R.string.lb233).show();
            etCertNo3.requestFocus();
            return;
        }

        // Zeroing the timer ends the countdown loop, so the queued RegisterUserInfoTask is not
        // held on the serial executor for the rest of the minute.
        remainTime = 0;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("CANO", tempCaNo);
        new RegisterUserInfoTask(pcApplication).execute(param);
    }

    /**
     * Its positive button runs dialogCallCertNoReListener, which stops the countdown and requests
     * a new code.
     */
    public void doStep32() { // 인증번호 재전송
        CmmDialog.showDialog(this, getString(R.string.lb231).replaceAll("ABC", tempTelNo), dialogCallCertNoReListener, null).show();
    }


    /**
     * Writes the flag through citizenInfo before starting MainAct, then ends this screen with
     * delayFinish.
     */
    public void doStep4() {
        citizenInfo.writeNotNeedFlash(true);

        startActivity(new Intent(this.getApplicationContext(), MainAct.class));

        delayFinish();
    }

    /**
     * Sends the identity fields to H1LoginJob.doCustomInfo off the UI thread. Any exception is
     * printed and leaves the result null, which onPostExecute shows as the generic error.
     */
    private class CustomInfoTask
            extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {
        private PCApplication pcapplication = null;

        // constructor
        public CustomInfoTask(PCApplication pcapplication) {
            this.pcapplication = pcapplication;
        }

        @Override
        protected void onPreExecute() {
            // Each task assigns the shared progressdialog field here and dismisses it first thing
            // in its onPostExecute.
            progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(UIMM001Act.this);
            progressdialog.show(getSupportFragmentManager(), TAG);

        }

        @Override
        protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> mapResult = null;

            try {
                HashMap<String, String> map = params[0];

                H1LoginJob h1loginjob = new H1LoginJob(pcapplication);
                mapResult = h1loginjob.doCustomInfo(map.get("NAME"), map.get("BIRTH"),
                        map.get("TELNO"), map.get("BIZNAME"), map.get("BIZNO"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mapResult;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            progressdialog.dismiss();

            if (result == null) {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
                return;
            }

            String strServerResult = result.get("SERVERRESULTCODE");
            String strRFCResult = result.get("RFCRESULT");
            // Success needs both the OK server code and an RFCRESULT of "S". An OK response with
            // any other RFC result shows the lb237 dialog and stays on panel 1.
            if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK)) {
                if ("S".equals(strRFCResult)) {
                    // These values feed the panel 2 display, the panel 3 phone prefill, the SMS
                    // confirmation text and the registration request.
                    tempCaNo = result.get("CANO");
                    tempTelNo = result.get("TELNO");
                    tempAddr = result.get("ADDR");
                    String deviceCount = result.get("DEVICECOUNT");

                    String sendControlGp = result.get("SENDCONTROL_GP");
                    String mobYn = result.get("MOBYN"); // 청구서 이메일발송제어
                    // Any value other than "Y", including a missing one, stores "N".
                    if("Y".equals(mobYn)){
                        citizenInfo.setAppBillOfferNeedYN("Y");
                    }else {
                        citizenInfo.setAppBillOfferNeedYN("N");
                    }
                    // Only the exact value "0010" stores "Y". Anything else, or a missing value,
                    // stores "N".
                    if ("0010".equals(sendControlGp)) {
                        citizenInfo.setAppchangeOfferNeedYn("Y");
                    } else {
                        citizenInfo.setAppchangeOfferNeedYn("N");
                    }
                    citizenInfo.setPushDeviceCount(deviceCount);
                    toNextStep(2);

                } else {
                    CmmDialog.showDialog(UIMM001Act.this, R.string.lb237).show();
                }

            } else if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT)) {
                // 기타 오류
                CmmDialog.showDialog(UIMM001Act.this, R.string.com007).show();
            } else {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
            }
        }
    }

    /**
     * Registers by contract number through H1LoginJob.doRegisterByCaNo. On an OK code it saves the
     * user on the background thread before onPostExecute opens panel 4.
     */
    private class RegisterUserInfoTask
            extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {
        private PCApplication pcapplication = null;

        // constructor
        public RegisterUserInfoTask(PCApplication pcapplication) {
            this.pcapplication = pcapplication;
        }

        @Override
        protected void onPreExecute() {
            progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(UIMM001Act.this);
            progressdialog.show(getSupportFragmentManager(), TAG);

        }

        @Override
        protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> mapResult = null;

            try {
                HashMap<String, String> map = params[0];

                H1LoginJob h1loginjob = new H1LoginJob(pcapplication);
                mapResult = h1loginjob.doRegisterByCaNo(map.get("CANO"));

                // 가입에 성공한 정보는 기기에 저장한다
                if (BaseHttpJob.SERVER_HTTP_RESULTCODE_OK.equals(mapResult.get("SERVERRESULTCODE"))) {
                    // Stores the returned USERID together with tempCaNo, passing an empty string
                    // as the middle argument.
                    citizenInfo.setAndWritePropertiesUserId(mapResult.get("USERID"), "", tempCaNo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mapResult;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            progressdialog.dismiss();

            if (result == null) {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
                return;
            }

            String strServerResult = result.get("SERVERRESULTCODE");
            if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK)) {
                // This can jump from panel 2 (test mode) or panel 3 straight to 4, because
                // toNextStep hides whichever panel is current.
                toNextStep(4);

            } else if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT)) {
                // 기타 오류
                CmmDialog.showDialog(UIMM001Act.this, R.string.com007).show();
            } else {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
            }
        }
    }

    /**
     * Requests an SMS code through H1LoginJob.doCertSms and copies ISFIRST into the result map, so
     * onPostExecute can tell a first request from a resend.
     */
    private class RequestCertNoTask
            extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {
        private PCApplication pcapplication = null;

        // constructor
        public RequestCertNoTask(PCApplication pcapplication) {
            this.pcapplication = pcapplication;
        }

        @Override
        protected void onPreExecute() {
            progressdialog = (ProgressDialogFragment) CmmDialog.showProgressFragmentDialogCircle(UIMM001Act.this);
            progressdialog.show(getSupportFragmentManager(), TAG);

        }

        @Override
        protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> mapResult = null;

            try {
                HashMap<String, String> map = params[0];

                H1LoginJob h1loginjob = new H1LoginJob(pcapplication);
                mapResult = h1loginjob.doCertSms(map.get("TELNO"));
                mapResult.put("ISFIRST", map.get("ISFIRST"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mapResult;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            progressdialog.dismiss();

            if (result == null) {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
                return;
            }

            String strServerResult = result.get("SERVERRESULTCODE");
            String strRFCResult = result.get("RFCRESULT");

            boolean isFirst = result.get("ISFIRST").equals("0");

            if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_OK) && "S".equals(strRFCResult)) {
                // A new code replaces any earlier one. Both branches restart a 60-second
                // countdown, but only the first request switches to panel 3. A resend stays where
                // it is.
                tempCertNo = result.get("CERTNO");
                if (isFirst) {
                    remainTime = 60;
                    toNextStep(3);
                    new DiscountRemainTimeTask(pcApplication).execute();
                } else {
                    remainTime = 60;
                    new DiscountRemainTimeTask(pcApplication).execute();
                }

            } else if (strServerResult.equals(BaseHttpJob.SERVER_HTTP_RESULTCODE_CANNOT_CONNECT)) {
                // 기타 오류
                CmmDialog.showDialog(UIMM001Act.this, R.string.com007).show();
            } else {
                CmmDialog.showDialog(UIMM001Act.this, R.string.com003).show();
            }
        }
    }

    /**
     * Hides the current panel, then shows the requested one when it is between 1 and 4. For
     * example, going from 2 to 4 hides list index 1 and shows index 3. A step outside 1 to 4 shows
     * no panel and leaves currentStep unchanged.
     */
    private void toNextStep(int step) {
        if (currentStep > 0 && currentStep < 5)
            llStepList.get(currentStep - 1).setVisibility(View.GONE);

        if (step > 0 && step < 5) {
            llStepList.get(step - 1).setVisibility(View.VISIBLE);
            currentStep = step;
        }

        // Per-step setup: step 1 prefills the phone number, step 2 shows the contract number
        // formatted by CmmStringUtil.trimCaNo and the address, and step 3 fills the SMS phone
        // field.
        if (step == 1) {
            new GetTelNoTask().execute();
        } else if (step == 2) {
            tvCaNo2.setText(CmmStringUtil.trimCaNo(tempCaNo));
            tvAddr2.setText(tempAddr);
        } else if (step == 3) {
            etTelNo3.setText(tempTelNo);
        }
    }

    /**
     * Reads the device phone number off the UI thread. A null or empty result, or an exception,
     * leaves etTelNo1 unchanged.
     */
    private class GetTelNoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String telno = null;
            try {
                telno = CmmAndUtil.doGetDeviceTelno(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return telno;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !"".equals(result)) {
                etTelNo1.setText(result);
            }
        }
    }

    /**
     * Counts remainTime down once a second on a background thread until it reaches -1. Other code
     * can end it early by setting remainTime to 0.
     */
    private class DiscountRemainTimeTask extends AsyncTask<Void, Integer, Void> {
        private PCApplication pcapplication = null;

        // constructor
        public DiscountRemainTimeTask(PCApplication pcapplication) {
            this.pcapplication = pcapplication;
        }

        protected void onProgressUpdate(Integer value) {
            tvRemainTime3.setText(remainTimeText.replaceAll("ABC", "" + remainTime));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Starting from 60, the loop shows 60, sleeps, drops to 59, and so on until it shows
            // 0, sleeps and drops to -1. That is 61 ticks of about a second each. The text is set
            // through runOnUiThread because views may only be changed on the UI thread.
            while (remainTime > -1) {
                try {
                    UIMM001Act.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvRemainTime3.setText(remainTimeText.replaceAll("ABC", "" + remainTime));
                        }
                    });

                    // An interrupted sleep skips that tick's decrement, and the loop then tries
                    // the same value again.
                    Thread.sleep(1000);
                    remainTime -= 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
