/*
 * Chart marker for per-category charts, where items holds one ItemCategory or ItemSubcategory per
 * data set in data-set order. It shows the highlighted y as a currency amount, the date name at
 * index x, and the NAME of the item owning that data set.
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
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

@SuppressLint("ViewConstructor")
public class CustomMarkerViewCategories<T> extends MyMarkerView {

    private String currency;
    private List<ItemDays> dateList;
    private List<T> items;
    private DoubleValue.Builder doubleValue;
    private TextView tvContent;
    private TextView tvName;
    private TextView tvDate;

    public CustomMarkerViewCategories(Context context, int layoutResource, List<ItemDays> dateList, String currency, List<T> items) {
        super(context, layoutResource);
        this.dateList = dateList;
        this.items = items;
        this.currency = currency;
        doubleValue = DoubleValue.newBuilder(context, 0);
        tvContent = findViewById(R.id.tv_value);
        tvName = findViewById(R.id.tv_name);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The data-set index selects the owning item. An item of any other type leaves all three
        // views as they were. Nothing is caught here, so a data-set index past items, or an x past
        // dateList, throws out of refreshContent.
        if (items.get(highlight.getDataSetIndex()) instanceof ItemCategory) {
            tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
            tvDate.setText(dateList.get((int) e.getX()).getName());
            // The two branches differ only in the cast used to read NAME.
            tvName.setText(((ItemCategory) items.get(highlight.getDataSetIndex())).NAME);
        } else if (items.get(highlight.getDataSetIndex()) instanceof ItemSubcategory) {
            tvContent.setText(doubleValue.setDouble(e.getY()).setCurrency(currency).build().getValueStringSeparator(true));
            tvDate.setText(dateList.get((int) e.getX()).getName());
            tvName.setText(((ItemSubcategory) items.get(highlight.getDataSetIndex())).NAME);
        }

    }

    @Override
    public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());

    }

}
