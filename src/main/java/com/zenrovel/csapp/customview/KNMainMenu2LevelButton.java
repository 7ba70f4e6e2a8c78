/*
 * Second-level menu button: white, single-line and left-aligned, ellipsizing long text at the end.
 * It shows a SliderVO's menu name, with colour changes chosen from the item's level and whether it
 * has children.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.ui.SliderVO;

public class KNMainMenu2LevelButton extends Button {		
	private SliderVO slideVo;
	
	public KNMainMenu2LevelButton(Context context) {
		super(context);		
		
		initialize(context);
	}
	
	public KNMainMenu2LevelButton(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
		initialize(context);
	}
	
	public KNMainMenu2LevelButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize(context);
	}
	
	private void initialize(Context context) {
		setTextAppearance(context, R.style.knmainmenul2Levelbt);
		setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		setBackgroundColor(Color.WHITE);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}
	
	public void makeDesignAndSliderVo( SliderVO sliderVo ) {
		slideVo = sliderVo;
		
		setText( slideVo.getMenuNm() );
		
		// Neither check has an else branch, so a level-3 background or child text colour set by an
		// earlier call stays when the button is given another item.
		if ( slideVo.getMenuLevel().equals("3") ) {
			setBackgroundColor( 0xfff4fbfb );
		}
		
		if ( slideVo.hasChild() ) {
			setTextColor( getResources().getColor(R.color.main_slider_2level_button_unselected) );
		} 
	}
	
	public SliderVO getSliderVo() {
		return slideVo;
	}
}
