package com.dalneno.foregroundpaper.mainbundle.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void homeOpensOnRecommendWithFiveTabsPlaysAVideoAndGoesToTheSubTabAsked() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        TabLayout tabs = home.getView().findViewById(R.id.tab_home);
        ViewPager pager = home.getView().findViewById(R.id.view_paper_main_video);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"关注", "推荐", "最新", "发现", "话题"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(1, pager.getCurrentItem());
        RecyclerView recommend = VideoTabScreens.feed(home, 1);
        BackendRule.await(() -> recommend.getAdapter().getItemCount() == 13);
        VideoTabScreens.row(recommend, 2).performClick();
        Intent play = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        assertEquals(12, play.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
        assertEquals(2, play.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1));

        home.selectPage(3);
        assertEquals(3, pager.getCurrentItem());
        RecyclerView found = VideoTabScreens.feed(home, 3);
        BackendRule.await(() -> found.getAdapter().getItemCount() == 7);

        home.getView().findViewById(R.id.iv_float_btn_start_record).performClick();
        Intent record = MainScreen.opened(StartRecordActivity.class);
        assertEquals(1, record.getIntExtra(StartRecordActivity.EXTRA_SOURCE, 0));

        home.getView().findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals("com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity", search.getComponent().getClassName());
    }
}
