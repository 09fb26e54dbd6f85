/*
 * Maps tb_budget, rows keyed by id and tied to a login and a category id, each with an amount,
 * date and status. select reads every matching row into ItemBudget objects. write validates an
 * ItemBudget and upserts it, first making sure a unique index on (id, id_category) exists.
 * getContentValues supplies the column values for that upsert.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Budget extends Table {

    @Override
    String[] generateParams() {
        // Seven columns for eight Field constants because ALL is not a column; value defaults to 0
        // and status to 1 when an insert omits them.
        String[] a = new String[Field.values().length - 1];
        a[0] = Field.id + " BIGINT PRIMARY KEY";
        a[1] = Field.login + " BIGINT";
        a[2] = Field.id_category + " BIGINT";
        a[3] = Field.value + " DOUBLE DEFAULT 0";
        a[4] = Field.date + " DATE";
        a[5] = Field.status + " TINYINT DEFAULT 1";
        a[6] = Field.data_up + " DATETIME";
        return a;
    }

    @Override
    public List<ItemBudget> select(Context context, Object field, String where, String[] values) {
        Field[] fields = (Field[]) field;
        String f = generateSQLField(fields);

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String table = getTable();
        // A null or empty where returns the whole table; otherwise values bind to its ?
        // placeholders in order.
        String where1 = !TextUtils.isEmpty(where) ? " WHERE " + where : "";
        List<ItemBudget> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("select " + f + " from " + table + where1, values);
        if (cursor.moveToFirst()) {
            do {
                // Columns missing from the projection fall back to empty strings and to 0 for
                // value and status; that 0 differs from the column's database default of 1.
                ItemBudget item = new ItemBudget(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())),
                        cursor.getColumnIndex(Field.id_category.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_category.name())),
                        cursor.getColumnIndex(Field.value.name()) == -1 ? 0d : cursor.getDouble(cursor.getColumnIndex(Field.value.name())),
                        cursor.getColumnIndex(Field.date.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.date.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name())));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    @Override
    public void write(Context context, Object o) {
        ItemBudget item = (ItemBudget) o;

        // An item with an empty id, login, category id or date is dropped without any error or
        // return value.
        if (!TextUtils.isEmpty(item.ID) && !TextUtils.isEmpty(item.login) && !TextUtils.isEmpty(item.ID_CATEGORY) && !TextUtils.isEmpty(String.valueOf(item.VALUE)) && !TextUtils.isEmpty(item.DATE)) {
            SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();

            try {
                // Runs on every write, where "if not exists" turns repeats into a no-op; a
                // constraint failure while building the index is swallowed, so the replace below
                // still runs.
                database.execSQL("CREATE UNIQUE INDEX if not exists id_budget ON " + getTable() + " (" + Field.id.name() + "," + Field.id_category.name() + ")");
            } catch (SQLiteConstraintException e) {
            }
            // replace either inserts, or first deletes any row whose id or (id, id_category) pair
            // clashes and then inserts. Writing the same id twice therefore leaves one row holding
            // the newer values.
            database.replace(getTable(), null, getContentValues(item));
        }
    }

    @Override
    String[] getFields() {
        String[] a = new String[Field.values().length];
        int i = 0;
        for (Field f : Field.values()) {
            a[i++] = f.name();
        }
        return a;
    }

    @Override
    public String getTable() {
        return "tb_budget";
    }

    /**
     * Keys are Field names, which match the column names built in generateParams.
     */
    private ContentValues getContentValues(ItemBudget item) {
        ContentValues c = new ContentValues();
        c.put(Field.id.name(), item.ID);
        c.put(Field.login.name(), item.login);
        c.put(Field.id_category.name(), item.ID_CATEGORY);
        c.put(Field.value.name(), item.VALUE);
        c.put(Field.date.name(), item.DATE);
        c.put(Field.status.name(), item.STATUS);
        c.put(Field.data_up.name(), item.DATA_UP);
        return c;
    }


    public enum Field {
        ALL,
        id,
        login,
        id_category,
        value,
        date,
        status,
        data_up
    }
}
