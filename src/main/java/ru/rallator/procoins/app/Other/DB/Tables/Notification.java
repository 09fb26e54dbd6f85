/*
 * Stores notifications in tb_notifications, where the pair of an SMS template id and an SMS parse
 * id decides which row a new write overwrites. select reads the chosen columns of matching rows
 * into ItemNotification objects. write and update store an item after checking that its package,
 * template id and message are not empty, and the two delete methods remove rows either by that id
 * pair or by the row id. write also creates the unique index on the pair that lets a replace
 * overwrite an earlier row, so update overwrites only once write has run on the database.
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

import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Template;

public class Notification extends Table {

    @Override
    String[] generateParams() {
        String[] arrayList = new String[Field.values().length - 1];
        // The id is generated by SQLite: getContentValues never sets it, so each stored row gets a
        // new id, including a row that replaces an earlier one.
        arrayList[0] = Field.id + " INTEGER PRIMARY KEY AUTOINCREMENT";
        arrayList[1] = Field.type + " TINYTEXT";
        arrayList[2] = Field.pack + " TINYTEXT";
        arrayList[3] = Field.message + " TEXT";
        arrayList[4] = Field.date + " DATETIME";
        arrayList[5] = Field.id_sms_parse + " BIGINT";
        arrayList[6] = Field.id_sms_template + " BIGINT";
        return arrayList;
    }

    @Override
    public List<ItemNotification> select(Context context, Object fields, String clause, String[] utils) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemNotification> itemArrayList = new ArrayList<>();

        Field[] str = (Field[]) fields;
        String param = generateSQLField(str);

        String selection = TextUtils.isEmpty(clause) ? "" : "WHERE " + clause;

        Cursor cursor = db.rawQuery("select " + param + " from " + getTable() + " " + selection, utils);
        if (cursor.moveToFirst()) {
            do {

                // The constructor takes id_sms_template before id_sms_parse, the reverse of their
                // column order; columns that were not selected come back as "".
                ItemNotification item = new ItemNotification(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())), //id
                        cursor.getColumnIndex(Field.type.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.type.name())), //type
                        cursor.getColumnIndex(Field.pack.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.pack.name())), //sender
                        cursor.getColumnIndex(Field.message.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.message.name())), //body
                        cursor.getColumnIndex(Field.date.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.date.name())), //date
                        cursor.getColumnIndex(Field.id_sms_template.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_sms_template.name())),
                        cursor.getColumnIndex(Field.id_sms_parse.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_sms_parse.name()))
                );

                itemArrayList.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return itemArrayList;
    }

    /**
     * Leaves out id so that SQLite assigns it on insert; every other column is copied from the
     * item as it is.
     */
    private ContentValues getContentValues(ItemNotification val) {
        ContentValues cv = new ContentValues();
        cv.put(Field.pack.name(), val.getPackage());
        cv.put(Field.type.name(), val.getType());
        cv.put(Field.message.name(), val.getMessage());
        cv.put(Field.date.name(), val.getDate());
        cv.put(Field.id_sms_template.name(), val.getIdSmsTemplate());
        cv.put(Field.id_sms_parse.name(), val.getIdSmsParse());

        return cv;
    }

    @Override
    public void write(Context context, Object object) {
        ItemNotification val = (ItemNotification) object;

        // An item missing any of these three values is dropped without an error and leaves no
        // trace in the table.
        if (TextUtils.isEmpty(val.getPackage()) || TextUtils.isEmpty(val.getIdSmsTemplate()) || TextUtils.isEmpty(val.getMessage())) {
            return;
        }

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // The unique index on (id_sms_template, id_sms_parse) makes replace overwrite: a
            // second write with the same pair removes the old row instead of adding one. If stored
            // rows already repeat a pair, creation fails with a constraint error, and the old rows
            // of this pair are removed here instead.
            db.execSQL("CREATE UNIQUE INDEX if not exists id_notification ON " + getTable() + " ("
                    + Field.id_sms_template.name() + ","
                    + Field.id_sms_parse.name()
                    + ")");
        } catch (SQLiteConstraintException e) {
            // With a null parse id nothing is deleted here. SQLite treats NULLs as distinct in a
            // unique index, so a row whose id_sms_parse is null never conflicts, and the replace
            // below adds a new row each time.
            if (val.getIdSmsParse() != null)
                db.delete(getTable(), Field.id_sms_template.name() + " = ? and " + Field.id_sms_parse.name() + " = ?",
                        new String[]{val.getIdSmsTemplate(), val.getIdSmsParse()});
        }
        // replace deletes any row with the same template and parse pair and then inserts the new
        // values, so writing the pair ("5","9") twice leaves one row, carrying the id given on the
        // second insert.
        db.replace(getTable(), null, getContentValues(val));
    }

    /**
     * Runs the same checks and replace as write but does not create the index, so on a table that
     * lacks it the replace simply inserts another row.
     */
    public void update(Context context, Object object) {
        ItemNotification val = (ItemNotification) object;

        if (TextUtils.isEmpty(val.getPackage()) || TextUtils.isEmpty(val.getIdSmsTemplate()) || TextUtils.isEmpty(val.getMessage())) {
            return;
        }

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.replace(getTable(), null, getContentValues(val));
    }

    public void delete(Context context, Item item) {
        if (item == null)
            return;

        // Only the template id is checked for emptiness; a row is removed only when it matches
        // both the template id and the parse id.
        if (TextUtils.isEmpty(item.getIdTemplate()))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] str = {item.getIdTemplate(), item.getIdParse()};
        db.delete(getTable(), Field.id_sms_template.name() + " = ? and " + Field.id_sms_parse.name() + " = ?", str);
    }

    public void delete(Context context, Template item) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Removes the one row whose primary key equals the id of the template's ItemNotification.
        String[] str = {item.getItemNotification().getId()};
        db.delete(getTable(), Field.id.name() + " = ?", str);
    }

    public enum Field {ALL, id, type, pack, message, date, id_sms_parse, id_sms_template}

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
        return "tb_notifications";
    }
}
