/*
 * Supplies the rows of a widget list collection, one row per category of the types given by the
 * service. When the host calls onDataSetChanged, it reads the account's login and subscription
 * level, queries the active categories of those types in stored order, caps how many are kept by
 * subscription, and publishes the list to MyApplication. getViewAt then turns each entry into a
 * row with name, icon, a selection mark for the preset position, and a fill-in intent holding the
 * row index.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory;

public class MyFactoryFrom implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Rows shown by the widget, refilled in place by onDataSetChanged and shared with
     * MyApplication after each refill.
     */
    private ArrayList<ItemCategory> data = new ArrayList<>();
    private Context context;
    private int posSelect;
    private String type;
    private DBHelper dbHelper;

    MyFactoryFrom(Context context,int pos,String type) {
        this.context = context;
        posSelect=pos;
        this.type=type;
        dbHelper = new DBHelper(this.context);
    }

    public void onCreate() {
        data = new ArrayList<>();
    }

    public int getCount() {
        return data.size();
    }

    public RemoteViews getViewAt(int position) {

        RemoteViews rView = new RemoteViews(context.getPackageName(),
                R.layout.widget_item_from);


        // A position past the end of data leaves the row blank instead of failing, since the
        // exception is caught and the empty row is still returned.
        try {

            rView.setTextViewText(R.id.tv_name, data.get(position).getName());
            rView.setImageViewResource(R.id.iv_icon, data.get(position).getIcon());

            // Only the row whose index equals the position passed in from the service shows the
            // selection mark; the others hide it but keep its space.
            if(position==posSelect) {
                rView.setViewVisibility(R.id.iv_select, View.VISIBLE);
            }else{
                rView.setViewVisibility(R.id.iv_select, View.INVISIBLE);
            }

            // заполняем Intent
            Intent clickIntent = new Intent();
            // The row index becomes a fill-in extra that is merged into the widget's click
            // template, so the receiver can look up the tapped entry in the published list.
            clickIntent.putExtra("item_position", position);

            rView.setOnClickFillInIntent(R.id.item, clickIntent);
        } catch (IndexOutOfBoundsException e) {
        }


        // возвращаем готовый ярлык
        return rView;
    }

    /**
     * typ is pasted into an SQL IN list as it stands, so it must already be quoted, e.g.
     * 'purse','purse_done' from MyServiceFrom.
     */
    private List<ItemCategory> GetListFromCategory(String typ) {

        List<ItemCategory> tmp = new ArrayList<>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        int sub =0;
        String login = "";
        // Only the first account row is read; with no row, login stays empty and sub stays 0.
        Cursor cursor = database.rawQuery("select id, buy_to, status from tb_account", null);
        if (cursor.moveToFirst()) {
            login = cursor.getString(0);
            sub = MyApplication.getSubscriptionUser(cursor.getString(1), cursor.getInt(2));
        }
        cursor.close();

        int count_t=0;
        int count_p=0;

        String[] selectionArgs = {login};
        // Rows come in ascending stored position, and the limits below keep the earliest ones.
        Cursor query = database.rawQuery("SELECT id, type, name, currency, icon, color FROM tb_category WHERE login = ? AND status = 1 AND type IN ("+typ+") ORDER BY position ASC", selectionArgs);
        if (query.moveToFirst()) {
            do {
                String category = query.getString(1);

                if(category.contains("purse")) {
                    // With sub 0, at most two purse-type rows and one row of any other type are
                    // kept; with sub 2 all rows are kept; any other sub value keeps none. Example
                    // with sub 0 and rows purse, purse_done, purse: the first two are added and
                    // the third is skipped, since "purse_done" also contains "purse".
                    if ((sub == 0 & count_p < 2) | sub == 2) {
                        tmp.add(new ItemCategory(
                                query.getString(0),
                                query.getString(2),
                                query.getString(3),
                                query.getString(1),
                                query.getInt(5),
                                context.getResources().getIdentifier(query.getString(4), "drawable", "ru.rallator.procoins.app")));
                        count_p++;
                    }
                }else {
                    if ((sub == 0 & count_t < 1) | sub == 2) {
                        tmp.add(new ItemCategory(
                                query.getString(0),
                                query.getString(2),
                                query.getString(3),
                                query.getString(1),
                                query.getInt(5),
                                context.getResources().getIdentifier(query.getString(4), "drawable", "ru.rallator.procoins.app")));
                        count_t++;
                    }
                }
            }
            while (query.moveToNext());
        }
        query.close();

        return tmp;
    }

    /**
     * The list is cleared and refilled in place, then published; a ConcurrentModificationException
     * is dropped, leaving whatever the list held at that moment.
     */
    public void onDataSetChanged() {
        try {
            data.clear();
            data.addAll(GetListFromCategory(type));

            MyApplication.set_FROM_WIDGET_LIST(data);
        } catch(ConcurrentModificationException ignored) {
        }
    }

    public void onDestroy() {
        dbHelper.close();
    }

    /**
     * Ids are just row positions, which hasStableIds reports as stable.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
