/*
 * Coupon screen shown after sign-in, with two tabs: the user's coupons (MyCouponListFragment) and
 * coupons to receive (ObtainNewCouponFragment). Both tabs sit in a ViewPager and share one
 * SwipeRefreshLayout from this layout. A pull goes to whichever tab is current, and the starting
 * tab comes from the tab_index extra.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.util.Arrays;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/** "My coupons" screen with two tabs. */
public class MyNewCouponActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        // Tab 0 is the user's own coupons.
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MyNewCouponActivity.class);
        intent.putExtra("tab_index", tab);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CouponSignIn.showWhenSignedIn(this, this::showTabs);
    }

    private void showTabs() {
        setContentView(R.layout.activity_my_new_coupon);
        LoadingToolbarHelper.setUp(this, getString(R.string.my_new_coupon_title), false);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Each fragment gets the shared SwipeRefreshLayout before the pager creates its view,
        // because its load-state helper takes that layout in onCreateView.
        final MyCouponListFragment mine = new MyCouponListFragment();
        mine.setTitle(getString(R.string.my_new_coupon_tab_mine));
        mine.setSwipeRefreshLayout(swipeRefreshLayout);
        final ObtainNewCouponFragment obtain = ObtainNewCouponFragment.newInstance();
        obtain.setTitle(getString(R.string.my_new_coupon_tab_receive));
        obtain.setSwipeRefreshLayout(swipeRefreshLayout);

        final ViewPager pager = findViewById(R.id.view_pager);
        // List order fixes the page indices, 0 for owned and 1 for obtainable; the refresh
        // listener and tab_index depend on this order.
        pager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), Arrays.<BaseFragment>asList(mine, obtain)));
        EnhanceTabLayout tabs = findViewById(R.id.tab_layout);
        // Tabs are added in the same order as the pages, so tab and page indices match.
        tabs.addTab(mine.getTitle());
        tabs.addTab(obtain.getTitle());
        tabs.setupWithViewPager(pager);
        // Keeps the tab indicator following page swipes.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs.getTabLayout()));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Page 1 refreshes the obtainable list; any other page refreshes the owned list.
            if (pager.getCurrentItem() == 1) {
                obtain.refresh();
            } else {
                mine.refresh();
            }
        });
        // The pager and the tab bar are both set to the requested tab, so they agree when the
        // screen opens.
        int tab = getIntent().getIntExtra("tab_index", 0);
        pager.setCurrentItem(tab);
        tabs.selectTab(tab);
    }
}
