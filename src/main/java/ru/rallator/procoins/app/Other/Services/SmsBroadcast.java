/*
 * Handles incoming SMS broadcasts. It first tells the SMS screen to refresh, then, if parsing is
 * enabled, rebuilds the message from its PDUs and runs RecognitionSMS off the main thread. A
 * usable result starts ServiceSms with the notification text and raises a database-changed event.
 * onReceive stores context, dbHelper and disposable in fields because the Rx callbacks read them
 * later; each new broadcast overwrites them.
 */
package ru.rallator.procoins.app.Other.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Notification.ServiceSms;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.RecognitionSMS.RecognitionSMS;
import ru.rallator.procoins.app.Sms.RecognitionSMS.ResponseSMS;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class SmsBroadcast extends BroadcastReceiver {
    /**
     * Action string of the system broadcast for an arriving SMS; other actions are ignored.
     */
    private final static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private Context context;
    private SharedPreferences sPref;
    private Disposable disposable;
    private String transactionID;
    private DBHelper dbHelper;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.d("SMSReceived", "onReceive");
        // Fields are set before the null checks so the callbacks always find a context and
        // database helper.
        context = mContext;
        dbHelper = DBHelper.getInstance(context);
        sPref = PreferenceManager.getDefaultSharedPreferences(context);

        if (intent == null) return;
        if (intent.getAction() == null) return;

        try {
            if (intent.getAction().equals(SMS_RECEIVED)) {

                // Sent before the parse-setting check, so the SMS screen refreshes even when
                // parsing is turned off.
                updateActivity("ru.rallator.procoins.app.FRAGMENT_SMS", -1);

                if (!getSmsParse()) return;

                // A missing extras bundle throws NullPointerException here, which the outer catch
                // absorbs, ending the broadcast silently.
                Object[] smsExtra = (Object[]) intent.getExtras().get("pdus");

                if (smsExtra == null) return;

                SmsMessage[] sms = new SmsMessage[smsExtra.length];

                for (int i = 0; i < smsExtra.length; i++) {
                    sms[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
                }

                // Parts of one multipart SMS share a sender, so the first part's address stands
                // for all of them.
                String address = sms[0].getDisplayOriginatingAddress();
                String massage = ru.rallator.procoins.app.Other.SMS.Voids.getMassage(sms);
                String date = DateManager.getDateFormatDBLocal().format(Calendar.getInstance().getTime());
                String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                // Millisecond uid, so two SMS received in the same second do not share one row.
                transactionID = String.valueOf(System.currentTimeMillis());
                // fromCallable() defers recognition until subscription, so it runs on the io
                // scheduler. The result is delivered on the main thread.
                disposable = Observable
                        .fromCallable(() -> RecognitionSMS.newBuilder(context)
                                .setMessgae(massage)
                                .setDate(date)
                                .setTime(time)
                                .build()
                                .recognition(transactionID,
                                        User.getInstance(context).getUser().getId(),
                                        address))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleResponseSyncPost, this::handleErrorSync);
            }
        }catch (NullPointerException ignore){

        }
    }

    /**
     * Broadcasts the given action with command "update_delay" and the position; onReceive passes
     * -1.
     */
    public void updateActivity(String communication, int position){
        Intent broadcast = new Intent(communication);
        broadcast.putExtra("command", "update_delay");
        broadcast.putExtra("position", position);
        context.sendBroadcast(broadcast);
    }

    /**
     * Recognition failures are dropped without a notification; the subscription is simply
     * released.
     */
    private void handleErrorSync(Throwable throwable) {
        if (disposable != null) disposable.dispose();
    }

    /**
     * A notification is shown only when the result has a transaction id, a currency and a non-zero
     * value.
     */
    private void handleResponseSyncPost(ResponseSMS responce) {

        if (responce == null) return;
        if (TextUtils.isEmpty(responce.getTransactionID())) return;
        if (TextUtils.isEmpty(responce.getCurrency())) return;
        if (responce.getValue() == 0) return;

        // E.g. from-category "Card" with category "Food" gives "Card→Food"; with no category it is
        // just "Card".
        String category = TextUtils.isEmpty(responce.getCategoryName()) ? responce.getFromcategoryName() : responce.getFromcategoryName() + "→" + responce.getCategoryName();

        // The subcategory extra always starts with "|". A name is looked up only when both
        // category and subcategory names are present, and the subcategory name is passed to
        // getSubcategory as its id. The text extra is ":" when a category exists, otherwise a
        // space plus the sms_sum string.
        Intent yourIntent = new Intent(context, ServiceSms.class).setAction("sms")
                .putExtra("id_transaction", responce.getTransactionID())
                .putExtra("category", category)
                .putExtra("subcategory", "|" + ((TextUtils.isEmpty(responce.getCategoryName()) | TextUtils.isEmpty(responce.getSubcategoryName())) ? "" : ru.rallator.procoins.app.Other.SMS.Voids.getSubcategory(dbHelper, responce.getSubcategoryName())))
                .putExtra("currency", responce.getCurrency())
                .putExtra("text", TextUtils.isEmpty(responce.getCategoryName()) ? " " + context.getResources().getString(R.string.sms_sum) : ":")
                .putExtra("value", responce.getValue())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 26 and up use startForegroundService, which requires the service to call
        // startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(yourIntent);
        } else context.startService(yourIntent);

        // updateAll(true) tells every DatabaseChangeEvent listener to reload, since a transaction
        // may have been added.
        MainEvent.Builder builder = MainEvent.newBuilder().updateAll(true);
        DatabaseChangeEvent.getInstance().onChange(builder.build());

        if (disposable != null) disposable.dispose();
    }

    /**
     * Defaults to true, so parsing is on until the user turns it off.
     */
    private boolean getSmsParse() {
        return sPref.getBoolean("settings_sms_parse", true);
    }
}
