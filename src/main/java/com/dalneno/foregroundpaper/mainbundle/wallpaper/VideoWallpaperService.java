/*
 * Plays a looping video from a path kept in PreferenceStore as a live wallpaper. Each engine
 * builds a MediaPlayer on the wallpaper surface once that surface exists, pauses and restarts it
 * as the wallpaper is hidden and shown, and frees it when the surface goes away. The player field
 * is the only state shared by these callbacks, and null means there is either no saved path or no
 * live surface.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

/** The video wallpaper. */
public class VideoWallpaperService extends WallpaperService {
    static final String KEY_VIDEO_PATH = "video_wallpaper_path";

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // With no saved path the engine returns without creating a player, so the visibility
            // and destroy callbacks below do nothing.
            String path = PreferenceStore.getInstance().getString(KEY_VIDEO_PATH, null);
            if (path == null) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                // The volume setting is read only here, so a change to it applies the next time a
                // surface is created.
                float volume = AppSettings.isVideoPaperVolume() ? 1f : 0f;
                player.setVolume(volume, volume);
                // prepare() runs synchronously on the callback thread, and any exception it or the
                // setup throws is only printed.
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player != null) {
                if (visible) {
                    player.start();
                } else {
                    player.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                // Nulling the player after release keeps later visibility changes from calling
                // into a released player.
                player.release();
                player = null;
            }
        }
    }
}
