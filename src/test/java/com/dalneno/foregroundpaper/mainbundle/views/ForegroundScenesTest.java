package com.dalneno.foregroundpaper.mainbundle.views;

import static com.dalneno.foregroundpaper.mainbundle.activity.config.v7.ForegroundOverlayTest.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import felinkad.foreground.ForegroundConfig;
import felinkad.paper.PaperSession;

/**
 * Choosing where the overlay shows, on the config screen, and the overlay following the app in
 * front.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundScenesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void overlayWasOn() {
        PaperConfig config = new PaperConfig();
        config.setId(3);
        config.setAlphaPercent(50);
        config.setSrcPath("/none.png", true);
        PaperSession.getInstance().setCurrentTemplate(config);
        PreferenceStore.getInstance().putString("LastForegroundConfig", config.toJson());
    }

    private static HashSet<String> scenes() {
        return new HashSet<>(ForegroundConfig.getScenes(6));
    }

    @Test
    public void scenesStartAsQqAndWeChatAndTheRowsShowOnlyForAppsThatAreThere() {
        install("com.tencent.mobileqq");
        AppSettings.setDialerPackageName("com.android.dialer");
        FPForegroundConfigActivity screen = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scene_qq).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_scene_wx).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scene_phone).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_scene_sms).getVisibility());
        assertTrue(screen.findViewById(R.id.iv_scene_qq_check).isSelected());
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm")), scenes());

        screen.findViewById(R.id.iv_scene_launcher_check).performClick();
        screen.findViewById(R.id.iv_scene_phone_check).performClick();
        screen.findViewById(R.id.iv_scene_qq_check).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mm", "scene_launcher", "com.android.dialer")), scenes());
        assertFalse(screen.findViewById(R.id.iv_scene_qq_check).isSelected());
    }

    @Test
    public void uncheckingTheLastSceneWhileOnAsksWhetherToTurnTheOverlayOff() {
        overlayWasOn();
        final boolean[] switchChanged = new boolean[1];
        EventCenter.getInstance().register("event_fp_switch_change", (event, data) -> switchChanged[0] = true);
        FPForegroundConfigActivity screen = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup().get();
        SwitchCompat onOff = screen.findViewById(R.id.sc_toggle);
        assertTrue(onOff.isChecked());
        screen.findViewById(R.id.iv_scene_wx_check).performClick();
        View qq = screen.findViewById(R.id.iv_scene_qq_check);

        qq.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_negative).performClick();
        assertTrue(qq.isSelected());
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq")), scenes());

        qq.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        assertTrue(switchChanged[0]);
        assertFalse(onOff.isChecked());
        assertFalse(qq.isSelected());
        assertTrue(scenes().isEmpty());
        assertNull(PaperSession.getInstance().getCurrentTemplate());
    }

    @Test
    public void theOverlayShowsOnlyWhileOneOfItsScenesIsInFront() {
        overlayWasOn();
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        Robolectric.buildActivity(FPForegroundConfigActivity.class).setup();
        ForegroundConfig.saveScenes(6, new HashSet<>(Arrays.asList("com.tencent.mm", "scene_launcher")));
        View overlay = overlay(app);

        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0.5f, overlay.getAlpha(), 0.001f);
        for (String[] step : new String[][]{{"com.example.notes", "8"}, {"com.tencent.mm", "0"}, {"com.example.home", "0"}}) {
            UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
            shadowOf(usage).addEvent(step[0], System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(step[0], Integer.parseInt(step[1]), overlay.getVisibility());
        }
    }
}
