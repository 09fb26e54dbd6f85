/*
 * Turns one matched bank SMS into a stored transaction and a notification. Each start carries the
 * SMS body and a template id. The template gives a card name that must appear in the body, a
 * marker text that follows the amount, and a category id; the category gives a name and a
 * currency. The amount is cut from the body just before the marker text, checked with
 * Double.parseDouble, written to tb_transaction with the current date and time, and announced by a
 * notification that opens ActivityWelcom. All lookups are filtered by the login read from
 * tb_account.
 */
package ru.rallator.procoins.app.Other.SMS;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class SmsService extends Service {

    private DBHelper dbHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Opened once per service instance and closed in onDestroy; every query helper below uses
        // it.
        dbHelper = new DBHelper(getApplicationContext());

        super.onCreate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart(Intent intent, int startId) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sPref.getBoolean("gcm_access", false);
        // Date and time for the new row come from the device clock, formatted separately as
        // yyyy-MM-dd and HH:mm:ss.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String timeStr = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        Intent notificationIntent = new Intent(this, ActivityWelcom.class);
        // Brings an existing ActivityWelcom to the top of the task instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if(intent != null) {

            // These extras are set by SMSMonitor: the joined SMS body and the id of the matching
            // template.
            String body = intent.getStringExtra("sms_body");
            String id = intent.getStringExtra("id");

            ItemSmsTemplate smsTemplate = GetSmsTemplate(id);
            // name_card must appear anywhere in the body, otherwise the SMS is ignored.
            // GetSmsTemplate returns null when no row matches this login and id; that SMS is
            // ignored too.
            if(smsTemplate != null && body.contains(smsTemplate.name_card)) {
                // Gives the start of the marker text, or -1 when it is absent. With -1 the
                // backward walk below does not run, the sum stays empty and nothing is recorded.
                int index1 = body.indexOf(smsTemplate.text);
                String to_sum = "";
                StringBuilder Str = new StringBuilder(body);
                // If no category row exists for this login and id, processing ends with no record
                // and no notification.
                ItemCategory itemCategory = GetCategory(smsTemplate.id_category);

                if(itemCategory != null) {
                    // Walk back from the template text to the preceding space to find the start of the sum
                    boolean result = false;
                    // Each pass tests the character at i-1, so the walk starts two characters
                    // before the marker and can reach index 0. Example: body "Pay 150.00 RUB" with
                    // text " RUB" gives index1 10; the first space found is at 3, to_sum becomes
                    // "4" and the sum is "150.00". With text "RUB" the space at index 10 is never
                    // tested, so the sum becomes "150.00 " including that space.
                    for (int i = index1 - 1; !result && i > 0; i--) {
                        result = Str.substring(i - 1, i).equals(" ");
                        to_sum = i + "";
                    }

                    // Empty when no space precedes the amount; isDigit("") is false, so nothing is
                    // recorded.
                    String finalstr = result ? Str.substring(Integer.parseInt(to_sum), index1) : "";


                    // Amounts that parseDouble rejects, such as "150,00" written with a comma, are
                    // dropped with no notification.
                    if (isDigit(finalstr)) {
                        String msg = ("\"" + itemCategory.name  + "\" Сумма: " + finalstr + " " + itemCategory.currency);
                        // The uid is the current time in milliseconds. InsertTransactionBD first
                        // deletes any row with that uid, so it must differ for each SMS.
                        InsertTransactionBD(TimeStamp(), GetUser(), "sms", "0", smsTemplate.id_category, "", finalstr, finalstr, itemCategory.currency, "", "1", "", "", "", dateStr, timeStr, "", "0", "");

                        // Decodes the launcher icon for use as the notification's large icon.
                        Bitmap bitmapMila = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                        Notification summaryNotification =
                                new NotificationCompat.Builder(this)
                                        .setContentTitle("Новая операция")
                                        .setContentText(msg)
                                        .setTicker(msg)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setLargeIcon(bitmapMila)
                                        .setVibrate(new long[]{0})
                                        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent,
                                                PendingIntent.FLAG_CANCEL_CURRENT))
                                        .build();
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                        // Uses the fixed id 20, so a newer SMS notification replaces one that is
                        // still shown.
                        notificationManager.notify(20, summaryNotification);

                        // The service stops itself only after a transaction is recorded; the other
                        // branches return without calling stopService.
                        Intent i = new Intent(getApplication(), SmsService.class);
                        stopService(i);
                    }
                }
            }

        }

    }

    /**
     * Returns true when Double.parseDouble accepts s, which also allows surrounding whitespace and
     * exponent forms such as "1e3". The exception never leaves the method.
     */
    private boolean isDigit(String s) throws NumberFormatException {
        boolean ch = false;
        try {
            Double.parseDouble(s);
            ch = true;
        } catch(NumberFormatException e){}
        return ch;
    }

    /**
     * Looks up a category by id for the current login. Only name and currency come from the row;
     * the rest of the ItemCategory is empty strings or zero. Returns null when no row matches.
     */
    public ItemCategory GetCategory(String id) {
        ItemCategory category =  null;

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select name, currency from tb_category where login = ? and id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{GetUser(), id});
        if (cursor.moveToFirst()) {
            category = new ItemCategory("", "", "", 0.0, cursor.getString(1), 0, "", cursor.getString(0), 0, "", "", "", "");
        }
        cursor.close();
        return category;
    }

    /**
     * Returns the id of the first row in tb_account, or "" when there is none; this is the same
     * query as SMSMonitor.GetUser.
     */
    public String GetUser() {
        String user =  "";

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select id from tb_account", null);
        if (cursor.moveToFirst()) {
            user =  cursor.getString(0);
        }
        cursor.close();
        return user;
    }

    /**
     * Reads id_category, from_name, name_card and text for one template of the current login.
     * Unlike SMSMonitor, it does not filter on status. Returns null if no row matches.
     */
    public ItemSmsTemplate GetSmsTemplate(String id) {
        ItemSmsTemplate sms_template = null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String user = GetUser();
        String sql = "select id_category, from_name, name_card, text from tb_sms_template where login = ? and id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{user, id});
        if (cursor.moveToFirst()) {
            sms_template = new ItemSmsTemplate("", "", cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), "", "");
        }
        cursor.close();
        return sms_template;
    }

    /**
     * Replaces the tb_transaction row that has this uid. The delete and the insert share one
     * transaction, so either both take effect or neither does.
     */
    public void InsertTransactionBD(String uid, String login, String type,  String category, String fromcategory, String subcategory, String value, String value_currency, String currency, String description, String status, String period, String iteration, String image_uri, String data, String time, String data2, String child, String data_up) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        database.beginTransaction();
        try {
            database.delete("tb_transaction", "uid = ?", new String[]{uid});
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("login", login);
            cv.put("type", type);
            // In the category, fromcategory, value, value_currency, period and child columns an
            // empty string is stored as "0"; the other columns keep "" as given.
            cv.put("category", category.equals("") ? "0" : category);
            cv.put("fromcategory", fromcategory.equals("") ? "0" : fromcategory);
            cv.put("subcategory", subcategory);
            cv.put("value", value.equals("") ? "0" : value);
            cv.put("value_currency", value_currency.equals("") ? "0" : value_currency);
            cv.put("currency", currency);
            cv.put("description", description);
            cv.put("status", status);
            cv.put("period", period.equals("") ? "0" : period);
            cv.put("iteration", iteration);
            cv.put("image_uri", image_uri);
            cv.put("data", data);
            cv.put("time", time);
            cv.put("data2", data2);
            cv.put("child", child.equals("") ? "0" : child);
            cv.put("data_up", data_up);
            database.insert("tb_transaction", null, cv);
            // Without this call, endTransaction in the finally block rolls back both the delete
            // and the insert, as it does when any earlier line throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Formats now to millisecond precision and parses it back, giving epoch milliseconds. Returns
     * "" if parsing fails.
     */
    private String TimeStamp() {
        String str_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime());

        java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Date date1 = null;
        try {
            date1 = formatter.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date1 == null ? "" : date1.getTime() + "";
    }

    @Override
    public void onDestroy() {
        // Closes the helper created in onCreate.
        dbHelper.close();
        super.onDestroy();
    }



}
