// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> {
    T getEntryForIndex(int index);

    int getEntryCount();

    String getLabel();

    List<Integer> getColors();

    float getXMax();

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);
}
