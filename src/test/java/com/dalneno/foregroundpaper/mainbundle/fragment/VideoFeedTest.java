package com.dalneno.foregroundpaper.mainbundle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoginChangeReloadsTheRecommendFeed() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        RecyclerView recommend = VideoTabScreens.feed(home, 1);
        BackendRule.await(() -> "20".equals(text(VideoTabScreens.row(recommend, 0), R.id.feed_upvote_count)));

        BackendRule.signIn("HoneyMoon");
        assertTrue(VideoDetailLoader.upvote(RuntimeEnvironment.getApplication(), "20001", true));
        VideoTabScreens.host.pause().resume();
        BackendRule.await(() -> "21".equals(text(VideoTabScreens.row(recommend, 0), R.id.feed_upvote_count)));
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
        assertEquals("没有更多了", text(VideoTabScreens.row(list, videos), R.id.load_more_text));
    }
}
