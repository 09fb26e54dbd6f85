/*
 * Starts one upload loader chosen by its id through the Activity's LoaderManager and passes that
 * loader's Boolean result to a LoaderListener. The constructor calls restartLoader, which drops
 * any loader already held under that id and asks onCreateLoader for a new one, and each created
 * loader starts its own load.
 */
package ru.rallator.procoins.app.Other.Sync.v2.Loader.POST;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

public class SyncLoaderCallback implements LoaderManager.LoaderCallbacks<Boolean>{
    private String login;
    private int btnSync;
    private Context context;

    private LoaderListener loaderListener;

    /**
     * context has to be an Activity, because the constructor casts it to reach getLoaderManager;
     * login and btnSync go to whichever loader onCreateLoader builds.
     */
    public SyncLoaderCallback(int loaderID, Context context, String login, int btnSync, LoaderListener loaderListener)
    {
        this.login = login;
        this.context = context;
        this.btnSync = btnSync;
        this.loaderListener = loaderListener;

        ((Activity)context).getLoaderManager().restartLoader(loaderID, Bundle.EMPTY, this);
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // Ids 100 to 111 each select one table's loader, e.g. 106 builds a SmsTemplateLoader;
        // 109's loader takes no login, and any other id returns null.
        switch (id)
        {
            case 100 : return new CategoryLoader(context, login, btnSync);
            case 101 : return new SubcategoryLoader(context, login, btnSync);
            case 102 : return new TransactionLoader(context, login, btnSync);
            case 103 : return new TemplateLoader(context, login, btnSync);
            case 104 : return new JobLoader(context, login, btnSync);
            case 105 : return new PercentLoader(context, login, btnSync);
            case 106 : return new SmsTemplateLoader(context, login, btnSync);
            case 107 : return new SmsParseLoader(context, login, btnSync);
            case 108 : return new BudgetLoader(context, login, btnSync);
            case 109 : return new DeviceSettingsLoader(context, btnSync);
            case 110 : return new TagsLoader(context, login, btnSync);
            case 111 : return new TagsLinkLoader(context, login, btnSync);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
        // Receives false when the loader found no pending rows and true once it queued its
        // request.
        loaderListener.onComplete(result);
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }
}
