package com.dalneno.foregroundpaper.mainbundle.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.search.searchresult.SearchResultActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.topic.NewestFragment;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicNewestAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen, its results and the weekly ranking, and a topic's page, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private SearchResultActivity search(String keyword) {
        SearchMainActivity main = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_search_keyword)).setText(keyword);
        main.findViewById(R.id.tv_search_submit).performClick();
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(keyword.trim(), results.getStringExtra(SearchResultActivity.EXTRA_KEYWORD));
        return Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
    }

    private static RecyclerView tab(SearchResultActivity screen, int index, int count) throws Exception {
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vp_search_result);
        RecyclerView list = (RecyclerView) pager.getChildAt(index).findViewById(R.id.recycler_view);
        BackendRule.await(() -> {
            layout(list);
            list.scrollToPosition(0);
            layout(list);
            return count(list) == count && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
        return list;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() instanceof EnhanceRecyclerAdapter
                ? ((EnhanceRecyclerAdapter<?>) list.getAdapter()).getDataList().size() : list.getAdapter().getItemCount();
    }

    private static Intent tap(RecyclerView list, int position) throws Exception {
        MainScreen.row(list, position).performClick();
        return MainScreen.nextStarted();
    }

    @Test
    public void aKeywordFillsEveryTabAndEachResultOpensItsScreen() throws Exception {
        SearchResultActivity screen = search(" 壁纸 ");
        RecyclerView foregrounds = tab(screen, 0, 12);
        tab(screen, 1, 3);
        tab(screen, 2, 2);
        RecyclerView users = tab(screen, 3, 2);
        RecyclerView topics = tab(screen, 4, 2);
        RecyclerView videos = tab(screen, 5, 12);

        Intent detail = MainScreen.opens(AppVideoDetailVerticalActivityForForeground.class, tap(foregrounds, 1));
        assertEquals(12, detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
        assertEquals("壁纸", detail.getStringExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_KEYWORD));
        MainScreen.opens(AppVideoDetailVerticalActivityForForeground.class, tap(videos, 0));
        Intent topic = MainScreen.opens(TopicListActivity.class, tap(topics, 0));
        assertEquals("t1", topic.getStringExtra(TopicListActivity.EXTRA_TAG_ID));
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = MainScreen.opens(PersonalCenterMainActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals(10002L, profile.getLongExtra("uid", 0));
    }

    @Test
    public void followingAUserFromTheResultsAsksForSignInAndCountsTheFollower() throws Exception {
        SearchResultActivity screen = search("壁纸");
        RecyclerView users = tab(screen, 3, 2);
        users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_button).performClick();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), "壁纸达人");
        BackendRule.await(() -> MainScreen.row(users, 0).findViewById(R.id.follow_button).getVisibility() == View.GONE);
        View row = MainScreen.row(users, 1);
        row.findViewById(R.id.follow_button).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.alread_follow_button).getVisibility());
        BackendRule.await(() -> MainScreen.text(MainScreen.row(users, 1), R.id.user_id_and_followers).endsWith("粉丝：87"));
    }

    @Test
    public void theWeeklyPreviewShowsSixPlaysThemAndLeadsToTheRanking() throws Exception {
        SearchMainActivity main = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        RecyclerView preview = (RecyclerView) main.findViewById(R.id.rv_weekly_hot);
        BackendRule.await(() -> preview.getAdapter().getItemCount() == 6);
        View fourth = MainScreen.row(preview, 3);
        assertEquals("4", MainScreen.text(fourth, R.id.tv_rank));
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.tv_rank).getVisibility());
        assertEquals(View.GONE, MainScreen.row(preview, 0).findViewById(R.id.tv_rank).getVisibility());
        Intent play = tap(preview, 0);
        assertEquals(20012L, play.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS)[0]);
        main.findViewById(R.id.tv_weekly_hot_more).performClick();
        MainScreen.opened(SearchWeeklyHotActivity.class);
    }

    @Test
    public void aBlankKeywordIsRefusedAndAKeywordWithoutMatchesShowsEmptyTabs() throws Exception {
        SearchMainActivity main = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_search_keyword)).setText("   ");
        main.findViewById(R.id.tv_search_submit).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

        SearchResultActivity screen = search("没有这种东西");
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vp_search_result);
        for (String kind : new String[]{"壁纸", "用户", "话题", "模板", "视频"}) {
            BackendRule.await(() -> visibleText(pager).contains("没有找到相关的" + kind));
        }
    }

    private static String visibleText(View view) {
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

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void rankingPagesOnWithoutRepeatsShowsItsRulesAndPlaysAVideo() throws Exception {
        SearchWeeklyHotActivity screen = Robolectric.buildActivity(SearchWeeklyHotActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        SearchWeeklyHotRankAdapter ranking = (SearchWeeklyHotRankAdapter) list.getAdapter();
        BackendRule.await(() -> !ranking.getDataList().isEmpty());
        ranking.setPageSize(5);
        ranking.refresh(null);
        BackendRule.await(() -> {
            layout(list);
            return ranking.isNoMoreData() && ranking.getDataList().size() == 10;
        });
        assertEquals(3, ranking.getItem(0).videos.size());
        assertEquals("20012", ranking.getItem(0).videos.get(0).resId);
        assertEquals("20001", ranking.getItem(9).videos.get(0).resId);
        assertTrue(MainScreen.text(screen, R.id.tv_update_time).matches("更新于 \\d\\d月\\d\\d日"));
        View top = MainScreen.row(list, 0);
        assertEquals("秋叶纷飞，动态前景壁纸", MainScreen.text(top, R.id.tv_desc_1));
        assertEquals("4", MainScreen.text(MainScreen.row(list, 1), R.id.tv_rank_number));

        screen.findViewById(R.id.tv_rank_rule).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.btn_rank_rule_ok).performClick();
        assertFalse(rules.isShowing());

        top.findViewById(R.id.column_layout_2).performClick();
        Intent detail = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        long[] ids = detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS);
        assertEquals(12, ids.length);
        assertEquals(20011L, ids[detail.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1)]);
        assertArrayEquals(new long[]{20012, 20011, 20010}, new long[]{ids[0], ids[1], ids[2]});
    }

    private TopicListActivity open(String topicId) {
        Intent intent = new Intent(app, TopicListActivity.class).putExtra(TopicListActivity.EXTRA_TAG_ID, topicId);
        return Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
    }

    private static NewestFragment tab(TopicListActivity screen, int index) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpaper_home);
        NewestFragment page = (NewestFragment) ((MainPageAdapter) pager.getAdapter()).getItem(index);
        BackendRule.await(() -> page.getView() != null && list(page).getAdapter().getItemCount() >= 6);
        return page;
    }

    private static RecyclerView list(NewestFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static String firstId(NewestFragment page) {
        return ((TopicNewestAdapter) list(page).getAdapter()).getItem(0).resId;
    }

    @Test
    public void topicPageShowsItsHeaderHottestAndNewestRefreshesSharesAndPlays() throws Exception {
        TopicListActivity screen = open("t1");
        BackendRule.await(() -> "樱花季".equals(MainScreen.text(screen, R.id.topic_title)));
        assertEquals("4人参与", MainScreen.text(screen, R.id.res_user_num));
        assertEquals("1w次播放", MainScreen.text(screen, R.id.play_num));
        assertTrue(MainScreen.text(screen, R.id.topic_des).startsWith("春天到了"));

        NewestFragment hottest = tab(screen, 0);
        assertEquals("20011", firstId(hottest));
        ((ViewPager) screen.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        NewestFragment newest = tab(screen, 1);
        assertEquals("20009", firstId(newest));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        MainScreen.pullDown(refresh);
        BackendRule.await(() -> !refresh.isRefreshing() && list(newest).getAdapter().getItemCount() >= 6);

        screen.findViewById(R.id.toolbar_share_rl).performClick();
        Intent share = MainScreen.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/1/t1"));

        MainScreen.row(list(newest), 1).performClick();
        Intent play = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        long[] ids = play.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS);
        assertEquals(6, ids.length);
        assertEquals(20009L, ids[0]);
    }

    @Test
    public void postButtonShowsWithinTheDatesOpensTheRecorderAndRefusesABannedUser() throws Exception {
        TopicListActivity ended = open("t2");
        BackendRule.await(() -> "星空".equals(MainScreen.text(ended, R.id.topic_title)));
        assertEquals(View.GONE, ended.findViewById(R.id.activity_topic_release).getVisibility());

        TopicListActivity screen = open("t1");
        BackendRule.await(() -> screen.findViewById(R.id.activity_topic_release).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.activity_topic_release).performClick();
        BackendRule.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && StartRecordActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra(StartRecordActivity.EXTRA_SOURCE, 0));
        assertEquals("t1", UserPreferences.getInstance().getTopicListId());
        assertEquals("樱花季", UserPreferences.getInstance().getTopicListKey());

        BackendRule.signIn("小鱼壁纸");
        TopicListActivity banned = open("t1");
        BackendRule.await(() -> banned.findViewById(R.id.activity_topic_release).getVisibility() == View.VISIBLE);
        banned.findViewById(R.id.activity_topic_release).performClick();
        BackendRule.await(() -> "你已被禁止发布话题视频".equals(ShadowToast.getTextOfLatestToast()));
    }
}
