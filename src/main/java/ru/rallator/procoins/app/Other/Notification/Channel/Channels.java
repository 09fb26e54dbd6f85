/*
 * Registers the app's notification channels with the system and returns the NotificationManager so
 * callers can post through it. Each of the five methods builds an identical channel titled
 * "Service": low importance, no launcher badge, and full content on the lock screen. The only
 * difference between them is the channel ID taken from the matching static field. On API 25 and
 * below no channel is created and the manager is returned as is.
 */
package ru.rallator.procoins.app.Other.Notification.Channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class Channels {

    /**
     * Channel IDs are the keys the system stores channels under, and a notification lands in a
     * channel only when posted with the same ID. Changing a value registers a separate channel,
     * and the one under the old ID stays until it is deleted.
     */
    public static String CHANNEL_SMS_SERVICES_ID = "channel_01";
    public static String CHANNEL_PLANNED_SERVICES_ID = "channel_02";
    public static String CHANNEL_BACKUP_SERVICES_ID = "channel_03";
    public static String CHANNEL_TRANSACTION_ADD_SERVICES_ID = "channel_04";
    public static String CHANNEL_REPEAT_SERVICES_ID = "channel_05";

    /**
     * Creates the channel for CHANNEL_SMS_SERVICES_ID. The same manager instance is returned
     * whether or not a channel was created.
     */
    public static NotificationManager createChannelSms(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // SDK_INT > 25 means API 26 and up, where NotificationChannel exists; constructing it on
        // older versions would fail.
        if (Build.VERSION.SDK_INT > 25) {
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_SMS_SERVICES_ID, "Service", importance);
            mNotificationChannel.setDescription("Service");
            // Notifications in this channel put no dot on the launcher icon.
            mNotificationChannel.setShowBadge(false);
            // VISIBILITY_PUBLIC shows the full notification content on a locked screen.
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotifyManager;
    }

    /**
     * Same channel settings as createChannelSms, under CHANNEL_PLANNED_SERVICES_ID.
     */
    public static NotificationManager createChannelPlanned(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT > 25) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_PLANNED_SERVICES_ID, "Service", importance);
            mNotificationChannel.setDescription("Service");
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotifyManager;
    }

    /**
     * Same channel settings, under CHANNEL_BACKUP_SERVICES_ID.
     */
    public static NotificationManager createChannelBackup(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT > 25) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_BACKUP_SERVICES_ID, "Service", importance);
            mNotificationChannel.setDescription("Service");
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotifyManager;
    }

    /**
     * Same channel settings, under CHANNEL_TRANSACTION_ADD_SERVICES_ID.
     */
    public static NotificationManager createChannelTransactionAdd(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT > 25) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_TRANSACTION_ADD_SERVICES_ID, "Service", importance);
            mNotificationChannel.setDescription("Service");
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotifyManager;
    }

    /**
     * Same channel settings, under CHANNEL_REPEAT_SERVICES_ID.
     */
    public static NotificationManager createChannelRepeat(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT > 25) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_REPEAT_SERVICES_ID, "Service", importance);
            mNotificationChannel.setDescription("Service");
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotifyManager;
    }

}
