/*
 * Loads the weekly hot ranking page by page and regroups it into VideoGroup rows for
 * SearchWeeklyHotActivity. On page 1 the first three videos form one group, shown at row 0 in the
 * header layout, and every later video gets its own group; further pages add one group per video.
 * Page 1 also yields dateText, the reformatted ranking date the activity displays. Binding fills
 * the header's three numbered column views by name and gives every other row its rank as position
 * plus three.
 */
package com.dalneno.foregroundpaper.mainbundle.search.weeklyhot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.DateUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.DensityUtils;

public class SearchWeeklyHotRankAdapter extends EnhanceRecyclerAdapter<VideoGroup> {
    /**
     * Date label for the activity, set only by a first-page load with at least three videos.
     */
    private String dateText;
    /**
     * Serves both as the size of the top-three group and as the offset from row position to rank
     * number.
     */
    private static int columnCount = 3;
    /**
     * getViewType always gives 0. The header type 1 comes only from the getItemViewType override,
     * and any other type maps to layout id 0.
     */
    private static BaseRecyclerAdapter.LayoutProvider itemTypeResolver = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int layoutId;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.search_weekly_hot_recycler_item;
                    break;
                case 1:
                    layoutId = R.layout.search_weekly_hot_header_item;
                    break;
                default:
                    layoutId = 0;
            }
            return layoutId;
        }
    };
    private Context context;

    public SearchWeeklyHotRankAdapter(Context context) {
        super(context, itemTypeResolver);
        this.context = context;
        // Load-more makes the base class fetch further pages, which loadData turns into one row
        // per video.
        setLoadMoreEnabled(true);
    }

    public String getDateText() {
        return dateText;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 always uses the header layout, which holds the top-three group built on page 1.
        if (position == 0) { //TopThree Column
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        VideoGroup group = getItem(position);
        if (null != group) {
            switch (holder.getViewType()) {
                case 0: //rank items from 4 on
                    if (!group.videos.isEmpty()) {
                        // The rank number is position + columnCount: row 1 is the first
                        // single-video row and shows rank 4, row 2 shows 5, and so on.
                        bindRankItem(holder, group.videos.get(0), position + columnCount);
                    }
                    break;
                case 1: //rank first Column Group
                    bindTopThree(holder, group.videos);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected DataResult<VideoGroup> loadData(Bundle args) {
        DataResult<VideoGroup> videoGroupListResult = new DataResult<>();
        // pageIndex and pageSize are paging state from the base adapter; the status code and
        // hasMore flag are copied before the rows are regrouped.
        DataResult<ResourceBean> listResult = TemplateWorkApi.getWeeklyHotVideos(pageIndex, pageSize);
        videoGroupListResult.getStatus().setCode(listResult.getStatus().getCode());
        videoGroupListResult.setHasMore(listResult.getPageInfo().hasMore);
        // On the first page, a null result or fewer than three videos yields an empty list with
        // the request's code and leaves dateText unchanged.
        if (pageIndex == 1) { //第一页：前三名合为一组
            if (listResult != null && listResult.items.size() >= columnCount) {
                List<ResourceBean> topThree = new ArrayList<>();
                // Example: 10 videos on page 1 give indexes 0 to 2 in one group plus seven
                // single-video groups, eight rows in all.
                for (int index = 0; index < listResult.items.size(); index++) { //add top three
                    if (index < columnCount) {
                        topThree.add(listResult.items.get(index));
                    } else {  //add other items
                        VideoGroup videoGroup = new VideoGroup();
                        videoGroup.videos.add(listResult.items.get(index));
                        videoGroupListResult.items.add(videoGroup);
                    }
                }
                VideoGroup topThreeGroup = new VideoGroup();
                topThreeGroup.videos = topThree;
                // Inserted at index 0 after the loop so the header group comes before the single
                // rows already added.
                videoGroupListResult.items.add(0, topThreeGroup);
                // The raw date is stored first and stays if parsing or formatting throws; on
                // success it is replaced by the month-day form.
                dateText = listResult.date;
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date date = inputFormat.parse(listResult.date);
                    dateText = DateUtil.format(date, "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else { //后续页：每个视频一组
            // Later pages get no top-three grouping: each video becomes its own row, appended
            // after the earlier pages.
            for (ResourceBean video : listResult.items) {
                VideoGroup videoGroup = new VideoGroup();
                videoGroup.videos.add(video);
                videoGroupListResult.items.add(videoGroup);
            }
        }
        return videoGroupListResult;
    }

    private void bindTopThree(BaseRecyclerViewHolder holder, List<ResourceBean> tops) {
        // Binds nothing unless exactly three videos are present, so a shorter group leaves the
        // header views as they were.
        if (tops.size() == columnCount) {
            for (int index = 0; index < tops.size(); index++) {
                ResourceBean video = tops.get(index);
                // rankIndex equals index + 1 and picks the view id suffix. Ids are resolved by
                // name in this app's package, so the header layout must define the numbered thumb,
                // rank, play count, description and author views for 1 to 3.
                int rankIndex;
                if (index == 0) {
                    rankIndex = 1;
                } else if (index == 1) {
                    rankIndex = 2;
                } else {
                    rankIndex = 3;
                }

                //ivThumb
                holder.setImage(context.getResources().getIdentifier("iv_video_thumb_" + rankIndex, "id", context.getPackageName()), video.thumbUrl, new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                        .showImageForEmptyUri(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                        .showImageOnFail(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(AppContext.getContext(), 6.0F)))
                        .build());
                //tvRank
                holder.setText(context.getResources().getIdentifier("tv_rank_" + rankIndex, "id", context.getPackageName()), String.valueOf(rankIndex));
                //tvPlayNumber
                holder.setText(context.getResources().getIdentifier("tv_play_num_" + rankIndex, "id", context.getPackageName()), NumberFormatUtil.format(video.playCount));
                //tvDesc
                int descId = context.getResources().getIdentifier("tv_desc_" + rankIndex, "id", context.getPackageName());
                // Text falls back from description to title to a default string; TextUtils.isEmpty
                // treats null and an empty string alike.
                String desc = video.description;
                if (TextUtils.isEmpty(desc)) {  //使用原先的描述
                    desc = video.title;
                }
                if (TextUtils.isEmpty(desc)) {  //使用默认描述
                    desc = context.getResources().getString(R.string.search_activity_weekly_hot_default_title);
                }
                holder.setText(descId, desc);
                //tvAuthorName
                holder.setText(context.getResources().getIdentifier("tv_author_name_" + rankIndex, "id", context.getPackageName()), video.userName);
            }
        }
    }

    private void bindRankItem(BaseRecyclerViewHolder holder, ResourceBean video, int rankIndex) {
        // Thumbnails are cached in memory and on disk and show a placeholder while loading, for an
        // empty URL or on failure. They get 6 dp rounded corners, converted to pixels.
        holder.setImage(R.id.iv_video_thumb, video.thumbUrl, new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageForEmptyUri(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .showImageOnFail(com.dalneno.corelib.R.drawable.ic_loading_placehold)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(AppContext.getContext(), 6.0F)))
                .build());
        // rankIndex arrives from onBindItem as the row position plus three.
        String rankText = String.valueOf(rankIndex);
        holder.setText(R.id.tv_rank_number, rankText);

        String desc = video.description;
        if (TextUtils.isEmpty(desc)) {  //使用原先的描述
            desc = video.title;
        }
        if (TextUtils.isEmpty(desc)) {  //使用默认描述
            desc = context.getResources().getString(R.string.search_activity_weekly_hot_default_title);
        }

        holder.setText(R.id.tv_desc, desc);
        holder.setText(R.id.tv_author_name, video.userName);
        // The label string comes first and the formatted count is appended directly after it.
        String playNumberText = context.getResources().getString(R.string.search_activity_last_week_play_number) + NumberFormatUtil.format(video.playCount);
        holder.setText(R.id.tv_play_num, playNumberText);
    }
}
