/*
 * A ViewPager whose swiping stays off until setIsScroll(true) is called; while it is off, the
 * pager neither intercepts nor handles touches, so its child views still receive them.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 功能描述：ViewPager
 */

public class CommonViewPager extends ViewPager {

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }

    public CommonViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否能滑动
     */
    private boolean isScroll = false;

    public void setIsScroll(boolean isScroll){
        this.isScroll = isScroll;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves page changes to code, such as setCurrentItem.
        if(!isScroll){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isScroll){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
