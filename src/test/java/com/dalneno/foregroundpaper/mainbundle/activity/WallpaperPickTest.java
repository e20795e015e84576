package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.custom.imagepicker.ImagePicker;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Applying a picked wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPickTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static void startWithPick(int action, String path) {
        MainScreen.permissions(true, true);
        Intent intent = MainScreen.launcherIntent().putExtra(FPMainActivity.Pick_Action_Key, action)
                .putExtra("WallpaperPath", path).putExtra("CvResId", 20001L);
        MainScreen.launch(intent);
    }

    private static Intent preview() throws Exception {
        Intent[] started = new Intent[1];
        MainScreen.await(() -> (started[0] = MainScreen.nextStarted()) != null && started[0].getComponent() != null
                && LocalPicPreviewActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    @Test
    public void pickedOnlineImageIsPreparedAndSetAsTheWallpaper() throws Exception {
        File picked = MainScreen.copyOf("video_thumb_1.png", "online.png");
        startWithPick(1001, picked.getPath());
        Intent intent = preview();
        String prepared = intent.getStringExtra("extra_path");
        assertTrue(prepared.contains("/wallpaper/image_") && new File(prepared).length() == picked.length());

        Activity screen = Robolectric.buildActivity(LocalPicPreviewActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent useAs = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, useAs.getAction());
        assertEquals("image/*", useAs.getType());
    }

    @Test
    public void pickedOnlineVideoBecomesTheVideoWallpaper() throws Exception {
        startWithPick(1003, MainScreen.copyOf("video_1.mp4", "online.mp4").getPath());
        Intent intent = preview();
        assertTrue(intent.getBooleanExtra("extra_video", false));

        Activity screen = Robolectric.buildActivity(LocalPicPreviewActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
    }

    @Test
    public void onlinePickWithoutAFileOnlyTellsTheUser() {
        startWithPick(1001, "/no/such/file.png");
        assertEquals("在线图片选取失败", ShadowToast.getTextOfLatestToast());
    }

    private static void pickFromDevice(File file) {
        FPMainActivity main = MainScreen.start().get();
        main.findViewById(R.id.fp_tv_v8_wallpaper).performClick();
        ViewPager pages = main.findViewById(R.id.vp_wallpaper);
        pages.setCurrentItem(1);
        MainScreen.idle(10);
        ((MainPageAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.btn_pick_local_image).performClick();
        ImagePicker picker = MainScreen.next(ImagePicker.class);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void firstVideoFromTheDeviceAsksOnceForSound() throws Exception {
        pickFromDevice(MainScreen.copyOf("video_2.mp4", "clip.mp4"));
        MainScreen.tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppSettings.isShowVoiceModeSelect());
        assertFalse(AppSettings.isVideoPaperVolume());
        assertTrue(preview().getBooleanExtra("extra_video", false));
    }
}
