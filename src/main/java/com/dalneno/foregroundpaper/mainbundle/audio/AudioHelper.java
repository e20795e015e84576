/*
 * Keeps downloaded-audio bookkeeping. It derives each track's local file name and path from its id
 * and download URL, checks whether that file holds data, and stores beans and the chosen record
 * music as JSON in one private SharedPreferences file.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;

/** The downloaded audios. */
public class AudioHelper {
    private static final String FILE = "audio_records";
    private static final String KEY_RECORD_MUSIC = "record_music";
    private static final Gson gson = new Gson();
    private static final AudioHelper instance = new AudioHelper();

    public static AudioHelper getInstance() {
        return instance;
    }

    /**
     * The name is audio_ plus the id plus the extension of the URL's last path segment. For id 7
     * and a last segment song.mp3 the name is audio_7.mp3; a segment with no dot gives audio_7. A
     * null bean or empty URL gives null.
     */
    public String getFileName(AudioBean audio) {
        if (audio == null || TextUtils.isEmpty(audio.downloadUrl)) {
            return null;
        }
        String last = Uri.parse(audio.downloadUrl).getLastPathSegment();
        int dot = last == null ? -1 : last.lastIndexOf('.');
        return "audio_" + audio.id + (dot < 0 ? "" : last.substring(dot));
    }

    public String getFilePath(AudioBean audio) {
        String name = getFileName(audio);
        // The directory constant is joined to the name without adding a separator.
        return name == null ? null : AppConfig.AUDIO_DOWNLOAD_DIR + name;
    }

    public boolean isDownloaded(AudioBean audio) {
        String path = getFilePath(audio);
        // A file that is missing or has zero length counts as not downloaded.
        return path != null && new File(path).length() > 0;
    }

    /**
     * Checks only the saved JSON record in preferences, not whether the file still exists on disk.
     */
    public boolean hasFile(int id) {
        return prefs().contains(key(id));
    }

    /**
     * Saving the same id again replaces the earlier JSON for that id.
     */
    public void save(AudioBean audio) {
        prefs().edit().putString(key(audio.id), gson.toJson(audio)).apply();
    }

    /**
     * Stored as a JSON string array of id, name, path, start and duration in that order; each call
     * replaces the single saved entry.
     */
    public void setRecordMusic(int id, String name, String path, int start, int duration) {
        String[] music = {String.valueOf(id), name, path, String.valueOf(start), String.valueOf(duration)};
        prefs().edit().putString(KEY_RECORD_MUSIC, gson.toJson(music)).apply();
    }

    private static String key(int id) {
        return "audio_" + id;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
