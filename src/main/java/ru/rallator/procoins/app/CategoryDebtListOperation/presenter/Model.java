/*
 * Computes the totals shown on each debt-category page: a paid amount from top-level, non-closed
 * transactions into the category and a borrowed amount from those out of it, each reduced by the
 * sums of their child transactions. getPager runs both calculations and wraps the results, with
 * their difference as the balance, around an ItemCategory built from the row values. All queries
 * run synchronously on the calling thread; the presenter calls getPager from getPagers on the
 * computation scheduler.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.rallator.procoins.app.CategoryDebtListOperation.Pager.ItemPager;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Model {

    /**
     * Held for the Model's lifetime and used for the DBHelper and User lookups in each query.
     */
    private Context context;

    public Model(Context context) {
        this.context = context;
    }

    /**
     * Balance is paid - borrowed: paid 700 and borrowed 200 give 500. ItemCategory arguments not
     * taken from the row are fixed constants.
     */
    public ItemPager getPager(String id, String type, String subtype, String name, String currency, String icon, int color){
        double paid = getPaidValue(id);
        double borrowed = getOweValue(id);

        return new ItemPager(
                new ItemCategory(id,
                "",
                type,
                subtype,
                icon,
                0,
                0,
                currency,
                0,
                1,
                name,
                color,
                "",
                "",
                0,
                0,
                ""),
                paid - borrowed,
                paid,
                borrowed
        );
    }

    /**
     * For each top-level, non-closed transaction whose category is this id, adds its
     * value_currency minus the sum of its children's value. Example: 1000 with children totalling
     * 400 contributes 600.
     */
    private double getPaidValue(String category_id){
        DBHelper dbuse = DBHelper.getInstance(this.context);
        SQLiteDatabase readB = dbuse.getReadableDatabase();
        Cursor cursor = readB.rawQuery("" +
                "SELECT " +
                "T.value_currency, T.uid " +
                "FROM tb_transaction AS T " +
                "WHERE " +
                "T.login = ? AND " +
                "T.status = 1 AND " +
                "T.category = ? AND " +
                "T.iteration != 'close' AND " +
                "T.child = 0 AND " +
                "T.data BETWEEN ? AND ?"

                , new String[]{User.getInstance(this.context).getUser().getId(), category_id, "2000-01-01", MyApplication.get_TODAY()});
        double value = 0.0;
        if (cursor.moveToFirst()) {
            do {
                double tmpVal = cursor.getDouble(0);
                String uid = cursor.getString(1);
                Cursor cursorChild = readB.rawQuery("" +
                                "SELECT " +
                                "sum(T.value) " +
                                "FROM tb_transaction AS T " +
                                "WHERE T.child = ? AND T.status = 1 AND T.data BETWEEN ? AND ? "
                        , new String[]{uid, "2000-01-01", MyApplication.get_TODAY()});
                double sumVal = 0.0;
                if (cursorChild.moveToFirst()) {
                    // An aggregate query always returns one row; with no children sum() is NULL,
                    // which getDouble reads as 0, so nothing is subtracted.
                    sumVal = cursorChild.getDouble(0) * -1;
                }
                cursorChild.close();
                value += tmpVal + sumVal;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return value;
    }

    /**
     * Mirrors getPaidValue for transactions whose fromcategory is this id, with the columns
     * swapped: the parent's value minus the sum of its children's value_currency.
     */
    private double getOweValue(String category_id) {
        DBHelper dbuse = DBHelper.getInstance(this.context);
        SQLiteDatabase readB = dbuse.getReadableDatabase();
        Cursor cursor = readB.rawQuery("" +
                "SELECT " +
                "T.value, T.uid " +
                "FROM tb_transaction AS T " +
                "WHERE " +
                "T.login = ? AND " +
                "T.status = 1 AND " +
                "T.fromcategory = ? AND " +
                "T.iteration != 'close' AND " +
                "T.child = 0 AND " +
                "T.data BETWEEN ? AND ?"
                , new String[]{User.getInstance(this.context).getUser().getId(), category_id, "2000-01-01", MyApplication.get_TODAY()});
        double value = 0.0;
        if (cursor.moveToFirst()) {
            do {
                double tmpVal = cursor.getDouble(0);
                String uid = cursor.getString(1);
                Cursor cursorChild = readB.rawQuery("" +
                                "SELECT " +
                                "sum(T.value_currency) " +
                                "FROM tb_transaction AS T " +
                                "WHERE T.child = ? AND T.status = 1 AND T.data BETWEEN ? AND ? "
                        , new String[]{uid, "2000-01-01", MyApplication.get_TODAY()});
                double sumVal = 0.0;
                if (cursorChild.moveToFirst()) {
                    sumVal = cursorChild.getDouble(0) * -1;
                }
                cursorChild.close();
                value += tmpVal + sumVal;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return value;
    }
}
