/*
 * Drives the foreground video detail screen, opened with a list of video ids, against a local
 * backend. Each test opens the screen and waits for a page by its title. It then taps buttons and
 * checks playback, toasts, dialogs, started screens and files. The controller of the last screen
 * opened is kept so tearDown can pause, stop and destroy it. tearDown also resets the preference,
 * static flag and player singleton that tests change, because those outlive a single test.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.view.ForegroundVideoDetailView;
import com.dalneno.videopaper.activity.view.VideoDetailViewForForeground;
import com.dalneno.videopaper.activity.view.VideoPlayerView;

import felinkad.app.AppConfig;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The foreground video detail screen as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = MainScreen.app();
    private ActivityController<AppVideoDetailVerticalActivityForForeground> controller;

    @Before
    public void setUp() {
        for (int i = 1; i <= 4; i++) {
            // Registers the backend URLs of video_1 to video_4 with Robolectric's media player
            // shadow, each 15000 ms long with no preparation delay, so players given those URLs
            // can prepare and play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.backend.getBaseUrl() + "files/video_" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        // Tests start on Wi-Fi with storage granted; the mobile-data, offline and
        // denied-permission tests change this afterwards.
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PreferenceStore.getInstance().putBoolean("autoSaveToLocal", true);
        // flowConfirmed is static, so a value left by one test would carry over into the next test
        // run in the same process.
        VideoDetailViewForForeground.flowConfirmed = false;
        VideoPlayerManager.getInstance().release();
    }

    private AppVideoDetailVerticalActivityForForeground open(long... ids) {
        // setup() takes the screen through to resumed and visible. The ids go in as a long array
        // extra, and each id becomes one pager page.
        controller = Robolectric.buildActivity(AppVideoDetailVerticalActivityForForeground.class,
                new Intent()
                        .putExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS, ids)).setup();
        return controller.get();
    }

    private static ForegroundVideoDetailView page(AppVideoDetailVerticalActivityForForeground screen, String title) throws Exception {
        // Pages fill in asynchronously, so this waits until a current page exists and its title
        // view shows the expected text.
        BackendRule.await(() -> screen.getCurrentPage() != null
                && title.equals(MainScreen.text(screen.getCurrentPage(), R.id.tv_title)));
        return screen.getCurrentPage();
    }

    private static VideoPlayerView player(ForegroundVideoDetailView page) {
        // The player is expected to be the first child of the page's player container; the cast
        // fails if anything else comes first.
        return (VideoPlayerView) ((ViewGroup) page.findViewById(R.id.layout_video_player_container)).getChildAt(0);
    }

    /** Taps "set as foreground" on the only page of the given video. */
    private ForegroundVideoDetailView setForeground(long id, String title) throws Exception {
        ForegroundVideoDetailView page = page(open(id), title);
        page.findViewById(R.id.video_detail_authorize_foreground_rl).performClick();
        return page;
    }

    private static boolean dialogShowing() {
        // Only the latest dialog is checked, so false means there is none or the last one was
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private Intent nextStarted() {
        // Prefers a screen started for a result and falls back to a plain start. Robolectric's
        // getNext calls remove what they return, so repeated calls step through the started
        // screens.
        ShadowActivity.IntentForResult forResult = shadowOf(controller.get()).getNextStartedActivityForResult();
        return forResult != null ? forResult.intent : shadowOf(controller.get()).getNextStartedActivity();
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        Intent[] started = new Intent[1];
        BackendRule.await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    private void awaitToast(int text) throws Exception {
        BackendRule.await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void opensSeveralVideosPlaysTheFirstAndSwipesBetweenThem() throws Exception {
        // With two ids there are two pages. Only the current page plays, and moving to page 1
        // stops the first player.
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20002);
        ForegroundVideoDetailView first = page(screen, "樱花飘落");
        BackendRule.await(() -> player(first).isPlaying());
        screen.getPager().setCurrentItem(1);
        ForegroundVideoDetailView second = page(screen, "星空银河");
        BackendRule.await(() -> player(second).isPlaying());
        assertFalse(player(first).isPlaying());
    }

    @Test
    public void onMobileDataPlayingWaitsForTheUsersConsent() throws Exception {
        // On mobile data nothing plays by itself. Tapping the player raises a confirmation dialog,
        // and its positive button starts playback.
        MainScreen.network(ConnectivityManager.TYPE_MOBILE);
        ForegroundVideoDetailView page = page(open(20003), "海浪拍岸");
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        player(page).performClick();
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        BackendRule.await(() -> player(page).isPlaying());
    }

    @Test
    public void previewHidesTheScreenAndItsApplyAsksForStorage() throws Exception {
        // With storage denied, Apply in the preview asks for the permission and shows the storage
        // toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppVideoDetailVerticalActivityForForeground screen = open(20001);
        ForegroundVideoDetailView page = page(screen, "樱花飘落");
        page.findViewById(R.id.video_detail_authorize_preview_rl).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_detail_preview).getVisibility());
        page.findViewById(R.id.btn_preview_apply).performClick();
        awaitToast(R.string.video_detail_need_storage_permission);

        // Feeding the denial back through the screen's permission callback makes the next
        // foreground tap open the app's system details settings.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        page.findViewById(R.id.video_detail_authorize_foreground_rl).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void setAsForegroundDownloadsSavesToTheAlbumAndOpensTheSetting() throws Exception {
        File album = new File(AppConfig.ALBUM_PATH + "20001.mp4");
        // Deleted first, so exists() can only pass because of this run's save.
        album.delete();
        setForeground(20001, "樱花飘落");
        // The album copy is awaited after the settings screen starts. The path handed to that
        // screen is the copy in the video folder, not the album one.
        Intent setting = MainScreen.opens(FPForegroundConfigActivity.class, awaitStarted());
        BackendRule.await(album::exists);
        assertEquals(AppConfig.getVideoDir() + "20001.mp4", setting.getStringExtra("WallpaperPath"));
    }

    @Test
    public void withoutAutoSaveTheProgressClosesWhenTheDownloadEnds() throws Exception {
        // Turned off here; tearDown restores it to true.
        PreferenceStore.getInstance().putBoolean("autoSaveToLocal", false);
        setForeground(20004, "霓虹城市");
        // With auto-save off, once the settings screen has started the progress dialog is gone and
        // no album copy exists.
        awaitStarted();
        assertFalse(dialogShowing());
        assertFalse(new File(AppConfig.ALBUM_PATH + "20004.mp4").exists());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        ForegroundVideoDetailView page = page(open(20006), "极光之舞");
        // Stopping the backend before the tap makes the download fail. The screen then shows the
        // failure toast and leaves no dialog open.
        server.backend.stop();
        page.findViewById(R.id.video_detail_authorize_foreground_rl).performClick();
        awaitToast(R.string.save_download_failed);
        assertFalse(dialogShowing());
    }

    @Test
    public void aPaidVideoAsksToSignInThenToBuyAndStaysUnpaid() throws Exception {
        // The user is not a VIP, so the paid video asks for sign-in and then shows a purchase
        // dialog whose button carries the price, 10.0.
        UserPreferences.getInstance().setVip(false);
        setForeground(20005, "雨夜窗台");
        BackendRule.signInWhenAsked("阿杰");
        BackendRule.await(() -> "立即购买 ￥10.0".equals(MainScreen.dialogText(R.id.btn_tip_positive)));
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        // The purchase is never completed, so the app reports the video unpaid and writes no file
        // to the video folder.
        MainScreen.awaitToast("未支付");
        assertFalse(new File(AppConfig.getVideoDir() + "20005.mp4").exists());
    }

    @Test
    public void aVipFreeVideoDownloadsForAVipWithoutPaying() throws Exception {
        // Marks account 10002 as a VIP before the sign-in. The wait then needs only the downloaded
        // file; no purchase dialog is answered.
        server.backend.setVip(10002, "2099-12-31", "");
        setForeground(20002, "星空银河");
        BackendRule.signInWhenAsked("小鱼壁纸");
        BackendRule.await(() -> new File(AppConfig.getVideoDir() + "20002.mp4").exists());
    }

    @Test
    public void withoutNetworkTheBuyStateIsNotAsked() throws Exception {
        setForeground(20011, "水墨山水");
        // The network is cut after the tap but before sign-in. After sign-in, the screen shows the
        // no-network toast and opens no dialog.
        MainScreen.offline();
        BackendRule.signInWhenAsked("阿杰");
        awaitToast(R.string.video_detail_no_network);
        assertFalse(dialogShowing());
    }

    @Test
    public void giveAsAGiftAndAskAFriend() throws Exception {
        ForegroundVideoDetailView page = page(open(20001), "樱花飘落");
        // The gift icon opens a popup with two choices. Giving waits for a ready dialog, whose
        // positive button shares text with the video id; asking a friend shares text carrying
        // type=80030.
        page.findViewById(R.id.iv_give).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_give).performClick();
        BackendRule.await(() -> app.getString(R.string.wallpaper_present_give_ready).equals(MainScreen.dialogText(R.id.tv_tip_title)));
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        assertTrue(MainScreen.sharedText().contains("id=20001"));

        page.findViewById(R.id.iv_give).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ask_for).performClick();
        assertTrue(MainScreen.sharedText().contains("type=80030"));
    }

    @Test
    public void diyCommodityAndVipBadgeOpenTheirScreens() throws Exception {
        // The first page is used for the DIY and commodity buttons, and the second page, video
        // 20005, for the VIP badge.
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20005);
        ForegroundVideoDetailView page = page(screen, "樱花飘落");
        page.findViewById(R.id.video_detail_authorize_diy_rl).performClick();
        assertEquals("30001", MainScreen.opens(DiyMakeActivity.class, nextStarted()).getStringExtra("extra_temp_id"));
        page.findViewById(R.id.video_detail_commodity_layout).performClick();
        MainScreen.opens(CommonWebViewActivity.class, nextStarted());

        screen.getPager().setCurrentItem(1);
        page(screen, "雨夜窗台").findViewById(R.id.video_detail_authorize_vip).performClick();
        // The VIP badge opens the purchase screen on tab index 1 rather than the default 0.
        assertEquals(1, MainScreen.opens(VipChargeActivity.class, nextStarted()).getIntExtra(VipChargeActivity.EXTRA_TAB_INDEX, 0));
    }
}
