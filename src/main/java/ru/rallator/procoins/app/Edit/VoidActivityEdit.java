/*
 * Sets rows in the local SQLite tables to status "0" with an empty data_up, then, when sync
 * conditions hold, sends one delete request per affected record to the server. Every Delete method
 * first commits its local updates in short transactions, one per table or row, and only afterwards
 * calls GetToTheServer for each id or uid. GetToTheServer queues a Volley POST and, on a reply
 * without error, writes the server's DATA_UP back into the same local rows. All methods share the
 * database helper, session values and sync flags held by ActivityWelcom.app.
 */
package ru.rallator.procoins.app.Edit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class VoidActivityEdit {

    /**
     * Updates only the template row with this id. The sync request is made after the local
     * transaction has ended, so the local change stays even if the request is never sent or fails.
     */
    public static void DeleteSmsTemplate(String _id) {
        String whereArgs[] = new String[]{_id};
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ContentValues cv = new ContentValues();

        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_sms_template", cv, "id = ?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The single & does not short-circuit, so all four checks are evaluated every time. All
        // must be true: get_ACCOUNT_LOCAL() is the string "false", both internet checks pass, and
        // get_SYNCHRONIZATION() is the string "1".
        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")&ActivityWelcom.app.get_INTERNET_STATUS()&ActivityWelcom.app.Internet()&ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
            GetToTheServer("sms_template.delete", "sms_template", "tb_sms_template", "id = ?", whereArgs, _id);
        }
    }

    /**
     * Also updates every tb_transaction row whose category column equals the template id, using
     * the same one-element whereArgs.
     */
    public static void DeleteSmsTemplateAll(String _id) {
        String whereArgs[] = new String[]{_id};
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ContentValues cv = new ContentValues();

        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_sms_template", cv, "id = ?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // This is a separate transaction, so the template update above is already committed if
        // this one fails.
        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_transaction", cv, "category = ?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")&ActivityWelcom.app.get_INTERNET_STATUS()&ActivityWelcom.app.Internet()&ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
            GetToTheServer("sms_template.delete", "sms_template", "tb_sms_template", "id = ?", whereArgs, _id);
            // The query does not filter on status, so it still finds the transactions just set to
            // "0". Each one gets its own transaction.delete request keyed by its uid.
            Cursor cursor = db.rawQuery("select uid from tb_transaction where category = ?",whereArgs);
            if (cursor.moveToFirst()) {
                do {
                    GetToTheServer("transaction.delete", "transaction", "tb_transaction", "uid = ?", new String[]{cursor.getString(0)}, cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Touches only the category row, with no dependent rows.
     */
    public static void DeleteCategory(String _id) {
        String whereArgs[] = new String[]{_id};
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ContentValues cv = new ContentValues();

        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_category", cv, "id = ?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")&ActivityWelcom.app.get_INTERNET_STATUS()&ActivityWelcom.app.Internet()&ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
            GetToTheServer("category.delete", "category", "tb_category", "id = ?", whereArgs, _id);
        }
    }

    /**
     * whereArgsToField repeats the id because the transaction query has two placeholders, category
     * and fromcategory. whereArgs and whereArgsJob both hold just the id.
     */
    public static void DeleteCategoryAll(String _id) {
        String whereArgs[] = new String[]{_id};
        String whereArgsToField[] = new String[]{_id,_id};
        String whereArgsJob[] = new String[]{_id};
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ContentValues cv = new ContentValues();

        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_category", cv, "id = ?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            // Subcategories are matched by their category column, not by their own id.
            db.update("tb_subcategory", cv, "category = ?", whereArgsJob);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // For each matching transaction, three updates run keyed by its uid. Example: a
        // transaction with uid "u7" and fromcategory equal to _id updates its own row, the
        // tb_percent rows with id_transaction "u7", and the tb_job rows with uid "u7".
        Cursor c = db.rawQuery("select uid from tb_transaction where category = ? or fromcategory = ?",whereArgsToField);
        if (c.moveToFirst()) {
            do {
                String whereArgsJob2[] = new String[]{c.getString(0)};
                db.beginTransaction();
                try {
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_transaction", cv, "uid = ?", whereArgsJob2);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.beginTransaction();
                try {
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_percent", cv, "id_transaction = ?", whereArgsJob2);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.beginTransaction();
                try {
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_job", cv, "uid = ?", whereArgsJob2);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } while (c.moveToNext());
        }
        c.close();

        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")&ActivityWelcom.app.get_INTERNET_STATUS()&ActivityWelcom.app.Internet()&ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
            GetToTheServer("category.delete", "category", "tb_category", "id = ?", whereArgs, _id);

            // Reads the ids of the subcategories marked above. Status is not filtered, so they are
            // included, and each gets one subcategory.delete request.
            List<String> arrayTemp = GetIdCategory("tb_subcategory", "category = ?", whereArgsJob, "id");
            for (String arrayTemp1 : arrayTemp) {
                GetToTheServer("subcategory.delete", "subcategory", "tb_subcategory", "id = ?", new String[]{arrayTemp1}, arrayTemp1);
            }

            // Runs the same query as the local pass, so the same uids are sent. Each uid produces
            // three requests with different tags and tables, and all three pass the uid as "id".
            Cursor cursor = db.rawQuery("select uid from tb_transaction where category = ? or fromcategory = ?",whereArgsToField);
            if (cursor.moveToFirst()) {
                do {
                    String whereArgsJob2[] = new String[]{cursor.getString(0)};
                    GetToTheServer("transaction.delete", "transaction", "tb_transaction", "uid = ?", whereArgsJob2, cursor.getString(0));
                    GetToTheServer("percent.delete", "percent", "tb_percent", "id_transaction = ?", whereArgsJob2, cursor.getString(0));
                    GetToTheServer("job.delete", "job", "tb_job", "uid = ?", whereArgsJob2, cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * TAG becomes the "tag" POST parameter and id becomes "id". JSON names the array read from the
     * reply. TABLE, idTABLE and ARRAY pick the local rows that receive DATA_UP, and the caller
     * passes the same selection it used when it set those rows to status "0".
     */
    public static void GetToTheServer(final String TAG, final String JSON, final String TABLE, final String idTABLE, final String ARRAY[], final String id) {

        String tag_string_req = "req_register";
        StringRequest strReq = new StringRequest(Request.Method.POST,AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE________", response);

                try {
                    // Keeps the text from the first "{" to the last "}", so anything around the
                    // JSON object is ignored. If the reply has no braces, indexOf gives -1 and
                    // substring throws StringIndexOutOfBoundsException, which the outer catch
                    // handles.
                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // A missing "error" key throws JSONException and is caught below, and then
                    // nothing is written.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        try {
                            JSONArray jArray = jObj.getJSONArray(JSON);
                            // Each array element runs the same update on the same rows, so with
                            // several elements the DATA_UP of the last element is the value that
                            // remains.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);
                                SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                // Runs in a non-exclusive (immediate) transaction, one per array
                                // element.
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("data_up", json_data.getString("DATA_UP"));
                                    // The update uses the caller's where clause, for example "uid
                                    // = ?" with {"u7"}, so DATA_UP goes to exactly the rows the
                                    // delete changed.
                                    db.update(TABLE, cv, idTABLE, ARRAY);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("log_taggggg", "Error parsing data " + e.toString());
                        }
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so the session values
                // are read at send time, not when the request is queued.
                Map<String, String> params = new HashMap<>();
                params.put("tag", TAG);
                params.put("id", id);
                params.put("session_id", ActivityWelcom.app.get_SSID());
                params.put("session_pc", ActivityWelcom.app.get_SSPC());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returns the values of column rows from TABLE for rows matching selection colums with
     * arguments colums1. If no row matches, it returns an empty list.
     */
    private static List<String> GetIdCategory(String TABLE, String colums, String[] colums1, String rows) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        int c = 0;
        List<String> arrayTemp = new LinkedList<String>();
        String[] columns = new String[]{rows};
        Cursor query = db.query(TABLE, columns, colums, colums1, null, null, null);
        if (query.moveToFirst()) {
            do {
                // c is never changed from 0, so each value is inserted at the head, and the list
                // ends up in reverse cursor order.
                arrayTemp.add(c, query.getString(0));
            } while (query.moveToNext());
        }
        query.close();
        return arrayTemp;
    }
}
