package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.network.upload.NativeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native video detail refuses a local file that is gone (its check ends the screen). */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoDetailTest {

    @Test
    public void aLocalFileThatIsGoneClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeDetailActivity.class)
                .putExtra(NativeDetailActivity.EXTRA_LOCAL_PATH, "/nowhere/video.mp4");
        NativeDetailActivity screen = Robolectric.buildActivity(NativeDetailActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
    }
}
