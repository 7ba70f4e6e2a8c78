/*
 * Chat bubble that renders one ChatVO. bubbleDisplay picks the background drawable and mirrored
 * padding from who said it, then shows either the text message or the file frame. Inside the file
 * frame it shows either an image thumbnail or a name, size and open-label block, plus a progress
 * bar tied to the transfer state. initialize binds every child view and converts padding once, so
 * bubbleDisplay can be called again on the same view.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.vo.chat.ChatVO;

public class PCBubble extends LinearLayout {

	private final static String TAG = PCBubble.class.getSimpleName();
	
	private LinearLayout llBubble;
	private TextView tvChatContent;
	
	private FrameLayout flFile;
	private ProgressBar pbFile;
	private ImageView ivFile;

	private LinearLayout llEtcFile;
	private TextView tvEtcFileNm;
	private TextView tvEtcFileSz;
	private TextView tvEtcFileOpen;
	
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	
	public PCBubble(Context context) {
		super(context);
		initialize(context);
	}
	
	public PCBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		View view = inflate(context, R.layout.pc_bubble_l, this);
		llBubble = view.findViewById(R.id.llBubble);
		tvChatContent = view.findViewById(R.id.tvChatContent);
		
		// Padding is given in dp and scaled by display density, with 0.5 added before the int cast
		// to round to nearest: at density 1.5, 14 dp gives 21.5 and becomes 21 px, and 1 dp gives
		// 2.0, so 2 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		paddingLeft = (int)((14 * scale) + 0.5f);
		paddingTop = (int)((1 * scale) + 0.5f);
		paddingRight = (int)((8 * scale) + 0.5f);
		paddingBottom = (int)((3 * scale) + 0.5f);
		
		flFile = view.findViewById(R.id.flFile);
		pbFile = view.findViewById(R.id.pbFile);
		ivFile = view.findViewById(R.id.ivFile);
		
		llEtcFile = view.findViewById(R.id.llEtcFile);
		tvEtcFileNm = view.findViewById(R.id.tvEtcFileNm);
		tvEtcFileSz = view.findViewById(R.id.tvEtcFileSz);		
		tvEtcFileOpen = view.findViewById(R.id.tvEtcFileOpen);
		
	}

	public void bubbleDisplay(ChatVO vo) {
		
		if (vo.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_SOMEONE) {
			llBubble.setBackgroundResource(R.drawable.i_buddy02);
			llBubble.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		} else {
			llBubble.setBackgroundResource(R.drawable.i_buddy04);
			// Left and right padding swap for the other speaker, so the wider 14 dp side mirrors
			// along with the bubble drawable.
			llBubble.setPadding(paddingRight, paddingTop, paddingLeft, paddingBottom);
		}

		// content kind 1: text message
		if ( vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT) {
			// Visibility is only set in the chat and file branches; content of any other kind
			// leaves the views as an earlier call set them.
			tvChatContent.setVisibility(View.VISIBLE);
			flFile.setVisibility(View.GONE);
			tvChatContent.setText(vo.getChatContentDis());
		} else if ( vo.isFileContent() ) {
			tvChatContent.setVisibility(View.GONE);
			flFile.setVisibility(View.VISIBLE);
			
			// content kind 2: image file, shown as thumbnail
			if ( vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE ) {
				ivFile.setVisibility(View.VISIBLE);
				llEtcFile.setVisibility(View.GONE);
				
				ivFile.setImageBitmap( vo.getThumnailBmp() );
			} else {
				ivFile.setVisibility(View.GONE);
				llEtcFile.setVisibility(View.VISIBLE);
				
				// Clears a thumbnail left from an earlier image message when this view now shows a
				// non-image file.
				ivFile.setImageBitmap(null);
				
				tvEtcFileNm.setText( vo.getFileNmD() );
				tvEtcFileSz.setText( CmmStringUtil.getFileSizeFormat( vo.getFileSize() ) );
				// The open label is chosen by whether the file is already stored locally.
				if ( vo.getHasLocalFile() ) {
					tvEtcFileOpen.setText(R.string.lb161);
				} else {
					tvEtcFileOpen.setText(R.string.lb160);
				}
				
			}

			// transfer state 1: transfer in progress
			if ( vo.getFileTransState() == ChatVO.CHAT_FILE_TRANS_PREPARE ) {
				pbFile.setVisibility(View.VISIBLE);
			} else {
				pbFile.setVisibility(View.GONE);
			}
		}
	}
}
