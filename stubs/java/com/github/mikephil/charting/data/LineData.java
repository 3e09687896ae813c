// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private int valueTextColor;

    /**
     * Only stored here; MPAndroidChart instead sets this value text colour on every data set the
     * data holds.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void addDataSet(ILineDataSet set) {
        dataSets.add(set);
    }

    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            set.addEntry(e);
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
