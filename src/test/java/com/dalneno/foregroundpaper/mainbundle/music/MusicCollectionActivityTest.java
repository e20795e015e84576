package com.dalneno.foregroundpaper.mainbundle.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioHelper;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioListFragment;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioRankListActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The music page as a user meets it (from a video's music name) and the music ranking, against the local backend. */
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

    private static int icon(MusicCollectionActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.music_play_state)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(RecyclerView list, int position) throws Exception {
        BackendRule.await(() -> !adapter(list).isDataEmpty());
        MainScreen.row(list, position).performClick();
    }

    @Test
    public void fromAVideosMusicNamePlaysCollectsAfterSignInAndShootsWithIt() throws Exception {
        FPMainActivity main = MainScreen.start().get();
        tap(list((ViewPager) main.findViewById(R.id.fp_fragment_viewpager), 0), 2);
        AppVideoDetailVerticalActivityForForeground detail = Robolectric.buildActivity(
                AppVideoDetailVerticalActivityForForeground.class, MainScreen.nextStarted()).setup().get();
        BackendRule.await(() -> detail.getCurrentPage() != null
                && "海浪声声".equals(MainScreen.text(detail.getCurrentPage(), R.id.tv_music_name)));
        detail.getCurrentPage().findViewById(R.id.tv_music_name).performClick();
        MusicCollectionActivity screen = MainScreen.next(MusicCollectionActivity.class);
        BackendRule.await(() -> "海浪声声".equals(MainScreen.text(screen, R.id.topic_title)));
        assertEquals("60人使用", MainScreen.text(screen, R.id.res_user_num));
        assertEquals("佚名", MainScreen.text(screen, R.id.tv_author_name));

        screen.findViewById(R.id.music_play_state).performClick();
        BackendRule.await(() -> icon(screen) == R.drawable.music_pause);
        AudioBean audio = new AudioBean();
        audio.id = 3;
        audio.downloadUrl = server.backend.getBaseUrl() + "files/audio_3.wav";
        assertTrue(AudioHelper.getInstance().isDownloaded(audio) && AudioHelper.getInstance().hasFile(3));
        screen.findViewById(R.id.music_play_state).performClick();
        assertEquals(R.drawable.music_play, icon(screen));

        screen.findViewById(R.id.btn_collect).performClick();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), "壁纸达人");
        BackendRule.await(() -> "已收藏".equals(MainScreen.text(screen, R.id.btn_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_collect).performClick();
        BackendRule.await(() -> "收藏".equals(MainScreen.text(screen, R.id.btn_collect)));

        screen.findViewById(R.id.activity_release).performClick();
        Intent publish = MainScreen.opened(StartRecordActivity.class);
        assertEquals(3, ((RecordParam) publish.getSerializableExtra(StartRecordActivity.EXTRA_RECORD_PARAM)).musicId);
    }

    @Test
    public void opensTheAuthorsProfileAndTheVideosMadeWithTheMusic() throws Exception {
        MusicCollectionActivity screen = Robolectric.buildActivity(MusicCollectionActivity.class,
                new Intent(MainScreen.app(), MusicCollectionActivity.class)
                        .putExtra(MusicCollectionActivity.EXTRA_MUSIC_ID, "1")).setup().get();
        BackendRule.await(() -> "壁纸达人>".equals(MainScreen.text(screen, R.id.tv_author_name)));
        assertEquals("124人使用", MainScreen.text(screen, R.id.res_user_num));
        screen.findViewById(R.id.tv_author_name).performClick();
        Intent profile = MainScreen.opened(PersonalCenterMainActivity.class);
        assertEquals(10001L, profile.getLongExtra("uid", 0));

        RecyclerView videos = list((ViewPager) screen.findViewById(R.id.viewpaper_home), 0);
        tap(videos, 0);
        assertEquals(View.VISIBLE, videos.getChildAt(3).findViewById(R.id.first_launcher_flag).getVisibility());
        Intent video = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        assertEquals(4, video.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
    }

    @Test
    public void hotAndMostCollectedRanksReturnTheChosenAudio() throws Exception {
        AudioRankListActivity screen = Robolectric.buildActivity(AudioRankListActivity.class,
                new Intent().putExtra(AudioRankListActivity.EXTRA_TAB_INDEX, AudioRankListActivity.EXTRA_TAB_COLLECT))
                .setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.music_view_pager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView collected = list(pager, 1);
        BackendRule.await(() -> adapter(collected).getDataList().size() == 8);
        assertEquals("海浪声声", adapter(collected).getItem(0).name);

        pager.setCurrentItem(0);
        RecyclerView hot = list(pager, 0);
        BackendRule.await(() -> adapter(hot).getDataList().size() == 8);
        assertEquals("星河漫步", adapter(hot).getItem(0).name);
        assertEquals(344, adapter(hot).getItem(0).useCount);

        MainScreen.row(hot, 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AudioBean chosen = shadowOf(screen).getResultIntent().getParcelableExtra(AudioListFragment.EXTRA_AUDIO);
        assertEquals(6, chosen.id);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static EnhanceRecyclerAdapter<AudioBean> adapter(RecyclerView list) {
        return (EnhanceRecyclerAdapter<AudioBean>) list.getAdapter();
    }
}
