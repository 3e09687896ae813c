/*
 * VideoView that ignores pause() and sizes itself to the space its parent offers.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class DLVideoView extends VideoView {
	public DLVideoView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 *描述 不执行VideoView的pause()方法。
	 */
	@Override
	public void pause() {
		return;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the spec size for exact or at-most specs and 0 when unspecified,
		// ignoring the video's aspect ratio.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
