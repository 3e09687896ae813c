// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): Legend.
package com.github.mikephil.chart.components;

public class Legend extends ComponentBase {
}
