/*
 * Keeps parsed SMS and push records in tb_sms_parse, one row per id. select reads the chosen
 * columns into ItemSmsParse objects, write validates an item and replaces the row with the same
 * id, and the two delete methods mark a row inactive instead of removing it. A delete shows up in
 * the table as a row with status 0 and an empty data_up, and a later valid write stores that row
 * again in full.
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

import org.apache.commons.lang3.EnumUtils;

import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Template;

public class SmsParse extends Table {

    @Override
    String[] generateParams() {
        // ALL is not a column, so the ten constants yield nine definitions, from id at index 0 to
        // data_up at index 8.
        String[] arrayList = new String[Field.values().length - 1];
        arrayList[0] = Field.id + " BIGINT PRIMARY KEY";
        arrayList[1] = Field.login + " BIGINT";
        // Rows inserted without a type get 'sms', the same value select falls back to when the
        // type column is not read.
        arrayList[2] = Field.type + " TINYTEXT DEFAULT 'sms'";
        arrayList[3] = Field.id_category + " BIGINT";
        arrayList[4] = Field.id_subcategory + " BIGINT";
        arrayList[5] = Field.text_category + " TINYTEXT";
        arrayList[6] = Field.text_subcategory + " TINYTEXT";
        arrayList[7] = Field.status + " TINYINT DEFAULT 1";
        arrayList[8] = Field.data_up + " DATETIME";
        return arrayList;
    }

    @Override
    public List<ItemSmsParse> select(Context context, Object fields, String clause, String[] utils) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemSmsParse> itemArrayList = new ArrayList<>();

        Field[] str = (Field[]) fields;
        String param = generateSQLField(str); //Получаем список полей в виде строки

        String selection = TextUtils.isEmpty(clause) ? "" : "WHERE " + clause;

        Cursor cursor = db.rawQuery("SELECT " + param + " FROM " + getTable() + " " + selection, utils);
        if (cursor.moveToFirst()) {
            do {

                // Unselected columns come back as "", except type, which becomes "sms", and
                // status, which becomes 0 even though the stored default is 1.
                ItemSmsParse item = new ItemSmsParse(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())), //id
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())), //login
                        cursor.getColumnIndex(Field.type.name()) == -1 ? Type.sms.name() : cursor.getString(cursor.getColumnIndex(Field.type.name())),
                        cursor.getColumnIndex(Field.id_category.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_category.name())),
                        cursor.getColumnIndex(Field.id_subcategory.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_subcategory.name())),
                        cursor.getColumnIndex(Field.text_category.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.text_category.name())),
                        cursor.getColumnIndex(Field.text_subcategory.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.text_subcategory.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name())));

                itemArrayList.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return itemArrayList;
    }

    /**
     * Copies every column including id, so a replace hits the row with this id; a blank
     * subcategory id is stored as "0" and a blank subcategory text as "", so null never reaches
     * these two columns.
     */
    private ContentValues getContentValues(ItemSmsParse val) {
        ContentValues cv = new ContentValues();

        cv.put(Field.id.name(), val.ID);
        cv.put(Field.login.name(), val.login);
        cv.put(Field.type.name(), val.TYPE);
        cv.put(Field.id_category.name(), val.ID_CATEGORY);
        cv.put(Field.id_subcategory.name(), TextUtils.isEmpty(val.ID_SUBCATEGORY) ? "0" : val.ID_SUBCATEGORY);
        cv.put(Field.text_category.name(), val.TEXT_CATEGORY);
        cv.put(Field.text_subcategory.name(), TextUtils.isEmpty(val.TEXT_SUBCATEGORY) ? "" : val.TEXT_SUBCATEGORY);
        cv.put(Field.status.name(), val.STATUS);
        cv.put(Field.data_up.name(), val.DATA_UP);

        return cv;
    }

    @Override
    public void write(Context context, Object object) {
        ItemSmsParse val = (ItemSmsParse) object;

        // All five strings must be non-empty and TYPE must match a Type constant name exactly, so
        // "sms" and "push" pass, while "SMS" or "email" make write return without storing
        // anything.
        if (TextUtils.isEmpty(val.ID) || TextUtils.isEmpty(val.login)
                || TextUtils.isEmpty(val.ID_CATEGORY) || TextUtils.isEmpty(val.TEXT_CATEGORY)
                || TextUtils.isEmpty(val.TYPE) || !EnumUtils.isValidEnum(Type.class, val.TYPE)) {
            return;
        }

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // A constraint error while creating the index is ignored, so the replace below still
            // runs.
            db.execSQL("CREATE UNIQUE INDEX if not exists id_sms_parse ON " + getTable() + " (" + Field.id.name() + ")");
        } catch (SQLiteConstraintException e) {

        }
        // replace removes any existing row with the same id and inserts the new values, so writing
        // id "42" twice leaves one row that holds the second item's values.
        db.replace(getTable(), null, getContentValues(val));
    }

    public void delete(Context context, Item item) {
        if (item == null)
            return;

        // Without a parse id the item has no row to mark, so nothing changes.
        if (TextUtils.isEmpty(item.getIdParse()))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] str = {item.getIdParse()};
        ContentValues cv = new ContentValues();
        // The row stays in the table: status 0 and an empty data_up mark it as deleted, and select
        // still returns it unless the clause filters on status.
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update(getTable(), cv, "id = ?", str);
    }

    public void delete(Context context, Template item) {
        if (item == null)
            return;

        // The Template variant takes the parse id from the template's ItemNotification and marks
        // the row just as the Item variant does.
        if (TextUtils.isEmpty(item.getItemNotification().getIdSmsParse()))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] str = {item.getItemNotification().getIdSmsParse()};
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update(getTable(), cv, "id = ?", str);
    }

    /**
     * These names are the only values of type that write accepts, and sms is the fallback in
     * select.
     */
    public enum Type {sms, push}

    public enum Field {ALL, id, login, type, id_category, id_subcategory, text_category, text_subcategory, status, data_up}

    /**
     * Returns all ten Field names, ALL first.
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
        return "tb_sms_parse";
    }
}
