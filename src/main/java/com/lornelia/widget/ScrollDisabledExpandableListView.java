/*
 * ExpandableListView that asks for as much height as its rows need instead of scrolling, by
 * measuring with a very large AT_MOST height.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ScrollDisabledExpandableListView extends ExpandableListView{
	public ScrollDisabledExpandableListView(Context context) {
		super(context);
	}
	public ScrollDisabledExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScrollDisabledExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size inside a MeasureSpec's size bits, so the two mode
		// bits stay intact.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
