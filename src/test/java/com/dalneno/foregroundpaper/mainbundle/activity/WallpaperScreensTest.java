package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.network.upload.NativeDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.WallpaperReceiveActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.LocalWXCircleCoverMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The wallpaper jobs as a user reaches them from the main screen. */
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeDetailActivity.class)
                .putExtra(NativeDetailActivity.EXTRA_LOCAL_PATH, "/nowhere/video.mp4");
        NativeDetailActivity screen = Robolectric.buildActivity(NativeDetailActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
    }
}
