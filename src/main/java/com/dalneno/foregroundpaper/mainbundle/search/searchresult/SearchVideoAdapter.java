/*
 * Pages video search results and binds each one as a thumbnail, a formatted view count and a
 * description. The count shown is the server playCount plus scans counted locally from
 * event_submit_scan_count events since the last refresh. Those scans are kept in scanCounts, keyed
 * by resource id. Upvote and un-upvote events record a direction per video and redraw the list.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;

import java.util.HashMap;

import felinkad.data.DataResult;

/**
 * Paged video search results for SearchResultView.keyword. Local view counts from scan events are
 * added on top of each video's playCount.
 */
public class SearchVideoAdapter extends EnhanceRecyclerAdapter<ResourceBean> implements EventListener {

    /**
     * Per video id, the latest vote direction from events: 1 for upvote, -1 for un-upvote,
     * replacing any earlier value rather than summing.
     */
    private HashMap<String, Long> voteDeltas = new HashMap<>();
    /**
     * Scan events per resource id since the last refresh, added to playCount when a row is bound.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();

    public SearchVideoAdapter(Context context, int resourceId) {
        super(context, resourceId, true);
        // Only this constructor subscribes to the three events and starts paging at 1; the
        // layout-provider constructor does neither.
        EventCenter.getInstance().register("event_submit_scan_count", this);
        EventCenter.getInstance().register("event_upvote", this);
        EventCenter.getInstance().register("event_unupvote", this);
        this.pageIndex = 1;
    }

    public SearchVideoAdapter(Context context, BaseRecyclerAdapter.LayoutProvider layoutProvider) {
        super(context, layoutProvider);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final ResourceBean resource = getItem(position);
        holder.setImage(R.id.iv_video_thumb, resource.thumbUrl, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
        Long delta = scanCounts.get(resource.resId);
        long showPv = resource.playCount;

        if (delta != null) {
            // Local views are added to the server count, e.g. playCount 10 and two scan events show
            // 12. A negative total is shown as 0.
            showPv += delta;
        }
        if (showPv < 0) {
            showPv = 0;
        }

        holder.setText(R.id.tv_favor_num, NumberFormatUtil.format(showPv));
        // The praise container stays hidden. The user name is set but kept hidden, and the
        // description is always shown.
        holder.setVisibility(R.id.container_praise, View.GONE);

        holder.setVisibility(R.id.tv_user_name, View.GONE);
        holder.setText(R.id.tv_user_name, resource.userName);

        holder.setVisibility(R.id.tv_video_desc, View.VISIBLE);
        holder.setText(R.id.tv_video_desc, resource.description);
    }

    @Override
    public void refresh(Bundle bundle) {
        getDataList().clear();
        notifyDataSetChanged();
        super.refresh(bundle);
        // Local view counts are dropped on refresh, so reloaded rows show playCount alone until new
        // scan events arrive.
        this.scanCounts.clear();
    }

    @Override
    protected DataResult<ResourceBean> loadData(Bundle bundle) {
        // Requests the page given by the adapter's pageIndex and pageSize for the shared search
        // keyword.
        return TemplateWorkApi.searchVideos(SearchResultView.keyword, pageIndex, pageSize);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        if ("event_unupvote".equals(event)) {
            if (bundle != null) {
                String videoId = bundle.getString("videoid");
                // Vote events redraw the list even when the bundle is null.
                voteDeltas.put(videoId, -1l);
            }
            notifyDataSetChanged();
        } else if ("event_upvote".equals(event)) {
            if (bundle != null) {
                String videoId = bundle.getString("videoid");
                voteDeltas.put(videoId, 1l);
            }
            notifyDataSetChanged();
        } else if ("event_submit_scan_count".equals(event)) {
            if (bundle != null) {
                String resId = bundle.getString("resId");
                // Counts one more scan for resId, starting at 1; three events for the same id give
                // 3, which onBindItem adds to playCount. The redraw happens only when a bundle was
                // given.
                Long currCount = scanCounts.get(resId);
                Long newCount = null;
                if (currCount != null) {
                    newCount = currCount + 1;
                } else {
                    newCount = 1l;
                }
                scanCounts.put(resId, newCount);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Current page index as kept by the base adapter.
     */
    public int getPage() {
        return pageIndex;
    }
}
