/*
 * ViewPager whose swipe paging can be switched off at runtime. Both touch entry points check the
 * same scrollable flag.
 */
package com.lornelia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
	
	/**
	 * Starts true, so a new pager pages by swipe until setScrollable(false) is called.
	 */
	private boolean scrollable = true;
	
	public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
	 * 描述         是否允许左右滑动
	 * @param scrollable 是否允许左右滑动 (true 可滑动, false 禁止滑动)
	 */
    public void setScrollable(boolean scrollable) {
    	 this.scrollable = scrollable;
    }

    /**
	 * 描述                          禁止滑动时不拦截触摸事件
	 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ( scrollable ) {
        	return super.onInterceptTouchEvent(ev);
        }
        // When swiping is off the pager never takes over the gesture, so child views keep
        // receiving it.
        return false;
    }

    /**
	 * 描述                          禁止滑动时不处理触摸事件
	 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if ( scrollable ) {
        	return super.onTouchEvent(ev);
        }
        return false;
    }
}
