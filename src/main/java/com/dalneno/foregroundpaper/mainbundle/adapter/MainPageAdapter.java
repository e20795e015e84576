/*
 * Supplies ViewPager pages from a fixed list of BaseFragment instances, using each fragment's own
 * title as the tab text.
 */
package com.dalneno.foregroundpaper.mainbundle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager, one per fragment, titled by the fragments' titles. */
public class MainPageAdapter extends FragmentPagerAdapter {

    private final List<? extends BaseFragment> fragments;

    public MainPageAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        // Copies the list, so later changes to the caller's list do not change the page count or
        // order.
        this.fragments = new ArrayList<>(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id comes from the fragment's identity hash rather than its position.
        // FragmentPagerAdapter uses this id to tag and reuse fragments, so the id follows the
        // fragment instance, not the page index.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
