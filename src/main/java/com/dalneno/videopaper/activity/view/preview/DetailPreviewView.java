/*
 * Shows a wallpaper preview screen with a clock, an optional background image, and close and apply
 * buttons, and reports each to a Callback. setMode decides whether the image view is shown.
 * setVisibility refreshes the clock and tells the callback when the preview starts or stops. The
 * callback is read at event time, so it can be set or replaced after construction.
 */
package com.dalneno.videopaper.activity.view.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** Shows how a wallpaper looks once set. */
public class DetailPreviewView extends FrameLayout {
    /**
     * Modes for setMode; only MODE_IMAGE shows the background image view, and any other value
     * hides it.
     */
    public static final int MODE_IMAGE = 3;
    public static final int MODE_VIDEO = 4;

    /**
     * Hooks the host implements, all no-ops by default; this class itself only calls onClose,
     * onApply, onPreviewStart and onPreviewStop.
     */
    public interface Callback {
        default void onClose() {
        }

        default void onPreviewStart() {
        }

        default void onPreviewStop() {
        }

        default void onPreviewRefresh() {
        }

        default void onLoadStart() {
        }

        default void onLoadFinish() {
        }

        default void onApply() {
        }

        default void onShareClick() {
        }

        default void onLikeClick() {
        }

        default void onDownloadClick() {
        }
    }

    private final ImageView ivBg;
    private final TextView timeView;
    private Callback callback;
    private int mode = MODE_VIDEO;

    public DetailPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_detail_preview, this);
        ivBg = findViewById(R.id.iv_preview_bg);
        timeView = findViewById(R.id.tv_preview_time);
        findViewById(R.id.btn_preview_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        findViewById(R.id.btn_preview_apply).setOnClickListener(v -> {
            if (callback != null) {
                callback.onApply();
            }
        });
        // Applies the default video mode so the background image starts hidden.
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        ivBg.setVisibility(mode == MODE_IMAGE ? VISIBLE : GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ImageView getIvBg() {
        return ivBg;
    }

    public void setBg(Bitmap bitmap) {
        ivBg.setImageBitmap(bitmap);
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before the super call so that only a real change of visibility fires a callback.
        boolean wasVisible = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // The clock is refreshed on every VISIBLE call, even when the view was already
            // visible.
            timeView.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        }
        // Fires only when crossing VISIBLE: going from VISIBLE to INVISIBLE sends onPreviewStop,
        // but going from INVISIBLE to GONE sends nothing.
        if (callback != null && wasVisible != (visibility == VISIBLE)) {
            if (visibility == VISIBLE) {
                callback.onPreviewStart();
            } else {
                callback.onPreviewStop();
            }
        }
    }
}
