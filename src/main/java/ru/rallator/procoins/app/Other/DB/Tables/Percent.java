/*
 * Maps the tb_percent table: generateParams builds its seven column definitions from Field,
 * getFields and getTable give the names, and select reads query rows into ItemPercent objects. The
 * Field array passed to select picks the columns, the clause forms the WHERE part and the string
 * array binds its placeholders. Columns not in the result fall back to an empty string, or to 0
 * for percent and status.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Percent extends Table {

    @Override
    String[] generateParams() {
        // ALL is not a column, so 8 constants give 7 definitions, from id at index 0 through
        // data_up at index 6.
        String[] arrayList = new String[Field.values().length - 1];
        arrayList[0] = Field.id + " BIGINT PRIMARY KEY";
        arrayList[1] = Field.login + " BIGINT";
        arrayList[2] = Field.id_transaction + " BIGINT";
        arrayList[3] = Field.percent + " TINYINT";
        arrayList[4] = Field.period + " TINYINT";
        arrayList[5] = Field.status + " TINYINT DEFAULT 1";
        arrayList[6] = Field.data_up + " DATETIME";
        return arrayList;
    }

    @Override
    public List<ItemPercent> select(Context context, Object fields, String clause, String[] utils) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemPercent> itemArrayList = new ArrayList<>();

        Field[] str = (Field[]) fields;
        String param = generateSQLField(str);

        // A null or empty clause leaves out the WHERE, so all rows are read.
        String selection = TextUtils.isEmpty(clause) ? "" : "WHERE " + clause;

        Cursor cursor = db.rawQuery("select " + param + " from " + getTable() + " " + selection, utils);
        if (cursor.moveToFirst()) {
            do {

                // percent is read as a double and period as a string, although both columns are
                // TINYINT; a stored percent of 5 becomes 5.0 in the item.
                ItemPercent item = new ItemPercent(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())), //id
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())), //login
                        cursor.getColumnIndex(Field.id_transaction.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_transaction.name())), //id_transaction
                        cursor.getColumnIndex(Field.percent.name()) == -1 ? 0 : cursor.getDouble(cursor.getColumnIndex(Field.percent.name())), //percent
                        cursor.getColumnIndex(Field.period.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.period.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())), //status
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name()))
                );

                itemArrayList.add(item);
            } while (cursor.moveToNext());

        }
        // The cursor is closed after the loop, and also when the query returned no rows.
        cursor.close();

        return itemArrayList;
    }

    @Override
    void write(Context context, Object object) {
        ItemPercent val = (ItemPercent) object;
    }

    public enum Field {ALL, id, login, id_transaction, percent, period, status, data_up}

    /**
     * Returns all Field names in declaration order, ALL included, which is one more than the
     * number of column definitions.
     */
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
        return "tb_percent";
    }
}
