/*
 * Maps the local tb_account table. generateParams builds the column definitions, and getFields
 * lists every Field name. select reads one account row and attaches its profile, looked up through
 * AccountData. Field's declaration order drives both column arrays, with ALL being only a name and
 * never a column.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Account extends Table {
    @Override
    String[] generateParams() {
        // One slot fewer than Field.values() because ALL is not a column; adding a Field constant
        // grows the array, so each new constant needs its own assignment here or that slot stays
        // null.
        String[] a = new String[Field.values().length - 1];
        a[0] = Field.id + " INTEGER PRIMARY KEY";
        a[1] = Field.login + " TEXT";
        a[2] = Field.password + " TEXT";
        a[3] = Field.email + " TEXT";
        a[4] = Field.data + " TEXT";
        a[5] = Field.local + " TEXT";
        a[6] = Field.status + " TEXT";
        a[7] = Field.buy_with + " TEXT";
        a[8] = Field.buy_to + " TEXT";
        return a;
    }

    @Override
    public List<ItemUser> select(Context context, Object field, String where, String[] values) {
        Field[] fields = (Field[]) field;
        String f = generateSQLField(fields);

        List<ItemUser> items = new ArrayList<>();
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        // Rows come back ordered by data, ascending, and only the first is read below, so the
        // result holds at most one account.
        String query = "SELECT %s FROM tb_account ORDER BY data ASC";
        Cursor cursor = database.rawQuery(String.format(query, f), null);

        if (cursor.moveToFirst()) {
            // The profile is found by matching AccountData's login column against the first
            // selected column of this row, so the caller's field order decides which value serves
            // as the key.
            ItemUserData itemUserData = (ItemUserData) new AccountData().getElement(context,
                    new AccountData.Field[]{AccountData.Field.name, AccountData.Field.surname, AccountData.Field.sex,
                            AccountData.Field.birthday, AccountData.Field.icon, AccountData.Field.ref_code},
                    AccountData.Field.login + " = ?", new String[]{cursor.getString(0)}, 0);
            // A column absent from the projection gets a default: empty string, status 0 or local
            // false; local becomes true for any non-zero integer.
            ItemUser item = new ItemUser(
                    cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                    cursor.getColumnIndex(Field.email.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.email.name())),
                    cursor.getColumnIndex(Field.password.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.password.name())),
                    cursor.getColumnIndex(Field.buy_to.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.buy_to.name())),
                    cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
                    cursor.getColumnIndex(Field.local.name()) == -1 ? false : cursor.getInt(cursor.getColumnIndex(Field.local.name())) != 0,
                    itemUserData);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    @Override
    void write(Context context, Object o) {
        ItemUser item = (ItemUser) o;
    }

    @Override
    String[] getFields() {
        // Includes ALL, so this array is one entry longer than the one generateParams returns.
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
        password,
        email,
        data,
        local,
        status,
        buy_with,
        buy_to
    }

    @Override
    public String getTable() {
        return "tb_account";
    }
}
