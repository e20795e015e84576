/*
 * Shows a bitmap through an image matrix inside a box whose height follows the aspect ratio, and
 * renders the same framing into a new bitmap of any size. A placement is kept as a TransformInfo
 * with scale and offsets stored as fractions of the view width. This lets setImage compute it for
 * the screen and lets createTransformedBitmap reuse it at another resolution. Without a crop, fill
 * scales the image to cover the whole box and centres it.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalneno.foregroundpaper.mainbundle.diy.make.CropResult;

/** The circle page's cover. */
public class RotateImageView extends ImageView {

    /**
     * scale is the drawn image width divided by the box width; dx and dy are the top-left offsets
     * divided by the box width.
     */
    public static class TransformInfo {
        public float scale;
        public float dx;
        public float dy;
    }

    private final Paint borderPaint = new Paint();
    private float aspectRatio = 1;
    private int bitmapBackground;
    private boolean editState = true;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x88FFFFFF);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(float aspectRatio) {
        // Zero or a negative ratio falls back to 1, because onMeasure divides by it.
        this.aspectRatio = aspectRatio > 0 ? aspectRatio : 1;
        requestLayout();
    }

    public void setBitmapBackground(int color) {
        bitmapBackground = color;
        setBackgroundColor(color);
    }

    public TransformInfo setImage(int index, Bitmap bitmap, Object unused, CropResult crop) {
        // Before the first layout the view has no width, so the bitmap's own width is used.
        int width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        TransformInfo info = new TransformInfo();
        if (crop != null && crop.cropWidth > 0) {
            info.scale = crop.cropWidth / width;
            info.dx = crop.offsetX / width;
            info.dy = crop.offsetY / width;
        } else {
            info = fill(bitmap, width, width / aspectRatio);
        }
        setImageBitmap(bitmap);
        setImageMatrix(matrix(bitmap, info, width));
        return info;
    }

    public Bitmap createTransformedBitmap(Bitmap bitmap, int width, int height, TransformInfo info) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(bitmapBackground);
        canvas.drawBitmap(bitmap, matrix(bitmap, info != null ? info : fill(bitmap, width, height), width),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public void hideEditState() {
        editState = false;
        invalidate();
    }

    private static TransformInfo fill(Bitmap bitmap, float width, float height) {
        // The larger ratio makes the image cover both sides. For a 1080x1080 box and a 2000x1000
        // bitmap: scale is 1.08, info scale is 2.0, dx is -0.5 and dy is 0, so the image is drawn
        // 2160 wide and shifted 540 to the left.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        TransformInfo info = new TransformInfo();
        info.scale = bitmap.getWidth() * scale / width;
        info.dx = (width - bitmap.getWidth() * scale) / 2 / width;
        info.dy = (height - bitmap.getHeight() * scale) / 2 / width;
        return info;
    }

    private static Matrix matrix(Bitmap bitmap, TransformInfo info, float width) {
        Matrix matrix = new Matrix();
        // Turns the fractions back into pixels for this width: 2.0 * 1080 / 2000 gives 1.08, with
        // offsets of -540 and 0.
        float scale = info.scale * width / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate(info.dx * width, info.dy * width);
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec and derives the height from the width.
        setMeasuredDimension(width, (int) (width / aspectRatio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editState) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
