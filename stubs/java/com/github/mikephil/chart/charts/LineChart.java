// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): LineChart: draws each data set's last
// visible-range points as a line scaled to the view, with the left axis's space above and below.
package com.github.mikephil.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.chart.components.Description;
import com.github.mikephil.chart.components.Legend;
import com.github.mikephil.chart.components.XAxis;
import com.github.mikephil.chart.components.j;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.data.n;
import com.github.mikephil.chart.f.b.f;

public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final j axisLeft = new j();
    private final j axisRight = new j();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private n data;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX;
    private boolean touchEnabled = true;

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

    public j getAxisLeft() {
        return axisLeft;
    }

    public j getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** setViewPortOffsets(left, top, right, bottom) */
    public void b(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setData(n data) {
        this.data = data;
        invalidate();
    }

    public n getLineData() {
        return data;
    }

    /** notifyDataSetChanged */
    public void i() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** moveViewToX: the right end of the visible range follows x */
    public void a(float x) {
        lowestVisibleX = Math.max(0f, x - visibleXRangeMaximum);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float left = offsetLeft, top = offsetTop;
        float width = getWidth() - offsetLeft - offsetRight;
        float height = getHeight() - offsetTop - offsetBottom;
        float highestX = lowestVisibleX + (visibleXRangeMaximum == Float.MAX_VALUE ? 1f : visibleXRangeMaximum);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            f set = data.a(s);
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, maxX = 0f;
            for (int i = 0; i < set.M(); i++) {
                Entry e = set.getEntryForIndex(i);
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
                maxX = Math.max(maxX, e.getX());
            }
            if (set.M() == 0) {
                continue;
            }
            if (visibleXRangeMaximum == Float.MAX_VALUE) {
                highestX = Math.max(1f, maxX);
            }
            float range = Math.max(1f, max - min);
            float bottomValue = min - range * axisLeft.getSpaceBottom() / 100f;
            float topValue = max + range * axisLeft.getSpaceTop() / 100f;
            path.reset();
            boolean first = true;
            for (int i = 0; i < set.M(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < lowestVisibleX || e.getX() > highestX) {
                    continue;
                }
                float px = left + (e.getX() - lowestVisibleX) / (highestX - lowestVisibleX) * width;
                float py = top + height - (e.getY() - bottomValue) / (topValue - bottomValue) * height;
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
        }
    }
}
