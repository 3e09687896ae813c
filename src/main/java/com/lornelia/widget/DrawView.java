/*
 * Draws a framing overlay. A window rectangle fixed at construction is outlined in white, and
 * everything outside it, up to viewWidth by viewHeight, is shaded semi-transparent gray.
 */
package com.lornelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawView extends View {

	float left;	//显示窗口区域左边距
    float top;	//显示窗口区域上边距
    float right;	//显示窗口区域右边距
    float bottom;	//显示窗口区域下边距
    float viewWidth;
    float viewHeight;
    Paint paint;//画笔
       
	public DrawView(Context context,float left,float top,float right,float bottom, float viewWidth,float viewHeight) {
		super(context);
		this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(Color.TRANSPARENT);
	    paint.setStyle(Paint.Style.FILL);//设置填充样式
	    //画矩形窗口
	    canvas.drawRect(left,top,right,bottom,paint);
	    
	   
	    //画窗口边框
	    paint.setColor(Color.WHITE);     
	    paint.setStrokeWidth(1f);//设置画笔宽度
	    // Four one-pixel lines trace the window's edges.
	    canvas.drawLine(left,top,left,bottom, paint);
	    canvas.drawLine(left,bottom,right,bottom, paint);
	    canvas.drawLine(right,bottom,right,top, paint);
	    canvas.drawLine(right,top,left,top, paint);
	    
	    //窗口周围阴影
	    paint.setColor(0x993A3A3A);
	    paint.setStyle(Paint.Style.FILL);//设置填充样式
	    // The four shade rectangles cover the area outside the window without overlap. For a 100
	    // by 200 view with a window from 20,30 to 80,150, they cover x 0-20 at full height, x
	    // 20-100 above y 30, x 80-100 below y 30, and x 20-80 below y 150.
	    canvas.drawRect(0, 0, left, viewHeight, paint);
	    canvas.drawRect(left, 0, viewWidth, top, paint);
	    canvas.drawRect(right, top, viewWidth, viewHeight, paint);
	    canvas.drawRect(left, bottom, right, viewHeight, paint);
	    
	}

}
