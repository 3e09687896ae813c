/*
 * Wraps the system GestureDetector for one-finger input and adds two events it lacks: finger up
 * and the end of a long press. An adapter forwards the system callbacks to a
 * SimpleOnGestureListener and sets a flag when a long press begins. onTouchEvent clears that flag
 * on up or cancel, reporting onLongPressUp before onUp. Events with more than one finger mostly
 * bypass the system detector and return false.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 单指手势：在系统 GestureDetector 之上补充手指抬起（onUp）与长按结束（onLongPressUp）。
 */
public class StreamViewGestureDetector {

    /**
     * 各回调默认什么也不做。
     */
    public static class SimpleOnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onUp(MotionEvent e) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public void onLongPressUp(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    private final GestureDetector detector;
    private final SimpleOnGestureListener listener;
    /**
     * Set by the adapter's onLongPress and cleared on the next up or cancel, so onLongPressUp
     * fires once per long press.
     */
    private boolean inLongPress;

    public StreamViewGestureDetector(Context context, final SimpleOnGestureListener listener, Handler handler,
                                     boolean unused) {
        this.listener = listener;
        GestureDetector.SimpleOnGestureListener adapter = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                inLongPress = true;
                listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Mapped from onSingleTapConfirmed, so a single tap is reported only after the
                // system detector has ruled out a double tap.
                return listener.onSingleTapUp(e);
            }
        };
        // With a handler, the system detector posts its timing messages to that handler's looper.
        detector = handler == null ? new GestureDetector(context, adapter) : new GestureDetector(context, adapter, handler);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // 多指时交给双指手势
        if (event.getPointerCount() > 1) {
            int pointerAction = event.getActionMasked();
            if (pointerAction == MotionEvent.ACTION_POINTER_DOWN || pointerAction == MotionEvent.ACTION_POINTER_UP) {
                // Only the arrival and lift of extra fingers reach the system detector; moves with
                // several fingers are kept from it.
                detector.onTouchEvent(event);
            }
            return false;
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (inLongPress) {
                inLongPress = false;
                listener.onLongPressUp(event);
            }
            // onUp runs on cancel as well as up, and its result is OR-ed into the return value.
            handled |= listener.onUp(event);
        }
        return handled;
    }
}
