/*
 * Connects an activity's LoaderManager to XLSLoader. run stores the listener and restarts the
 * loader, onCreateLoader builds an XLSLoader for the stored date range, and onLoadFinished passes
 * the resulting path, or null on failure, to the listener.
 */
package ru.rallator.procoins.app.Units;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.rallator.procoins.app.Units.Loaders.XLSLoader;

public class XLS implements LoaderManager.LoaderCallbacks<String> {

    private String[] date;
    private Context context;
    private XLS.ExportListener listener;

    XLS(Context context, String[] date) {
        this.context = context;
        this.date = date;
    }

    /**
     * context must be an Activity for the cast to succeed; restartLoader replaces any loader
     * already registered under this id, so a new run starts a fresh export.
     */
    public void run(ExportListener listener){
        this.listener = listener;
        ((Activity)context).getLoaderManager().restartLoader(32, Bundle.EMPTY, XLS.this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new XLSLoader(context, date);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The listener set by run receives null when the export failed, so it must handle a
        // missing path.
        listener.onComplete(data);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    public interface ExportListener{
        void onComplete(String path);
    }

}
