/*
 * Feeds a paged grid of video thumbnails for one music id, fetched from EffectDataSource using the
 * base adapter's pageIndex and pageSize. loadData drops null and already-seen items across pages,
 * using a set of ids that is cleared whenever page 1 loads again. Binding shows only the thumbnail
 * and the first-launcher flag. Attach and detach events are forwarded to an embedded
 * VideoRankTopRow whenever the item layout has one.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.video.VideoRankTopRow;

import felinkad.data.DataResult;
import felinkad.api.EffectDataSource;

import java.util.HashSet;
import java.util.Set;

public class MusicCollectionAdapter extends EnhanceRecyclerAdapter {

    private String musicId;

    /**
     * Ids loaded since the last page-1 load; it grows with each further page.
     */
    private Set<String> loadedIds = new HashSet<>();

    /**
     * A single view type, 0, mapped to the static card layout and shared by all instances.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutProvider = new BaseRecyclerAdapter.LayoutProvider() {

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_wallpaper_static_card;
        }
    };

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder is cast to BaseRecyclerViewHolder, so the adapter must only create that
        // type.
        attachRow((BaseRecyclerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachRow((BaseRecyclerViewHolder) holder);
    }

    public MusicCollectionAdapter(Context context, String musicId) {
        super(context, layoutProvider);
        this.musicId = musicId;
        // Load-more is on, so the base adapter can ask for later pages after the first.
        setLoadMoreEnabled(true);
    }

    @Override
    public void onBindItem(final BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        VideoInfo item = getItem(position);
        if (item != null) {
            bindItem(holder, item);
        }
    }

    private void bindItem(final BaseRecyclerViewHolder holder, VideoInfo item) {
        holder.setData(item);

        holder.setImage(R.id.iv_wallpaper_thumb, item.thumbUrl);

        //布局
        holder.setVisibility(R.id.layout_price_info, View.GONE);
        holder.setVisibility(R.id.layout_info, View.GONE);
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);

        //第一桌面标识
        if (1 == item.firstLauncher) {
            holder.setVisibility(R.id.first_launcher_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.first_launcher_flag, View.GONE);
        }
    }

    @Override
    protected DataResult<VideoInfo> loadData(Bundle args) {
        DataResult<VideoInfo> data = EffectDataSource.fetchVideos(musicId, pageIndex, pageSize);

        // Page 1 means a fresh list, so seen ids are forgotten before filtering.
        if (pageIndex == 1) {
            loadedIds.clear();
        }
        if (data != null && data.items != null && !data.items.isEmpty()) {
            for (int i = 0; i < data.items.size(); ++i) {
                // After a removal the index steps back so the item that shifted into that slot is
                // checked. For example, ids [a, b, a] with an empty set keep a and b and remove
                // the third. An id already seen on an earlier page is dropped too.
                if (data.items.get(i) != null && !loadedIds.contains(data.items.get(i).id)) {
                    loadedIds.add(data.items.get(i).id);
                } else {
                    data.items.remove(i--);
                }
            }
        }

        return data;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public VideoInfo getItem(int position) {
        return (VideoInfo) super.getItem(position);
    }

    public int getPage(){
        return pageIndex;
    }

    public void attachRow(BaseRecyclerViewHolder holder) {
        // The base adapter is notified first; getView returns null for layouts without
        // view_imagerow, which the check below skips.
        super.onViewAttachedToWindow(holder);
        VideoRankTopRow h = (VideoRankTopRow) holder
                .getView(R.id.view_imagerow);
        if (h != null) {
            h.onAttached();
        }
    }

    public void detachRow(BaseRecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        VideoRankTopRow h = (VideoRankTopRow) holder
                .getView(R.id.view_imagerow);
        if (h != null) {
            h.onDetached();
        }
    }
}
