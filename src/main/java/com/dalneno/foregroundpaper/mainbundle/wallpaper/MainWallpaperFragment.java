package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.WallpaperFragment_V7;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverListFragment;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/** The wallpaper tab. */
public class MainWallpaperFragment extends BaseFragment {
    private ViewPager viewPager;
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
        pages.add(SubPage.create(getString(R.string.wallpaper_tab_foreground), true));
        BaseFragment covers = new WXCircleCoverListFragment();
        covers.setTitle(getString(R.string.wallpaper_tab_circle_cover));
        pages.add(covers);
        viewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(), pages));
        for (BaseFragment page : pages) {
            tabLayout.addTab(page.getTitle());
        }
        tabLayout.setupWithViewPager(viewPager);
        if (pendingPosition >= 0) {
            showPosition(pendingPosition);
        }
        return view;
    }

    public void showPosition(int position) {
        if (viewPager == null) {
            pendingPosition = position;
        } else if (position >= 0 && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    public static class SubPage extends BaseFragment {

        static SubPage create(String title, boolean canPick) {
            SubPage page = new SubPage();
            Bundle args = new Bundle();
            args.putBoolean("can_pick", canPick);
            page.setArguments(args);
            page.setTitle(title);
            return page;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fp_fragment_wallpaper_page, container, false);
            boolean canPick = getArguments() != null && getArguments().getBoolean("can_pick");
            TextView tip = view.findViewById(R.id.tv_wallpaper_page_tip);
            tip.setText(canPick ? R.string.wallpaper_foreground_tip : R.string.wallpaper_page_empty);
            View pickButton = view.findViewById(R.id.btn_pick_local_image);
            pickButton.setVisibility(canPick ? View.VISIBLE : View.GONE);
            pickButton.setOnClickListener(v -> {
                if (getActivity() instanceof WallpaperFragment_V7.Callback) {
                    ((WallpaperFragment_V7.Callback) getActivity()).pickLocalImage();
                }
            });
            return view;
        }
    }
}
