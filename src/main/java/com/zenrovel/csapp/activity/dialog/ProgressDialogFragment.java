package com.zenrovel.csapp.activity.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenrovel.csapp.R;

/**
 * 대기 다이얼로그 (Fragment).
 * 별도 취소 버튼 및 설명 메시지가 없는 형태이며, 사용자가 취소할 수 없다.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance() {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		// Back 키나 바깥 터치로 닫히지 않는다.
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dlg = new ProgressDialog(getActivity());
		// ProgressDialog 의 기본 화면은 onCreate 에서 만들어지므로, 먼저 생성한 뒤 레이아웃을 바꾼다.
		// (CmmDialog.showProgressDialogCircle 과 같은 모양)
		dlg.create();
		dlg.setContentView(R.layout.pc_progress_overlay);
		dlg.setIndeterminate(true);
		return dlg;
	}
}
