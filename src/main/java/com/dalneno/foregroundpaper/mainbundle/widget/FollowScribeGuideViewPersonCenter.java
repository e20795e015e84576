/*
 * Dims the screen with a translucent overlay that holds one guide text. setFollowPos places the
 * text near its target and reports tab 0 to the callback. A tap anywhere hides the overlay and
 * reports tab 1, so the host can switch tabs in step with the guide.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** A one-time guide over the profile. */
public class FollowScribeGuideViewPersonCenter extends FrameLayout {
    public static final int TYPE_FOLLOW = 1;

    public interface GuideCallback {
        void onTabChanged(int index);
    }

    private final TextView tip;
    private GuideCallback callback;

    public FollowScribeGuideViewPersonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xB3000000);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.personal_center_follow_guide);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This listener and setFollowPos both call the callback without a null check, so
        // setCallback has to come first.
        setOnClickListener(v -> {
            setVisibility(GONE);
            callback.onTabChanged(1);
        });
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    public void setPersonalCenterSecondStepCancel() {
    }

    public void setFollowPos(int type, int left, int top, int x, int y) {
        LayoutParams params = (LayoutParams) tip.getLayoutParams();
        params.leftMargin = left;
        // Takes the larger of the two top offsets; with right-top gravity, x is the gap from the
        // right edge.
        params.topMargin = Math.max(top, y);
        params.rightMargin = x;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        tip.setLayoutParams(params);
        callback.onTabChanged(0);
    }
}
