/*
 * Shows a list of exchange rates stored in table tb_exchangerate and lets a tap on a row choose
 * that currency. Each rate is converted through HomeScreen.TranslateCurrency into the user's
 * currency, or the local default, against RUB. onCreate uses the internet status and
 * checkDateCurrencyValid to decide between starting the CbrParseCurrency download and showing the
 * stored rows straight away. The download saves one row per code found in the currencyCharCode
 * resource, rebuilds the list through WrittenInArray and then posts message 1 or 2 to the static
 * Handler h, which sets the status text and attaches a new adapter. Index i of currencyCharCode
 * and currencyName refer to the same currency.
 */
package ru.rallator.procoins.app.Settings.Currency;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Components.MaterialProgressBar;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Items.ItemCurrency;
import ru.rallator.procoins.app.Order.ActivityOrderCurrency;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Settings.Currency.Item.Item;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityCurrency extends AppCompatActivity {
    private CbrParseCurrency cbr;
    private AdapterLvCurrency adapter;
    /**
     * Shared row list: WrittenInArray only appends to it, so callers clear it first (here, in
     * onPostExecute and in message case 2) or rows would be doubled.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private ListView lvCurrency;
    private MaterialProgressBar progressWheel;
    private String[] currencyCharCode, currencyName, currencyValue;
    private TextView tv = null;
    /**
     * Static so the download task can reach it; it is assigned later in onCreate than the task
     * starts, which works because onPostExecute runs on the main thread and cannot run before
     * onCreate returns.
     */
    public static Handler h;
    /**
     * Date of the last row read by WrittenInArray, in yyyy-MM-dd form as the
     * getDay/getMonth/getYear offsets expect; empty until the first read.
     */
    private String date_parse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);

        // по размеру экрана
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_currency));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        items.clear();

        lvCurrency = (ListView) findViewById(R.id.lvCurrency);
        progressWheel = (MaterialProgressBar) findViewById(R.id.progress);

        tv = (TextView) findViewById(R.id.tvError);

        cbr = new CbrParseCurrency();
        currencyCharCode = getResources().getStringArray(R.array.currencyCharCode);
        currencyName = getResources().getStringArray(R.array.currencyName);
        currencyValue = getResources().getStringArray(R.array.currencyValue);

        //проверим на интернет
        if (ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()) {
            //проверка целосности данных
            if (checkDateCurrencyValid().equals("null") || checkDateCurrencyValid().equals("false")) {
                cbr.execute(AppConfig.URL_CURRENCY);
            } else if (checkDateCurrencyValid().equals("true")) {

                // Loads the stored rows into items and returns the date of the last row, which
                // goes into the status text.
                date_parse = WrittenInArray();

                tv.setText(getResources().getText(R.string.activity_settings_currency_message)
                        + " " + ActivityWelcom.getDay(date_parse)
                        + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(date_parse))
                        + " " + ActivityWelcom.getYear(date_parse));
                progressWheel.setVisibility(View.INVISIBLE);
                progressWheel.setEnabled(false);
            }
        } else {
            // Without a network the stored rows are shown with message2 and their stored date, and
            // the progress wheel is hidden because no download runs.
            date_parse = WrittenInArray();
            tv.setText(getResources().getText(R.string.activity_settings_currency_message2)
                    + " " + ActivityWelcom.getDay(date_parse)
                    + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(date_parse))
                    + " " + ActivityWelcom.getYear(date_parse));

            progressWheel.setVisibility(View.INVISIBLE);
            progressWheel.setEnabled(false);
        }

        // Message codes decide the status text: 1 is sent after a download that produced no rates,
        // and 2 after a successful one.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        tv.setText(getResources().getText(R.string.activity_settings_currency_message2)
                                + " " + ActivityWelcom.getDay(ActivityWelcom.dataCurrency)
                                + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(ActivityWelcom.dataCurrency))
                                + " " + ActivityWelcom.getYear(ActivityWelcom.dataCurrency));

                        //проверим на занесение данных
                        if (checkDateCurrencyValid().equals("null")) {
                            WrittenInArray();
                        }
                        if (checkDateCurrencyValid().equals("false")) {
                            tv.setText(getResources().getText(R.string.activity_settings_currency_message2)
                                    + " " + ActivityWelcom.getDay(date_parse)
                                    + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(date_parse))
                                    + " " + ActivityWelcom.getYear(date_parse));
                        }

                        progressWheel.setVisibility(View.INVISIBLE);
                        progressWheel.setEnabled(false);

                        // A new adapter is needed because AdapterLvCurrency copies the list when
                        // it is built, so later changes to items would not show in an existing
                        // one.
                        adapter = new AdapterLvCurrency(getApplication(), items);
                        lvCurrency.setAdapter(adapter);
                        break;
                    case 1:
                        // Download gave no rates, so message3 is shown, with the stored date added
                        // when the stored data is older than today.
                        tv.setText(getResources().getText(R.string.activity_settings_currency_message3));
                        //проверим на занесение данных
                        if (checkDateCurrencyValid().equals("null")) {
                            WrittenInArray();
                        }
                        if (checkDateCurrencyValid().equals("false")) {
                            tv.setText(getResources().getText(R.string.activity_settings_currency_message3)
                                    + " " + ActivityWelcom.getDay(date_parse)
                                    + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(date_parse))
                                    + " " + ActivityWelcom.getYear(date_parse));
                        }

                        progressWheel.setVisibility(View.INVISIBLE);
                        progressWheel.setEnabled(false);

                        adapter = new AdapterLvCurrency(getApplication(), items);
                        lvCurrency.setAdapter(adapter);
                        break;
                    case 2:
                        // Case 2 labels the rates with today's date, matching the date column that
                        // onPostExecute has just written.
                        tv.setText(getResources().getText(R.string.activity_settings_currency_message)
                                + " " + ActivityWelcom.getDay(ActivityWelcom.dateToday)
                                + " " + HomeScreen.RenameDateChart(getApplication(), ActivityWelcom.getMonth(ActivityWelcom.dateToday))
                                + " " + ActivityWelcom.getYear(ActivityWelcom.dateToday));

                        // The list is emptied first, so rows already loaded by onPostExecute
                        // are not appended a second time.
                        items.clear();
                        WrittenInArray();

                        adapter = new AdapterLvCurrency(getApplication(), items);
                        lvCurrency.setAdapter(adapter);
                        break;
                }
            }
        };

        // In settings mode the chosen code is shown on the settings screen, saved through
        // WriteToBDPersonal, stored in the app state and sent to HomeScreen as message 0 with arg1
        // -1. The screen closes in every case.
        lvCurrency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvCharCode = (TextView) view.findViewById(R.id.tvCharCode);
                if (HomeScreen.getCurrencyIs.equals("settings")) {
                    ActivitySettings.tvCurrency.setText(tvCharCode.getText().toString());
                    ActivitySettings.WriteToBDPersonal(ActivityCurrency.this, "currency", tvCharCode.getText().toString());
                    ActivityWelcom.app.set_USER_CURRENCY(tvCharCode.getText().toString());

                    Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                    HomeScreen.h.sendMessage(msg);
                }

                finish();
            }
        });
    }

    //запись в ArrayList листа
    private String WrittenInArray() {
        // Zero-based index of each row in position order, stored in the Item's last field. It
        // counts rows whose code is missing from the resources too, so the numbers can skip.
        int count = 0;

        String date = "";

        // Rows come back sorted by the position column, which onPostExecute fills with each code's
        // index in currencyCharCode.
        Cursor cursor = ActivityWelcom.app.get_DB_Helper().getReadableDatabase().rawQuery("select name, value, date from tb_exchangerate " +
                "ORDER BY position ASC", null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    // Linear search matches the row's code to the resource arrays; a row whose
                    // code is not listed produces no item. The stored value is passed with "RUB"
                    // and the target currency to TranslateCurrency, and the result is formatted to
                    // 2 digits. A non-numeric value makes parseDouble throw, and the finally block
                    // still closes the cursor.
                    for (int i = 0; i < currencyCharCode.length; i++) {
                        if (currencyCharCode[i].equals(cursor.getString(0))) {
                            // An empty user currency falls back to the currency_local string
                            // resource as the target.
                            if (!ActivityWelcom.app.get_USER_CURRENCY().equals("")) {
                                items.add(new Item(currencyName[i],
                                        HomeScreen.DoubleToString(HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(),
                                                "RUB",
                                                Double.parseDouble(cursor.getString(1)),
                                                -1,
                                                -1), 2),
                                        cursor.getString(0),
                                        "" + count));
                            } else {
                                items.add(new Item(currencyName[i],
                                        HomeScreen.DoubleToString(HomeScreen.TranslateCurrency(getResources().getString(R.string.currency_local),
                                                "RUB",
                                                Double.parseDouble(cursor.getString(1)),
                                                -1,
                                                -1), 2),
                                        cursor.getString(0),
                                        "" + count));
                            }
                        }
                    }
                    // Overwritten for every row, so the returned date is the last row's, or ""
                    // when the table is empty.
                    date = cursor.getString(2);
                    count++;
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        // The adapter is replaced here too, so every caller sees the reloaded list.
        adapter = new AdapterLvCurrency(this, items);
        lvCurrency.setAdapter(adapter);

        return date;
    }

    //проверяем на актуальность данных
    private String checkDateCurrencyValid() {
        // After the loop d holds the date of the last row the unordered query returns, or stays ""
        // when there are no rows.
        String d = "";
        boolean validDate;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        String dateToday = dateFormat.format(calendar.getTime());

        Cursor c = db.rawQuery("select date from tb_exchangerate", null);

        if (c.moveToFirst()) {
            boolean moveToNext;
            do {
                // Closes the cursor on any failure before rethrowing, so a read error does not
                // leave it open.
                try {
                    d = c.getString(0);
                    moveToNext = c.moveToNext();
                } catch (Throwable e) {
                    c.close();
                    throw e;
                }
            } while (moveToNext);
            c.close();
        } else {
            c.close();
        }

        if (d.equals("")) {
            //новое пользователь
            return "null";
        }

        // Year, month and day are joined into an eight-digit number; because month and day are
        // zero-padded to two digits, the numbers increase with the date, so this compares days.
        // Equal dates give "true".
        validDate = Integer.parseInt(getYear(dateToday) + getMonth(dateToday) + getDay(dateToday)) <=
                Integer.parseInt(getYear(d) + getMonth(d) + getDay(d));

        return validDate ? "true" : "false";
    }

    //получить день
    public static String getDay(String data) {
        // These helpers slice a yyyy-MM-dd string at fixed offsets 8–10, 5–7 and 0–4; a shorter
        // string throws StringIndexOutOfBoundsException.
        return data.substring(8, 10);
    }

    //получить месяц
    public static String getMonth(String data) {
        return data.substring(5, 7);
    }

    //получить год
    public static String getYear(String data) {
        return data.substring(0, 4);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen; no currency is applied.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_order_currency, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            // The order item opens ActivityOrderCurrency in a new task.
            case R.id.menu_order:
                Intent intentOrder = new Intent(this, ActivityOrderCurrency.class);
                intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentOrder);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    //будем читать с сервера
    class CbrParseCurrency extends AsyncTask<String, Void, List<ItemCurrency>> {
        /**
         * Filled on the background thread and read in onPostExecute; its contents, not the
         * returned reference, drive the database writes.
         */
        List<ItemCurrency> arrayList = new ArrayList<>();
        SQLiteDatabase db;

        @Override
        protected List<ItemCurrency> doInBackground(String... params) {
            //показываем картинку прогресса
            publishProgress();

            BufferedReader r = null;
            try {

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                InputStream is = conn.getInputStream();
                r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }

                // The response must be one JSON object mapping codes to rates. RUB is added first
                // with value 1 and position 0, and the other keys get positions 1, 2, … in
                // iteration order. Any failure before this point leaves the list empty, which
                // later selects message 1; a failure inside the loop leaves a partial list. Errors
                // are only printed.
                JSONObject jObject = new JSONObject(total.toString());
                Iterator<?> iter = jObject.keys();
                arrayList.add(new ItemCurrency("RUB", "1", "0"));
                int counter = 1;
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = jObject.getString(key);
                    arrayList.add(new ItemCurrency(key, value, "" + counter));
                    counter++;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return arrayList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.setEnabled(true);
        }

        @Override
        protected void onPostExecute(final List<ItemCurrency> result) {
            super.onPostExecute(result);
            // doInBackground returns arrayList on every path, so this check does not trigger for
            // lists it produced.
            if (result == null) return;
            items.clear();
            if (arrayList != null) {
                db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                ContentValues cv = new ContentValues();
                // Only codes present in both the resource array and the download are written. Each
                // row is updated by name with today's date; when no row matched, a new one is
                // inserted with position ii, its index in the resource array.
                for (int ii = 0; ii < currencyCharCode.length; ii++) {

                    for (ItemCurrency itemCurrency : arrayList) {

                        if (currencyCharCode[ii].equals(itemCurrency.charCode)) {

                            cv.clear();
                            cv.put("name", currencyCharCode[ii]);
                            cv.put("value", itemCurrency.value);
                            cv.put("date", ActivityWelcom.dateToday);
                            String[] selectionArgs = new String[]{itemCurrency.charCode};
                            int rowId = db.update("tb_exchangerate", cv, "name = ?", selectionArgs);

                            if (rowId == 0) {
                                ActivityWelcom.SQLC.InsertCurrencyBD(currencyCharCode[ii],
                                        ActivityWelcom.dateToday,
                                        "" + ii,
                                        itemCurrency.value);
                            }

                        }
                    }
                }
                //записываем данные которые заполнились в списке
                date_parse = WrittenInArray();

                progressWheel.setVisibility(View.INVISIBLE);
                progressWheel.setEnabled(false);
                adapter = new AdapterLvCurrency(getApplication(), items);
                lvCurrency.setAdapter(adapter);

                // An empty result means the download failed, so case 1 keeps the stored date.
                // Otherwise case 2 shows today's date as the date of the rates.
                h.sendEmptyMessage(arrayList.isEmpty() ? 1 : 2);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
