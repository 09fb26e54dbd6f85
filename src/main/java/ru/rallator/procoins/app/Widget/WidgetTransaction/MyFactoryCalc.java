package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ru.rallator.procoins.app.R;

/**
 * Supplies the keypad cells of the quick-entry widget. A tap hands the cell's position to
 * MyProvider, which maps 0-8 to digits 1-9, 9 to the decimal point, 10 to 0 and 11 to delete.
 */
public class MyFactoryCalc implements RemoteViewsService.RemoteViewsFactory {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "<"};
    private Context context;

    MyFactoryCalc(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public int getCount() {
        return KEYS.length;
    }

    public RemoteViews getViewAt(int position) {
        RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.widget_item_calc);
        rView.setTextViewText(R.id.item, KEYS[position]);
        Intent clickIntent = new Intent();
        clickIntent.putExtra("item_position", position);
        rView.setOnClickFillInIntent(R.id.item, clickIntent);
        return rView;
    }

    public void onDataSetChanged() {
    }

    public void onDestroy() {
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    public RemoteViews getLoadingView() {
        return null;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
