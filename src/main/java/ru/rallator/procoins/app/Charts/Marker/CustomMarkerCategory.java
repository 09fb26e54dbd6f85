/*
 * Chart marker that can take a point's date name from either of two lists. The list is chosen by
 * entry kind and list sizes; the marker then prints the date name and a currency amount. Index and
 * null errors are swallowed, leaving whatever text was already set.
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
public class CustomMarkerCategory extends MyMarkerView {

    private String currency;
    private List<ItemDays> dateList;
    private List<ItemDays> dateListBack;
    private DoubleValue.Builder doubleValue;
    private TextView tvContent;
    private TextView tvDate;
    private boolean dubleY;

    public CustomMarkerCategory(Context context, int layoutResource, List<ItemDays> dateList, List<ItemDays> dateListBack, String currency, boolean dubleY) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.dateListBack = dateListBack;
        this.currency = currency;
        this.dubleY = dubleY;
        doubleValue = DoubleValue.newBuilder(context, 0);
        tvContent = findViewById(R.id.tv_value);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // Whether getYVals is non-null decides which date-list rule below applies.
            if (e instanceof BarEntry) {
                BarEntry be = (BarEntry) e;
                if (be.getYVals() != null) {
                    // Stacked bars use dateListBack whenever it is non-empty, otherwise dateList.
                    // The date is written before the amount, so a failing amount lookup leaves the
                    // new date beside the old amount.
                    tvDate.setText(dateListBack.size() == 0 ? dateList.get((int) e.getX()).getName() : dateListBack.get((int) e.getX()).getName());
                    // With dubleY the marker shows a single stack value. It is yVals[1] when
                    // the highlighted stack index is above zero, otherwise yVals[0].
                    // Without dubleY it shows the bar total.
                    tvContent.setText(
                            doubleValue.setDouble(
                                    dubleY ?
                                            be.getYVals()[highlight.getStackIndex() > 0 ? 1 : 0] :
                                            be.getY())
                                    .setCurrency(currency).build().getValueStringSeparator(true));
                } else {
                    // Here dateListBack is used only when it is strictly longer. With sizes 7 and
                    // 7 dateList is used; with 7 and 14 dateListBack is used.
                    tvDate.setText(dateListBack.size() > dateList.size() ? dateListBack.get((int) e.getX()).getName() : dateList.get((int) e.getX()).getName());
                    tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
                }
            } else {
                tvDate.setText(dateListBack.size() > dateList.size() ? dateListBack.get((int) e.getX()).getName() : dateList.get((int) e.getX()).getName());
                tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
            }
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }

    }

    @Override
    public MPPointF getOffset() {

        // Same placement as the other markers: centered horizontally and sitting just above the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());

    }

}
