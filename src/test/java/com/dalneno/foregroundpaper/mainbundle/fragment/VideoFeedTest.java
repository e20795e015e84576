package com.dalneno.foregroundpaper.mainbundle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.video.VideoTabScreens;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

/** The video tab and its feeds. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aLoginChangeReloadsTheRecommendFeed() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        RecyclerView recommend = VideoTabScreens.feed(home, 1);
        BackendRule.await(() -> "20".equals(MainScreen.text(VideoTabScreens.row(recommend, 0), R.id.feed_upvote_count)));

        BackendRule.signIn("HoneyMoon");
        assertTrue(VideoDetailLoader.upvote(MainScreen.app(), "20001", true));
        VideoTabScreens.host.pause().resume();
        BackendRule.await(() -> "21".equals(MainScreen.text(VideoTabScreens.row(recommend, 0), R.id.feed_upvote_count)));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoads() throws Exception {
        String serverUrl = ApiPaths.getBaseUrl();
        ApiPaths.setBaseUrl("http://localhost:1/");
        MainVideoFragment home = VideoTabScreens.open();
        View page = VideoTabScreens.page(home, 1);
        BackendRule.await(() -> page.findViewById(R.id.load_state_error).isShown());

        ApiPaths.setBaseUrl(serverUrl);
        page.findViewById(R.id.load_state_retry).performClick();
        RecyclerView recommend = page.findViewById(R.id.feed_recycler_view);
        BackendRule.await(() -> recommend.getAdapter().getItemCount() == 13);
        assertTrue(!page.findViewById(R.id.feed_load_state_view).isShown());
    }

    @Test
    public void scrollingTheNewestFeedLoadsPageByPageUntilTheLastOne() throws Exception {
        int videos = TemplateWorkApi.getFeed(3, 1, 100).items.size();
        MainVideoFragment home = VideoTabScreens.open();
        ViewPager pager = home.getView().findViewById(R.id.view_paper_main_video);
        BaseAdFragment newest = (BaseAdFragment) ((MainPageAdapter) pager.getAdapter()).getItem(2);
        RecyclerView list = VideoTabScreens.feed(home, 2);
        newest.adapter.setPageSize(2);
        home.selectPage(2);
        BackendRule.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return newest.adapter.isNoMoreData();
        });
        assertEquals(videos + 1, list.getAdapter().getItemCount());
        assertEquals("没有更多了", MainScreen.text(VideoTabScreens.row(list, videos), R.id.load_more_text));
    }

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
        MainScreen.opened(SearchMainActivity.class);
    }
}
