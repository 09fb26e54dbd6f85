/*
 * Starts a category loader and forwards its result to a listener. The constructor restarts the
 * loader under the given id, so any earlier loader with that id is dropped and the query runs
 * again. Id 14 builds the purse loader, 15 the loader for other categories, and any other id gets
 * null. The context must be an Activity, since its LoaderManager is used. When loading ends, the
 * rows and the preselected index go to the listener.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter.Model;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

public class CategoryLoaderCallback implements LoaderManager.LoaderCallbacks<CategoryCallback>{

    private Item itemSms;
    private Context context;
    private Model.LoadDataListener listener;

    public CategoryLoaderCallback(Context context, Item itemSms, Model.LoadDataListener listener, int id){
        this.context = context;
        this.itemSms = itemSms;
        this.listener = listener;
        ((Activity)context).getLoaderManager().restartLoader(id, Bundle.EMPTY, this);
    }

    @Override
    public Loader<CategoryCallback> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 14:
                return new PurseCategoryLoader(context, itemSms);
            case 15:
                return new OtherCategoryLoader(context, itemSms);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<CategoryCallback> loader, CategoryCallback data) {
        listener.onCompleteLoad(data.getItems(), data.getSelection());
    }

    @Override
    public void onLoaderReset(Loader<CategoryCallback> loader) {

    }
}
