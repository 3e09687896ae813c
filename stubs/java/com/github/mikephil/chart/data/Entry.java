// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): Entry, one point.
package com.github.mikephil.chart.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
