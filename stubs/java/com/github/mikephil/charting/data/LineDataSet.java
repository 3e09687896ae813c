// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    /**
     * This and the fill, value, circle and highlight setters below ignore their argument;
     * MPAndroidChart keeps each setting and draws with it.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean addEntry(Entry e) {
        return entries.add(e);
    }
}
