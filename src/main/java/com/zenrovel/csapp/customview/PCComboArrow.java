/*
 * Combo that shows the arrow icon. PCCombo's constructors call initialize, so this override runs
 * during construction, binds the views through super.initialize and then undoes the GONE set
 * there.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PCComboArrow extends PCCombo {

	public PCComboArrow(Context context) {
		super(context);
	}

	public PCComboArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize(Context context) {
		super.initialize(context);
		ivArrow.setVisibility(View.VISIBLE);
	}
}
