/*
 * Keeps SMS templates in tb_sms_template, keyed by id and also matched by sender, card name and
 * text. select maps each row to an ItemSmsTemplate. write merges an item into an existing row or
 * inserts it, and update rewrites a row found by id. The two delete overloads mark a row inactive
 * instead of removing it, so a deleted row stays readable with status 0 and an empty data_up.
 * Every writer skips items missing any of the six required text values.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Template;

public class SmsTemplate extends Table {

    @Override
    public List<ItemSmsTemplate> select(Context context, Object select_field, String where, String[] value) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemSmsTemplate> list = new ArrayList<>();
        Field select[] = (Field[]) select_field;
        String field = generateSQLField(select);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        Cursor cursor = database.rawQuery("select " + field + " from " + getTable() + " " + where, value);
        if (cursor.moveToFirst()) {
            do {
                // Columns left out of the projection become "", and status becomes 0, the same
                // value the delete overloads store.
                ItemSmsTemplate entity = new ItemSmsTemplate(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())),
                        cursor.getColumnIndex(Field.id_category.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id_category.name())),
                        cursor.getColumnIndex(Field.from_name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.from_name.name())),
                        cursor.getColumnIndex(Field.name_card.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name_card.name())),
                        cursor.getColumnIndex(Field.text.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.text.name())),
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
        return "tb_sms_template";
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
        // The slot order here sets the column order of CREATE TABLE; ALL takes no slot, so nine
        // constants fill eight entries.
        String field[] = new String[Field.values().length - 1];
        field[0] = Field.id + " BIGINT PRIMARY KEY";
        field[1] = Field.login + " BIGINT";
        field[2] = Field.id_category + " BIGINT";
        field[3] = Field.from_name + " TINYTEXT";
        field[4] = Field.name_card + " TINYTEXT";
        field[5] = Field.text + " TINYTEXT";
        // The default of 1 applies only to rows inserted without a status; getContentValues always
        // puts one.
        field[6] = Field.status + " TINYINT DEFAULT 1";
        field[7] = Field.data_up + " DATETIME";
        return field;
    }

    // The id column is left out when the values are used for an update
    private ContentValues getContentValues(ItemSmsTemplate entity, boolean updated) {
        ContentValues values = new ContentValues();
        if (!updated) values.put(Field.id.name(), entity.ID);
        values.put(Field.login.name(), entity.login);
        values.put(Field.id_category.name(), entity.ID_CATEGORY);
        values.put(Field.from_name.name(), entity.FROM_NAME);
        values.put(Field.name_card.name(), entity.NAME_CARD);
        values.put(Field.text.name(), entity.TEXT);
        values.put(Field.status.name(), Integer.valueOf(entity.STATUS));
        values.put(Field.data_up.name(), entity.DATA_UP);
        return values;
    }

    @Override
    public void write(Context context, Object items) {
        final ItemSmsTemplate entity = (ItemSmsTemplate) items;
        // A row needs id, login, category, card name, sender and text; status and data_up are not
        // checked.
        if (TextUtils.isEmpty(entity.ID)) return;
        if (TextUtils.isEmpty(entity.login)) return;
        if (TextUtils.isEmpty(entity.ID_CATEGORY)) return;
        if (TextUtils.isEmpty(entity.NAME_CARD)) return;
        if (TextUtils.isEmpty(entity.FROM_NAME)) return;
        if (TextUtils.isEmpty(entity.TEXT)) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        // Update a row with the same id or the same sender, card and text; insert when none matched
        int notify = database.update(getTable(), getContentValues(entity, true), Field.id.name() + " = ? OR (" + Field.from_name.name() + " = ? and " + Field.name_card.name() + " = ? and " + Field.text.name() + " = ?)",
                new String[]{entity.ID, entity.FROM_NAME, entity.NAME_CARD, entity.TEXT});
        // Example: a stored row has id 5 with sender A, card C and text T. Writing id 9 with the
        // same sender, card and text updates row 5, which keeps id 5, and inserts nothing. Every
        // row matching either condition is rewritten, so one write can change two rows.
        if (notify == 0)
            database.insert(getTable(), null, getContentValues(entity, false));
    }

    /**
     * Unlike write, this matches by id alone and never inserts, so an id with no row changes
     * nothing; the same six values must be non-empty.
     */
    public void update(Context context, Object items) {
        final ItemSmsTemplate entity = (ItemSmsTemplate) items;
        if (TextUtils.isEmpty(entity.ID)) return;
        if (TextUtils.isEmpty(entity.login)) return;
        if (TextUtils.isEmpty(entity.ID_CATEGORY)) return;
        if (TextUtils.isEmpty(entity.NAME_CARD)) return;
        if (TextUtils.isEmpty(entity.FROM_NAME)) return;
        if (TextUtils.isEmpty(entity.TEXT)) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        database.update(getTable(), getContentValues(entity, true), Field.id.name() + " = ?",
                new String[]{entity.ID});
    }

    /**
     * Soft delete: sets status to 0 and clears data_up for the template whose id the Template's
     * notification holds; a null Template or an empty id does nothing.
     */
    public void delete(Context context, Template items) {
        final Template entity = items;
        if (entity == null) return;
        if (TextUtils.isEmpty(entity.getItemNotification().getIdSmsTemplate())) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        // These literal column names must stay equal to the names of Field.status and
        // Field.data_up.
        values.put("status", Integer.valueOf(0));
        values.put("data_up", "");
        database.update(getTable(), values,
                Field.id.name() + " = ?",
                new String[]{entity.getItemNotification().getIdSmsTemplate()});
    }

    /**
     * Same soft delete as the Template overload, with the id taken from getIdTemplate.
     */
    public void delete(Context context, Item items) {
        final Item entity = items;
        if (entity == null) return;
        if (TextUtils.isEmpty(entity.getIdTemplate())) return;
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(0));
        values.put("data_up", "");
        database.update(getTable(), values,
                Field.id.name() + " = ?",
                new String[]{entity.getIdTemplate()});
    }

    public enum Field {
        ALL,
        id,
        login,
        id_category,
        from_name,
        name_card,
        text,
        status,
        data_up
    }
}
