package com.dalneno.foregroundpaper.mainbundle.music;

import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;

/**
 * A music's page: its name, how many videos use it, its author, cover and audio file, and whether
 * the signed-in user collected it.
 */
public class MusicCollectionInfo {
    /** Numeric string. */
    public String id;
    public String name;
    public long useCount;
    public String authorName;
    /** 0 when the author is no user of the app. */
    public long authorId;
    public String coverUrl;
    public String downloadUrl;
    public boolean collected;

    /** The music as an audio (to download, play and record with). */
    public AudioBean toAudioBean() {
        AudioBean audio = new AudioBean();
        audio.id = Integer.parseInt(id);
        audio.name = name;
        audio.authorName = authorName;
        audio.coverUrl = coverUrl;
        audio.downloadUrl = downloadUrl;
        audio.useCount = useCount;
        audio.collected = collected;
        return audio;
    }
}
