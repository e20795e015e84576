package com.dalneno.foregroundpaper.mainbundle.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A topic's page against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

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
