package ru.rallator.procoins.app.Sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's SMS inbox (content://sms/inbox) for the tests: rows _id, address, date, body. */
public class Inbox extends ContentProvider {
    static final List<Object[]> rows = new ArrayList<>();

    static void add(String id, String address, String body) {
        rows.add(new Object[]{id, address, System.currentTimeMillis(), body});
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "date", "body"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
