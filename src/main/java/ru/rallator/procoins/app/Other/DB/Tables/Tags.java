/*
 * Stores tags in tb_tags with id, login, name, status and data_up columns. select maps each row to
 * an ItemTags. write inserts or replaces a tag by id after making sure a unique index exists, so
 * writing the same id twice leaves one row holding the newer values.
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

import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Tags extends Table {

    @Override
    public List<ItemTags> select(Context context, Object select_field, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemTags> list = new ArrayList<>();
        // The projection comes from generateSQLField, so Field.ALL first reads all five columns.
        Field select[] = (Field[]) select_field;
        String field = generateSQLField(select);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        Cursor cursor = database.rawQuery("select " + field + " from " + getTable() + " " + where, value);
        if (cursor.moveToFirst()) {
            do {
                // Columns left out of the projection give "" for text and 0 for status, whatever
                // value is stored.
                ItemTags entity = new ItemTags(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())),
                        cursor.getColumnIndex(Field.name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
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
        return "tb_tags";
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
        // Five definitions for six constants, with ALL excluded.
        String field[] = new String[Field.values().length - 1];
        field[0] = Field.id + " BIGINT PRIMARY KEY";
        field[1] = Field.login + " BIGINT";
        field[2] = Field.name + " TINYTEXT";
        field[3] = Field.status + " TINYINT DEFAULT 1";
        field[4] = Field.data_up + " DATETIME";
        return field;
    }

    @Override
    void write(Context context, Object items) {
        final ItemTags entity = (ItemTags) items;
        // Tags with an empty id or login are skipped; name, status and data_up are not checked.
        if (TextUtils.isEmpty(entity.getID())) return;
        if (TextUtils.isEmpty(entity.getLogin())) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // The first write creates an index named id_tags on the column given by
            // Category.Field.id; "if not exists" makes later writes skip it.
            database.execSQL("CREATE UNIQUE INDEX if not exists id_tags ON " + getTable() + " (" + Category.Field.id.name() + ")");
        } catch (SQLiteConstraintException ignored) {
        }

        // replace is SQLite's INSERT OR REPLACE: a row whose id conflicts is removed, and the
        // item's five values are written in its place.
        database.replace(getTable(), null, getContentValues(entity));
    }

    private ContentValues getContentValues(ItemTags entity) {
        ContentValues values = new ContentValues();
        values.put(Field.id.name(), entity.getID());
        values.put(Field.login.name(), entity.getLogin());
        values.put(Field.status.name(), Integer.valueOf(entity.getSTATUS()));
        values.put(Field.name.name(), entity.getNAME());
        values.put(Field.data_up.name(), entity.getDATA_UP());
        return values;
    }

    public enum Field {
        ALL,
        id,
        login,
        name,
        status,
        data_up
    }
}
