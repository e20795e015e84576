/*
 * Tests how FPMainActivity handles a wallpaper pick that arrives in its launch intent or is chosen
 * from the device, with the flow ending on LocalPicPreviewActivity. The apply button there must
 * start a system wallpaper intent. startWithPick builds the launch intent. preview waits for the
 * preview activity to be started and shows it. apply clicks the button and returns the next
 * started intent.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying a picked wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPickTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Grants both permissions first, then launches with Pick_Action_Key set to 1001 plus the
     * picked file path and a resource id.
     */
    private static void startWithPick(String path) {
        MainScreen.permissions(true, true);
        MainScreen.launch(MainScreen.launcherIntent().putExtra(FPMainActivity.Pick_Action_Key, 1001)
                .putExtra("WallpaperPath", path).putExtra("CvResId", 20001L));
    }

    /**
     * Each pass of the await condition idles 50 ms, takes the next started intent and accepts it
     * only when it targets LocalPicPreviewActivity. Other intents are consumed and skipped. The
     * one-element array lets the lambda hand the matching intent back.
     */
    private static Activity preview() throws Exception {
        Intent[] started = new Intent[1];
        BackendRule.await(() -> {
            MainScreen.idle(50);
            started[0] = MainScreen.nextStarted();
            return started[0] != null && started[0].getComponent() != null
                    && LocalPicPreviewActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        return MainScreen.show(LocalPicPreviewActivity.class, started[0]);
    }

    private static Intent apply(Activity preview) {
        preview.findViewById(R.id.btn_set_wallpaper).performClick();
        return shadowOf(preview).getNextStartedActivity();
    }

    @Test
    public void pickedOnlineImageIsPreparedAndSetAsTheWallpaper() throws Exception {
        startWithPick(MainScreen.copyOf("video_thumb_1.png", "online.png").getPath());
        Activity preview = preview();
        // The preview path must lie under "/wallpaper/image_" rather than be the picked file's own
        // path, so the picture is prepared as a new file before the preview.
        assertTrue(preview.getIntent().getStringExtra("extra_path").contains("/wallpaper/image_"));
        Intent useAs = apply(preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, useAs.getAction());
    }

    @Test
    public void onlinePickWithoutAFileOnlyTellsTheUser() throws Exception {
        // A path to no file must only raise the failure toast.
        startWithPick("/no/such/file.png");
        MainScreen.awaitToast("在线图片选取失败");
    }

    @Test
    public void firstVideoFromTheDeviceAsksOnceForSoundAndBecomesTheVideoWallpaper() throws Exception {
        MainScreen.wallpaperPage(MainScreen.start().get(), 1).findViewById(R.id.btn_pick_local_image).performClick();
        MainScreen.pickInPicker("video_2.mp4", "clip.mp4");
        // Choosing the negative button in the sound dialog must clear the show-voice-mode flag, so
        // the question is not asked again. Applying then targets the live-wallpaper chooser.
        MainScreen.tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppSettings.isShowVoiceModeSelect());
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, apply(preview()).getAction());
    }
}
