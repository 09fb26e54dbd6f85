/*
 * Supplies the rows of a widget list collection in one of two modes fixed at construction:
 * categories of the given types, or the subcategories of one category. In category mode,
 * onDataSetChanged reads the account login and subscription level, queries active categories with
 * an optional row limit, caps them by subscription and publishes them through MyApplication.
 * Subcategory mode builds a list led by a "create" entry, then the category's active subcategories
 * by name, and publishes that instead. getViewAt draws each entry and attaches its index as a
 * fill-in extra.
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

import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory;

public class MyFactoryTo implements RemoteViewsService.RemoteViewsFactory {

    private ArrayList<ItemCategory> data = new ArrayList<>();
    private ArrayList<ItemSubcategory> dataS = new ArrayList<>();
    private Context context;
    private String type;
    /**
     * Chooses the mode; onCreate, getCount, getViewAt and onDataSetChanged each branch on it, so
     * only one of the two lists is used.
     */
    private boolean subcategory;
    private String category;
    private DBHelper dbHelper;

    MyFactoryTo(Context context, String type,boolean subcategory,String category) {
        this.context = context;
        this.type=type;
        this.category=category;
        this.subcategory=subcategory;
        dbHelper = new DBHelper(this.context);
    }

    public void onCreate() {
        if (subcategory) {
            dataS = new ArrayList<>();
        } else {
            data = new ArrayList<>();
        }
    }

    public int getCount() {
        if(subcategory) {
            return dataS.size();
        }else{
            return data.size();
        }
    }


    public RemoteViews getViewAt(int position) {
        RemoteViews rView = new RemoteViews(context.getPackageName(),R.layout.widget_item_from);

        // A position past the end of the list leaves the row text and icon unset, but the click
        // extra below is still attached.
        try {
            if(subcategory) {
                rView.setTextViewText(R.id.tv_name, dataS.get(position).NAME);
                // Subcategory rows have no icon, so the icon view is removed from the layout;
                // category rows must make it visible again because row views can be reused.
                rView.setViewVisibility(R.id.iv_icon,View.GONE);
            }else{
                rView.setTextViewText(R.id.tv_name, data.get(position).getName());
                rView.setImageViewResource(R.id.iv_icon, data.get(position).getIcon());
                rView.setViewVisibility(R.id.iv_icon,View.VISIBLE);
            }
        } catch (IndexOutOfBoundsException e) {
        }

        // заполняем Intent
        Intent clickIntent = new Intent();
        // The row index becomes a fill-in extra merged into the widget's click template, so the
        // receiver can find the tapped entry in the list published to MyApplication.
        clickIntent.putExtra("item_position", position);

        rView.setOnClickFillInIntent(R.id.item, clickIntent);

        // возвращаем готовый ярлык
        return rView;
    }

    /**
     * typ is pasted into an SQL IN list as it stands and must already be quoted; only the first
     * account row supplies login and sub, which default to empty and 0.
     */
    private List<ItemCategory> GetListToCategory(String typ) {

        List<ItemCategory> tmp = new ArrayList<>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        int sub =0;
        String login = "";
        Cursor cursor = database.rawQuery("select id, buy_to, status from tb_account", null);
        if (cursor.moveToFirst()) {
            login = cursor.getString(0);
            sub = MyApplication.getSubscriptionUser(cursor.getString(1), cursor.getInt(2));
        }
        cursor.close();

        int count_p=0;
        int count_e=0;
        String limit="";

        String[] selectionArgs = {login};

        // A LIMIT clause is added only when typ is exactly "purse" or "expense" and the user's
        // matching count is non-zero, e.g. a purse count of 3 gives "LIMIT 3"; otherwise the query
        // is unlimited.
        if (typ.equals("purse")) {
            if(User.getInstance(context).getCountPurse()!=0){
                limit = "LIMIT " + User.getInstance(context).getCountPurse();
            }
        } else if (typ.equals("expense")) {
            if(User.getInstance(context).getCountExpense()!=0){
                limit = "LIMIT " + User.getInstance(context).getCountExpense();
            }
        }

        Cursor query = database.rawQuery("SELECT id, type, name, currency, icon, color FROM tb_category WHERE login = ? AND status = 1 AND type IN ("+typ+") ORDER BY position ASC "+limit, selectionArgs);
        if (query.moveToFirst()) {
            do {
                String category = query.getString(1);

                if (category.contains("purse")) {
                    // With sub 0, at most two purse-type rows and six expense-type rows are kept;
                    // with sub 2 all of them are kept; any other sub value keeps none.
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
                } else if (category.contains("expense")) {
                    if ((sub == 0 & count_e < 6) | sub == 2) {
                        tmp.add(new ItemCategory(
                                query.getString(0),
                                query.getString(2),
                                query.getString(3),
                                query.getString(1),
                                query.getInt(5),
                                context.getResources().getIdentifier(query.getString(4), "drawable", "ru.rallator.procoins.app")));
                        count_e++;
                    }
                }
            }
            while (query.moveToNext());
        }
        query.close();

        return tmp;
    }

    private List<ItemSubcategory> GetListToSubcategory(String categ) {

        List<ItemSubcategory> tmp = new ArrayList<>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String login = "";
        Cursor cursor = database.rawQuery("select id from tb_account", null);
        if (cursor.moveToFirst())
            login = cursor.getString(0);
        cursor.close();

        String[] selectionArgs = {login, categ};

        // The "create" entry has an empty id and always sits at index 0, so real subcategories
        // start at index 1 in the published list.
        tmp.add(new ItemSubcategory(
                "",
                login,
                context.getResources().getString(R.string.activity_transaction_create_sub),
                1,
                "",
                100,
                ""));

        // Both login and category are bound as arguments; the subcategories follow in name order
        // after the "create" entry.
        Cursor query = database.rawQuery("SELECT id, name FROM tb_subcategory WHERE login = ? AND status = 1 AND category = ? ORDER BY name ASC", selectionArgs);
        if (query.moveToFirst()) {
            do {
                tmp.add(new ItemSubcategory(
                        query.getString(0),
                        login,
                        query.getString(1),
                        1,
                        categ,
                        100,
                        ""));
            }
            while (query.moveToNext());
        }
        query.close();

        return tmp;
    }

    /**
     * Only the list for the current mode is cleared, refilled and published; a
     * ConcurrentModificationException is dropped, leaving the list as it stood.
     */
    public void onDataSetChanged() {
        try {
            if (subcategory) {
                dataS.clear();
                dataS.addAll(GetListToSubcategory(category));
                MyApplication.Set_FROM_WIDGET_LIST_SUBCATEGORY(dataS);
            } else {
                data.clear();
                data.addAll(GetListToCategory(type));

                MyApplication.set_TO_WIDGET_LIST(data);
            }
        } catch(ConcurrentModificationException ignored) {
        }
    }

    public void onDestroy() {
        dbHelper.close();
    }

    /**
     * Ids are row positions, which hasStableIds reports as stable; a null loading view lets the
     * host use its default.
     */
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
