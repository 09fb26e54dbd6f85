/*
 * Maps tb_category, where each row carries a type, subtype, icon, balance, limit, currency,
 * colour, position and report flag. select reads matching rows into ItemCategory objects. write
 * requires the key fields to be set and the type to be one of the Type names; it then creates a
 * unique index on id if needed and upserts the row built by getContentValues. Field order drives
 * both the column list in generateParams and the names in getFields.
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

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class Category extends Table {

    @Override
    String[] generateParams() {
        // Seventeen columns for eighteen Field constants because ALL is not a column; defaults
        // such as position 99 and show_in_report 1 apply only when an insert leaves that column
        // out.
        String[] a = new String[Field.values().length - 1];
        a[0] = Field.id + " BIGINT PRIMARY KEY";
        a[1] = Field.login + " BIGINT";
        a[2] = Field.type + " TINYTEXT";
        a[3] = Field.subtype + " TINYTEXT";
        a[4] = Field.icon + " TINYTEXT";
        a[5] = Field.value + " DOUBLE DEFAULT 0";
        a[6] = Field.value_limit + " DOUBLE DEFAULT 0";
        a[7] = Field.currency + " TINYTEXT";
        a[8] = Field.multicurrency + " TINYTEXT DEFAULT 1";
        a[9] = Field.status + " TINYINT DEFAULT 1";
        a[10] = Field.name + " TINYTEXT";
        a[11] = Field.color + " BIGINT";
        a[12] = Field.color_false + " TINYTEXT DEFAULT 0";
        a[13] = Field.phone + " TINYTEXT";
        a[14] = Field.position + " INTEGER DEFAULT 99";
        a[15] = Field.show_in_report + " TINYINT DEFAULT 1";
        a[16] = Field.data_up + " DATETIME";
        return a;
    }

    @Override
    public List<ItemCategory> select(Context context, Object field, String where, String[] values) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemCategory> category = new ArrayList<>();
        Field[] fields = (Field[]) field;
        String f = generateSQLField(fields);
        where = TextUtils.isEmpty(where) ? "" : "WHERE " + where;
        // where arrives without its keyword; a null or empty value selects every row, and values
        // bind to its ? placeholders in order.
        Cursor cursor = db.rawQuery("select " + f + " from " + getTable() + " " + where, values);
        if (cursor.moveToFirst()) {
            do {
                // Defaults for unselected columns differ by field: type becomes "purse", status 1,
                // color_false "0" and other numeric fields 0. So position reads 0 here, although
                // the column default is 99.
                ItemCategory item = new ItemCategory(
                        cursor.getColumnIndex(Field.id.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.id.name())),
                        cursor.getColumnIndex(Field.login.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.login.name())),
                        cursor.getColumnIndex(Field.type.name()) == -1 ? "purse" : cursor.getString(cursor.getColumnIndex(Field.type.name())),
                        cursor.getColumnIndex(Field.subtype.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.subtype.name())),
                        cursor.getColumnIndex(Field.icon.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.icon.name())),
                        cursor.getColumnIndex(Field.value.name()) == -1 ? 0d : cursor.getDouble(cursor.getColumnIndex(Field.value.name())),
                        cursor.getColumnIndex(Field.value_limit.name()) == -1 ? 0d : cursor.getDouble(cursor.getColumnIndex(Field.value_limit.name())),
                        cursor.getColumnIndex(Field.currency.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.currency.name())),
                        cursor.getColumnIndex(Field.multicurrency.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.multicurrency.name())),
                        cursor.getColumnIndex(Field.status.name()) == -1 ? 1 : cursor.getInt(cursor.getColumnIndex(Field.status.name())),
                        cursor.getColumnIndex(Field.name.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.name.name())),
                        cursor.getColumnIndex(Field.color.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.color.name())),
                        cursor.getColumnIndex(Field.color_false.name()) == -1 ? "0" : cursor.getString(cursor.getColumnIndex(Field.color_false.name())),
                        cursor.getColumnIndex(Field.phone.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.phone.name())),
                        cursor.getColumnIndex(Field.position.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.position.name())),
                        cursor.getColumnIndex(Field.show_in_report.name()) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(Field.show_in_report.name())),
                        cursor.getColumnIndex(Field.data_up.name()) == -1 ? "" : cursor.getString(cursor.getColumnIndex(Field.data_up.name()))
                );
                category.add(item);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return category;
    }

    /**
     * Allowed values for the type column; write rejects any other string and compares
     * case-sensitively, so "expense" passes and "Expense" does not.
     */
    public enum Type {
        purse,
        purse_done,
        expense,
        profit,
        debt,
        target,
        target_done
    }

    /**
     * Names for the subtype column; write does not check item.SUBTYPE against these.
     */
    public enum Subtype {
        purse,
        cash,
        bank_card,
        saving_account
    }

    /**
     * Builds the row passed to replace, keyed by Field names.
     */
    private ContentValues getContentValues(ItemCategory item) {
        ContentValues c = new ContentValues();
        c.put(Field.id.name(), item.ID);
        c.put(Field.login.name(), item.login);
        c.put(Field.type.name(), item.TYPE);
        c.put(Field.subtype.name(), item.SUBTYPE);
        c.put(Field.icon.name(), item.ICON);
        c.put(Field.value.name(), item.VALUE);
        c.put(Field.value_limit.name(), item.VALUE_LIMIT);
        c.put(Field.currency.name(), item.CURRENCY);
        c.put(Field.multicurrency.name(), item.MULTICURRENCY);
        c.put(Field.status.name(), item.STATUS);
        c.put(Field.name.name(), item.NAME);
        c.put(Field.color.name(), item.COLOR);
        // An empty or null color_false or phone is stored as "0" rather than empty, matching the
        // "0" that select uses for a missing color_false.
        c.put(Field.color_false.name(), TextUtils.isEmpty(item.COLOR_FALSE) ? "0" : item.COLOR_FALSE);
        c.put(Field.phone.name(), TextUtils.isEmpty(item.PHONE) ? "0" : item.PHONE);
        c.put(Field.position.name(), item.POSITION);
        c.put(Field.show_in_report.name(), item.SHOW_IN_REPORT);
        c.put(Field.data_up.name(), item.DATA_UP);
        return c;
    }


    /**
     * Declaration order fixes the indices used in generateParams and the order of getFields; ALL
     * comes first and is never a column.
     */
    public enum Field {
        ALL,
        id,
        login,
        type,
        subtype,
        icon,
        value,
        value_limit,
        currency,
        multicurrency,
        status,
        name,
        color,
        color_false,
        phone,
        position,
        show_in_report,
        data_up
    }

    @Override
    public void write(Context context, Object o) {
        ItemCategory item = (ItemCategory) o;

        // Each of id, login, type, icon, currency and name must be non-empty, and type must name a
        // Type constant; otherwise the item is skipped without error.
        if (!TextUtils.isEmpty(item.ID) && !TextUtils.isEmpty(item.login) && !TextUtils.isEmpty(item.TYPE) && !TextUtils.isEmpty(item.ICON)&& !TextUtils.isEmpty(item.CURRENCY)&& !TextUtils.isEmpty(item.NAME) && EnumUtils.isValidEnum(Type.class, item.TYPE)) {
            SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
            try {
                // Creating the index on each write is a no-op once it exists; a constraint failure
                // while building it is swallowed, and the replace still runs.
                database.execSQL("CREATE UNIQUE INDEX if not exists id_category ON " + getTable() + " (" + Field.id.name() + ")");
            }catch (SQLiteConstraintException e)
            {
            }

            // replace deletes any row with the same id and inserts this one, so a repeated id
            // updates the category instead of adding a second row.
            database.replace(getTable(), null, getContentValues(item));
        }
    }

    @Override
    String[] getFields() {
        // Sized to all Field values, ALL included, so it is one entry longer than the array from
        // generateParams.
        String[] a = new String[Field.values().length];
        int i = 0;
        for (Field f : Field.values()) {
            a[i++] = f.name();
        }
        return a;
    }

    @Override
    public String getTable() {
        return "tb_category";
    }
}
