/*
 * Schedules the two daily alarms: auto-backup to AutoBackUpReceiver and planned-transaction checks
 * to BroadcastCheckNotice. Each method builds today's trigger time from hour and minute strings
 * read via MyApplication. If that moment is not in the future it moves to tomorrow, then replaces
 * the previous alarm for the same receiver with one 30 seconds after the computed time. Both use
 * request code 0, but different target classes keep their PendingIntents distinct.
 */
package ru.rallator.procoins.app.Other.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.AutoBackUp.AutoBackUpReceiver;
import ru.rallator.procoins.app.Other.Notification.BroadcastCheckNotice;

public class Voids {


    /**
     * Integer.valueOf throws NumberFormatException if a stored hour, minute or second string is
     * not numeric.
     */
    public static void startedBackUp(Context context, String login) {

        Calendar calendar_now = Calendar.getInstance();
        Calendar calendar_alarm = (Calendar) calendar_now.clone();
        calendar_alarm.set(Calendar.HOUR_OF_DAY, Integer.valueOf(MyApplication.getHour(login)));
        // Calendar is lenient, so minute 59 + 2 rolls into the next hour, and a negative second
        // rolls back into the previous minute.
        calendar_alarm.set(Calendar.MINUTE, Integer.valueOf(MyApplication.getMinute(login)) + 2);
        calendar_alarm.set(Calendar.SECOND, Integer.valueOf(MyApplication.getSeconds(MyApplication.get_TOTIME())) - 5);

        // Zero counts as past, so a time equal to now is also moved to tomorrow.
        if (calendar_alarm.compareTo(calendar_now) <= 0) {
            calendar_alarm.add(Calendar.DATE, 1);
        }

        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent mBroadcastIntent;
        PendingIntent mPendingIntent;
        mBroadcastIntent = new Intent(context, AutoBackUpReceiver.class);
        mBroadcastIntent.setAction("backup");
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this intent, and cancel()
        // removes an alarm already set for it, so at most one backup alarm exists.
        mPendingIntent = PendingIntent.getBroadcast(context, 0, mBroadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);

        // API 23+ uses setExactAndAllowWhileIdle so the alarm fires on time even in Doze; older
        // versions fall back to set().
        if (Build.VERSION.SDK_INT >= 23) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_alarm.getTimeInMillis() + 30 * 1000, mPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar_alarm.getTimeInMillis() + 30 * 1000, mPendingIntent);
        }
    }

    /**
     * Same scheduling as startedBackUp, but without the two-minute offset; the intent targets
     * BroadcastCheckNotice and has no action.
     */
    public static void startedPlanned(Context context, String time_to) {

        Calendar calendar_now = Calendar.getInstance();
        Calendar calendar_alarm = (Calendar) calendar_now.clone();
        calendar_alarm.set(Calendar.HOUR_OF_DAY, Integer.valueOf(MyApplication.getHour(time_to)));
        calendar_alarm.set(Calendar.MINUTE, Integer.valueOf(MyApplication.getMinute(time_to)));
        calendar_alarm.set(Calendar.SECOND, Integer.valueOf(MyApplication.getSeconds(MyApplication.get_TOTIME())) - 5);

        if (calendar_alarm.compareTo(calendar_now) <= 0) {
            calendar_alarm.add(Calendar.DATE, 1);
        }

        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent mBroadcastIntent;
        PendingIntent mPendingIntent;
        mBroadcastIntent = new Intent(context, BroadcastCheckNotice.class);
        mPendingIntent = PendingIntent.getBroadcast(context, 0, mBroadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);

        if (Build.VERSION.SDK_INT >= 23) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_alarm.getTimeInMillis() + 30 * 1000, mPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar_alarm.getTimeInMillis() + 30 * 1000, mPendingIntent);
        }
    }

}
