/*
 * Chart marker that prints a point's y, or one stack segment of a bar, as a currency amount,
 * followed by the name of the ItemDays at index x.
 */
package ru.rallator.procoins.app.Charts.Marker;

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

public class CustomMarkerView extends MyMarkerView {

    private String currency;
    private List<ItemDays> dateList;
    private DoubleValue.Builder doubleValue;
    private TextView tvContent;
    private TextView tvDate;
    private boolean dubleY;

    public CustomMarkerView(Context context, int layoutResource, List<ItemDays> dateList, String currency, boolean dubleY) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.currency = currency;
        this.dubleY = dubleY;
        doubleValue = DoubleValue.newBuilder(context, 0);
        tvContent = findViewById(R.id.tv_value);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        try {

            if (e instanceof BarEntry) {
                BarEntry be = (BarEntry) e;
                // With dubleY, a stack index of 0 picks yVals[0] and any other value, including a
                // negative one, picks yVals[1]. Without dubleY the bar total getY is shown. A bar
                // with null getYVals throws here under dubleY, and both texts stay unchanged.
                tvContent.setText(doubleValue.setDouble(dubleY ? be.getYVals()[highlight.getStackIndex() == 0 ? 0 : 1] : be.getY()).setCurrency(currency).build().getValueStringSeparator(true));
            } else
                tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));

            // The amount is already set, so an out-of-range x leaves the new amount beside the
            // previous date.
            tvDate.setText(dateList.get((int) e.getX()).getName());

        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }

    }

    @Override
    public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());

    }

}
