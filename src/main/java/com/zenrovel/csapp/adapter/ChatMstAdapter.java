/*
 * Binds chat room summaries to list rows, each showing a subject, an unread badge, a relative time
 * and a state icon. getView reuses recycled rows through a tag-held ViewWrapper, whose getters
 * look up each child view once and then keep it. The room's going state picks both the state icon
 * and the title color.
 */
package com.zenrovel.csapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.chat.ChatMstVO;

import java.util.ArrayList;

/**
 * 채팅 리스트를 위한 어댑터
 */
public class ChatMstAdapter extends ArrayAdapter<ChatMstVO> {
    private ArrayList<ChatMstVO> items;
    private Context context;
    private int textViewResourceId;


    public ChatMstAdapter(Context context, int textViewResourceId, ArrayList<ChatMstVO> items){
        super(context, textViewResourceId, items);
        this.items = items;
        this. context =  context;
        this.textViewResourceId = textViewResourceId;

    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewWrapper viewWrapper = null;
        // A new row is inflated without a parent and tagged with its wrapper; recycled rows reuse
        // the wrapper already in their tag.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(textViewResourceId, null);
            viewWrapper = new ViewWrapper(convertView);
            convertView.setTag(viewWrapper);
        }else{
            viewWrapper = (ViewWrapper)convertView.getTag();
        }

        ChatMstVO vo = items.get(position);
        if(vo != null){
            viewWrapper.getTvChatTitle().setText(vo.getChatSubject());

            // Counts above 99 are capped, so 150 shows "99+" and 5 shows "5". Zero or less hides
            // the badge with INVISIBLE, which keeps its space in the layout so the other views do
            // not shift.
            if(vo.getNotReadCount() > 0){
                viewWrapper.getTvChatNew().setVisibility(View.VISIBLE);
                viewWrapper.getTvChatNew().setText(vo.getNotReadCount() > 99 ? "99+" : ""+ vo.getNotReadCount());
            }else{
                viewWrapper.getTvChatNew().setVisibility(View.INVISIBLE);
            }

            viewWrapper.getTvChatDate().setText(vo.getRelativeChatTime());

            // Only the exact state "PR040" gets the complete icon and the first title color; every
            // other state gets the progress icon and the second color.
            if(vo.getChatMstGoingState().equals("PR040")){
                viewWrapper.getIvState().setImageResource(R.drawable.chat_state_complete);
                viewWrapper.getTvChatTitle().setTextColor(Color.parseColor("#b8b7b7"));
            }else{
                viewWrapper.getIvState().setImageResource(R.drawable.chat_state_progress);
                viewWrapper.getTvChatTitle().setTextColor(Color.parseColor("#676767"));
            }

        }

        // A null VO leaves the recycled row showing its previous contents.
        return convertView;
    }


    /**
     * Holds one row's views, each found on first use and kept for the row's later binds.
     */
    public class ViewWrapper{
        ImageView ivState;
        TextView tvChatTitle;
        TextView tvChatDate;
        TextView tvChatNew;

        View base;
        ViewWrapper(View base){
            this.base = base;
        }

        ImageView getIvState(){
            if(ivState == null)
                ivState = base.findViewById(R.id.ivState);
            return ivState;
        }

        TextView getTvChatTitle(){
            if(tvChatTitle == null)
                tvChatTitle = base.findViewById(R.id.tvChatTitle);
            return tvChatTitle;
        }

        TextView getTvChatDate(){
            if(tvChatDate == null)
                tvChatDate= base.findViewById(R.id.tvChatDate);
            return tvChatDate;
        }

        TextView getTvChatNew(){
            if(tvChatNew == null)
                tvChatNew = base.findViewById(R.id.tvChatNew);
            return tvChatNew;
        }
    }

}
