// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): Description.
package com.github.mikephil.chart.components;

public class Description extends ComponentBase {
}
