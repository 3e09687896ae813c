// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float spaceTop = 10f;

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** Space below the lowest value, in percent of the range. */
    public void setSpaceBottom(float percent) {
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
