/*
 * Hosts MainVideoFragment the way a main screen would, inside a bare AppCompatActivity, so tests
 * can reach its pager pages and feeds. open builds and tracks the host and commits the fragment
 * synchronously. page and feed then wait until the pager's adapter has given the chosen page a
 * view.
 */
package com.dalneno.foregroundpaper.mainbundle.video;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;

import localbackend.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the video tab as the main screen hosts it, and finds its pages. */
public class VideoTabScreens {
    /**
     * Static and overwritten by every call to open, so it only ever refers to the most recent
     * host.
     */
    public static ActivityController<AppCompatActivity> host;

    public static MainVideoFragment open() {
        host = MainScreen.track(Robolectric.buildActivity(AppCompatActivity.class).setup());
        MainVideoFragment home = new MainVideoFragment();
        // commitNow attaches the fragment before returning, so home.getView() is usable straight
        // after open.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    public static View page(MainVideoFragment home, int position) throws Exception {
        ViewPager pager = home.getView().findViewById(R.id.view_paper_main_video);
        // The page counts as ready once MainPageAdapter.getItem(position) has a view. The fragment
        // is then read through getItem again to return that view.
        BackendRule.await(() -> ((MainPageAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((MainPageAdapter) pager.getAdapter()).getItem(position).getView();
    }

    public static RecyclerView feed(MainVideoFragment home, int position) throws Exception {
        // Assumes the page layout contains a feed_recycler_view; otherwise this returns null.
        return page(home, position).findViewById(R.id.feed_recycler_view);
    }
}
