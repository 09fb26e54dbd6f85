/*
 * Marker for a two-bar horizontal chart. Unlike the other markers, it extends the library's
 * MarkerView directly. refreshContent maps the bar's x to a slot in values and shows that amount,
 * its share of values[1] as a percentage, and a label string loaded once in the constructor.
 */
package ru.rallator.procoins.app.Charts.Marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

@SuppressLint("ViewConstructor")
public class CustomMarkerViewSavingHorizontalBar extends MarkerView {

    private String currency;
    private TextView tvContent;
    private TextView tvPercent;
    private TextView tvDate;
    private DoubleValue.Builder doubleValue;
    private double[] values;
    private String profit;
    private String saving;

    public CustomMarkerViewSavingHorizontalBar(Context context, int layoutResource, double[] values, String currency) {
        super(context, layoutResource);
        this.currency = currency;
        this.values = values;
        tvContent = findViewById(R.id.tv_value);
        tvPercent = findViewById(R.id.tv_percent);
        tvDate = findViewById(R.id.tv_date);
        doubleValue = DoubleValue.newBuilder(context, 0);
        profit = context.getResources().getString(R.string.total_profit);
        saving = context.getResources().getString(R.string.total_savings);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        try {

            // x 0 is the savings bar: values {250, 1000} shows 250, then 250 / 1000 × 100 = 25 %.
            // x 1 is the profit bar, whose share of itself is 100 for any nonzero value. Any other
            // x updates nothing.
            switch ((int) e.getX()) {

                case 0:
                    tvContent.setText(doubleValue.setDouble(values[0]).setCurrency(currency).build().getValueStringSeparator(true));
                    // Division on doubles does not throw, so a zero values[1] yields an infinite
                    // or NaN percentage. A values array with one element throws
                    // ArrayIndexOutOfBoundsException here, which is caught after the amount was
                    // already set.
                    tvPercent.setText(doubleValue.setDouble(values[0] / values[1] * 100).setCurrency(currency).build().getValueStringSeparator(false) + " " + "%");
                    tvDate.setText(saving);
                    break;
                case 1:
                    tvContent.setText(doubleValue.setDouble(values[1]).setCurrency(currency).build().getValueStringSeparator(true));
                    tvPercent.setText(doubleValue.setDouble(values[1] / values[1] * 100).setCurrency(currency).build().getValueStringSeparator(false) + " " + "%");
                    tvDate.setText(profit);
                    break;

            }

        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }

    }

    @Override
    public MPPointF getOffset() {

        // Centered horizontally, then shifted a further 25 px left, and raised by half its height
        // so it is vertically centered on the touched point.
        return new MPPointF(-(getWidth() / 2) - 25, -getHeight() / 2);

    }

}
