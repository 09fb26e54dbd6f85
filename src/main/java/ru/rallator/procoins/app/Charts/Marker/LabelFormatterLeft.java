/*
 * Left-axis formatter that shortens numbers: below 1000 in magnitude it picks the number of
 * decimals by size, and from 1000 up it divides into thousands with a "k" suffix or millions with
 * an "m" suffix.
 */
package ru.rallator.procoins.app.Charts.Marker;

import com.github.mikephil.charting.formatter.ValueFormatter;

import ru.rallator.procoins.app.MyApplication;

public class LabelFormatterLeft extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        boolean hide = (value < 1000) & (value > -1000);
        try {
            if (hide) {
                // The bounds are strict, so exactly 10, exactly 1 and values from 100 to 999 fall
                // to the integer branch, which truncates: 250.7 shows as 250.
                if ((Math.abs(value) < 100) & (Math.abs(value) > 10)) {
                    return MyApplication.DoubleToString(value, 1, "");
                } else if ((Math.abs(value) < 10) & (Math.abs(value) > 1)) {
                    return MyApplication.DoubleToString(value, 2, "");
                } else if (Math.abs(value) < 1) {
                    return MyApplication.DoubleToString(value, 3, "");
                } else {
                    return String.valueOf((int) value);
                }
            } else {
                // For example, 2500 becomes 2.5, formatted with one decimal and followed by "k"; a
                // magnitude of 1000000 or more goes to the "m" branch instead.
                if ((value < 1000000) & (value > -1000000)) {
                    return MyApplication.DoubleToString(value / 1000, 1, "") + "k";
                } else if ((value >= 1000000) | (value <= -1000000)) {
                    return MyApplication.DoubleToString(value / 1000000, 1, "") + "m";
                } else {
                    return String.valueOf((int) value);
                }
            }
        } catch (IndexOutOfBoundsException ioobe) {
            return super.getFormattedValue(value);
        }
    }

}
