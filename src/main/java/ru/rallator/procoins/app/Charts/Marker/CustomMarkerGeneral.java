/*
 * Chart marker that labels points of data set index 1 from dateListBack and points of every other
 * set from dateList, printing the date name and the y value as a currency amount.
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
public class CustomMarkerGeneral extends MyMarkerView {

    private String currency;
    private List<ItemDays> dateList;
    private List<ItemDays> dateListBack;
    private DoubleValue.Builder doubleValue;
    private TextView tvContent;
    private TextView tvDate;

    public CustomMarkerGeneral(Context context, int layoutResource, List<ItemDays> dateList, List<ItemDays> dateListBack, String currency) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.dateListBack = dateListBack;
        this.currency = currency;
        doubleValue = DoubleValue.newBuilder(context, 0);
        tvContent = findViewById(R.id.tv_value);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        try {
            // x is truncated to the list index. The date is written first, so if its lookup
            // throws, the amount line is skipped too and both texts keep their previous content.
            tvDate.setText(highlight.getDataSetIndex() == 1 ? dateListBack.get((int) e.getX()).getName() : dateList.get((int) e.getX()).getName());
            tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }

    }

    @Override
    public MPPointF getOffset() {

        // Centered horizontally on the point and raised by the marker's full height.
        return new MPPointF(-(getWidth() / 2), -getHeight());

    }

}
