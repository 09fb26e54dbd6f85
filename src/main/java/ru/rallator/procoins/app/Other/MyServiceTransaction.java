/*
 * Posts the summary of transactions that DeviceBootReceiver just created from due jobs, then stops
 * itself. It reads the "message" and "count" extras, picks a word by the count, and builds the
 * text "count word: message". On API 16 and later it uses a big-text notification so that the
 * multi-line list can expand, with the repeat channel set on O and later; older versions get a
 * plain compat notification. Either way it posts under id 20, apart from the id 10 used by the
 * other services.
 */
package ru.rallator.procoins.app.Other;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import ru.rallator.procoins.app.Other.Notification.Channel.Channels;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class MyServiceTransaction extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        Intent notificationIntent = new Intent(this, ActivityWelcom.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String message = "";
        int count = 0;

        if(intent != null)
        {
            message = intent.getStringExtra("message");
            // The default of 1 applies when the extra is missing. A null intent leaves count at 0,
            // which selects no word.
            count = intent.getIntExtra("count", 1);
        }

        String add = "";
        // The word depends on the count: 1 uses service_message2, 2 to 4 use service_message3, and
        // above 4 uses service_message4. Zero or a negative count leaves the word empty.
        if(count == 1)
        {
            add = getResources().getText(R.string.service_message2).toString();
        }
        if(count == 2)
        {
            add = getResources().getText(R.string.service_message3).toString();
        }
        if(count == 3)
        {
            add = getResources().getText(R.string.service_message3).toString();
        }
        if(count == 4)
        {
            add = getResources().getText(R.string.service_message3).toString();
        }
        if(count > 4)
        {
            add = getResources().getText(R.string.service_message4).toString();
        }

        Bitmap bitmapMila = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // The message from the receiver starts with a newline, so each transaction appears on its
        // own line after the count and word.
        String bigText = count+ " " + add+ ": " + message ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(bitmapMila)
                    .setTicker(bigText)
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT))
                    .setContentTitle("ProCoins")
                    .setContentText(bigText);

            // On O and later a notification without a channel is not shown, so the channel is
            // created and assigned here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Channels.createChannelRepeat(this);
                builder.setChannelId(Channels.CHANNEL_REPEAT_SERVICES_ID);
            }

            // BigTextStyle makes the expanded notification show the full bigText instead of a
            // single truncated line.
            Notification notification = new

                    Notification.BigTextStyle(builder)
                    .bigText(bigText)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(20, notification);
        } else
        {
            // This path sets no channel; it runs only below API 16, where channels do not exist.
            final Notification summaryNotification =
                    new NotificationCompat.Builder(this)
                            .setContentTitle("ProCoins")
                            .setContentText(bigText)
                            .setTicker(bigText)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bitmapMila)
                            .setVibrate(new long[] {0L})
                            .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                            .build();

            // Get an instance of the NotificationManager service
            NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);

            // Deliver the notification
            mNotifyMgr.notify(20, summaryNotification);
        }

        // Stops the service right after posting, so each start produces exactly one notification.
        Intent istop = new Intent(getApplication(), MyServiceTransaction.class);
        stopService(istop);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
