/*
 * Marker shown over a highlighted stacked bar. It turns the touched segment into a percentage
 * share of the first two stack values and shows the matching day name from the list passed in,
 * drawn centred above the point.
 */
package ru.rallator.procoins.app.Charts.Marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

@SuppressLint("ViewConstructor")
public class CustomMarkerViewSaving extends MyMarkerView {

    private List<ItemDays> dateList;
    private DoubleValue.Builder doubleValue;

    private TextView tvContent;
    private TextView tvDate;
    private String currency;

    public CustomMarkerViewSaving(Context context, int layoutResource, List<ItemDays> dateList, String currency) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.currency = currency;
        this.doubleValue = DoubleValue.newBuilder(context, 0.0);

        tvContent = (TextView) findViewById(R.id.tv_value);
        tvDate = (TextView) findViewById(R.id.tv_date);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            BarEntry barEntry = (BarEntry) e;

            double value;
            // The last stack segment reports y[1] and any other segment reports y[0], each divided
            // by y[0]+y[1]; e.g. values {30, 70} with the top segment touched give 70/100, shown
            // as "70 %".
            if (highlight.getStackIndex() == barEntry.getYVals().length - 1) {
                value = barEntry.getYVals()[1] / (barEntry.getYVals()[0] + barEntry.getYVals()[1]);
            } else {
                value = barEntry.getYVals()[0] / (barEntry.getYVals()[0] + barEntry.getYVals()[1]);
            }

            tvContent.setText(doubleValue.setDouble(value * 100).setCurrency(currency).build().getValueStringSeparator(false) + " %");
            // The day index comes from the entry's x. An out-of-range index or a null value is
            // swallowed, so the previous text stays in place.
            tvDate.setText(dateList.get((int) e.getX()).getName());
        }  catch (IndexOutOfBoundsException | NullPointerException ignored) {}
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
