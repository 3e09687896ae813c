package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 多指手势识别：
 * 双指按下/抬起、双指轻点（鼠标右键）、双指同向滑动（滚轮）、双指捏合（交给缩放识别器）、
 * 三指轻点（呼出文字键盘）。
 * getCurrentMode() 为 0 时没有多指手势在进行，单指滑动才会被当作滚轮。
 */
public class StreamViewDoubleGestureDetector {

    public static final int MODE_NONE = 0;
    public static final int MODE_DOUBLE_TOUCH = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_THREE_TOUCH = 3;

    private final OnDoubleGestureListener mListener;
    private ScaleGestureDetector mScaleGestureDetector;

    private final int mTouchSlop;
    private final int mTapTimeout;

    private int mCurrentMode = MODE_NONE;
    private MotionEvent mDoubleDownEvent;
    private long mMultiDownTime;
    private boolean mMoved;
    private float mStartSpan;
    private float mStartX0, mStartY0, mStartX1, mStartY1;

    public StreamViewDoubleGestureDetector(Context context, Handler handler, OnDoubleGestureListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 多指轻点比单指更难同时抬起，给出比系统单击更宽的时间。
        mTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    public void setScaleGestureDetector(ScaleGestureDetector detector) {
        mScaleGestureDetector = detector;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    private static float span(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mScaleGestureDetector != null) {
            mScaleGestureDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentMode = MODE_NONE;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    mCurrentMode = MODE_DOUBLE_TOUCH;
                    mMoved = false;
                    mMultiDownTime = ev.getEventTime();
                    mStartSpan = span(ev);
                    mStartX0 = ev.getX(0);
                    mStartY0 = ev.getY(0);
                    mStartX1 = ev.getX(1);
                    mStartY1 = ev.getY(1);
                    if (mDoubleDownEvent != null) {
                        mDoubleDownEvent.recycle();
                    }
                    mDoubleDownEvent = MotionEvent.obtain(ev);
                    handled = mListener.onDoubleTouchDown(ev);
                } else if (ev.getPointerCount() == 3 && mCurrentMode == MODE_DOUBLE_TOUCH && !mMoved) {
                    mCurrentMode = MODE_THREE_TOUCH;
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() < 2) {
                    break;
                }
                if (mCurrentMode == MODE_DOUBLE_TOUCH) {
                    float moveX = Math.max(Math.abs(ev.getX(0) - mStartX0), Math.abs(ev.getX(1) - mStartX1));
                    float moveY = Math.max(Math.abs(ev.getY(0) - mStartY0), Math.abs(ev.getY(1) - mStartY1));
                    if (moveX > mTouchSlop || moveY > mTouchSlop) {
                        mMoved = true;
                    }
                    if (Math.abs(span(ev) - mStartSpan) > mTouchSlop * 2) {
                        // 两指距离明显变化：捏合缩放，不再当作滚轮。
                        mCurrentMode = MODE_ZOOM;
                        mMoved = true;
                    } else if (mMoved) {
                        handled = mListener.onDoubleTouchScroll(mDoubleDownEvent, ev);
                    }
                } else if (mCurrentMode == MODE_THREE_TOUCH) {
                    float moveX = Math.abs(ev.getX(0) - mStartX0);
                    float moveY = Math.abs(ev.getY(0) - mStartY0);
                    if (moveX > mTouchSlop * 2 || moveY > mTouchSlop * 2) {
                        mMoved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                boolean quick = ev.getEventTime() - mMultiDownTime < mTapTimeout;
                if (mCurrentMode == MODE_DOUBLE_TOUCH && ev.getPointerCount() == 2) {
                    if (!mMoved && quick) {
                        handled = mListener.onDoubleTouchSingleTap(ev);
                    }
                    handled |= mListener.onDoubleTouchUp(ev);
                    // 剩下的一根手指直到抬起都不算单指操作。
                    mMoved = true;
                } else if (mCurrentMode == MODE_THREE_TOUCH && ev.getPointerCount() == 3) {
                    if (!mMoved && quick) {
                        mListener.onShowKeyboard();
                    }
                    mListener.onDoubleTouchUp(ev);
                    mMoved = true;
                    handled = true;
                } else if (mCurrentMode == MODE_ZOOM && ev.getPointerCount() == 2) {
                    handled = mListener.onDoubleTouchUp(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentMode = MODE_NONE;
                mMoved = false;
                if (mDoubleDownEvent != null) {
                    mDoubleDownEvent.recycle();
                    mDoubleDownEvent = null;
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public interface OnDoubleGestureListener {

        boolean onDoubleTouchDown(MotionEvent e);

        boolean onDoubleTouchUp(MotionEvent e);

        boolean onDoubleTouchSingleTap(MotionEvent e);

        boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2);

        void onShowKeyboard();
    }
}
