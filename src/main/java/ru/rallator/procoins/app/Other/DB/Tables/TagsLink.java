/*
 * Maps the tb_tags_link table to and from ItemTagsLink objects. Each row links a tag id to an
 * operation id for a user login. The Field enum supplies both the column definitions in
 * generateParams and the name list in getFields. select runs a read query and builds one item per
 * cursor row. write upserts a single item through the shared DBHelper instance for the given
 * context.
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

import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class TagsLink extends Table {

    public TagsLink() {
        super();
    }

    @Override
    public String getTable() {
        return "tb_tags_link";
    }

    @Override
    String[] generateParams() {
        // ALL selects columns and is not itself a column, so it gets no definition. Seven enum
        // constants give six entries at indices 0 to 5, and any new Field needs its own slot
        // filled below.
        String[] fields = new String[Field.values().length-1];
        fields[0] = (Field.id + " BIGINT PRIMARY KEY"); //id - id связи
        fields[1] = (Field.login + " BIGINT"); //login - логин пользователя
        fields[2] = (Field.id_operation + " BIGINT"); //id_operation - id операции
        fields[3] = (Field.id_tag + " BIGINT"); //id_tag - id тега
        fields[4] = (Field.status + " TINYINT DEFAULT 1"); //status - статус
        fields[5] = (Field.data_up + " DATETIME"); //data_up - дата обновления
        return fields;
    }

    public enum Field {
        ALL,
        id,
        login,
        id_operation,
        id_tag,
        status,
        data_up;
    }

    @Override
    String[] getFields() {
        // Unlike generateParams, this keeps ALL, so the result holds seven names with "ALL" first.
        String field[] = new String[Field.values().length];
        int i = 0;
        for (Field c: Field.values()) {
            field[i] = c.name();
            i++;
        }
        return field;
    }

    // Извлечение связей тегов
    @Override
    public List<ItemTagsLink> select(Context context, Object field, String where, String[] params) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemTagsLink> list_operation = new ArrayList<>();
        // field must be a TagsLink.Field array; any other array type makes this cast throw
        // ClassCastException.
        String fields = generateSQLField((Field[])field);
        // A filter such as "login = ?" becomes "WHERE login = ?", with its placeholders bound from
        // params. An empty or null filter adds no clause, so every row comes back.
        if(TextUtils.isEmpty(where)) where = ""; else where = "WHERE "+where;
        Cursor c = db.rawQuery("select " + fields + " from " + getTable() + " " + where, params);
        if (c.moveToFirst()) {
            do {
                // The cursor has only the requested columns, so an absent one (index -1) falls
                // back to "" or, for status, 0 instead of failing the read.
                ItemTagsLink item = new ItemTagsLink(
                        (c.getColumnIndex(Field.id.name()) == -1) ? "" : c.getString(c.getColumnIndex(Field.id.name())),
                        (c.getColumnIndex(Field.login.name()) == -1) ? "" : c.getString(c.getColumnIndex(Field.login.name())),
                        (c.getColumnIndex(Field.id_operation.name()) == -1) ? "" : c.getString(c.getColumnIndex(Field.id_operation.name())),
                        (c.getColumnIndex(Field.id_tag.name()) == -1) ? "" : c.getString(c.getColumnIndex(Field.id_tag.name())),
                        (c.getColumnIndex(Field.status.name()) == -1) ? 0 : c.getInt(c.getColumnIndex(Field.status.name())),
                        (c.getColumnIndex(Field.data_up.name()) == -1) ? "" : c.getString(c.getColumnIndex(Field.data_up.name())));

                list_operation.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return list_operation;
    }

    // Получаем значения полей связи тегов
    private ContentValues getContentValues(ItemTagsLink item) {
        ContentValues cv = new ContentValues();

        cv.put(Field.id.name(), item.getID());
        cv.put(Field.login.name(), item.getLogin());
        cv.put(Field.status.name(), item.getSTATUS());
        cv.put(Field.id_operation.name(), item.getID_OPERATION());
        cv.put(Field.id_tag.name(), item.getID_TAG());
        cv.put(Field.data_up.name(), item.getDATA_UP());

        return cv;
    }

    @Override
    void write(Context context, Object write) {
        ItemTagsLink operation = (ItemTagsLink) write;
        // Items lacking an id or a login are skipped without any write or error.
        if(!TextUtils.isEmpty(operation.getID()) && !TextUtils.isEmpty(operation.getLogin())) {
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            try {
                // The "if not exists" clause makes repeat writes skip this step. Only a constraint
                // failure, such as duplicate values already present, is swallowed here; other SQL
                // errors propagate.
                db.execSQL("CREATE UNIQUE INDEX if not exists id_tag ON " + getTable() + " (" + Category.Field.id.name() + ")");
            } catch (SQLiteConstraintException ignored) {
            }

            // replace removes any row that clashes on the primary key or a unique index and then
            // inserts this one. Writing an item with an existing id therefore overwrites that row
            // instead of adding a second one.
            db.replace(getTable(), null, getContentValues(operation));
        }
    }
}
