/*
 * Robolectric tests of PersonalCenterMainActivity for other users and for the signed-in user, plus
 * its follower lists, reports, profile editing and the wallpaper window, all against the local
 * backend of BackendRule. The open helper shows a profile and waits for its user name; grid waits
 * until a pager tab's work list reaches an exact size; followers and report open
 * FollowerListActivity and ReportActivity with the extras those screens read. Some tests seed
 * state through UploadTracker or VideoDetailLoader before opening a screen, so the screen reads
 * data that is already on the backend. The backend's recorded report reasons and uploads are read
 * back through server.backend.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu91.account.login.LoginManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.FPPersonalInformationActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTask;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.wallpaperwindow.WallpaperWindowMainActivity;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;

/** A user's profile, its follower lists, reports and editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Taken once per test instance and shared by the upload tracker, the loaders and the profile
     * lookups.
     */
    private final Application app = MainScreen.app();

    /**
     * A uid of 0 sends no intent at all, which the tests use to open the signed-in user's own
     * profile; the wait on user_name ensures the profile data has loaded.
     */
    private PersonalCenterMainActivity open(long uid, String name) throws Exception {
        PersonalCenterMainActivity screen = MainScreen.show(PersonalCenterMainActivity.class, uid == 0 ? null
                : new Intent().putExtra("uid", uid));
        MainScreen.awaitText(screen, R.id.user_name, name);
        return screen;
    }

    /**
     * Takes the pager's child view at index tab and waits until its adapter holds exactly size
     * items, so an unexpected count keeps the poll waiting.
     */
    private static RecyclerView grid(PersonalCenterMainActivity screen, int tab, int size) throws Exception {
        ViewPager pager = screen.findViewById(R.id.persoal_center_vp_view);
        RecyclerView grid = pager.getChildAt(tab).findViewById(R.id.recycler_view);
        BackendRule.await(() -> adapter(grid).getDataList().size() == size);
        return grid;
    }

    private static PersonalCenterVideoListGridViewAdapter adapter(RecyclerView grid) {
        return (PersonalCenterVideoListGridViewAdapter) grid.getAdapter();
    }

    @Test
    public void anotherUsersProfileFollowsAfterLoginAndPlaysAWork() throws Exception {
        PersonalCenterMainActivity screen = open(10002, "小鱼壁纸");
        MainScreen.awaitText(screen, R.id.tv_follower_count, "2");
        // The first click while signed out only leads to sign-in; the second click performs the
        // follow, raising the count from 2 to 3.
        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        BackendRule.signInWhenAsked("壁纸达人");
        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        MainScreen.awaitText(screen, R.id.tv_follower_count, "3");

        MainScreen.row(grid(screen, 0, 2), 0).findViewById(R.id.video_item_thumb).performClick();
        MainScreen.openedVideo();
    }

    @Test
    public void ownProfileListsLikesOpensEditAndRetriesAFailedUpload() throws Exception {
        BackendRule.signIn("壁纸达人");
        // The task's file is never written before it is added, so its upload fails and the task
        // shows up in getFailedTasks(1).
        UploadTracker uploads = UploadTracker.getInstance(app);
        UploadTask task = new UploadTask();
        task.title = "我的新作品";
        task.filePath = new File(app.getCacheDir(), "clip.mp4").getPath();
        uploads.addTask(task);
        BackendRule.await(() -> uploads.getFailedTasks(1).size() == 1);

        PersonalCenterMainActivity screen = open(0, "壁纸达人");
        // Tab 1 holds two liked works, 20007 first; tab 0 holds three rows, the failed upload
        // first.
        assertEquals("20007", adapter(grid(screen, 1, 2)).getItem(0).resId);
        RecyclerView works = grid(screen, 0, 3);
        View badge = MainScreen.row(works, 0).findViewById(R.id.video_item_upload_state);
        MainScreen.awaitText(badge, R.id.upload_state_tip, "上传失败，点击重试");
        // Three bytes are written so the file exists before the retry click, which lets the
        // retried upload finish on the server.
        new FileOutputStream(task.filePath).write(new byte[]{1, 2, 3});
        badge.performClick();
        BackendRule.await(() -> uploads.getServerFinishedTasks(1).size() == 1);

        MainScreen.awaitVisible(screen.findViewById(R.id.personal_center_video_publish));
        screen.findViewById(R.id.personal_center_video_publish).performClick();
        MainScreen.opened(StartRecordActivity.class);
        screen.findViewById(R.id.rl_edit_user_info).performClick();
        // Returning result code 1 from the edit screen must finish the profile screen.
        shadowOf(screen).receiveResult(MainScreen.opened(FPPersonalInformationActivity.class), 1, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBadgeReboundSoonAfterAnUploadsSuccessKeepsItsNewState() {
        UploadStateView badge = new UploadStateView(app);
        // Switching to state 4 right after state 5 must keep the badge visible after 3000 ms have
        // passed.
        badge.setState(5);
        badge.setState(4);
        MainScreen.idle(3000);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void moreSheetReportsTheUserAndTheCountsOpenTheFollowerList() throws Exception {
        BackendRule.signIn("壁纸达人");
        PersonalCenterMainActivity screen = open(10003, "官方小助手");
        MainScreen.awaitVisible(screen.findViewById(R.id.tv_user_net_address));
        // The user's net address opens in the app's web view.
        screen.findViewById(R.id.tv_user_net_address).performClick();
        MainScreen.opened(CommonWebViewActivity.class);
        screen.findViewById(R.id.personal_center_follower).performClick();
        assertEquals(10003L, MainScreen.opened(FollowerListActivity.class).getLongExtra("uid", 0));

        screen.findViewById(R.id.personal_center_more_btn).performClick();
        // The more sheet is the latest dialog; the second child of its first content child is the
        // report entry, which opens ReportActivity with report_type 4.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(4, MainScreen.opened(ReportActivity.class).getIntExtra("report_type", 0));
    }

    @Test
    public void unknownUserShowsTheLoadFailureAndCloses() throws Exception {
        // uid 99999 has no profile on the backend, so the screen shows the load failure toast and
        // finishes.
        PersonalCenterMainActivity screen = MainScreen.show(PersonalCenterMainActivity.class, new Intent().putExtra("uid", 99999L));
        MainScreen.awaitToast("数据加载失败!");
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens a user's follower list with the given open_type (1 for who the user follows and 0 for
     * their followers in these tests) and waits for at least one row.
     */
    private RecyclerView followers(long uid, int openType) throws Exception {
        RecyclerView rows = MainScreen.show(FollowerListActivity.class, new Intent()
                .putExtra("uid", uid).putExtra("open_type", openType)).findViewById(R.id.recycler_view);
        BackendRule.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void followingListUnfollowsFromItsButtonAndFollowersOpenProfiles() throws Exception {
        BackendRule.signIn("壁纸达人");
        // Following 10002 first gives 10001's following list a row; its button then unfollows and
        // the label goes back to "关注".
        assertTrue(VideoDetailLoader.follow(app, "10002"));
        RecyclerView following = followers(10001, 1);
        following.getChildAt(0).findViewById(R.id.follower_follow_btn).performClick();
        BackendRule.await(() -> "关注".equals(MainScreen.text(following.getChildAt(0), R.id.follower_follow_btn)));

        // Following again puts 10001 into 10002's followers, and clicking that row opens profile
        // uid 10001.
        assertTrue(VideoDetailLoader.follow(app, "10002"));
        followers(10002, 0).getChildAt(0).performClick();
        assertEquals(10001L, MainScreen.nextStarted().getLongExtra("uid", 0));
    }

    private ReportActivity report(long resId, int type) {
        return MainScreen.show(ReportActivity.class, new Intent()
                .putExtra("resId", resId).putExtra("report_type", type));
    }

    @Test
    public void presetReasonIsSentAtOnceAndATypedOneMustNotBeEmpty() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        // A preset reason is sent on its click, so the backend records exactly that reason for
        // video 20001.
        report(20001, ReportActivity.TYPE_REPORT_VIDEO).findViewById(R.id.report_reason1).performClick();
        BackendRule.await(() -> server.backend.reportReasons("video", "20001").equals(Collections.singletonList("色情低俗")));

        ReportActivity comment = report(7, ReportActivity.TYPE_REPORT_COMMENT);
        comment.findViewById(R.id.report_reason_other).performClick();
        // Submitting an empty typed reason only shows the toast; the later submit with text is the
        // single reason the backend records.
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        MainScreen.awaitToast("请输入举报理由");
        ((EditText) comment.findViewById(R.id.report_reason_other_edittext)).setText("刷屏");
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        BackendRule.await(() -> server.backend.reportReasons("comment", "7").equals(Collections.singletonList("刷屏")));
    }

    @Test
    public void editsNicknameSignatureAndAvatarThenLogsOut() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        open(0, "小鱼壁纸").findViewById(R.id.rl_edit_user_info).performClick();
        FPPersonalInformationActivity screen = MainScreen.next(FPPersonalInformationActivity.class);
        screen.findViewById(R.id.tv_user_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text_content)).setText(" 海边小鱼 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.await(() -> "海边小鱼".equals(LoginManager.getInstance().getUserProfile(app, 10002).nickName));
        // Waits for the name dialog to close before the signature steps use the screen.
        BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        EditText sign = screen.findViewById(R.id.personal_info_sign_edittext);
        // An empty signature is refused with a toast and the later non-empty one is saved to the
        // profile.
        sign.setText("");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        MainScreen.awaitToast("签名不能为空!");
        sign.setText("一起看海");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        BackendRule.await(() -> "一起看海".equals(LoginManager.getInstance().getUserProfile(app, 10002).sign));

        screen.findViewById(R.id.iv_icon).performClick();
        // The picked image becomes the avatar; its URL must point at the backend, and opening it
        // checks the image is actually served.
        MainScreen.pickInPicker("video_thumb_1.png", "face.png");
        BackendRule.await(() -> LoginManager.getInstance().getUserProfile(app, 10002).avatarUrl.startsWith(server.backend.getBaseUrl()));
        new URL(LoginManager.getInstance().getUserProfile(app, 10002).avatarUrl).openStream().close();

        // Logging out finishes the screen and leaves no signed-in user.
        screen.findViewById(R.id.btn_user_logout).performClick();
        BackendRule.await(screen::isFinishing);
        assertFalse(LoginHelper.isLoggedIn());
    }

    @Test
    public void wallpaperWindowOpensTheUsersSeries() throws Exception {
        // The wallpaper window entry shows for uid 10003 and opens its series, the first named
        // "官方精选".
        View window = open(10003, "官方小助手").findViewById(R.id.personal_center_wallpaper_window_layout);
        MainScreen.awaitVisible(window);
        window.performClick();
        RecyclerView series = MainScreen.next(WallpaperWindowMainActivity.class).findViewById(R.id.recycler_view);
        assertEquals("官方精选", MainScreen.text(MainScreen.row(series, 0), R.id.wallpaper_window_name));
    }
}
