package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.upload.NativeDetailActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

/** A downloaded video wallpaper: it plays, its sound toggles, it can be applied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoDetailTest {

    @After
    public void tearDown() {
        VideoPlayerManager.getInstance().release();
    }

    @Test
    public void playToggleSoundApplyAndDelete() throws Exception {
        File video = new File(AppConfig.getVideoDir(), "20001.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 1});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        RecordManager.getInstance().add(DownloadRecord.create("20001", "mp4", "", video.getAbsolutePath(), "樱花飘落"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeDetailActivity.class)
                .putExtra(NativeDetailActivity.EXTRA_RES_ID, "20001").putExtra(NativeDetailActivity.EXTRA_IDENTIFIER, "mp4")
                .putExtra(NativeDetailActivity.EXTRA_TITLE, "樱花飘落");
        NativeDetailActivity screen = Robolectric.buildActivity(NativeDetailActivity.class, intent).setup().get();
        BackendRule.await(() -> VideoPlayerManager.getInstance().isPlaying());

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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(video.exists());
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
