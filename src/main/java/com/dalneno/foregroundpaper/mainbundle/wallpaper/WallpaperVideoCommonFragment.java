/*
 * Shows a two-column grid of video wallpapers for one page type and an optional resource id, with
 * pages loaded through VideoWallpaperCommonAdapter. newInstance stores the type and id as
 * arguments, and onCreateView copies them into requestParams. Every refresh, load-more, retry and
 * reload sends those params unchanged. Tapping an item opens the video detail with the adapter's
 * whole list and current page. The host must call setSwipeRefreshLayout before the view is
 * created, because setup hands that layout to the adapter's load-state helper.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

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
import com.dalneno.foregroundpaper.mainbundle.wallpaper.video.VideoWallpaperCommonAdapter;
import com.dalneno.foregroundpaper.mainbundle.widget.rv.ListenedRecyclerView;

import felinkad.app.AppContext;

public class WallpaperVideoCommonFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;
    private GridLayoutManager layoutManager;
    private VideoWallpaperCommonAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Bundle requestParams;

    /**
     * The value 6 is used when no arguments are set or the key is missing.
     */
    private int pageType = 6;
    private String resId;

    public static WallpaperVideoCommonFragment newInstance(int pageType, String resId) {
        WallpaperVideoCommonFragment fragment = new WallpaperVideoCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_page_type", pageType);
        bundle.putString("extra_res_id", resId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, pageType keeps its default and resId stays null. Both are still put
        // into requestParams.
        if (bundle != null) {
            pageType = bundle.getInt("extra_page_type", 6);
            resId = bundle.getString("extra_res_id");
        }
        // requestParams is rebuilt each time the view is created, so a recreated view sends the
        // current field values.
        requestParams = new Bundle();
        requestParams.putInt("extra_page_type", pageType);
        requestParams.putString("extra_res_id", resId);
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        recyclerView = root.findViewById(R.id.recycler_view);
        loadStateView = root.findViewById(R.id.load_state_view);
        setupRecyclerView();
        return root;
    }

    private void setupRecyclerView() {
        // The grid has two columns and scrolls vertically.
        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        GridItemDecoration decoration = new GridItemDecoration();
        // Each item gets 10 of spacing on all four sides.
        decoration.setSpacing(10, 10, 10, 10);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        adapter = new VideoWallpaperCommonAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Listening is switched on only when the layout supplies a ListenedRecyclerView. Otherwise
        // this step is skipped.
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView) recyclerView).setEnableListen(true);
        }
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNothingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        // Retries from the load-state view go through onRetry, which refreshes with the same
        // params.
        loadStateView.setOnRetryListener(this);

        nextPage = adapter.getCurrentPage() + 1;

        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                VideoInfo videoInfo = adapter.getItem(position);
                // A null item at the tapped position is ignored.
                if (videoInfo != null) {
                    int currentPage = adapter.getCurrentPage();
                    int pageKey = AnalyticsKeys.FROM_VIDEO_COMMON_LIST;
                    // 15: tribal video list page
                    if (15 == pageType) {
                        pageKey = AnalyticsKeys.FROM_TRIBAL_VIDEO_LIST;
                        EventReporter.onEvent(AppContext.getContext(), 82600003);
                    }
                    // The launcher gets the adapter's full loaded list, the tapped item, the
                    // current page and resId.
                    VideoDetailLauncher.launch(AppContext.getContext(), adapter.getData(), videoInfo, currentPage, resId, "",pageKey, 10, 1);
               }
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Later pages use the same params as the first refresh.
                adapter.loadMoreData(requestParams);
            }
        });

        // swipeRefreshLayout is captured here. It is null if setSwipeRefreshLayout has not been
        // called yet.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        // The first load starts each time the view is created.
        adapter.refresh(requestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        adapter.refresh(requestParams);
    }

    @Override
    public void onReload() {
        adapter.refresh(requestParams);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    /**
     * This must be called before onCreateView to take effect, since setupRecyclerView reads the
     * field only once.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
