/*
 * Lets the user drag the progress widget and the SVGA layer in edit mode. onTouchEvent picks the
 * touched view on ACTION_DOWN, moves it by each MOVE's delta and adds the same delta to that
 * view's stored offset. The setters reapply the stored offsets when a view is replaced.
 * getUserAction turns the offsets back into unscaled units and returns them as JSON.
 */
package com.baidu.screenlock.charge;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;

/** Edit mode of a {@link ChargeAnimationLayout}. */
public class ChargeEditHelper {
    private final ChargeAnimationLayout host;
    private View chargeView;
    private View svgaView;
    private final Rect insets = new Rect();
    /**
     * Accumulated drag offsets in view pixels. They outlive a replaced view.
     */
    private float progressX, progressY, svgaX, svgaY;
    private View dragging;
    private float lastX, lastY;

    public ChargeEditHelper(ChargeAnimationLayout host) {
        this.host = host;
    }

    public void setChargeView(ChargeAnimationView view, String name) {
        chargeView = view;
        if (view != null) {
            view.setTranslationX(progressX);
            view.setTranslationY(progressY);
        }
    }

    public void setSvgaView(SVGAImageView view, String name) {
        svgaView = view;
        if (view != null) {
            view.setTranslationX(svgaX);
            view.setTranslationY(svgaY);
        }
    }

    /**
     * Shrinks only the charge view's touch area, by these pixels on each side.
     */
    public void setTouchInsets(int left, int top, int right, int bottom) {
        insets.set(left, top, right, bottom);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // dragging stays null when the touch misses both views, so later moves do nothing.
                dragging = hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    dragging.setTranslationX(dragging.getTranslationX() + dx);
                    dragging.setTranslationY(dragging.getTranslationY() + dy);
                    // Any dragged view other than chargeView is svgaView, because hit returns only
                    // those two.
                    if (dragging == chargeView) {
                        progressX += dx;
                        progressY += dy;
                    } else {
                        svgaX += dx;
                        svgaY += dy;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                break;
            default:
                break;
        }
        // These are updated on every event, DOWN included, so the first MOVE delta is measured
        // from the touch-down point.
        lastX = x;
        lastY = y;
        // Always consumes the event, so the whole gesture reaches this helper.
        return true;
    }

    private View hit(float x, float y) {
        // Tests the view drawn on top first, judged by child index, so overlapping views yield the
        // visible one.
        boolean svgaOnTop = svgaView != null && chargeView != null
                && host.indexOfChild(svgaView) > host.indexOfChild(chargeView);
        View first = svgaOnTop ? svgaView : chargeView;
        View second = svgaOnTop ? chargeView : svgaView;
        if (contains(first, x, y)) {
            return first;
        }
        return contains(second, x, y) ? second : null;
    }

    private boolean contains(View view, float x, float y) {
        if (view == null || view.getParent() != host) {
            return false;
        }
        // Layout bounds plus translation give where the view is actually drawn.
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        if (view == chargeView) {
            left += insets.left;
            top += insets.top;
            right -= insets.right;
            bottom -= insets.bottom;
        }
        return x >= left && x < right && y >= top && y < bottom;
    }

    public String getUserAction(float scale) {
        ChargeConfigParser.UserAction action = new ChargeConfigParser.UserAction();
        // Dividing by scale stores unscaled offsets: 30 px at scale 1.5 gives 20. scale must not
        // be 0.
        action.progressOffsetX = progressX / scale;
        action.progressOffsetY = progressY / scale;
        action.svgaOffsetX = svgaX / scale;
        action.svgaOffsetY = svgaY / scale;
        return action.toJson();
    }
}
