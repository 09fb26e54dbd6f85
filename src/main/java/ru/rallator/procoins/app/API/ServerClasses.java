/*
 * Sends local records to the server as form-encoded POST requests and, for most record kinds,
 * writes the server's DATA_UP stamp back into the matching local SQLite rows. Each public method
 * fills two parallel lists of field names and values in the same order. It then appends the
 * session_id and session_pc taken from ActivityWelcom.app and passes the lists to one of two
 * private senders. GetDataUserToTheServer only logs the reply. GetToTheServerUpdate also receives
 * a JSON key, a table name and a where clause with its argument, and uses them once the reply
 * arrives. The public methods return as soon as the request is queued, so the local data_up column
 * changes later, if at all.
 */
package ru.rallator.procoins.app.API;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Holds no fields, so every instance behaves the same; the only shared state used comes from
 * ActivityWelcom.app and MyApplication.
 */
public class ServerClasses {


    /**
     * Sends the user's profile fields with the session pair; the reply is only logged and nothing
     * is stored locally.
     */
    public void userDataServer(String tag, String tag_name, String tag_surname, String tag_sex, String tag_birthday) {

        // Names and values are paired by index: the name at position i goes with the value at
        // position i, so each add to one list must be matched by an add to the other.
        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("name");
        tagValue.add(tag_name);

        tagName.add("surname");
        tagValue.add(tag_surname);

        tagName.add("sex");
        tagValue.add(tag_sex);

        tagName.add("birthday");
        tagValue.add(tag_birthday);


        // The session values are read now, while the list is built, not when the request is later
        // sent.
        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        // The finally block runs right after the request is queued, so this log means queued, not
        // answered; an exception thrown while queuing still reaches the caller after the log.
        try {
            // отправляем на сервер
            GetDataUserToTheServer(tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }
    }

    /**
     * Sends one transaction record; later, the local tb_transaction rows whose uid equals id
     * receive the returned DATA_UP.
     */
    public void createTransactionServer(String tag, String id, String type, String category, String fromcategory, String subcategory,
                                        String value, String value_currency, String currency, String description, String status, String period,
                                        String iteration, String image_uri, String data, String time, String data2, String child) {

        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("type");
        tagValue.add(type);

        tagName.add("category");
        // An empty category is sent as "0", and the same rule applies to fromcategory, value,
        // value_currency, period and child; the other fields go through unchanged even when empty.
        // A null argument for any of these checked fields throws NullPointerException before
        // anything is sent.
        if (category.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(category);
        }

        tagName.add("fromcategory");
        if (fromcategory.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(fromcategory);
        }


        tagName.add("subcategory");
        tagValue.add(subcategory);

        tagName.add("value");
        if (value.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(value);
        }

        tagName.add("value_currency");
        if (value_currency.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(value_currency);
        }

        tagName.add("currency");
        tagValue.add(currency);

        tagName.add("description");
        tagValue.add(description);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("period");
        if (period.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(period);
        }

        tagName.add("iteration");
        tagValue.add(iteration);

        tagName.add("image_uri");
        tagValue.add(image_uri);

        tagName.add("data");
        tagValue.add(data);

        tagName.add("time");
        tagValue.add(time);

        tagName.add("data2");
        tagValue.add(data2);

        tagName.add("child");
        if (child.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(child);
        }

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        // Logs the arguments as received, before the empty-to-"0" replacement, so an empty value
        // shows here as blank although "0" is posted.
        Log.d("session_pc", "id = " + id + " *** type = " + type + " *** category = " + category + " *** fromcategory = " + fromcategory +
                " *** subcategory = " + subcategory + " *** value = " + value + " *** value_currency = " + value_currency + " *** currency = "
                +
                currency + " *** description = " + description + " *** status = " +
                status + " *** period = " + period + " *** iteration = " + iteration + " *** image_uri = " + image_uri + " *** data = " + data +
                " *** time = " + time + " *** data2 = " + data2 + " *** child = " +
                child);

        try {
            // отправляем на сервер
            String data_where = "uid = ?";
            String[] sel_value = {id};
            // The key "transaction" names the array expected in the reply; its DATA_UP is written
            // to data_up of the tb_transaction rows selected by uid.
            GetToTheServerUpdate("transaction","tb_transaction", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one subcategory; the local tb_subcategory row whose id column matches receives the
     * DATA_UP stamp.
     */
    public void createSubcategoryServer(String tag, String id, String category, String status, String name) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("category");
        tagValue.add(category);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("name");
        tagValue.add(name);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        try {
            // отправляем на сервер
            String data_where = "id = ?";
            String[] sel_value = {id};
            GetToTheServerUpdate("subcategory","tb_subcategory", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one job record; the local tb_job rows are selected by comparing their uid column with
     * id_transaction, not with id.
     */
    public void createJobServer(String tag, String id, String id_transaction, String data, String status) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("id_transaction");
        tagValue.add(id_transaction);

        tagName.add("data");
        tagValue.add(data);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        Log.d("DASDAS", id + " - " + id_transaction + " - " + data + " - " + status);

        try {
            // отправляем на сервер
            String data_where = "uid = ?";
            String[] sel_value = {id_transaction};
            GetToTheServerUpdate("job","tb_job", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one template; local tb_template rows are found by uid_transaction, so all templates
     * sharing that value receive the same DATA_UP.
     */
    public void createTemplateServer(String tag, String id, String name, String uid_transaction, String status) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("name");
        tagValue.add(name);

        tagName.add("uid_transaction");
        tagValue.add(uid_transaction);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        try {
            // отправляем на сервер
            String data_where = "uid_transaction = ?";
            String[] sel_value = {uid_transaction};
            GetToTheServerUpdate("template","tb_template", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one SMS template; local rows are matched by id_category alone, so every
     * tb_sms_template row of that category is stamped, not only the one with this id.
     */
    public void createSMSTemplateServer(String tag, String id, String id_category, String from_name, String name_card, String text, String status) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("id_category");
        tagValue.add(id_category);

        tagName.add("from_name");
        tagValue.add(from_name);

        tagName.add("name_card");
        tagValue.add(name_card);

        tagName.add("text");
        tagValue.add(text);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        try {
            // отправляем на сервер
            String data_where = "id_category = ?";
            String[] sel_value = {id_category};
            GetToTheServerUpdate("sms_template","tb_sms_template", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one percent record; local tb_percent rows are matched by id_transaction rather than by
     * id.
     */
    public void createPercentServer(String tag, String id, String id_transaction, String percent, String period, String status) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("id_transaction");
        tagValue.add(id_transaction);

        tagName.add("percent");
        tagValue.add(percent);

        tagName.add("period");
        tagValue.add(period);

        tagName.add("status");
        tagValue.add(status);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        try {
            // отправляем на сервер
            String data_where = "id_transaction = ?";
            String[] sel_value = {id_transaction};
            GetToTheServerUpdate("percent","tb_percent", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Sends one category; empty multicurrency, color_false and phone are posted as "0", and the
     * local tb_category row is matched by id.
     */
    public void createCategoryServer(String tag, String id, String type, String icon, String value, String currency, String multicurrency, String status,
                                     String name, String color_false, String color, String phone, String position) {


        List<String> tagName = new ArrayList<String>();
        List<String> tagValue = new ArrayList<String>();

        tagName.add("tag");
        tagValue.add(tag);

        tagName.add("id");
        tagValue.add(id);

        tagName.add("type");
        tagValue.add(type);

        tagName.add("icon");
        tagValue.add(icon);

        tagName.add("value");
        tagValue.add(value);

        tagName.add("currency");
        tagValue.add(currency);

        tagName.add("multicurrency");
        if (multicurrency.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(multicurrency);
        }

        tagName.add("status");
        tagValue.add(status);

        tagName.add("name");
        tagValue.add(name);

        tagName.add("color_false");
        if (color_false.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(color_false);
        }

        tagName.add("color");
        tagValue.add(color);

        tagName.add("phone");
        if (phone.equals("")) {
            tagValue.add("0");
        } else {
            tagValue.add(phone);
        }

        tagName.add("position");
        tagValue.add(position);

        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());


        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());


        try {
            // отправляем на сервер
            String data_where = "id = ?";
            String[] sel_value = {id};
            GetToTheServerUpdate("category","tb_category", data_where, sel_value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }


    /// отправляем данные на сервер и сохраняем полученную отметку data_up локально
    private void GetToTheServerUpdate(final String json,final String table, final String data_where, final String[] sel_value, final List<String> tag_data, final List<String> value_data) {

        // Tag used to cancel the request
        String tag_string_req = "req_register";

        // Builds a POST to AppConfig.URL_REGISTER whose body comes from getParams below; the
        // listener runs only when the reply arrives and then uses the captured table, where clause
        // and argument to update the data_up column alone.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE________", response);
                try {
                    // The reply may carry text around the JSON object, so the object is cut from
                    // the first '{' to the last '}'; for the reply x{"error":false}, start is 1
                    // and end is 15, so indexes 1 through 15 are parsed. A reply with no '{', or
                    // with its last '}' before the first '{', is ignored.
                    int start = response.indexOf("{");
                    int end = response.lastIndexOf("}");
                    // ответ без json-объекта
                    if (start < 0 || end < start) return;
                    JSONObject jObj = new JSONObject(response.substring(start, end + 1));
                    // A true error flag ends the handler with no local change.
                    boolean error = jObj.getBoolean("error");

                    // если сервер вернул ошибку, обрываем алгоритм
                    if(error)return;

                    try {
                        // The array is looked up under the key passed in, for example "category";
                        // a missing key, or an element without DATA_UP, jumps to the inner catch,
                        // and rows already updated for earlier elements keep their new value.
                        JSONArray jArray = jObj.getJSONArray(json);

                        // data_where and sel_value do not change inside the loop, so each element
                        // updates the same rows and, with several elements, the DATA_UP of the
                        // last one is what remains.
                        for (int i=0; i<jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // Each element gets its own transaction; if anything throws before
                            // setTransactionSuccessful, endTransaction in the finally rolls back
                            // this element's change and the exception continues outward.
                            db.beginTransactionNonExclusive();
                            try {

                                cv.clear();
                                cv.put("data_up", json_data.getString("DATA_UP"));
                                // If no local row matches the where clause, nothing changes and no
                                // error is raised.
                                db.update(table, cv, data_where, sel_value);
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }


                        }


                    } catch (JSONException e) {
                        // Parse problems inside the array are logged under SERVER_LOG and stop the
                        // loop at that element.
                        Log.e("SERVER_LOG", e.toString());
                    }

                } catch (JSONException e) {
                    // Reached when the cut-out text is not valid JSON or lacks a boolean error
                    // field.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            // A failed request ends in this empty handler, so the local data_up keeps its old
            // value and nothing is logged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley calls getParams when it builds the body, after the calling method has
            // returned, so the captured lists must not change after the call. The loop runs over
            // tag_data's size, a repeated name keeps only its last value in the map, and a shorter
            // value list throws IndexOutOfBoundsException.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < tag_data.size(); i++) {
                    params.put(tag_data.get(i), value_data.get(i));
                }

                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


    /// Отправляем данные о пользователе на сервер
    private void GetDataUserToTheServer(final List<String> tag_data, final List<String> value_data) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";



        // Same POST and same request tag as the update sender, but the reply is only logged and
        // the local database is not touched.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE__________", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();

                // The seven entries built by userDataServer become seven form fields, paired by
                // index as in GetToTheServerUpdate.
                for (int i = 0; i < tag_data.size(); i++) {
                    params.put(tag_data.get(i), value_data.get(i));
                }
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
