/*
 * Feeds CategoryLoader the current user's active purse categories, the done ones included, ordered
 * by type then name. It preselects the purse set on the SMS item.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

class PurseCategoryLoader extends CategoryLoader {

    PurseCategoryLoader(@NonNull Context context, Item itemSms) {
        super(context, itemSms);
    }

    @Override
    Cursor getCursor() {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
        // Sorting by type puts purse rows before purse_done rows, so both fall under one header.
        return db.rawQuery("SELECT id, name, icon, color, status, type FROM tb_category " +
                        "WHERE login = ? AND status = 1 AND type IN (?, ?) ORDER BY type ASC, name ASC",
                new String[]{User.getInstance(getContext()).getUser().getId(), "purse", "purse_done"});
    }

    @Override
    boolean isEquals(String idCategory) {
        // A missing purse or one of type Ignore matches nothing, so the placeholder stays
        // selected; otherwise the purse is cast to ItemCategory and its ID compared.
        return getItemSms().getItemPurse() != null && getItemSms().getItemPurse().getType() != ItemCategories.Type.Ignore
                && ((ItemCategory)getItemSms().getItemPurse()).ID.equals(idCategory);
    }
}
