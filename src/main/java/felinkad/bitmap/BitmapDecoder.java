/*
 * Decodes an image file at a power-of-two sample size. A bounds-only pass reads the dimensions,
 * then the real decode uses that size. It returns null for a null path or an unreadable file.
 */
package felinkad.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file at about the size it is needed at. */
public class BitmapDecoder {

    public static class Result {
        public Bitmap bitmap;
    }

    public static Result decode(String path, int width, int height, boolean sample, boolean keepRatio) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while the halved image still covers the target. A 4000x3000 file
        // asked for 1000x750 goes to 2, then 4, and stops before 8, so it decodes at 1000x750.
        // Zero or negative targets keep a sample size of 1.
        while (width > 0 && height > 0
                && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Result result = new Result();
        result.bitmap = bitmap;
        return result;
    }
}
