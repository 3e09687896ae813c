// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls. It draws each data set as a polyline over the visible x window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRange = Float.MAX_VALUE;
    private float minX;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public LineChart(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Ignored here, like the next three setters; MPAndroidChart acts on them.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Scrolls so that the window ends at xValue. */
    public void moveViewToX(float xValue) {
        // MPAndroidChart puts xValue at the left edge; here it is the right edge, e.g. range 60
        // and xValue 100 show 40 to 100.
        minX = Math.max(0, xValue - visibleXRange);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float w = getWidth() - offsetLeft - offsetRight;
        float h = getHeight() - offsetTop - offsetBottom;
        // With no maximum set, 60 x units are shown; MPAndroidChart would fit all the data.
        float range = visibleXRange == Float.MAX_VALUE ? 60 : visibleXRange;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            // Each set is scaled alone from 0 to its largest y (at least 1) plus the top space,
            // unlike MPAndroidChart's shared axes.
            float max = 1;
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
            max *= 1 + axisLeft.getSpaceTop() / 100f;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            Entry prev = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < minX) {
                    continue;
                }
                if (prev != null) {
                    canvas.drawLine(offsetLeft + (prev.getX() - minX) / range * w, offsetTop + h - prev.getY() / max * h,
                            offsetLeft + (e.getX() - minX) / range * w, offsetTop + h - e.getY() / max * h, paint);
                }
                prev = e;
            }
        }
    }
}
