/*
 * Helpers for SMS recognition. They join multipart SMS bodies, find the provider row id of a
 * stored message, detect a currency marker in the text, and look up category and subcategory
 * names. searchSmsConfig matches a message body against the user's active templates for its sender
 * and the user's active parse rules. The methods keep no shared state; the database ones read
 * through DBHelper and close every cursor they open.
 */
package ru.rallator.procoins.app.Other.SMS;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.SmsTemplate;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class Voids {


    /**
     * Concatenates the parts in array order to rebuild a multipart message. An empty array yields
     * "".
     */
    public static String getMassage(SmsMessage[] messageBody) {
        StringBuilder sb = new StringBuilder();
        for (SmsMessage aMessageBody : messageBody) {
            sb.append(aMessageBody.getMessageBody());
        }
        return sb.toString();
    }

    /**
     * Returns the provider _id of a stored SMS whose body equals msg exactly, or "". The result is
     * "" when msg is empty, when the Access check fails, when no row matches, or when reading SMS
     * throws SecurityException.
     */
    public static String getId(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) return "";

        Access mAccess = Access.getInstance(context, 123);
        if (!mAccess.isSms()) return "";

        String id = "";

        Uri uriSms;
        String selection;
        // API 19+ queries the full Telephony.Sms table; older versions query only the inbox URI.
        if (Build.VERSION.SDK_INT >= 19) {
            uriSms = Telephony.Sms.CONTENT_URI;
            selection = Telephony.Sms.BODY + " = ?";
        } else {
            uriSms = Uri.parse("content://sms/inbox");
            selection = "body = ?";
        }
        String[] selectionArgs = new String[]{msg};
        String[] projection = new String[]{Telephony.Sms._ID};

        Cursor myData;
        try {
            myData = context.getContentResolver().query(uriSms, projection, selection, selectionArgs, null);

            if (myData != null) {
                if (myData.getCount() == 0) {
                    myData.close();
                    return "";
                }

                // Without a sort order, if several rows share the body, which id comes back is up
                // to the provider.
                if (myData.moveToFirst()) {
                    id = myData.getString(0);
                }

                myData.close();
            }
        } catch (SecurityException ignored) { }
        return id;
    }

    /**
     * Returns the currency of the first template, in list order, whose text occurs anywhere in the
     * message, or "" if none does. When two marker texts overlap, list order decides which one
     * wins.
     */
    public static String getSystemCurrencySms(String language_app, String massage) {

        List<SmsTemplate.Currency> listCurrency = SmsTemplate.getCurrency(language_app);

        for (SmsTemplate.Currency item : listCurrency){
            if (massage.contains(item.getText())){
                return item.getCurrency();
            }
        }

        return "";

    }

    /**
     * Returns the name for a subcategory id, or "" when no row matches.
     */
    public static String getSubcategory(DBHelper dbHelper, String id_sub_category) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor data;

        String sub_category = "";

        String selectQueryARHIV = "select name from tb_subcategory where id = ?";
        data = db.rawQuery(selectQueryARHIV, new String[]{id_sub_category});
        if (data.moveToFirst()) {
            sub_category = data.getString(0);
        }
        data.close();

        return sub_category;
    }

    /**
     * Returns null when the login has no category with this id. Only id, type, subtype, currency
     * and name come from the row; every other constructor argument is a fixed constant.
     */
    public static ItemCategory GetCategory(DBHelper dbHelper, String id, String login) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor data;
        ItemCategory item = null;

        String selectQueryARHIV = "select name, currency, type, subtype, id from tb_category where login = ? and id = ?";
        data = db.rawQuery(selectQueryARHIV, new String[]{login, id});
        if (data.moveToFirst()) {
            item = new ItemCategory(data.getString(4), "", data.getString(2), data.getString(3), "", 0, 0, data.getString(1), 0, 0, data.getString(0), 0, "", "", 99, 1, "");
        }
        data.close();

        return item;
    }

    /**
     * Returns {cat_id, cat_name, subcategory_id, idSmsCategory}, each "" if nothing sets it.
     * Templates without a category are tried first, and a hit there ends the search. Otherwise a
     * categorized template and the parse rules can each fill their own slots.
     */
    public static String[] searchSmsConfig(Context context, String login, String add, String body) {

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemTextParseCS> listParse = new ArrayList<>();
        Map<String, String[]> listSms = new HashMap<>();
        Map<String, String[]> listSmsNoCategories = new HashMap<>();
        int respond = 0;
        String cat_name = "";
        String subcategory_id = "";
        String cat_id = "";
        String idSmsCategory = "";
        // The sender is spliced straight into the IN list below, so it must go through
        // modifyAddress, which quotes it.
        String add_ = modifyAddress(add);
        ArrayList<String> arrayKey;

        Cursor data;
        String selectQueryARHIV = "select id_category, name_card, text, id " +
                "from tb_sms_template " +
                "where login = ? " +
                "and status = 1 " +
                "and from_name IN (" + add_ + ")";
        data = db.rawQuery(selectQueryARHIV, new String[]{login});

        // Templates are keyed by name_card, so a later row with the same name_card replaces an
        // earlier one. The value is {id_category, text, id}. Rows with id_category "0" go into the
        // no-category map.
        if (data.moveToFirst()) {
            do {
                if (data.getString(0).equals("0")) {
                    listSmsNoCategories.put(data.getString(1), new String[]{data.getString(0), data.getString(2), data.getString(3)});
                } else {
                    listSms.put(data.getString(1), new String[]{data.getString(0), data.getString(2), data.getString(3)});
                }
            } while (data.moveToNext());
        }

        data.close();

        String selectQueryARHIV1 = "select id_category, text_category, id_subcategory, text_subcategory, id from tb_sms_parse where login = ? and status = 1";
        data = db.rawQuery(selectQueryARHIV1, new String[]{login});
        if (data.moveToFirst()) {
            do {
                listParse.add(new ItemTextParseCS(data.getString(4), data.getString(0), data.getString(2), data.getString(1), data.getString(3)));
            } while (data.moveToNext());
        }
        data.close();

        arrayKey = new ArrayList<>(listSmsNoCategories.keySet());
        // HashMap key order is unspecified, so when several card names occur in the body, any one
        // of them may be picked. idSmsCategory receives value[1], the template's text column.
        ForEndNoTemplate:
        for (String key : arrayKey) {
            if (body.contains(key)) {
                if (listSmsNoCategories.get(key) != null) {
                    cat_id = listSmsNoCategories.get(key)[0];
                    idSmsCategory = listSmsNoCategories.get(key)[1];
                    respond = 1;
                }
                break ForEndNoTemplate;
            }
        }

        // respond is set only by a no-category hit, so this block runs whenever that pass found
        // nothing.
        if (!(respond == 1)) {
            arrayKey = new ArrayList<>(listSms.keySet());
            ForEndTemplate:
            for (String key : arrayKey) {
                if (body.contains(key)) {
                    if (listSms.get(key) != null) {
                        cat_id = listSms.get(key)[0];
                        idSmsCategory = listSms.get(key)[1];
                    }
                    break ForEndTemplate;
                }
            }

            // A rule whose text_category is in the body sets cat_name to its id_category, and
            // later matching rules overwrite it. The subcategory is set only when both texts
            // occur. The loop stops once both are non-empty. An empty text_category matches every
            // body.
            ForEndSms:
            for (ItemTextParseCS item : listParse) {
                if (body.contains(item.getTextCategory())) {cat_name = item.getIdCategory();}
                if (body.contains(item.getTextCategory()) & !TextUtils.isEmpty(item.getTextSubcategory()) && body.contains(item.getTextSubcategory()))
                    subcategory_id = item.getIdSubcategory();
                if (!TextUtils.isEmpty(cat_name) & !TextUtils.isEmpty(subcategory_id)) break ForEndSms;
            }

        }
        return new String[]{cat_id, cat_name, subcategory_id, idSmsCategory};
    }

    /**
     * Builds the SQL IN list. The two spellings of one sender are expanded to both values. Any
     * other sender is quoted with embedded quotes doubled, e.g. A'B becomes 'A''B'.
     */
    private static String modifyAddress(String add) {
        if (add.equals("AlfaBank") || add.equals("Alfa-Bank")) {
            return "'Alfa-Bank','AlfaBank'";
        } else return "'" + add.replace("'", "''") + "'";
    }

}
