/*
 * Plays one video inside a detail page through the shared VideoPlayerManager singleton. It stacks
 * a TextureView, a cover image, a centred play sign and a progress spinner. Many pages can exist
 * at once, but only the one whose TextureView the manager is playing in owns the player. Pause,
 * resume, release and isPlaying therefore act only when ownsPlayer() holds. setMetadata must come
 * before startPlay. The manager's PlayerListener and VideoListener callbacks drive the cover, sign
 * and spinner, and are forwarded to the optional listeners.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The video of one detail page. */
public class VideoPlayerView extends FrameLayout implements VideoPlayerManager.PlayerListener,
        VideoPlayerManager.VideoListener {

    public interface OnClickPlayListener {
        void onClickPlay(boolean isPlaying);
    }

    public interface OnLoadListener {
        void onLoaded();

        void onLoading(int percent, int total);

        void onRenderStart();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * Set by startPlay and cleared by releasePlay; pausing leaves it true.
     */
    public boolean isStarted;

    private final TextureView textureView;
    private final ImageView coverView;
    private final ImageView playSign;
    private final ProgressBar loadingView;
    /**
     * When false, taps no longer toggle playback but are still reported to onClickPlayListener.
     */
    private boolean handleTouch = true;
    private boolean looping = true;
    private VideoInfo metadata;
    /**
     * Position to jump to once the player is prepared; 0 means play from the start.
     */
    private int seekPosition;
    private OnClickPlayListener onClickPlayListener;
    private OnLoadListener onLoadListener;
    private OnPlayListener onPlayListener;

    public VideoPlayerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playSign = new ImageView(context);
        playSign.setImageResource(android.R.drawable.ic_media_play);
        playSign.setVisibility(GONE);
        addView(playSign, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            // The state is read before toggling, so the listener receives whether the video was
            // playing before the tap.
            boolean playing = isPlaying();
            if (handleTouch) {
                if (playing) {
                    pausePlay();
                } else {
                    resumePlay();
                }
            }
            if (onClickPlayListener != null) {
                onClickPlayListener.onClickPlay(playing);
            }
        });
    }

    public void setHandleTouch(boolean handleTouch) {
        this.handleTouch = handleTouch;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMetadata(VideoInfo info, String session) {
        metadata = info;
        // coverUrl is preferred over thumbUrl. With neither, the cover image is left as it was.
        String cover = info.coverUrl != null ? info.coverUrl : info.thumbUrl;
        if (cover != null) {
            ImageLoader.getInstance().displayImage(cover, coverView);
        }
    }

    public void setSeekPosition(int position) {
        seekPosition = position;
    }

    public void setOnClickPlayListener(OnClickPlayListener listener) {
        onClickPlayListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        onPlayListener = listener;
    }

    public void preparePlay() {
        coverView.setVisibility(VISIBLE);
        // Playback starts at once unless three things all hold: the mobile-data tip is on, the
        // device is not on Wi-Fi, and the static flowConfirmed flag shared by all pages is false.
        // In that case only the play sign shows, and a tap starts play through resumePlay.
        boolean mayPlay = !AppSettings.isMobileDataTipEnabled() || NetworkUtils.isWifi(getContext())
                || VideoDetailViewForForeground.flowConfirmed;
        if (mayPlay) {
            startPlay();
        } else {
            playSign.setVisibility(VISIBLE);
        }
    }

    public void startPlay() {
        // Without metadata or a video URL nothing happens, and isStarted keeps its value.
        if (metadata == null || metadata.videoUrl == null) {
            return;
        }
        isStarted = true;
        playSign.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        // Stopping first takes the shared player away from whatever used it, and this view then
        // becomes the listener for its events.
        manager.stop();
        manager.setPlayerListener(this);
        manager.setVideoListener(this);
        manager.play(metadata.videoUrl, textureView, looping, true);
        // Listeners hear onLoading(0, 100) and onPlay as soon as the request is made, before
        // anything is prepared.
        if (onLoadListener != null) {
            onLoadListener.onLoading(0, 100);
        }
        if (onPlayListener != null) {
            onPlayListener.onPlay();
        }
    }

    /**
     * The cover stays visible until the caller reports the first frame as handled;
     * onRenderedFirstFrame only forwards the event.
     */
    public void onRenderHandled() {
        coverView.setVisibility(GONE);
    }

    public void playInPreview() {
        resumePlay();
    }

    public void onViewPause() {
        if (ownsPlayer()) {
            // Saving the position lets a later start resume there. For example, if this page is
            // paused at 12000, onPrepared later seeks to 12000.
            seekPosition = VideoPlayerManager.getInstance().getCurrentPosition();
            VideoPlayerManager.getInstance().pause();
        }
        refreshPlayState();
    }

    public void pausePlay() {
        if (ownsPlayer()) {
            VideoPlayerManager.getInstance().pause();
        }
        refreshPlayState();
    }

    public void resumePlay() {
        // If this view owns the player, playback continues. Otherwise startPlay takes the player
        // over, and onPrepared seeks to any saved position.
        if (ownsPlayer()) {
            VideoPlayerManager.getInstance().resume();
            refreshPlayState();
        } else {
            startPlay();
        }
    }

    public void releasePlay() {
        // The player is released only if it belongs to this view, but the cover is shown again
        // either way.
        if (ownsPlayer()) {
            VideoPlayerManager.getInstance().release();
        }
        isStarted = false;
        coverView.setVisibility(VISIBLE);
    }

    public void suspendPlay() {
        // Suspending is the same as a view pause, including saving the position.
        onViewPause();
    }

    public void refreshPlayState() {
        playSign.setVisibility(isPlaying() ? GONE : VISIBLE);
    }

    public boolean isPlaying() {
        return ownsPlayer() && VideoPlayerManager.getInstance().isPlaying();
    }

    private boolean ownsPlayer() {
        return VideoPlayerManager.getInstance().isPlayingIn(textureView);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(GONE);
        // A saved position above 0 is restored once the media is ready.
        if (seekPosition > 0) {
            VideoPlayerManager.getInstance().seekTo(seekPosition);
        }
        if (onLoadListener != null) {
            onLoadListener.onLoaded();
        }
    }

    @Override
    public void onStarted(MediaPlayer mp) {
        playSign.setVisibility(GONE);
    }

    @Override
    public void onBufferingStart() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingEnd() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onPaused(MediaPlayer mp) {
        playSign.setVisibility(VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playSign.setVisibility(VISIBLE);
    }

    @Override
    public void onStopped(MediaPlayer mp) {
        // After a stop the view returns to its idle look, with the cover and play sign shown and
        // the spinner hidden.
        loadingView.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        playSign.setVisibility(VISIBLE);
    }

    @Override
    public void onError(MediaPlayer mp) {
        loadingView.setVisibility(GONE);
        playSign.setVisibility(VISIBLE);
    }

    @Override
    public void onRenderedFirstFrame() {
        if (onLoadListener != null) {
            onLoadListener.onRenderStart();
        }
    }
}
