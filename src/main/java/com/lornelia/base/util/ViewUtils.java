/*
 * Small static View helpers; fadeOut uses the system's medium animation time as the length of its
 * fade.
 */
package com.lornelia.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

/**
 * View 相关的小工具。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 系统的中等动画时长（毫秒）
     */
    public static int getMediumAnimTime(Context context) {
        return context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * 淡出后设为 GONE。
     *
     * @param animate false 时立即隐藏
     */
    public static void fadeOut(final View view, boolean animate) {
        // A view that is already GONE is left untouched, so calling this again is a no-op.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        if (!animate) {
            // Cancelling stops a fade that is still running, so it cannot keep changing the alpha
            // after the view is hidden.
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(View.GONE);
            return;
        }
        // Restarting cancels any earlier fade on the same view first, so only one fade runs at a
        // time.
        view.animate().cancel();
        view.animate()
                .alpha(0f)
                .setDuration(getMediumAnimTime(view.getContext()))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener of a view's ViewPropertyAnimator carries over to later
                        // animate() calls, so it is removed here. Otherwise a later, unrelated
                        // animation would also hide the view.
                        view.animate().setListener(null);
                        view.setVisibility(View.GONE);
                        // 恢复透明度，下次显示时不必再设
                        view.setAlpha(1f);
                    }
                })
                .start();
    }
}
