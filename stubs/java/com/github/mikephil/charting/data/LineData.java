// Stands in for MPAndroidChart's com.github.mikephil.charting.data.LineData (JitPack only).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets = new ArrayList<>();
    private int mValueTextColor;

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void addDataSet(ILineDataSet set) {
        if (set != null) {
            mDataSets.add(set);
        }
    }

    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            set.addEntry(e);
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
