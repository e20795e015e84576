/*
 * Robolectric tests of StartRecordActivity, the publish screen, against the local backend of
 * BackendRule. The first test opens it directly and checks the stored topic preselected, the music
 * panel's recommended and collected tabs, and a music choice returned from AudioRankListActivity.
 * The second reaches it from the main screen's record button, picks a video, caption, two topics
 * and cut music, publishes after signing in, then reads back what the backend stored through
 * EffectDataSource and server.backend. The music and recommended helpers find a music tab's list
 * through the pager adapter, the latter waiting for its seven rows.
 */
package com.dalneno.foregroundpaper.mainbundle.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioListFragment;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.music.MusicSelectPanel;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;

import felinkad.api.EffectDataSource;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The publish screen. */
@RunWith(RobolectricTestRunner.class)
public class StartRecordActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = MainScreen.app();

    /**
     * Reads the tab's RecyclerView through the pager adapter's getItem and its fragment view,
     * without waiting for data.
     */
    private static RecyclerView music(StartRecordActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.music_select_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Recommended music is tab 0 and is ready once it shows seven rows.
     */
    private static RecyclerView recommended(StartRecordActivity screen) throws Exception {
        RecyclerView list = music(screen, 0);
        MainScreen.awaitRows(list, 7);
        return list;
    }

    @Test
    public void musicPanelDownloadsAndSelectsAndTakesTheRankingsChoice() throws Exception {
        // The stored topic id "t3" must show on the screen as the one selected tag "#萌宠日常".
        UserPreferences.getInstance().setTopicListId("t3");
        StartRecordActivity screen = MainScreen.show(StartRecordActivity.class,
                new Intent().putExtra(StartRecordActivity.EXTRA_SOURCE, 5));
        RecyclerView selected = screen.findViewById(R.id.rv_publish_selected_tags);
        MainScreen.awaitRows(selected, 1);
        assertEquals("#萌宠日常", MainScreen.text(MainScreen.row(selected, 0), R.id.tv_option_tag));
        MusicSelectPanel panel = screen.findViewById(R.id.publish_music_panel);
        RecyclerView recommend = recommended(screen);
        // Choosing row 1 downloads and selects that music, shown in the music label.
        MainScreen.row(recommend, 1).performClick();
        MainScreen.awaitText(screen, R.id.tv_publish_music, "背景音乐：樱花小调");

        // The collected tab (1) is empty; its empty layout sits in the list's parent, and its
        // button opens the ranking.
        View empty = ((View) music(screen, 1).getParent()).findViewById(R.id.layout_nothing);
        MainScreen.awaitVisible(empty);
        empty.findViewById(R.id.tv_jump_to_collect).performClick();
        MainScreen.opened(AudioRankListActivity.class);

        // Row 0 opens the ranking for a result; the AudioBean returned with id 8 must become the
        // panel's selected music.
        MainScreen.row(recommend, 0).performClick();
        Intent rank = MainScreen.opens(AudioRankListActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        AudioBean chosen = new AudioBean();
        chosen.id = 8;
        chosen.name = "晨光序曲";
        shadowOf(screen).receiveResult(rank, Activity.RESULT_OK, new Intent().putExtra(AudioListFragment.EXTRA_AUDIO, chosen));
        BackendRule.await(() -> panel.getSelectedMusic() != null && panel.getSelectedMusic().id == 8);
    }

    @Test
    public void publishesAPickedVideoWithCaptionTopicsAndCutMusicAfterSigningIn() throws Exception {
        // Every media source reports a 30000 ms length here, long enough for the 12000 cut
        // position set below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        MainScreen.startOn(R.id.fp_tv_v8_video).findViewById(R.id.iv_float_btn_start_record).performClick();
        StartRecordActivity screen = MainScreen.next(StartRecordActivity.class);
        screen.findViewById(R.id.btn_publish_pick_video).performClick();
        // Answers the pick request with a video file, which the screen takes as the work to
        // publish.
        MainScreen.answerPick(screen, "video_1.mp4", "clip.mp4");
        ((EditText) screen.findViewById(R.id.et_publish_caption)).setText("春天来了");
        RecyclerView options = screen.findViewById(R.id.rv_publish_option_tags);
        // Waits for the two topic options, then selects both, which adds them to the caption shown
        // on the server.
        BackendRule.await(() -> ((EnhanceRecyclerAdapter<?>) options.getAdapter()).getDataList().size() == 2);
        MainScreen.row(options, 0).performClick();
        MainScreen.row(options, 1).performClick();
        MainScreen.row(recommended(screen), 2).performClick();
        MainScreen.awaitText(screen, R.id.tv_publish_music, "背景音乐：星河漫步");
        View cut = screen.findViewById(R.id.music_cut_button);
        MainScreen.awaitVisible(cut);
        cut.performClick();
        ((SeekBar) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0)).setProgress(12000);
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);

        screen.findViewById(R.id.btn_publish).performClick();
        // Publishing signed out asks for login; after sign-in the profile opens and the upload
        // must finish on the server.
        BackendRule.signInWhenAsked("壁纸达人");
        MainScreen.opened(PersonalCenterMainActivity.class);
        BackendRule.await(() -> UploadTracker.getInstance(app).getServerFinishedTasks(1).size() == 1);
        // The stored title is the caption followed by both topics as tags; the new work is item
        // index 4 of feed "2".
        assertEquals("春天来了 #樱花季 #萌宠日常", EffectDataSource.fetchVideos("2", 1, 20).items.get(4).title);
        String video = UploadTracker.getInstance(app).getServerFinishedTasks(1).get(0).resId;
        // The backend records the upload's music as "2@12000", ending in the cut position chosen
        // on the seek bar.
        assertEquals("2@12000", server.backend.uploadedMusic(Long.parseLong(video)));
    }
}
