/*
 * Binds each video's thumbnail and title to a card and fetches videos ten per page. loadData reads
 * the page type and resource id from the args bundle and asks the data source for the base's
 * current page index.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.video;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;

import java.util.List;

import felinkad.api.EffectDataSource;
import felinkad.data.DataResult;

/** The two-column grid of video wallpapers of a list page. */
public class VideoWallpaperCommonAdapter extends EnhanceRecyclerAdapter<VideoInfo> {

    public VideoWallpaperCommonAdapter(Context context) {
        super(context, R.layout.item_video_wallpaper_common, true);
        pageSize = 10;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        VideoInfo info = getItem(position);
        holder.setImage(R.id.iv_video_wallpaper_thumb, info.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setText(R.id.tv_video_wallpaper_title, info.title);
    }

    @Override
    protected DataResult<VideoInfo> loadData(Bundle args) {
        // Without a page type in the bundle the default 6 is sent, and a missing resource id is
        // passed as null.
        return EffectDataSource.loadVideoWallpapers(args.getInt("extra_page_type", 6), args.getString("extra_res_id"),
                pageIndex, pageSize);
    }

    /**
     * Returns getPageIndex() minus one. This method, getData and loadMoreData are public entry
     * points into the base's paging state.
     */
    public int getCurrentPage() {
        return getPageIndex() - 1;
    }

    public List<VideoInfo> getData() {
        return getDataList();
    }

    public void loadMoreData(Bundle args) {
        loadMore(args);
    }
}
