/*
 * Top-level menu button for a slider menu that shows a SliderVO's menu name and keeps its own
 * selected flag. When toggled it switches text colour and background drawable between the selected
 * and unselected resources. It also carries a LinearLayout for the item's child-level view, which
 * callers set and read; this class does nothing else with it.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.ui.SliderVO;

public class KNMainMenu1LevelButton extends Button {		
	/**
	 * Kept apart from View's own selected state: only toggleSelectedState writes it and isSelected
	 * returns it, so View.setSelected does not change what isSelected reports.
	 */
	private boolean selected = false;
	private SliderVO sliderVo;
	private LinearLayout llchildLevelView;
	
	public KNMainMenu1LevelButton(Context context) {
		super(context);
		initialize(context);
	}
	
	public KNMainMenu1LevelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public KNMainMenu1LevelButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		setTextAppearance(context, R.style.knmainmenul1Levelbt);
		setGravity(Gravity.CENTER);
		// Starts with the unselected background; the text colour comes from the style until the
		// first toggle.
		setBackgroundResource(R.drawable.main_menu_1level_unselected);
	}
	
	public void makeDesignAndSliderVo( SliderVO sliderVo ) {
		this.sliderVo = sliderVo;
		
		setText( sliderVo.getMenuNm() );
	}
	
	public void toggleSelectedState( boolean isSelected ) {
		selected = isSelected;
		changeBackgroudImageWithToggle(isSelected);
	}
	
	private void changeBackgroudImageWithToggle( boolean selected ) {
		if ( selected ) {
			setTextColor( getResources().getColor(R.color.main_slider_1level_button_selected) ); 
			setBackgroundResource( R.drawable.main_menu_1level_selected );
		} else {
			setTextColor( getResources().getColor(R.color.main_slider_1level_button_unselected) );
			setBackgroundResource( R.drawable.main_menu_1level_unselected );
		}
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}
	
	public SliderVO getSliderVo() {
		return sliderVo;
	}

	public LinearLayout getLlchildLevelView() {
		return llchildLevelView;
	}

	public void setLlchildLevelView(LinearLayout llchildLevelView) {
		this.llchildLevelView = llchildLevelView;
	}

}
