/*
 * Shows a short weekly hot list of at most six videos with rank badges and play counts. The
 * constructor sets the page size to six and registers for scan-count events. Each event bumps a
 * local per-resId counter, which onBindItem adds to the server play count. refresh clears both the
 * rows and those counters before loading again.
 */
package com.dalneno.foregroundpaper.mainbundle.search.weeklyhot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.DensityUtils;

public class SearchWeeklyHotVideoAdapter extends EnhanceRecyclerAdapter<ResourceBean> implements EventListener {
    //最多显示六个
    private static int maxCount = 6;

    /**
     * Per-resId counts of scan-count events received since the last refresh, added on top of the
     * server play count.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();

    public SearchWeeklyHotVideoAdapter(Context context, int layoutId) {
        super(context, layoutId);
        EventCenter.getInstance().register("event_submit_scan_count", this);
        // Overrides the base page size so each request asks for maxCount videos.
        pageSize = maxCount;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        ResourceBean resourceBean = getItem(position);
        holder.setImage(R.id.iv_video_thumb, resourceBean.thumbUrl, new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageForEmptyUri(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageOnFail(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(AppContext.getContext(), 6.0F)))
                .build());

        // The rank text is set and then hidden, because positions 0 to 2 show only a rank image.
        // From position 3 on the text is made visible, so position 3 shows 4 over the generic
        // background.
        String rankText = String.valueOf(position + 1);
        holder.setText(R.id.tv_rank, rankText);
        holder.setVisibility(R.id.tv_rank, View.GONE);
        if (position == 0) {
            holder.setImageResource(R.id.iv_rank_bg, R.drawable.search_rank_1);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_rank_bg, R.drawable.search_rank_2);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_rank_bg, R.drawable.search_rank_3);
        } else {
            holder.setVisibility(R.id.tv_rank, View.VISIBLE);
            holder.setImageResource(R.id.iv_rank_bg, R.drawable.search_rank_other);
        }
        // Example: playCount 120 with 3 local events shows 123. A resId with no events adds 0, and
        // a negative sum is shown as 0.
        Long localScanCount = scanCounts.get(resourceBean.resId);
        if (null == localScanCount) localScanCount = 0l;
        long scanCount = resourceBean.playCount + localScanCount;
        if (0 > scanCount) scanCount = 0;
        holder.setText(R.id.tv_play_num, NumberFormatUtil.format(scanCount));
    }

    @Override
    protected DataResult<ResourceBean> loadData(Bundle args) {
        return TemplateWorkApi.getWeeklyHotVideos(pageSize);
    }

    @Override
    public int getItemCount() {
        // Even if the base list holds more, at most six rows show.
        if (getDataList().size() > maxCount) {
            return maxCount;
        }
        return super.getItemCount();
    }

    @Override
    public void refresh(Bundle params) {
        // Rows are removed and notified before reloading so old entries vanish at once. Local
        // counts are dropped so they are not added to the newly loaded play counts.
        getDataList().clear();
        notifyDataSetChanged();
        super.refresh(params);
        scanCounts.clear();
    }

    @Override
    public void onEvent(String messageType, Bundle data) {
        if ("event_submit_scan_count".equals(messageType)) {
            if (data != null) {
                // Each event adds one to that resId's local count, starting from 1 for an unseen
                // id. The whole list is redrawn because any visible row may carry that id.
                String resId = data.getString("resId");
                Long localScanCount = scanCounts.get(resId);
                if (null != localScanCount) {
                    localScanCount++;
                } else {
                    localScanCount = 1l;
                }
                scanCounts.put(resId, localScanCount);
                notifyDataSetChanged();
            }
        }
    }
}
