/*
 * Maps the tb_exchangerate table for the Table base class: generateParams builds the column
 * definitions from Field, getFields and getTable supply the names, and select reads rows into
 * ItemCurrency objects. The caller picks the columns with a Field array and may add a WHERE clause
 * whose "?" placeholders are bound from the string array. Of the stored columns, select copies
 * only name, position, value and type into each item.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemCurrency;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Exchangerate  extends Table {

    @Override
    String[] generateParams() {
        // ALL heads the enum but is not a column, so the array is one shorter than the enum: 9
        // constants give 8 definitions, with id at index 0 and value at index 7.
        String[] arrayList = new String[Field.values().length - 1];
        arrayList[0] = Field.id + " INTEGER";
        arrayList[1] = Field.name + " TINYTEXT PRIMARY KEY";
        arrayList[2] = Field.date + " DATE";
        arrayList[3] = Field.position + " INTEGER DEFAULT 0";
        arrayList[4] = Field.rate + " INTEGER DEFAULT 0";
        arrayList[5] = Field.mark + " INTEGER DEFAULT 1";
        arrayList[6] = Field.type + " INTEGER DEFAULT 0";
        arrayList[7] = Field.value + " DOUBLE DEFAULT 0";
        return arrayList;
    }

    @Override
    public List<ItemCurrency> select(Context context, Object fields, String clause, String[] utils) {
        Field[] str = (Field[]) fields;
        String param = generateSQLField(str);
        List<ItemCurrency> itemArrayList = new ArrayList<>();

        Cursor cursor;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String sql = "SELECT " + param + " FROM " + getTable();
        // A null or empty clause leaves the query without a WHERE, so every row of the table is
        // returned.
        if (clause != null && !clause.isEmpty()) {
            sql += " WHERE " + clause;
        }
        cursor = db.rawQuery(sql, utils);

        if (cursor.moveToFirst()) {

            do {
                // A column missing from the result set has index -1 and gets a default, so
                // selecting just name and value gives items with position 0 and type 0.
                ItemCurrency item = new ItemCurrency(
                        cursor.getColumnIndex(Field.name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name.name())),
                        cursor.getColumnIndex(Field.position.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.position.name())),
                        cursor.getColumnIndex(Field.value.name()) == -1 ? 0 : cursor.getDouble(cursor.getColumnIndex(Field.value.name())),
                        cursor.getColumnIndex(Field.type.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.type.name())),
                        "");
                itemArrayList.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return itemArrayList;
    }

    @Override
    void write(Context context, Object object) {
        ItemCurrency val = (ItemCurrency) object;
    }

    public enum Field {ALL, id, name, date, position, rate, mark, type, value}

    @Override
    String[] getFields() {
        String[] arrayFields = new String[Field.values().length];
        int i = 0;
        for (Field field : Field.values()) {
            arrayFields[i] = field.name();
            i++;
        }

        return arrayFields;
    }

    @Override
    public String getTable() {
        return "tb_exchangerate";
    }

}
