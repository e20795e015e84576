/*
 * Search results screen with six swipeable tabs over a ViewPager: foreground, circle cover,
 * template, user, topic and video. All six are fed by one keyword. Each search first stores the
 * keyword in the static SearchResultView.keyword and then reloads every page, so loaders must read
 * that field at load time. The first keyword arrives as an intent extra through start, is shown in
 * the bar and searched at once. A follow event updates the user tab, and onDestroy drops every
 * event registration made for this screen and its video adapter.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.search.SearchBarActivity;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;
import com.dalneno.foregroundpaper.mainbundle.search.topic.SearchTopicResultView;
import com.dalneno.foregroundpaper.mainbundle.widget.ViewPagesAdapter;

import java.util.Arrays;
import java.util.List;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/** Search results in tabs. */
public class SearchResultActivity extends SearchBarActivity implements EventListener {
    /**
     * Intent extra that carries the first keyword; start writes it and onCreate reads it.
     */
    public static final String EXTRA_KEYWORD = "extra_keyword";

    private SearchForegroundResultView foregroundView;
    private SearchWXCircleCoverResultView circleCoverView;
    private SearchTemplateResultView templateView;
    private SearchUsersResultView usersView;
    private SearchTopicResultView topicView;
    /**
     * Adapter of the video page. It is created inside createVideoPage, and search and onDestroy
     * expect it to exist by then.
     */
    private SearchVideoAdapter videoAdapter;

    public static void start(Context context, String keyword) {
        CommonUtils.startActivity(context, new Intent(context, SearchResultActivity.class).putExtra(EXTRA_KEYWORD, keyword));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpSearchBar(R.layout.activity_search_result);

        foregroundView = new SearchForegroundResultView(this);
        circleCoverView = new SearchWXCircleCoverResultView(this);
        templateView = new SearchTemplateResultView(this);
        usersView = new SearchUsersResultView(this);
        topicView = new SearchTopicResultView(this);
        // The page order must match titles below, because the n-th title is shown for the n-th
        // page. Add or move both together.
        List<View> pages = Arrays.asList(foregroundView, circleCoverView, templateView, usersView, topicView,
                createVideoPage());
        int[] titles = {R.string.search_tab_foreground, R.string.search_tab_wx_circle_cover, R.string.search_tab_template,
                R.string.search_tab_user, R.string.search_tab_topic, R.string.search_tab_video};

        ViewPager viewPager = findViewById(R.id.vp_search_result);
        // The offscreen limit equals the page count (6), so the ViewPager keeps every page alive,
        // including those not on screen, when search reloads them all.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new ViewPagesAdapter(pages));
        EnhanceTabLayout tabs = findViewById(R.id.enhance_tab_layout);
        for (int title : titles) {
            tabs.addTab(getString(title));
        }
        tabs.setVisibleItemCount(4.5f);
        // Keeps the inner TabLayout's selection in step while the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs.getTabLayout()));
        tabs.setupWithViewPager(viewPager);

        EventCenter.getInstance().register("event_search_user_follow", this);
        // A null or empty extra is still searched here. The empty check in submit applies only to
        // later searches from the bar.
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        keywordView.setText(keyword);
        // Runs last, because search needs every page and videoAdapter built above.
        search(keyword);
    }

    private View createVideoPage() {
        View page = LayoutInflater.from(this).inflate(R.layout.search_video_result_list, null);
        RecyclerView recyclerView = page.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5);
        recyclerView.addItemDecoration(decoration);
        videoAdapter = new SearchVideoAdapter(this, R.layout.item_search_video);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener((parent, view, position, viewType) ->
                ResourceReporter.play(videoAdapter.getDataList(), videoAdapter.getItem(position), position,
                        StatConstants.SOURCE_SEARCH));
        final SwipeRefreshLayout refreshLayout = page.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh and the retry button both run the same video reload that search does.
        refreshLayout.setOnRefreshListener(() -> videoAdapter.refresh(null));
        LoadStateView loadStateView = page.findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.search_activity_video_unresult));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(() -> videoAdapter.refresh(null));
        // Ties the load state view and the refresh layout to the video adapter's loads.
        videoAdapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, refreshLayout));
        return page;
    }

    @Override
    protected void search(String keyword) {
        // Set before the reloads, since loaders such as SearchTemplateAdapter read this static
        // field when they fetch. Setting it later would load the old keyword.
        SearchResultView.keyword = keyword;
        // Three pages reload through onRetry, the user and topic pages through refresh, and the
        // video list through its adapter.
        foregroundView.onRetry();
        circleCoverView.onRetry();
        templateView.onRetry();
        usersView.refresh();
        topicView.refresh();
        videoAdapter.refresh(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the result this screen answers by reloading the user tab. Other
        // results are only passed to super.
        if (requestCode == 1) {
            usersView.refresh();
        }
    }

    @Override
    public void onEvent(String event, Bundle data) {
        // Handles only the follow event, and only when a bundle is attached. The bundle's uid and
        // follow flag go to the user tab.
        if ("event_search_user_follow".equals(event) && data != null) {
            usersView.setRefreshView(data.getLong("uid"), data.getBoolean("follow"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's follow listener and also the video adapter's scan-count and upvote
        // registrations.
        EventCenter.getInstance().unregister("event_search_user_follow", this);
        EventCenter.getInstance().unregister("event_submit_scan_count", videoAdapter);
        EventCenter.getInstance().unregister("event_upvote", videoAdapter);
        EventCenter.getInstance().unregister("event_unupvote", videoAdapter);
    }
}
