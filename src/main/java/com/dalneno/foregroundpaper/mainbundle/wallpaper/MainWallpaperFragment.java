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
        BaseFragment foreground = new SubPage();
        foreground.setTitle(getString(R.string.wallpaper_tab_foreground));
        pages.add(foreground);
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
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    public static class SubPage extends BaseFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fp_fragment_wallpaper_page, container, false);
            ((TextView) view.findViewById(R.id.tv_wallpaper_page_tip)).setText(R.string.wallpaper_foreground_tip);
            view.findViewById(R.id.btn_pick_local_image).setOnClickListener(v ->
                    ((WallpaperFragment_V7.Callback) getActivity()).pickLocalImage());
            return view;
        }
    }
}
