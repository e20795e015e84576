package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.activity.view.ForegroundVideoDetailView;
import com.dalneno.videopaper.activity.view.VideoDetailViewForForeground;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The foreground video detail screen as a user meets it, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void setUp() {
        for (int i = 1; i <= 4; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.backend.getBaseUrl() + "files/video_" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
    }

    @After
    public void tearDown() {
        VideoDetailViewForForeground.flowConfirmed = false;
        VideoPlayerManager.getInstance().release();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static AppVideoDetailVerticalActivityForForeground open(long... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppVideoDetailVerticalActivityForForeground.class)
                .putExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS, ids);
        return Robolectric.buildActivity(AppVideoDetailVerticalActivityForForeground.class, intent).setup().get();
    }

    /** The current page once its detail shows the title. */
    private static ForegroundVideoDetailView page(AppVideoDetailVerticalActivityForForeground screen, String title) throws Exception {
        BackendRule.await(() -> screen.getCurrentPage() != null
                && title.equals(((TextView) screen.getCurrentPage().findViewById(R.id.tv_title)).getText().toString()));
        return screen.getCurrentPage();
    }

    @Test
    public void opensSeveralVideosPlaysTheFirstAndSwipesBetweenThem() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        AppVideoDetailVerticalActivityForForeground screen = open(20001, 20002, 20003);
        ForegroundVideoDetailView first = page(screen, "樱花飘落");
        BackendRule.await(() -> VideoPlayerManager.getInstance().isPlaying());

        screen.getPager().setCurrentItem(1);
        ForegroundVideoDetailView second = page(screen, "星空银河");
        assertTrue(second != first);
        BackendRule.await(() -> VideoPlayerManager.getInstance().isPlaying());

        screen.getPager().setCurrentItem(0);
        assertTrue(page(screen, "樱花飘落") == first);
    }
}
