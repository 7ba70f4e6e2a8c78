/*
 * Compound button for chat file actions that inflates pc_btchatfile and lets callers set its label
 * and icon by resource ID. The whole layout is clickable with itself as listener, so onClick hands
 * the registered BRChatFileButtonOnClickListener this view rather than the child that was tapped.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.csapp.R;

public class PCChatFileButton extends LinearLayout implements View.OnClickListener {

	public  interface BRChatFileButtonOnClickListener {
		public void onClick(View view);
	}

	protected LinearLayout llFileButton;
	protected ImageView ivFile;
	protected TextView tvFile;
	
	protected BRChatFileButtonOnClickListener filebuttonClickListener;

	public PCChatFileButton(Context context) {
		super(context);
		initialize(context);
	}
	
	public PCChatFileButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	protected void initialize(Context context) {
		inflate(context, R.layout.pc_btchatfile, this);
		
		llFileButton = findViewById(R.id.llFileButton);
		tvFile = findViewById(R.id.tvFile);
		ivFile = findViewById(R.id.ivFile);
		setClickable(true);
		setOnClickListener(this);
	}
	
	public void setTextAndIcon(int textId, int imageResource) {
		
		tvFile.setText(textId);
		ivFile.setImageResource(imageResource);
	}
	
	public void setFilebuttonClickListener(BRChatFileButtonOnClickListener clickListener) {
		filebuttonClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {

		// With no listener registered, a tap does nothing.
		if (filebuttonClickListener != null)
			filebuttonClickListener.onClick(this);
	}
}
