/*
 * Runs a backup through BackUpLoader in one of two ways. runNotAsync calls the loader's backup
 * method on the calling thread and returns its string result. run starts the loader through the
 * Activity's LoaderManager and passes the loader's string result to the listener given to run.
 */
package ru.rallator.procoins.app.Units;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.rallator.procoins.app.Units.Loaders.BackUpLoader;

public class BackUp implements LoaderManager.LoaderCallbacks<String> {

    private boolean autoBackup;
    private Context context;
    private String myUserId;
    private BackUp.CreateBackUpFileListener createBackUpFileListener;


    BackUp(final Context context, final String myUserId, boolean autoBackup) {
        this.context = context;
        this.myUserId = myUserId;
        this.autoBackup = autoBackup;
    }

    //Резервное копирование в текущем потоке
    public String runNotAsync() {
        // Blocks the caller until the backup has finished.
        return new BackUpLoader(context, myUserId, autoBackup).backup(myUserId, autoBackup);
    }

    //Старт резервного копирования из другого потока
    public void run(final BackUp.CreateBackUpFileListener createBackUpFileListener) {

        // The listener must be stored before the loader starts, because onLoadFinished calls it.
        // The context must be an Activity for the cast to succeed. Restarting loader 30 replaces
        // any loader already registered under that ID.
        this.createBackUpFileListener = createBackUpFileListener;

        ((Activity) context).getLoaderManager().restartLoader(30, Bundle.EMPTY, this);
    }

    /*
     * CallBack
     * */

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        return new BackUpLoader(context, myUserId, autoBackup);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String itemEntities) {
        // Hands the loader's result to the listener saved by the most recent call to run.
        createBackUpFileListener.onComplete(itemEntities);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }


    /*
     * CallBack резервного копирования
     * */
    public interface CreateBackUpFileListener {
        void onComplete(String result);
    }
}
