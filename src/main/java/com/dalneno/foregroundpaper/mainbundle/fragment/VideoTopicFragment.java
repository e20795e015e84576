/*
 * Loads topic pages of 20 on the thread pool and applies each result on the main thread. Page 1
 * replaces the list and later pages are appended. The scroll listener requests nextPage while the
 * server reports more, the loading flag keeps requests from overlapping, and loadOnCreate defers a
 * load asked for before the view exists.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.search.topic.SearchTopicAdapter;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/** 话题: the server's topics in the search's topic rows, a page at a time; a row opens its topic. */
public class VideoTopicFragment extends BaseFragment {
    private SearchTopicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when a request starts and cleared only in the posted result, so at most one request is
     * in flight.
     */
    private boolean loading;
    /**
     * Stays false until the first result arrives, so the scroll listener asks for nothing before
     * then.
     */
    private boolean hasMore;
    private boolean loadOnCreate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_topic_result_list, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh goes through reloadData and loadData, and so ends in load(1).
        refreshLayout.setOnRefreshListener(this::reloadData);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchTopicAdapter(getActivity());
        list.setAdapter(adapter);
        // Also called with 0, 0 after a layout, so a first page that does not fill the list asks for the next.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    load(nextPage);
                }
            }
        });
        // Replays a loadData that arrived before the view and adapter existed.
        if (loadOnCreate) {
            loadData();
        }
        return view;
    }

    @Override
    protected void loadData() {
        // A null adapter means the view is not built yet, so the request is only recorded for
        // onCreateView.
        loadOnCreate = adapter == null;
        if (!loadOnCreate) {
            load(1);
        }
    }

    private void load(int page) {
        // A new request is dropped while another is running, including a refresh that comes during
        // paging.
        if (loading) {
            return;
        }
        loading = true;
        ThreadPool.execute(() -> {
            DataResult<TopicInfo> result = TemplateWorkApi.getTopicTags(0, page, 20);
            AppContext.post(() -> {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 clears the list first, so a refresh replaces the list instead of adding
                // to it.
                if (page == 1) {
                    adapter.getTopics().clear();
                }
                adapter.addTopics(result.items);
                adapter.notifyDataSetChanged();
                // nextPage is the field inherited from BaseFragment: after page 1 it is 2, and the
                // scroll listener asks for it next.
                nextPage = page + 1;
                hasMore = result.getPageInfo().hasMore;
            });
        });
    }
}
