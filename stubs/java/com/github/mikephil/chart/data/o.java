// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): LineDataSet (o): a list of points with a line style.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.components.j;
import com.github.mikephil.chart.f.b.f;

import java.util.ArrayList;
import java.util.List;

public class o implements f {
    private final List<Entry> entries = new ArrayList<>();
    private final String label;
    private j.a_2 axisDependency = j.a_2.LEFT;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;
    private int fillAlpha = 85;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;

    public o(List<Entry> values, String label) {
        if (values != null) {
            entries.addAll(values);
        }
        this.label = label;
    }


    /** setAxisDependency */
    public void a(j.a_2 dependency) {
        axisDependency = dependency;
    }

    /** setColor */
    public void h(int color) {
        this.color = color;
    }

    /** setLineWidth */
    public void j(float width) {
        lineWidth = width;
    }

    /** setFillAlpha */
    public void o(int alpha) {
        fillAlpha = alpha;
    }

    /** setDrawValues */
    public void b(boolean draw) {
        drawValues = draw;
    }

    /** setDrawCircles */
    public void f(boolean draw) {
        drawCircles = draw;
    }

    /** setDrawCircleHole */
    public void e(boolean draw) {
        drawCircleHole = draw;
    }

    @Override
    public int M() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public boolean addEntry(Entry entry) {
        return entries.add(entry);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }
}
