/*
 * Shows a notice for a transaction taken from an SMS, and tapping it opens ActivityOperationCreate
 * in edit mode for that transaction. The sms action carries the transaction id, category,
 * subcategory, currency, note and amount as extras. The text joins category, subcategory and note,
 * and ends with the amount formatted by DoubleValue. From API 26 the notice goes through
 * startForeground on the SMS channel with id 10, and the service drops the foreground state half a
 * second later; below that, the notice is posted with id 14. A null intent, a null action or any
 * other action only leaves the foreground.
 */
package ru.rallator.procoins.app.Other.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ru.rallator.procoins.app.Other.Notification.Channel.Channels;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class ServiceSms extends Service {

    @Override
    public IBinder onBind(Intent intent) {return null;}
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each log line marks one check passed, so the log shows how far a given start got.
        Log.d("ServiceSms", "onStartCommand");
        if (intent == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d("ServiceSms", "intent != null");
        if (intent.getAction() == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d("ServiceSms", "intent.getAction() != null");
        if (intent.getAction().equals("sms")){
            Log.d("ServiceSms", "intent.getAction().equals(\"sms\")");
            String id = intent.getStringExtra("id_transaction");
            String category = intent.getStringExtra("category");
            String subcategory = intent.getStringExtra("subcategory");
            String currency = intent.getStringExtra("currency");
            String note = intent.getStringExtra("text");
            // amount defaults to 0 when the value extra is missing.
            double amount = intent.getDoubleExtra("value", 0);
            DoubleValue.Builder dV = DoubleValue.newBuilder(getApplicationContext(), 0);
            // Builds the edit-mode intent from the transaction id; every other argument is a
            // constant here.
            Intent intentOperation = ActivityOperationCreate.getInstanceEdit(this, id, "", 0, -1, -1, 0);
            // A one-character subcategory is dropped from the text, so category "Food" with
            // subcategory "x" shows as "Food" followed directly by the note.
            if (subcategory.length() == 1) subcategory = "";
            // The parts are joined with no separators except the single space before the formatted
            // amount.
            String fullText = category + subcategory + note + " " + dV
                    .setDouble(amount)
                    .setCurrency(currency)
                    .setRound(false)
                    .build()
                    .getValueStringSeparator(true);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            NotificationManager notificationManager = Channels.createChannelSms(this);
            PendingIntent pendingIntent;
            Notification notification;
            // FLAG_UPDATE_CURRENT keeps one pending intent for this target and request code 0 and
            // overwrites its extras, because extras are not part of pending-intent identity; the
            // newest transaction id therefore wins.
            pendingIntent = PendingIntent.getActivity(this, 0, intentOperation, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= 26){
                // Both branches use NotificationCompat; only this branch passes the SMS channel
                // id, which API 26 and later require.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Channels.CHANNEL_SMS_SERVICES_ID);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setChannelId(Channels.CHANNEL_SMS_SERVICES_ID);
                builder.setContentTitle(getResources().getString(R.string.title_sms1));
                builder.setContentText(fullText);
                builder.setAutoCancel(true);
                builder.setTicker(fullText);
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // From API 26 this uses id 10, the same as the planned and add-operation notices,
                // so it replaces them. Below that it uses 14.
                startForeground(10, notification);
                // leave the foreground state shortly after, keeping the notification shown
                new Handler().postDelayed(() -> stopForeground(false), 500);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setContentTitle(getResources().getString(R.string.title_sms1));
                builder.setContentText(fullText);
                builder.setTicker(fullText);
                builder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(14, notification);
            }
        } else stopForeground(true);
        // Returns the base Service's default start mode, which allows a restart with the null
        // intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // Passing false keeps the SMS notice visible after the service is destroyed.
        stopForeground(false);
        super.onDestroy();
    }
}
