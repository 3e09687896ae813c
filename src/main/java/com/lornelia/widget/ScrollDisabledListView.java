/*
 * ListView that swallows move events so it cannot scroll. It also cancels a tap when the finger
 * lifts over a different row than it went down on. pressedPosition carries the row from
 * ACTION_DOWN to the matching up or cancel.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

	public ScrollDisabledListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context) {
		super(context);
	}

    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Stays true for ACTION_MOVE, so moves are reported as handled even though they never
        // reach the list.
        boolean ret = true;  
        final int actionMasked = ev.getActionMasked() & MotionEvent.ACTION_MASK;  
        switch (actionMasked) {  
        case MotionEvent.ACTION_DOWN:  
            pressedPosition = pointToPosition((int)ev.getX(), (int)ev.getY());  
            ret = super.dispatchTouchEvent(ev);  
            break;  
        case MotionEvent.ACTION_MOVE:  
            //移动事件不分发，禁止滚动
            break;  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_CANCEL:  
            int pos = pointToPosition((int)ev.getX(), (int)ev.getY());  
            // Down on row 3 and up on row 5 sends a cancel copy instead, so no click fires; down
            // and up on row 3 dispatch the real up. Touches off every row both give
            // INVALID_POSITION and count as equal.
            if (pos != pressedPosition) {  
                //抬起位置与按下位置不同，取消按下状态
                this.setPressed(false);  
                this.invalidate();  
                MotionEvent cancel = MotionEvent.obtain(ev);  
                cancel.setAction(MotionEvent.ACTION_CANCEL);  
                super.dispatchTouchEvent(cancel);  
                cancel.recycle();  
                break;  
            }  
            ret = super.dispatchTouchEvent(ev);  
            break;  
        default:  
            ret = super.dispatchTouchEvent(ev);  
        }  
        return ret;  
    }  
  
    private int pressedPosition;
}
