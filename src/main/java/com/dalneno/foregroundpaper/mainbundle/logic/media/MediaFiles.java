/*
 * Copies media into the wallpaper folder under the app's private files directory and returns the
 * new absolute path. The two package-level copy methods open a stream from a content uri or a file
 * path and turn failures into null. The private copy names the file as prefix plus current millis
 * plus suffix and streams the data through write. keepIfImage checks a finished copy by decoding
 * only its bounds and deletes it when that fails.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies picked media into the app's wallpaper folder, where the wallpaper screens read them. */
public class MediaFiles {

    static String copy(Context context, Uri uri, String prefix, String suffix) {
        try {
            // openInputStream can throw FileNotFoundException, an IOException, or
            // SecurityException when read access to the uri is gone; both become null.
            return copy(context, context.getContentResolver().openInputStream(uri), prefix, suffix);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    static String copy(Context context, String path, String prefix, String suffix) {
        try {
            return copy(context, new FileInputStream(path), prefix, suffix);
        } catch (IOException e) {
            return null;
        }
    }

    private static String copy(Context context, InputStream in, String prefix, String suffix) throws IOException {
        File dir = new File(context.getFilesDir(), "wallpaper");
        // The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream throws
        // and the caller returns null.
        dir.mkdirs();
        // Names are unique only per millisecond: two copies with the same prefix and suffix in the
        // same millisecond write to the same file.
        File target = new File(dir, prefix + System.currentTimeMillis() + suffix);
        write(in, target);
        return target.getAbsolutePath();
    }

    public static void write(InputStream in, File target) throws IOException {
        // Try-with-resources closes the caller's stream as well as the output, so write takes
        // ownership of in.
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    static String keepIfImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; outWidth and outHeight stay at
        // -1 when decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return path;
        }
        // Removes a copy that is not a readable image so it does not stay in the folder.
        new File(path).delete();
        return null;
    }
}
