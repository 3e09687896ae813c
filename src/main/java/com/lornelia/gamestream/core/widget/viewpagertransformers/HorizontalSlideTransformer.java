/*
 * Fades and shrinks ViewPager pages as they move away from the center; pages more than one page
 * away are made invisible.
 */
package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 左右滑动翻页：移出的一页渐隐并略微缩小，移入的一页渐显。
 */
public class HorizontalSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9F;
    private static final float MIN_ALPHA = 0.5F;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // 屏幕外的页面
            page.setAlpha(0F);
            return;
        }
        float fraction = 1 - Math.abs(position);
        // Example: position 0.5 gives fraction 0.5, so scale 0.95 and alpha 0.75; at position 0
        // both are 1.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * fraction;
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * fraction);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(0F);
    }
}
