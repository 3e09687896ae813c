/*
 * A frame that pans its content when dragged, as long as scrolling is enabled. It never
 * intercepts, so it only gets drags its children leave unconsumed. scrollTo clamps every scroll,
 * scrollBy included, to how far the first child extends past the frame.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 放大后的串流画面的容器：可在两个方向上拖动；滚动范围限制在子视图之内。
 */
public class StreamViewScrollView extends FrameLayout {
    private boolean scrollEnabled = true;
    private float lastX;
    private float lastY;

    public StreamViewScrollView(Context context) {
        super(context);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // Only records the down position; children keep first claim on every gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Content follows the finger: a drag 10 px to the left scrolls 10 px to the right.
                scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            // Example: a 2000 px wide child in a 1000 px frame allows x from 0 to 1000, so
            // scrollTo(1500) lands at 1000. A child no wider than the frame pins x at 0.
            int maxX = Math.max(0, getChildAt(0).getWidth() - getWidth());
            int maxY = Math.max(0, getChildAt(0).getHeight() - getHeight());
            x = Math.max(0, Math.min(x, maxX));
            y = Math.max(0, Math.min(y, maxY));
        }
        super.scrollTo(x, y);
    }
}
