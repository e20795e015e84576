/*
 * Checks a content Uri for image data by decoding only its bounds, and takes a file suffix from a
 * path string. Both are static helpers with no shared state.
 */
package com.dalneno.foregroundpaper.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Checks on picked image files. */
public class ImageFileUtils {

    public static boolean isImage(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header and allocates no pixels, so width and height stay
        // non-positive when the stream is not a decodable image.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A missing Uri, denied access or any other failure while opening or decoding counts
            // as not an image.
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static String getSuffix(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // The dot must come after the last slash. For example, "/a/b.png" gives ".png", while
        // "/a.d/b" and null give "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }
}
