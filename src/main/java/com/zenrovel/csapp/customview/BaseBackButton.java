/*
 * Button whose three constructors all set the btn_back01 drawable as background after super runs,
 * so it replaces any background from XML attributes or style.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenrovel.csapp.R;

public class BaseBackButton extends Button {
	
	public BaseBackButton(Context context) {
		super(context);
		initialize();
	}
	
	public BaseBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public BaseBackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		setBackgroundResource(R.drawable.btn_back01);
	}
}
