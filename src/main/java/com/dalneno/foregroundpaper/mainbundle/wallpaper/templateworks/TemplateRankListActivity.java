/*
 * Hosts the ranking screen: a toolbar, a tab strip and a ViewPager with three TemplateRankFragment
 * pages, for the dynamic, static and wx circle cover types, in that order. onCreate builds the
 * fragments, adds one tab per fragment title, attaches the pager adapter and tab syncing, then
 * wires one SwipeRefreshLayout shared by all pages. A page-change listener records the selected
 * index, so a pull-to-refresh reloads only the visible fragment, and it reports a per-tab
 * analytics event.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class TemplateRankListActivity extends BaseAppCompatActivity {

    Toolbar toolbar;
    EnhanceTabLayout tabLayout;
    ViewPager viewPager;
    SwipeRefreshLayout swipeRefreshLayout;

    private TemplateRankFragment dynamicFragment;
    private TemplateRankFragment staticFragment;
    private TemplateRankFragment wxCircleFragment;
    /**
     * Page order; each index must match the cases in onPageSelected and the value held in
     * currentPosition.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the visible page, updated in onPageSelected and read by the refresh listener.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_rank_list_activity);
        bindViews();
        setupToolbar();
        // Cleared before filling, so the list holds exactly the three pages built below.
        fragments.clear();
        dynamicFragment = TemplateRankFragment.newInstance(TemplateBean.TYPE_DYNAMIC);
        dynamicFragment.setTitle(getString(R.string.diy_dynamic_template));
        staticFragment = TemplateRankFragment.newInstance(TemplateBean.TYPE_STATIC);
        staticFragment.setTitle(getString(R.string.diy_static_template));
        wxCircleFragment = TemplateRankFragment.newInstance(TemplateBean.TYPE_WX_CIRCLE_COVER);
        wxCircleFragment.setTitle(getString(R.string.diy_wx_circle_cover));

        fragments.add(dynamicFragment);
        fragments.add(staticFragment);
        fragments.add(wxCircleFragment);
        int size = fragments.size();
        for (int index = 0; index < size; index++) {
            BaseFragment fragment = fragments.get(index);
            tabLayout.addTab(fragment.getTitle().toString());
        }
        // With three pages, a limit of 2 keeps every fragment within range, so no page's view is
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                //上报事件
                switch (position) {
                    // Case indexes follow the order the fragments were added: dynamic, static,
                    // then wx circle cover.
                    case 0:
                        EventReporter.onEvent(getApplicationContext(), 82500004, R.string.diy_rank_dynamic_tab);
                        break;
                    case 1:
                        EventReporter.onEvent(getApplicationContext(), 82500004, R.string.diy_rank_static_tab);
                        break;
                    case 2:
                        EventReporter.onEvent(getApplicationContext(), 82500004, R.string.diy_rank_wx_circle_cover_tab);
                        break;
                }
            }
        });

        MainPageAdapter mainPageAdapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mainPageAdapter);
        // Keeps the tab indicator following swipes, alongside the listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.selectTab(0);
        // Runs after the fragments exist, because it hands each of them the shared refresh layout.
        setupRefresh();
        // Page-view event, reported once per creation of the activity.
        EventReporter.onEvent(getApplicationContext(), 82500004, R.string.diy_rank_pv);
    }


    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_home);
        viewPager = findViewById(R.id.viewpaper_home);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    private void setupToolbar() {
        LoadingToolbarHelper.setTitle(this.toolbar, getString(R.string.wallpaper_entrance_rank));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    private void setupRefresh() {
        swipeRefreshLayout.setEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Refreshes only the fragment at currentPosition. The try block catches an
                    // out-of-range index or any failure inside the refresh.
                    BaseFragment fragment = fragments.get(currentPosition);
                    if (fragment instanceof TemplateRankFragment) {
                        if (fragment != null) {
                            ((TemplateRankFragment) fragment).refreshData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These calls must come before the fragments' onCreateView, where the layout is handed to
        // their load-state helpers.
        dynamicFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        staticFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        wxCircleFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(final Context ctx) {
        // Launches the ranking screen through CommonUtils from any Context.
        CommonUtils.startActivity(ctx, new Intent(ctx, TemplateRankListActivity.class));
    }
}
