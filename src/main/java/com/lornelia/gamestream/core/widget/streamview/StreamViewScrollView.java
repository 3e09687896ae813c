package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 串流画面的外框：画面放大后比自身大时，可在两个方向上拖动查看。
 * 画面（StreamView）是它唯一的子 View；拖动可用 setScrollEnabled 临时关闭（触摸画面、双指缩放时）。
 */
public class StreamViewScrollView extends FrameLayout {

    private boolean mScrollEnabled = true;
    private boolean mIsDragging;
    private float mLastX;
    private float mLastY;
    private final int mTouchSlop;

    public StreamViewScrollView(Context context) {
        this(context, null);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
        if (!enabled) {
            mIsDragging = false;
        }
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // 子 View 可以比外框大（放大后的画面），宽高都不受外框限制。
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int getMaxScrollY() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // 只在画面范围内滚动：缩小回原大小时自动回到左上角。
        int clampedX = Math.max(0, Math.min(x, getMaxScrollX()));
        int clampedY = Math.max(0, Math.min(y, getMaxScrollY()));
        super.scrollTo(clampedX, clampedY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            mIsDragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = mLastX - ev.getX();
                float dy = mLastY - ev.getY();
                if (!mIsDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    scrollBy((int) dx, (int) dy);
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                return true;
            default:
                return true;
        }
    }
}
