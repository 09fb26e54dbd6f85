/*
 * Listens for incoming SMS broadcasts and rebuilds each message from its PDUs. It then compares
 * the sender with the active SMS templates stored for the current account. For each template whose
 * sender name matches, it joins the message parts into one body and starts SmsService with that
 * body and the template id; SmsService does the parsing and recording. The DBHelper is opened at
 * the start of every onReceive and closed at its end, so GetUser and GetSmsTemplate can only be
 * called while onReceive runs.
 */
package ru.rallator.procoins.app.Other.SMS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Other.DBHelper;

public class SMSMonitor extends BroadcastReceiver {

    private DBHelper dbHelper;

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // GetUser and GetSmsTemplate read through this field, so it must be set before either is
        // called; a new helper is made for every broadcast.
        dbHelper = new DBHelper(context);
        if(intent != null && intent.getAction() != null && ACTION.compareToIgnoreCase(intent.getAction()) == 0) {
            // Each entry in the "pdus" extra is the raw bytes of one message part; a long SMS
            // arrives as several parts.
            Object[] pduArray = (Object[])intent.getExtras().get("pdus");

            SmsMessage[] messages = new SmsMessage[pduArray.length];
            for (int i = 0; i < pduArray.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
            }

            // Only the first part's sender is compared with the templates.
            String sms_from = messages[0].getDisplayOriginatingAddress(); //Вытаскиваем номер отправителя

            // Only templates with status "1" for the current login are returned; an empty list
            // means the loop below does nothing.
            ArrayList<ItemSmsTemplate> smsarr = GetSmsTemplate(); //Достаем Шаблоны
            //В цикле сравниваем номера и при совпадении формируем строку из присланного сообщения и отправляем в SmsService

            for (int i2 = 0; i2 < smsarr.size(); i2++) {
                // The comparison ignores case. Each matching template starts its own service call,
                // so two templates with the same sender name give two starts for one SMS.
                if(sms_from.equalsIgnoreCase(smsarr.get(i2).from_name)) {
                    String body = "";
                    // Parts are joined in PDU order with no separator between them.
                    for (int i = 0; i < messages.length; i++) {
                        body += messages[i].getMessageBody();
                    }
                    Intent intent1 = new Intent(context, SmsService.class).putExtra("sms_body", body).putExtra("id", smsarr.get(i2).id);
                    context.startService(intent1);
                    // Stops the ordered broadcast from reaching lower-priority receivers once a
                    // template has matched.
                    this.abortBroadcast();
                }
            }
        }
        dbHelper.close();
    }

    /**
     * Returns the id of the first row in tb_account, or "" when the table is empty.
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
     * Builds the list from rows whose login equals GetUser() and whose status is "1". Only id and
     * from_name come from the row; every other constructor argument is an empty string.
     */
    public ArrayList<ItemSmsTemplate> GetSmsTemplate() {
        ArrayList<ItemSmsTemplate> arra =new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String user = GetUser();
        String sql = "select id, from_name from tb_sms_template where login = ? and status = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{user, "1"});
        if (cursor.moveToFirst()) {
            do {
                arra.add(new ItemSmsTemplate(
                                cursor.getString(0),
                                "",
                                "",
                                cursor.getString(1),
                                "",
                                "",
                                "",
                                "")
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arra;
    }

}
