/*
 * Builds a tab bar on top of a ViewPager. The builder collects tabs (fragment, tab view, title,
 * identify), the two listeners and a smooth-scroll flag, and build() hands them to the private
 * constructor, which wires everything once. The pager's adapter reads pages and titles from the
 * same list the controller keeps, so list order is page order. Clicking a tab view either reports
 * a reselect or moves the pager. Moving the pager fires onPageSelected, which repaints every tab
 * view's selected state and then reports the selection. A tab whose view is null gets no click
 * handling and no selected state.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.model.TabFragmentModel;

import java.util.ArrayList;
import java.util.List;

/** Bottom tabs over a ViewPager of pages. */
public class TabController {

    public interface OnTabSelectedListener {
        void onTabSelected(TabFragmentModel tab);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(TabFragmentModel tab);
    }

    private final List<TabFragmentModel> tabs;
    private final ViewPager viewPager;
    private final boolean smoothScroll;
    private final OnTabSelectedListener selectedListener;
    private final OnTabReselectedListener reselectedListener;

    private TabController(TabControllerBuilder builder) {
        tabs = builder.tabs;
        viewPager = builder.viewPager;
        smoothScroll = builder.smoothScroll;
        selectedListener = builder.selectedListener;
        reselectedListener = builder.reselectedListener;

        // Keeps every page except the visible one alive, with at least one neighbour. For example,
        // four tabs give a limit of three and one tab gives one, so switching tabs doesn't rebuild
        // a page's view.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        // builder.fragmentManager is used only here; the controller doesn't keep it.
        viewPager.setAdapter(new FragmentPagerAdapter(builder.fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so the tab's own fragment instance is the one that gets attached.
                return tabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getDescription();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected state is refreshed before the listener runs, so the listener sees
                // tab views that are already updated. The selected listener is called without a
                // null check, so the builder must set it.
                markSelected(position);
                selectedListener.onTabSelected(tabs.get(position));
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            // A copy of the loop counter, so each click lambda captures a fixed position.
            final int index = i;
            View tabView = tabs.get(i).getTabView();
            if (tabView != null) {
                tabView.setOnClickListener(v -> {
                    // A click on the tab already showing changes no page, so onPageSelected won't
                    // fire and the reselect listener is the only callback.
                    if (viewPager.getCurrentItem() == index) {
                        reselectedListener.onTabReselected(tabs.get(index));
                    } else {
                        // This goes through the pager; the selected listener is then called from
                        // onPageSelected, not from here.
                        setCurrentTab(index);
                    }
                });
            }
        }
        // The page change listener doesn't fire for the starting page, so the initial selected
        // state is set here.
        markSelected(viewPager.getCurrentItem());
    }

    /**
     * Exactly one tab view is marked selected; a position outside the list clears them all.
     */
    private void markSelected(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            View tabView = tabs.get(i).getTabView();
            if (tabView != null) {
                tabView.setSelected(i == position);
            }
        }
    }

    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Fragment getFragment(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index).getFragment() : null;
    }

    public static class TabControllerBuilder {
        private final List<TabFragmentModel> tabs = new ArrayList<>();
        private ViewPager viewPager;
        private FragmentManager fragmentManager;
        private boolean smoothScroll;
        private OnTabSelectedListener selectedListener;
        private OnTabReselectedListener reselectedListener;

        /**
         * This takes a plain View and casts it, so anything other than a ViewPager fails here with
         * a ClassCastException.
         */
        public TabControllerBuilder setViewPager(View viewPager) {
            this.viewPager = (ViewPager) viewPager;
            return this;
        }

        public TabControllerBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public TabControllerBuilder setSmoothScroll(boolean smoothScroll) {
            this.smoothScroll = smoothScroll;
            return this;
        }

        public TabControllerBuilder setOnTabSelectedListener(OnTabSelectedListener listener) {
            this.selectedListener = listener;
            return this;
        }

        public TabControllerBuilder setOnTabReselectedListener(OnTabReselectedListener listener) {
            this.reselectedListener = listener;
            return this;
        }

        /**
         * Tabs keep the order they are added in, which becomes the page order; identify is stored
         * in the model unchanged.
         */
        public TabControllerBuilder addTab(Fragment fragment, View tabView, String title, int identify) {
            tabs.add(new TabFragmentModel(fragment, tabView, title, identify));
            return this;
        }

        public TabController build() {
            return new TabController(this);
        }
    }
}
