/*
 * Robolectric tests that run from FPMainActivity into the wallpaper screens: the video grid and
 * its paging, gift-code redemption, downloaded files opened from my downloads, and the
 * circle-cover pager with free, paid and VIP covers. Every test starts a fresh main activity.
 * tearDown resets the shared paid flag and releases the shared video player. wallpaperGrid and
 * openCover reach a wallpaper page's grid. openDownload plants a file with its record and taps it.
 * tapPositive and awaitCoverSet wait on dialog and toast state that appears only after backend
 * calls.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.PayManager;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.network.upload.NativeDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.WallpaperReceiveActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.LocalWXCircleCoverMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The wallpaper jobs reached from the main screen: the tab, gifts, downloads and the online cover pager. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
    /**
     * The backend supplies grid contents, gift codes, VIP state and paid-cover records. Tests
     * change these through setVip and setPaidCover.
     */
    @Rule
    public BackendRule server = new BackendRule();
    private FPMainActivity main;

    @Before
    public void startApp() {
        main = MainScreen.start().get();
    }

    /**
     * PayManager's test-paid flag and VideoPlayerManager outlive a single test. Both are reset
     * here, or a later test would see a paid state or a player still running.
     */
    @After
    public void tearDown() {
        PayManager.setTestPaid(false);
        VideoPlayerManager.getInstance().release();
    }

    /**
     * Finds recycler_view on the given wallpaper page and waits, through MainScreen.awaitRows, for
     * the given row count before returning the grid.
     */
    private RecyclerView wallpaperGrid(int page, int rows) throws Exception {
        RecyclerView grid = MainScreen.wallpaperPage(main, page).findViewById(R.id.recycler_view);
        MainScreen.awaitRows(grid, rows);
        return grid;
    }

    /**
     * Page 2 holds the covers. The method waits for five rows before clicking, so the positions 0
     * to 3 that tests use exist.
     */
    private WXCircleCoverMultiDetailActivity openCover(int position) throws Exception {
        MainScreen.row(wallpaperGrid(2, 5), position).performClick();
        return MainScreen.next(WXCircleCoverMultiDetailActivity.class);
    }

    @Test
    public void videoWallpaperGridPagesAndOpensTheDetail() throws Exception {
        RecyclerView grid = wallpaperGrid(0, 11);
        // Fetching row 10 of the 11 loaded rows reaches the end of the list, which must load the
        // next page. The wait then expects 13 rows, and row 11 is tapped.
        MainScreen.row(grid, 10);
        MainScreen.awaitRows(grid, 13);
        MainScreen.row(grid, 11).performClick();
        // The detail must receive the tapped position 11 as its EXTRA_POSITION.
        assertEquals(11, MainScreen.openedVideo()
                .getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1));
    }

    @Test
    public void redeemGiftCodesFromTheGiftsScreen() throws Exception {
        MainScreen.tapMineRow(main, R.id.my_gift_layout);
        ((ViewGroup) MainScreen.next(FPGiftActivity.class).findViewById(R.id.ll_page_content)).getChildAt(0).performClick();
        WallpaperReceiveActivity screen = MainScreen.next(WallpaperReceiveActivity.class);
        BackendRule.await(() -> MainScreen.text(screen, R.id.tv_desc).endsWith("壁纸交流群 123456789"));
        // Clicking receive with an empty code field must only raise a toast.
        screen.findViewById(R.id.btn_receive).performClick();
        MainScreen.awaitToast("请输入礼品码");

        ((EditText) screen.findViewById(R.id.et_present_code)).setText("STATIC2024");
        screen.findViewById(R.id.btn_receive).performClick();
        // A valid code leads to a sign-in and then opens the static wallpaper detail. Its apply
        // button becomes enabled only later, hence the wait before the click.
        BackendRule.signInWhenAsked("收礼人");
        MainScreen.awaitToast("领取成功");
        Activity wallpaper = MainScreen.next(StaticWallpaperMultiDetailActivity.class);
        BackendRule.await(() -> wallpaper.findViewById(R.id.btn_apply).isEnabled());
        wallpaper.findViewById(R.id.btn_apply).performClick();
        BackendRule.await(() -> shadowOf(wallpaper).peekNextStartedActivity() != null);
        Intent attach = shadowOf(wallpaper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        // The code is still in the field, so a second receive must be turned down as already
        // received.
        screen.findViewById(R.id.btn_receive).performClick();
        MainScreen.awaitToast("该礼品码已被领取");
        ((EditText) screen.findViewById(R.id.et_present_code)).setText("COVER2024");
        screen.findViewById(R.id.btn_receive).performClick();
        MainScreen.awaitToast("领取成功");
        // WiFi and storage are granted before the cover screen is taken. The pager must hold items
        // before the set entrance is tapped, so saving runs straight away.
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        WXCircleCoverMultiDetailActivity cover = MainScreen.next(WXCircleCoverMultiDetailActivity.class);
        BackendRule.await(() -> ((UltraViewPager) cover.findViewById(R.id.ultra_viewpager)).getAdapter().getCount() > 0);
        cover.findViewById(R.id.entrance_set_circle).performClick();
        awaitCoverSet("50002.png");
        screen.findViewById(R.id.tv_ask_friend_for).performClick();
        // The ask-friend link reopens the main activity with index 2 in its "extra_action_event"
        // bundle.
        assertEquals(2, MainScreen.opened(FPMainActivity.class).getBundleExtra("extra_action_event").getInt("index"));
    }

    /**
     * Writes a 4-byte file named name.type in dir and registers a 15000 ms media duration for its
     * path with ShadowMediaPlayer. It then adds a download record, opens my downloads from the
     * mine tab and clicks row 0, returning the intent that the row started.
     */
    private Intent openDownload(String dir, String name, String type, String title) throws Exception {
        File file = new File(dir, name + "." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 1});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        RecordManager.getInstance().add(DownloadRecord.create(name, type, "file://" + file, file.getPath(), title));
        MainScreen.tapMineRow(main, R.id.my_download_layout);
        MainScreen.row(MainScreen.next(MyDownloadActivity.class).findViewById(R.id.rv_local_records), 0).performClick();
        return MainScreen.nextStarted();
    }

    @Test
    public void browsePreviewAndSetADownloadedCover() throws Exception {
        LocalWXCircleCoverMultiDetailActivity screen = MainScreen.show(LocalWXCircleCoverMultiDetailActivity.class,
                openDownload(AppConfig.getDownloadDir(), "50001", "png", "樱花小径"));
        // Preview must show detail_preview. Setting the cover must put a file with the same name
        // into ALBUM_PATH.
        screen.findViewById(R.id.entrance_preview).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_preview).getVisibility());
        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertTrue(new File(AppConfig.ALBUM_PATH, "50001.png").isFile());
    }

    @Test
    public void aDownloadedVideoPlaysTogglesSoundAppliesAndIsDeleted() throws Exception {
        NativeDetailActivity screen = MainScreen.show(NativeDetailActivity.class,
                openDownload(AppConfig.getVideoDir(), "20001", "mp4", "樱花飘落"));
        BackendRule.await(() -> VideoPlayerManager.getInstance().isPlaying());
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // onOptionsItemSelected is called directly with the toolbar's items. The sound item must
        // turn sound off in UserPreferences.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_sound));
        assertFalse(UserPreferences.getInstance().isSoundEnabled());

        screen.findViewById(R.id.btn_apply).performClick();
        assertEquals("UpdatePath", shadowOf(screen).getNextStartedActivity().getAction());
        // Delete asks for confirmation. After the positive tap, the file must be gone from the
        // video dir.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_del));
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(AppConfig.getVideoDir(), "20001.mp4").exists());
    }

    @Test
    public void aLocalFileThatIsGoneClosesTheScreen() {
        // An EXTRA_LOCAL_PATH that names no file must leave the screen finishing as soon as it is
        // shown.
        assertTrue(MainScreen.show(NativeDetailActivity.class, new Intent()
                .putExtra(NativeDetailActivity.EXTRA_LOCAL_PATH, "/nowhere/video.mp4")).isFinishing());
    }

    /**
     * Waits until the dialog's positive button has non-empty text, which shows the tip dialog is
     * up, then taps that button.
     */
    private static void tapPositive() throws Exception {
        BackendRule.await(() -> !MainScreen.dialogText(R.id.btn_tip_positive).isEmpty());
        MainScreen.tapInDialog(R.id.btn_tip_positive);
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so the prefix check keeps failing
     * rather than throwing until the saved-to-album toast appears. The file must then exist in
     * ALBUM_PATH.
     */
    private static void awaitCoverSet(String fileName) throws Exception {
        BackendRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("封面已存入相册"));
        assertTrue(new File(AppConfig.ALBUM_PATH, fileName).isFile());
    }

    @Test
    public void pagesByItsSourcePreviewsAndSetsAFreeCover() throws Exception {
        WXCircleCoverMultiDetailActivity screen = openCover(0);
        screen.findViewById(R.id.entrance_preview).performClick();
        View preview = screen.findViewById(R.id.detail_preview);
        preview.findViewById(R.id.btn_preview_close).performClick();
        assertEquals(View.GONE, preview.getVisibility());

        // On mobile data without storage permission, the first set only raises a toast. After the
        // grant, the permission result is delivered by hand with request code 1001. That resumes
        // the set, and the tip dialog's positive button leads to saving 50001.png.
        MainScreen.network(ConnectivityManager.TYPE_MOBILE);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        MainScreen.awaitToast("需要存储权限才能设置壁纸");
        MainScreen.grantStorage();
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tapPositive();
        awaitCoverSet("50001.png");

        UltraViewPager pager = screen.findViewById(R.id.ultra_viewpager);
        // Moving to item 3 must load more covers until the adapter holds 6.
        pager.setCurrentItem(3);
        BackendRule.await(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void swipingBackToTheLastCoverWhileTheNextPageLoadsLoadsItOnce() throws Exception {
        MainScreen.row(wallpaperGrid(2, 5), 0).performClick();
        Intent intent = MainScreen.opened(WXCircleCoverMultiDetailActivity.class);
        ArrayList<WallpaperWXCircleCoverBean> covers = intent.getParcelableArrayListExtra("initList");
        // The intent is cut to two covers with pageSize 2 before the screen is shown again, so
        // item 1 is the last loaded item.
        intent.putParcelableArrayListExtra("initList", new ArrayList<>(covers.subList(0, 2))).putExtra("pageSize", 2);
        UltraViewPager pager = MainScreen.show(WXCircleCoverMultiDetailActivity.class, intent).findViewById(R.id.ultra_viewpager);
        // Going to 1, then 0, then 1 reaches the last item twice while a load may still be
        // running. The count must end at 4, not 6, so the next page is loaded only once.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        BackendRule.await(() -> pager.getAdapter().getCount() >= 4);
        // The sleep and the idle give a duplicate load time to land before the exact count is
        // checked.
        Thread.sleep(300);
        MainScreen.idle(0);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void aPaidCoverIsSetOnlyOnceBoughtThenShared() throws Exception {
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        // Cover 1 is paid. The first attempt leads to a sign-in and a tip, then to the unpaid
        // toast, and no file is downloaded.
        WXCircleCoverMultiDetailActivity screen = openCover(1);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.signInWhenAsked("封面买家");
        tapPositive();
        MainScreen.awaitToast("未支付");
        assertFalse(new File(AppConfig.getDownloadDir(), "50002.png").exists());

        // With test-paid on, the backend records that the signed-in user owns cover 50002 before
        // the tip is confirmed. The share_set choice in the dialog that follows then saves the
        // cover.
        PayManager.setTestPaid(true);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.await(() -> !MainScreen.dialogText(R.id.btn_tip_positive).isEmpty());
        server.backend.setPaidCover(LoginManager.getInstance().getUserId(screen), 50002);
        tapPositive();
        BackendRule.await(() -> !MainScreen.dialogText(R.id.share_set).isEmpty());
        MainScreen.tapInDialog(R.id.share_set);
        awaitCoverSet("50002.png");
    }

    @Test
    public void aVipSetsAVipFreeCoverWithoutPaying() throws Exception {
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        // The VIP term is set for id 10001 before the sign-in. Cover 3 must then be saved without
        // any tip being tapped.
        server.backend.setVip(10001, "2030-01-01", "");
        openCover(3).findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.signInWhenAsked("壁纸达人");
        awaitCoverSet("50004.png");
    }

    @Test
    public void opensTheCommodityAndTheDiyMaker() throws Exception {
        // The first child of the pager's ViewPager is the page for cover 0. Its recommend link
        // opens CommonWebViewActivity, and its diy area opens DiyMakeActivity with template id
        // "30001".
        View page = ((UltraViewPager) openCover(0).findViewById(R.id.ultra_viewpager)).getViewPager().getChildAt(0);
        page.findViewById(R.id.tv_recommend).performClick();
        MainScreen.opened(CommonWebViewActivity.class);
        page.findViewById(R.id.wallpaper_detail_diy_rl).performClick();
        assertEquals("30001", MainScreen.opened(DiyMakeActivity.class).getStringExtra("extra_temp_id"));
    }
}
