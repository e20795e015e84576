/*
 * Draws a full-screen overlay window that shows a still image, a template's frames in turn, or a
 * muted looping video, chosen by the config's source path. show() builds or swaps the view, sets
 * its alpha and, when the path changes, reloads the frames or restarts the player. A main-looper
 * Handler drives both the frame timer (nextFrame) and a once-a-second watch loop, which hides the
 * view unless ForegroundConfig allows it over the current foreground package. hide() cancels every
 * pending callback, removes the view, releases the player and clears shownPath, so the next show()
 * reloads content. The handler callbacks share these fields without locking.
 */
package felinkad.paper;

import android.annotation.SuppressLint;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalneno.foregroundpaper.mainbundle.logic.PermissionUtils;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.TemplateInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import felinkad.app.AppContext;
import felinkad.foreground.ForegroundConfig;
import felinkad.template.TemplateParser;

/** The overlay itself: a picture, a template's frames in turn, or a video playing in a loop. */
public class ForegroundWindow {
    /**
     * Period of the foreground-app check in watch(), in milliseconds.
     */
    static final long WATCH_INTERVAL_MS = 1000;

    /**
     * Cached singleton; getInstance() replaces it whenever AppContext returns a different Context.
     */
    private static ForegroundWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private MediaPlayer player;
    /**
     * Source path currently loaded; null makes the next show() reload frames or video.
     */
    private String shownPath;
    /**
     * Image paths cycled by nextFrame; a one-element list holding shownPath when no template
     * frames are found.
     */
    private List<String> frames;
    private int frameIndex;
    /**
     * Seconds between frames, taken from the config; zero or less stops cycling.
     */
    private int loopSeconds;
    /**
     * Last known foreground package, kept when a query finds no new foreground event, so a quiet
     * minute keeps the previous answer.
     */
    private String topPackage;

    private ForegroundWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static ForegroundWindow getInstance() {
        Context context = AppContext.getContext();
        // Rebuilds when the app context changes, so the WindowManager and views belong to the
        // current context.
        if (instance == null || instance.context != context) {
            instance = new ForegroundWindow(context);
        }
        return instance;
    }

    /**
     * Returns false without touching the window when overlay permission is missing, and true
     * otherwise. Example: going from a.jpg to b.mp4 removes the ImageView, adds a TextureView and
     * starts the player.
     */
    public boolean show(PaperConfig config) {
        if (!PermissionUtils.canDrawOverlays(context)) {
            return false;
        }
        // Video is chosen only by a case-insensitive .mp4 suffix; anything else, including a
        // template directory, is handled as images.
        boolean video = config.getSrcPath() != null && config.getSrcPath().toLowerCase(Locale.US).endsWith(".mp4");
        // A view of the wrong kind is torn down first, which also clears shownPath, so the content
        // is reloaded below.
        if (view != null && view instanceof TextureView != video) {
            hide();
        }
        // Records whether the window was newly added, since only then is the watch loop started;
        // starting it again would stack a second loop.
        boolean added = view == null;
        if (added) {
            view = video ? videoView() : new ImageView(context);
            if (!video) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            windowManager.addView(view, layoutParams());
        }
        // An alphaPercent of 40 gives an alpha of 0.4.
        view.setAlpha(config.getAlphaPercent() / 100f);
        // Reloads only when the path changes, so a config that changes only alpha or interval
        // keeps the current frame and the video position.
        if (!TextUtils.equals(config.getSrcPath(), shownPath)) {
            shownPath = config.getSrcPath();
            TemplateInfo template = video ? null : TemplateParser.parse(shownPath);
            // A template directory with image files cycles those files; otherwise the path itself
            // is the single frame.
            frames = template != null && !template.frames.isEmpty() ? template.frames
                    : Collections.singletonList(shownPath);
            frameIndex = 0;
            if (video) {
                play();
            } else {
                showFrame();
            }
        }
        loopSeconds = config.getLoopInterval();
        // Drops any pending frame step before rescheduling, so repeated show() calls never run two
        // frame timers at once.
        handler.removeCallbacks(nextFrame);
        scheduleNextFrame();
        if (added) {
            watch();
        }
        return true;
    }

    /**
     * Does nothing when nothing is shown. Clearing all handler messages stops both the frame timer
     * and the watch loop.
     */
    public void hide() {
        if (view != null) {
            handler.removeCallbacksAndMessages(null);
            windowManager.removeView(view);
            view = null;
            shownPath = null;
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * If the surface becomes available after play() has made the player, it is attached here;
     * play() handles the opposite order.
     */
    private TextureView videoView() {
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    player.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        return texture;
    }

    /** Plays the shown video without sound, over and over, on the overlay's surface. */
    private void play() {
        // Releases the previous player, so changing videos never leaves two players decoding.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setLooping(true);
        player.setVolume(0f, 0f);
        // Playback starts only once asynchronous preparation has finished.
        player.setOnPreparedListener(MediaPlayer::start);
        // A freshly added view may have no surface yet; onSurfaceTextureAvailable attaches it
        // later.
        SurfaceTexture surface = ((TextureView) view).getSurfaceTexture();
        if (surface != null) {
            player.setSurface(new Surface(surface));
        }
        try {
            player.setDataSource(shownPath);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the current frame, downsampled by powers of two while the width stays at least the
     * screen width.
     */
    private void showFrame() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass reads only the image size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(frames.get(frameIndex), options);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 4320-pixel-wide image on a 1080-pixel-wide screen gives 4320/2=2160, so 2;
        // then 4320/4=1080, so 4; then 4320/8=540 stops the loop, and the image decodes at 1080
        // wide.
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(frames.get(frameIndex), options));
    }

    private void scheduleNextFrame() {
        // Cycling needs at least two frames and a positive interval; a 3-second interval posts
        // after 3000 ms.
        if (frames.size() > 1 && loopSeconds > 0) {
            handler.postDelayed(nextFrame, loopSeconds * 1000L);
        }
    }

    /**
     * Advances with wraparound: with 3 frames, index 2 goes back to 0. Then it reschedules itself.
     */
    private final Runnable nextFrame = () -> {
        frameIndex = (frameIndex + 1) % frames.size();
        showFrame();
        scheduleNextFrame();
    };

    /**
     * Once started, reruns every WATCH_INTERVAL_MS until hide() clears the handler.
     */
    private void watch() {
        String front = queryTopPackage();
        if (front != null) {
            topPackage = front;
        }
        // topPackage may still be null before any foreground event has been seen; ForegroundConfig
        // decides for that case too.
        view.setVisibility(ForegroundConfig.isShownIn(context, topPackage) ? View.VISIBLE : View.GONE);
        handler.postDelayed(this::watch, WATCH_INTERVAL_MS);
    }

    @SuppressLint("WrongConstant")
    private String queryTopPackage() {
        // Below API 22 no events are queried, so topPackage stays unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back one minute and keeps the last MOVE_TO_FOREGROUND event, that is, the most
        // recently foregrounded app.
        UsageEvents events = manager.queryEvents(now - 60000, now);
        // One Event object is reused for every read.
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams layoutParams() {
        // Uses TYPE_APPLICATION_OVERLAY from API 26 and the older phone type before that.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }
}
