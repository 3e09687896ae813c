// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): LineData (n): the data sets of one chart.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.f.b.f;

import java.util.ArrayList;
import java.util.List;

public class n {
    private final List<f> dataSets = new ArrayList<>();
    private int valueTextColor;

    public n() {
    }

    /** setValueTextColor */
    public void c(int color) {
        valueTextColor = color;
    }

    /** getDataSetByIndex; null when there is none */
    public f a(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** addDataSet */
    public void a(f dataSet) {
        dataSets.add(dataSet);
    }

    /** addEntry to the data set at the index */
    public void a(Entry entry, int dataSetIndex) {
        f set = a(dataSetIndex);
        if (set != null) {
            set.addEntry(entry);
        }
    }

    /** getEntryCount over all data sets */
    public int n() {
        int count = 0;
        for (f set : dataSets) {
            count += set.M();
        }
        return count;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
