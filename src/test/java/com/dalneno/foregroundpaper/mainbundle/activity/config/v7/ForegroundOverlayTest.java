package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The foreground overlay's config screen as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundOverlayTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static View overlay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    private File picture(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private FPForegroundConfigActivity openWithPath(String path, int cvId) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FPForegroundConfigActivity.startWithPath(caller, path, cvId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final FPForegroundConfigActivity screen = Robolectric.buildActivity(FPForegroundConfigActivity.class, intent).setup().get();
        BackendRule.await(() -> screen.findViewById(R.id.adjust_pannel_mask).getVisibility() == View.GONE);
        return screen;
    }

    private static PaperConfig lastConfig() {
        return PaperConfig.fromJson(PreferenceStore.getInstance().getString("LastForegroundConfig", null));
    }

    @Test
    public void pickedPictureTurnsTheOverlayOnAndTheSwitchTurnsItOffAndOn() throws Exception {
        File picked = picture("sea.png");
        FPForegroundConfigActivity screen = openWithPath(picked.getPath(), 42);

        View window = overlay(app);
        assertNotNull(window);
        assertEquals(0.4f, window.getAlpha(), 0.001f);
        PaperConfig config = lastConfig();
        assertEquals(42, config.getId());
        assertTrue(config.getSrcPath().startsWith(new File(app.getFilesDir(), "foreground").getPath()));
        assertTrue(new File(config.getSrcPath()).isFile());
        assertEquals(app.getString(R.string.fp_set_success), ShadowToast.getTextOfLatestToast());

        View toggle = screen.findViewById(R.id.background_switch);
        toggle.performClick();
        assertNull(overlay(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adjust_pannel_mask).getVisibility());

        toggle.performClick();
        assertNotNull(overlay(app));
        assertEquals(View.GONE, screen.findViewById(R.id.adjust_pannel_mask).getVisibility());
    }

    @Test
    public void draggingTheBarsAdjustsTheOverlayAndRestoreGoesBackToTheDefaults() throws Exception {
        File template = new File(app.getCacheDir(), "rain");
        template.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(template, "template.json"))) {
            out.write("{\"loopInterval\":5}".getBytes("UTF-8"));
        }
        picture("rain/1.png").renameTo(new File(template, "1.png"));
        FPForegroundConfigActivity screen = openWithPath(template.getPath(), 0);
        assertEquals(5, lastConfig().getLoopInterval());

        drag((SeekBar) screen.findViewById(R.id.sb_alpha), 70);
        drag((SeekBar) screen.findViewById(R.id.sb_loop_interval), 1);
        assertEquals(0.7f, overlay(app).getAlpha(), 0.001f);
        assertEquals("70%", ((TextView) screen.findViewById(R.id.tv_alpha_value)).getText().toString());
        assertEquals(70, lastConfig().getAlphaPercent());
        assertEquals(2, lastConfig().getLoopInterval());

        screen.finish();
        screen = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup().get();
        screen.findViewById(R.id.btn_refresh).performClick();
        assertEquals(40, lastConfig().getAlphaPercent());
        assertEquals(5, lastConfig().getLoopInterval());
        assertEquals(0.4f, overlay(app).getAlpha(), 0.001f);
        assertEquals("5秒", ((TextView) screen.findViewById(R.id.tv_loop_interval_value)).getText().toString());
    }

    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void turningOnWithNoForegroundSavedSendsTheUserToTheWallpaperTab() {
        final Bundle[] jump = new Bundle[1];
        EventCenter.getInstance().register("event_start_main_and_jump_to_tab", (event, data) -> jump[0] = data);
        FPForegroundConfigActivity screen = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup().get();

        screen.findViewById(R.id.adjust_pannel_mask).performClick();
        assertEquals(app.getString(R.string.fp_adjust_pannel_unusable_tips), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.background_switch).performClick();

        assertEquals(app.getString(R.string.fp_foreground_open_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(2, jump[0].getInt("index"));
        assertEquals(1, jump[0].getInt("sub-index"));
        assertTrue(screen.isFinishing());
        assertNull(overlay(app));
    }

    @Test
    public void withoutTheOverlayPermissionTheScreenAsksForItAndShowsTheOverlayOnceGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        FPForegroundConfigActivity screen = openWithPath(picture("leaf.png").getPath(), 7);
        assertNull(overlay(app));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FPForegroundConfigActivity.class).setup();
        assertNotNull(overlay(app));
    }
}
