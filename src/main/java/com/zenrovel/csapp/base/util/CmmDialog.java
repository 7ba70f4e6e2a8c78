package com.zenrovel.csapp.base.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.activity.dialog.ProgressDialogFragment;

/**
 * Builds progress and alert dialogs. Progress dialogs are shown at once; alert dialogs are only
 * created and must be shown by the caller.
 */
public class CmmDialog {

    /**
     * 출력 다이얼로그 - positive, negative button click
     */
    public static final int DIALOG_POSITIVE = 0;
    /**
     * Used as buttonCount: 0 gives an OK button only, 1 gives OK plus Cancel.
     */
    public static final int DIALOG_NEGATIVE = 1;

    /**
     * 대기 다이얼로그 창 생성. 별도 취소 버튼 및 설명 메시지가 없는 형태이다.
     * Fragment generated progress dialog.
     *
     * @param context
     * @return
     */
    public static DialogFragment showProgressFragmentDialogCircle(Context context) {
        return ProgressDialogFragment.newInstance();
    }

    /**
     * 대기 다이얼로그 창 생성. 별도 취소 버튼 및 설명 메시지가 없는 형태이다.
     *
     * @param context
     * @return
     */
    public static ProgressDialog showProgressDialogCircle(Context context) {
        // ProgressDialog.show displays the dialog at once. The custom layout is set after show()
        // because show() builds the default content, which would otherwise replace it.
        ProgressDialog dlg = ProgressDialog.show(context, "", "");
        dlg.setContentView(R.layout.pc_progress_overlay);
        dlg.setIndeterminate(true);

        return dlg;
    }

    /**
     * 대기 다이얼로그 창 생성. 문자열 리소스를 이용할 경우는 문자열 리소스의 ID값을 받아서 처리.
     *
     * @param context
     * @param messageRscId : R.string에 등록된 문자열 리소스.
     * @return
     */
    public static ProgressDialog showProgressDialogCircle(Context context, int messageRscId) {
        return showProgressDialogCircle(context, context.getResources().getString(messageRscId));
    }

    /**
     * 대기 다이얼로그 창 생성. 직접 문자열 리소스를 이용할 경우.
     *
     * @param context
     * @param messageText : 메시지 문자열
     * @return
     */
    public static ProgressDialog showProgressDialogCircle(Context context, String messageText) {
        ProgressDialog dlg = ProgressDialog.show(context, "", "");
        dlg.setContentView(R.layout.pc_progress_overlay);
        // The message view is made visible only in this variant; the variant without a message
        // leaves it as the layout defines it.
        TextView tv = dlg.findViewById(R.id.tvProgress);
        tv.setVisibility(View.VISIBLE);
        tv.setText(messageText);
        dlg.setIndeterminate(true);

        return dlg;
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context
     * @param msgRscId
     * @return 생성된 AlertDialog
     */
    public static AlertDialog showDialog(Context context, int msgRscId) {
        // One-listener and no-listener overloads pass DIALOG_POSITIVE. The overloads with both
        // listeners pass DIALOG_NEGATIVE.
        return showDialog(context, msgRscId, null, null, DIALOG_POSITIVE);
    }

    public static AlertDialog showDialog(Context context, String msgString) {
        return showDialog(context, msgString, null, null, DIALOG_POSITIVE);
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context
     * @param msgRscId
     * @param positiveListener
     * @return 생성된 AlertDialog
     */
    public static AlertDialog showDialog(Context context, int msgRscId, OnClickListener positiveListener) {
        return showDialog(context, msgRscId, positiveListener, null, DIALOG_POSITIVE);
    }

    public static AlertDialog showDialog(Context context, String msgString, OnClickListener positiveListener) {
        return showDialog(context, msgString, positiveListener, null, DIALOG_POSITIVE);
    }

    /**
     * 표시 다이얼로그 생성 (버튼 2개)
     *
     * @param context
     * @param msgRscId
     * @param positiveListener
     * @param negativeListener
     * @return 생성된 AlertDialog
     */
    public static AlertDialog showDialog(Context context, int msgRscId, OnClickListener positiveListener,
                                         OnClickListener negativeListener) {
        return showDialog(context, msgRscId, positiveListener, negativeListener, DIALOG_NEGATIVE);
    }

    public static AlertDialog showDialog(Context context, String msgString, OnClickListener positiveListener,
                                         OnClickListener negativeListener) {
        return showDialog(context, msgString, positiveListener, negativeListener, DIALOG_NEGATIVE);
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context          Context
     * @param msgRscId         resource Id
     * @param positiveListener 긍정버튼 일 때
     * @param negativeListener 부정버튼 일 때
     * @param buttonCount      버튼 구성 ( 0 : positiveButton, 1 : positiveButton + negativeButton )
     * @return 생성된 AlertDialog
     */
    public static AlertDialog showDialog(Context context, int msgRscId, OnClickListener positiveListener,
                                         OnClickListener negativeListener, int buttonCount) {
        // A missing resource id throws Resources.NotFoundException before any dialog is built.
        return showDialog(context, context.getResources().getString(msgRscId), positiveListener, negativeListener, buttonCount);
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context          Context
     * @param msgString        메세지 text
     * @param positiveListener 긍정버튼 일 때
     * @param negativeListener 부정버튼 일 때
     * @param buttonCount      버튼 구성 ( 0 : positiveButton, 1 : positiveButton + negativeButton )
     * @return 생성된 AlertDialog
     */
    public static AlertDialog showDialog(Context context, String msgString, OnClickListener positiveListener,
                                         OnClickListener negativeListener, int buttonCount) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        // The dialog cannot be dismissed with back or an outside touch; only the buttons close it.
        builder.setCancelable(false);
        builder.setMessage(msgString);
        // With a null listener the button is still shown, and clicking it just dismisses the
        // dialog.
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        // Any buttonCount other than 1 gives the OK button only.
        if (buttonCount == DIALOG_NEGATIVE) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        // The dialog is created, not shown.
        return builder.create();
    }

}
