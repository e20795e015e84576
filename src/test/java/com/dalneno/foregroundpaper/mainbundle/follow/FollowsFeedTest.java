/*
 * Tests the follows feed of the video tab: following users, upvoting, commenting, opening
 * profiles, previewing and sharing a followed work. openFollowing signs in and follows user 10005
 * through VideoDetailLoader before opening the feed, so row 1 holds that user's work; openFollows
 * only opens the feed. Row 0 holds the recommended-users strip. commentPanel opens the comment
 * dialog from a work's button and fills in its input.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu91.account.login.LoginActivity;
import com.baidu91.account.login.LoginManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.video.VideoTabScreens;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The follows feed of the video tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowsFeedTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static RecyclerView openFollows() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        // Page 0 of the video tab is the follows feed.
        home.selectPage(0);
        RecyclerView list = VideoTabScreens.page(home, 0).findViewById(R.id.recycler_view);
        // Waits until the feed has at least one row, because content comes from the backend.
        BackendRule.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Signs in following user 10005 and opens the feed with their work in row 1. */
    private static RecyclerView openFollowing(String name) throws Exception {
        BackendRule.signIn(name);
        // Following has to succeed before the feed is opened, or row 1 would not hold this user's
        // work.
        assertTrue(VideoDetailLoader.follow(MainScreen.app(), "10005"));
        return openFollows();
    }

    private static View work(RecyclerView list, int id) throws Exception {
        return MainScreen.row(list, 1).findViewById(id);
    }

    private static void awaitWorkText(RecyclerView list, int id, String text) throws Exception {
        BackendRule.await(() -> text.equals(MainScreen.text(MainScreen.row(list, 1), id)));
    }

    private static View superManFollow(RecyclerView list) throws Exception {
        // The first row nests a list of recommended users; the follow button of the first one is
        // returned.
        RecyclerView superMen = MainScreen.row(list, 0).findViewById(R.id.follows_super_man_list);
        return MainScreen.row(superMen, 0).findViewById(R.id.follows_super_man_follow);
    }

    @Test
    public void signedOutFollowSignsInThenFollowingARecommendedUserBringsTheirWorksWhoseNameOpensTheProfile() throws Exception {
        RecyclerView list = openFollows();
        // The first tap while signed out only asks for sign-in; the second tap, once signed in,
        // does the follow.
        superManFollow(list).performClick();
        BackendRule.signInWhenAsked("小鱼壁纸");
        superManFollow(list).performClick();
        // After following, the feed must grow to four rows, the followed user's works among them.
        MainScreen.awaitRows(list, 4);
        work(list, R.id.follows_user_name).performClick();
        // The name on row 1's work opens the profile of user 10001.
        assertEquals(10001L, MainScreen.opened(PersonalCenterMainActivity.class).getLongExtra("uid", 0));
    }

    @Test
    public void upvoteThenCancelChangesTheCountAndSignedOutAsksToSignIn() throws Exception {
        RecyclerView list = openFollowing("小鱼壁纸");
        work(list, R.id.follows_upvote).performClick();
        // One upvote raises the count from 48 to 49, and a second tap cancels it back to 48.
        awaitWorkText(list, R.id.follows_upvote_count, "49");
        work(list, R.id.follows_upvote).performClick();
        awaitWorkText(list, R.id.follows_upvote_count, "48");

        // Once signed out, upvoting opens the login screen instead of changing the count.
        LoginManager.getInstance().logout(MainScreen.app());
        work(list, R.id.follows_upvote).performClick();
        MainScreen.opened(LoginActivity.class);
    }

    private static Dialog commentPanel(RecyclerView list, int button, String text) throws Exception {
        work(list, button).performClick();
        // The panel is taken as the most recent dialog, so it must be read right after the tap
        // that opens it.
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.comment_panel_input)).setText(text);
        return panel;
    }

    @Test
    public void commentPanelRefusesAnEmptyCommentAndPostsOne() throws Exception {
        RecyclerView list = openFollowing("小鱼壁纸");
        Dialog panel = commentPanel(list, R.id.follows_comment, "");
        RecyclerView comments = panel.findViewById(R.id.comment_panel_list);
        // The panel first loads five existing comments.
        MainScreen.awaitRows(comments, 5);
        panel.findViewById(R.id.comment_panel_send).performClick();
        MainScreen.awaitToast("评论内容不能为空");

        EditText input = panel.findViewById(R.id.comment_panel_input);
        input.setText("好美的海");
        // Tries send again on each check while the input still holds text, and stops once the
        // success toast appears.
        BackendRule.await(() -> {
            if (input.length() > 0) {
                panel.findViewById(R.id.comment_panel_send).performClick();
            }
            return "评论成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // The new comment must appear at the top of the list, and the work's link then reports
        // five comments in all.
        BackendRule.await(() -> "好美的海".equals(MainScreen.text(MainScreen.row(comments, 0), R.id.tv_comment_content)));
        awaitWorkText(list, R.id.follows_comment_show_all, "查看全部5条评论");
    }

    @Test
    public void tappingACommentersNameOpensTheirProfile() throws Exception {
        Dialog panel = commentPanel(openFollowing("小鱼壁纸"), R.id.follows_comment, "");
        View name = MainScreen.row(panel.findViewById(R.id.comment_panel_list), 0).findViewById(R.id.tv_comment_nickname);
        // The name is tapped with a raw down/up touch pair at (1,1) rather than performClick.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(10001L, MainScreen.opened(PersonalCenterMainActivity.class).getLongExtra("uid", 0));
    }

    @Test
    public void aMutedUserIsToldAndNothingIsPosted() throws Exception {
        Dialog panel = commentPanel(openFollowing("阿杰"), R.id.follows_comment_show_all, "路过");
        // Tries send on each check until the muted-user toast appears.
        BackendRule.await(() -> {
            panel.findViewById(R.id.comment_panel_send).performClick();
            return "你已被禁言".equals(ShadowToast.getTextOfLatestToast());
        });
        // The title still reports four comments, so nothing was posted.
        assertEquals("4条评论", MainScreen.dialogText(R.id.comment_panel_title));
    }

    @Test
    public void previewPlaysTheWorkAndShareOpensTheChooserWithTheVideoLink() throws Exception {
        RecyclerView list = openFollowing("小鱼壁纸");
        work(list, R.id.follows_preview).performClick();
        MainScreen.openedVideo();
        work(list, R.id.follows_share).performClick();
        // Share opens a dialog; the share-more button hands the link to the system chooser, and
        // the shared text must end with the video link for 20005.
        MainScreen.tapInDialog(R.id.share_more);
        assertTrue(MainScreen.sharedText().endsWith("share/2/20005"));
    }
}
