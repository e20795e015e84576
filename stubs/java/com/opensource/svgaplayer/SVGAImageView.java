package com.opensource.svgaplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Stand-in for the SVGA player's view (the real SVGAPlayer is not served by any registry). */
public class SVGAImageView extends ImageView {
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        SVGADrawable svga = (SVGADrawable) drawable;
        SVGAVideoEntity movie = svga.getVideoItem();
        pauseAnimation();
        int frames = Math.max(1, movie.frames);
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / Math.max(1, movie.fps));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> svga.setCurrentFrame((Integer) animation.getAnimatedValue()));
        animator.start();
        animator.setCurrentPlayTime(svga.getCurrentFrame() * 1000L / Math.max(1, movie.fps));
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
    }
}
