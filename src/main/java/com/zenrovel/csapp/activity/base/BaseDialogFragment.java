package com.zenrovel.csapp.activity.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * CmmDialog 로 만든 다이얼로그를 Fragment 로 감싼다.
 * setDialog 로 받은 다이얼로그를 그대로 onCreateDialog 에서 돌려준다.
 */
public class BaseDialogFragment extends DialogFragment {

	private Dialog dialog;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
}
