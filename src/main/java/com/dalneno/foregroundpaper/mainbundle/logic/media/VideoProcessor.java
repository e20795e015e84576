package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;
import android.net.Uri;

import felinkad.app.AppContext;

/**
 * Prepares a picked video as a wallpaper file. Blocking: call off the main thread.
 */
public class VideoProcessor {

    /** The prepared file's path; null when the content can't be read. */
    public static String prepareFromUri(Context context, Uri uri) {
        return MediaFiles.copy(context, uri, "video_", ".mp4");
    }

    public static String prepareFromPath(String path) {
        return MediaFiles.copy(AppContext.getContext(), path, "video_", ".mp4");
    }
}
