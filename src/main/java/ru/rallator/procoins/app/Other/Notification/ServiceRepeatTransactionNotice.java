/*
 * Shows a notification that carries a count and a message about repeating transactions, and
 * tapping it opens the welcome screen. Only the repeat_transaction_notice action builds it; a null
 * intent, a null action or any other action only leaves the foreground. Both branches use the same
 * big-text layout. From API 26 the notification goes through startForeground on the repeat
 * channel, and below that through the NotificationManager that Channels.createChannelRepeat
 * returns. It uses id 12, so it never replaces the notices that use ids 10 or 14.
 */
package ru.rallator.procoins.app.Other.Notification;

import android.annotation.SuppressLint;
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
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;

public class ServiceRepeatTransactionNotice extends Service {

    @Override
    public IBinder onBind(Intent intent) { return null; }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The log tag is longer than the 23 characters Android lint allows for log tags, hence the
     * suppression.
     */
    @SuppressLint("LongLogTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ServiceRepeatTransactionNotice", "Start");
        if (intent == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction() == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction().equals("repeat_transaction_notice")){
            String message = intent.getStringExtra("message");
            // count defaults to 1 when the sender leaves out the extra.
            int count = intent.getIntExtra("count", 1);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The message is appended straight after the count with no separator, so count 3 and
            // message " items" give the service_message4 string followed by ": 3 items".
            String text = getResources().getString(R.string.service_message4) + ": " + count + message;
            Intent notificationIntent =  new Intent(this, ActivityWelcom.class);

            NotificationManager notificationManager = Channels.createChannelRepeat(this.getApplicationContext());
            if (Build.VERSION.SDK_INT >= 26){
                Notification.Builder builder = new Notification.Builder(this, Channels.CHANNEL_REPEAT_SERVICES_ID);
                // Flags 0 reuse an existing pending intent for the same ActivityWelcom target and
                // request code 0 instead of replacing it.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, 0);
                Notification.BigTextStyle bigText = new Notification.BigTextStyle();
                bigText.bigText(text);
                bigText.setBigContentTitle("ProCoins");
                // The same text serves as both the expanded body and the summary line.
                bigText.setSummaryText(text);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setChannelId(Channels.CHANNEL_REPEAT_SERVICES_ID);
                builder.setContentTitle("ProCoins");
                builder.setStyle(bigText);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The Handler created after this call binds to the main looper, where
                // onStartCommand runs, so the delayed stopForeground runs on that thread.
                startForeground(12, notification);
                // leave the foreground state shortly after, keeping the notification shown
                new Handler().postDelayed(() -> stopForeground(false), 500);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, 0);
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(text);
                bigText.setBigContentTitle("ProCoins");
                bigText.setSummaryText(text);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setContentTitle("ProCoins");
                builder.setPriority(Notification.PRIORITY_DEFAULT);
                builder.setStyle(bigText);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Below API 26 the service never enters the foreground, so the stopForeground
                // calls change nothing on that path.
                notificationManager.notify(12, notification);
            }
        } else stopForeground(true);
        // Returns the base Service's default start mode, which permits a restart with the null
        // intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // Passing false keeps the repeat notice visible after the service is destroyed.
        stopForeground(false);
        super.onDestroy();
    }
}
