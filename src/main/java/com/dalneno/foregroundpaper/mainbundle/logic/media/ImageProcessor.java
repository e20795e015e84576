/*
 * Copies a picked picture, from a content uri or a file path, into the wallpaper folder as image_
 * plus millis plus .jpg. It returns the new path, or null if the copy fails or the file does not
 * decode as an image.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;
import android.net.Uri;

/** Prepares a picked picture as a wallpaper file. */
public class ImageProcessor {

    public static String prepareFromUri(Context context, Uri uri) {
        return MediaFiles.keepIfImage(MediaFiles.copy(context, uri, "image_", ".jpg"));
    }

    public static String prepareFromPath(Context context, String path) {
        return MediaFiles.keepIfImage(MediaFiles.copy(context, path, "image_", ".jpg"));
    }
}
