/*
 * Robolectric tests of MusicCollectionActivity reached from a video's music name or opened
 * directly, and of AudioRankListActivity's rankings, all against the local backend of BackendRule.
 * ShadowMediaPlayer is given a short fixed media length before each test so playback can start,
 * and the shared VideoPlayerManager is released after each so playback state does not carry into
 * the next test. The list and adapter helpers find a pager page's RecyclerView and wait until its
 * EnhanceRecyclerAdapter holds data before rows are clicked or read.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioListFragment;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music page as a user meets it (from a video's music name) and the music ranking. */
@RunWith(RobolectricTestRunner.class)
public class MusicCollectionActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void setUp() {
        // Every media source reports a 500 ms length with no preparation delay, so play can start
        // without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // VideoPlayerManager is a process-wide instance, so it is released here to stop one test's
        // player leaking into the next.
        VideoPlayerManager.getInstance().release();
    }

    /**
     * Reads the page's RecyclerView through the pager adapter's getItem and waits until its
     * adapter holds data, so callers get a list whose rows can be clicked.
     */
    private static RecyclerView list(ViewPager pager, int page) throws Exception {
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
        BackendRule.await(() -> !adapter(list).isDataEmpty());
        return list;
    }

    /**
     * The cast is unchecked because the adapter's item type is not known at compile time; callers
     * read AudioBean items from it.
     */
    @SuppressWarnings("unchecked")
    private static EnhanceRecyclerAdapter<AudioBean> adapter(RecyclerView list) {
        return (EnhanceRecyclerAdapter<AudioBean>) list.getAdapter();
    }

    @Test
    public void fromAVideosMusicNamePlaysCollectsAfterSignInAndShootsWithIt() throws Exception {
        // Starts the main screen, takes the first page of its home pager and opens the video in
        // row index 2.
        MainScreen.row(list(MainScreen.start().get().findViewById(R.id.fp_fragment_viewpager), 0), 2).performClick();
        AppVideoDetailVerticalActivityForForeground detail = MainScreen.next(AppVideoDetailVerticalActivityForForeground.class);
        // getCurrentPage stays null until the detail pager has a page, so both conditions are
        // polled together.
        BackendRule.await(() -> detail.getCurrentPage() != null
                && "海浪声声".equals(MainScreen.text(detail.getCurrentPage(), R.id.tv_music_name)));
        detail.getCurrentPage().findViewById(R.id.tv_music_name).performClick();
        MusicCollectionActivity screen = MainScreen.next(MusicCollectionActivity.class);
        MainScreen.awaitText(screen, R.id.res_user_num, "60人使用");

        ImageView play = screen.findViewById(R.id.music_play_state);
        play.performClick();
        // Playing swaps the icon to music_pause and a second click swaps it back to music_play at
        // once.
        BackendRule.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_pause);
        play.performClick();
        assertEquals(R.drawable.music_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Collecting while signed out asks for login; once signed in the button reads "已收藏", and a
        // second click takes it back to "收藏".
        screen.findViewById(R.id.btn_collect).performClick();
        BackendRule.signInWhenAsked("壁纸达人");
        MainScreen.awaitText(screen, R.id.btn_collect, "已收藏");
        screen.findViewById(R.id.btn_collect).performClick();
        MainScreen.awaitText(screen, R.id.btn_collect, "收藏");

        screen.findViewById(R.id.activity_release).performClick();
        Intent publish = MainScreen.opened(StartRecordActivity.class);
        // The music id 3 must reach the recorder inside the serialized RecordParam.
        assertEquals(3, ((RecordParam) publish.getSerializableExtra(StartRecordActivity.EXTRA_RECORD_PARAM)).musicId);
    }

    @Test
    public void opensTheAuthorsProfileAndTheVideosMadeWithTheMusic() throws Exception {
        MusicCollectionActivity screen = MainScreen.show(MusicCollectionActivity.class,
                new Intent().putExtra(MusicCollectionActivity.EXTRA_MUSIC_ID, "1"));
        MainScreen.awaitText(screen, R.id.tv_author_name, "壁纸达人>");
        screen.findViewById(R.id.tv_author_name).performClick();
        // The author name opens the profile of uid 10001.
        assertEquals(10001L, MainScreen.opened(PersonalCenterMainActivity.class).getLongExtra("uid", 0));

        MainScreen.row(list(screen.findViewById(R.id.viewpaper_home), 0), 0).performClick();
        Intent video = MainScreen.openedVideo();
        // A work row opens the detail with the ids of all four works made with this music.
        assertEquals(4, video.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
    }

    @Test
    public void closingThePageWhileItsMusicDownloadsOpensNoRecorder() throws Exception {
        // Built through a controller so the test can pause, stop and destroy the activity itself.
        ActivityController<MusicCollectionActivity> page = Robolectric.buildActivity(MusicCollectionActivity.class,
                new Intent().putExtra(MusicCollectionActivity.EXTRA_MUSIC_ID, "1")).setup();
        MainScreen.awaitText(page.get(), R.id.tv_author_name, "壁纸达人>");
        page.get().findViewById(R.id.activity_release).performClick();
        // The activity is destroyed right after the shoot click, while the music still downloads;
        // the test then waits for the download's finished broadcast and expects no activity to
        // have been started.
        page.pause().stop().destroy();
        BackendRule.await(() -> shadowOf(MainScreen.app()).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getIntExtra("state", -1) == DownloadHelper.STATE_FINISHED));
        assertNull(MainScreen.nextStarted());
    }

    @Test
    public void hotAndMostCollectedRanksReturnTheChosenAudio() throws Exception {
        // Opened on the collect tab, which is pager page 1; the hot rank is page 0.
        AudioRankListActivity screen = MainScreen.show(AudioRankListActivity.class,
                new Intent().putExtra(AudioRankListActivity.EXTRA_TAB_INDEX, AudioRankListActivity.EXTRA_TAB_COLLECT));
        ViewPager pager = screen.findViewById(R.id.music_view_pager);
        assertEquals("海浪声声", adapter(list(pager, 1)).getItem(0).name);
        pager.setCurrentItem(0);
        RecyclerView hot = list(pager, 0);
        assertEquals("星河漫步", adapter(hot).getItem(0).name);

        MainScreen.row(hot, 1).performClick();
        // Choosing row 1 in the hot rank sets the screen's result intent with the chosen
        // AudioBean, id 6.
        AudioBean chosen = shadowOf(screen).getResultIntent().getParcelableExtra(AudioListFragment.EXTRA_AUDIO);
        assertEquals(6, chosen.id);
    }
}
