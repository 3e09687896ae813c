/*
 * Tracks two-finger gestures from raw touch events and also passes every event to an optional
 * scale detector. A second finger going down starts double mode and stores a copy of that event.
 * Moves compare the second pointer against that copy to decide on scrolling, and the lift that
 * leaves one finger decides whether the gesture was a tap. A third finger only asks for the
 * keyboard. The final up or cancel clears the mode and releases the stored copy.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 双指手势：双指轻点、双指滑动；三指按下弹出键盘。同时把事件交给缩放手势。
 */
public class StreamViewDoubleGestureDetector {
    public static final int MODE_NONE = 0;
    public static final int MODE_DOUBLE = 1;

    /**
     * Milliseconds from the second finger's down to its lift within which an unmoved gesture
     * counts as a tap.
     */
    private static final int TAP_TIMEOUT = 300;

    public interface OnDoubleGestureListener {
        boolean onDoubleTouchDown(MotionEvent e);

        boolean onDoubleTouchUp(MotionEvent e);

        boolean onDoubleTouchSingleTap(MotionEvent e);

        boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2);

        void onShowKeyboard();
    }

    private final OnDoubleGestureListener listener;
    private final int touchSlop;
    private ScaleGestureDetector scaleGestureDetector;

    private int mode = MODE_NONE;
    private MotionEvent downEvent;
    private long downTime;
    private boolean moved;

    public StreamViewDoubleGestureDetector(Context context, Handler handler, OnDoubleGestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScaleGestureDetector(ScaleGestureDetector detector) {
        this.scaleGestureDetector = detector;
    }

    public int getCurrentMode() {
        return mode;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (scaleGestureDetector != null) {
            // Runs first for every event, and its result does not affect this method's return
            // value.
            scaleGestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mode = MODE_DOUBLE;
                    moved = false;
                    downTime = event.getEventTime();
                    if (downEvent != null) {
                        downEvent.recycle();
                    }
                    // Copied because the system reuses event objects after dispatch; the previous
                    // copy is recycled first.
                    downEvent = MotionEvent.obtain(event);
                    return listener.onDoubleTouchDown(event);
                } else if (event.getPointerCount() == 3) {
                    listener.onShowKeyboard();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DOUBLE && downEvent != null && event.getPointerCount() >= 2) {
                    // Index 1 is the second finger, measured against where it was when it went
                    // down.
                    float dx = event.getX(1) - downEvent.getX(1);
                    float dy = event.getY(1) - downEvent.getY(1);
                    // Once past the slop the moved flag stays set, so later small moves keep
                    // scrolling. With a slop of 16, dx 10 does nothing, then dx 20 starts the
                    // scroll.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        return listener.onDoubleTouchScroll(downEvent, event);
                    }
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_DOUBLE && event.getPointerCount() == 2) {
                    // Example: down at 1000 ms and lift at 1200 ms without moving reports a tap,
                    // but a lift at 1350 ms does not. onDoubleTouchUp is reported either way.
                    if (!moved && event.getEventTime() - downTime < TAP_TIMEOUT) {
                        listener.onDoubleTouchSingleTap(event);
                    }
                    return listener.onDoubleTouchUp(event);
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Double mode lasts until the last finger lifts, not just until the second finger
                // does.
                mode = MODE_NONE;
                if (downEvent != null) {
                    downEvent.recycle();
                    downEvent = null;
                }
                return false;
            default:
                return false;
        }
    }
}
