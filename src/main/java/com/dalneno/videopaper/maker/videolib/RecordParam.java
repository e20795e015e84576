package com.dalneno.videopaper.maker.videolib;

import java.io.Serializable;

/**
 * What a recording starts with: the background music (id, name, local file, and the part of it
 * to use, start and length in milliseconds).
 */
public class RecordParam implements Serializable {
    public int musicId;
    public String musicName;
    public String musicPath;
    public int musicStart;
    public int musicDuration;

    public void setMusic(int musicId, String musicName, String musicPath, int musicStart, int musicDuration) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.musicPath = musicPath;
        this.musicStart = musicStart;
        this.musicDuration = musicDuration;
    }
}
