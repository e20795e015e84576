/*
 * Shows search results as a three-column grid that pages through a WXCircleCoverCommonAdapter,
 * with pull-to-refresh, retry and an empty-result layout. The constructors inflate the layout,
 * build the shared extras Bundle, find the views and then attach the refresh listener, which needs
 * refreshLayout from initViews. The adapter calls back through DataLoadView, and those callbacks
 * switch loadStateView states, start or stop the spinner, and hide unresultLayout. A click with a
 * network opens a detail activity by class name and hands it every loaded item, the paging
 * position and the search keyword. Refresh and retry store SearchResultView.keyword in the Bundle
 * that load-more also sends.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.rv.DataLoadView;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverCommonAdapter;

import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;

import java.util.ArrayList;

/**
 * 描述 : 搜索页面的朋友圈封面结果界面
 **/

public class SearchWXCircleCoverResultView extends LinearLayout implements DataLoadView,LoadStateView.OnRetryListener{


    RecyclerView recyclerView;
    LoadStateView loadStateView;
    SwipeRefreshLayout refreshLayout;
    LinearLayout unresultLayout;

    /**
     * The construction context, used to build and start the detail intent in the click handler.
     */
    private Context context;
    private WXCircleCoverCommonAdapter adapter;
    /**
     * One Bundle reused by every request. Because refresh and retry put the keyword into it in
     * place, later load-more calls send that same keyword.
     */
    private Bundle extras;
    /**
     * Turns true at the first onLoadResult and stays true. Before that, setLoading returns at once
     * and onLoadMoreResult skips the state change.
     */
    private boolean hasLoaded = false;

    public SearchWXCircleCoverResultView(Context context){
        super(context);
        this.context = context;
        initLayout();
    }

    public SearchWXCircleCoverResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private void initLayout(){
        // The layout is inflated and attached first, because initViews finds its child views by
        // id.
        addView(inflate(getContext(), R.layout.search_wallpaper_result_list,null),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
          initExtras();
          initViews();
          initRefresh();
    }

    private void initExtras() {
        extras = new Bundle();
        // The page type and resource id are fixed and go into every request. The keyword is added
        // only on refresh or retry.
        extras.putInt("extra_page_type", 17);
        extras.putString("extra_res_id", "0");
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recycler_view);
        loadStateView = findViewById(R.id.load_state_view);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        unresultLayout = findViewById(R.id.search_wallpaper_unresult_layout);

        //实例化一个GridLayoutManager的对象，第二个参数则是你想展示的列数
        final int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL, false);

        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        // Equal spacing of 5 on every side of each grid cell.
        gridItemDecoration.setSpacing(5, 5, 5, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);
        adapter = new WXCircleCoverCommonAdapter(getContext()) ;
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                // If getItem gives null, the click does nothing.
                WallpaperWXCircleCoverBean bean = adapter.getItem(position);
                if (bean != null){
                    if(NetworkUtils.isNetworkAvailable(AppContext.getContext())){
                        EventReporter.report(AppContext.getContext(), 80000009, AppContext.getContext().getResources().getString(R.string.search_wx_circle_cover_list_click_wallpaper));
                        // The detail activity is named by a class-name string, so renaming or
                        // moving that class is not caught at compile time.
                        Intent intent = new Intent().setClassName(context, "com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity");
                        intent.putExtra("resId", bean.id);
                        intent.putExtra("pageIndex", adapter.getPageIndex());
                        // hasNext is the inverse of isLastPage. For example, once the adapter
                        // reports its last page, the detail page gets false.
                        intent.putExtra("hasNext", adapter.isLastPage()?false:true);
                        // putParcelableArrayListExtra needs an ArrayList, so the loaded items are
                        // copied into a new one. The detail page receives the full list together
                        // with the clicked item's id.
                        ArrayList<WallpaperWXCircleCoverBean> list = new ArrayList<>();
                        list.addAll(adapter.getDataList());
                        intent.putParcelableArrayListExtra("initList", list);
                        intent.putExtra("fromSp", AnalyticsKeys.FROM_SEARCH_WX_CIRCLE_COVER);
                        intent.putExtra("extraId",SearchResultView.keyword);
                        // The intent is started through CommonUtils.startActivitySafely with the
                        // stored construction context.
                        CommonUtils.startActivitySafely(context, intent);
                    }
                    else{
                        // Without a network the detail page is not opened, and a no-network toast
                        // is shown instead.
                        ToastUtil.showToast(parent.getContext(), R.string.personal_center_no_network);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends extras unchanged, using whatever keyword the last refresh or
                // retry stored.
                adapter.loadMore(extras);
            }
        });
        // Registers this view to receive the adapter's loading and result callbacks.
        adapter.setDataLoadView(this);
        loadStateView.setNothingTip(getContext().getString(R.string.search_activity_wallpaper_unresult));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
    }

    private void initRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null){
                    // The keyword is read from SearchResultView's static field on every pull, so
                    // the refresh follows the current search term.
                    extras.putString("Keyword", SearchResultView.keyword);
                    adapter.refreshData(extras);
                }
            }
        });
    }

    @Override
    public void setLoading(boolean isRefresh) {
        // No loading indicator is shown before the first result.
        if (!hasLoaded)
            return ;
        if (isRefresh) {
            loadStateView.setState(1);
        } else {
            // A load that is not a refresh shows the swipe spinner, posted 10 ms later, after
            // measuring the layout.
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.measure(0,0);
                        refreshLayout.setRefreshing(true);
                    }
                }
            },10);
        }
    }

    @Override
    public void onLoadResult(boolean isRefresh, boolean isEmptyItem, int errorCode, String errorMessage) {
        hasLoaded = true;
        // The spinner is stopped 1200 ms later rather than at once, so it stays on screen briefly
        // after a quick load.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
            }
        },1200);
        if (!hasLoaded){
            if (adapter.getDataList().size() == 0){
                unresultLayout.setVisibility(VISIBLE);
            }
            return;
        }
        // Hides unresultLayout once the adapter holds at least one item.
        if (adapter.getDataList().size() > 0){
            unresultLayout.setVisibility(GONE);
        }
        // An empty result gives state 3 in both branches. A refresh that is not empty attaches
        // errorCode and gives state 2, and any other load gives state 0.
        if (isRefresh) {
            if (isEmptyItem) {
                loadStateView.setState(3);
            } else {
                loadStateView.setErrorCode(errorCode);
                loadStateView.setState(2);
            }
        }else {
            if (isEmptyItem) {
                loadStateView.setState(3);
            }else {
                loadStateView.setState(0);
            }
        }
    }

    @Override
    public void onLoadMoreResult(boolean isRefresh, int latestLoadCount) {
        if (adapter.getDataList().size() > 0){
            unresultLayout.setVisibility(GONE);
        }
        // The spinner is stopped after the same 1200 ms delay. After the first load, the state
        // view then goes back to state 0.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
            }
        },1200);
        if (!hasLoaded)
            return;
        loadStateView.setState(0);

    }

    @Override
    public void onStop() {

    }

    /**
     * 重试
     */
    @Override
    public void onRetry() {
        // Puts the current keyword into extras before the full refresh, the same way
        // pull-to-refresh does.
        if (extras != null)
            extras.putString("Keyword", SearchResultView.keyword);
        adapter.refreshData(extras);
    }

}
