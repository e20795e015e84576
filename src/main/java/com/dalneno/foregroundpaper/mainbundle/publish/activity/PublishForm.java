/*
 * Runs the publish screen for its activity: picking a video, choosing and trimming music, picking
 * topic tags, then queuing an upload. The constructor looks up the views, starts loading the
 * option tags and sets up the music panel. The activity must forward onActivityResult here so that
 * picked videos and music arrive. Two tag adapters are kept in step by toggleTag, keyed by each
 * tag's position in the option list. publish joins the caption and the selected tags into the
 * title of an UploadTask for UploadTracker.
 */
package com.dalneno.foregroundpaper.mainbundle.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.corelib.bean.TagBean;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.rv.OnLoadListener;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.logic.media.MediaFiles;
import com.dalneno.foregroundpaper.mainbundle.adapter.SelectedTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioHelper;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioListFragment;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.music.MusicSelectPanel;
import com.dalneno.foregroundpaper.mainbundle.network.upload.OptionTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTask;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;

import java.io.File;
import java.io.IOException;

import felinkad.player.AudioPlayer;

/** The publish screen's form (layout publish_video_form) in its activity. */
public class PublishForm implements View.OnClickListener {
    static final int REQUEST_AUDIO_RANK = 2;
    static final int REQUEST_PICK_VIDEO = 3;
    /**
     * Caption limit in characters; it counts the selected tags and their separators as well as the
     * typed caption.
     */
    static final int MAX_CAPTION = 55;

    private final AppCompatActivity activity;
    private final TextView videoView;
    private final TextView musicView;
    private final EditText captionView;
    private final MusicSelectPanel musicPanel;
    private final OptionTagAdapter optionTags;
    private final SelectedTagAdapter selectedTags;
    /**
     * Absolute path of the picked video's copy in the cache folder. It stays null until a copy
     * succeeds, and publish stops while it is null.
     */
    private String videoPath;
    /**
     * Topic id to preselect once the option tags load. It is cleared as soon as it is found, so it
     * applies only once.
     */
    private String pendingTopicId;

    public PublishForm(AppCompatActivity activity, AudioBean music, String topicId) {
        this.activity = activity;
        videoView = activity.findViewById(R.id.tv_publish_video);
        musicView = activity.findViewById(R.id.tv_publish_music);
        captionView = activity.findViewById(R.id.et_publish_caption);
        musicPanel = activity.findViewById(R.id.publish_music_panel);
        activity.findViewById(R.id.btn_publish_pick_video).setOnClickListener(this);
        activity.findViewById(R.id.btn_publish).setOnClickListener(this);

        pendingTopicId = topicId;
        optionTags = new OptionTagAdapter(activity, R.layout.item_option_tag);
        selectedTags = new SelectedTagAdapter(activity, tagId -> toggleTag(tagId));
        optionTags.setOnItemClickListener((parent, view, position, viewType) -> toggleTag(position));
        optionTags.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadStart(boolean refreshing) {
            }

            @Override
            public void onLoadSuccess(boolean refreshing, int count) {
                // The null check in the loop condition ends the scan right after a match. Example:
                // if the pending id sits at position 2, the tag at 2 is switched on and no later
                // positions are checked.
                for (int i = 0; pendingTopicId != null && i < optionTags.getDataList().size(); i++) {
                    if (pendingTopicId.equals(optionTags.getItem(i).id)) {
                        pendingTopicId = null;
                        toggleTag(i);
                    }
                }
            }
        });
        list(R.id.rv_publish_option_tags).setAdapter(optionTags);
        list(R.id.rv_publish_selected_tags).setAdapter(selectedTags);
        optionTags.refresh(null);

        showMusic(music);
        musicPanel.setup(activity, music, null);
        musicPanel.setOnMusicChangeListener(new MusicSelectPanel.OnMusicChangeListener() {
            @Override
            public void onMusicCleared() {
                showMusic(null);
            }

            @Override
            public void onMusicChanged(AudioBean audio) {
                showMusic(audio);
            }
        });
        musicPanel.setOnClickMoreListener(() ->
                AudioRankListActivity.start(PublishForm.this.activity, AudioRankListActivity.EXTRA_TAB_HOT));
        musicPanel.setOnClickCutMusicListener(this::cutMusic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_publish_pick_video) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_VIDEO);
        } else if (v.getId() == R.id.btn_publish) {
            publish();
        }
    }

    /**
     * Returns true for either request code this form starts, whatever the result. A cancelled pick
     * or an empty result changes nothing.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                copyVideo(data.getData());
            }
            return true;
        }
        if (requestCode == REQUEST_AUDIO_RANK) {
            AudioBean audio = resultCode == Activity.RESULT_OK && data != null
                    ? data.getParcelableExtra(AudioListFragment.EXTRA_AUDIO) : null;
            if (audio != null) {
                musicPanel.clearSelection();
                musicPanel.applyAudioSelection(audio);
                showMusic(audio);
            }
            return true;
        }
        return false;
    }

    private RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    /**
     * Adds or removes the option at position in both adapters. Adding is refused when the caption,
     * the selected tags, the new name and 2 characters for its " #" separator would pass
     * MAX_CAPTION. Example: 40 + 5 + a 9-letter name + 2 = 56 > 55, so a toast shows and nothing
     * changes. Removing is never refused.
     */
    private void toggleTag(int position) {
        TopicInfo topic = optionTags.getItem(position);
        if (optionTags.isTagSelected(topic.id)) {
            optionTags.toggleTag(topic);
            // The selected tag is removed by its option position, the same value stored as its id
            // when it was added.
            selectedTags.removeTag(position);
        } else if (captionView.length() + optionTags.getSelectedCharCount() + topic.name.length() + 2 > MAX_CAPTION) {
            ToastUtil.show(activity, activity.getString(R.string.publish_caption_too_long, MAX_CAPTION));
        } else {
            optionTags.toggleTag(topic);
            TagBean tag = new TagBean();
            tag.id = position;
            tag.name = topic.name;
            selectedTags.addTag(tag);
        }
    }

    private void copyVideo(Uri uri) {
        String name = uri.getLastPathSegment() == null ? "video" : new File(uri.getLastPathSegment()).getName();
        // The timestamp prefix keeps copies of same-named picks from overwriting each other in the
        // cache folder.
        File file = new File(activity.getCacheDir(), "publish_" + System.currentTimeMillis() + "_" + name);
        try {
            // Any failure while opening or copying shows a toast and leaves the previous videoPath
            // and label as they were.
            MediaFiles.write(activity.getContentResolver().openInputStream(uri), file);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.publish_pick_video_failed);
            return;
        }
        videoPath = file.getAbsolutePath();
        videoView.setText(name);
    }

    private void showMusic(AudioBean audio) {
        musicView.setText(audio == null ? activity.getString(R.string.publish_no_music)
                : activity.getString(R.string.publish_music, audio.name));
        // The cut button shows only when AudioHelper reports the audio as downloaded; null is
        // passed here too when the music is cleared.
        musicPanel.setBtnMusicCutShow(AudioHelper.getInstance().isDownloaded(audio));
    }

    /** The music's start, chosen on a bar as long as the music while a preview plays from there. */
    private void cutMusic() {
        // The preview plays the selected music's downloaded file and loops while the dialog is
        // open. If prepare fails, the method returns without a dialog.
        AudioBean audio = musicPanel.getSelectedMusic();
        AudioPlayer player = new AudioPlayer(AudioHelper.getInstance().getFilePath(audio), 0, -1);
        try {
            player.setLooping(true);
            player.prepare();
        } catch (IOException e) {
            return;
        }
        SeekBar bar = new SeekBar(activity);
        // The bar spans the player's duration, so its progress uses the same units as seekTo and
        // startOffset.
        bar.setMax(player.getDuration());
        bar.setProgress(audio.startOffset);
        // The listener is attached after setProgress, so the start position is sought here
        // directly rather than through onProgressChanged.
        player.seekTo(audio.startOffset);
        player.start();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Only the confirm button writes the bar's position to startOffset; every dismissal,
        // confirmed or not, releases the player.
        new AlertDialog.Builder(activity).setTitle(R.string.music_cut).setView(bar)
                .setPositiveButton(R.string.fp_confirm, (dialog, which) -> audio.startOffset = bar.getProgress())
                .setOnDismissListener(dialog -> player.release()).show();
    }

    private void publish() {
        // Checks run in order: video, then login, then caption length. A missing video is
        // therefore reported before any login prompt.
        if (videoPath == null) {
            ToastUtil.show(activity, R.string.publish_need_video);
            return;
        }
        if (!LoginHelper.isLoggedIn(activity)) {
            // After a login, the callback runs publish again, which redoes every check against the
            // form's current state.
            LoginHelper.loginWithCallback(activity, new LoginHelper.LoginCallback(activity) {
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    publish();
                }
            });
            return;
        }
        String caption = captionView.getText().toString().trim();
        if (caption.length() + optionTags.getSelectedCharCount() > MAX_CAPTION) {
            ToastUtil.show(activity, activity.getString(R.string.publish_caption_too_long, MAX_CAPTION));
            return;
        }
        StringBuilder title = new StringBuilder(caption);
        TopicInfo first = null;
        // The title is the caption followed by each selected tag as "#name", separated by spaces.
        // Caption "hi" with tags "cat" and "dog" gives "hi #cat #dog", and an empty caption gives
        // "#cat #dog". The first tag's topic is kept for setSource, which gets empty strings when
        // there are no tags.
        for (TagBean tag : selectedTags.getDataList()) {
            TopicInfo topic = optionTags.getItem(tag.id);
            title.append(title.length() == 0 ? "#" : " #").append(topic.name);
            first = first == null ? topic : first;
        }
        UploadTracker.setSource(first == null ? "" : first.name, first == null ? "" : first.id);
        UploadTask task = new UploadTask();
        task.title = title.toString();
        task.filePath = videoPath;
        AudioBean music = musicPanel.getSelectedMusic();
        // Without music, the task carries music id 0 and start 0.
        task.musicId = music == null ? 0 : music.id;
        task.musicStart = music == null ? 0 : music.startOffset;
        // Once the task is queued, the user is sent to their own profile and this screen closes.
        UploadTracker.getInstance(activity).addTask(task);
        ToastUtil.show(activity, R.string.publish_uploading);
        PersonalCenterMainActivity.launch(activity, LoginHelper.getUserId(activity));
        activity.finish();
    }
}
