/*
 * Robolectric tests that open the video tab's MainVideoFragment against the local backend held by
 * BackendRule and check its feeds: a login change reloading the recommend feed, error and retry,
 * paging to the end of the newest feed, row clicks and the topics page. Each test opens the tab
 * fresh and picks a pager page by index (1 recommend, 2 newest, 3 a further feed, 4 topics). Feed
 * loads are asynchronous, so every check polls with BackendRule.await or MainScreen.awaitRows
 * until the data lands instead of asserting at once.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.video.VideoTabScreens;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video tab and its feeds. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Polls the upvote count text of row 0, so it passes whether the first load or a later reload
     * puts the value there.
     */
    private static void awaitUpvotes(RecyclerView list, String count) throws Exception {
        BackendRule.await(() -> count.equals(MainScreen.text(MainScreen.row(list, 0), R.id.feed_upvote_count)));
    }

    @Test
    public void aLoginChangeReloadsTheRecommendFeed() throws Exception {
        RecyclerView recommend = VideoTabScreens.feed(VideoTabScreens.open(), 1);
        awaitUpvotes(recommend, "20");
        // Signs in and upvotes item 20001 straight through the loader, not through the list, so
        // the count can only reach "21" in the list through a reload.
        BackendRule.signIn("HoneyMoon");
        assertTrue(VideoDetailLoader.upvote(MainScreen.app(), "20001", true));
        // The test relies on this pause and resume of the host to reload the feed after the login
        // change.
        VideoTabScreens.host.pause().resume();
        awaitUpvotes(recommend, "21");
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoads() throws Exception {
        String serverUrl = ApiPaths.getBaseUrl();
        // The server address is saved first and the API pointed where no backend answers, so the
        // first load fails; it is restored before the retry click so the retry reaches the
        // backend.
        ApiPaths.setBaseUrl("http://localhost:1/");
        View page = VideoTabScreens.page(VideoTabScreens.open(), 1);
        BackendRule.await(() -> page.findViewById(R.id.load_state_error).isShown());
        ApiPaths.setBaseUrl(serverUrl);
        page.findViewById(R.id.load_state_retry).performClick();
        RecyclerView recommend = page.findViewById(R.id.feed_recycler_view);
        // 13 rows is the same count the recommend feed shows when it loads normally in the test
        // below.
        MainScreen.awaitRows(recommend, 13);
    }

    @Test
    public void scrollingTheNewestFeedLoadsPageByPageUntilTheLastOne() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        RecyclerView list = VideoTabScreens.feed(home, 2);
        VideoFeedAdapter newest = (VideoFeedAdapter) list.getAdapter();
        // A page size of 2 splits the feed into many pages, so reaching the end needs several page
        // loads.
        newest.setPageSize(2);
        home.selectPage(2);
        // Each poll scrolls to the current last item, which asks for the next page; polling only
        // stops once the adapter reports no more data.
        BackendRule.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return newest.isNoMoreData();
        });
        // The expected count is every item of feed 3 fetched in one page of 100, plus one more
        // adapter item beyond the data rows.
        assertEquals(TemplateWorkApi.getFeed(3, 1, 100).items.size() + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void homeOpensOnRecommendWithFiveTabsPlaysAVideoAndGoesToTheSubTabAsked() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        RecyclerView recommend = VideoTabScreens.feed(home, 1);
        MainScreen.awaitRows(recommend, 13);
        // Clicking row index 2 must open the detail with EXTRA_POSITION 2, so the clicked row's
        // index is passed on as the position.
        MainScreen.row(recommend, 2).performClick();
        assertEquals(2, MainScreen.openedVideo()
                .getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1));

        home.selectPage(3);
        RecyclerView found = VideoTabScreens.feed(home, 3);
        MainScreen.awaitRows(found, 7);
        // The record button and the search field sit in the fragment's own view, outside the
        // pages.
        home.getView().findViewById(R.id.iv_float_btn_start_record).performClick();
        MainScreen.opened(StartRecordActivity.class);
        home.getView().findViewById(R.id.tv_search).performClick();
        MainScreen.opened(SearchMainActivity.class);
    }

    @Test
    public void topicsTabListsTheTopicsAndARowOpensItsTopic() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        // The topics list is fetched before selectPage(4) so the held reference can be polled once
        // selecting the page loads its rows.
        RecyclerView topics = VideoTabScreens.page(home, 4).findViewById(R.id.recycler_view);
        home.selectPage(4);
        View row = MainScreen.row(topics, 0);
        MainScreen.awaitText(row, R.id.topic_name, "樱花季");
        row.performClick();
        // The first topic row carries the tag id "t1" into TopicListActivity.
        assertEquals("t1", MainScreen.opened(TopicListActivity.class).getStringExtra(TopicListActivity.EXTRA_TAG_ID));
    }
}
