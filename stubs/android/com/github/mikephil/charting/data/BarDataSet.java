// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int highLightAlpha;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }
}
