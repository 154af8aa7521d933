/*
 * Fades any number of views together by animating one float from start to end and setting each
 * frame's value as the alpha of every view. An optional listener receives the animator's lifecycle
 * events.
 */
package com.renridor.platinlife.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimateUtil {

    public interface Constant {
        /**
         * Values are in milliseconds, as ValueAnimator.setDuration expects.
         */
        long DURATION_DEFAULT = 600l;
        long DURATION_LONG = 1200l;
        long DURATION_SHORT = 200l;
    }

    public static void fadeView(float start, float end, final View... views) {
        fadeView(Constant.DURATION_DEFAULT, start, end, null, views);
    }

    public static void fadeView(float start, float end, Animator.AnimatorListener listener, final View... views) {
        fadeView(Constant.DURATION_DEFAULT, start, end, listener, views);
    }

    public static void fadeView(long duration, float start, float end, Animator.AnimatorListener listener, final View... views) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Every view gets the same value on each frame, so the views stay in step.
                for (View view : views) {
                    view.setAlpha(value);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        // Returns at once; the animation then runs over the chosen duration.
        animator.start();
    }
}
