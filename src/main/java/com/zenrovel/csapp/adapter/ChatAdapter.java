/*
 * Flattens a list of day sections into a single list view, where each section is a date header row
 * followed by that day's chat rows. ChatAdapter itself only maps positions: the count, item, view
 * type and view all walk the sections, subtracting chatCount + 1 per section until the position
 * falls inside one. Header rows are drawn by the shared HeaderAdapter using the section index, and
 * chat rows by each section's own ChildAdapter using the index within that section. ChildAdapter
 * places a bubble left, right or centered according to chat kind and sender, and both nested
 * adapters cache their row views in tag-held wrappers.
 */
package com.zenrovel.csapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.chat.ChatDayDividerVO;
import com.zenrovel.csapp.base.vo.chat.ChatVO;
import com.zenrovel.csapp.customview.PCBubble;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    /**
     * The two row types. getViewTypeCount returns 2 to match, so the list keeps recycled header
     * views and chat views apart.
     */
    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_SECTION_CHILD = 1;


    /**
     * Sections in display order; each one contributes one header row plus getChatCount() chat
     * rows.
     */
    private ArrayList<ChatDayDividerVO> items;

    private HeaderAdapter headerAdapter;


    /**
     * Callback for bubble clicks, looked up on the chat's ChatMstVO at the moment of the click.
     */
    public interface OnChatFileClickListener {
        void onClick(ChatVO chatVo);
    }

    public ChatAdapter(HeaderAdapter headerAdapter,
                       ArrayList<ChatDayDividerVO> items) {
        this.items = items;
        this.headerAdapter = headerAdapter;

    }

    @Override
    public int getCount() {
        // Sum of chatCount + 1 over all sections. For example, sections with 2 and 3 chats give 3
        // + 4 = 7 rows; an empty list gives 0.
        int total = 0;
        int length = items.size();
        for (int i = 0; i < length; i++) {
            total += items.get(i).getChatCount() + 1;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as a header without walking the sections.
        if (position == 0)
            return TYPE_SECTION_HEADER;

        try {
            ChatDayDividerVO vo;

            int r = position;
            int length = items.size();

            // Same walk as in getItem, where r is the offset from the current section's header.
            // With counts 2 and 3, position 4 skips the first section (r = 4, size 3, so r becomes
            // 1), then lands on a chat row because 1 < 4.
            for (int i = 0; i < length; i++) {
                vo = items.get(i);

                if (r == 0)
                    return TYPE_SECTION_HEADER;

                final int size = vo.getChatCount() + 1;
                if (r < size)
                    return TYPE_SECTION_CHILD;
                r -= size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Positions past the last row, and any exception during the walk, fall back to the chat
        // type.
        return TYPE_SECTION_CHILD;
    }

    @Override
    public Object getItem(int position) {
        try {
            ChatDayDividerVO vo;
            int r = position;
            int length = items.size();

            for (int i = 0; i < length; i++) {
                vo = items.get(i);

                // Offset 0 is the section's header row, so the section VO itself is returned as
                // the item.
                if (r == 0)
                    return vo;

                final int size = vo.getChatCount() + 1;
                // Chat rows start at offset 1, hence r - 1. With counts 2 and 3, position 4
                // resolves to chat 0 of the second section.
                if (r < size)
                    return vo.getChat(r - 1);
                r -= size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null for positions past the end, or when the walk throws.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked or selected; only chat rows are
        // enabled.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ChatDayDividerVO vo;
            int r = position;
            // Counts the sections skipped and serves as the header adapter's position, so that
            // adapter's list must be in the same order as items for the dates to line up.
            int headerPosition = 0;
            int length = items.size();

            for (int i = 0; i < length; i++) {
                vo = items.get(i);

                if (r == 0) {

                    // The recycled view is passed on unchanged, and the adapter receiving it
                    // decides whether its tag fits.
                    return headerAdapter.getView(headerPosition, convertView, parent);
                }

                final int size = vo.getChatCount() + 1;
                if (r < size) {

                    // Each section renders its own chats through its ChildAdapter, indexed from 0
                    // within the section.
                    return vo.getChildAdapter().getView(r - 1, convertView, parent);
                }
                r -= size;
                headerPosition += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the position is out of range or an adapter call threw.
        return null;
    }

    /**
     * Renders one section's chat rows. Each row layout holds left, right and center variants, and
     * getView shows at most one of them.
     */
    public static class ChildAdapter extends ArrayAdapter<ChatVO>{
        private ArrayList<ChatVO> items;
        private int textViewResourceId;
        private LayoutInflater vi;

        private Context context;

        public ChildAdapter(Context context, int textViewResourceId, ArrayList<ChatVO> items){
            super(context, textViewResourceId, items);
            this.items = items;
            this. context =  context;
            this.textViewResourceId = textViewResourceId;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public  View getView(final int position, View convertView, ViewGroup parent){
            try {
                // A recycled view tagged with a header wrapper is replaced by a fresh inflation,
                // so the cast below does not receive a header wrapper.
                if(convertView == null){
                    convertView = inflateView();
                }else  if(convertView.getTag() instanceof HeaderAdapter.ViewWrapper){
                    convertView = inflateView();
                }

                ViewWrapper viewWrapper = (ViewWrapper)convertView.getTag();
                final ChatVO cVo = items.get(position);

                // A null chat leaves the recycled view's previous content in place.
                if(cVo != null){
                    // 2: 가운데 정렬 메시지
                    if(cVo.getChatKind() == ChatVO.CHAT_SEND_ALRAM){
                        viewWrapper.getRlRight().setVisibility(View.GONE);
                        viewWrapper.getRlCenter().setVisibility(View.VISIBLE);
                        viewWrapper.getRlLeft().setVisibility(View.GONE);
                        viewWrapper.getTvChatContentC().setText(cVo.getChatContent());

                    }else {
                        // 1: 내가 보낸 메시지(오른쪽), 0: 상대 메시지(왼쪽)
                        viewWrapper.getRlCenter().setVisibility(View.GONE);
                        // A sender kind that is neither mine nor someone else's hides both sides,
                        // leaving the row blank.
                        viewWrapper.getRlRight().setVisibility(cVo.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_MINE ? View.VISIBLE : View.GONE);
                        viewWrapper.getRlLeft().setVisibility(cVo.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_SOMEONE ? View.VISIBLE : View.GONE);

                        if (cVo.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_SOMEONE) {
                            viewWrapper.getIvChatUser().setImageResource(R.drawable.i_profile);
                            viewWrapper.getTvChatUserL().setText(cVo.getChatSayName());
                            viewWrapper.getTvChatDateL().setText(cVo.getChatSendDateDis());

                            viewWrapper.getBbChatL().bubbleDisplay(cVo);
                            viewWrapper.getBbChatL().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is fetched from the chat's ChatMstVO when the
                                    // bubble is clicked, not when the row is bound, so a listener
                                    // set later still applies; when none is set, the click is
                                    // ignored.
                                    OnChatFileClickListener fileClickListener = cVo.getChatMstVO().getFileClickListener();
                                    if(fileClickListener != null){
                                        fileClickListener.onClick(cVo);
                                    }
                                }
                            });
                            viewWrapper.getBbChatL().setLongClickable(true);

                        } else {
                            // The right-side time appears only when the send state equals
                            // CHAT_STATE_DONE; any other state shows no time.
                            viewWrapper.getTvChatDateR().setVisibility(cVo.getSendState().equals(ChatVO.CHAT_STATE_DONE) ? View.VISIBLE : View.GONE);
                            if(cVo.getSendState().equals(ChatVO.CHAT_STATE_DONE)){
                                viewWrapper.getTvChatDateR().setText(cVo.getChatSendDateDis());
                            }

                            // Where the error icon's state comes from depends on the content:
                            // plain chat uses the send state, file content uses the file transfer
                            // state, and anything else always hides the icon.
                            if(cVo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT){
                                viewWrapper.getIvSendError().setVisibility(cVo.getSendState().equals(ChatVO.CHAT_STATE_ERROR) ? View.VISIBLE : View.GONE);
                            }else if(cVo.isFileContent()) {
                                viewWrapper.getIvSendError().setVisibility(cVo.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR ? View.VISIBLE : View.GONE);
                            }else{
                                viewWrapper.getIvSendError().setVisibility(View.GONE);
                            }


                            // Every part that can change is set again on each bind, because the
                            // wrapper's views are reused from one chat to the next.
                            viewWrapper.getBbChatR().bubbleDisplay(cVo);
                            viewWrapper.getBbChatR().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnChatFileClickListener fileClickListener = cVo.getChatMstVO().getFileClickListener();
                                    if(fileClickListener != null){
                                        fileClickListener.onClick(cVo);
                                    }
                                }
                            });
                            viewWrapper.getBbChatR().setLongClickable(true);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is logged, and the view, possibly only partly bound, is still
                // returned.
                e.printStackTrace();
            }
            return convertView;
        }


        /**
         * Inflates the row without a parent and tags it with a new wrapper, so later binds reuse
         * its cached child views.
         */
        private View inflateView(){
            View convertView = vi.inflate(textViewResourceId, null);
            ViewWrapper viewWrapper = new ViewWrapper(convertView);
            convertView.setTag(viewWrapper);
            return convertView;
        }

        /**
         * Caches each child view on first access via findViewById, so repeated binds of a recycled
         * row skip the lookups.
         */
        private class ViewWrapper{
            RelativeLayout rlLeft;
            RelativeLayout rlRight;
            RelativeLayout rlCenter;

            PCBubble bbChatL;
            PCBubble bbChatR;

            ImageView ivChatUser;
            ImageView ivSendError;

            TextView tvChatUserL;
            TextView tvChatDateL;
            TextView tvChatDateR;
            TextView tvChatContentC;



            View base;

            ViewWrapper(View base){
                this.base = base;
            }

            RelativeLayout getRlLeft(){
                if(rlLeft == null)
                    rlLeft = base.findViewById(R.id.rlLeft);
                return rlLeft;
            }

            RelativeLayout getRlRight(){
                if(rlRight == null)
                    rlRight = base.findViewById(R.id.rlRight);
                return rlRight;
            }

            RelativeLayout getRlCenter(){
                if(rlCenter == null)
                    rlCenter = base.findViewById(R.id.rlCenter);
                return rlCenter;
            }

            PCBubble getBbChatL(){
                if(bbChatL == null)
                    bbChatL = base.findViewById(R.id.bbChatL);
                return bbChatL;
            }
            PCBubble getBbChatR(){
                if(bbChatR == null)
                    bbChatR = base.findViewById(R.id.bbChatR);
                return bbChatR;
            }

            ImageView getIvChatUser(){
                if(ivChatUser == null)
                    ivChatUser= base.findViewById(R.id.ivChatUser);
                return ivChatUser;
            }

            ImageView getIvSendError(){
                if(ivSendError == null)
                    ivSendError= base.findViewById(R.id.ivSendError);
                return ivSendError;
            }

            TextView getTvChatUserL(){
                if(tvChatUserL == null)
                    tvChatUserL= base.findViewById(R.id.tvChatUserL);
                return tvChatUserL;
            }
            TextView getTvChatDateL(){
                if(tvChatDateL == null)
                    tvChatDateL= base.findViewById(R.id.tvChatDateL);
                return tvChatDateL;
            }
            TextView getTvChatDateR(){
                if(tvChatDateR == null)
                    tvChatDateR= base.findViewById(R.id.tvChatDateR);
                return tvChatDateR;
            }

            TextView getTvChatContentC(){
                if(tvChatContentC == null)
                    tvChatContentC= base.findViewById(R.id.tvChatContentC);
                return tvChatContentC;
            }
        }
    }

    /**
     * Renders the date header of a section; ChatAdapter.getView passes the section index as the
     * position.
     */
    public static class HeaderAdapter extends ArrayAdapter<ChatDayDividerVO> {
        private ArrayList<ChatDayDividerVO> items;
        private Context context;
        private int textViewResourceId;

        public HeaderAdapter(Context context, int textViewResourceId, ArrayList<ChatDayDividerVO> items){
            super(context, textViewResourceId, items);
            this.items = items;
            this. context =  context;
            this.textViewResourceId = textViewResourceId;


        }

        public View getView(int position, View convertView, ViewGroup parent){
            try {
                ViewWrapper viewWrapper =null;
                // A new view is inflated without a parent and tagged with its wrapper; a recycled
                // view reuses the wrapper taken from its tag.
                if(convertView == null){
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(textViewResourceId, null);
                    viewWrapper = new ViewWrapper(convertView);
                    convertView.setTag(viewWrapper);
                }else{
                    viewWrapper = (ViewWrapper)convertView.getTag();
                }

                ChatDayDividerVO vo = items.get(position);
                if(vo != null){
                    viewWrapper.getTvChatDate().setText(vo.getDividerDateAndWeekDay());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        private class ViewWrapper{
            TextView tvChatDate;
            View base;
            ViewWrapper(View base){
                this.base = base;
            }

            TextView getTvChatDate(){
                if(tvChatDate == null)
                    tvChatDate = base.findViewById(R.id.tvChatDate);
                return tvChatDate;
            }
        }
    };

}
