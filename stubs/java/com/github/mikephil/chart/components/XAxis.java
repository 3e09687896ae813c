// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): XAxis.
package com.github.mikephil.chart.components;

public class XAxis extends ComponentBase {
}
