// Stands in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (JitPack only).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> mEntries;
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = 0xFF8CEAFF;
    private float mLineWidth = 1f;
    private int mFillAlpha = 85;
    private boolean mDrawValues = true;
    private boolean mDrawCircles = true;
    private boolean mHighlightEnabled = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<Entry>() : entries;
        mLabel = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public boolean addEntry(Entry e) {
        return mEntries.add(e);
    }
}
