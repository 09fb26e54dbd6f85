/*
 * Maps the tb_job table: generateParams builds the column definitions from Field, getFields and
 * getTable give the names, and select turns query rows into ItemJob objects. The Field array
 * passed to select sets which columns are read, the clause becomes the WHERE part, and the string
 * array binds its "?" placeholders. Columns left out of the query come back as an empty string, or
 * as 0 for status.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Job  extends Table {

    @Override
    String[] generateParams() {
        // The array skips ALL, which is not a column: 8 constants give 7 definitions, from id at
        // index 0 to data_up at index 6.
        String[] arrayList = new String[Field.values().length - 1];
        arrayList[0] = Field.id + " BIGINT PRIMARY KEY";
        arrayList[1] = Field.email + " BIGINT";
        arrayList[2] = Field.uid + " BIGINT";
        arrayList[3] = Field.data + " DATA";
        arrayList[4] = Field.status + " TINYINT DEFAULT 1";
        arrayList[5] = Field.day_of_week + " TEXT";
        arrayList[6] = Field.data_up + " DATETIME";
        return arrayList;
    }

    @Override
    public List<ItemJob> select(Context context, Object fields, String clause, String[] utils) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemJob> itemArrayList = new ArrayList<>();

        Field[] str = (Field[]) fields;
        String param = generateSQLField(str);
        // An empty or null clause yields "" here, so the query ends in a bare space and reads
        // every row of the table.
        String selection = TextUtils.isEmpty(clause) ? "" : "WHERE " + clause;
        Cursor cursor = db.rawQuery("select " + param + " from " + getTable() + " " + selection, utils);
        if (cursor.moveToFirst()) {
            do {

                // Every value except status is read as a string, so the BIGINT id, email and uid
                // arrive in text form; the arguments go id, uid, email, so uid comes before email
                // here although it follows it in Field.
                ItemJob item = new ItemJob(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())), //id
                        cursor.getColumnIndex(Field.uid.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.uid.name())), //uid
                        cursor.getColumnIndex(Field.email.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.email.name())), //email
                        cursor.getColumnIndex(Field.data.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data.name())), //data
                        cursor.getColumnIndex(Field.day_of_week.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.day_of_week.name())), //day_of_week
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())), //status
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name())) //data_up
                );

                itemArrayList.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return itemArrayList;
    }


    @Override
    void write(Context context, Object object) {
        ItemJob val = (ItemJob) object;
    }

    public enum Field {ALL, id, email, uid, data, status, day_of_week, data_up}

    /**
     * Lists every Field name in declaration order with ALL first, so it holds one entry more than
     * generateParams returns.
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
        return "tb_job";
    }
}
