/*
 * Builds, starts and returns an ObjectAnimator that slides a View vertically by animating its
 * translationY from one offset to another.
 */
package com.lornelia.customkeyboard.c;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class TranslateAnimator {

    /**
     * 简洁接口：只需 view、duration、两个位置和 interpolator
     */
    public static ObjectAnimator animateTranslationY(View view, int duration, int fromY, int toY, TimeInterpolator interpolator) {
        // Passes a null listener, which the full overload skips.
        return animateTranslationY(view, duration, fromY, toY, interpolator, null);
    }

    /**
     * 支持传入监听器的重载接口
     */
    public static ObjectAnimator animateTranslationY(View view, int duration, int fromY, int toY, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        // ofFloat drives the view's translationY property by name; the int positions are widened
        // to float.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        // The animator is started before it is returned, so the caller gets one that is already
        // running and can cancel it.
        animator.start();
        return animator;
    }

}
