/*
 * A view whose measured size keeps a width-to-height ratio within the space its parent offers.
 * Setting the ratio asks for a new layout; 0 or less falls back to normal measuring.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按给定宽高比测量的视图（宽 / 高），用作虚拟键盘的背景区域；比例为 0 时按父视图给的大小。
 */
public class RatioView extends View {
    private float desiredAspectRatio;

    public RatioView(Context context) {
        super(context);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDesiredAspectRatio(float ratio) {
        desiredAspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (desiredAspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the sizes are read, not the modes, so a spec with size 0 yields 0 on that side.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With ratio 16/9 and 2000 by 900 offered, 2000 exceeds 1600, so width shrinks to 1600 and
        // height stays 900.
        if (width > height * desiredAspectRatio) {
            width = (int) (height * desiredAspectRatio);
        } else {
            // With ratio 16/9 and 1080 by 1920 offered, width stays 1080 and height becomes 607,
            // truncated.
            height = (int) (width / desiredAspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
