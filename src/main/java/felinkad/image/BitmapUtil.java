/*
 * Judges whether a bitmap is light by sampling a grid in its lower half, and saves bitmaps to
 * files.
 */
package felinkad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers. */
public class BitmapUtil {
    public static boolean isLightBitmap(Context context, Bitmap bitmap, int columns, int rows) {
        double sum = 0;
        int half = bitmap.getHeight() / 2;
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                int x = (int) ((c + 0.5f) * bitmap.getWidth() / columns);
                // Samples sit at cell centers in the bottom half: for a 100x200 bitmap with a 2x2
                // grid, x is 25 and 75 and y is 125 and 175.
                int y = half + (int) ((r + 0.5f) * (bitmap.getHeight() - half) / rows);
                int pixel = bitmap.getPixel(x, y);
                // Uses Rec. 601 luma weights; an average above 128 of 255 counts as light. With
                // zero columns or rows, the 0/0 average is NaN and the result is false.
                sum += 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
            }
        }
        return sum / (columns * rows) > 128;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // Missing parent folders are created first. JPEG is the default format at quality 90, and
        // an IOException or a failed compress returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
