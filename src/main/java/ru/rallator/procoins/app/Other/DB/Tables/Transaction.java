package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Other.DB.DBHelper;

/**
 * Table of item transactions
 * id INTEGER PRIMARY KEY AUTOINCREMENT
 * uid BIGINT - id транзакции
 * login BIGINT - логин пользователя, кому принадлежит операция
 * type TINYTEXT - тип транзакции
 * value DOUBLE DEFAULT 0 - сумма транзакции в основной валюте кошелька
 * currency TINYTEXT - название валюты транзакции
 * value_currency DOUBLE DEFAULT 0 - сумма транзации в другой валюте
 * description TINYTEXT - описание транзации
 * category BIGINT - ссылка на категорию транзакции
 * subcategory BIGINT - ссылка на под категорию транзакции
 * fromcategory BIGINT - ссылка на категорию, из которой переводится перевод
 * image_uri TEXT - ссылка на фото
 * status TINYINT DEFAULT 1 - статус позиции
 * period TINYINT DEFAULT 0 - период повторения
 * data TEXT - дата проведения операции
 * time TEXT - время проведения операции
 * data2 TINYTEXT - дата проведения операции 2
 * child BIGINT DEFAULT 0 - id связанных транзакций
 * iteration TINYTEXT - значение итерации
 * id_split BIGINT DEFAULT 0 - id разделяемой суммы между детьми
 * data_up DATETIME - дата последнего обновления позиции
 */
public class Transaction extends Table {

    public Transaction() {
        super();
    }

    @Override
    public String getTable() {
        return "tb_transaction";
    }

    @Override
    String[] generateParams() {
        // The 22 enum values minus ALL give 21 columns. Indexes follow enum order, so a new Field
        // must be added both to the enum and here at the matching slot.
        String params[] = new String[Field.values().length-1];
        // SQLite assigns this row key itself. The transaction's own id is kept in uid.
        params[0] = Field.id + " INTEGER PRIMARY KEY AUTOINCREMENT";
        params[1] = Field.uid + " BIGINT";
        params[2] = Field.login + " BIGINT";
        params[3] = Field.type + " TINYTEXT";
        params[4] = Field.category + " BIGINT";
        params[5] = Field.fromcategory + " BIGINT";
        params[6] = Field.subcategory + " BIGINT";
        params[7] = Field.value + " DOUBLE DEFAULT 0";
        params[8] = Field.value_currency + " DOUBLE DEFAULT 0";
        params[9] = Field.currency + " TINYTEXT";
        params[10] = Field.description + " TINYTEXT";
        params[11] = Field.status + " TINYINT DEFAULT 1";
        params[12] = Field.period + " TINYINT DEFAULT 0";
        params[13] = Field.iteration + " TINYTEXT";
        params[14] = Field.image_uri + " TEXT";
        params[15] = Field.data + " TEXT";
        params[16] = Field.time + " TEXT";
        params[17] = Field.data2 + " TINYTEXT";
        params[18] = Field.child + " BIGINT DEFAULT 0";
        params[19] = Field.id_split + " BIGINT DEFAULT 0";
        params[20] = Field.data_up + " DATETIME";
        return params;
    }

    @Override
    String[] getFields() {
        // Holds all 22 names, with ALL at index 0, so it is one longer than the column list.
        String field[] = new String[Field.values().length];
        int i = 0;
        for(Field c: Field.values()) {
            field[i] = c.name();
            i++;
        }
        return field;
    }

    @Override
    public List<ItemTransaction> select(Context context, Object field, String where, String[] params) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemTransaction> list_transaction = new ArrayList<>();
        // field must be a Transaction.Field array; an array of another table's Field enum fails
        // this cast.
        String fields = generateSQLField((Field[])field);
        // A null or empty where returns every row. Otherwise the text becomes the clause body,
        // with its ? marks bound from params.
        if(TextUtils.isEmpty(where)) where = ""; else where = "WHERE "+where;
        Cursor c = db.rawQuery("select " + fields + " from " + getTable() + " " + where, params);
        if (c.moveToFirst()) {
            do {
                // The constructor order differs from the enum: login comes first, and uid and
                // id_split come last, so keep each argument at its place. The id column is never
                // read into the item. Columns missing from the query become "" for text, 0 for
                // status and period, and 0.0 for both amounts. child and id_split are read as
                // strings even though they are stored as BIGINT with a default of 0.
                ItemTransaction item = new ItemTransaction(
                        (c.getColumnIndex(Field.login.name()) == -1)?"":c.getString(c.getColumnIndex(Field.login.name())), //user_login- login пользователя
                        (c.getColumnIndex(Field.type.name()) == -1)?"":c.getString(c.getColumnIndex(Field.type.name())), //type - тип транзакции
                        (c.getColumnIndex(Field.category.name()) == -1)?"":c.getString(c.getColumnIndex(Field.category.name())), //category
                        (c.getColumnIndex(Field.fromcategory.name()) == -1)?"":c.getString(c.getColumnIndex(Field.fromcategory.name())), //fromcategory
                        (c.getColumnIndex(Field.subcategory.name()) == -1)?"":c.getString(c.getColumnIndex(Field.subcategory.name())), //subcategory
                        (c.getColumnIndex(Field.value.name()) == -1)?0.0:c.getDouble(c.getColumnIndex(Field.value.name())), //value - сумма транзакции в основной валюте кошелька
                        (c.getColumnIndex(Field.value_currency.name()) == -1)?0.0:c.getDouble(c.getColumnIndex(Field.value_currency.name())),//value_currency - сумма транзации в другой валюте
                        (c.getColumnIndex(Field.currency.name()) == -1)?"":c.getString(c.getColumnIndex(Field.currency.name())), //currency - название валюты транзакции
                        (c.getColumnIndex(Field.description.name()) == -1)?"":c.getString(c.getColumnIndex(Field.description.name())), //description - описание транзации
                        (c.getColumnIndex(Field.status.name()) == -1)?0:c.getInt(c.getColumnIndex(Field.status.name())), //status -статус позиции
                        (c.getColumnIndex(Field.period.name()) == -1)?0:c.getInt(c.getColumnIndex(Field.period.name())), //period
                        (c.getColumnIndex(Field.iteration.name()) == -1)?"":c.getString(c.getColumnIndex(Field.iteration.name())), //iteration - описание повторения операции
                        (c.getColumnIndex(Field.image_uri.name()) == -1)?"":c.getString(c.getColumnIndex(Field.image_uri.name())), //image_uri - ссылка на файл изображения
                        (c.getColumnIndex(Field.data.name()) == -1)?"":c.getString(c.getColumnIndex(Field.data.name())), //data - дата проведения операции
                        (c.getColumnIndex(Field.time.name()) == -1)?"":c.getString(c.getColumnIndex(Field.time.name())), //time- время проведения операции
                        (c.getColumnIndex(Field.data2.name()) == -1)?"":c.getString(c.getColumnIndex(Field.data2.name())), //data2- дата проведения операции 2
                        (c.getColumnIndex(Field.child.name()) == -1)?"":c.getString(c.getColumnIndex(Field.child.name())), //child - id связанных транзакций
                        (c.getColumnIndex(Field.data_up.name()) == -1)?"":c.getString(c.getColumnIndex(Field.data_up.name())), //data_up- дата последнего обновления позиции
                        (c.getColumnIndex(Field.uid.name()) == -1)?"":c.getString(c.getColumnIndex(Field.uid.name())), //uid- id транзакции
                        (c.getColumnIndex(Field.id_split.name()) == -1)?"":c.getString(c.getColumnIndex(Field.id_split.name())));//id_split- id разделяемой суммы между детьми

                list_transaction.add(item);
            } while (c.moveToNext());
        }

        c.close();
        return list_transaction;
    }

    @Override
    void write(Context context, Object write) {
        ItemTransaction item = (ItemTransaction) write;
    }

    public enum Type {
        purse,//расходы-траты
        profit,//доходы
        debt_child_profit,//заём в долг входящий
        debt_child_purse,//заём в долг исходящий
        debt_profit,//возврат в долг входящий
        debt_purse,//возврат в долг исходящий
        transfer,//перевод
        sms //track sms
    }

    /**
     * Column names in table order. ALL leads the list and is not a column, so the column data
     * starts at id.
     */
    public enum Field {
        ALL,
        id,
        uid,
        login,
        type,
        category,
        fromcategory,
        subcategory,
        value,
        value_currency,
        currency,
        description,
        status,
        period,
        iteration,
        image_uri,
        data,
        time,
        data2,
        child,
        id_split,
        data_up;
    }

}
