/*
 * Shows the reminder about planned operations, and tapping it opens the welcome screen.
 * onStartCommand ignores a null intent, a null action and any action other than planned_notice.
 * For planned_notice it creates the planned channel through Channels and builds one notification.
 * From API 26 the notification is shown with startForeground, and the service leaves the
 * foreground state half a second later while keeping it shown; below API 26 it is posted through
 * the returned NotificationManager, and the service never enters the foreground.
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

public class ServicePlannedNotice extends Service {
    @Override
    public IBinder onBind(Intent intent) {return null;}
    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches here, for example, when the system restarts the service after
        // killing it; the service then only leaves the foreground, removing its notification.
        if (intent == null) {
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction() == null) {
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        // Only the planned_notice action, which BroadcastCheckNotice sets, builds a notification;
        // other actions fall to the final stopForeground(true).
        if (intent.getAction().equals("planned_notice")) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Intent notificationIntent = new Intent(this, ActivityWelcom.class);

            NotificationManager notificationManager = Channels.createChannelPlanned(this.getApplicationContext());

            // Request code 0 with an intent for ActivityWelcom matches the pending intents built
            // by the repeat and add-operation notices, so FLAG_CANCEL_CURRENT here cancels the one
            // they hold and creates a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification;
            // From API 26 on the service was started with startForegroundService, so it must call
            // startForeground or the system stops the app.
            if (Build.VERSION.SDK_INT >= 26){
                Notification.Builder builder = new Notification.Builder(this, Channels.CHANNEL_PLANNED_SERVICES_ID);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setChannelId(Channels.CHANNEL_PLANNED_SERVICES_ID);
                builder.setContentTitle("ProCoins");
                builder.setContentText(getResources().getText(R.string.service_message));
                builder.setTicker(getResources().getString(R.string.service_message));
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The Handler created after this call binds to the main thread's looper, where
                // onStartCommand runs, so the delayed stopForeground also runs there.
                startForeground(10, notification);
                // leave the foreground state shortly after, keeping the notification shown
                new Handler().postDelayed(() -> stopForeground(false), 500);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(icon);
                builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
                builder.setAutoCancel(true);
                builder.setContentTitle("ProCoins");
                builder.setContentText(getResources().getText(R.string.service_message));
                builder.setTicker(getResources().getString(R.string.service_message));
                builder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Id 10 is also used by the add-operation notice and by the SMS notice from API
                // 26. Showing one of these replaces whichever is already shown.
                notificationManager.notify(10, notification);
            }
        } else stopForeground(true);
        // Returns the base Service's default start mode, which allows the system to restart the
        // service with a null intent; the first check above handles that case.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // Passing false leaves the foreground state but keeps the last notification on screen when
        // the service is destroyed.
        stopForeground(false);
        super.onDestroy();
    }
}
