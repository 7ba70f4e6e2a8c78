/*
 * Title bar container that holds references to a title TextView, a title LinearLayout and back,
 * home and menu buttons, and stores one callback per area through four no-argument listener
 * interfaces. Title and menu text setters write straight to the held views and accept a string or
 * a resource ID. addCustomTitle and clearLeftButton change which of those views take up room in
 * the bar.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseNavigationBar extends LinearLayout implements View.OnClickListener {

	public  interface TitleBackOnClickListener {
		public void onClick();
	}
	
	public  interface TitleHomeOnClickListener {
		public void onClick();
	}
	
	public  interface TitleMenuOnClickListener {
		public void onClick();
	}
	
	public  interface TitleOnClickListener {
		public void onClick();
	}
	
	/**
	 * Read through getBackOn, getHomeOn and getMenuOn; they start false and nothing in this class
	 * changes them.
	 */
	private boolean backOn = false;
	private boolean homeOn = false;
	private boolean menuOn = false;
	private String titleText = "";
	
	private Button btBack;
	private ImageButton btHome;
	private Button btMenu;
	private TextView tvTopTitle;
	private LinearLayout llTitle;
	
	private TitleBackOnClickListener backClickListner;
	private TitleHomeOnClickListener homeClickListner;
	private TitleMenuOnClickListener menuClickListner;
	private TitleOnClickListener titleClickListner;

	public BaseNavigationBar(Context context) {
		super(context);
	}
	
	public BaseNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleText(String txt) {
		tvTopTitle.setText(txt);
	}
	
	public void setTitleText(int txtId) {
		tvTopTitle.setText(txtId);
	}
	
	public TextView getTitleView() {
		return tvTopTitle;
	}
	
	public boolean getBackOn() {
		return backOn;
	}

	public boolean getHomeOn() {
		return homeOn;
	}
	
	public boolean getMenuOn() {
		return menuOn;
	}
	
	public void setBackClickListner(TitleBackOnClickListener clickListner) {
		this.backClickListner = clickListner;
	}

	public void setHomeClickListner(TitleHomeOnClickListener clickListner) {
		this.homeClickListner = clickListner;
	}
	
	public void setMenuClickListner(TitleMenuOnClickListener clickListner) {
		this.menuClickListner = clickListner;
	}
	
	public void setTitleClickListner(TitleOnClickListener clickListner) {
		this.titleClickListner = clickListner;
	}
	
	public void setMenuTitle(int resId) {
		btMenu.setText(resId);
	}
	
	public void setMenuTitle(String str) {
		btMenu.setText(str);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void addCustomTitle(View view) {
		
		// GONE rather than INVISIBLE releases the text title's space so the added view can use it;
		// the view is appended after llTitle's existing children.
		tvTopTitle.setVisibility(View.GONE);
		llTitle.addView(view);
	}
	
	public void clearLeftButton() {
		
		// Back becomes GONE and frees its width, while home is only INVISIBLE, so its slot stays
		// reserved in the layout.
		btBack.setVisibility(View.GONE);
		btHome.setVisibility(View.INVISIBLE);
	}
}
