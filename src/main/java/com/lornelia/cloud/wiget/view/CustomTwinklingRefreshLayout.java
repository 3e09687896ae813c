/*
 * Extends TwinklingRefreshLayout so that an optional listener sees each touch as a coarse state
 * code before the layout handles it as usual.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * A pull-to-refresh layout that also reports the touch state to a listener: 1 when a finger goes
 * down, 2 while it moves, 0 when it is released (or the gesture is cancelled).
 */
public class CustomTwinklingRefreshLayout extends TwinklingRefreshLayout {

    public interface OnTouchEventListener {
        void onTouchStateChanged(CustomTwinklingRefreshLayout refreshLayout, int action);
    }

    private OnTouchEventListener touchEventListener;

    public CustomTwinklingRefreshLayout(Context context) {
        super(context);
    }

    public CustomTwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(OnTouchEventListener listener) {
        touchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is told first, and the event goes on to super in every case, so observing
        // never changes how the layout scrolls or refreshes.
        if (touchEventListener != null) {
            // getActionMasked strips the pointer index, so secondary-finger events such as
            // ACTION_POINTER_DOWN fall to default and report nothing.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchEventListener.onTouchStateChanged(this, 1);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEventListener.onTouchStateChanged(this, 2);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel is reported as 0 like a release, so a gesture taken over by a parent
                // still ends the touch state.
                case MotionEvent.ACTION_CANCEL:
                    touchEventListener.onTouchStateChanged(this, 0);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
