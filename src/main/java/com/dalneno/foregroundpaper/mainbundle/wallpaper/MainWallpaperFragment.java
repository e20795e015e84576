/*
 * Builds the wallpaper tab as a pager of three pages (video wallpapers, SubPage and circle
 * covers), with one tab per page titled from that page. showPosition may be called before the view
 * exists; it then saves the position, and onCreateView applies it once the pager has its adapter.
 * SubPage fills a three-column grid of foreground wallpapers, loads more on demand, and on a tap
 * opens the vertical detail screen over every loaded id.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.WallpaperFragment_V7;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverListFragment;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.ForegroundWallpaperCommonAdapter;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/** The wallpaper tab. */
public class MainWallpaperFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * -1 means no position is waiting; a saved value is never cleared, so each new onCreateView
     * jumps to it again.
     */
    private int pendingPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_main_wallpaper, container, false);
        viewPager = view.findViewById(R.id.vp_wallpaper);
        EnhanceTabLayout tabLayout = view.findViewById(R.id.tab_wallpaper);
        List<BaseFragment> pages = new ArrayList<>();
        BaseFragment videos = WallpaperVideoCommonFragment.newInstance(6, "");
        videos.setTitle(getString(R.string.wallpaper_tab_video));
        pages.add(videos);
        BaseFragment foreground = new SubPage();
        foreground.setTitle(getString(R.string.wallpaper_tab_foreground));
        pages.add(foreground);
        BaseFragment covers = new WXCircleCoverListFragment();
        covers.setTitle(getString(R.string.wallpaper_tab_circle_cover));
        pages.add(covers);
        // Uses the child fragment manager, as the pages are nested inside this fragment.
        viewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(), pages));
        // Tabs are added in page order, so tab i matches page i.
        for (BaseFragment page : pages) {
            tabLayout.addTab(page.getTitle());
        }
        tabLayout.setupWithViewPager(viewPager);
        // Applied only after the adapter is set, as the pager has no pages to select before that.
        if (pendingPosition >= 0) {
            showPosition(pendingPosition);
        }
        return view;
    }

    public void showPosition(int position) {
        // Null until onCreateView has run.
        if (viewPager == null) {
            pendingPosition = position;
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    /** The foreground wallpapers, each opening its detail to be set as the foreground, and a picture from the album. */
    public static class SubPage extends BaseFragment implements LoadStateView.OnRetryListener {
        /**
         * Shared by refresh, loadMore and retry, so every request carries the same page type and
         * resource id.
         */
        private final Bundle params = new Bundle();
        private ForegroundWallpaperCommonAdapter adapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fp_fragment_wallpaper_page, container, false);
            ((TextView) view.findViewById(R.id.tv_wallpaper_page_tip)).setText(R.string.wallpaper_foreground_tip);
            // The host activity must implement WallpaperFragment_V7.Callback; otherwise the cast
            // fails with ClassCastException on a tap.
            view.findViewById(R.id.btn_pick_local_image).setOnClickListener(v ->
                    ((WallpaperFragment_V7.Callback) getActivity()).pickLocalImage());
            params.putInt("extra_page_type", 16);
            params.putString("extra_res_id", "0");
            RecyclerView list = view.findViewById(R.id.recycler_view);
            LoadStateView loadStateView = view.findViewById(R.id.load_state_view);
            loadStateView.setOnRetryListener(this);
            list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter = new ForegroundWallpaperCommonAdapter(getContext());
            // No refresh layout is passed, so this list has no pull-to-refresh.
            adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null));
            adapter.setOnLoadMoreListener(() -> adapter.loadMore(params));
            adapter.setOnItemClickListener((parent, row, position, viewType) -> openDetail(position));
            list.setAdapter(adapter);
            adapter.refresh(params);
            return view;
        }

        private void openDetail(int position) {
            // Ids follow the loaded list in order, so position indexes the same item;
            // Long.parseLong throws NumberFormatException on a non-numeric id.
            long[] ids = new long[adapter.getDataList().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Long.parseLong(adapter.getDataList().get(i).id);
            }
            // The adapter's current page index is passed along with the ids.
            AppVideoDetailVerticalActivityForForeground.launch(getContext(), ids, position, adapter.getPageIndex(),
                    AnalyticsKeys.FROM_VIDEO_COMMON_LIST, "");
        }

        @Override
        public void onRetry() {
            // A retry repeats the load with the same params.
            adapter.refresh(params);
        }
    }
}
