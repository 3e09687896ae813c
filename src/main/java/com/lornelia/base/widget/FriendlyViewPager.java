/*
 * A ViewPager whose paging can be switched off with a lock flag, and which absorbs an
 * IllegalArgumentException raised by the base class while deciding whether to intercept a touch.
 */
package com.lornelia.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定滑动的viewpager,拦截触摸事件时忽略IllegalArgumentException
 */
public class FriendlyViewPager extends ViewPager {
    private boolean locked = false;

    public FriendlyViewPager(Context context) {
        super(context);
    }

    public FriendlyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked it never intercepts, so drags reach the children instead of paging.
        // onTouchEvent likewise ignores touches while locked.
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked means the pager neither pages nor consumes the touch.
        return !locked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Takes effect from the next touch event; it triggers no layout or page change.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
