/*
 * Copies a picked video into the wallpaper folder as video_ plus millis plus .mp4 and returns its
 * path, or null on failure. Unlike images, the content is not checked.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;
import android.net.Uri;

import felinkad.app.AppContext;

/** Prepares a picked video as a wallpaper file. */
public class VideoProcessor {

    public static String prepareFromUri(Context context, Uri uri) {
        return MediaFiles.copy(context, uri, "video_", ".mp4");
    }

    /**
     * Has no context parameter, so it copies through the application context.
     */
    public static String prepareFromPath(String path) {
        return MediaFiles.copy(AppContext.getContext(), path, "video_", ".mp4");
    }
}
