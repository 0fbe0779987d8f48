/*
 * Fades a view's alpha from its current value to 0 over the given duration. It then sets the view
 * GONE and resets alpha to 1, so making it VISIBLE later shows it fully opaque.
 */
package com.lorretra.xymarket.mobile.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {

    public static void fadeOutAndHide(final View view, long duration) {
        // Null or already-GONE views are skipped and no animation starts.
        if (view != null && view.getVisibility() != View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
            animator.start();
        }
    }


}
