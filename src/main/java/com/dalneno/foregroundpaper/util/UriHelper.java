package com.dalneno.foregroundpaper.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class UriHelper {

    public static boolean isImage(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type != null && type.startsWith("image/");
    }
}
