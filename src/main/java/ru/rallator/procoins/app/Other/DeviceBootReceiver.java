/*
 * Runs the app's daily job when the device finishes booting and when its own repeating alarm
 * fires. A boot broadcast re-arms a daily alarm that targets this same receiver; every broadcast
 * then starts a worker thread. The worker first turns due scheduled jobs (tb_job) into rows of
 * tb_transaction and moves each job's date forward. If any were found it starts
 * MyServiceTransaction with a summary; if none were, it starts MyService when a job falls due
 * tomorrow. Both services start only when notifications are enabled in shared preferences.
 */
package ru.rallator.procoins.app.Other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class DeviceBootReceiver extends BroadcastReceiver {

    /**
     * Created again on each onReceive and used by every database helper below, so those helpers
     * must run only after onReceive has set it.
     */
    private DBHelper dbHelper;
    /**
     * Default shared preferences, read for the notification switch and the notification time.
     */
    SharedPreferences sPref;

    private int hour = 0;
    private int minute = 0;
    /**
     * Serves two purposes: it is the numeric suffix for new transaction uids, and it is the number
     * sent to MyServiceTransaction. PlayJob raises it after each insert and also when a uid
     * collides, so it is not a strict count of inserts.
     */
    private int count = 0;
    /**
     * Built up by PlayJob as one line per created transaction, each starting with a newline, and
     * sent as the notification text.
     */
    private String message = "";

    /**
     * Only broadcasts with this action re-arm the alarm. The alarm's own intent has no action, so
     * alarm deliveries skip the rescheduling and go straight to the job work.
     */
    private final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        sPref =  PreferenceManager.getDefaultSharedPreferences(context);;
        intent.getAction();

        // SQLite work happens on the worker thread below, but the helper is built here on the
        // calling thread.
        dbHelper = new DBHelper(context);

        // Проверяем, что BroadcastReceiver получил Intent, в котором
        // содержится сообщение о том, что BOOT завершен
        if (null != intent && null != intent.getAction() && BOOT_ACTION.compareToIgnoreCase(intent.getAction()) == 0) {
            // Cancels any earlier alarm and schedules a daily one at the stored notification time,
            // default "12:00".
            SetStarted(context, getNotification());
        }

        // The job and database work runs off the main thread, on the new thread started below.
        final Runnable r = new Runnable() {
            public void run() {
                // PlayJob takes priority. The tomorrow reminder in CheckJob is checked only when
                // PlayJob found no job templates to turn into transactions.
                if(PlayJob()){
                    if(getNotificationBool().equals("1")) {
                        Intent serviceIntent = new Intent(context, MyServiceTransaction.class).putExtra("message", message).putExtra("count", count).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startService(serviceIntent);
                    }
                } else {
                    if(CheckJob(context)){
                        if(getNotificationBool().equals("1")) {
                            Intent serviceIntent = new Intent(context, MyService.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startService(serviceIntent);
                        }
                    }
                }
                // Keeps the worker thread alive for about 20 seconds after its work. The loop
                // recomputes the remaining time and waits again, so an early wakeup or a swallowed
                // interrupt does not end the wait before the deadline.
                long futureTime = System.currentTimeMillis() + 20000;
                while (System.currentTimeMillis() < futureTime) {
                    synchronized (this) {
                        try {
                            wait(futureTime - System.currentTimeMillis());
                        } catch (Exception e) {
                        }
                    }
                }

            }
        };
        // The thread is started and not joined, so onReceive returns right away.
        Thread t = new Thread(r);
        t.start();

    }

    //Устанавливаем время включения сервиса
    private void SetStarted(Context context, String inputDate) {
        // Only the hour, minute and second are replaced, so the first trigger falls on the current
        // day at the chosen time. That moment may already be past.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, 1);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ActivityWelcom.getHour(inputDate)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(ActivityWelcom.getMinute(inputDate)));
        calendar.set(Calendar.SECOND, 0);

        // An explicit intent with no action: the alarm re-enters onReceive and is told apart from
        // a boot by the missing action.
        Intent myIntent = new Intent(context, DeviceBootReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With the same request code and target, the PendingIntent matches any earlier alarm, so
        // cancelling it here before setRepeating leaves only one daily alarm.
        alarmManager.cancel(pendingIntent);

        // The interval is 24 hours in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);

    }

    //Получаем Email пользователя
    private String GetUser(){
        // Returns the id of the first row in tb_account, or an empty string when the table has no
        // rows. The result filters tb_job by its email column.
        String result = "";
        SQLiteDatabase mdb = dbHelper.getReadableDatabase();
        final Cursor cursor = mdb.rawQuery("select id from tb_account", null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();

        return result;

    }

    // Проходимся по регулярным событиям
    private boolean PlayJob() {
        // Stays false unless at least one due job has a matching template row in tb_transaction.
        // The category check below does not affect it.
        boolean result = false;
        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
        String dateString = "", timeString = "", day = "", month = "", year = "";
        String iteration = "";

        // The yyyy-MM-dd format zero-pads its fields. That padding is what lets the SQL "data <=
        // ?" string comparison order dates correctly.
        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal2 = Calendar.getInstance();
        dateString = dateFormat2.format(cal2.getTime());

        DateFormat dateFormat3 = new SimpleDateFormat("HH:mm:ss");
        Calendar cal3 = Calendar.getInstance();
        timeString = dateFormat3.format(cal3.getTime());

        // Получаем сегодняшнюю дату
        day = "" + Integer.parseInt(getDay(dateString));
        month = "" + Integer.parseInt(getMonth(dateString));
        year = "" + Integer.parseInt(getYear(dateString));

        if (day.length() == 1) {
            day = "0" + day;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }

        // The parse and re-pad steps above rebuild the same yyyy-MM-dd string.
        dateString = year + "-" + month + "-" + day;

        // переписываем транзации
        String tmpJob = "";
        // The arguments are the account id, today's date and the excluded status "0". Jobs with
        // that status are never processed.
        String[] jobArgs = new String[]{GetUser(), dateString, "0"};

        // Repeats the whole query while the previous pass moved some job's date. A job many
        // periods overdue therefore yields one transaction per pass until its date passes today.
        // The loop stops when no rows match or nothing moved.
        do {
            String sql = "select email, uid, data from tb_job" +
                    " where email = ?" +
                    " and data <= ?" +
                    " and data != ''" +
                    " and status != ?";
            boolean breakAll = false;
            boolean moved = false;
            final Cursor cursor2 = mdb.rawQuery(sql, jobArgs);
            if (cursor2.moveToFirst()) {
                try {
                    do {
                        String[] MailJob = new String[]{cursor2.getString(0), cursor2.getString(1)};

                        // The job's email and uid select the template transaction, whose login and
                        // uid equal them. Its columns 0 to 13 are copied by index below, so this
                        // column order must match the getString indexes.
                        String sqlJob = "select uid, login, type, category, fromcategory, subcategory, value, value_currency, currency, description, status, period, image_uri, child from tb_transaction" +
                                " where login = ?" +
                                " and uid = ?";
                        // переписываем транзакции
                        final Cursor cursorJob = mdb.rawQuery(sqlJob, MailJob);

                        if (cursorJob.moveToFirst()) {
                            try {
                                boolean checkJ = false, checkJ1 = false, checkJ2 = false;
                                // Both results are OR-ed, so a category with an empty name still
                                // passes as long as the lookup returns a non-null string.
                                checkJ = (GetNameTheCategory(cursorJob.getString(3)) != null);
                                checkJ1 = GetNameTheCategory(cursorJob.getString(3)).equals("");
                                if (checkJ | !checkJ1) {

                                    // Maps the job period "1" to "4" to the label stored in the
                                    // new row's iteration column. Any other period leaves the
                                    // label from the previous row.
                                    if (cursorJob.getString(11).equals("1"))
                                        iteration = "expense_day";
                                    else if (cursorJob.getString(11).equals("2"))
                                        iteration = "expense\u043b_week";
                                    else if (cursorJob.getString(11).equals("3"))
                                        iteration = "expense_month";
                                    else if (cursorJob.getString(11).equals("4"))
                                        iteration = "expense_year";

                                    // Current epoch seconds as a string. The loop below swaps its
                                    // last digits for the count until the uid is unused in
                                    // tb_transaction.
                                    tmpJob = TimeStamp();
                                    do {
                                        // Replaces as many trailing digits as count has. For
                                        // example, "1234567890" with count 12 becomes "12345678" +
                                        // "12" = "1234567812".
                                        String returned12 = tmpJob.substring(0, tmpJob.length() - ("" + count).length()) + count;
                                        if (GetDuplicateRow("tb_transaction", "uid = ?", new String[]{returned12})) {
                                            count++;
                                            checkJ2 = true;
                                        } else {
                                            checkJ2 = false;
                                        }
                                    } while (checkJ2);


                                    // The new row takes the template's fields with status "0", the
                                    // job's scheduled date (not today) as its date, and the
                                    // current time as its time.
                                    InsertTransactionBD(tmpJob.substring(0, tmpJob.length() - ("" + count).length()) + count,
                                            cursorJob.getString(1),
                                            cursorJob.getString(2),
                                            cursorJob.getString(3),
                                            cursorJob.getString(4),
                                            cursorJob.getString(5),
                                            cursorJob.getString(6),
                                            cursorJob.getString(7),
                                            cursorJob.getString(8),
                                            cursorJob.getString(9),
                                            cursorJob.getString(10),
                                            "0",
                                            iteration,
                                            cursorJob.getString(12),
                                            cursor2.getString(2),
                                            timeString,
                                            "",
                                            cursorJob.getString(13),
                                            "");
                                    count++;

                                    // Adds a line of the form "category name - value currency" for
                                    // the notification.
                                    message = message + "\n" + GetNameTheCategory(cursorJob.getString(3)) + " - " + cursorJob.getString(6) + " " + cursorJob.getString(8);

                                    // Moves the job's date forward by its period. Period "0"
                                    // clears the date, and the data != '' filter then drops the
                                    // job.
                                    updateJob(cursor2.getString(2), cursorJob.getString(0), cursorJob.getString(11));
                                    // Only periods "0" to "4" count as moved. Those are the ones
                                    // updateJob changes.
                                    if (cursorJob.getString(11).matches("[0-4]"))
                                        moved = true;

                                }
                                result = true;
                            } finally {
                                if (cursorJob != null)
                                    cursorJob.close();
                            }

                        } else {
                            if (cursorJob != null)
                                cursorJob.close();
                        }
                    } while (cursor2.moveToNext());

                } finally {
                    if (cursor2 != null)
                        cursor2.close();
                }
            } else {
                breakAll = true;
                if (cursor2 != null)
                    cursor2.close();
            }
            // Breaking here when nothing moved ends the loop. Without this break the same rows
            // would be inserted again forever.
            if (breakAll || !moved) break;
        } while (true);

        return result;
    }

    //Записываем переведенные Job в таблицу транзакций
    public void InsertTransactionBD(String uid, String login, String type, String category,
                                    String fromcategory, String subcategory, String sum,
                                    String sum_currency, String currency, String description,
                                    String status, String period, String iteration,
                                    String image_uri, String date, String time,
                                    String date2, String child, String data_up) {

        // Delete and insert run in one transaction, so a row with the same uid is replaced as a
        // whole and is never left half-written.
        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
        mdb.beginTransaction();
        try {
            String sql = "uid = ?";
            String[] args = {uid};

            mdb.delete("tb_transaction", sql, args);

            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("login", login);
            cv.put("type", type);
            cv.put("category", category);
            // Empty numeric fields such as fromcategory, value, value_currency, period and child
            // are stored as "0", not as empty strings.
            if (fromcategory.equals("")) {
                fromcategory = "0";
            }
            cv.put("fromcategory", fromcategory);
            cv.put("subcategory", subcategory);
            if (sum.equals("")) {
                sum = "0";
            }
            cv.put("value", sum);
            if (sum_currency.equals("")) {
                sum_currency = "0";
            }
            cv.put("value_currency", sum_currency);
            cv.put("currency", currency);
            cv.put("description", description);
            cv.put("status", status);
            if (period.equals("")) {
                period = "0";
            }
            cv.put("period", period);
            cv.put("iteration", iteration);
            cv.put("image_uri", image_uri);
            cv.put("data", date);
            cv.put("time", time);
            cv.put("data2", date2);
            if (child.equals("")) {
                child = "0";
            }
            cv.put("child", child);
            cv.put("data_up", data_up);


            mdb.insert("tb_transaction", null, cv);

            mdb.setTransactionSuccessful();
        } finally {
            mdb.endTransaction();
        }
    }

    //Проверка дубля строки на уникальное значение
    private boolean GetDuplicateRow(String name_tb, String name_field, String[] value) {
        // Counts rows of name_tb matching the WHERE fragment with value bound to its placeholders.
        // Returns true for a count above zero. The table and fragment are concatenated into the
        // SQL text.
        boolean result = false;
        SQLiteDatabase mdb = dbHelper.getReadableDatabase();
        final Cursor cursor = mdb.rawQuery("select count(id) from " + name_tb + " where " + name_field, value);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                result = true;
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Sets the next due date of the tb_job row with this uid from its current date and period
     * code, and clears data_up. Period codes other than "0" to "4" change nothing.
     */
    private void updateJob(String date, String uid, String period){
        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String dateResult = "";
        // GregorianCalendar months are zero-based, hence the -1 on the parsed month.
        Calendar cal = new GregorianCalendar(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date))-1, Integer.parseInt(getDay(date)));

        if(period.equals("0"))
        {
            dateResult = "";
            cv.put("data", dateResult);
            cv.put("data_up", "");
            mdb.update("tb_job", cv, "uid = ?", new String[] {uid});
        }
        if(period.equals("1"))
        {
            // Adding to the day of the year rolls over month and year ends, so the last day of
            // December becomes the first of January of the next year.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            dateResult = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            cv.put("data", dateResult);
            cv.put("data_up", "");
            mdb.update("tb_job", cv, "uid = ?", new String[] {uid});
        }
        if(period.equals("2"))
        {
            cal.add(Calendar.DAY_OF_YEAR, 7);
            dateResult = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            cv.put("data", dateResult);
            cv.put("data_up", "");
            mdb.update("tb_job", cv, "uid = ?", new String[] {uid});
        }
        if(period.equals("3"))
        {
            // When the day does not exist in the next month, Calendar clamps it: a job on the 31st
            // moves to the last day of a shorter month and stays on that day afterwards.
            cal.add(Calendar.MONTH, 1);
            dateResult = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            cv.put("data", dateResult);
            cv.put("data_up", "");
            mdb.update("tb_job", cv, "uid = ?", new String[] {uid});
        }
        if(period.equals("4"))
        {
            cal.add(Calendar.YEAR, 1);
            dateResult = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            cv.put("data", dateResult);
            cv.put("data_up", "");
            mdb.update("tb_job", cv, "uid = ?", new String[] {uid});
        }
    }

    // Проверяем наличия регулярных платежей
    // Под завтрашний день
    private boolean CheckJob(Context context){
        // Returns true when at least one active job for the account falls due exactly tomorrow.
        // MyService uses this to post a reminder.
        boolean result = false;
        SQLiteDatabase mdb = dbHelper.getReadableDatabase();
        String dateString = "", day = "", month = "", year = "";

        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal2 = Calendar.getInstance();
        dateString = dateFormat2.format(cal2.getTime());

        // Получаем завтрашний день
        String strDate = "";
        year = getYear(dateString);
        month = getMonth(dateString);
        day = getDay(dateString);
        // Rolls over month and year ends, like updateJob, to give tomorrow's date.
        cal2.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrowString = dateFormat2.format(cal2.getTime());
        day = "" + Integer.parseInt(getDay(tomorrowString));
        month = "" + Integer.parseInt(getMonth(tomorrowString));


        if (day.length() == 1){
            day = "0" + day;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }

        strDate = getYear(tomorrowString) + "-" + month +  "-" + day;

        // Uses an exact match on the date, not "<=", so overdue jobs are not counted here. PlayJob
        // has already handled them.
        String sql = "select count(id) from tb_job" +
                " where email = ?" +
                " and data = ?" +
                " and status != ?";
        String[] args = new String[]{GetUser(), strDate, "0"};
        final Cursor cursor2 = mdb.rawQuery(sql, args);
        if(cursor2.moveToFirst()) {
            if(cursor2.getInt(0)>0) {
                result = true;
            }
        }
        cursor2.close();

        return result;
    }

    /**
     * Takes characters 8 and 9 of a "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" string. Any other length
     * returns "01". getMonth (characters 5 and 6, default "01") and getYear (characters 0 to 3,
     * default "2000") follow the same rule.
     */
    private String getDay(String data){
        String result = "01";

        if((data.length() == 10) | (data.length() == 19))
        {
            result = data.substring(8,10);
        }

        return result;
    }

    private String getMonth(String data){
        String result = "01";

        if((data.length() == 10) | (data.length() == 19))
        {
            result = data.substring(5,7);
        }

        return result;
    }

    private String getYear(String data){
        String result = "2000";

        if((data.length() == 10) | (data.length() == 19))
        {
            result = data.substring(0,4);
        }

        return result;
    }

    // Получение имени категории
    private String GetNameTheCategory(String id){
        // Returns the name column of the tb_category row with this id, or an empty string when no
        // row matches.
        SQLiteDatabase mdb = dbHelper.getReadableDatabase();

        String sql = "select name from tb_category where id = ?";
        String[] args = new String[]{id};
        String getName = "";

        final Cursor cursor = mdb.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            getName = cursor.getString(0);
        }
        cursor.close();

        return getName;
    }

    // Проверка на включение оповещения
    private String getNotificationBool(){
        // Services start only when this preference is exactly "1". A missing value gives "", which
        // disables them.
        return sPref.getString("notification_boolean", "");
    }

    // Получение времени вызова оповещения
    private String getNotification(){
        // The "HH:mm" string that SetStarted splits into the alarm hour and minute.
        return sPref.getString("time_notification", "12:00");
    }

    //Получаем время TimeStamp
    private String TimeStamp() {
        // Formats now to whole seconds and parses it back, which drops the milliseconds, then
        // returns epoch seconds as a decimal string. The result is empty if parsing fails.
        String returnedDate = "";
        final Calendar calendar = Calendar.getInstance();
        String stringDate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        DateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date dateNew = null;
        try {
            dateNew = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateNew != null) {
            returnedDate = "" + dateNew.getTime() / 1000;
        }
        return returnedDate;

    }


}
