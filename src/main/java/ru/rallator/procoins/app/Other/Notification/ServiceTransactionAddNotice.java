/*
 * Builds the add-operation reminder on the transaction-add channel, and tapping it opens the
 * welcome screen. Only the transaction_add_notice action produces it; a null intent, a null action
 * or another action just calls stopForeground(true). From API 26 the notification enters the
 * foreground with startForeground and leaves it half a second later while staying shown. Below
 * that, it is posted under the same id 10 through the NotificationManager that
 * Channels.createChannelTransactionAdd returns.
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

import ru.rallator.procoins.app.Other.Notification.Channel.Channels;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;

/**
 * Reminds the user to add an operation. BroadcastCheckNotice starts it (from API 26 with
 * startForegroundService) only when no status-1 transaction is dated today.
 */
public class ServiceTransactionAddNotice extends Service {

    @Override
    public IBinder onBind(Intent intent) { return null; }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the service; removing the foreground
        // notification is then the only effect.
        if (intent == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.getAction() == null){
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }

        // The action string must match the one BroadcastCheckNotice sets, or the start only leaves
        // the foreground.
        if (intent.getAction().equals("transaction_add_notice")) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Intent notificationIntent =  new Intent(this, ActivityWelcom.class);

            // The channel is created before the notification is built because the API 26 branch
            // refers to it by id.
            NotificationManager notificationManager = Channels.createChannelTransactionAdd(this.getApplicationContext());

            PendingIntent pendingIntent;
            Notification notification;
            // From API 26 the service was started with startForegroundService, so it must call
            // startForeground.
            if (Build.VERSION.SDK_INT >= 26){
                Notification.Builder builder = new Notification.Builder(this, Channels.CHANNEL_TRANSACTION_ADD_SERVICES_ID);
                // From API 26, FLAG_CANCEL_CURRENT replaces any earlier pending intent. Below
                // that, flags 0 reuse it.
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setChannelId(Channels.CHANNEL_TRANSACTION_ADD_SERVICES_ID);
                builder.setContentTitle("ProCoins");
                builder.setContentText(getResources().getText(R.string.notice_add_operation));
                builder.setTicker(getResources().getString(R.string.notice_add_operation));
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Id 10 is shared with the planned notice and, from API 26, with the SMS notice.
                // The latest one shown replaces the others.
                startForeground(10, notification);
                // leave the foreground state shortly after, keeping the notification shown
                new Handler().postDelayed(() -> stopForeground(false), 500);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setContentTitle("ProCoins");
                builder.setContentText(getResources().getText(R.string.notice_add_operation));
                builder.setTicker(getResources().getString(R.string.notice_add_operation));
                builder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Below API 26 the service never enters the foreground, so the stopForeground
                // calls change nothing on this path.
                notificationManager.notify(10, notification);
            }
        } else stopForeground(true);
        // Returns the base Service's default start mode, which permits a restart with the null
        // intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // Passing false keeps the reminder visible after the service is destroyed.
        stopForeground(false);
        super.onDestroy();
    }
}
