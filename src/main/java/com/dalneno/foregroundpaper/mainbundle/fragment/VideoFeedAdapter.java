/*
 * Paged grid adapter for one feed type. refresh in the base adapter drives loadData, which asks
 * TemplateWorkApi for the page given by the base's pageIndex and pageSize. The adapter's only own
 * state is the pageType fixed at construction.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

/** The videos of one feed (page type), a page at a time. */
public class VideoFeedAdapter extends EnhanceRecyclerAdapter<ResourceBean> {
    private final int pageType;

    public VideoFeedAdapter(Context context, int pageType) {
        super(context, R.layout.item_video_feed, true);
        this.pageType = pageType;
    }

    public void reloadWithArgs(Bundle args) {
        // The arguments go on to refresh, but loadData below ignores them; only pageType and the
        // paging fields shape the request.
        refresh(args);
    }

    @Override
    protected DataResult<ResourceBean> loadData(Bundle args) {
        return TemplateWorkApi.getFeed(pageType, pageIndex, pageSize);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        ResourceBean video = getItem(position);
        holder.setImage(R.id.feed_thumb, video.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        // An empty title falls back to the description.
        holder.setText(R.id.feed_title, TextUtils.isEmpty(video.title) ? video.description : video.title);
        holder.setText(R.id.feed_author, video.userName);
        // The count text comes from NumberFormatUtil.formatCount.
        holder.setText(R.id.feed_upvote_count, NumberFormatUtil.formatCount(video.upvoteCount));
        // An upvoteState of 1 shows the upvoted icon; any other value shows the other icon.
        holder.setImageResource(R.id.feed_upvote_icon, video.upvoteState == 1 ? R.drawable.follows_upvote : R.drawable.follows_unupvote);
    }
}
