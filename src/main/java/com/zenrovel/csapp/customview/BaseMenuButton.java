/*
 * Button styled with the btn_navi_menu background; each constructor runs initialize after super,
 * so both the background and any text from XML or style are replaced, leaving only the drawable
 * showing.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenrovel.csapp.R;

public class BaseMenuButton extends Button {
	
	public BaseMenuButton(Context context) {
		super(context);
		initialize();
	}
	
	public BaseMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public BaseMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		setBackgroundResource(R.drawable.btn_navi_menu);
		setText("");
	}
}
