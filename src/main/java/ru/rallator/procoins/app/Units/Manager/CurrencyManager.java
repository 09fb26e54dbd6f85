/*
 * Holds currency rates, display symbols and display names for conversion and formatting. Rates and
 * symbols are loaded once from the tb_exchangerate table when the shared instance is built, and
 * names come from two parallel string-array resources. convert turns an amount from one currency
 * into another using the in-memory rate map, which setCurrencyValue can change later; getSymbol
 * reads the symbol map built with getCurrencySymbol. DBHelper and ResourcesProvider must be ready
 * before the first getInstance call, because construction reads both.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.Html;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.ResourcesProvider;

public class CurrencyManager {

    @SuppressLint("StaticFieldLeak")
    private static CurrencyManager instance;
    /**
     * Field initializers run before the constructor body, so names are loaded before rates and
     * symbols.
     */
    private Map<String, String> currencyName = generateCurrencyName();
    private Map<String, String> currencySymbol;
    private Map<String, Double> currencyValue;

    /**
     * Not synchronized; the first call builds the maps, and this instance never reads the table
     * again.
     */
    public static CurrencyManager getInstance() {
        if (instance == null) {
            instance = new CurrencyManager();
        }
        return instance;
    }

    private CurrencyManager() {
        currencyValue = generateCurrencyValue();
        currencySymbol = generateCurrencySymbol();
    }

    /**
     * Rates are relative to a common base, so the result is amount times rateA over rateB: rateA
     * 2.0, rateB 4.0 and amount 10 give 5.0. A code missing from the map counts as rate 1.0, and a
     * stored rate of 0 for currencyB yields Infinity or NaN, because double division does not
     * throw.
     */
    public double convert(String currencyA, String currencyB, double amount) {
        double currency_a_value = currencyValue.get(currencyA) == null ? 1.0f : currencyValue.get(currencyA);
        double currency_b_value = currencyValue.get(currencyB) != null ? currencyValue.get(currencyB) : 1.0f;
        return amount * (currency_a_value / currency_b_value);
    }

    public double convert(double currency_a_value, double currency_b_value, double amount) {
        return amount * (currency_a_value / currency_b_value);
    }

    private Map<String, Double> generateCurrencyValue() {
        Map<String, Double> currency = new HashMap<>();
        // Rows are keyed by name, so if a name appears twice the later row wins.
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT name, value, mark FROM tb_exchangerate", null);
        if (cursor.moveToFirst()) {
            do {
                currency.put(cursor.getString(0), cursor.getDouble(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return currency;
    }

    private Map<String, String> generateCurrencySymbol() {
        Map<String, String> currency = new HashMap<>();
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT mark, name FROM tb_exchangerate", null);
        if (cursor.moveToFirst()) {
            do {
                // A mark of 1 passes the entity text from getCurrencySymbol through Html.fromHtml
                // to get displayable characters; any other mark shows the code itself.
                currency.put(cursor.getString(1), cursor.getInt(0) == 1 ? Html.fromHtml(getCurrencySymbol(cursor.getString(1))).toString() : cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return currency;
    }

    private Map<String, String> generateCurrencyName() {
        Map<String, String> currency = new HashMap<>();
        // The two arrays are paired by index, so currencyCharCode must be at least as long as
        // currencyName or the loop throws ArrayIndexOutOfBoundsException.
        String[] currencyName = ResourcesProvider.getInstance().getStringArray(R.array.currencyName);
        String[] currencyCharCode = ResourcesProvider.getInstance().getStringArray(R.array.currencyCharCode);
        for (int i = 0; i < currencyName.length; i++)
            currency.put(currencyCharCode[i], currencyName[i]);
        return currency;
    }

    /**
     * Returns HTML entity markup for many codes, which needs Html.fromHtml before display, plain
     * text for others, and the code itself when it is not listed; a null name throws
     * NullPointerException.
     */
    public static String getCurrencySymbol(String name) {
        if (name.equals("RUB"))
            return "&#x20bd";
        if (name.equals("EUR"))
            return "&#8364";
        if (name.equals("GBP"))
            return "&#163";
        if (name.equals("JPY"))
            return "&#165";
        if (name.equals("PLN"))
            return "z&#x142";
        if (name.equals("TRY"))
            return "&#8356";
        if (name.equals("INR"))
            return "&#8360";
        if (name.equals("KRW"))
            return "&#8361";
        if (name.equals("CNY"))
            return "&#65509";
        if (name.equals("UAH"))
            return "&#8372";
        if (name.equals("THB"))
            return "&#3647";
        if (name.equals("AWG"))
            return "&#402";
        if (name.equals("BYR"))
            return "Br";
        if (name.equals("AMD"))
            return "&#1380&#1408&#46";
        if (name.equals("AZN"))
            return "m.";
        if (name.equals("BRL"))
            return "R$";
        if (name.equals("CHF"))
            return "Fr";
        if (name.equals("CZK"))
            return "K&#269";
        if (name.equals("DZD"))
            return "&#1580&#1583&#46";
        if (name.equals("GHS"))
            return "&#8373";
        if (name.equals("HTG"))
            return "G";
        if (name.equals("IDR"))
            return "Rp";
        if (name.equals("ILS"))
            return "&#8362";
        if (name.equals("IQD"))
            return "&#1583&#46&#1583";
        if (name.equals("JOD"))
            return "&#1575&#46&#1583";
        if (name.equals("KES"))
            return "Sh";
        if (name.equals("KGS"))
            return "\u2286";
        if (name.equals("UZS"))
            return "\u043B\u0432";
        if (name.equals("KZT"))
            return "&#8376";
        if (name.equals("MDL") | name.equals("RON"))
            return "L";
        if (name.equals("MGA"))
            return "Ar";
        if (name.equals("MMK"))
            return "K";
        if (name.equals("MOP"))
            return "P";
        // Several codes share the dollar sign, so the symbol alone cannot tell them apart.
        if (name.equals("USD") | name.equals("TWD") | name.equals("MXN")
                | name.equals("SGD") | name.equals("KYD") | name.equals("HKD")
                | name.equals("COP") | name.equals("CAD") | name.equals("AUD"))
            return "$";
        if (name.equals("MYR"))
            return "RM";
        if (name.equals("PHP"))
            return "&#8369";
        if (name.equals("PKR"))
            return "Rs";
        if (name.equals("QAR"))
            return "&#1602&#46&#1585";
        if (name.equals("SAR"))
            return "&#1587&#46&#1585";
        if (name.equals("SEK"))
            return "kr";
        if (name.equals("TMT"))
            return "m";
        if (name.equals("VND"))
            return "&#8363";
        if (name.equals("ETH"))
        return "\u039E"; // big xi
        if (name.equals("BTC"))
            return "\u0243"; // capital b with stroke

        return name;
    }

    /**
     * Codes absent from the symbol map fall back to the code string.
     */
    public String getSymbol(String currency) {
        String symbol = currencySymbol.get(currency);
        return symbol != null ? symbol : currency;
    }

    /**
     * Changes only the in-memory rate map that convert reads; nothing is written to the table
     * here.
     */
    public void setCurrencyValue(String currencyName, double value) {
        currencyValue.put(currencyName, value);
    }

    /**
     * Returns the live map, so changes made by callers are seen by this shared instance.
     */
    public Map<String, String> getCurrencyName() {
        return currencyName;
    }

    public Map<String, Double> getCurrencyValue() {
        return currencyValue;
    }

}
