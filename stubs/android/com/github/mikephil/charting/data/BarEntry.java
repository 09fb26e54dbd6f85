// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.data;

/** A bar; with several values the bar is a stack of them and its y is their sum. */
public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] yVals) {
        super(x, 0f);
        this.yVals = yVals;
        float sum = 0f;
        for (float v : yVals) sum += v;
        setY(sum);
    }

    public float[] getYVals() {
        return yVals;
    }

    /** Sum of the stack values that lie past the given stack index. */
    public float getSumBelow(int stackIndex) {
        if (yVals == null) return 0f;
        float sum = 0f;
        for (int i = stackIndex + 1; i < yVals.length; i++) sum += yVals[i];
        return sum;
    }
}
