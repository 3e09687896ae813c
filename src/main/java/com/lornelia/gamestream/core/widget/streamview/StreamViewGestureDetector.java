package com.lornelia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 单指手势识别：按下、抬起、单击、双击、长按与长按后的拖动和抬起、滑动。
 * 与系统 GestureDetector 不同之处：每次抬起都回调 onUp，长按结束回调 onLongPressUp，
 * 长按期间的移动也通过 onScroll 交给监听者（用于拖着按住的鼠标左键移动）。
 * ignoreMultitouch 为 true 时，第二根手指按下后取消单击和长按，直到全部手指抬起。
 */
public class StreamViewGestureDetector {

    private static final int LONG_PRESS = 1;
    private static final int TAP = 2;

    private final SimpleOnGestureListener mListener;
    private final Handler mHandler;
    private final boolean mIgnoreMultitouch;

    private final int mTouchSlopSquare;
    private final int mDoubleTapSlopSquare;
    private final int mLongPressTimeout;
    private final int mDoubleTapTimeout;

    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;
    private boolean mAlwaysInTapRegion;
    private boolean mAlwaysInBiggerTapRegion;
    private boolean mInLongPress;
    private boolean mIsDoubleTapping;
    private boolean mMultitouch;
    private float mLastFocusX;
    private float mLastFocusY;

    public StreamViewGestureDetector(Context context, SimpleOnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        mListener = listener;
        mIgnoreMultitouch = ignoreMultitouch;
        Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
        mHandler = new GestureHandler(looper);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
        mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    private class GestureHandler extends Handler {
        GestureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    mInLongPress = true;
                    if (mCurrentDownEvent != null) {
                        mListener.onLongPress(mCurrentDownEvent);
                    }
                    break;
                case TAP:
                    // 双击等待时间已过，上一次单击不再能组成双击。
                    break;
                default:
                    break;
            }
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mMultitouch = false;
                boolean hadTapMessage = mHandler.hasMessages(TAP);
                mHandler.removeMessages(TAP);
                if (hadTapMessage && mCurrentDownEvent != null && mPreviousUpEvent != null
                        && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev)) {
                    mIsDoubleTapping = true;
                    handled |= mListener.onDoubleTap(ev);
                } else {
                    mHandler.sendEmptyMessageDelayed(TAP, mDoubleTapTimeout);
                }
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                mLastFocusX = ev.getX();
                mLastFocusY = ev.getY();
                mAlwaysInTapRegion = true;
                mAlwaysInBiggerTapRegion = true;
                mInLongPress = false;
                mHandler.removeMessages(LONG_PRESS);
                if (!mIsDoubleTapping) {
                    mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + mLongPressTimeout);
                }
                handled |= mListener.onDown(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mIgnoreMultitouch) {
                    mMultitouch = true;
                    cancelTaps();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mMultitouch || mCurrentDownEvent == null) {
                    break;
                }
                float x = ev.getX();
                float y = ev.getY();
                float scrollX = mLastFocusX - x;
                float scrollY = mLastFocusY - y;
                if (mInLongPress) {
                    // 长按后拖动：持续把位置交给监听者。
                    handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                    mLastFocusX = x;
                    mLastFocusY = y;
                } else if (mAlwaysInTapRegion) {
                    int deltaX = (int) (x - mCurrentDownEvent.getX());
                    int deltaY = (int) (y - mCurrentDownEvent.getY());
                    int distance = deltaX * deltaX + deltaY * deltaY;
                    if (distance > mTouchSlopSquare) {
                        handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                        mLastFocusX = x;
                        mLastFocusY = y;
                        mAlwaysInTapRegion = false;
                        mAlwaysInBiggerTapRegion = false;
                        mHandler.removeMessages(TAP);
                        mHandler.removeMessages(LONG_PRESS);
                    }
                } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
                    handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                    mLastFocusX = x;
                    mLastFocusY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mInLongPress) {
                    mInLongPress = false;
                    mListener.onLongPressUp(ev);
                } else if (mIsDoubleTapping) {
                    // 双击已在第二次按下时处理。
                    handled = true;
                } else if (mAlwaysInTapRegion && !mMultitouch) {
                    handled = mListener.onSingleTapUp(ev);
                }
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                mPreviousUpEvent = MotionEvent.obtain(ev);
                if (mMultitouch) {
                    // 多指操作之后的抬起不参与双击判断。
                    mHandler.removeMessages(TAP);
                }
                mIsDoubleTapping = false;
                mMultitouch = false;
                mHandler.removeMessages(LONG_PRESS);
                handled |= mListener.onUp(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return handled;
    }

    private void cancelTaps() {
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(TAP);
        mIsDoubleTapping = false;
        mAlwaysInTapRegion = false;
        mAlwaysInBiggerTapRegion = false;
        if (mInLongPress) {
            mInLongPress = false;
        }
    }

    private void cancel() {
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(TAP);
        mIsDoubleTapping = false;
        mAlwaysInTapRegion = false;
        mAlwaysInBiggerTapRegion = false;
        mInLongPress = false;
        mMultitouch = false;
    }

    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (!mAlwaysInBiggerTapRegion) {
            return false;
        }
        long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
        if (deltaTime > mDoubleTapTimeout) {
            return false;
        }
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare;
    }

    /**
     * 监听者：默认全部不处理，按需覆盖。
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
}
