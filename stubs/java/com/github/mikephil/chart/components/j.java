// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): YAxis (j); a_2 is AxisDependency, o/p set the space kept above/below the data in percent.
package com.github.mikephil.chart.components;

public class j extends ComponentBase {

    public enum a_2 {
        LEFT, RIGHT
    }

    float spaceTop = 10f;
    float spaceBottom = 10f;

    /** setSpaceTop (percent of the data range) */
    public void o(float percent) {
        spaceTop = percent;
    }

    /** setSpaceBottom (percent of the data range) */
    public void p(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
