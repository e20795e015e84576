package com.dalneno.foregroundpaper.mainbundle.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioHelper;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.maker.videolib.RecordParam;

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
import org.robolectric.shadows.ShadowToast;

/** The music page as a user meets it (from a video's music name), against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class MusicCollectionActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        VideoPlayerManager.getInstance().release();
    }

    private static MusicCollectionActivity open(String musicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCollectionActivity.class)
                .putExtra(MusicCollectionActivity.EXTRA_MUSIC_ID, musicId);
        return Robolectric.buildActivity(MusicCollectionActivity.class, intent).setup().get();
    }

    private static String text(MusicCollectionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(MusicCollectionActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.music_play_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheMusicPlaysAndStopsItOpensTheAuthorAndItsVideos() throws Exception {
        // The music page opens from the music name in a video's detail.
        AppVideoDetailVerticalActivityForForeground detail = Robolectric.buildActivity(AppVideoDetailVerticalActivityForForeground.class,
                new Intent(RuntimeEnvironment.getApplication(), AppVideoDetailVerticalActivityForForeground.class)
                        .putExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS, new long[]{20001})).setup().get();
        BackendRule.await(() -> detail.getCurrentPage() != null
                && "樱花小调".equals(((TextView) detail.getCurrentPage().findViewById(R.id.tv_music_name)).getText().toString()));
        detail.getCurrentPage().findViewById(R.id.tv_music_name).performClick();
        Intent music = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", music.getStringExtra(MusicCollectionActivity.EXTRA_MUSIC_ID));
        MusicCollectionActivity screen = Robolectric.buildActivity(MusicCollectionActivity.class, music).setup().get();
        BackendRule.await(() -> "樱花小调".equals(text(screen, R.id.topic_title)));
        assertEquals("124人使用", text(screen, R.id.res_user_num));
        assertEquals("壁纸达人>", text(screen, R.id.tv_author_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_release).getVisibility());

        screen.findViewById(R.id.music_play_state).performClick();
        BackendRule.await(() -> icon(screen) == R.drawable.music_pause);
        AudioBean audio = new AudioBean();
        audio.id = 1;
        audio.downloadUrl = server.backend.getBaseUrl() + "files/audio_1.wav";
        assertTrue(AudioHelper.getInstance().isDownloaded(audio) && AudioHelper.getInstance().hasFile(1));
        screen.findViewById(R.id.music_play_state).performClick();
        assertEquals(R.drawable.music_play, icon(screen));

        screen.findViewById(R.id.tv_author_name).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalCenterMainActivity.class.getName(), profile.getComponent().getClassName());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpaper_home);
        RecyclerView videos = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recycler_view);
        BackendRule.await(() -> ((EnhanceRecyclerAdapter<?>) videos.getAdapter()).getDataList().size() == 4);
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        videos.getChildAt(0).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppVideoDetailVerticalActivityForForeground.class.getName(), video.getComponent().getClassName());
        assertEquals(4, video.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
    }

    @Test
    public void collectingNeedsASignInThenTogglesAndShootingOpensThePublishScreen() throws Exception {
        MusicCollectionActivity screen = open("3");
        BackendRule.await(() -> "海浪声声".equals(text(screen, R.id.topic_title)));
        assertEquals("佚名", text(screen, R.id.tv_author_name));

        screen.findViewById(R.id.btn_collect).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        BackendRule.signIn(signIn, "壁纸达人");
        BackendRule.await(() -> "已收藏".equals(text(screen, R.id.btn_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_collect).performClick();
        BackendRule.await(() -> "收藏".equals(text(screen, R.id.btn_collect)));

        screen.findViewById(R.id.activity_release).performClick();
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartRecordActivity.class.getName(), publish.getComponent().getClassName());
        RecordParam param = (RecordParam) publish.getSerializableExtra(StartRecordActivity.EXTRA_RECORD_PARAM);
        assertEquals(3, param.musicId);
    }
}
