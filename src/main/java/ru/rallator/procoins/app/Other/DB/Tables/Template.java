/*
 * Reads the tb_template table into ItemTemplate objects. Each row ties a named template to a
 * transaction id, with a status, a position and an update time. The Field enum provides the column
 * definitions used for table creation and the names reported by getFields. select builds a query
 * from the requested fields and an optional filter, then converts each cursor row using only the
 * columns the query returned.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Other.DB.DBHelper;

/**
 * Table of item templates
 * login BIGINT - логин пользователя, кому принадлежит шаблон
 * name TEXT - имя шаблона
 * uid_transaction BIGINT - id транзакции
 * status TINYINT DEFAULT 1 - статус позиции
 * position TINYINT DEFAULT 99 -  порядковый номер шаблона
 * data_up DATETIME - дата последнего обновления позиции
 */
public class Template extends Table {

    public Template() {
        super();
    }

    @Override
    public String getTable() {
        return "tb_template";
    }

    @Override
    String[] generateParams() {
        // Eight enum constants minus the ALL selector give seven column definitions at indices 0
        // to 6. A new Field must get its own entry here.
        String params[] = new String[Field.values().length-1];
        params[0] = Field.id+" BIGINT PRIMARY KEY";
        params[1] = Field.login+" BIGINT";
        params[2] = Field.name+" TEXT";
        params[3] = Field.uid_transaction+" BIGINT";
        params[4] = Field.status+" TINYINT DEFAULT 1";
        params[5] = Field.position+" TINYINT DEFAULT 99";
        params[6] = Field.data_up+" DATETIME";
        return params;
    }

    @Override
    String[] getFields() {
        // ALL is kept in this list, so it starts with "ALL" followed by the seven column names.
        String field[] = new String[Field.values().length];
        int i = 0;
        for (Field c: Field.values()) {
            field[i] = c.name();
            i++;
        }
        return field;
    }

    @Override
    public List<ItemTemplate> select(Context context, Object field, String where, String[] params) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemTemplate> list_operation = new ArrayList<>();
        String fields = generateSQLField((Field[])field);
        // A filter such as "login = ?" gets a WHERE prefix and its placeholders are bound from
        // params. An empty or null filter returns every row.
        if(TextUtils.isEmpty(where)) where = ""; else where = "WHERE "+where;
        Cursor c = db.rawQuery("select " + fields + " from " + getTable() + " " + where, params);
        if (c.moveToFirst()) {
            do {
                // A column the query did not request falls back to "" or 0. For position, that 0
                // differs from the table default of 99, so an unselected position looks like a
                // stored 0. The two trailing zeros are fixed constructor arguments, not values
                // read from the row.
                ItemTemplate item= new ItemTemplate((c.getColumnIndex(Field.id.name()) == -1)?"":c.getString(c.getColumnIndex(Field.id.name())),//uid
                        (c.getColumnIndex(Field.login.name()) == -1)?"":c.getString(c.getColumnIndex(Field.login.name())),//login
                        (c.getColumnIndex(Field.name.name()) == -1)?"":c.getString(c.getColumnIndex(Field.name.name())),//name
                        (c.getColumnIndex(Field.uid_transaction.name()) == -1)?"":c.getString(c.getColumnIndex(Field.uid_transaction.name())),//id_transaction
                        (c.getColumnIndex(Field.status.name()) == -1)?0:c.getInt(c.getColumnIndex(Field.status.name())),//status
                        (c.getColumnIndex(Field.position.name()) == -1)?0:c.getInt(c.getColumnIndex(Field.position.name())),//position
                        (c.getColumnIndex(Field.data_up.name()) == -1)?"":c.getString(c.getColumnIndex(Field.data_up.name())),//data_up
                        0, 0
                );

                list_operation.add(item);
            } while (c.moveToNext());
        }
        // The items hold copied values rather than references into the cursor, so closing it here
        // leaves the returned list usable.
        c.close();
        return list_operation;
    }

    @Override
    void write(Context context, Object write) {
        ItemTemplate item = (ItemTemplate) write;
    }

    public enum Field {
        ALL,
        id,
        login,
        name,
        uid_transaction,
        status,
        position,
        data_up;
    }
}
