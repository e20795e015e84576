/*
 * Drives the charging screen's swipe-to-unlock. onTouchEvent turns a rightward drag into a
 * negative scroll of the host layout, and moveTo fades the attached views in step. On release the
 * helper either asks the callback to unlock or gives the Scroller a 300 ms return to zero. The
 * host must advance that animation by calling computeScroll from its own computeScroll.
 */
package com.baidu.screenlock.charge;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.baidu.screenlock.core.lock.widget.ShimmerTextView;
import com.opensource.svgaplayer.SVGAImageView;

/** Apply mode of a {@link ChargeAnimationLayout}. */
public class ChargeApplyHelper {
    public interface Callback {
        boolean onUnlock(int type);

        void onHostViewAdded(View host);
    }

    private final ChargeAnimationLayout host;
    private final Scroller scroller;
    private Callback callback;
    private View chargeView;
    private View svgaView;
    private View hintText;
    private float downX;

    public ChargeApplyHelper(ChargeAnimationLayout host) {
        this.host = host;
        this.scroller = new Scroller(host.getContext());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // This call happens at once, so callback must not be null. A release past the threshold
        // also calls it without a null check.
        callback.onHostViewAdded(host);
    }

    public void attachChargeView(ChargeAnimationView view) {
        chargeView = view;
    }

    public void attachSvgaView(SVGAImageView view) {
        svgaView = view;
    }

    public void attachHintText(ShimmerTextView view) {
        hintText = view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // min(0, ...) keeps scrollX at or below 0, so only a drag to the right moves the
                // content.
                moveTo((int) Math.min(0, downX - event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The width is divided as an int, so on a 1080 px host the drag must pass 360 px.
                // A false from onUnlock falls through to the return animation.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && -host.getScrollX() > host.getWidth() / 3
                        && callback.onUnlock(0)) {
                    return true;
                }
                scroller.startScroll(host.getScrollX(), 0, -host.getScrollX(), 0, 300);
                host.invalidate();
                return true;
            default:
                return false;
        }
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX());
            // postInvalidate schedules the next frame, which calls computeScroll again until the
            // Scroller finishes.
            host.postInvalidate();
        }
    }

    private void moveTo(int scrollX) {
        host.scrollTo(scrollX, 0);
        // Alpha falls linearly with distance: scrollX -540 on a 1080 px host gives 0.5, and -1080
        // gives 0.
        float alpha = host.getWidth() > 0 ? 1f + scrollX * 1f / host.getWidth() : 1f;
        for (View view : new View[]{chargeView, svgaView, hintText}) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }
}
