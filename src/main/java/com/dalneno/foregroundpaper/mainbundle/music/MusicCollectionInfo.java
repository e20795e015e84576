/*
 * Holds a music's page fields, and toAudioBean copies them into an AudioBean so the music can be
 * handed to audio code.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;

/** A music's page. */
public class MusicCollectionInfo {
    public String id;
    public String name;
    public long useCount;
    public String authorName;
    public long authorId;
    public String coverUrl;
    public String downloadUrl;
    public boolean collected;

    public AudioBean toAudioBean() {
        AudioBean audio = new AudioBean();
        // The String id is parsed to an int, so an id that is null, not numeric or beyond int
        // range throws NumberFormatException here.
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
