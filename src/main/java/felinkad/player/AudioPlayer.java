/*
 * Wraps one MediaPlayer for a single file path. prepare() must be called first, because start,
 * pause, seek and the queries all use the player it creates. Each prepare() releases the old
 * player and synchronously prepares a new one.
 */
package felinkad.player;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays a local audio file with android.media.MediaPlayer. */
public class AudioPlayer {
    private final String path;
    private MediaPlayer player;
    private boolean looping;

    public AudioPlayer(String path, int start, int end) {
        this.path = path;
    }

    /**
     * Takes effect at the next prepare(), not on a player already built.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Blocks until the file is ready; an IOException from a missing or unreadable file propagates
     * to the caller.
     */
    public void prepare() throws IOException {
        release();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setLooping(looping);
        player.prepare();
    }

    public void start() {
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    public void pause() {
        player.pause();
    }

    /**
     * Continues from the paused position.
     */
    public void resume() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    /**
     * Does nothing when no player exists; afterwards, prepare() is needed before playing again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
