/*
 * Displays the weekly hot video ranking with pull-to-refresh, a rule dialog and a back button.
 * onCreate first runs initViews, which wires SearchWeeklyHotRankAdapter, its click listeners and
 * the LoadStateView and starts the first load. It then runs initRefresh, which hooks up the swipe
 * layout. The adapter reports progress through the OnLoadListener callbacks, which drive the
 * spinner, the placeholder states and the update-date label. Row 0 holds the top three videos,
 * clicked through three column blocks, and each later row holds one video; any click opens the
 * chosen video with the flattened list of all loaded videos.
 */
package com.dalneno.foregroundpaper.mainbundle.search.weeklyhot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemViewClickListener;
import com.dalneno.corelib.rv.OnListScrollListener;
import com.dalneno.corelib.rv.OnLoadListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class SearchWeeklyHotActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadListener, LoadStateView.OnRetryListener {
    private TextView updateTimeView;
    private SearchWeeklyHotRankAdapter rankAdapter;
    private RecyclerView recyclerView;
    private LoadStateView loadStateView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * A null context does nothing. Any exception from startActivity, such as one from a
     * non-Activity context without a new-task flag, is caught and printed instead of propagated.
     */
    public static void start(Context context) {
        if (null != context) {
            try {
                Intent intent = new Intent(context, SearchWeeklyHotActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_weekly_hot);
        initViews();
        initRefresh();
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        updateTimeView = findViewById(R.id.tv_update_time);
        TextView ruleView = findViewById(R.id.tv_rank_rule);
        ruleView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        rankAdapter = new SearchWeeklyHotRankAdapter(this);
        recyclerView.setAdapter(rankAdapter);
        //加载失败、空内容占位图
        loadStateView = findViewById(R.id.load_state_view);
        loadStateView.setBackgroundTransparent(); //背景透明
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // 列表 item 点击（第一项为前三名，由下面的三个块处理）
        rankAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int type) {
                // For rows after the header, the -1 is never used as an index, because
                // getRankVideo only reads videoPosition when position is 0.
                if (position > 0) {
                    ResourceBean video = getRankVideo(position, -1);
                    if (video != null) {
                        // The whole ranking is flattened and passed along, so the report receives
                        // every loaded video as the group, not just the clicked one.
                        List<ResourceBean> allVideos = getAllVideos();
                        openVideo(video, allVideos);
                    }
                }
            }
        });

        //前三名块1点击
        rankAdapter.setOnItemViewClickListener(R.id.column_layout_1, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View view, int position, int viewId) {
                // Row 0 holds the top-three group; indexes 0, 1 and 2 pick the first, second and
                // third column blocks.
                ResourceBean video = getRankVideo(0, 0);
                if (video != null) {
                    List<ResourceBean> allVideos = getAllVideos();
                    openVideo(video, allVideos);
                }
            }
        });

        //前三名块2点击
        rankAdapter.setOnItemViewClickListener(R.id.column_layout_2, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View view, int position, int viewId) {
                ResourceBean video = getRankVideo(0, 1);
                if (video != null) {
                    List<ResourceBean> allVideos = getAllVideos();
                    openVideo(video, allVideos);
                }
            }
        });

        //前三名块3点击
        rankAdapter.setOnItemViewClickListener(R.id.column_layout_3, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View view, int position, int viewId) {
                ResourceBean video = getRankVideo(0, 2);
                if (video != null) {
                    List<ResourceBean> allVideos = getAllVideos();
                    openVideo(video, allVideos);
                }
            }
        });

        rankAdapter.setOnListScrollListener(new OnListScrollListener() {
            @Override
            public void onScroll() {
            }
        });

        //设置加载监听
        rankAdapter.setOnLoadListener(this);

        // Starts the first page load. This runs before initRefresh, so load callbacks can arrive
        // while refreshLayout is still null.
        rankAdapter.refresh(null);
    }

    private void openVideo(ResourceBean video, List<ResourceBean> videoGroup) {
        EventReporter.onEvent(this, 80000008, getResources().getString(R.string.search_main_rank_detail_click_video));
        // Reports the clicked video with the full list, the current search keyword and the
        // weekly-hot source constant.
        ResourceReporter.report(video.resType, video.title, video.thumbUrl, video.videoUrl, video.resId, videoGroup,
                video, 1, SearchResultView.keyword, StatConstants.SOURCE_SEARCH_WEEKLY_HOT);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (rankAdapter != null) {
                    rankAdapter.refresh(null);
                }
            }
        });
    }

    /**
     * 获取排行视频
     *
     * @param position      位置
     * @param videoPosition 前三名中视频位置
     * @return ResourceBean
     */
    private ResourceBean getRankVideo(int position, int videoPosition) {
        // Example: with the header group holding three videos, (0, 2) returns the third video and
        // (0, 5) falls back to the first. Any later row returns its single video at index 0. A
        // missing or empty group gives null, which every caller checks.
        VideoGroup group = rankAdapter.getItem(position);
        if (group != null && group.videos.size() > 0) {
            if (position == 0 && videoPosition < group.videos.size()) {
                return group.videos.get(videoPosition);
            }
            return group.videos.get(0);
        } else {
            return null;
        }
    }

    private List<ResourceBean> getAllVideos() {
        // Videos are added in row order, so the list runs ranks 1 to 3 from the header group and
        // then one video per later row, matching what is on screen.
        List<ResourceBean> videos = new ArrayList<>();
        List<VideoGroup> videoGroups = rankAdapter.getDataList();
        for (VideoGroup group : videoGroups) {
            if (group.videos.size() > 0) {
                videos.addAll(group.videos);
            }
        }
        return videos;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_rank_rule) {
            showRuleDialog();
        } else if (id == R.id.iv_back) {
            close();
        }
    }

    private void showRuleDialog() {
        EventReporter.onEvent(this, 80000008, getResources().getString(R.string.search_main_rank_detail_click_rule));
        RankRuleDialog dialog = new RankRuleDialog(this);
        dialog.show();
    }

    private void close() {
        finish();
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onLoadStart(boolean reLoading) {
        //加载中
        if (!reLoading) {
            // When reLoading is false the swipe spinner is shown; otherwise LoadStateView is
            // switched to state 1 instead. The post defers the spinner past the current call, and
            // the null check covers a callback that arrives before initRefresh has assigned
            // refreshLayout.
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        // Measuring with zero specs gives the layout a size before its first
                        // layout pass, so setRefreshing(true) has something to draw.
                        refreshLayout.measure(0, 0);
                        refreshLayout.setRefreshing(true);
                    }
                }
            }, 10);
        } else {
            loadStateView.setState(1);
        }
    }

    @Override
    public void onLoadFailed(boolean reLoading, boolean isEmpty, int errorCode, String error) {
        //加载失败
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1200 ms after the callback on both failure and success, so the spinner
                // stays up that long after a load ends.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        // With reLoading, the error code is passed and state 2 is shown. Otherwise state 2 is
        // shown only when the list is empty, and state 0, the same state set on success, when rows
        // remain.
        if (reLoading) {  //加载出错
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        } else {
            if (isEmpty) {
                loadStateView.setState(2);
            } else {
                loadStateView.setState(0);
            }
        }
    }

    @Override
    public void onLoadSuccess(boolean reLoading, int listCount) {
        //加载成功
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        loadStateView.setState(0);
        // getDateText stays null until a first page with at least three videos has loaded, so
        // before then only the label prefix shows.
        String updateTime = getResources().getString(R.string.search_activity_update_at) + (rankAdapter.getDateText() == null ? "" : rankAdapter.getDateText());
        updateTimeView.setText(updateTime);
    }

    /**
     * Retry reloads through the same refresh path as pull-to-refresh.
     */
    @Override
    public void onRetry() {
        //重试
        rankAdapter.refresh(null);
    }
}
