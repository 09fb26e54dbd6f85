/*
 * Decides, each time the broadcast arrives, which reminder notification to raise, then schedules
 * the next check. onReceive loads the default shared preferences and a DBHelper into fields, and a
 * background thread asks Planned.Void.PlayJob first. Only if that returns false does the thread
 * query the database: a status-1 job dated tomorrow leads to ServicePlannedNotice, and otherwise
 * ServiceTransactionAddNotice starts unless an operation already exists today. Either service
 * starts only while the settings_notification preference is on. Voids.startedPlanned is then
 * called on the calling thread with the saved notification time, without waiting for the worker
 * thread.
 */
package ru.rallator.procoins.app.Other.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Services.Voids;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class BroadcastCheckNotice extends BroadcastReceiver implements Settings {
    private DBHelper dbHelper;
    private SharedPreferences sPref;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BroadcastCheckNotice", "onReceive");
        // Both fields are filled here, before the worker thread starts, because the helper methods
        // called from that thread read them.
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            dbHelper = DBHelper.getInstance(context);
        } catch (NullPointerException e){
            dbHelper = new DBHelper(context);
        }
        // Only an IllegalStateException from creating or starting the thread is caught here;
        // exceptions thrown inside the lambda body are not.
        try {
            new Thread(() -> {
                if (!ru.rallator.procoins.app.Planned.Void.PlayJob(context, dbHelper, getUser())) {
                    // A due planned job takes priority, so the add-operation reminder is never
                    // started in the same pass.
                    if (checkJob()){
                        if (getNotification()){
                            Intent mIntent = new Intent(context, ServicePlannedNotice.class);
                            mIntent.setAction("planned_notice");
                            // From API 26 this is a foreground start, so ServicePlannedNotice
                            // must call startForeground soon after.
                            if (Build.VERSION.SDK_INT >= 26){
                                context.startForegroundService(mIntent);
                            } else {
                                context.startService(mIntent);
                            }
                        }
                    } else {
                        if (getNotification()) {
                            // Returning here skips the add-operation reminder when the user
                            // already has a status-1 transaction dated today.
                            if (isCreatingOperationToday(getUser())) return;
                            Intent mIntent = new Intent(context, ServiceTransactionAddNotice.class);
                            mIntent.setAction("transaction_add_notice");
                            if (Build.VERSION.SDK_INT >= 26){
                                context.startForegroundService(mIntent);
                            } else {
                                context.startService(mIntent);
                            }
                        }
                    }
                }
            }).start();
        } catch (IllegalStateException ignored){

        }
        // This runs right after the thread is started, not after it finishes; the time defaults to
        // 12:00 when it was never set.
        Voids.startedPlanned(context, getNotificationTime());
    }
    private boolean isCreatingOperationToday(String login){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from tb_transaction where login = ? and status = 1 and data = ? limit 1",
                new String[]{login, MyApplication.get_TODAY()});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }
    /**
     * Returns the id of the first tb_account row, or an empty string when the table is empty, so
     * the queries then run with an empty login.
     */
    private String getUser(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cr = db.rawQuery("select id from tb_account limit 1", null);
        String vl = "";
        if (cr.moveToFirst()) vl = cr.getString(0);
        cr.close();
        return vl;
    }
    private boolean checkJob() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Calendar calendar = Calendar.getInstance();
        // Tomorrow is today's date plus one day; Calendar rolls over month ends, so the 31st
        // becomes the 1st of the next month.
        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_TODAY()));
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        String tomorrow1 = DateManager.getDateFormatDBLocal().format(calendar.getTime());
        Cursor cr =  db.rawQuery("select count(J.id) from tb_job AS J, tb_transaction AS T " +
                        "where J.email = ? and J.status = 1 and T.status = 1 and T.period != 0 and J.data = ?",
                new String[]{getUser(), tomorrow1});
        // Only whether the count is above zero matters; a zero or an empty result both give false.
        boolean flag = false;
        if (cr.moveToFirst())
            if (cr.getInt(0) > 0) flag = true;
        cr.close();
        return flag;
    }
    private Boolean getNotification(){
        return sPref.getBoolean("settings_notification", true);
    }
    private String getNotificationTime() {
        return sPref.getString("settings_notification_time", "12:00");
    }
}
