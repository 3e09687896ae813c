// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): ILineDataSet (f); M() is getEntryCount.
package com.github.mikephil.chart.f.b;

import com.github.mikephil.chart.data.Entry;

public interface f {
    /** getEntryCount */
    int M();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry entry);

    int getColor();

    float getLineWidth();
}
