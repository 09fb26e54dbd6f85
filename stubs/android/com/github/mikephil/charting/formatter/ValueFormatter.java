// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
