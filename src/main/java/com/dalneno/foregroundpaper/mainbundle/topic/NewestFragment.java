/*
 * Topic tab that shows the topic's works in a three-column grid. The tag id travels in the
 * fragment arguments and is read back in onCreateView. It then goes to the adapter made by
 * createAdapter, which subclasses override to change the channel and the loader. Loading starts
 * from the base fragment's loadData hook, and the retry button reloads the same way. The host
 * hands in its SwipeRefreshLayout through setSwipeRefreshLayout.
 */
package com.dalneno.foregroundpaper.mainbundle.topic;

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
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;

/** The "newest" tab of a topic page. */
public class NewestFragment extends BaseFragment {
    /**
     * Channel id given to the default adapter.
     */
    static final int CHANNEL_TOPIC_NEWEST = 25700001;

    /**
     * Protected so that subclass adapters and loaders can use it. It is set in onCreateView before
     * createAdapter is called.
     */
    protected String tagId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopicNewestAdapter adapter;

    public static NewestFragment newInstance(String tagId, String tagName, int fromType) {
        NewestFragment fragment = new NewestFragment();
        fragment.setArguments(arguments(tagId, tagName, fromType));
        return fragment;
    }

    /**
     * Builds the argument bundle that both this class and HottestFragment use. The tag id is
     * stored under TopicListActivity.EXTRA_TAG_ID, where onCreateView reads it.
     */
    static Bundle arguments(String tagId, String tagName, int fromType) {
        Bundle args = new Bundle();
        args.putString(TopicListActivity.EXTRA_TAG_ID, tagId);
        return args;
    }

    protected TopicNewestAdapter createAdapter() {
        return new TopicNewestAdapter(getContext(), CHANNEL_TOPIC_NEWEST, tagId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs the arguments set by newInstance. It must run before createAdapter below, because
        // both adapters take tagId.
        tagId = getArguments().getString(TopicListActivity.EXTRA_TAG_ID);
        View root = inflater.inflate(R.layout.fragment_topic_videos, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(2, 2, 2, 2);
        recyclerView.addItemDecoration(decoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        LoadStateView loadStateView = root.findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.topic_videos_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setOnRetryListener(this::refresh);
        // The refresh layout is captured here. setSwipeRefreshLayout has to run before
        // onCreateView, or the helper gets whatever the field held at this point.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        adapter.setOnItemClickListener((parent, view, position, viewType) ->
                ResourceReporter.play(adapter.getDataList(), adapter.getItem(position), position,
                        StatConstants.SOURCE_TOPIC));
        return root;
    }

    @Override
    protected void loadData() {
        refresh();
    }

    public void refresh() {
        // A call made before onCreateView has built the adapter does nothing.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
