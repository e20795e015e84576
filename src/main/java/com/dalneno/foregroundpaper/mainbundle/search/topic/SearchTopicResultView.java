/*
 * Hosts the topic search list inside a SwipeRefreshLayout, with an empty-state layout over it.
 * Both pull-to-refresh and refresh() go through loadTopics, which runs the search on a ThreadPool
 * worker and posts the outcome to a Handler. There the adapter's list is replaced, the spinner is
 * stopped and the empty layout is shown or hidden. The loading flag is set before the worker
 * starts and cleared in the posted step, which keeps at most one search in flight.
 */
package com.dalneno.foregroundpaper.mainbundle.search.topic;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;

import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/**
 * Topic results for SearchResultView.keyword. Reloads on pull-to-refresh and on refresh().
 */
public class SearchTopicResultView extends LinearLayout {
    private RecyclerView recyclerView;

    private SearchTopicAdapter adapter;
    private LinearLayout emptyLayout;

    /**
     * Created on the constructing thread, normally the UI thread. Results computed on the worker
     * are posted here, so views and the adapter list are only touched on that thread.
     */
    private Handler handler = new Handler();

    /**
     * True from the start of a request until its posted result has been applied; while it is set,
     * further loadTopics calls return at once.
     */
    private boolean loading = false;

    private SwipeRefreshLayout refreshLayout;

    public SearchTopicResultView(Context context) {
        super(context);
        initViews();
        setupRefreshListener();
    }

    private void initViews() {
        // Inflated with no parent, then added with MATCH_PARENT params so the list fills this
        // LinearLayout. The findViewById calls below rely on this child already being attached.
        View view = inflate(getContext(), R.layout.search_topic_result_list, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        emptyLayout = findViewById(R.id.search_topic_unresult_layout);

        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchTopicAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    /**
     * 设置刷新回调
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });
    }

    public void refresh(){
        loadTopics();
    }

    public void loadTopics() {
        // A pull-to-refresh that arrives mid-load is dropped, but its spinner still stops when the
        // running load posts its result.
        if(!loading) {
            loading = true;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The keyword is read on the worker when the task runs, so the search uses
                    // whatever the shared static holds at that moment.
                    final DataResult<TopicInfo> result = TemplateWorkApi.searchTopics(SearchResultView.keyword);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared first so each load replaces the previous
                            // results; a null result, null items or an empty list leaves it empty.
                            adapter.getTopics().clear();
                            if (result != null && result.items != null && result.items.size() > 0) {
                                adapter.addTopics(result.items);
                            }
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);

                            // Checked after the data change, so the empty layout appears both when
                            // the result is null and when the search has zero hits.
                            if(adapter.getTopics().size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }

                            // Reset last, after every view update, so a new load can start only
                            // once this result is on screen.
                            loading = false;
                        }
                    });
                }
            });
        }
    }
}
