/*
 * Drives the search screens end to end against the backend installed by the JUnit rule: typing and
 * submitting a keyword, the six result tabs, the weekly-hot preview and full ranking, and a
 * topic's page. Tests get their screens from MainScreen and tap real views. They use
 * BackendRule.await conditions to wait for asynchronous loads instead of asserting straight away.
 * The private helpers stack on each other: submit types into the search box, search then takes the
 * result screen it started, and tab waits on one result page's list. The ranking tests change the
 * page size and base URL to force paging and failure.
 */
package com.dalneno.foregroundpaper.mainbundle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.search.searchresult.SearchResultActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.topic.NewestFragment;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The search screen, its results, the weekly ranking and a topic's page. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Always opens a fresh search screen before typing, so the keyword goes in exactly as given,
     * spaces included, and the submit view is clicked directly.
     */
    private static void submit(String keyword) {
        SearchMainActivity main = MainScreen.show(SearchMainActivity.class, null);
        ((EditText) main.findViewById(R.id.et_search_keyword)).setText(keyword);
        main.findViewById(R.id.tv_search_submit).performClick();
    }

    /**
     * Only valid when the submit actually starts SearchResultActivity; for a refused keyword use
     * submit and check that nothing started.
     */
    private static SearchResultActivity search(String keyword) {
        submit(keyword);
        return MainScreen.next(SearchResultActivity.class);
    }

    /**
     * Index is the child position inside the result ViewPager, so a tab's page must already be
     * attached as a pager child for getChildAt to return it.
     */
    private static RecyclerView tab(SearchResultActivity screen, int index, int count) throws Exception {
        ViewGroup pager = screen.findViewById(R.id.vp_search_result);
        RecyclerView list = pager.getChildAt(index).findViewById(R.id.recycler_view);
        // The condition is rebuilt on every check: it lays the list out, goes back to the top,
        // lays it out again and then reads the row count, so rows that arrive late are still
        // measured and bound.
        BackendRule.await(() -> {
            layout(list);
            list.scrollToPosition(0);
            layout(list);
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            // An EnhanceRecyclerAdapter is counted by its data list, any other adapter by
            // getItemCount. With count 12 the condition needs exactly 12 items and a bound holder
            // at adapter position 11.
            int size = adapter instanceof EnhanceRecyclerAdapter
                    ? ((EnhanceRecyclerAdapter<?>) adapter).getDataList().size() : adapter.getItemCount();
            return size == count && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
        return list;
    }

    /**
     * Robolectric gives the list no size of its own, so it is forced to an exact 1080x1920 box and
     * laid out so that rows are actually created.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Leaves a pending scroll to the last row, which the next layout applies. An adapter with
        // no items gives position -1 here.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /**
     * Returns whatever MainScreen.openedVideo reports after the click, so the row at that position
     * must open a video screen.
     */
    private static Intent tapVideo(RecyclerView list, int position) throws Exception {
        MainScreen.row(list, position).performClick();
        return MainScreen.openedVideo();
    }

    @Test
    public void aKeywordFillsEveryTabAndEachResultOpensItsScreen() throws Exception {
        // The spaces around the keyword are deliberate; the assertion below shows they are trimmed
        // before the keyword reaches the detail screen.
        SearchResultActivity screen = search(" 壁纸 ");
        // Expected counts per pager child, in order 0 to 5: 12, 3, 2, 2, 2 and 12. Users sit at
        // index 3, topics at 4 and videos at 5.
        RecyclerView foregrounds = tab(screen, 0, 12);
        tab(screen, 1, 3);
        tab(screen, 2, 2);
        RecyclerView users = tab(screen, 3, 2);
        RecyclerView topics = tab(screen, 4, 2);
        RecyclerView videos = tab(screen, 5, 12);

        Intent detail = tapVideo(foregrounds, 1);
        assertEquals("壁纸", detail.getStringExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_KEYWORD));
        tapVideo(videos, 0);
        MainScreen.row(topics, 0).performClick();
        assertEquals("t1", MainScreen.opened(TopicListActivity.class).getStringExtra(TopicListActivity.EXTRA_TAG_ID));
        MainScreen.row(users, 1).performClick();
        // The profile is started for a result, so it is read from getNextStartedActivityForResult
        // rather than the plain started-activity queue.
        Intent profile = MainScreen.opens(PersonalCenterMainActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals(10002L, profile.getLongExtra("uid", 0));
    }

    /**
     * Tapping follow while signed out leads to sign-in; after it, row 0's follow button must
     * disappear before row 1 is tapped again and its line ends with a follower count of 3.
     */
    @Test
    public void followingAUserFromTheResultsAsksForSignInAndCountsTheFollower() throws Exception {
        RecyclerView users = tab(search("壁纸"), 3, 2);
        MainScreen.row(users, 1).findViewById(R.id.follow_button).performClick();
        BackendRule.signInWhenAsked("壁纸达人");
        BackendRule.await(() -> MainScreen.row(users, 0).findViewById(R.id.follow_button).getVisibility() == View.GONE);
        MainScreen.row(users, 1).findViewById(R.id.follow_button).performClick();
        BackendRule.await(() -> MainScreen.text(MainScreen.row(users, 1), R.id.user_id_and_followers).endsWith("粉丝：3"));
    }

    @Test
    public void theWeeklyPreviewShowsSixPlaysThemAndLeadsToTheRanking() throws Exception {
        SearchMainActivity main = MainScreen.show(SearchMainActivity.class, null);
        RecyclerView preview = main.findViewById(R.id.rv_weekly_hot);
        MainScreen.awaitRows(preview, 6);
        // The rank label is position plus one, so row 3 shows "4".
        assertEquals("4", MainScreen.text(MainScreen.row(preview, 3), R.id.tv_rank));
        // Row 0's video id is the first entry of EXTRA_IDS, 20012.
        assertEquals(20012L, tapVideo(preview, 0).getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS)[0]);
        main.findViewById(R.id.tv_weekly_hot_more).performClick();
        MainScreen.opened(SearchWeeklyHotActivity.class);
    }

    @Test
    public void aBlankKeywordIsRefusedAndAKeywordWithoutMatchesShowsEmptyTabs() throws Exception {
        // A keyword of only spaces must start no screen at all, which nextStarted returning null
        // confirms.
        submit("   ");
        assertNull(MainScreen.nextStarted());

        ViewGroup pager = search("没有这种东西").findViewById(R.id.vp_search_result);
        // Five empty-state messages are awaited one kind at a time, each searched for in the
        // visible text of the whole pager rather than of one page.
        for (String kind : new String[]{"壁纸", "用户", "话题", "模板", "视频"}) {
            BackendRule.await(() -> visibleText(pager).contains("没有找到相关的" + kind));
        }
    }

    /**
     * Collects text depth first with "|" after each TextView; a VISIBLE group holding TextViews
     * "a" and "b" gives "a|b|".
     */
    private static String visibleText(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, since its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Pages of 5 must add up to exactly 10 distinct rows before the adapter reports no more data,
     * and the last row's first video must be 20001.
     */
    @Test
    public void rankingPagesOnWithoutRepeatsShowsItsRulesAndPlaysAVideo() throws Exception {
        SearchWeeklyHotActivity screen = MainScreen.show(SearchWeeklyHotActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SearchWeeklyHotRankAdapter ranking = (SearchWeeklyHotRankAdapter) list.getAdapter();
        BackendRule.await(() -> !ranking.getDataList().isEmpty());
        // The smaller page size only takes effect for pages requested after the refresh that
        // follows.
        ranking.setPageSize(5);
        ranking.refresh(null);
        // Laying out on every check keeps scrolling the list to its last row while pages keep
        // arriving.
        BackendRule.await(() -> {
            layout(list);
            return ranking.isNoMoreData() && ranking.getDataList().size() == 10;
        });
        assertEquals("20001", ranking.getItem(9).videos.get(0).resId);

        // The rules dialog is found as Robolectric's latest dialog, and its OK button must dismiss
        // it.
        screen.findViewById(R.id.tv_rank_rule).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.btn_rank_rule_ok).performClick();
        assertFalse(rules.isShowing());

        // Tapping the second column of row 0 must open the detail with EXTRA_POSITION pointing at
        // id 20011 inside EXTRA_IDS.
        MainScreen.row(list, 0).findViewById(R.id.column_layout_2).performClick();
        Intent detail = MainScreen.openedVideo();
        long[] ids = detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS);
        assertEquals(20011L, ids[detail.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1)]);
    }

    /**
     * After the first page has loaded, the base URL is pointed at port 1 on localhost so later
     * page requests fail.
     */
    @Test
    public void aRankingPageThatCannotLoadShowsAsFailedNotAsTheEnd() throws Exception {
        RecyclerView list = MainScreen.show(SearchWeeklyHotActivity.class, null).findViewById(R.id.recycler_view);
        SearchWeeklyHotRankAdapter ranking = (SearchWeeklyHotRankAdapter) list.getAdapter();
        ranking.setPageSize(5);
        ranking.refresh(null);
        BackendRule.await(() -> !ranking.getDataList().isEmpty());
        // The base URL set through ApiPaths.setBaseUrl stays in effect for every request made
        // after this line in the test.
        ApiPaths.setBaseUrl("http://localhost:1/");
        BackendRule.await(() -> {
            boolean ended = ranking.isLoadFailed() || ranking.isNoMoreData();
            // loadMore is asked for again on each check until the adapter reports either a failure
            // or the end of data.
            if (!ended) {
                ranking.loadMore(null);
            }
            return ended;
        });
        // A failed page must leave the adapter marked failed; reaching no-more-data first makes
        // this assertion fail.
        assertTrue(ranking.isLoadFailed());
    }

    /**
     * The topic is chosen only by EXTRA_TAG_ID.
     */
    private static TopicListActivity open(String topicId) {
        return MainScreen.show(TopicListActivity.class,
                new Intent().putExtra(TopicListActivity.EXTRA_TAG_ID, topicId));
    }

    /**
     * Selects the page first, then reads the same fragment back from MainPageAdapter.getItem. The
     * cast expects every topic page to be a NewestFragment.
     */
    private static RecyclerView tab(TopicListActivity screen, int index) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpaper_home);
        pager.setCurrentItem(index);
        NewestFragment page = (NewestFragment) ((MainPageAdapter) pager.getAdapter()).getItem(index);
        // The page counts as ready once its view exists and its list holds at least 6 items.
        BackendRule.await(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 6);
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void topicPageShowsItsHeaderHottestAndNewestRefreshesSharesAndPlays() throws Exception {
        TopicListActivity screen = open("t1");
        MainScreen.awaitText(screen, R.id.topic_title, "樱花季");
        tab(screen, 0);
        RecyclerView newest = tab(screen, 1);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // After the pull, refreshing must stop and the newest list must still hold at least 6
        // items.
        MainScreen.pullDown(refresh);
        BackendRule.await(() -> !refresh.isRefreshing() && newest.getAdapter().getItemCount() >= 6);

        screen.findViewById(R.id.toolbar_share_rl).performClick();
        // The shared text must end with the topic id path, so the shared link carries "t1".
        assertTrue(MainScreen.sharedText().endsWith("share/1/t1"));

        MainScreen.row(newest, 1).performClick();
        Intent play = MainScreen.openedVideo();
        assertEquals(20009L, play.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS)[0]);
    }

    /**
     * Topic "t2" keeps its post button hidden. On "t1" it shows, and tapping it opens the recorder
     * with EXTRA_SOURCE 5. Signed in as another account, the same button shows but the tap only
     * produces the refusal toast.
     */
    @Test
    public void postButtonShowsWithinTheDatesOpensTheRecorderAndRefusesABannedUser() throws Exception {
        TopicListActivity ended = open("t2");
        MainScreen.awaitText(ended, R.id.topic_title, "星空");
        assertEquals(View.GONE, ended.findViewById(R.id.activity_topic_release).getVisibility());

        TopicListActivity screen = open("t1");
        View release = screen.findViewById(R.id.activity_topic_release);
        MainScreen.awaitVisible(release);
        release.performClick();
        // The recorder start is awaited on the application's shadow, because the click does not
        // open it at once.
        BackendRule.await(() -> shadowOf(MainScreen.app()).peekNextStartedActivity() != null);
        assertEquals(5, MainScreen.opened(StartRecordActivity.class).getIntExtra(StartRecordActivity.EXTRA_SOURCE, 0));

        BackendRule.signIn("小鱼壁纸");
        View banned = open("t1").findViewById(R.id.activity_topic_release);
        MainScreen.awaitVisible(banned);
        banned.performClick();
        MainScreen.awaitToast("你已被禁止发布话题视频");
    }
}
