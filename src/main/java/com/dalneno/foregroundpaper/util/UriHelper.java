/*
 * Decides whether a Uri points at an image from its MIME type. It asks the content resolver first
 * and falls back to the lowercased extension of the URL.
 */
package com.dalneno.foregroundpaper.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class UriHelper {

    public static boolean isImage(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            // Example: a file Uri ending in "pic.JPG" with no resolver type maps "jpg" to an image
            // type, so the result is true.
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        return type != null && type.startsWith("image/");
    }
}
