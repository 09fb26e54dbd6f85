/*
 * Supplies photo lists to an attached ListFragment, either from the local database or from an
 * array passed in. attachView must be called before either generatePhotos method, because both
 * call setAdapter on the stored view. dettachView sets that view back to null.
 */
package ru.rallator.procoins.app.operation.gallery.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.operation.gallery.fragment.ListFragment;

/**
 * @package ru.rallator.procoins.app.operation.gallery.presenter
 */
public class PhotoPresenter {

    private ListFragment view;

    public void generatePhotos(Context context, String name) {
        // A null name becomes an empty string, so the query binds a non-null value for id_name.
        if (TextUtils.isEmpty(name)) name = "";
        view.setAdapter(getPhotos(context, name));
    }

    public void generatePhotos(String[] photos) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, photos);
        view.setAdapter(list);
    }

    private List<String> getPhotos(Context context, String name) {
        List<String> photos = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Only rows for the current user with status 1 match, and with no ORDER BY they come back
        // in whatever order SQLite returns.
        Cursor cursor = db.rawQuery("select uri from tb_photo where login = ? and status = 1 and id_name = ?", new String[]{User.getInstance(context).getUser().getId(), name});

        // moveToFirst is false for an empty result, so the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                photos.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return photos;
    }

    public void savePhoto() {

    }

    public void attachView(ListFragment view) {
        this.view = view;
    }

    public void dettachView() {
        this.view = null;
    }
}
