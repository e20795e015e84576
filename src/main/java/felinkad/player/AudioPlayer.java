package felinkad.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/** Plays part of a local audio file with android.media.MediaPlayer. */
public class AudioPlayer {
    private final String path;
    private final int start;
    private final int end;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean looping;

    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                player.seekTo(start);
                scheduleEnd();
            } else {
                player.pause();
            }
        }
    };

    public AudioPlayer(String path, int start, int end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping && end < 0);
        }
    }

    public void prepare() throws IOException {
        release();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setLooping(looping && end < 0);
        player.prepare();
        if (start > 0) {
            player.seekTo(start);
        }
    }

    public void start() {
        player.start();
        scheduleEnd();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        handler.removeCallbacks(endReached);
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            start();
        }
    }

    public void stop() {
        handler.removeCallbacks(endReached);
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        handler.removeCallbacks(endReached);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endReached);
        if (end > start) {
            handler.postDelayed(endReached, end - Math.max(start, player.getCurrentPosition()));
        }
    }
}
