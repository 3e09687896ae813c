/*
 * Makes a view follow the pointer, keeps it inside the display, and tells a drag from a click by a
 * pixel threshold. It handles both generic motion events and touch events. The constructor reads
 * the display size into mPoint and installs the generic-motion listener. Touch events reach
 * onTouch only if the caller registers this helper with setOnTouchListener. Both handlers share
 * one down position, one offset and one click flag, and ACTION_DOWN resets them at the start of
 * each gesture. When the target is a NetworkSpeedViewNew, it shows a pressed background while held
 * and starts a countdown on release.
 */
package com.lornelia.gamestream.core.widget.helper;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew;

public class ViewDragHelper implements View.OnTouchListener {

    /**
     * True from ACTION_DOWN until a move leaves the click threshold. Once false it stays false
     * until the next down, because the move check also requires it to be true.
     */
    private boolean isClickState;

    /**
     * Offset from the pointer's raw position to the view's position at ACTION_DOWN, added back on
     * each move so the view keeps its grab point. For example, a view at x 100 pressed at raw x
     * 150 gives -50, so a move to raw x 300 places the view at 250.
     */
    private float dX = 0;
    private float dY = 0;
    /**
     * Raw screen position of the last ACTION_DOWN, measured against on every move and on release.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * Pixel distance the pointer may stray from the down point on each axis and still count as a
     * click.
     */
    private int mClickLimitValue;

    /**
     * Display size in pixels, filled once by initWindow and used as the right and bottom bounds.
     */
    private Point mPoint = new Point();
    private OnViewClickedListener mListener;
    private View mTargetView;

    public ViewDragHelper(View mTargetView, int mClickLimitValue, OnViewClickedListener mListener) {

        this.mListener = mListener;
        this.mTargetView = mTargetView;
        this.mClickLimitValue = mClickLimitValue;

        initWindow();

        this.mTargetView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent motionEvent) {
                // Handle touch here
                final float currentX = motionEvent.getRawX();
                final float currentY = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClickState = true;
                        downX = currentX;
                        downY = currentY;
                        dX = mTargetView.getX() - motionEvent.getRawX();
                        dY = mTargetView.getY() - motionEvent.getRawY();

                        if (mTargetView instanceof NetworkSpeedViewNew) {
                            ((NetworkSpeedViewNew) mTargetView).setPressedBg();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTargetView instanceof NetworkSpeedViewNew) {
                            ((NetworkSpeedViewNew) mTargetView).setPressedBg();
                        }
                        // Both axes must stay strictly under the limit. With a limit of 10, a move
                        // of 6 in x and 9 in y is still a click, while 10 in either axis turns the
                        // gesture into a drag.
                        if (Math.abs(currentX - downX) < mClickLimitValue && Math.abs(currentY - downY) < mClickLimitValue && isClickState) {
                            isClickState = true;
                        } else {
                            isClickState = false;

                            float deltaX = motionEvent.getRawX() + dX;
                            float deltaY = motionEvent.getRawY() + dY;

                            // Set X boundaries to view movement bounds
                            if (deltaX <= 0) deltaX = 0;
                            // Keeps the right edge on screen. With a 1080-wide display and a
                            // 200-wide view, a computed x of 900 becomes 880.
                            if (mTargetView.getMeasuredWidth() + deltaX > mPoint.x) {
                                deltaX = mPoint.x - mTargetView.getMeasuredWidth();
                            }
                            // Set Y boundaries to view movement bounds
                            if (mTargetView.getMeasuredHeight() + deltaY >= mPoint.y) {
                                deltaY = mPoint.y - mTargetView.getMeasuredHeight();
                            }
                            // The bottom is clamped before the top, so when the view is taller
                            // than the display the final y is 0.
                            if (deltaY <= 0) deltaY = 0;

                            // Move view to this locations we calculated above
                            mTargetView.invalidate();
                            mTargetView.setX(deltaX);
                            mTargetView.setY(deltaY);
                            mTargetView.requestLayout();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mTargetView instanceof NetworkSpeedViewNew) {
                            ((NetworkSpeedViewNew) mTargetView).startCountDownTimer();
                        }
                        // The listener fires, and the event is consumed, only if no move cleared
                        // the click flag. Otherwise control falls through to return true.
                        if (currentX - downX < mClickLimitValue) {
                            if (isClickState && null != mListener) {
                                // It's a click
                                mListener.onClicked();
                                return true;
                            }
                        }
                        break;
                    default:
                        // Actions other than down, move, up and cancel are left unhandled.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Same logic as the generic-motion handler, minus the invalidate before moving. Returning true
     * on ACTION_DOWN is what keeps the move and up events of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Handle touch here
        final float currentX = motionEvent.getRawX();
        final float currentY = motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mTargetView instanceof NetworkSpeedViewNew) {
                    ((NetworkSpeedViewNew) mTargetView).setPressedBg();
                }
                isClickState = true;
                downX = currentX;
                downY = currentY;
                dX = mTargetView.getX() - motionEvent.getRawX();
                dY = mTargetView.getY() - motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTargetView instanceof NetworkSpeedViewNew) {
                    ((NetworkSpeedViewNew) mTargetView).setPressedBg();
                }
                if (Math.abs(currentX - downX) < mClickLimitValue && Math.abs(currentY - downY) < mClickLimitValue && isClickState) {
                    isClickState = true;
                } else {
                    isClickState = false;

                    float deltaX = motionEvent.getRawX() + dX;
                    float deltaY = motionEvent.getRawY() + dY;

                    // Set X boundaries to view movement bounds
                    if (deltaX <= 0) deltaX = 0;
                    if (mTargetView.getMeasuredWidth() + deltaX > mPoint.x) {
                        deltaX = mPoint.x - mTargetView.getMeasuredWidth();
                    }
                    // Set Y boundaries to view movement bounds
                    if (mTargetView.getMeasuredHeight() + deltaY >= mPoint.y) {
                        deltaY = mPoint.y - mTargetView.getMeasuredHeight();
                    }
                    if (deltaY <= 0) deltaY = 0;

                    // Move view to this locations we calculated above
                    mTargetView.setX(deltaX);
                    mTargetView.setY(deltaY);
                    mTargetView.requestLayout();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mTargetView instanceof NetworkSpeedViewNew) {
                    ((NetworkSpeedViewNew) mTargetView).startCountDownTimer();
                }
                if (currentX - downX < mClickLimitValue) {
                    if (isClickState && null != mListener) {
                        // It's a click
                        mListener.onClicked();
                        return true;
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void initWindow() {
        // Runs in the constructor before any listener is installed, so the bounds exist before the
        // first move.
        WindowManager mWM = (WindowManager) mTargetView.getContext().getSystemService(Context.WINDOW_SERVICE);
        mWM.getDefaultDisplay().getSize(mPoint);
    }

    /**
     * Called on release or cancel when the gesture stayed within the click threshold.
     */
    public interface OnViewClickedListener {
        void onClicked(); // 点击图标
    }

}
