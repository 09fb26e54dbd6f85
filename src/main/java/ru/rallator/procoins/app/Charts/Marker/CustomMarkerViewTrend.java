/*
 * Chart marker that shows the highlighted entry's value, formatted with a currency, and the date
 * or date range of that point. refreshContent fills two text views: the value comes from the
 * entry's y, and the date comes from dateList at the entry's x index. getOffset centres the marker
 * above the touched point, and the inherited draw then keeps it within the chart and screen edges.
 */
package ru.rallator.procoins.app.Charts.Marker;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class CustomMarkerViewTrend extends MyMarkerView {
    private TextView tvContent;
    private TextView tvDate;

    // далее приватные переменные
    private List<String[]> dateList;
    /**
     * When true, bar entries are read as stacked values, and the highlighted stack index picks
     * which of the first two values is shown.
     */
    private boolean dubleY;
    private Context context;
    private String currency;

    /**
     * A single builder is reused for every refresh; each call overwrites its value and currency
     * before build, so no state carries over between highlights.
     */
    private DoubleValue.Builder doubleValue;

    public CustomMarkerViewTrend(Context context, int layoutResource, List<String[]> dateList, String currency, boolean dubleY) {
        super(context, layoutResource);
        this.dateList=dateList;
        this.currency=currency;
        this.dubleY=dubleY;
        this.context=context;
        doubleValue=DoubleValue.newBuilder(context,0.0);
        tvContent = findViewById(R.id.tv_value);
        tvDate=findViewById(R.id.tv_date);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An x outside dateList, a null item, or a stacked read on a bar whose yVals is null
        // throws, and the catch returns silently, leaving the texts from the previous highlight.
        try {
            if (e instanceof BarEntry) {
                BarEntry be = (BarEntry) e;
                // Stack index 0 shows getYVals()[0] and any other index shows getYVals()[1], so a
                // third segment (index 2) still shows the second value; without dubleY the bar's
                // total y is used.
                tvContent.setText(
                        doubleValue.setDouble(
                                dubleY ? be.getYVals()[highlight.getStackIndex() == 0 ? 0 : 1] : be.getY())
                                .setCurrency(currency)
                                .build()
                                .getValueStringSeparator(true)
                );
            } else {
                tvContent.setText(doubleValue.setDouble(e.getY())
                        .setCurrency(currency)
                        .build()
                        .getValueStringSeparator(true)
                );
            }
            // Each dateList item holds a start and an end date, looked up by the entry's x
            // truncated to int (x 3.0 gives item 3); equal dates show one name, otherwise
            // "start-end" is built with the last flag set to true.
            if (dateList.get((int)e.getX())[0].equals(dateList.get((int)e.getX())[1])) {
                tvDate.setText(MyApplication.GetDateName(context,
                        dateList.get((int)e.getX())[0], new int[]{1, 1, 0}, false, false));
            } else {
                tvDate.setText(MyApplication.GetDateName(context,
                                dateList.get((int)e.getX())[0], new int[]{1, 1, 0}, false, true) + "-"
                        + MyApplication.GetDateName(context,
                        dateList.get((int)e.getX())[1], new int[]{1, 1, 0}, false, true));
            }
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
        }
    }

    @Override
    public MPPointF getOffset() {
        // Integer halving: a 201-pixel-wide marker gets x offset -100, and the y offset of -height
        // puts its bottom edge on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
