/*
 * A one-shot service that posts the date-error notification. It follows the same steps as
 * MyService: it cancels every notification this app has posted, ensures the planned channel
 * exists, posts under id 10 with an intent to ActivityWelcom, and stops itself. Because both
 * services use id 10, whichever posts later replaces the other's notification. Its work runs in
 * onStartCommand, and it returns the base class's result.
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

public class MyServiceDateError extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        Bitmap bitmapMila = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent notificationIntent = new Intent(this, ActivityWelcom.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Clears earlier notifications from the app before posting, including a MyService reminder
        // that would otherwise share id 10.
        NotificationManagerCompat.from(this).cancelAll();

        Channels.createChannelPlanned(this);
        final Notification summaryNotification =
                new NotificationCompat.Builder(this, Channels.CHANNEL_PLANNED_SERVICES_ID)
                        .setContentTitle(getResources().getString(R.string.title_activity_activity_date_error_title))
                        .setContentText(getResources().getText(R.string.title_activity_activity_date_error))
                        .setTicker(getResources().getText(R.string.title_activity_activity_date_error))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bitmapMila)
                        .setVibrate(new long[] {0L})
                        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .build();

        // Get an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);

        // Deliver the notification
        mNotifyMgr.notify(10, summaryNotification);

        // Stopping from inside onStartCommand ends the service after this one notification.
        Intent istop = new Intent(getApplication(), MyServiceDateError.class);
        stopService(istop);

        // Keeps the base class's restart behaviour for the value returned to the system.
        return super.onStartCommand(intent, flags, startid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
