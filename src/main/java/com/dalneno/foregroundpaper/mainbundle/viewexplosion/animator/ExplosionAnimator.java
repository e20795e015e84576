/*
 * Builds one burst for a view: scaleX and scaleY grow from 1 to 2 while alpha falls from 1 to 0,
 * all started together.
 */
package com.dalneno.foregroundpaper.mainbundle.viewexplosion.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** How a view bursts. */
public class ExplosionAnimator {

    public Animator createAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        // Set on the AnimatorSet, this 300 ms applies to all three child animators.
        set.setDuration(300);
        return set;
    }
}
