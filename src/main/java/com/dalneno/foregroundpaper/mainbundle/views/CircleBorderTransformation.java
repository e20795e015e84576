/*
 * Glide bitmap transformation that crops to a circle and, for a positive borderWidth, strokes a
 * ring of borderColor just inside the circle's edge. equals, hashCode and updateDiskCacheKey all
 * use both border fields, so Glide reuses cached results only for the same width and color.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Glide transformation. */
public class CircleBorderTransformation extends BitmapTransformation {
    /**
     * Identifies this transformation in the hash and in the disk cache key.
     */
    private static final String ID = "com.dalneno.foregroundpaper.mainbundle.views.CircleBorderTransformation";

    private final int borderWidth;
    private final int borderColor;

    public CircleBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A zero or negative width returns the plain circle crop with no ring.
        if (borderWidth <= 0) {
            return circle;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its radius, so the radius is shrunk by half the width to keep the
        // ring inside the bitmap: size 100 and width 10 give radius 45, and the stroke then covers
        // 40 to 50 from the centre.
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation && ((CircleBorderTransformation) o).borderWidth == borderWidth
                && ((CircleBorderTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + borderWidth * 17 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The two ints fill the 8 bytes as big-endian 4-byte values.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
