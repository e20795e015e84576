/*
 * Binds message rows: the sender's avatar and name open their profile, and a row tap opens the
 * linked video when there is one. bindRow is static so that MessageListActivity's paged adapters
 * draw rows the same way. This adapter is instead filled by callers through setItems and addItems,
 * which change the list without notifying, so notifyDataChanged has to follow them.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;

import java.util.List;

/** Message rows (sender's avatar and name, text, time) of the message center. */
public class MessageRecyclerViewAdapter extends EnhanceRecyclerAdapter<MessageBean> {
    /**
     * Stays 0 until setStatSource is called; it is passed to the video detail as its source.
     */
    private int statSource;

    public MessageRecyclerViewAdapter(Context context) {
        super(context, R.layout.item_message);
        setOnItemClickListener((parent, view, position, viewType) -> {
            // A resId of 0 means no linked video, so the tap is ignored.
            if (getItem(position).resId != 0) {
                ResourceBean video = new ResourceBean();
                // The bean carries only the id, as text.
                video.resId = String.valueOf(getItem(position).resId);
                VideoDetailLauncher.start(view.getContext(), null, video, 1, "", statSource, 0);
            }
        });
    }

    public void setStatSource(int statSource) {
        this.statSource = statSource;
    }

    public void setItems(List<MessageBean> list) {
        // Clearing first makes this a replace rather than an append.
        getDataList().clear();
        addItems(list);
    }

    public void addItems(List<MessageBean> list) {
        getDataList().addAll(list);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        bindRow(holder, getItem(position));
    }

    static void bindRow(BaseRecyclerViewHolder holder, final MessageBean item) {
        holder.setImage(R.id.iv_message_avatar, item.avatar, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        holder.setText(R.id.tv_message_nickname, item.nickname);
        holder.setText(R.id.tv_message_text, item.text);
        // Seconds times 1000 gives milliseconds, so a time 3600 seconds before now shows as one
        // hour ago.
        holder.setText(R.id.tv_message_time, DateUtils.getRelativeTimeSpanString(item.time * 1000L));
        // Built on every bind, so a recycled holder's listener always opens the sender of the row
        // it now shows.
        View.OnClickListener openSender = v -> PersonalCenterMainActivity.launch(v.getContext(), item.fromUid);
        holder.setOnClickListener(R.id.iv_message_avatar, openSender);
        holder.setOnClickListener(R.id.tv_message_nickname, openSender);
    }
}
