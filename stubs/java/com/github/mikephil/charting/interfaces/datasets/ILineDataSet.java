// Stands in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet (JitPack only).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry e);

    int getColor();

    float getLineWidth();
}
