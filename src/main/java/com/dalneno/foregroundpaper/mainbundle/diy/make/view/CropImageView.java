/*
 * Fits a bitmap under a centered crop frame of a given width-to-height ratio, scaled so it always
 * covers the frame, and lets a drag pan it without ever uncovering the frame. layoutFrame
 * recomputes frame and image whenever the size or picture changes and can restore a pan saved
 * earlier in a CropResult. getSourceRect maps the frame back to bitmap pixels for the actual crop,
 * and describe writes the current pan into a CropResult so a later setImage can restore it.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.diy.make.CropResult;

/** A picture under a crop frame of a given shape. */
public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private final RectF image = new RectF();
    private Bitmap bitmap;
    private Bitmap mask;
    /**
     * Frame width divided by height; setImage turns zero or negative values into 1.
     */
    private float aspect = 1;
    /**
     * Re-applied on every layoutFrame, so a size change keeps the saved pan instead of
     * re-centering.
     */
    private CropResult previous;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap, float aspect, Bitmap mask, CropResult previous) {
        this.bitmap = bitmap;
        this.aspect = aspect > 0 ? aspect : 1;
        this.mask = mask;
        this.previous = previous;
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /**
     * The view has zero size before its first layout, so every geometry step waits for this.
     */
    private boolean hasLayout() {
        return getWidth() > 0 && getHeight() > 0 && bitmap != null;
    }

    private void layoutFrame() {
        if (!hasLayout()) {
            return;
        }
        // The frame may use up to 90% of each side: a 1000x1600 view with aspect 0.5625 gives maxW
        // 900 and maxH 1440, so w = min(900, 810) = 810 and h = 1440.
        float maxW = getWidth() * 0.9f;
        float maxH = getHeight() * 0.9f;
        float w = Math.min(maxW, maxH * aspect);
        float h = w / aspect;
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The larger of the two ratios makes the image cover the frame: a 1080x1080 bitmap under
        // an 810x1440 frame gets scale max(0.75, 1.333) = 1.333, shown at 1440x1440 and
        // overhanging 315 px on each side.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        image.set(frame.centerX() - iw / 2, frame.centerY() - ih / 2, frame.centerX() + iw / 2, frame.centerY() + ih / 2);
        // Saved offsets are in the old frame's pixels, so they are scaled by the ratio of new to
        // old frame width, then passed through moveImage so they are clamped to the new bounds.
        if (previous != null && previous.viewWidth > 0) {
            float zoom = frame.width() / previous.viewWidth;
            moveImage(frame.left + previous.offsetX * zoom - image.left, frame.top + previous.offsetY * zoom - image.top);
        }
    }

    private void moveImage(float dx, float dy) {
        // Keeps the image covering the frame: dx is held between how far the right edges may close
        // up (zero or less) and how far the left edges may (zero or more); with 315 px overhang
        // each side, dx lies in -315 to 315.
        dx = Math.max(frame.right - image.right, Math.min(frame.left - image.left, dx));
        dy = Math.max(frame.bottom - image.bottom, Math.min(frame.top - image.top, dy));
        image.offset(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the move stream arriving after the down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && hasLayout()) {
            moveImage(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasLayout()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, paint);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        // The mask is stretched to the frame, so it should share the frame's aspect.
        if (mask != null) {
            canvas.drawBitmap(mask, null, frame, paint);
        }
    }

    /**
     * Returns the frame in bitmap pixels; before layout it falls back to the largest centered rect
     * of the aspect, e.g. a 1080x1920 bitmap with aspect 1 gives (0, 420, 1080, 1500).
     */
    public Rect getSourceRect() {
        if (!hasLayout()) {
            float w = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect);
            float h = w / aspect;
            int left = (int) ((bitmap.getWidth() - w) / 2);
            int top = (int) ((bitmap.getHeight() - h) / 2);
            return new Rect(left, top, left + (int) w, top + (int) h);
        }
        // scale is displayed pixels per bitmap pixel, so dividing the frame's offsets from the
        // image corner by it converts back to bitmap coordinates.
        float scale = image.width() / bitmap.getWidth();
        return new Rect((int) ((frame.left - image.left) / scale), (int) ((frame.top - image.top) / scale),
                (int) ((frame.right - image.left) / scale), (int) ((frame.bottom - image.top) / scale));
    }

    /**
     * Values are in view pixels; setImage later reads viewWidth and the offsets back from this
     * object as its previous pan.
     */
    public void describe(CropResult result) {
        result.viewWidth = frame.width();
        result.cropWidth = image.width();
        result.offsetX = image.left - frame.left;
        result.offsetY = image.top - frame.top;
    }
}
