/*
 * Feeds CategoryLoader the current user's active categories, ordered by type then name so that
 * each type's rows are contiguous. It preselects the category already chosen in the SMS's parsed
 * data.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

class OtherCategoryLoader extends CategoryLoader {

    OtherCategoryLoader(@NonNull Context context, Item itemSms) {
        super(context, itemSms);
    }

    @Override
    Cursor getCursor() {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
        // Columns are listed in the order CategoryLoader reads them by index.
        return db.rawQuery("SELECT id, name, icon, color, status, type FROM tb_category " +
                "WHERE login = ? AND status = 1 AND type IN (?, ?, ?, ?, ?, ?, ?, ?) ORDER BY type ASC, name ASC",
                new String[]{User.getInstance(getContext()).getUser().getId(), "expense", "profit", "purse", "purse_done"});
    }

    @Override
    boolean isEquals(String idCategory) {
        // Without parsed data no row matches, which leaves the placeholder at index 0 selected.
        return getItemSms().getItemParse() != null && getItemSms().getItemParse().getIdCategory().equals(idCategory);
    }
}
