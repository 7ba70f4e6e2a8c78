/*
 * Blue large combo that inflates pc_combo_large_blue into itself and binds the tvCombo and ivArrow
 * fields that PCComboLarge reads. It registers itself as click listener, so PCComboLarge.onClick
 * forwards taps to the combo listener.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrovel.csapp.R;

public class KNComboLargeBlue extends PCComboLarge {
	
	public KNComboLargeBlue(Context context) {
		super(context);
		// PCComboLarge's constructors never call initialize, so it runs here after super returns;
		// tvCombo is unbound until then.
		initialize(context);
	}
	
	public KNComboLargeBlue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	@Override
	protected void initialize(Context context) {
		View.inflate(context, R.layout.pc_combo_large_blue, this);
		tvCombo = findViewById(R.id.tvCombo);
		ivArrow = findViewById(R.id.ivArrow);
		setClickable(true);
		setOnClickListener(this);
	}
}
