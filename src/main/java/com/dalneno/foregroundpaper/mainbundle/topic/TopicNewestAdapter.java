/*
 * Feeds a RecyclerView with a topic's newest videos, loaded page by page through TemplateWorkApi
 * and bound into item_topic_video rows. Each reload clears the local scan tallies and the set of
 * seen ids. addIfNew, installed as the item filter, then passes only beans whose resId has not
 * been seen. Upvote and scan-count events are registered in the constructor and unregistered on
 * detach; they update in-memory maps and redraw all rows. How a row looks depends on the bean's ad
 * flag and on layoutMode, which is read at bind time.
 */
package com.dalneno.foregroundpaper.mainbundle.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import felinkad.data.DataResult;

/**
 * 话题最新视频适配器
 */

public class TopicNewestAdapter extends EnhanceRecyclerAdapter<ResourceBean> implements EventListener, ItemFilter<ResourceBean> {

    private String topicId;
    /**
     * Set through setLayoutMode; 1 selects the card layout in onBindItem, and any other value
     * selects the full layout with play count and avatar.
     */
    private int layoutMode;
    private int channelId;

    /**
     * Maps the videoid from upvote events to 1, or to -1 after an un-upvote; unlike the other
     * state, resetData does not clear it.
     */
    private HashMap<String, Long> upvotes = new HashMap<>();
    /**
     * Local scan tallies per resId from event_submit_scan_count, added on top of each bean's
     * playCount when a row is bound; cleared on every refresh.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();

    /**
     * resIds already accepted by addIfNew since the last refresh.
     */
    private Set<String> addedIds = new HashSet<>();

    public TopicNewestAdapter(Context context, int channelId, String topicId) {
        super(context, R.layout.item_topic_video, true);
        this.channelId = channelId;
        EventCenter.getInstance().register("event_upvote", this);
        EventCenter.getInstance().register("event_unupvote", this);
        EventCenter.getInstance().register("event_submit_scan_count", this);

        setItemFilter(this);

        this.topicId = topicId;
    }

    @Override
    public ResourceBean getItem(int position) {
        // Goes through getItemAt, which calls super.getItem, so this override does not recurse
        // into itself.
        return getItemAt(position);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        ResourceBean bean = getItemAt(position);

        holder.setData(bean);

        holder.setImage(R.id.iv_video_thumb, bean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);

        // 类型 2 为合集
        if (bean.type == 2) {
            holder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_series_badge, View.GONE);
        }
        // The holder itself receives clicks on the praise container.
        holder.setOnClickListener(R.id.container_praise, holder);

        if (bean.adFlag == 1) {
            //广告模式
            holder.setVisibility(R.id.container_praise, View.GONE);
            holder.setVisibility(R.id.iv_user_face_rl, View.GONE);

            // Ad rows reuse the badge views for a #-prefixed title and the bean's ad label, with
            // the praise and avatar areas hidden above.
            holder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
            holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
            holder.setText(R.id.iv_ad_title, "#" + bean.title);
            holder.setText(R.id.iv_ad_flag, bean.adLabel);
        } else {
            // Every branch sets the visibility of each view it touches, because a recycled holder
            // may still show the previous bean's ad or badge state.
            holder.setVisibility(R.id.iv_ad_flag, View.GONE);
            holder.setVisibility(R.id.iv_ad_title, View.GONE);
            holder.setVisibility(R.id.container_praise, View.VISIBLE);


            if (layoutMode == 1) {
                holder.setVisibility(R.id.tv_favor_num, View.GONE);
                holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
                holder.setVisibility(R.id.iv_favor, View.GONE);

                //卡片模式：示例标记
                if (bean.sampleFlag == 1) {
                    holder.setText(R.id.iv_ad_flag, "示例");
                    holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                    // The shared flag view gets a red background when it shows the sample badge.
                    holder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_red_bg);
                } else {
                    holder.setVisibility(R.id.iv_ad_flag, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_favor, View.VISIBLE);
                holder.setVisibility(R.id.tv_favor_num, View.VISIBLE);
                holder.setVisibility(R.id.iv_user_face_rl, View.VISIBLE);

                //扫描数
                Long scanCount = scanCounts.get(bean.resId);
                // Shown count is the local tally plus playCount, clamped at zero; a missing tally
                // counts as 0. Example: a tally of 2 and playCount 10 show formatCount(12).
                long scan = 0;
                if (scanCount != null) {
                    scan = scanCount;
                }
                scan += bean.playCount;
                if (scan < 0) scan = 0;
                holder.setText(R.id.tv_favor_num, NumberFormatUtil.formatCount(scan));

                // user face
                holder.setImage(R.id.iv_user_face, bean.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            }
        }

    }

    @Override
    protected DataResult<ResourceBean> loadData(Bundle parameter) {
        // Uses the base adapter's current pageIndex and pageSize; the Bundle is not read here.
        return TemplateWorkApi.getTopicNewestList(pageIndex, topicId, channelId, pageSize);
    }

    /**
     * 进行数据加载, 主动调用.
     */
    public void load(Bundle parameter) {
        refresh(parameter);
    }

    /**
     * 清空后重新加载
     */
    public void refresh() {
        refresh(null);
    }

    public ResourceBean getItemAt(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 清空后使用传入的参数加载
     */
    public void reloadWithArgs(Bundle args) {
        refresh(args);
    }

    @Override
    public void refresh(Bundle args) {
        // Clears the seen ids before the base reload; otherwise items shown before the reload
        // would be rejected by addIfNew as duplicates.
        resetData();
        super.refresh(args);
    }

    @Override
    protected void onLoadFinished(int page, DataResult<ResourceBean> response) {
        // A null response or a failed status leaves the channel's flag untouched.
        if (response != null && response.getStatus().isSuccess()) {
            UserPreferences.getInstance().setFlag(channelId);
        }
    }


    private void resetData() {
        scanCounts.clear();
        addedIds.clear();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Undoes the three registrations made in the constructor.
        EventCenter.getInstance().unregister("event_upvote", this);
        EventCenter.getInstance().unregister("event_unupvote", this);
        EventCenter.getInstance().unregister("event_submit_scan_count", this);
    }

    @Override
    public void onEvent(String event, Bundle data) {
        if ("event_unupvote".equals(event)) {
            if (data != null) {
                String key = data.getString("videoid");
                // Null data skips the map update but still redraws every row.
                upvotes.put(key, -1L);
            }
            notifyDataSetChanged();
        } else if ("event_upvote".equals(event)) {
            if (data != null) {
                String key = data.getString("videoid");
                upvotes.put(key, 1L);
            }

            notifyDataSetChanged();
        } else if ("event_submit_scan_count".equals(event)) {
            if (data != null) {
                String key = data.getString("resId");
                // The first event for a resId stores 1 and each later one adds 1, so three events
                // give 3.
                Long scanCount = scanCounts.get(key);
                if (scanCount != null) {
                    scanCount += 1;
                } else {
                    scanCount = 1L;
                }
                scanCounts.put(key, scanCount);
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean addIfNew(List<ResourceBean> dataList, ResourceBean resourceBean) {
        // Returns true only for a non-null bean whose resId has not been accepted since the last
        // refresh. The list argument is not consulted, and a rejected bean leaves addedIds
        // unchanged.
        if (resourceBean != null && !addedIds.contains(resourceBean.resId)) {
            addedIds.add(resourceBean.resId);

            return true;
        }
        return false;
    }

    /**
     * 设置 卡片模式 状态
     */
    public void setLayoutMode(int layoutMode) {
        // Read only in onBindItem, so rows already bound keep their layout until they are bound
        // again.
        this.layoutMode = layoutMode;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getPageSize() {
        return pageSize;
    }
}
