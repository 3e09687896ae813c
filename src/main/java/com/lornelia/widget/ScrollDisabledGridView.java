/*
 * GridView measured with an effectively unbounded AT_MOST height, so it grows to show every row
 * and leaves scrolling to an enclosing parent.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollDisabledGridView extends GridView {

	public ScrollDisabledGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScrollDisabledGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollDisabledGridView(Context context) {
		super(context);
	}
	
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
       // Shifting by two keeps the size clear of the mode bits held in the top two bits of the
       // spec.
       int expandSpec = MeasureSpec.makeMeasureSpec(  
               Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
       super.onMeasure(widthMeasureSpec, expandSpec);  
   }   

}
