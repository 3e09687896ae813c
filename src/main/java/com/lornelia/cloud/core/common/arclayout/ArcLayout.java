/*
 * Draws the band's shape itself in onDraw. It fills a path made of the top edge, the two sides and
 * a quadratic curve that bows downwards from one side to the other.
 */
package com.lornelia.cloud.core.common.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The coloured header band of the product page: filled with one colour, its bottom edge curved
 * downwards in an arc.
 */
public class ArcLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this line the band would never be
        // painted.
        setWillNotDraw(false);
        // This default colour fills the band until setColor replaces it.
        paint.setColor(Color.parseColor("#FF2F7CF6"));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Worked example: with h = 200, arc is 50. The sides stop at y = 150 and the control point
        // is (w/2, 250), so the curve's middle reaches y = 200, the view's bottom edge.
        float arc = h / 4f;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h - arc);
        path.quadTo(w / 2f, h + arc, 0, h - arc);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
