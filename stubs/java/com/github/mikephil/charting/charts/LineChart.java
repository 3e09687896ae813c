// Stands in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (JitPack only): draws each
// data set as a polyline over the visible x window, scaled between the window's lowest and highest values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private LineData mData;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewX;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        mOffsetLeft = left * density;
        mOffsetTop = top * density;
        mOffsetRight = right * density;
        mOffsetBottom = bottom * density;
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getLineData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
    }

    /** Scrolls so that the window ends at x (the newest entries stay in view). */
    public void moveViewToX(float x) {
        mViewX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float range = mVisibleXRangeMaximum == Float.MAX_VALUE ? 0 : mVisibleXRangeMaximum;
        float left = mOffsetLeft;
        float top = mOffsetTop;
        float width = getWidth() - mOffsetLeft - mOffsetRight;
        float height = getHeight() - mOffsetTop - mOffsetBottom;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int count = set.getEntryCount();
            if (count < 2) {
                continue;
            }
            float maxX = Math.max(mViewX, set.getEntryForIndex(count - 1).getX());
            float minX = range > 0 ? maxX - range : set.getEntryForIndex(0).getX();
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < minX) continue;
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
            if (minY == Float.MAX_VALUE) {
                continue;
            }
            float spread = maxY - minY;
            if (spread <= 0) {
                spread = Math.max(1f, Math.abs(maxY));
            }
            float bottomValue = minY - spread * mAxisLeft.getSpaceBottom() / 100f;
            float topValue = maxY + spread * mAxisLeft.getSpaceTop() / 100f;
            float xSpan = Math.max(1f, maxX - minX);
            mPath.reset();
            boolean first = true;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < minX) continue;
                float px = left + (e.getX() - minX) / xSpan * width;
                float py = top + height - (e.getY() - bottomValue) / (topValue - bottomValue) * height;
                if (first) {
                    mPath.moveTo(px, py);
                    first = false;
                } else {
                    mPath.lineTo(px, py);
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
