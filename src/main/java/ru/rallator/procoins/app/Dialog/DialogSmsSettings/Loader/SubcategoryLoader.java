/*
 * Loads, on a background thread, the current user's active subcategories of one category, ordered
 * by position then name, after a placeholder at index 0. Each row borrows the parent category's
 * icon and color given to the constructor. The row whose id matches the subcategory in the SMS's
 * parsed data becomes the preselected index.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.spinnerItem;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

class SubcategoryLoader extends AsyncTaskLoader<CategoryCallback> {

    private int bg;
    private Item itemSms;
    private String category, icon;

    SubcategoryLoader(@NonNull Context context, Item itemSms, String category, String icon, int bg) {
        super(context);
        this.bg = bg;
        this.icon = icon;
        this.itemSms = itemSms;
        this.category = category;
        // The default onStartLoading does nothing, so this call starts the load.
        forceLoad();
    }

    @Override
    public CategoryCallback loadInBackground() {
        return getSubcategoryList();
    }

    private CategoryCallback getSubcategoryList(){
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        List<spinnerItem> list = new ArrayList<>();
        list.add(new ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item("",
                getContext().getResources().getString(R.string.sms_list_activity5), "", 1, 0));

        Cursor cursor = db.rawQuery("select id, name from tb_subcategory " +
                "where login = ? and status = 1 and category = ? ORDER BY position ASC, name ASC", new String[]{User.getInstance(getContext()).getUser().getId(), category});
        int selection = 0;

        if (cursor.moveToFirst()){
            do {
                if (itemSms.getItemParse() != null && itemSms.getItemParse().getIdSubcategory().equals(cursor.getString(0))){
                    // This is the size before the add below, which is this row's index; with no
                    // parsed data selection stays 0, the placeholder.
                    selection = list.size();
                }
                // Status is fixed at 1, matching the query's status filter.
                list.add(new ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item(cursor.getString(0),
                        cursor.getString(1), icon, 1, bg));
            }while(cursor.moveToNext());
        }
        cursor.close();

        return new CategoryCallback(list, selection);
    }
}
