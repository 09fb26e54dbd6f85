package ru.rallator.procoins.app.API.Currency;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;

/**
 * Brings the current exchange rates into tb_exchangerate, when the "currency update" setting is
 * on. The rate service (AppConfig.URL_CURRENCY) answers one JSON object that maps a currency code
 * to its value in roubles, RUB being the base (1). Known codes are updated in place (value and
 * date; pin, symbol, position and type stay), codes of R.array.currencyCharCode not stored yet
 * are added. When the service fails or answers something else, the stored rates stay.
 */
public class CurrencyCbr {

    private final Context context;

    public CurrencyCbr(Context context) {
        this.context = context.getApplicationContext();
    }

    public void runAsyncTask() {
        if (!Settings.Companion.getInstance(context).isCurrencyUpdate())
            return;
        new Task().execute(AppConfig.URL_CURRENCY);
    }

    private class Task extends AsyncTask<String, Void, Map<String, Double>> {

        @Override
        protected Map<String, Double> doInBackground(String... params) {
            try {
                Map<String, Double> rates = parse(read(params[0]));
                write(rates);
                return rates;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, Double> rates) {
            // The converter keeps the rates it read in memory: give it the new ones.
            if (rates != null)
                for (Map.Entry<String, Double> rate : rates.entrySet())
                    CurrencyManager.getInstance().setCurrencyValue(rate.getKey(), rate.getValue());
        }
    }

    private static String read(String address) throws IOException {
        StringBuilder total = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null)
                total.append(line);
        }
        return total.toString();
    }

    private static Map<String, Double> parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Double> rates = new HashMap<>();
        rates.put("RUB", 1.0);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String code = keys.next();
            rates.put(code, object.getDouble(code));
        }
        return rates;
    }

    private void write(Map<String, Double> rates) {
        List<String> known = Arrays.asList(context.getResources().getStringArray(R.array.currencyCharCode));
        String today = DateManager.getDateFormatDBLocal().format(Calendar.getInstance().getTime());
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (Map.Entry<String, Double> rate : rates.entrySet()) {
                cv.clear();
                cv.put("value", rate.getValue());
                cv.put("date", today);
                if (db.update("tb_exchangerate", cv, "name = ?", new String[]{rate.getKey()}) == 0
                        && known.contains(rate.getKey())) {
                    cv.put("name", rate.getKey());
                    cv.put("position", known.indexOf(rate.getKey()));
                    cv.put("type", 0);
                    db.insert("tb_exchangerate", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
