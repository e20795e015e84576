package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.PayManager;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.bean.WallpaperDiscountBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The wallpaper jobs as a user reaches them from the main screen, the online circle cover pager among them. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
    @Rule
    public BackendRule server = new BackendRule();
    private FPMainActivity main;

    @Before
    public void startApp() {
        main = MainScreen.start().get();
    }

    static RecyclerView wallpaperGrid(FPMainActivity main, int page, int rows) throws Exception {
        main.findViewById(R.id.fp_tv_v8_wallpaper).performClick();
        ViewPager pages = main.findViewById(R.id.vp_wallpaper);
        pages.setCurrentItem(page);
        MainScreen.idle(10);
        RecyclerView grid = ((MainPageAdapter) pages.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
        MainScreen.await(() -> grid.getAdapter().getItemCount() == rows);
        return grid;
    }

    public static WXCircleCoverMultiDetailActivity openCover(FPMainActivity main, int position) throws Exception {
        MainScreen.row(wallpaperGrid(main, 2, 5), position).performClick();
        return MainScreen.next(WXCircleCoverMultiDetailActivity.class);
    }

    @Test
    public void videoWallpaperGridPagesAndOpensTheDetail() throws Exception {
        RecyclerView grid = wallpaperGrid(main, 0, 11);
        MainScreen.row(grid, 10);
        MainScreen.await(() -> grid.getAdapter().getItemCount() == 13);
        View last = MainScreen.row(grid, 11);
        assertEquals("秋叶纷飞", MainScreen.text(last, R.id.tv_video_wallpaper_title));
        last.performClick();
        Intent detail = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        assertEquals(12, detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
        assertEquals(11, detail.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1));
    }

    @Test
    public void redeemGiftCodesFromTheGiftsScreen() throws Exception {
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        main.findViewById(R.id.my_gift_layout).performClick();
        Activity gifts = MainScreen.next(FPGiftActivity.class);
        ((android.view.ViewGroup) gifts.findViewById(R.id.ll_page_content)).getChildAt(0).performClick();
        WallpaperReceiveActivity screen = MainScreen.next(WallpaperReceiveActivity.class);
        MainScreen.await(() -> MainScreen.text(screen, R.id.tv_desc).endsWith("壁纸交流群 123456789"));
        EditText code = screen.findViewById(R.id.et_present_code);

        screen.findViewById(R.id.btn_receive).performClick();
        assertEquals("请输入礼品码", ShadowToast.getTextOfLatestToast());
        code.setText("STATIC2024");
        screen.findViewById(R.id.btn_receive).performClick();
        BackendRule.signIn(MainScreen.nextStarted(), "收礼人");
        MainScreen.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent received = MainScreen.opened(StaticWallpaperMultiDetailActivity.class);
        assertEquals("60001", received.getStringExtra("resId"));

        Activity wallpaper = Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, received).setup().get();
        MainScreen.await(() -> wallpaper.findViewById(R.id.btn_apply).isEnabled());
        wallpaper.findViewById(R.id.btn_apply).performClick();
        MainScreen.await(() -> shadowOf(wallpaper).peekNextStartedActivity() != null);
        Intent attach = shadowOf(wallpaper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        redeem(screen, "STATIC2024", "该礼品码已被领取");
        redeem(screen, "OLD2023", "该礼品码已过期");
        redeem(screen, "NOPE", "礼品码错误");
        redeem(screen, "COVER2024", "领取成功");
        assertEquals("50002", MainScreen.nextStarted().getStringExtra("resId"));

        screen.findViewById(R.id.tv_ask_friend_for).performClick();
        Intent jump = MainScreen.opened(FPMainActivity.class);
        assertEquals(2, jump.getBundleExtra("extra_action_event").getInt("index"));
    }

    private static void redeem(Activity screen, String code, String answer) throws Exception {
        ((EditText) screen.findViewById(R.id.et_present_code)).setText(code);
        screen.findViewById(R.id.btn_receive).performClick();
        MainScreen.await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent openDownload(int position) throws Exception {
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        main.findViewById(R.id.my_download_layout).performClick();
        Activity downloads = MainScreen.next(MyDownloadActivity.class);
        MainScreen.row(downloads.findViewById(R.id.rv_local_records), position).performClick();
        return MainScreen.nextStarted();
    }

    static File saveFile(String dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 1});
        }
        return file;
    }

    @Test
    public void browsePreviewAndSetADownloadedCover() throws Exception {
        File first = saveFile(AppConfig.getDownloadDir(), "50003.png");
        RecordManager.getInstance().add(DownloadRecord.create("50003", "png", "file://" + first, first.getPath(), "萌宠日常"));
        File cover = saveFile(AppConfig.getDownloadDir(), "50001.png");
        RecordManager.getInstance().add(DownloadRecord.create("50001", "png", "file://" + cover, cover.getPath(), "樱花小径"));
        Intent opened = openDownload(0);
        LocalWXCircleCoverMultiDetailActivity screen = Robolectric.buildActivity(LocalWXCircleCoverMultiDetailActivity.class, opened)
                .setup().get();
        assertEquals("樱花小径", String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle()));

        screen.findViewById(R.id.entrance_preview).performClick();
        View preview = screen.findViewById(R.id.detail_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, preview.getVisibility());

        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertTrue(new File(AppConfig.ALBUM_PATH, "50001.png").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("封面已存入相册"));
    }

    @Test
    public void aDownloadedVideoPlaysTogglesSoundAppliesAndIsDeleted() throws Exception {
        File video = saveFile(AppConfig.getVideoDir(), "20001.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        RecordManager.getInstance().add(DownloadRecord.create("20001", "mp4", "", video.getAbsolutePath(), "樱花飘落"));
        NativeDetailActivity screen = Robolectric.buildActivity(NativeDetailActivity.class, openDownload(0)).setup().get();
        MainScreen.await(() -> VideoPlayerManager.getInstance().isPlaying());

        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_sound).isChecked());
        screen.onOptionsItemSelected(menu.findItem(R.id.action_sound));
        assertFalse(UserPreferences.getInstance().isSoundEnabled());
        assertFalse(menu.findItem(R.id.action_sound).isChecked());

        screen.findViewById(R.id.btn_apply).performClick();
        Intent setting = shadowOf(screen).getNextStartedActivity();
        assertEquals("UpdatePath", setting.getAction());
        assertEquals(video.getAbsolutePath(), setting.getStringExtra("WallpaperPath"));

        screen.onOptionsItemSelected(menu.findItem(R.id.action_del));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle(10);
        assertTrue(screen.isFinishing());
        assertFalse(video.exists());
        VideoPlayerManager.getInstance().release();
    }

    @Test
    public void aLocalFileThatIsGoneClosesTheScreen() {
        Intent intent = new Intent(MainScreen.app(), NativeDetailActivity.class)
                .putExtra(NativeDetailActivity.EXTRA_LOCAL_PATH, "/nowhere/video.mp4");
        assertTrue(Robolectric.buildActivity(NativeDetailActivity.class, intent).setup().get().isFinishing());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
    }

    @After
    public void tearDown() {
        PayManager.setTestPaid(false);
    }

    static String title(WXCircleCoverMultiDetailActivity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    static void awaitTipDialog() throws Exception {
        BackendRule.await(() -> !MainScreen.dialogText(R.id.btn_tip_positive).isEmpty());
    }

    static void tapPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
    }

    static void awaitCoverSet(String fileName) throws Exception {
        BackendRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("封面已存入相册"));
        assertTrue(new File(AppConfig.ALBUM_PATH, fileName).isFile());
    }

    @Test
    public void pagesByItsSourcePreviewsAndSetsAFreeCover() throws Exception {
        WXCircleCoverMultiDetailActivity screen = openCover(main, 0);
        assertEquals("樱花小径", title(screen));
        UltraViewPager pager = screen.findViewById(R.id.ultra_viewpager);

        screen.findViewById(R.id.entrance_preview).performClick();
        View preview = screen.findViewById(R.id.detail_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.findViewById(R.id.btn_preview_close).performClick();
        assertEquals(View.GONE, preview.getVisibility());

        MainScreen.network(ConnectivityManager.TYPE_MOBILE);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertEquals("需要存储权限才能设置壁纸", ShadowToast.getTextOfLatestToast());
        MainScreen.grantStorage();
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tapPositive();
        awaitCoverSet("50001.png");

        pager.setCurrentItem(3);
        assertEquals("海边日落", title(screen));
        BackendRule.await(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void aPaidCoverIsSetOnlyOnceBoughtThenShared() throws Exception {
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        WXCircleCoverMultiDetailActivity screen = openCover(main, 1);
        assertEquals("星河夜空", title(screen));
        screen.findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.signIn(shadowOf(screen).getNextStartedActivity(), "封面买家");
        awaitTipDialog();
        assertEquals("立即购买 ￥3.0", MainScreen.dialogText(R.id.btn_tip_positive));
        tapPositive();
        BackendRule.await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppConfig.getDownloadDir(), "50002.png").exists());

        PayManager.setTestPaid(true);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        awaitTipDialog();
        server.backend.setPaidCover(LoginManager.getInstance().getUserId(screen), 50002);
        tapPositive();
        BackendRule.await(() -> !MainScreen.dialogText(R.id.share_set).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_set).performClick();
        awaitCoverSet("50002.png");
    }

    @Test
    public void opensTheCommodityAndTheDiyMaker() throws Exception {
        WXCircleCoverMultiDetailActivity screen = openCover(main, 0);
        UltraViewPager pager = screen.findViewById(R.id.ultra_viewpager);
        View page = pager.getViewPager().getChildAt(0);
        page.findViewById(R.id.tv_recommend).performClick();
        Intent web = MainScreen.opened(CommonWebViewActivity.class);
        assertTrue(web.getStringExtra(CommonWebViewActivity.EXTRA_URL).endsWith("files/commodity_sakura.html"));

        page.findViewById(R.id.wallpaper_detail_diy_rl).performClick();
        assertEquals("30001", MainScreen.opened(DiyMakeActivity.class).getStringExtra("extra_temp_id"));
    }

    @Test
    public void priceLabelPrefersTheDiscountAndShowsFreeWithoutAPrice() {
        WallpaperWXCircleCoverBean bean = new WallpaperWXCircleCoverBean();
        assertEquals("免费", bean.getPriceText());
        bean.originalPrice = 1990;
        bean.price = 1234;
        assertEquals("￥12.34", bean.getPriceText());
        bean.discount = new WallpaperDiscountBean();
        bean.discount.discountPrice = 1250;
        assertEquals(12.5, bean.getFinalPrice(), 0);
        bean.isFree = true;
        assertEquals(0, bean.getFinalPrice(), 0);
    }
}
