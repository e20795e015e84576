/*
 * Holds the serializable start settings for a recording; setMusic stores only the music id and
 * name from its arguments.
 */
package com.dalneno.videopaper.maker.videolib;

import java.io.Serializable;

/** What a recording starts with. */
public class RecordParam implements Serializable {
    public int musicId;
    public String musicName;

    public void setMusic(int musicId, String musicName, String musicPath, int musicStart, int musicDuration) {
        this.musicId = musicId;
        this.musicName = musicName;
    }
}
