/*
 * An overlay with four states chosen by an int: 0 hides it, 1 shows the loading layout, 2 the
 * error layout and 3 the empty layout. It inflates its children from a layout resource. Both the
 * retry button and the empty-state button go to the one OnRetryListener. Setters change texts and
 * the visibility of buttons and images inside those layouts.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.R;

/** Covers a list while it has nothing to show. */
public class LoadStateView extends FrameLayout {

    public interface OnRetryListener {
        void onRetry();

        /**
         * Defaults to onRetry, so an implementer needing no separate empty-state action implements
         * only onRetry.
         */
        default void onReload() {
            onRetry();
        }
    }

    private final View loadingLayout;
    private final View errorLayout;
    private final View nothingLayout;
    private final TextView loadingHint;
    private final TextView errorTip;
    private final TextView nothingTip;
    private final Button nothingButton;
    private OnRetryListener onRetryListener;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_state, this, true);
        loadingLayout = findViewById(R.id.load_state_loading);
        errorLayout = findViewById(R.id.load_state_error);
        nothingLayout = findViewById(R.id.load_state_nothing);
        loadingHint = findViewById(R.id.load_state_loading_hint);
        errorTip = findViewById(R.id.load_state_error_tip);
        nothingTip = findViewById(R.id.load_state_nothing_tip);
        nothingButton = findViewById(R.id.load_state_nothing_button);
        findViewById(R.id.load_state_retry).setOnClickListener(v -> {
            if (onRetryListener != null) {
                onRetryListener.onRetry();
            }
        });
        nothingButton.setOnClickListener(v -> {
            if (onRetryListener != null) {
                onRetryListener.onReload();
            }
        });
        // A background given in XML is kept; only when there is none is the resource colour
        // applied.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.load_state_background));
        }
        // Consumes touches so they do not reach the views under the overlay while it shows.
        setClickable(true);
        // Starts hidden.
        setState(0);
    }

    public void setState(int state) {
        // Any value outside 0-3 makes the view visible with all three layouts hidden.
        setVisibility(state == 0 ? GONE : VISIBLE);
        loadingLayout.setVisibility(state == 1 ? VISIBLE : GONE);
        errorLayout.setVisibility(state == 2 ? VISIBLE : GONE);
        nothingLayout.setVisibility(state == 3 ? VISIBLE : GONE);
    }

    public void setErrorCode(int errorCode) {
        // A positive code, for example 404, is formatted into the load_state_error_code text. Zero
        // or a negative code falls back to the generic message.
        if (errorCode > 0) {
            errorTip.setText(getResources().getString(R.string.load_state_error_code, errorCode));
        } else {
            errorTip.setText(R.string.load_state_error);
        }
    }

    public void setLoadingHint(String hint) {
        loadingHint.setText(hint);
    }

    public void setNothingTip(String tip) {
        nothingTip.setText(tip);
    }

    public void setNothingButtonDesc(String desc) {
        nothingButton.setText(desc);
    }

    public void setNothingButtonVisibility(int visibility) {
        nothingButton.setVisibility(visibility);
    }

    public void setRetryButtonVisibility(int visibility) {
        // The retry button is looked up again on each call rather than kept in a field.
        findViewById(R.id.load_state_retry).setVisibility(visibility);
    }

    public void setErrorImageVisibility(int visibility) {
        findViewById(R.id.load_state_error_image).setVisibility(visibility);
    }

    public void setNothingImageVisibility(int visibility) {
        findViewById(R.id.load_state_nothing_image).setVisibility(visibility);
    }

    public void setBackgroundTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }
}
