/*
 * Hosts the paged video grid for one music id in a three-column RecyclerView with a load-state
 * overlay. The music id travels in the arguments set by newInstance and is read in onCreateView
 * before setupList builds the adapter and starts the first load. Retry, onRefresh and refresh all
 * call adapter.refresh. Tapping an item opens the video detail screen with the adapter's loaded
 * list and current page, then notifies an optional OnVideoOpenedListener and reports an analytics
 * event.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;
import com.dalneno.foregroundpaper.mainbundle.widget.rv.ListenedRecyclerView;

import felinkad.app.AppContext;

public class MusicCollectionFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;
    MusicCollectionAdapter adapter;
    GridLayoutManager layoutManager;

    private String musicId;

    private OnVideoOpenedListener listener;

    private SwipeRefreshLayout swipeRefreshLayout;

    public static MusicCollectionFragment newInstance(String musicId) {
        MusicCollectionFragment fragment = new MusicCollectionFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putString("musicId", musicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("musicId", musicId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);

        Bundle args = getArguments();
        // With no arguments musicId stays null, and the adapter is built with null.
        if (args != null) {
            musicId = args.getString("musicId");
        }

        recyclerView = root.findViewById(R.id.recycler_view);
        loadStateView = root.findViewById(R.id.load_state_view);
        setupList();

        return root;
    }

    private void setupList() {
        // Three vertical columns, with a spacing of 5 on every side of each cell.
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration =new GridItemDecoration();
        itemDecoration.setSpacing(5, 5, 5, 5, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MusicCollectionAdapter(getActivity(), musicId);
        recyclerView.setAdapter(adapter);
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView) recyclerView).setEnableListen(true);
        }
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // nextPage is set one past the adapter's page at setup time.
        nextPage = adapter.getPage() + 1;
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes null arguments; the adapter's loadData ignores them and uses its own page
                // fields.
                adapter.loadMore(null);
            }
        });

        // swipeRefreshLayout is captured here, so setSwipeRefreshLayout must be called before
        // onCreateView for the helper to get it; later calls don't reach the helper.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                VideoInfo item = adapter.getItem(position);
                // getItem can return null, and such a tap does nothing.
                if (item != null) {
                    int page = adapter.getPage();
                    // Passes the whole loaded list, the tapped item, the adapter's current page,
                    // the music id, an empty string, the music-collection source key and 10.
                    VideoDetailLauncher.launch(AppContext.get(),
                            adapter.getDataList(),
                            item,
                            page,
                            musicId,
                            "",
                            AnalyticsKeys.MUSIC_COLLECTION_SOURCE,
                            10);

                    if (listener != null) {
                        listener.onVideoOpened();
                    }
                    EventReporter.report(AppContext.get(), 82500001, R.string.music_collection_click_video);
                }
            }
        });

        // The first load starts whenever the list is set up, that is on each view creation.
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        // Retry from the load-state view reloads through the same refresh as a pull.
        adapter.refresh(null);
    }

    public void onRefresh() {
        adapter.refresh(null);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    public void refresh() {
        // Before onCreateView the adapter is null, so this call does nothing then; onRetry and
        // onRefresh have no such guard.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Lets the host react after a video detail screen is launched from this list.
     */
    public interface OnVideoOpenedListener {
        void onVideoOpened();
    }

    public void setListener(OnVideoOpenedListener listener) {
        this.listener = listener;
    }
}
