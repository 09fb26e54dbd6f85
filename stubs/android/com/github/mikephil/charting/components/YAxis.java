// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean inverted;
    private float spaceTop;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f);
    }
}
