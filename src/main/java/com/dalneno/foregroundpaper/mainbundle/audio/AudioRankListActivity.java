/*
 * Shows two audio ranking lists, hot and collect, as tabs over a ViewPager, each backed by an
 * AudioListFragment that is configured through arguments. onCreate reports a page event and then
 * calls initViews to bind the toolbar and views. It then calls initCategories, which builds two
 * fixed categories and calls initFragments and then setupTabs. That order is required, because
 * setupTabs reads both the categories and the fragment list to build the tabs and the pager
 * adapter. The first tab comes from the extra set in start. Analytics events fire for that first
 * tab and whenever a tab is reselected.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.app.AppContext;
import felinkad.category.CategoryInfo;
import felinkad.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * 原创音乐排行榜
 *
 */
public class AudioRankListActivity extends BaseAppCompatActivity {
    /**
     * Intent key for the first tab index; start writes it and setupTabs reads it.
     */
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";

    /**
     * Tab positions follow the order in which initCategories adds categories: hot first, then
     * collect.
     */
    public static final int EXTRA_TAB_HOT = 0;

    public static final int EXTRA_TAB_COLLECT = 1;

    Toolbar toolbar;
    AppBarLayout appBar;
    View toolbarSeparator;

    EnhanceTabLayout tabLayout;
    ViewPager viewPager;

    private List<CategoryInfo> categories;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_rank_list);

        // Reported once each time the activity is created, before any view is built.
        EventReporter.onEvent(AppContext.getContext(), 82630001, R.string.publish_preview_music_lib_click_original_hot);

        initViews();
        initCategories();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appbar);
        toolbarSeparator = findViewById(R.id.toolbar_separator);
        tabLayout = findViewById(R.id.music_tab_layout);
        viewPager = findViewById(R.id.music_view_pager);

        String pageTitle = getResources().getString(R.string.music_original_title);
        LoadingToolbarHelper.setTitle(toolbar, pageTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);
    }

    private void initCategories() {
        // Any earlier list is emptied and replaced, so running this again rebuilds the categories
        // instead of adding to them.
        if (categories != null && categories.size() > 0) {
            categories.clear();
        }

        categories = new ArrayList<>();

        CategoryInfo cateHot = new CategoryInfo();
        // Both ids are negative and are passed unchanged to the fragment as extra_cate_id. The
        // names become the tab titles.
        cateHot.id = -3;
        cateHot.name = getResources().getString(R.string.music_hot_rank);
        categories.add(cateHot);

        CategoryInfo cateCollect = new CategoryInfo();
        cateCollect.id = -4;
        cateCollect.name = getResources().getString(R.string.music_collect_rank);
        categories.add(cateCollect);

        initFragments();
        setupTabs();
    }

    private void initFragments() {
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }

        fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            CategoryInfo cate = categories.get(i);
            // Each fragment gets its category's id and name, with cate type and res type both
            // fixed at 0.
            AudioListFragment audioListFragment = new AudioListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("extra_cate_id", cate.id);
            bundle.putInt("extra_cate_type", 0);
            bundle.putInt("extra_res_type", 0);
            bundle.putString("extra_cate_name", cate.name);
            audioListFragment.setArguments(bundle);
            fragments.add(audioListFragment);
        }
    }

    private void setupTabs() {
        // With more than five categories, 5.5 tabs are shown at once so that a partial tab appears
        // at the edge. With the current two categories this branch is never taken.
        if (categories.size() > 5) {
            tabLayout.setVisibleItemCount(5.5f);
        }

        for (int i = 0; i < categories.size(); i++) {
            CategoryInfo cate = categories.get(i);
            tabLayout.addTab(cate.name);
        }

        // The limit equals the category count (2 here), so both pages stay alive and switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(categories.size());

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter returns the fragments already built in initFragments instead of creating new
        // ones, so page index i is category i.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);

        // Swiping the pager moves the tab indicator; setupWithViewPager below links tab taps back
        // to the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Only reselecting a tab reports an event, since onTabSelected is empty; switching to
            // another tab reports nothing. The first selection is reported separately at the end
            // of setupTabs.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        EventReporter.onEvent(AppContext.getContext(), 82630001,
                                R.string.original_music_rank_hot_pv);
                        break;
                    case 1:
                        EventReporter.onEvent(AppContext.getContext(), 82630001,
                                R.string.original_music_rank_collect_pv);
                        break;
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // Defaults to the hot tab when the extra is missing.
        int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);

        // Indices above 1 fall back to hot; for example, 5 becomes 0. Negative values are not
        // clamped and go to selectTab unchanged.
        if (tabIndex > EXTRA_TAB_COLLECT) {
            tabIndex = EXTRA_TAB_HOT;
        }

        tabLayout.selectTab(tabIndex);
        // Reports the first tab once. A negative index matches neither branch and reports nothing.
        if(EXTRA_TAB_HOT == tabIndex)
            EventReporter.onEvent(AppContext.getContext(), 82630001, R.string.original_music_rank_hot_pv);
        else if(EXTRA_TAB_COLLECT == tabIndex)
            EventReporter.onEvent(AppContext.getContext(), 82630001, R.string.original_music_rank_collect_pv);
    }

    /**
     * The intent is built from the application context and started through CommonUtils with
     * request code 2, with the tab index as an extra.
     */
    public static void start(Activity activity, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), AudioRankListActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        CommonUtils.startActivityForResult(activity, intent, 2);
    }
}
