/*
 * Runs the subcategory loader for one category and hands the rows and preselected index to the
 * listener. The constructor always restarts loader id 16, so picking another category drops the
 * previous loader. The query then runs again with the new category, icon and color. onCreateLoader
 * ignores the id, and the context must be an Activity, since its LoaderManager is used.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter.Model;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

public class SubcategoryLoaderCallback implements LoaderManager.LoaderCallbacks<CategoryCallback>{

    private Item itemSms;
    private Context context;
    private int bg;
    private String category, icon;
    private Model.LoadDataListener listener;

    public SubcategoryLoaderCallback(Context context, Item itemSms, String category, String icon, int bg, Model.LoadDataListener listener){
        this.context = context;
        this.itemSms = itemSms;
        this.listener = listener;
        this.bg = bg;
        this.icon = icon;
        this.category = category;
        ((Activity)context).getLoaderManager().restartLoader(16, Bundle.EMPTY, this);
    }

    @Override
    public Loader<CategoryCallback> onCreateLoader(int id, Bundle args) {
        return new SubcategoryLoader(context, itemSms,  category, icon, bg);
    }

    @Override
    public void onLoadFinished(Loader<CategoryCallback> loader, CategoryCallback data) {
        listener.onCompleteLoad(data.getItems(), data.getSelection());
    }

    @Override
    public void onLoaderReset(Loader<CategoryCallback> loader) {

    }
}
