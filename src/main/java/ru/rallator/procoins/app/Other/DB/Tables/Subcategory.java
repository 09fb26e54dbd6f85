/*
 * Reads subcategories from tb_subcategory, whose columns generateParams defines for the base
 * class's CREATE TABLE. select turns each row of the requested columns into an ItemSubcategory.
 * Columns missing from the projection are filled with "" for text and with 0 for status and
 * position.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Subcategory extends Table {

    @Override
    public List<ItemSubcategory> select(Context context, Object select_field, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemSubcategory> list = new ArrayList<>();
        // Pass Field.ALL first to read all seven columns; any other array selects just its listed
        // columns, in the given order.
        Field select[] = (Field[]) select_field;
        String field = generateSQLField(select);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        Cursor cursor = database.rawQuery("select " + field + " from " + getTable() + " " + where, value);
        if (cursor.moveToFirst()) {
            do {
                // Example: a projection of {Field.id, Field.name} yields items with empty login,
                // category and data_up, and with status and position both 0, although the table
                // defaults are 1 and 99.
                ItemSubcategory entity = new ItemSubcategory(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())),
                        cursor.getColumnIndex(Field.name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
                        cursor.getColumnIndex(Field.category.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.category.name())),
                        cursor.getColumnIndex(Field.position.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.position.name())),
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name()))
                );
                list.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @Override
    public String getTable() {
        return "tb_subcategory";
    }

    @Override
    String[] getFields() {
        String field[] = new String[Field.values().length];
        int i = 0;
        for (Field value1 : Field.values()) {
            field[i] = value1.name();
            i++;
        }
        return field;
    }

    @Override
    String[] generateParams() {
        // ALL is not a column, so eight constants give seven definitions; slots 0 to 6 follow the
        // enum order after ALL.
        String field[] = new String[Field.values().length - 1];
        field[0] = Field.id + " BIGINT PRIMARY KEY";
        field[1] = Field.login + " BIGINT";
        field[2] = Field.name + " TINYTEXT";
        field[3] = Field.status + " TINYINT DEFAULT 1";
        field[4] = Field.category + " BIGINT";
        // Rows inserted without a position get 99, and rows inserted without a status get 1.
        field[5] = Field.position + " INTEGER DEFAULT 99";
        field[6] = Field.data_up + " DATETIME";
        return field;
    }

    @Override
    public void write(Context context, Object items) {
        ItemSubcategory entity = (ItemSubcategory) items;
    }

    public enum Field {
        ALL,
        id,
        login,
        name,
        status,
        category,
        position,
        data_up
    }
}
