/*
 * A one-shot service that DeviceBootReceiver starts when a scheduled job is due tomorrow. It
 * clears every notification this app has posted, ensures the planned-payments channel exists, and
 * posts a fixed reminder under id 10 that opens ActivityWelcom. Then it stops itself.
 */
package ru.rallator.procoins.app.Other;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import ru.rallator.procoins.app.Other.Notification.Channel.Channels;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class MyService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        // The launcher icon is decoded to a Bitmap because setLargeIcon takes a Bitmap, not a
        // resource id.
        Bitmap bitmapMila = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent notificationIntent = new Intent(this, ActivityWelcom.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ActivityWelcom on top of the task instead
        // of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Also removes notification 20 from MyServiceTransaction, so only this reminder remains.
        NotificationManagerCompat.from(this).cancelAll();

        // The channel must exist before the builder's channel id takes effect on Android O and
        // later.
        Channels.createChannelPlanned(this);
        final Notification summaryNotification =
                new NotificationCompat.Builder(this, Channels.CHANNEL_PLANNED_SERVICES_ID)
                        .setContentTitle("ProCoins")
                        .setContentText(getResources().getText(R.string.service_message))
                        .setTicker(getResources().getText(R.string.service_message))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bitmapMila)
                        .setVibrate(new long[] {0L})
                        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .build();

        // Get an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);

        // Deliver the notification
        mNotifyMgr.notify(10, summaryNotification);

        // Stops the service as soon as the notification is posted, so it does no further work.
        Intent istop = new Intent(getApplication(), MyService.class);
        stopService(istop);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
