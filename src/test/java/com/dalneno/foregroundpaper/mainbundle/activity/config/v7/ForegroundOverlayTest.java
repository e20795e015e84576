/*
 * Robolectric tests for FPForegroundConfigActivity, which adds an overlay view through the window
 * manager and stores its settings as JSON under "LastForegroundConfig". The tests also cover scene
 * choice, the FPSelectAppActivity picker and FPWeiXinVisualEffectActivity. setUp clears the
 * preference store and calls MainScreen.permissions with both arguments true, so each test starts
 * with nothing saved. overlay finds the added view by its window type, lastConfig parses the saved
 * JSON, and openWithPath starts the screen on a file and waits until it is loaded.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPSelectAppActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.FPWeiXinVisualEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.helper.DisplayUtils;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import felinkad.foreground.ForegroundConfig;
import felinkad.paper.PaperSession;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

/** The foreground overlay's config screen: the overlay, its scenes, the app picker and the WeChat effect picture. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundOverlayTest {
    private final Application app = MainScreen.app();

    @Before
    public void setUp() {
        // commit writes the clear synchronously, so no settings saved by an earlier test are read
        // back.
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        MainScreen.permissions(true, true);
    }

    /**
     * Walks the views held by the shadow window manager and returns the first whose type is
     * TYPE_APPLICATION_OVERLAY. A null result is how tests tell that the overlay is off.
     */
    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    /**
     * Shows the config activity with a null intent, so it works from saved state alone.
     */
    private static FPForegroundConfigActivity screen() {
        return MainScreen.show(FPForegroundConfigActivity.class, null);
    }

    /**
     * A plain Activity serves as the caller for startWithPath, and the started config activity is
     * taken from it. The adjust panel mask turning GONE marks loading as done, and tests read the
     * overlay only after that.
     */
    private static FPForegroundConfigActivity openWithPath(String path, int cvId) throws Exception {
        FPForegroundConfigActivity.startWithPath(MainScreen.show(Activity.class, null), path, cvId);
        FPForegroundConfigActivity screen = MainScreen.next(FPForegroundConfigActivity.class);
        BackendRule.await(() -> screen.findViewById(R.id.adjust_pannel_mask).getVisibility() == View.GONE);
        return screen;
    }

    private static PaperConfig lastConfig() {
        return PaperConfig.fromJson(PreferenceStore.getInstance().getString("LastForegroundConfig", null));
    }

    @Test
    public void pickedPictureTurnsTheOverlayOnAndTheSwitchTurnsItOffAndOn() throws Exception {
        FPForegroundConfigActivity screen = openWithPath(MainScreen.copyOf("video_thumb_1.png", "sea.png").getPath(), 42);
        // For a single picture with nothing saved before, the overlay starts at alpha 0.4. The
        // saved source path must point to an existing file.
        assertEquals(0.4f, overlay().getAlpha(), 0.001f);
        assertTrue(new File(lastConfig().getSrcPath()).isFile());

        View toggle = screen.findViewById(R.id.background_switch);
        toggle.performClick();
        // The first switch click removes the overlay view, and the second adds it back.
        assertNull(overlay());
        toggle.performClick();
        assertNotNull(overlay());
    }

    @Test
    public void aVideoForegroundPlaysInTheOverlayOverAndOver() throws Exception {
        // Every data source reports 15000 ms so the player can prepare. The create listener keeps
        // the player the screen makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        openWithPath(MainScreen.copyOf("video_1.mp4", "neon.mp4").getPath(), 20004);
        MainScreen.idle(100);
        // A video foreground must be shown as a TextureView overlay. The player must use the saved
        // path and be both playing and looping.
        assertTrue(overlay() instanceof TextureView);
        assertEquals(DataSource.toDataSource(lastConfig().getSrcPath()), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying() && player[0].isLooping());
    }

    @Test
    public void draggingTheBarsAdjustsTheOverlayAndRestoreGoesBackToTheDefaults() throws Exception {
        // A folder holding template.json with loopInterval 5 and one picture, 1.png, is passed as
        // the path in place of a single file.
        File template = new File(app.getCacheDir(), "rain");
        template.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(template, "template.json"))) {
            out.write("{\"loopInterval\":5}".getBytes("UTF-8"));
        }
        MainScreen.copyOf("video_thumb_1.png", "rain/1.png");
        FPForegroundConfigActivity screen = openWithPath(template.getPath(), 0);
        // Alpha progress 70 gives alpha 0.7. Loop-interval progress 1 is saved as interval 2.
        drag(screen.findViewById(R.id.sb_alpha), 70);
        drag(screen.findViewById(R.id.sb_loop_interval), 1);
        assertEquals(0.7f, overlay().getAlpha(), 0.001f);
        assertEquals(2, lastConfig().getLoopInterval());

        // A new screen's refresh button must restore alpha 0.4 and the template's interval of 5.
        screen.finish();
        screen().findViewById(R.id.btn_refresh).performClick();
        assertEquals(0.4f, overlay().getAlpha(), 0.001f);
        assertEquals(5, lastConfig().getLoopInterval());
    }

    /**
     * Calls the listener's start, change and stop callbacks in the order a real drag gives, with
     * fromUser true. Code that reacts only to user changes or to the stop callback therefore runs.
     */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void turningOnWithNoForegroundSavedSendsTheUserToTheWallpaperTab() {
        Bundle[] jump = new Bundle[1];
        // Keeps the bundle sent with "event_start_main_and_jump_to_tab". Switching on with nothing
        // saved must send index 2 and finish the screen.
        EventCenter.getInstance().register("event_start_main_and_jump_to_tab", (event, data) -> jump[0] = data);
        FPForegroundConfigActivity screen = screen();
        screen.findViewById(R.id.background_switch).performClick();
        assertEquals(2, jump[0].getInt("index"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionTheScreenAsksForItAndShowsTheOverlayOnceGranted() throws Exception {
        // With the overlay permission withheld, no overlay is added and the screen starts the
        // overlay-permission settings. Once it is granted, a new screen adds the overlay from the
        // saved config.
        MainScreen.permissions(true, false);
        openWithPath(MainScreen.copyOf("video_thumb_1.png", "leaf.png").getPath(), 7);
        assertNull(overlay());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, MainScreen.nextStarted().getAction());

        MainScreen.permissions(true, true);
        screen();
        assertNotNull(overlay());
    }

    /**
     * Puts a config with id 3 and 50% alpha into PaperSession and under "LastForegroundConfig", so
     * screens open as if the overlay were already on.
     */
    private static void overlayWasOn() {
        PaperConfig config = new PaperConfig();
        config.setId(3);
        config.setAlphaPercent(50);
        config.setSrcPath("/none.png", true);
        PaperSession.getInstance().setCurrentTemplate(config);
        PreferenceStore.getInstance().putString("LastForegroundConfig", config.toJson());
    }

    /**
     * Compares as sets, so the order and repeats in ForegroundConfig.getScenes(6) do not matter.
     * Key 6 is the one saveScenes also uses in these tests.
     */
    private static void assertScenes(String... packages) {
        assertEquals(new HashSet<>(Arrays.asList(packages)), new HashSet<>(ForegroundConfig.getScenes(6)));
    }

    @Test
    public void scenesShowForAppsThatAreThereAndUncheckingTheLastAsksToTurnTheOverlayOff() {
        overlayWasOn();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // QQ is the only app installed among those checked here, so the WeChat row must be hidden.
        // The phone row shows because a dialer package is set.
        shadowOf(app.getPackageManager()).installPackage(qq);
        AppSettings.setDialerPackageName("com.android.dialer");
        FPForegroundConfigActivity screen = screen();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_scene_wx).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scene_phone).getVisibility());
        // After clicking the phone check and then the hidden WeChat row's check, the scenes must
        // be exactly QQ and the dialer.
        screen.findViewById(R.id.iv_scene_phone_check).performClick();
        screen.findViewById(R.id.iv_scene_wx_check).performClick();
        assertScenes("com.tencent.mobileqq", "com.android.dialer");

        screen.findViewById(R.id.iv_scene_phone_check).performClick();
        View check = screen.findViewById(R.id.iv_scene_qq_check);
        // Unchecking QQ, the last scene left, opens a tip dialog. Its negative button keeps QQ.
        // Clicking again and choosing positive turns the switch off and clears the current
        // template.
        check.performClick();
        MainScreen.tapInDialog(R.id.btn_tip_negative);
        assertScenes("com.tencent.mobileqq");
        check.performClick();
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.sc_toggle)).isChecked());
        assertNull(PaperSession.getInstance().getCurrentTemplate());
    }

    @Test
    public void theOverlayShowsOnlyWhileOneOfItsScenesIsInFront() {
        overlayWasOn();
        // The home app lets the "scene_launcher" scene match a package that is in front.
        installApp("com.example.home", "Home", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        screen();
        ForegroundConfig.saveScenes(6, new HashSet<>(Arrays.asList("com.tencent.mm", "scene_launcher")));
        View overlay = overlay();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each step adds a move-to-foreground event and idles 1000 ms so the screen can notice it.
        // The notes app expects 8, View.GONE, because it is not a scene. WeChat and the home app,
        // matched through "scene_launcher", expect 0, View.VISIBLE.
        for (String[] step : new String[][]{{"com.example.notes", "8"}, {"com.tencent.mm", "0"}, {"com.example.home", "0"}}) {
            shadowOf(usage).addEvent(step[0], System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
            MainScreen.idle(1000);
            assertEquals(step[0], Integer.parseInt(step[1]), overlay.getVisibility());
        }
    }

    /**
     * Adds packageName.Main with the label, plus an ACTION_MAIN filter carrying the given
     * categories, so package-manager queries for launcher or home activities find it.
     */
    private void installApp(String packageName, String label, String... categories) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Calls MainScreen.row for row 0 before reading the children. It then joins each visible row
     * as its label followed by "+ " if selected or "- " if not, trimmed, for example "Weather+
     * WeChat+".
     */
    private static String names(RecyclerView list) throws Exception {
        MainScreen.row(list, 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.append(((TextView) row.findViewById(R.id.tv_select_app_name)).getText())
                    .append(row.findViewById(R.id.iv_select_app_check).isSelected() ? "+ " : "- ");
        }
        return names.toString().trim();
    }

    @Test
    public void moreOpensThePickerToFindAndChooseAppsAllOrNone() throws Exception {
        installApp("com.tencent.mm", "WeChat", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.notes", "Notes", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.weather", "Weather", Intent.CATEGORY_LAUNCHER);
        ActivityController<FPForegroundConfigActivity> config = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup();
        config.get().findViewById(R.id.tv_scene_more).performClick();
        // The config screen is paused while the picker is open and resumed after the picker
        // finishes, and on that return its checks must reflect the picker's changes.
        config.pause();
        FPSelectAppActivity picker = MainScreen.next(FPSelectAppActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_select_app);
        MainScreen.awaitRows(list, 4);
        // Four rows appear: the three installed apps and the app's own entry. Only WeChat starts
        // selected, and clicking row 0 selects Notes.
        assertEquals("Notes- Weather- WeChat+ 前景壁纸-", names(list));
        list.getChildAt(0).performClick();

        picker.findViewById(R.id.fp_tv_search).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("we");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(0);
        picker.findViewById(R.id.fp_tv_select_all).performClick();
        assertEquals("Weather+ WeChat+", names(list));
        picker.findViewById(R.id.fp_tv_toggle_select).performClick();
        assertEquals("Weather- WeChat-", names(list));
        assertScenes("com.tencent.mobileqq", "com.example.notes");

        picker.finish();
        config.resume();
        // After resuming, the config screen's WeChat check must be unselected.
        assertFalse(config.get().findViewById(R.id.iv_scene_wx_check).isSelected());
    }

    @Test
    public void withoutUsageAccessMoreOpensTheUsageAccessSettingsInstead() {
        // Without usage access, "more" opens the usage-access settings instead of the picker.
        MainScreen.permissions(false, true);
        screen().findViewById(R.id.tv_scene_more).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, MainScreen.nextStarted().getAction());
    }

    @Test
    public void weChatEffectPictureTakesTheScreenWidth() {
        View picture = MainScreen.show(FPWeiXinVisualEffectActivity.class, null).findViewById(R.id.iv_icon);
        // The picture's layout width must equal the screen width cast to int.
        assertEquals((int) DisplayUtils.getScreenWidth(), picture.getLayoutParams().width);
    }
}
