/*
 * Builds the category lists shown by the category manager from SQLite. getItems reads the active
 * categories of the current user's login for one Type, ordered by position then name. For each
 * category it calls getSubcategory to attach children. For LOCAL or FINISHED accounts, the
 * synthetic "add" parent with id "999" is prepended only while the count stays below the user's
 * limit for that Type; every other status always gets it.
 */
package ru.rallator.procoins.app.CategoryManager.Units;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class Void {
    public static List<ItemParent> getItems(Context context, ActivityCategoryManager.Type type) {
        List<ItemParent> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Only the fixed literals from this switch are concatenated into the IN clause; the login
        // goes in through bound args.
        String types = "";
        switch (type) {
            case PROFIT: types = "'profit'"; break;
            // Although it is written first, default is taken only for Types without their own
            // case, here PURSE, which also matches 'purse_done'.
            default: types = "'purse','purse_done'"; break;
            case EXPENSE: types = "'expense'"; break;
            case DEBT: types = "'debt'"; break;
            case TARGET: types = "'target','target_done'"; break;
        }
        String[] args = { User.getInstance(context).getUser().getId() };
        ItemParent parent;
        Cursor cursor = db.rawQuery("SELECT id, name, icon, color FROM tb_category " +
                "WHERE login = ? AND status = 1 AND type IN (" + types + ") " +
                "ORDER BY position ASC, name ASC", args);
        // With no matching rows, moveToFirst is false and items stays empty before the limit
        // check.
        if (cursor.moveToFirst()) {
            do {
                // Runs one extra query per category row.
                final List<ItemChild> itemChildren = getSubcategory(context, type, cursor.getString(0));
                // The third argument is the child count minus one, or 0 for no children. For
                // example, an EXPENSE category with 3 stored subcategories has 5 children (add,
                // other, 3 rows), so 4 is passed.
                parent = new ItemParent(cursor.getString(0),
                        cursor.getString(1),
                        itemChildren.size() == 0 ? 0 : itemChildren.size() - 1,
                        context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"),
                        cursor.getInt(3),
                        itemChildren);
                items.add(parent);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Example with a purse limit of 3: three purses return the list as is, while two purses
        // fall through and get the add entry prepended.
        if (User.getInstance(context).isStatus() == Account.Status.LOCAL || User.getInstance(context).isStatus() == Account.Status.FINISHED) {
            switch (type) {
                case PURSE:
                    if (items.size() >= User.getInstance(context).getCountPurse())
                        return items;
                    break;
                case DEBT:
                    if (items.size() >= User.getInstance(context).getCountDebt())
                        return items;
                    break;
                case PROFIT:
                    if (items.size() >= User.getInstance(context).getCountProfit())
                        return items;
                    break;
                case EXPENSE:
                    if (items.size() >= User.getInstance(context).getCountExpense())
                        return items;
                    break;
                case TARGET:
                    if (items.size() >= User.getInstance(context).getCountTarget())
                        return items;
                    break;
            }
        }
        // Inserted at index 0 so it heads the list, with zero icon and color and no children.
        items.add(0, new ItemParent("999", context.getResources().getString(R.string.category_add), 0, 0, 0, new ArrayList<ItemChild>()));
        return items;
    }

    private static List<ItemChild> getSubcategory(Context context, ActivityCategoryManager.Type type, String parent) {
        List<ItemChild> itemsChild = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // PURSE and DEBT categories get an empty child list, without even the add or other
        // entries.
        switch (type) {
            case PURSE:
            case DEBT:
                break;
            default:
                // The "999" add entry and the "0" other entry always come before database rows, so
                // these categories have at least two children.
                itemsChild.add(new ItemChild("999", context.getResources().getString(R.string.subcategroy_add)));
                itemsChild.add(new ItemChild("0", context.getResources().getString(R.string.drawer_item_other)));
                String[] args = {User.getInstance(context).getUser().getId(), parent};
                // Restricted to active rows of this login under the given parent category id.
                Cursor cursor = db.rawQuery("SELECT id, name FROM tb_subcategory WHERE login = ? AND status = 1 AND category = ? ORDER BY " +
                        "position ASC, name ASC", args);
                if (cursor.moveToFirst())
                    do {
                        itemsChild.add(new ItemChild(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                cursor.close();
                break;
        }
        return itemsChild;
    }
}
