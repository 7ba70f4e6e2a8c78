package com.zenrovel.csapp.base.util;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.zenrovel.csapp.activity.base.BaseDialogFragment;

/**
 * Wraps CmmDialog results in a BaseDialogFragment via setDialog. It follows the same overload and
 * buttonCount rules as CmmDialog.
 */
public class CmmFragmentDialog {

    /**
     * 대기 다이얼로그 창 생성. 별도 취소 버튼 및 설명 메시지가 없는 형태이다.
     *
     * @param context
     * @return
     */
    public static BaseDialogFragment showProgressDialogCircle(Context context) {
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        // The progress dialog is already displayed by CmmDialog before it is handed to the
        // fragment.
        dialogFragment.setDialog(CmmDialog.showProgressDialogCircle(context));
        return dialogFragment;
    }

    /**
     * 대기 다이얼로그 창 생성. 문자열 리소스를 이용할 경우는 문자열 리소스의 ID값을 받아서 처리.
     *
     * @param context
     * @param messageRscId : R.string에 등록된 문자열 리소스.
     * @return
     */
    public static BaseDialogFragment showProgressDialogCircle(Context context, int messageRscId) {
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setDialog(CmmDialog.showProgressDialogCircle(context, messageRscId));
        return dialogFragment;
    }

    /**
     * 대기 다이얼로그 창 생성. 직접 문자열 리소스를 이용할 경우.
     *
     * @param context
     * @param messageText : 메시지 문자열
     * @return
     */
    public static BaseDialogFragment showProgressDialogCircle(Context context, String messageText) {
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setDialog(CmmDialog.showProgressDialogCircle(context, messageText));
        return dialogFragment;
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context
     * @param msgRscId
     * @return 생성된 BaseDialogFragment
     */
    public static BaseDialogFragment showDialog(Context context, int msgRscId) {
        // Overloads without a negative listener pass DIALOG_POSITIVE. Overloads with both
        // listeners pass DIALOG_NEGATIVE, which adds Cancel.
        return showDialog(context, msgRscId, null, null, CmmDialog.DIALOG_POSITIVE);
    }

    public static BaseDialogFragment showDialog(Context context, String msgString) {
        return showDialog(context, msgString, null, null, CmmDialog.DIALOG_POSITIVE);
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context
     * @param msgRscId
     * @param positiveListener
     * @return 생성된 BaseDialogFragment
     */
    public static BaseDialogFragment showDialog(Context context, int msgRscId, OnClickListener positiveListener) {
        return showDialog(context, msgRscId, positiveListener, null, CmmDialog.DIALOG_POSITIVE);
    }

    public static BaseDialogFragment showDialog(Context context, String msgString, OnClickListener positiveListener) {
        return showDialog(context, msgString, positiveListener, null, CmmDialog.DIALOG_POSITIVE);
    }

    /**
     * 표시 다이얼로그 생성 (버튼 2개)
     *
     * @param context
     * @param msgRscId
     * @param positiveListener
     * @param negativeListener
     * @return 생성된 BaseDialogFragment
     */
    public static BaseDialogFragment showDialog(Context context, int msgRscId, OnClickListener positiveListener,
                                                OnClickListener negativeListener) {
        return showDialog(context, msgRscId, positiveListener, negativeListener, CmmDialog.DIALOG_NEGATIVE);
    }

    public static BaseDialogFragment showDialog(Context context, String msgString, OnClickListener positiveListener,
                                                OnClickListener negativeListener) {
        return showDialog(context, msgString, positiveListener, negativeListener, CmmDialog.DIALOG_NEGATIVE);
    }

    /**
     * 표시 다이얼로그 생성
     *
     * @param context          Context
     * @param msgRscId         resource Id
     * @param positiveListener 긍정버튼 일 때
     * @param negativeListener 부정버튼 일 때
     * @param buttonCount      버튼 구성 ( 0 : positiveButton, 1 : positiveButton + negativeButton )
     * @return 생성된 BaseDialogFragment
     */
    public static BaseDialogFragment showDialog(Context context, int msgRscId, OnClickListener positiveListener,
                                                OnClickListener negativeListener, int buttonCount) {
        // The string is resolved here, so a missing resource id throws before a fragment is
        // created.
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
     * @return 생성된 BaseDialogFragment
     */
    public static BaseDialogFragment showDialog(Context context, String msgString, OnClickListener positiveListener,
                                                OnClickListener negativeListener, int buttonCount) {
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        // The AlertDialog is created but not shown; displaying it is left to the fragment or the
        // caller.
        dialogFragment.setDialog(CmmDialog.showDialog(context, msgString, positiveListener, negativeListener,
            buttonCount));
        return dialogFragment;
    }

}
