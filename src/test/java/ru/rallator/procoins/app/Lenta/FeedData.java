package ru.rallator.procoins.app.Lenta;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserLocal;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;

import static org.robolectric.Shadows.shadowOf;

/** Test data written through the app's own inserts: a local user, a purse, categories, operations. */
public class FeedData {
    public static String currency;

    /** The charts' month: Food 100 + 60 and Car 40 spent from the purse, 500 earned, no category filter. */
    public static void chartMonth(Context c) {
        localUserWithCategories(c);
        MyApplication.set_SELECT_CATEGORIES_LIST(new java.util.HashMap<>());
        MyApplication.set_CHART_TYPE("purse");
        String today = MyApplication.get_TODAY();
        op(c, "a", "purse", "10", "20", 100, today, "bread");
        op(c, "b", "purse", "10", "21", 40, today, "fuel");
        op(c, "e", "purse", "10", "20", 60, today, "milk");
        op(c, "d", "profit", "30", "10", 500, today, "pay");
    }

    /** The local account as the onboarding screen makes it, a purse "10", expenses "20" Food and "21" Car, income "30". */
    public static void localUserWithCategories(Context c) {
        ru.rallator.procoins.app.operation.Fixture.reset(); // singletons (database, user, caches) outlive a test
        SQLiteClasses.InsertAccountBD(c, "1", "User", "", "User", MyApplication.get_TODAY(), true, 0, "", "");
        User.setAccount(new UserLocal(new ItemUser("1", "User", "", "", 0, true, new ItemUserData("", "", "", "", "", "")), true));
        Settings.Companion.getInstance(c).setCurrency("RUB");
        MyApplication.AddItemsToBD(c, "RUB"); // the rates, as the start screen writes them
        currency = "RUB";
        category(c, "10", "purse", "Cash");
        category(c, "20", "expense", "Food");
        category(c, "21", "expense", "Car");
        category(c, "30", "profit", "Salary");
    }

    public static void category(Context c, String id, String type, String name) {
        SQLiteClasses.InsertCategoryBD(c, id, type, "", "ic_tags", 0, 0, currency, 0, 1, name, 0xFF3366CC, "", "", 1);
    }

    /** An expense (type purse) from the purse to a category, or an income (type profit) from a category to the purse. */
    public static void op(Context c, String uid, String type, String from, String to, double value, String date, String description) {
        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(c), uid, "1", type, to, from, "0", String.valueOf(value), String.valueOf(value),
                currency, description, 1, 0, "", "", date, "12:00:00", "", "0", "0");
    }

    /** Runs the main looper and lets background loads finish until the condition holds (5 s at most). */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date of the current month, day dd. */
    public static String day(String dd) {
        String today = MyApplication.get_TODAY();
        return today.substring(0, 8) + dd;
    }
}
