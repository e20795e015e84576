/*
 * Robolectric tests of the message center and the message lists it opens, run against the local
 * backend of BackendRule. The first test signs in before opening and walks from the center's
 * comment list into MessageListActivity, whose adapters and recommended-user list fill
 * asynchronously and are polled until their sizes match. The second opens signed out, signs in
 * only when asked, and expects the empty state.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message center and its lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void badgesAndCommentMessagesThenEachListWithRecommendedUsers() throws Exception {
        BackendRule.signIn("壁纸达人");
        MessageCenterActivity center = MainScreen.show(MessageCenterActivity.class, null);
        RecyclerView comments = center.findViewById(R.id.recycler_view);
        // Both tests let 600 ms pass after opening the center before polling its views.
        MainScreen.idle(600);
        MainScreen.awaitRows(comments, 3);
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_follower_tip).getVisibility());

        // Opening the follower entry must clear its tip at once and start MessageListActivity.
        center.findViewById(R.id.follower_layout).performClick();
        assertEquals(View.GONE, center.findViewById(R.id.tv_follower_tip).getVisibility());
        MessageListActivity lists = MainScreen.next(MessageListActivity.class);
        // The list at adapter index 1 is checked first and holds one entry; the recommended-user
        // list holds three.
        BackendRule.await(() -> lists.adapters.get(1).getDataList().size() == 1);
        BackendRule.await(() -> lists.superUserAdapter.getDataList().size() == 3);
        // Following the second recommended user (row 1) must set that item's followState to 1.
        MainScreen.row(lists.findViewById(R.id.message_super_user_list), 1).findViewById(R.id.message_super_user_follow_layout).performClick();
        BackendRule.await(() -> lists.superUserAdapter.getItem(1).followState == 1);

        ((ViewPager) lists.findViewById(R.id.message_list_pager)).setCurrentItem(0);
        BackendRule.await(() -> lists.adapters.get(0).getDataList().size() == 2);
    }

    @Test
    public void loggedOutAsksToLogInAndAUserWithoutMessagesSeesTheEmptyTip() throws Exception {
        MessageCenterActivity center = MainScreen.show(MessageCenterActivity.class, null);
        // The center was opened signed out, so this answers its login request with the given user.
        BackendRule.signInWhenAsked("阿杰");
        View empty = center.findViewById(R.id.load_state_view);
        MainScreen.idle(600);
        BackendRule.await(() -> empty.getVisibility() == View.VISIBLE && empty.findViewById(R.id.load_state_nothing).getVisibility() == View.VISIBLE);
        RecyclerView list = center.findViewById(R.id.recycler_view);
        // With no messages the list's footer stays hidden along with the rows.
        assertEquals(View.GONE, ((LuRecyclerViewAdapter) list.getAdapter()).getFooterView().getVisibility());
    }
}
