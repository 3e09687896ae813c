// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;
    private int fillAlpha = 85;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean highlightEnabled = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.dependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public String getLabel() {
        return label;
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
