/*
 * A process-wide singleton that owns at most one MediaPlayer at a time. play tears down the
 * previous player, wires the listeners, binds a Surface from the given TextureView and prepares
 * asynchronously. onPrepared then starts playback if playWhenReady still holds. Most callbacks
 * check that they come from the current player, so events from a player that stop has already
 * replaced are dropped. Position, seek, pause and resume act only once prepared is set. Sound
 * settings are stored and applied whenever a player exists.
 */
package com.dalneno.corelib.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

/** The one video player of the app, on android.media.MediaPlayer. */
public class VideoPlayerManager {
    private static final VideoPlayerManager instance = new VideoPlayerManager();

    /**
     * Render events for the view layer. This class always passes rotation 0 and ratio 1 to
     * onVideoSizeChanged.
     */
    public interface VideoListener {
        default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        void onRenderedFirstFrame();
    }

    /**
     * Lifecycle events. onStarted fires both on the automatic start after prepare and on resume.
     */
    public interface PlayerListener {
        void onPrepared(MediaPlayer mp);

        void onStarted(MediaPlayer mp);

        void onBufferingStart();

        void onBufferingEnd();

        default void onVideoSizeChanged(int width, int height) {
        }

        void onPaused(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onStopped(MediaPlayer mp);

        default void onError(MediaPlayer mp) {
        }
    }

    private MediaPlayer player;
    private TextureView textureView;
    private Surface surface;
    /**
     * True only between the current player's onPrepared and stop. It gates the MediaPlayer calls
     * that are invalid before preparation.
     */
    private boolean prepared;
    /**
     * Remembers a pause requested before preparation finishes, so onPrepared then does not start
     * playback.
     */
    private boolean playWhenReady;
    private boolean soundOn = true;
    /**
     * The level set on both channels when soundOn is true. The effective level is 0 when sound is
     * off.
     */
    private float volume = 1f;
    private VideoListener videoListener;
    private PlayerListener playerListener;

    public static VideoPlayerManager getInstance() {
        return instance;
    }

    public void play(String path, TextureView view, boolean loop, boolean soundOn) {
        // Releases any previous player first and fires its onStopped, so only one player exists at
        // a time.
        stop();
        this.soundOn = soundOn;
        textureView = view;
        playWhenReady = true;
        prepared = false;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setLooping(loop);
        mp.setOnPreparedListener(p -> {
            // A player replaced by a later play call may still deliver onPrepared, and this
            // identity check ignores it.
            if (p != player) {
                return;
            }
            prepared = true;
            // Reapplies the stored sound settings to the player that is now prepared.
            applyVolume();
            if (playerListener != null) {
                playerListener.onPrepared(p);
            }
            if (playWhenReady) {
                p.start();
                if (playerListener != null) {
                    playerListener.onStarted(p);
                }
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (p != player) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                videoListener.onRenderedFirstFrame();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playerListener != null) {
                playerListener.onBufferingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && playerListener != null) {
                playerListener.onBufferingEnd();
            }
            // Returning false leaves the info event unconsumed.
            return false;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            if (videoListener != null) {
                videoListener.onVideoSizeChanged(width, height, 0, 1f);
            }
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(width, height);
            }
        });
        mp.setOnCompletionListener(p -> {
            if (p == player && playerListener != null) {
                playerListener.onCompletion(p);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player && playerListener != null) {
                playerListener.onError(p);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        try {
            mp.setDataSource(path);
            // The surface is attached before prepareAsync so frames have a target. If the texture
            // is not available yet, the listener attaches it later.
            attachSurface(view);
            mp.prepareAsync();
        } catch (Exception e) {
            if (playerListener != null) {
                playerListener.onError(mp);
            }
        }
    }

    private void attachSurface(TextureView view) {
        if (view == null) {
            return;
        }
        // A texture that already exists is used at once; otherwise onSurfaceTextureAvailable
        // supplies it.
        if (view.getSurfaceTexture() != null) {
            setSurface(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A listener left on a view from an earlier play is ignored once textureView
                // points elsewhere.
                if (textureView == view) {
                    setSurface(texture);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (textureView == view && player != null) {
                    player.setSurface(null);
                }
                // true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void setSurface(SurfaceTexture texture) {
        // Releases the previous Surface wrapper before making a new one for the texture.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void pause() {
        // Cleared even before preparation, so a pending prepare will not start playback.
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            if (playerListener != null) {
                playerListener.onPaused(player);
            }
        }
    }

    public void resume() {
        // Set even before preparation, so onPrepared will start playback.
        playWhenReady = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            if (playerListener != null) {
                playerListener.onStarted(player);
            }
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        MediaPlayer old = player;
        // player is nulled before stop and release so callbacks fired during teardown fail the
        // identity checks.
        player = null;
        prepared = false;
        try {
            // stop throws IllegalStateException in states such as Idle or Preparing, and release
            // still follows.
            old.stop();
        } catch (IllegalStateException e) {
        }
        old.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (playerListener != null) {
            playerListener.onStopped(old);
        }
        textureView = null;
    }

    public void release() {
        stop();
        videoListener = null;
        playerListener = null;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPlayingIn(TextureView view) {
        // True from play until stop, even while preparing, paused or after an error.
        return player != null && textureView == view;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public void setMute(boolean mute) {
        setSoundOn(!mute);
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
        applyVolume();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            // For example, volume 0.5 with soundOn false sets both channels to 0, and turning
            // sound back on restores 0.5.
            float v = soundOn ? volume : 0f;
            player.setVolume(v, v);
        }
    }

    public void setTag(String tag) {
    }

    public void setPlayTag(String tag) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }
}
