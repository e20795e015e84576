package com.dalneno.foregroundpaper.mainbundle.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Message rows (sender's avatar and name, text, time) of the message center. */
public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private final List<MessageBean> items = new ArrayList<>();
    private int statSource;

    public MessageRecyclerViewAdapter(Context context) {
    }

    public void setStatSource(int statSource) {
        this.statSource = statSource;
    }

    public void setItems(List<MessageBean> list) {
        items.clear();
        items.addAll(list);
    }

    public void addItems(List<MessageBean> list) {
        items.addAll(list);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        final MessageBean item = items.get(position);
        bindRow(holder, item);
        holder.setOnClickListener(v -> {
            if (item.resId != 0) {
                ResourceBean video = new ResourceBean();
                video.resId = String.valueOf(item.resId);
                VideoDetailLauncher.start(v.getContext(), null, video, 1, "", statSource, 0);
            }
        });
    }

    static void bindRow(BaseRecyclerViewHolder holder, final MessageBean item) {
        holder.setImage(R.id.iv_message_avatar, item.avatar, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        holder.setText(R.id.tv_message_nickname, item.nickname);
        holder.setText(R.id.tv_message_text, item.text);
        holder.setText(R.id.tv_message_time, DateUtils.getRelativeTimeSpanString(item.time * 1000L));
        View.OnClickListener openSender = v -> PersonalCenterMainActivity.launch(v.getContext(), item.fromUid);
        holder.setOnClickListener(R.id.iv_message_avatar, openSender);
        holder.setOnClickListener(R.id.tv_message_nickname, openSender);
    }
}
