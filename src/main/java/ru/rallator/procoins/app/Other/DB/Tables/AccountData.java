/*
 * Maps tb_account_data, the per-login profile (name, surname, sex, birthday, icon, ref_code) that
 * Account.select attaches to a user. select filters by an optional where clause with bound values
 * and always returns exactly one element. generateParams and getFields both follow Field's
 * declaration order, with ALL left out of the columns.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class AccountData extends Table {
    @Override
    String[] generateParams() {
        // Filled through a running index, so column order follows the order of these assignments;
        // the ALL constant gets no slot.
        String[] a = new String[Field.values().length - 1];
        int i = 0;
        a[i++] = Field.id + " INTEGER PRIMARY KEY";
        a[i++] = Field.login + " BIGINT";
        a[i++] = Field.surname + " TINYTEXT";
        a[i++] = Field.name + " TINYTEXT";
        a[i++] = Field.sex + " TINYTEXT";
        a[i++] = Field.birthday + " TINYTEXT";
        a[i++] = Field.icon + " TINYTEXT";
        a[i++] = Field.ref_code + " TINYTEXT";
        a[i++] = Field.data_up + " DATETIME";
        return a;
    }

    @Override
    public List<ItemUserData> select(Context context, Object field, String where, String[] values) {
        Field[] fields = (Field[]) field;
        String f = generateSQLField(fields);

        List<ItemUserData> items = new ArrayList<>();
        // This placeholder of empty strings keeps the list non-empty when no row matches, so a
        // caller reading the first element always gets an object; it is cleared once a row is
        // found.
        items.add(new ItemUserData("", "", "", "", "", ""));
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        // A null or empty where leaves the query unfiltered; values must supply one entry for each
        // ? in the where text.
        String query = "SELECT %s FROM tb_account_data %s";
        Cursor cursor = database.rawQuery(String.format(query, f, where), values);

        if (cursor.moveToFirst()) {
            items.clear();
            // Only the first matching row is read. Constructor order is name, surname, sex,
            // birthday, icon, ref_code, and columns not selected become empty strings.
            ItemUserData item = new ItemUserData(
                    cursor.getColumnIndex(Field.name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name.name())),
                    cursor.getColumnIndex(Field.surname.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.surname.name())),
                    cursor.getColumnIndex(Field.sex.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.sex.name())),
                    cursor.getColumnIndex(Field.birthday.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.birthday.name())),
                    cursor.getColumnIndex(Field.icon.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.icon.name())),
                    cursor.getColumnIndex(Field.ref_code.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.ref_code.name())));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    @Override
    void write(Context context, Object o) {
        ItemUserData item = (ItemUserData) o;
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


    public enum Field {
        ALL,
        id,
        login,
        surname,
        name,
        sex,
        birthday,
        icon,
        ref_code,
        data_up
    }

    @Override
    public String getTable() {
        return "tb_account_data";
    }
}
