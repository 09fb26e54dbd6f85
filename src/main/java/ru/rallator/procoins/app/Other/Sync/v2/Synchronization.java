/*
 * Runs a two-phase sync. First, twelve SyncLoaderCallback loaders, ids 100 to 111, post local
 * data. Only after all twelve have called back does getServerData pull the server's data into the
 * local database. Each callback raises its own flag and calls checkPostData, which reports
 * progress and starts the pull once every flag is set. The pull writes the tables on an IO thread
 * inside flatMap, then handles UI notification on the main thread. listener.complete() and
 * MyApplication's finish flag accompany each outcome of the pull, and also the case where build
 * skips the run.
 */
package ru.rallator.procoins.app.Other.Sync.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_SYNCHRONIZATION;
import ru.rallator.procoins.app.API.RESTapi.Item.Sync;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.Sync.v1.FunctionServer;
import ru.rallator.procoins.app.Other.Sync.v2.Loader.POST.SyncLoaderCallback;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.exception.ServerResponseErrorException;
import ru.rallator.procoins.app.main.ActivityMain;

public class Synchronization {
    private Context context;
    private int buttonSync;
    private boolean getFromTheServer;
    private boolean interfaceNotify;

    /**
     * One flag per loader. Each starts false and is only ever set true, never reset, so together
     * they record which loaders have called back for this instance.
     */
    private boolean
            categoryPost = false,
            subcategoryPost = false,
            transactionPost = false,
            jobPost = false,
            percentPost = false,
            templatePost = false,
            smsTemplatePost = false,
            smsParsePost = false,
            budgetPost = false,
            tagsPost = false,
            tagsLinkPost = false,
            deviceSettingsPost = false;

    private String[] dateStart;

    /**
     * Must be non-null: complete() is called without a check on every ending path.
     */
    private SynchronizationListener listener;

    public Synchronization(Context context,
                           int buttonSync,
                           boolean getFromTheServer,
                           boolean interfaceNotify,
                           String[] dateStart,
                           SynchronizationListener listener) {
        this.context = context;
        this.listener = listener;
        this.buttonSync = buttonSync;
        this.interfaceNotify = interfaceNotify;
        this.getFromTheServer = getFromTheServer;
        this.dateStart = dateStart;
    }

    public void build() {
        String uid = User.getInstance(context).getUser().getId();
        // The && chain stops at the first failing test, so a null session never reaches
        // isSSIDnull(). Without a user id or session SSID, the else branch ends the run
        // immediately.
        if (!TextUtils.isEmpty(uid) && User.getInstance(context).getSession() != null && !User.getInstance(context).getSession().isSSIDnull()) {

            // The loaders are only constructed here and kept by no field. Each callback ignores
            // its isFinish argument and treats any call as "this table is posted".
            new SyncLoaderCallback(100, context, uid, buttonSync, isFinish -> {
                categoryPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(101, context, uid, buttonSync, isFinish -> {
                subcategoryPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(102, context, uid, buttonSync, isFinish -> {
                transactionPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(104, context, uid, buttonSync, isFinish -> {
                jobPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(105, context, uid, buttonSync, isFinish -> {
                percentPost = true;
                checkPostData();
            });

            // The flag is tied to the callback, not to creation order: id 103 sets templatePost
            // even though it is created after ids 104 and 105.
            new SyncLoaderCallback(103, context, uid, buttonSync, isFinish -> {
                templatePost = true;
                checkPostData();
            });

            new SyncLoaderCallback(106, context, uid, buttonSync, isFinish -> {
                smsTemplatePost = true;
                checkPostData();
            });

            new SyncLoaderCallback(107, context, uid, buttonSync, isFinish -> {
                smsParsePost = true;
                checkPostData();
            });

            new SyncLoaderCallback(108, context, uid, buttonSync, isFinish -> {
                budgetPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(109, context, uid, buttonSync, isFinish -> {
                deviceSettingsPost = true;
                checkPostData();
            });

            new SyncLoaderCallback(110, context, uid, buttonSync, isFinish -> {
                tagsPost = true;
                checkPostData();
            });
            new SyncLoaderCallback(111, context, uid, buttonSync, isFinish -> {
                tagsLinkPost = true;
                checkPostData();
            });

        } else {
            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
            listener.complete();
        }
    }

    /**
     * Called from every loader callback, so message 6 is sent twelve times in a full run. The pull
     * starts only once all twelve flags are true; e.g. after eleven callbacks nothing is fetched
     * yet.
     */
    private void checkPostData() {
        if (ActivityMain.h != null)
            ActivityMain.h.sendEmptyMessage(6);

        // download from the server only after every table has been posted
        if (categoryPost && subcategoryPost && transactionPost && jobPost && percentPost &&
                templatePost && smsTemplatePost && smsParsePost &&
                budgetPost && deviceSettingsPost
                && tagsPost && tagsLinkPost) {
            getServerData(buttonSync);
        }
    }

    /**
     * Same test as the response check: true if transactions or categories are non-null and
     * non-empty, e.g. 3 transactions and a null category list gives true.
     */
    private boolean updateChange(JSON_SYNCHRONIZATION data) {
        return  (data.getTransaction() != null && data.getTransaction().size() > 0)
                ||
                (data.getCategory() != null && data.getCategory().size() > 0);
    }

    /**
     * The PushHandlerAdd value is the buttonSync given to the constructor, sent inside the Sync
     * request along with the first ten dateStart entries.
     */
    @SuppressLint("CheckResult")
    private void getServerData(int PushHandlerAdd) {
        Log.d("Synchronization", "getServerData " + PushHandlerAdd);
        if (getFromTheServer) {
            // User id, SSID and SSPC are read from the User singleton when the pull starts, after
            // all posting has finished.
            Api.getInstance().Sync(new Sync(
                    User.getInstance(context).getUser().getId(),
                    User.getInstance(context).getSession().getSSID(),
                    User.getInstance(context).getSession().getSSPC(),
                    "synchronization",
                    dateStart[0],
                    dateStart[1],
                    dateStart[2],
                    dateStart[3],
                    dateStart[4],
                    dateStart[5],
                    dateStart[6],
                    dateStart[7],
                    dateStart[8],
                    dateStart[9],
                    MyApplication.getSettingsApp(context),
                    PushHandlerAdd
            ))
                    .flatMap(jsonSynchronization -> {

                        // An error response completes the run here, then turns into an error
                        // signal. The success handler is skipped, and the error handler knows by
                        // the exception type not to complete a second time.
                        if (jsonSynchronization.error) {
                            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
                            listener.complete();
                            return Observable.error(new ServerResponseErrorException());
                        } else {
                            //загрузка данных
                            FunctionServer.FunctionCreateCategoryBD(context, jsonSynchronization.getCategory(), false);
                            // These writes run on the IO thread because flatMap executes before
                            // observeOn, keeping database work off the main thread. Unlike the UI
                            // step, tag links are written here too.
                            FunctionServer.FunctionCreateTransactionBD(context, jsonSynchronization.getTransaction());
                            FunctionServer.FunctionCreateSubcategoryBD(context, jsonSynchronization.getSubcategory());
                            FunctionServer.FunctionCreateJobBD(context, jsonSynchronization.getJob());
                            FunctionServer.FunctionCreatePercentBD(context, jsonSynchronization.getPercent());
                            FunctionServer.FunctionCreateTemplateBD(context, jsonSynchronization.getTemplate());
                            FunctionServer.FunctionCreateSmsTemplateBD(context, jsonSynchronization.getSmsTemplate());
                            FunctionServer.FunctionCreateSmsParseBD(context, jsonSynchronization.getSmsParse());

                            FunctionServer.FunctionCreateBudgetBD(context, jsonSynchronization.getBudget());

                            FunctionServer.FunctionCreateTagsBD(context, jsonSynchronization.getTags());
                            FunctionServer.FunctionCreateTagsLinkBD(context, jsonSynchronization.getTagsLink());

                            // Finish flag and sync time ("today time", joined by a space) are set
                            // before the result reaches the main thread.
                            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
                            MyApplication.set_SYNCHRONIZATION_date(MyApplication.get_TODAY() + " " + MyApplication.get_TOTIME());
                            return Observable.just(jsonSynchronization);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            data -> {
                                // Runs on the Android main thread. The single & always evaluates
                                // updateChange, and message 3 plus a refresh event go out only
                                // when notification is on and transactions or categories arrived.
                                if (interfaceNotify & updateChange(data)) {
                                    MainEvent.Builder stateEvent = MainEvent.newBuilder().updateAll(true);
                                    DatabaseChangeEvent.getInstance().onChange(stateEvent.build());
                                    if (ActivityMain.h != null)
                                        ActivityMain.h.sendEmptyMessage(3);
                                }
                                listener.complete();
                            },
                            throwable -> {
                                // The log tag is this instance's toString().
                                Log.e(toString(), throwable.getMessage(), throwable);
                                // ServerResponseErrorException means the flatMap branch already
                                // set the flag and called complete(). Every other failure, such as
                                // a network error, is completed here so the listener is told
                                // exactly once.
                                if (!(throwable instanceof ServerResponseErrorException)) {
                                    MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
                                    listener.complete();
                                }
                                // The login error toast is shown for every failure, including
                                // server error responses.
                                MyApplication.ToastShow(
                                        context,
                                        context.getResources().getString(R.string.login_error_api3) + " " + context.getResources().getString(R.string.login_error_api1), "");
                            }
                    );
        } else {
            // No pull requested, so the run ends right after posting, with the flag set and the
            // listener told.
            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
            listener.complete();
        }
    }

    /**
     * Receives one complete() call when a run ends, whatever the outcome, so the caller can start
     * its next step.
     */
    public interface SynchronizationListener {
        void complete();
    }
}
