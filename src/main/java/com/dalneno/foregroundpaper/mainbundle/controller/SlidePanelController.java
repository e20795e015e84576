/*
 * Hides a slide panel, either at once or by animating its translationY toward hiddenTranslationY
 * and its alpha toward zero. It also passes tab selection on to tabs whose fragment is an
 * FPTabFragment. The expanded flag and currentAnimator are shared state: hidePanel clears expanded
 * before the hide starts, and the animator callbacks read it to decide whether to make the shadow
 * invisible when the tracked animation ends. One animation is tracked at a time, and starting
 * another cancels the one before it.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.fragment.base.FPTabFragment;
import com.dalneno.foregroundpaper.mainbundle.model.TabFragmentModel;

public class SlidePanelController implements Animator.AnimatorListener, TabController.OnTabSelectedListener {
    private FragmentActivity activity;
    private View panelView;
    private View shadowView;
    private View tabViewFirst;
    private View tabViewSecond;

    /**
     * Milliseconds for a hide that covers the whole distance from zero to hiddenTranslationY.
     */
    private final int animDuration = 150;
    private final int animThreshold = 50;

    private boolean expanded = false;
    /**
     * Translation of the hidden panel. It is also the full distance that computeDuration scales
     * against.
     */
    private int hiddenTranslationY;

    /**
     * The animation in progress, or null; the listener callbacks compare against it to ignore
     * superseded animators.
     */
    private Animator currentAnimator;

    private void setSelectedState(boolean selected){
        tabViewFirst.setSelected(selected);
        tabViewSecond.setSelected(selected);
    }

    /**
     * Does nothing unless the panel view exists and is expanded, so repeated calls report the
     * close event only once.
     */
    public void hidePanel(boolean animate){
        if(hasPanelView()) {
            if(expanded){
                expanded = false;
                setSelectedState(expanded);

                // The instant branch hides the shadow right away, while the animated branch leaves
                // that to onAnimationEnd.
                if (animate) {
                    animateHide();
                } else {
                    panelView.setTranslationY(hiddenTranslationY);
                    panelView.setAlpha(0);
                    hideShadow();
                }

                EventReporter.onEvent(activity, 124008, "关闭");
            }
        }
	}

    private void hideShadow() {
        if (hasPanelView()) {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }

	private void animateHide() {
		// Duration is proportional to the distance still to travel, so a panel that is partly
		// hidden takes less time.
		long duration = computeDuration(panelView.getTranslationY() - hiddenTranslationY);
		// A zero duration, with the panel already at the hidden position, starts nothing and
		// leaves the shadow as it is.
		if (duration > 0) {
            Animator alpha = ObjectAnimator.ofFloat(panelView, "alpha", panelView.getAlpha(), 0.0f);
			Animator animator = ObjectAnimator.ofFloat(panelView, "translationY", panelView.getTranslationY(), hiddenTranslationY);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.play(animator).with(alpha);
            set.setDuration(duration);
			startAnimation(set);
		}
	}

    private long computeDuration(float diff) {
        // Example: with hiddenTranslationY 400 and the panel at 200, the diff is -200, and 200 *
        // 150 / 400 gives 75 ms.
        return (long) (Math.abs(diff) * animDuration * 1. / hiddenTranslationY);
    }

    private boolean hasPanelView() {
        return panelView != null;
    }

	private void startAnimation(Animator animator) {
		if (currentAnimator != null) {
			// Cancelling runs onAnimationCancel while the old animator is still current, which
			// clears the reference before the new animator replaces it.
			currentAnimator.cancel();
		}
		animator.start();
		animator.addListener(this);
		currentAnimator = animator;
	}

    @Override
    public void onAnimationStart(Animator animation) {
    }

	/**
	 * A cancelled animator also reaches onAnimationEnd, but onAnimationCancel has already cleared
	 * currentAnimator, so only an animation that finishes normally can hide the shadow.
	 */
	@Override
	public void onAnimationEnd(Animator animator) {
		if (animator == currentAnimator) {
			currentAnimator = null;
			// Rechecked here because the panel may have been expanded again while the hide ran.
			if (!expanded) {
				hideShadow();
			}
		}
	}

    @Override
    public void onAnimationCancel(Animator animator) {
        if (animator == currentAnimator) {
            currentAnimator = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onTabSelected(TabFragmentModel tabModel) {
        // Tabs backed by any other fragment type are ignored.
        if(tabModel.getFragment() instanceof FPTabFragment) {
            ((FPTabFragment) tabModel.getFragment()).onTabSelected();
        }
    }
}
