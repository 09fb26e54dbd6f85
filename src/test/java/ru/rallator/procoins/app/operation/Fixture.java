package ru.rallator.procoins.app.operation;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Dialog.DialogTerms.TermsUserSelection;
import ru.rallator.procoins.app.Other.DB.DBHelper;

/** Test data: a local account with two purses (RUB, USD), an expense and an income category. */
public class Fixture {
    public static SQLiteDatabase db(Context c) {
        return DBHelper.getInstance(c).getWritableDatabase();
    }

    /** The app keeps singletons (database, user, managers, change listeners of earlier tests' screens) in static fields; a test starts clean. */
    public static void reset() {
        if (DBHelper.getInstance() != null) DBHelper.getInstance().close();
        ru.rallator.procoins.app.Items.User.User.clear();
        String[][] fields = {{"ru.rallator.procoins.app.Other.DB.DBHelper", "dbHelper"},
                {"ru.rallator.procoins.app.Units.Manager.TagsManager", "instance"},
                {"ru.rallator.procoins.app.Units.Manager.CurrencyManager", "instance"},
                {"ru.rallator.procoins.app.Units.Manager.CategoryManager", "instance"},
                {"ru.rallator.procoins.app.Units.Manager.BudgetManager", "instance"},
                {"ru.rallator.procoins.app.operation.utils.CurrencyOperationManager", "instance"},
                {"ru.rallator.procoins.app.Items.Settings.Settings", "instance"},
                {"ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent", "instance"},
                {"ru.rallator.procoins.app.Modules.Guide.Guide", "guide"},
                {"ru.rallator.procoins.app.Modules.Access.Access", "access"}};
        for (String[] f : fields) clear(f[0], f[1]);
        // the PIN and the update flag are static, and the terms holder keeps the preferences it was first given
        ru.rallator.procoins.app.MyApplication.set_ACCOUNT_PASSWORD("");
        ru.rallator.procoins.app.MyApplication.set_ERROR_404(false);
        try {
            java.lang.reflect.Field pref = TermsUserSelection.class.getDeclaredField("pref");
            pref.setAccessible(true);
            ((SharedPreferences) pref.get(TermsUserSelection.getInstance(RuntimeEnvironment.getApplication()))).edit().remove("sp_terms_selection").commit();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void clear(String cls, String name) {
        try {
            java.lang.reflect.Field field = Class.forName(cls).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void account(Context c) {
        reset();
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(c);
        ContentValues v = new ContentValues();
        v.put("id", 1); v.put("login", "user"); v.put("email", "u@example.org"); v.put("local", "1"); v.put("status", "0"); v.put("buy_to", "");
        db(c).insert("tb_account", null, v);
        category(c, "p1", "purse", "Cash", "RUB", 1);
        category(c, "p2", "purse", "Dollars", "USD", 2);
        category(c, "e1", "expense", "Food", "RUB", 1);
        category(c, "i1", "profit", "Salary", "RUB", 1);
    }

    /** Marks the account paid (subscription until 2099): the test's own call, nothing in the app grants it. */
    public static void paid(Context c) {
        ContentValues v = new ContentValues();
        v.put("local", "0"); v.put("status", "1"); v.put("buy_to", "2099-12-31");
        db(c).update("tb_account", v, null, null);
        ru.rallator.procoins.app.Items.User.User.clear();
    }

    public static void category(Context c, String id, String type, String name, String currency, int position) {
        ContentValues v = new ContentValues();
        v.put("id", id); v.put("login", "1"); v.put("type", type); v.put("subtype", ""); v.put("icon", "a3");
        v.put("currency", currency); v.put("status", 1); v.put("name", name); v.put("color", -16711936); v.put("position", position);
        db(c).insert("tb_category", null, v);
    }

    public static void rate(Context c, String name, double value) {
        ContentValues v = new ContentValues();
        v.put("name", name); v.put("value", value);
        db(c).insert("tb_exchangerate", null, v);
        clear("ru.rallator.procoins.app.Units.Manager.CurrencyManager", "instance");
        clear("ru.rallator.procoins.app.operation.utils.CurrencyOperationManager", "instance");
    }

    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** A daily repeating expense of 10 whose job is due on the given day. */
    public static void repeat(Context c, String due) {
        ContentValues t = new ContentValues();
        t.put("uid", "1500000000000"); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 10); t.put("value_currency", 10); t.put("currency", "RUB"); t.put("status", 2); t.put("period", 1);
        t.put("data", due); t.put("time", "10:00:00");
        db(c).insert("tb_transaction", null, t);
        ContentValues j = new ContentValues();
        j.put("id", "j1"); j.put("email", "1"); j.put("uid", "1500000000000"); j.put("data", due); j.put("status", 1); j.put("day_of_week", "");
        db(c).insert("tb_job", null, j);
    }

    /** Presses keys, then lets the calculator's 200 ms debounce run. */
    public static void press(android.app.Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        try { Thread.sleep(400); } catch (InterruptedException ignored) { }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String one(Context c, String sql, String... args) {
        Cursor cursor = db(c).rawQuery(sql, args);
        String r = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return r;
    }
}
