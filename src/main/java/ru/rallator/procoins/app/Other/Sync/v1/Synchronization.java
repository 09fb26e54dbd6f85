/*
 * Pushes unsynchronized local records to the server, then optionally pulls the server's data back
 * into the local database. Progress goes to ActivityMain.h, and completion is marked with
 * MyApplication's finish flag. build() calls each FunctionServer Get…NoSynchronization method,
 * then the device/settings call, then getServerData. These calls run in argument order on the
 * calling thread while the Observable array is built, so the pull request starts only after all of
 * them have returned. Every pull outcome (skipped, error response, success or request failure)
 * sets the finish flag to true.
 */
package ru.rallator.procoins.app.Other.Sync.v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_SYNCHRONIZATION;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Item.Sync;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.ActivityMain;

public class Synchronization {
    private Context context;
    /**
     * Passed to every Get…NoSynchronization call and the device/settings call, and sent to the
     * server as the PushHandlerAdd value of the Sync request.
     */
    private int buttonSync;
    private boolean getFromTheServer;
    private boolean interfaceNotify;

    /**
     * Must hold at least ten entries, because getServerData sends indexes 0 to 9 in order as the
     * request's dateStart fields.
     */
    private String[] dateStart;

    public Synchronization(Context context,
                           int buttonSync,
                           boolean getFromTheServer,
                           boolean interfaceNotify,
                           String[] dateStart) {
        this.context = context;
        this.buttonSync = buttonSync;
        this.interfaceNotify = interfaceNotify;
        this.getFromTheServer = getFromTheServer;
        this.dateStart = dateStart;
    }

    public void build() {
        String uid = User.getInstance(context).getUser().getId();
        // The non-short-circuit | evaluates both checks. With an empty user id or a null session
        // SSID, nothing is posted or pulled, and the run is marked finished at once.
        if (TextUtils.isEmpty(uid) | User.getInstance(context).getSession().isSSIDnull()) {
            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
        } else {
            // The array elements are computed eagerly, here, before subscribeOn applies, so
            // Schedulers.io() only moves the emission of eleven ready-made Booleans. getServerData
            // comes last, so its request is launched after the posting calls return.
            Observable.fromArray(FunctionServer.GetCategoryAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetSubcategoryAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetTransactionAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetJobAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetPercentAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetTemplateAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetSmsTemplateAllNoSynchronization(context, uid, buttonSync),
                    FunctionServer.GetSmsParseAllNoSunchronization(context, uid, buttonSync),
                    FunctionServer.GetBudgetAllNoSynchronization(context,uid,buttonSync),
                    MyApplication.getDeviceAndSettingsParams(context, buttonSync),
                    getServerData(buttonSync)
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            s -> handleResponseSyncPost(s),
                            throwable -> handleErrorSync(throwable)
                    );
        }
    }

    /**
     * Runs on the new thread chosen in getServerData. On an error response it only logs and
     * finishes; otherwise it writes every table from the response into the database first, then
     * notifies.
     */
    private void handleResponseSync(JSON_SYNCHRONIZATION data) {
        Log.d("API REQUEST: SYNCHRONIZATION", "GOOD | ERROR = " + data.error);
        if (data.error) {
            Log.d("API REQUEST: SYNCHRONIZATION", "GOOD | MESSAGE = " + data.error_msg);
            // Only an error message containing "403" shows the login error toast; any other server
            // error is just logged before the run is marked finished.
            if (data.error_msg.contains("403")) {
                MyApplication.ToastShow(
                        context,
                        context.getResources().getString(R.string.login_error_api3) + " " + context.getResources().getString(R.string.login_error_api1), "");
            }
            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
        } else {
            //загрузка данных
            FunctionServer.FunctionCreateCategoryBD(context, data.getCategory(), false);
            // Categories are written before transactions, subcategories and the rest, so each
            // table's rows are in the database before the finish flag is raised below.
            FunctionServer.FunctionCreateTransactionBD(context, data.getTransaction());
            FunctionServer.FunctionCreateSubcategoryBD(context, data.getSubcategory());
            FunctionServer.FunctionCreateJobBD(context, data.getJob());
            FunctionServer.FunctionCreatePercentBD(context, data.getPercent());
            FunctionServer.FunctionCreateTemplateBD(context, data.getTemplate());
            FunctionServer.FunctionCreateSmsTemplateBD(context, data.getSmsTemplate());
            FunctionServer.FunctionCreateSmsParseBD(context, data.getSmsParse());

            FunctionServer.FunctionCreateBudgetBD(context, data.getBudget());

            FunctionServer.FunctionCreateTagsBD(context, data.getTags());

            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);

            // The single & always calls updateChange, but the refresh event is posted only when
            // the UI should be notified and some transactions or categories arrived.
            if (interfaceNotify & updateChange(data)) {
                MainEvent.Builder stateEvent = MainEvent.newBuilder().updateAll(true);
                DatabaseChangeEvent.getInstance().onChange(stateEvent.build());
            }

            // Message 4 tells the main screen the pull has ended; the handler may be null when
            // that activity is not alive, so the send is guarded.
            if (ActivityMain.h != null) {
                ActivityMain.h.sendEmptyMessage(4);
            }
            // The last sync time is stored as today's date, a space, then the current time.
            MyApplication.set_SYNCHRONIZATION_date(MyApplication.get_TODAY() + " " + MyApplication.get_TOTIME());

        }
    }

    /**
     * True when either list is non-null and non-empty, e.g. 0 transactions and 2 categories gives
     * true, while null transactions and 0 categories gives false.
     */
    private boolean updateChange(JSON_SYNCHRONIZATION data) {
        return  (data.getTransaction() != null && data.getTransaction().size() > 0)
                ||
                (data.getCategory() != null && data.getCategory().size() > 0);
    }

    /**
     * Serves both the post stream and the pull request, so any failure still leaves the finish
     * flag set and never blocks a later run.
     */
    private void handleErrorSync(Throwable error) {
        Log.d("API REQUEST: SYNCHRONIZATION", "FAILED");
        MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
    }


    /**
     * Called once per emitted value, eleven times in a run, sending progress message 6 each time.
     */
    private void handleResponseSyncPost(Boolean data) {
        Log.d("API REQUEST: SYNC POST", "GOOD!");
        if (ActivityMain.h != null)
            ActivityMain.h.sendEmptyMessage(6);
    }


    @SuppressLint("CheckResult")
    private boolean getServerData(int PushHandlerAdd) {
        Log.d("API REQUEST: SYNC", "RUN GET DATA");
        if (getFromTheServer) {
            API api = Api.getInstance();
            // User id, SSID and SSPC are read from the User singleton at call time. The response
            // is observed on a fresh thread, so the database writes in handleResponseSync run off
            // the main thread.
            api.Sync(new Sync(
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
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(
                            data -> handleResponseSync(data),
                            throwable -> handleErrorSync(throwable)
                    );
        } else {
            // With no pull requested, the run finishes here and the main screen still gets message
            // 4, matching the success path.
            MyApplication.set_SYNCHRONIZATION_FINISH_FULL(true);
            if (ActivityMain.h != null) {
                ActivityMain.h.sendEmptyMessage(4);
            }
        }
        return false;
    }
}
