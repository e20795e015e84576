/*
 * Renders circle-template parts as bitmaps. compose fills the part's size with a centre-cropped
 * photo, optionally with rounded corners. It then lays each item's mask over the photo and writes
 * text lines from the bottom up. createNineGridBitmap loads the nine-grid image and scales it to
 * the part's size.
 */
package com.dalneno.videopaper.maker.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalneno.videopaper.maker.template.adapter.CircleBean;

import java.util.List;

import felinkad.danmu.DanmuItem;

/** Draws the pictures of a circle template's parts. */
public class TemplateImageMaker {

    public static Bitmap compose(CircleBean part, Bitmap photo, List<DanmuItem> texts, int corner) {
        if (photo == null) {
            return null;
        }
        // A null part or a non-positive size falls back to the photo's own width or height.
        int width = part != null && part.width > 0 ? (int) part.width : photo.getWidth();
        int height = part != null && part.height > 0 ? (int) part.height : photo.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (corner > 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, width, height), corner, corner, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawBitmap(photo, centreCrop(photo, width, height), new Rect(0, 0, width, height), paint);
        if (part != null && part.items != null) {
            for (CircleBean.Item item : part.items) {
                // Masks are decoded from disk on every call and stretched over the whole output;
                // files that can't be decoded are skipped.
                Bitmap mask = item.maskPath == null ? null : BitmapFactory.decodeFile(item.maskPath);
                if (mask != null) {
                    canvas.drawBitmap(mask, null, new Rect(0, 0, width, height), paint);
                }
            }
        }
        if (texts != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(height / 10f);
            // The last text sits on the bottom line and earlier ones stack upward. For a height of
            // 800, the text size is 80, the left margin is 40, and each line sits 96 px above the
            // one below it.
            float y = height - paint.descent();
            for (int i = texts.size() - 1; i >= 0; i--) {
                canvas.drawText(texts.get(i).text, height / 20f, y, paint);
                y -= paint.getTextSize() * 1.2f;
            }
        }
        return out;
    }

    public static Bitmap createNineGridBitmap(CircleBean nineGrid) {
        if (nineGrid == null || nineGrid.imagePath == null) {
            return null;
        }
        Bitmap picture = BitmapFactory.decodeFile(nineGrid.imagePath);
        // Without a positive target size, the picture is returned at its decoded size.
        if (picture == null || nineGrid.width <= 0 || nineGrid.height <= 0) {
            return picture;
        }
        return Bitmap.createScaledBitmap(picture, (int) nineGrid.width, (int) nineGrid.height, true);
    }

    private static Rect centreCrop(Bitmap photo, int width, int height) {
        // Picks the largest source area that has the target's aspect ratio. A 1000x500 photo into
        // 400x400 gives scale min(2.5, 1.25) = 1.25, a 500x500 crop, and Rect(250, 0, 750, 500).
        float scale = Math.min(1f * photo.getWidth() / width, 1f * photo.getHeight() / height);
        int w = (int) (width * scale);
        int h = (int) (height * scale);
        int left = (photo.getWidth() - w) / 2;
        int top = (photo.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
