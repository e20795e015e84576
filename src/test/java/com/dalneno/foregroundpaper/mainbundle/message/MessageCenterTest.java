package com.dalneno.foregroundpaper.mainbundle.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void badgesAndCommentMessagesThenEachListWithRecommendedUsers() throws Exception {
        BackendRule.signIn("壁纸达人");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView comments = (RecyclerView) center.findViewById(R.id.recycler_view);
        load(() -> comments.getAdapter().getItemCount() == 3);
        for (int id : new int[]{R.id.tv_praise_tip, R.id.tv_follower_tip, R.id.tv_at_me_tip, R.id.tv_notice_tip}) {
            assertEquals(View.VISIBLE, center.findViewById(id).getVisibility());
        }

        center.findViewById(R.id.follower_layout).performClick();
        assertEquals(View.GONE, center.findViewById(R.id.tv_follower_tip).getVisibility());
        Intent list = shadowOf(center).getNextStartedActivity();
        assertEquals(1, list.getIntExtra("tab", -1));
        MessageListActivity lists = Robolectric.buildActivity(MessageListActivity.class, list).setup().get();
        ViewPager pager = (ViewPager) lists.findViewById(R.id.message_list_pager);
        BackendRule.await(() -> lists.adapters.get(1).getDataList().size() == 1);
        BackendRule.await(() -> lists.superUserAdapter.getDataList().size() == 3);

        RecyclerView users = (RecyclerView) lists.findViewById(R.id.message_super_user_list);
        MainScreen.row(users, 1).findViewById(R.id.message_super_user_follow_layout).performClick();
        BackendRule.await(() -> lists.superUserAdapter.getItem(1).followState == 1);

        pager.setCurrentItem(0);
        BackendRule.await(() -> lists.adapters.get(0).getDataList().size() == 2);
    }

    @Test
    public void loggedOutAsksToLogInAndAUserWithoutMessagesSeesTheEmptyTip() throws Exception {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), "阿杰");
        View empty = center.findViewById(R.id.load_state_view);
        load(() -> empty.getVisibility() == View.VISIBLE && empty.findViewById(R.id.load_state_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, center.findViewById(R.id.tv_praise_tip).getVisibility());
    }

    private static void load(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        MainScreen.idle(600);
        BackendRule.await(condition);
    }
}
