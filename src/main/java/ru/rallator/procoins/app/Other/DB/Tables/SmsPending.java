/*
 * Keeps messages in tb_sms_pending, one row per id with its text. select turns each row of the
 * requested columns into an ItemSmsPending, and write adds a row for each item whose message is
 * not empty. The column definitions from generateParams feed the base class's sqlCreate.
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

import ru.rallator.procoins.app.Items.ItemSmsPending;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class SmsPending extends Table {

    @Override
    public List<ItemSmsPending> select(Context context, Object select_field, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemSmsPending> list = new ArrayList<>();
        // select_field must be a Field array; any other type fails this cast with
        // ClassCastException.
        Field select[] = (Field[]) select_field;
        String field = generateSQLField(select);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        Cursor cursor = database.rawQuery("select " + field + " from " + getTable() + " " + where, value);
        if (cursor.moveToFirst()) {
            do {
                // A column left out of the projection becomes "", so selecting only Field.id gives
                // items with an empty message.
                ItemSmsPending entity = new ItemSmsPending(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.message.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.message.name()))
                );
                list.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @Override
    public String getTable() {
        return "tb_sms_pending";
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
        // ALL names no column, so three enum constants give two column definitions.
        String field[] = new String[Field.values().length - 1];
        field[0] = Field.id + " INTEGER PRIMARY KEY";
        field[1] = Field.message + " TEXT";
        return field;
    }

    private ContentValues getContentValues(ItemSmsPending entity) {
        ContentValues values = new ContentValues();
        values.put(Field.id.name(), entity.getId());
        values.put(Field.message.name(), entity.getMessage());
        return values;
    }

    @Override
    public void write(Context context, Object items) {
        final ItemSmsPending entity = (ItemSmsPending) items;
        // An item with a null or empty message is dropped before the database is opened.
        if (!TextUtils.isEmpty(entity.getMessage())) {
            SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
            // A constraint failure such as a duplicate id is caught and ignored, leaving the
            // stored row unchanged.
            try {
                database.insert(getTable(), null, getContentValues(entity));
            } catch (SQLiteConstraintException ignored) {
            }
        }
    }

    public enum Field {
        ALL,
        id,
        message
    }
}
