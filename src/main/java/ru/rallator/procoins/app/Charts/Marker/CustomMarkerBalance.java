/*
 * Chart marker that, on highlight, shows the point's y as a currency amount and the name of the
 * ItemDays whose index equals the point's x.
 */
package ru.rallator.procoins.app.Charts.Marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

@SuppressLint("ViewConstructor")
public class CustomMarkerBalance extends MyMarkerView {

    private String currency;
    private List<ItemDays> dateList;
    private DoubleValue.Builder doubleValue;
    private TextView tvContent;
    private TextView tvDate;

    public CustomMarkerBalance(Context context, int layoutResource, List<ItemDays> dateList, String currency) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.currency = currency;
        doubleValue = DoubleValue.newBuilder(context, 0);
        tvContent = findViewById(R.id.tv_value);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        try {
            tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
            // x is truncated to an index, so 3.0 reads dateList.get(3). The amount is written
            // first, so an out-of-range x updates the amount but leaves the previous date, and the
            // exception is swallowed.
            tvDate.setText(dateList.get((int) e.getX()).getName());
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }

    }

    @Override
    public MPPointF getOffset() {

        // Centers the marker horizontally on the point and raises it by its full height so it sits
        // above.
        return new MPPointF(-(getWidth() / 2), -getHeight());

    }

}
