/*
 * Declares the tb_photo table, along with its column names and their SQL definitions, for the
 * Table base class.
 */
package ru.rallator.procoins.app.Other.DB.Tables;

import android.content.Context;

import java.util.List;

public class Photo extends Table {

    public enum Field {ALL, id, login, uri, id_name, status}

    /**
     * Returns all six Field names in declaration order, with ALL first.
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
    String[] generateParams() {
        // The five columns follow Field without ALL, which is not a column: id sits at index 0, up
        // to status at index 4, and SQLite numbers the id.
        String[] arrayList = new String[Field.values().length - 1];
        arrayList[0] = Field.id + " INTEGER PRIMARY KEY AUTOINCREMENT";
        arrayList[1] = Field.login + " BIGINT";
        arrayList[2] = Field.uri + " TINYTEXT";
        arrayList[3] = Field.id_name + " BIGINT";
        arrayList[4] = Field.status + " TINYTEXT";
        return arrayList;
    }

    @Override
    public String getTable() {
        return "tb_photo";
    }

    @Override
    public List<String> select(Context context, Object fields, String clause, String[] utils) {
        return null;
    }

    @Override
    void write(Context context, Object object) {

    }

}
