package com.lornelia.cloud.util.addialog.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the ad dialog: the page leaving to the left slides away, the page coming from
 * the right fades in and grows from 75 % as if rising from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            // off screen to the left
            view.setAlpha(0f);
        } else if (position <= 0) {
            // the page leaving to the left (or the page in place)
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // the page coming from the right
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // off screen to the right
            view.setAlpha(0f);
        }
    }
}
