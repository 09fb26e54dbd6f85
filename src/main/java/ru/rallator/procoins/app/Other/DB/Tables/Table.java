/*
 * Base for the table classes: each subclass names its table, lists its Field enum names and gives
 * column definitions. From these, this class builds the CREATE TABLE statement, the projection
 * string for select, a row count and single-element access. Subclasses extend the raw type, so T
 * erases to Object and a Field array can pass as select_field.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import ru.rallator.procoins.app.Other.DB.DBHelper;

public abstract class Table<T> {

    abstract List<T> select(Context context, T select_field, String where, String[] value);

    abstract void write(Context context, T items);

    abstract String getTable();

    abstract String[] getFields();

    abstract String[] generateParams();

    public String sqlCreate() {
        // Example for Tags: "create table if not exists tb_tags (id BIGINT PRIMARY KEY,login
        // BIGINT,...);", which leaves an existing table as it is.
        return "create table if not exists " + getTable() + " (" + generateSQLString(generateParams()) + ");";
    }

    public int getCount(Context context, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        int count = 0;
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        // count(id) counts only rows whose id is not null; the result is 0 when no row matches.
        Cursor cursor = database.rawQuery("select count(id) from " + getTable() + " " + where, value);
        if (cursor.moveToFirst())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Returns the row at index in the select result, or null when the list has fewer than index +
     * 1 entries.
     */
    public T getElement(Context context, T select_field, String where, String[] value, int index) {
        List<T> list = select(context, select_field, where, value);
        if (list.size() == 0) return null;
        if (list.size() > index) return list.get(index);
        return null;
    }

    private String generateSQLString(String[] str) {
        StringBuilder field = new StringBuilder();
        for (String aStr : str) {
            field.append(aStr);
            field.append(",");
        }
        // str must be non-empty, since the substring cuts the trailing comma: {"a INT","b TEXT"}
        // gives "a INT,b TEXT".
        return field.toString().substring(0, field.toString().length() - 1);
    }

    // "ALL" as the first field selects every column of the table
    String generateSQLField(T[] str) {
        StringBuilder field = new StringBuilder();
        if (String.valueOf(str[0]).equals("ALL")) {
            for (String aStr : getFields()) {
                if (aStr.equals("ALL")) continue;
                field.append(aStr);
                field.append(",");
            }
            return field.toString().substring(0, field.toString().length() - 1);
        } else {
            for (T aStr : str) {
                field.append(aStr);
                field.append(",");
            }
            return field.toString().substring(0, field.toString().length() - 1);
        }
    }
}
