/*
 * Reads and deletes rows of tb_sms_read, whose columns are id and login. select returns only the
 * id values of the matched rows as strings. delete removes the row with a given id after checking,
 * through the base class's getElement, that such a row exists.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Other.DB.DBHelper;

public class SmsRead extends Table {

    @Override
    public List<String> select(Context context, Object select_field, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<String> list = new ArrayList<>();
        Field select[] = (Field[]) select_field;
        String field = generateSQLField(select);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        Cursor cursor = database.rawQuery("SELECT " + field + " FROM " + getTable() + " " + where, value);
        if (cursor.moveToFirst()) {
            do {
                // Only the id column is read; when the projection leaves it out, each row
                // contributes an empty string.
                list.add(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name()))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @Override
    public String getTable() {
        return "tb_sms_read";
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
        // Two column definitions for three enum constants, since ALL names no column.
        String field[] = new String[Field.values().length - 1];
        field[0] = Field.id + " BIGINT PRIMARY KEY";
        field[1] = Field.login + " BIGINT";
        return field;
    }

    @Override
    void write(Context context, Object items) {
        final String entity = (String) items;
    }

    public void delete(Context context, Object items) {
        final String entity = (String) items;
        if (TextUtils.isEmpty(entity)) return;
        // getElement runs select with an id-only projection and returns null when no row has this
        // id, so the delete below runs only for an existing row.
        if (getElement(context, new Field[]{Field.id}, Field.id.name() + " = ?", new String[]{entity}, 0) == null) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        database.delete(getTable(), Field.id.name() + " = ?", new String[]{entity});
    }

    public enum Field {
        ALL,
        id,
        login
    }
}
