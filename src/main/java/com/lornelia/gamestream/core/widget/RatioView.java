package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按给定宽高比（宽 / 高）量出最大尺寸的 View：用作虚拟键盘的背景，使它与串流画面的比例一致。
 * 比例未设置（0）时铺满给出的空间。
 */
public class RatioView extends View {

    private float mDesiredAspectRatio;

    public RatioView(Context context) {
        super(context);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDesiredAspectRatio(float ratio) {
        if (ratio == mDesiredAspectRatio) {
            return;
        }
        mDesiredAspectRatio = ratio;
        requestLayout();
    }

    public float getDesiredAspectRatio() {
        return mDesiredAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mDesiredAspectRatio <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 例：1920x1200 的空间、比例 16:9 → 1920x1080；2400x1080 → 1920x1080。
        if (width > height * mDesiredAspectRatio) {
            width = (int) (height * mDesiredAspectRatio);
        } else {
            height = (int) (width / mDesiredAspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
