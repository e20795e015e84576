/*
 * Makes a view burst away: explode asks the ExplosionAnimator passed to the constructor for an
 * Animator on that view, adds an end listener and starts it, while addListener only sets the
 * view's click listener.
 */
package com.dalneno.foregroundpaper.mainbundle.viewexplosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.viewexplosion.animator.ExplosionAnimator;

/** Makes views of an activity burst away. */
public class ExplosionField {
    private final ExplosionAnimator animator;

    public ExplosionField(Activity activity, ExplosionAnimator animator) {
        this.animator = animator;
    }

    public void addListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void explode(final View view) {
        Animator explosion = animator.createAnimator(view);
        explosion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE, not INVISIBLE, so once the burst ends the view also stops taking layout
                // space.
                view.setVisibility(View.GONE);
            }
        });
        explosion.start();
    }
}
