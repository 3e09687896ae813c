// Stands in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (JitPack only).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    /** Percent of the value range left free above the highest value. */
    private float mSpaceTop = 10f;
    /** Percent of the value range left free below the lowest value. */
    private float mSpaceBottom = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
