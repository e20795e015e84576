package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.view.ForegroundVideoDetailView;
import com.dalneno.videopaper.activity.view.VideoDetailViewForForeground;
import com.dalneno.videopaper.activity.view.VideoPlayerView;

import java.io.File;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;
import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The foreground video detail screen as a user meets it, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void setUp() {
        for (int i = 1; i <= 4; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.backend.getBaseUrl() + "files/video_" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<AppVideoDetailVerticalActivityForForeground> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PreferenceStore.getInstance().putBoolean("autoSaveToLocal", true);
        VideoDetailViewForForeground.flowConfirmed = false;
        VideoPlayerManager.getInstance().release();
    }

    private AppVideoDetailVerticalActivityForForeground open(long... ids) {
        Intent intent = new Intent(app, AppVideoDetailVerticalActivityForForeground.class)
                .putExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS, ids);
        controller = Robolectric.buildActivity(AppVideoDetailVerticalActivityForForeground.class, intent).setup();
        return controller.get();
    }

    private static ForegroundVideoDetailView page(AppVideoDetailVerticalActivityForForeground screen, String title) throws Exception {
        BackendRule.await(() -> screen.getCurrentPage() != null
                && title.equals(MainScreen.text(screen.getCurrentPage(), R.id.tv_title)));
        return screen.getCurrentPage();
    }

    @Test
    public void opensSeveralVideosPlaysTheFirstAndSwipesBetweenThem() throws Exception {
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20002, 20003);
        ForegroundVideoDetailView first = page(screen, "樱花飘落");
        BackendRule.await(() -> player(first).isPlaying());

        screen.getPager().setCurrentItem(1);
        ForegroundVideoDetailView second = page(screen, "星空银河");
        BackendRule.await(() -> player(second).isPlaying());
        assertFalse(player(first).isPlaying());

        screen.getPager().setCurrentItem(0);
        assertTrue(page(screen, "樱花飘落") == first);
        BackendRule.await(() -> player(first).isPlaying());
    }

    private static VideoPlayerView player(ForegroundVideoDetailView page) {
        return (VideoPlayerView) ((ViewGroup) page.findViewById(R.id.layout_video_player_container)).getChildAt(0);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_tip_positive).performClick();
    }

    private Intent nextStarted() {
        ShadowActivity.IntentForResult forResult = shadowOf(controller.get()).getNextStartedActivityForResult();
        return forResult != null ? forResult.intent : shadowOf(controller.get()).getNextStartedActivity();
    }

    private void awaitToast(int text) throws Exception {
        String expected = app.getString(text);
        BackendRule.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onMobileDataPlayingWaitsForTheUsersConsent() throws Exception {
        MainScreen.network(ConnectivityManager.TYPE_MOBILE);
        ForegroundVideoDetailView page = page(open(20003), "海浪拍岸");
        assertFalse(VideoPlayerManager.getInstance().isPlaying());

        player(page).performClick();
        confirm();
        BackendRule.await(() -> player(page).isPlaying());
        assertTrue(VideoDetailViewForForeground.flowConfirmed);
    }

    @Test
    public void previewHidesTheScreenAndItsApplyAsksForStorage() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20003);
        ForegroundVideoDetailView page = page(screen, "樱花飘落");
        View counter = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        click(page, R.id.video_detail_authorize_preview_rl);
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_detail_preview).getVisibility());
        assertEquals(View.GONE, counter.getVisibility());

        click(page, R.id.btn_preview_apply);
        assertEquals(View.GONE, page.findViewById(R.id.video_detail_preview).getVisibility());
        assertEquals(View.VISIBLE, counter.getVisibility());
        awaitToast(R.string.video_detail_need_storage_permission);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(1001, shadowOf(screen).getLastRequestedPermission().requestCode);

        screen.onRequestPermissionsResult(1001, storage, new int[]{PackageManager.PERMISSION_DENIED});
        click(page, R.id.video_detail_authorize_foreground_rl);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void setAsForegroundDownloadsSavesToTheAlbumAndOpensTheSetting() throws Exception {
        File album = new File(AppConfig.ALBUM_PATH + "20001.mp4");
        album.delete();
        ForegroundVideoDetailView page = page(open(20001), "樱花飘落");
        click(page, R.id.video_detail_authorize_foreground_rl);

        BackendRule.await(album::exists);
        String saved = app.getString(R.string.save_success_tips, AppConfig.ALBUM_PATH);
        BackendRule.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(AppConfig.getVideoDir() + "20001.mp4").exists());
        assertEquals("20001", RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_FOREGROUND).get(0).resId);
        Intent setting = MainScreen.opens(FPForegroundConfigActivity.class, nextStarted());
        assertEquals(AppConfig.getVideoDir() + "20001.mp4", setting.getStringExtra("WallpaperPath"));
    }

    @Test
    public void withoutAutoSaveTheProgressClosesWhenTheDownloadEnds() throws Exception {
        PreferenceStore.getInstance().putBoolean("autoSaveToLocal", false);
        ForegroundVideoDetailView page = page(open(20004), "霓虹城市");
        click(page, R.id.video_detail_authorize_foreground_rl);

        Intent[] setting = new Intent[1];
        BackendRule.await(() -> (setting[0] = nextStarted()) != null);
        assertEquals(AppConfig.getVideoDir() + "20004.mp4", setting[0].getStringExtra("WallpaperPath"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(AppConfig.ALBUM_PATH + "20004.mp4").exists());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        ForegroundVideoDetailView page = page(open(20006), "极光之舞");
        server.backend.stop();
        click(page, R.id.video_detail_authorize_foreground_rl);

        awaitToast(R.string.save_download_failed);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPaidVideoAsksToSignInThenToBuyAndStaysUnpaid() throws Exception {
        UserPreferences.getInstance().setVip(false);
        ForegroundVideoDetailView page = page(open(20005), "雨夜窗台");
        click(page, R.id.video_detail_authorize_foreground_rl);
        BackendRule.signIn(MainScreen.opens(LoginActivity.class, nextStarted()), "阿杰");
        BackendRule.await(() -> "立即购买 ￥10.0".equals(MainScreen.dialogText(R.id.btn_tip_positive)));
        confirm();
        BackendRule.await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppConfig.getVideoDir() + "20005.mp4").exists());
    }

    @Test
    public void aVipFreeVideoDownloadsForAVipWithoutPaying() throws Exception {
        server.backend.setVip(10002, "2099-12-31", "");
        ForegroundVideoDetailView page = page(open(20002), "星空银河");
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_detail_authorize_vip_free).getVisibility());
        click(page, R.id.video_detail_authorize_foreground_rl);
        BackendRule.signIn(nextStarted(), "小鱼壁纸");

        BackendRule.await(() -> new File(AppConfig.getVideoDir() + "20002.mp4").exists());
    }

    @Test
    public void withoutNetworkTheBuyStateIsNotAsked() throws Exception {
        ForegroundVideoDetailView page = page(open(20011), "水墨山水");
        click(page, R.id.video_detail_authorize_foreground_rl);
        Intent signIn = nextStarted();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BackendRule.signIn(signIn, "阿杰");

        awaitToast(R.string.video_detail_no_network);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void giveAsAGiftAndAskAFriend() throws Exception {
        ForegroundVideoDetailView page = page(open(20001), "樱花飘落");
        click(page, R.id.iv_give);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_give).performClick();
        String ready = app.getString(R.string.wallpaper_present_give_ready);
        BackendRule.await(() -> ready.equals(MainScreen.dialogText(R.id.tv_tip_title)));
        confirm();
        Intent gift = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(gift.getStringExtra(Intent.EXTRA_TEXT).contains("id=20001"));

        click(page, R.id.iv_give);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ask_for).performClick();
        Intent ask = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(ask.getStringExtra(Intent.EXTRA_TEXT).contains("type=80030"));
    }

    @Test
    public void diyCommodityAndVipBadgeOpenTheirScreens() throws Exception {
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20005);
        ForegroundVideoDetailView page = page(screen, "樱花飘落");
        click(page, R.id.video_detail_authorize_diy_rl);
        assertEquals("30001", MainScreen.opens(DiyMakeActivity.class, nextStarted()).getStringExtra("extra_temp_id"));

        click(page, R.id.video_detail_commodity_layout);
        Intent shop = MainScreen.opens(CommonWebViewActivity.class, nextStarted());
        assertEquals(server.backend.getBaseUrl() + "files/commodity_sakura.html", shop.getStringExtra(CommonWebViewActivity.EXTRA_URL));

        screen.getPager().setCurrentItem(1);
        ForegroundVideoDetailView paid = page(screen, "雨夜窗台");
        click(paid, R.id.video_detail_authorize_vip);
        Intent vip = MainScreen.opens(VipChargeActivity.class, nextStarted());
        assertEquals(1, vip.getIntExtra(VipChargeActivity.EXTRA_TAB_INDEX, 0));
    }
}
