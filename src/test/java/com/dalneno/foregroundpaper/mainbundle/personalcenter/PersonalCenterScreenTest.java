package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.baidu91.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.FPPersonalInformationActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadListItem;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTask;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.activity.bean.UserCard;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anotherUsersProfileFollowsAfterLoginAndPlaysAWork() throws Exception {
        PersonalCenterMainActivity screen = open(10002);
        BackendRule.await(() -> "小鱼壁纸".equals(MainScreen.text(screen, R.id.user_name)));
        BackendRule.await(() -> "86".equals(MainScreen.text(screen, R.id.tv_follower_count)));
        assertEquals("喜欢海和猫", MainScreen.text(screen, R.id.user_sign));
        assertEquals("12", MainScreen.text(screen, R.id.tv_follow_with_interest_count));

        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), "壁纸达人");
        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        BackendRule.await(() -> "87".equals(MainScreen.text(screen, R.id.tv_follower_count)));
        assertEquals("已关注", MainScreen.text(screen, R.id.personal_center_follower_list_subscribe_btn));

        RecyclerView works = grid(screen, 0);
        BackendRule.await(() -> adapter(works).getDataList().size() == 2);
        MainScreen.row(works, 0).findViewById(R.id.video_item_thumb).performClick();
        MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
    }

    @Test
    public void ownProfileListsLikesOpensEditAndRetriesAFailedUpload() throws Exception {
        BackendRule.signIn("壁纸达人");
        UploadTask task = new UploadTask();
        task.title = "我的新作品";
        task.filePath = new File(app.getCacheDir(), "clip.mp4").getPath();
        UploadTracker.getInstance(app).addTask(task);
        BackendRule.await(() -> UploadTracker.getInstance(app).getFailedTasks(1).size() == 1);

        PersonalCenterMainActivity screen = Robolectric.buildActivity(PersonalCenterMainActivity.class).setup().get();
        BackendRule.await(() -> "壁纸达人".equals(MainScreen.text(screen, R.id.user_name)));
        assertEquals(View.GONE, screen.findViewById(R.id.personal_center_more_btn).getVisibility());
        RecyclerView likes = grid(screen, 1);
        BackendRule.await(() -> adapter(likes).getDataList().size() == 2);
        assertEquals("20007", adapter(likes).getItem(0).resId);
        assertEquals(1, adapter(likes).getItem(1).upvoteState);

        RecyclerView works = grid(screen, 0);
        BackendRule.await(() -> adapter(works).getDataList().size() == 3);
        assertTrue(adapter(works).getItem(0) instanceof UploadListItem);
        View badge = MainScreen.row(works, 0).findViewById(R.id.video_item_upload_state);
        BackendRule.await(() -> "上传失败，点击重试".equals(MainScreen.text(badge, R.id.upload_state_tip)));
        new FileOutputStream(task.filePath).write(new byte[]{1, 2, 3});
        badge.performClick();
        BackendRule.await(() -> UploadTracker.getInstance(app).getServerFinishedTasks(1).size() == 1);
        adapter(works).refresh(null);
        BackendRule.await(() -> adapter(works).getDataList().size() == 3 && adapter(works).getItem(0).uploadCompleted);
        assertTrue(UploadTracker.getInstance(app).getServerFinishedTasks(1).isEmpty());

        BackendRule.await(() -> screen.findViewById(R.id.personal_center_video_publish).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.personal_center_video_publish).performClick();
        MainScreen.opened(StartRecordActivity.class);

        screen.findViewById(R.id.rl_edit_user_info).performClick();
        Intent edit = MainScreen.opened(FPPersonalInformationActivity.class);
        assertEquals("壁纸达人", edit.getStringExtra("nickName"));
        shadowOf(screen).receiveResult(edit, 1, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreSheetReportsTheUserAndTheCountsOpenTheFollowerList() throws Exception {
        BackendRule.signIn("壁纸达人");
        PersonalCenterMainActivity screen = open(10003);
        BackendRule.await(() -> "官方小助手".equals(MainScreen.text(screen, R.id.user_name)));
        BackendRule.await(() -> View.VISIBLE == screen.findViewById(R.id.tv_user_net_address).getVisibility());
        assertEquals("达人", MainScreen.text(screen, R.id.personal_center_user_identifier));

        screen.findViewById(R.id.personal_center_follower).performClick();
        Intent followers = MainScreen.opened(FollowerListActivity.class);
        assertEquals(10003L, followers.getLongExtra("uid", 0));

        screen.findViewById(R.id.personal_center_more_btn).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) sheet.getChildAt(0);
        assertEquals("关注", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent report = MainScreen.opened(ReportActivity.class);
        assertEquals(4, report.getIntExtra("report_type", 0));
        assertEquals(10003L, report.getLongExtra("resId", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownUserShowsTheLoadFailureAndCloses() throws Exception {
        PersonalCenterMainActivity screen = open(99999);
        BackendRule.await(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    private PersonalCenterMainActivity open(long uid) {
        return Robolectric.buildActivity(PersonalCenterMainActivity.class,
                new Intent(app, PersonalCenterMainActivity.class).putExtra("uid", uid)).setup().get();
    }

    private static RecyclerView grid(PersonalCenterMainActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.persoal_center_vp_view);
        return (RecyclerView) pager.getChildAt(tab).findViewById(R.id.recycler_view);
    }

    private static PersonalCenterVideoListGridViewAdapter adapter(RecyclerView grid) {
        return (PersonalCenterVideoListGridViewAdapter) grid.getAdapter();
    }

    @Test
    public void followingListUnfollowsFromItsButtonAndFollowersOpenProfiles() throws Exception {
        FollowerListActivity nobody = followers(10002, 0);
        BackendRule.await(() -> nobody.findViewById(R.id.load_state_nothing).getVisibility() == View.VISIBLE);

        BackendRule.signIn("壁纸达人");
        assertTrue(VideoDetailLoader.follow(app, "10002"));

        FollowerListActivity following = followers(10001, 1);
        RecyclerView rows = (RecyclerView) following.findViewById(R.id.recycler_view);
        BackendRule.await(() -> rows.getChildCount() > 0);
        assertEquals("小鱼壁纸", MainScreen.text(rows.getChildAt(0), R.id.follower_name));
        assertEquals("已关注", MainScreen.text(rows.getChildAt(0), R.id.follower_follow_btn));
        rows.getChildAt(0).findViewById(R.id.follower_follow_btn).performClick();
        BackendRule.await(() -> "关注".equals(MainScreen.text(rows.getChildAt(0), R.id.follower_follow_btn)));
        assertEquals(0, ((UserCard) VideoDetailLoader.getUserCard(app, 10002).data).followState);

        assertTrue(VideoDetailLoader.follow(app, "10002"));
        FollowerListActivity followers = followers(10002, 0);
        RecyclerView fans = (RecyclerView) followers.findViewById(R.id.recycler_view);
        BackendRule.await(() -> fans.getChildCount() > 0);
        assertEquals(View.GONE, fans.getChildAt(0).findViewById(R.id.follower_follow_btn).getVisibility());
        fans.getChildAt(0).performClick();
        assertEquals(10001L, MainScreen.nextStarted().getLongExtra("uid", 0));
    }

    private FollowerListActivity followers(long uid, int openType) {
        return Robolectric.buildActivity(FollowerListActivity.class, new Intent(app, FollowerListActivity.class)
                .putExtra("uid", uid).putExtra("open_type", openType)).setup().get();
    }

    @Test
    public void presetReasonIsSentAtOnceAndATypedOneMustNotBeEmpty() throws Exception {
        BackendRule.signIn("小鱼壁纸");

        ReportActivity video = report(20001, ReportActivity.TYPE_REPORT_VEDIO);
        video.findViewById(R.id.report_reason1).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.report_submit_success).getVisibility());
        BackendRule.await(() -> server.backend.reportReasons("video", "20001").equals(Collections.singletonList("色情低俗")));

        ReportActivity comment = report(7, ReportActivity.TYPE_REPORT_COMMENT);
        comment.findViewById(R.id.report_reason_other).performClick();
        assertEquals(View.VISIBLE, comment.findViewById(R.id.report_reason_other_layout).getVisibility());
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        BackendRule.await(() -> "请输入举报理由".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, comment.findViewById(R.id.report_submit_success).getVisibility());
        ((EditText) comment.findViewById(R.id.report_reason_other_edittext)).setText("刷屏");
        comment.findViewById(R.id.report_reason_other_submit_btn).performClick();
        BackendRule.await(() -> server.backend.reportReasons("comment", "7").equals(Arrays.asList("刷屏")));
        assertTrue(server.backend.reportReasons("user", "7").isEmpty());
    }

    private ReportActivity report(long resId, int type) {
        return Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)
                .putExtra("resId", resId).putExtra("report_type", type)).setup().get();
    }

    @Test
    public void editsNicknameSignatureAndAvatarThenLogsOut() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        PersonalCenterMainActivity profile = Robolectric.buildActivity(PersonalCenterMainActivity.class).setup().get();
        BackendRule.await(() -> "小鱼壁纸".equals(MainScreen.text(profile, R.id.user_name)));
        profile.findViewById(R.id.rl_edit_user_info).performClick();
        FPPersonalInformationActivity screen = MainScreen.next(FPPersonalInformationActivity.class);
        assertEquals("10002", MainScreen.text(screen, R.id.tv_account_id));

        screen.findViewById(R.id.tv_user_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text_content)).setText(" 海边小鱼 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.await(() -> "海边小鱼".equals(MainScreen.text(screen, R.id.tv_user_name)));
        assertEquals("海边小鱼", LoginManager.getInstance().getUserProfile(app, 10002).nickName);

        EditText sign = (EditText) screen.findViewById(R.id.personal_info_sign_edittext);
        sign.setText("");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        BackendRule.await(() -> "签名不能为空!".equals(ShadowToast.getTextOfLatestToast()));
        sign.setText("一起看海");
        screen.findViewById(R.id.personal_info_sign_savebtn).performClick();
        BackendRule.await(() -> "签名保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一起看海", LoginManager.getInstance().getUserProfile(app, 10002).sign);

        File picture = MainScreen.copyOf("video_thumb_1.png", "face.png");
        screen.findViewById(R.id.iv_icon).performClick();
        ImagePicker picker = MainScreen.next(ImagePicker.class);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        BackendRule.await(() -> !LoginManager.getInstance().getUserProfile(app, 10002).avatarUrl.isEmpty());

        screen.findViewById(R.id.btn_user_logout).performClick();
        BackendRule.await(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultCode());
        assertFalse(LoginHelper.isLoggedIn());
        assertTrue(picker.isFinishing());
    }
}
