/*
 * Two-column grid of feed videos for one pageType, loaded and paged by VideoFeedAdapter. The view
 * state comes from LoadStateAdapterHelper, and pull-to-refresh, retry, a notify of type 1 and a
 * pending needReload all end in reload. A subclass sets pageType in its constructor, before
 * onCreateView builds the adapter. Load requests that arrive before the view exists are held in
 * loadOnCreate and replayed once the adapter is built.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;

/** A page of the video tab. */
public class BaseAdFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    /**
     * Read only when onCreateView creates the adapter; changing it later does not affect an
     * existing adapter.
     */
    protected int pageType;
    /**
     * Checked in onPageShow to reload on the next show; every reload clears it.
     */
    protected boolean needReload;
    protected VideoFeedAdapter adapter;

    private RecyclerView recyclerView;
    private boolean loadOnCreate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_feed, container, false);
        recyclerView = view.findViewById(R.id.feed_recycler_view);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.feed_swipe_refresh_layout);
        LoadStateView loadStateView = view.findViewById(R.id.feed_load_state_view);
        loadStateView.setNothingTip(getString(R.string.feed_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setOnRetryListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new VideoFeedAdapter(getActivity(), pageType);
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        // The click passes the whole current data list, the tapped item and its position to
        // ResourceReporter, with the feed as source.
        adapter.setOnItemClickListener((parent, itemView, position, viewType) ->
                ResourceReporter.play(adapter.getDataList(), adapter.getItem(position), position,
                        StatConstants.SOURCE_FEED));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        // loadData may run before this method has built the adapter; the flag is cleared first, so
        // the deferred request is replayed only once.
        if (loadOnCreate) {
            loadOnCreate = false;
            reload();
        }
        return view;
    }

    private void reload() {
        needReload = false;
        adapter.reloadWithArgs(getArguments());
    }

    @Override
    protected void loadData() {
        // A null adapter means the view is not built yet, so the request is only recorded.
        if (adapter == null) {
            loadOnCreate = true;
        } else {
            reload();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (needReload && adapter != null) {
            reload();
        }
    }

    @Override
    public void onNotify(int type, String msg) {
        super.onNotify(type, msg);
        // Type 1 scrolls back to the top, then reloads; other types only reach the base class. The
        // adapter check also covers recyclerView, since both are set in onCreateView.
        if (type == 1 && adapter != null) {
            recyclerView.scrollToPosition(0);
            reload();
        }
    }

    @Override
    public void onRetry() {
        reload();
    }
}
