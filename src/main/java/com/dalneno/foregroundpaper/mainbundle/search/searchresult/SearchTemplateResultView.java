/*
 * Shows template search results in a two-column grid inside a pull-to-refresh layout, with a load
 * state view and a no-result layout above it. The SearchTemplateAdapter does the loading.
 * Pull-to-refresh and the retry button both call its refresh, and scrolling to the end calls
 * loadMore. It reports back through the OnLoadListener callbacks here. Those callbacks share the
 * loadEnabled flag, which stays false until the first load finishes, so the first load's start
 * changes neither the load state view nor the spinner. Tapping a template opens the DIY maker with
 * that template's id and type.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppContext;

public class SearchTemplateResultView extends LinearLayout implements OnLoadListener, LoadStateView.OnRetryListener {

    LoadStateView loadStateView;

    SwipeRefreshLayout refreshLayout;

    LinearLayout unresultLayout;

    RecyclerView recyclerView;

    private SearchTemplateAdapter adapter;

    /**
     * Set true on every onLoadFinished and not reset anywhere here. Until then onLoadStart does
     * nothing and onLoadSuccess leaves the load state view alone.
     */
    private boolean loadEnabled = false;

    public SearchTemplateResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.search_template_result_list, null);
        // The layout is inflated without a parent so these params apply, and it must be added
        // before initViews looks up its ids.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initViews();
        initRefresh();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        loadStateView = findViewById(R.id.load_state_view);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        unresultLayout = findViewById(R.id.search_activity_template_unresult_layout);
        // Two columns, vertical, not reversed; the decoration below gives every cell spacing
        // values of 8 on all four sides.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(8, 8, 8, 8);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SearchTemplateAdapter(getContext(), R.layout.view_template_search_result_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, int pos, int viewType) {
                // The click is reported before the item lookup, so it is counted even when getItem
                // returns null for that position; the numeric id is passed on as a string.
                EventReporter.onEvent(getContext(), 80000009, R.string.search_template_list_click);
                TemplateBean templateBean = adapter.getItem(pos);
                if (templateBean != null) {
                    DiyMakeActivity.start(getContext(), String.valueOf(templateBean.id), templateBean.type);
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        adapter.setOnLoadListener(this);
        // No-result text with its action button hidden; the view's retry is routed to onRetry,
        // which refreshes the adapter.
        loadStateView.setNothingTip(getContext().getString(R.string.search_activity_template_unresult));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refresh(null);
                }
            }
        });
    }

    @Override
    public void onRetry() {
        adapter.refresh(null);
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoadStart(boolean refreshing) {
        // Before the first load has finished this is a no-op. After that, a refreshing start puts
        // the load state view in state 1, and any other start shows the swipe spinner 10 ms later,
        // only while refreshLayout is set.
        if (loadEnabled) {
            if (refreshing) {
                loadStateView.setState(1);
            } else {
                AppContext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.measure(0, 0);
                            refreshLayout.setRefreshing(true);
                        }
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onLoadFinished(boolean failed, boolean empty, int errorCode, String errorMessage) {
        loadEnabled = true;
        // The spinner is cleared 1200 ms later rather than at once, whatever the outcome of the
        // load.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        if (!loadEnabled) {
            if (adapter.getDataList().size() == 0) {
                unresultLayout.setVisibility(VISIBLE);
            }
        } else {
            // This branch only hides the no-result layout when rows exist; it does not show it.
            if (adapter.getDataList().size() > 0) {
                unresultLayout.setVisibility(GONE);
            }
            // Mapping: failed and empty gives state 3; failed with rows records errorCode and
            // gives 2; empty without failure gives 3; otherwise 0. For example, failed=true,
            // empty=false, errorCode=500 sets code 500, then state 2.
            if (failed) {
                if (empty) {
                    loadStateView.setState(3);
                } else {
                    loadStateView.setErrorCode(errorCode);
                    loadStateView.setState(2);
                }
            } else if (empty) {
                loadStateView.setState(3);
            } else {
                loadStateView.setState(0);
            }
        }
    }

    @Override
    public void onLoadSuccess(boolean clear, int itemCount) {
        // Same cleanup as onLoadFinished: hide the no-result layout when rows exist and stop the
        // spinner after 1200 ms. State 0 is set only once some load has finished before.
        if (adapter.getDataList().size() > 0) {
            unresultLayout.setVisibility(GONE);
        }
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        if (loadEnabled) {
            loadStateView.setState(0);
        }
    }
}
