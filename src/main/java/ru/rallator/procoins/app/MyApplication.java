/*
 * Serves as the Android Application for the app and as a static hub of helpers and process-wide
 * state that other code calls directly. onCreate stores the default SharedPreferences in a static
 * field, starts the planned and backup services, applies the saved language and creates singleton
 * providers, and the static preference getters and setters only work after that. Most other
 * statics hold values that one caller sets and another reads, such as chart dates, the item being
 * edited and widget lists, plus caches like itemsCategory, which clear() empties along with the
 * SQLite tables and preferences. The helpers slice and compare yyyy-MM-dd strings, convert
 * currencies against tb_exchangerate, format numbers, hash strings, collect last-update dates for
 * sync and send fire-and-forget API calls on an RxJava io scheduler.
 */
package ru.rallator.procoins.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.RequestBody;

import okio.Buffer;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Item.Device;
import ru.rallator.procoins.app.API.RESTapi.Item.SyncReset;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Dialog.FilterChart.FilterText;
import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSettings;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Menu.Statistics.Item.PeriodDate;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Job;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.Notification.BroadcastCheckNotice;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.Units.singleton.ContextProvider;
import ru.rallator.procoins.app.Units.singleton.ResourcesProvider;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.repository.HomeVoids;
import ru.rallator.procoins.app.repeat.Adapter.ItemInfo;

/**
 * Nearly every member is static and usable without an instance; the instance methods are the
 * lifecycle callbacks and the locale handling near the end.
 */
public class MyApplication extends Application implements Settings, PeriodDate {
    /**
     * Seed date string for the bundled exchange rates: AddItemsToBD passes it as the rate date,
     * and checkDateCurrencyValid treats it as the baseline, so any later date in tb_exchangerate
     * counts as newer data. clear() restores this value.
     */
    public static String dataCurrency = "2016.09.21";
    /**
     * Process-wide totals; clear() zeroes fExpense, fBalance and fBudget but leaves fProfit and
     * fDebt as they are.
     */
    public static double fBalance, fExpense, fProfit, fBudget, fDebt;
    /**
     * Memo cache keyed by category id. GetParamCategory fills it, including its placeholder for
     * unknown ids, and clear() empties it.
     */
    public static Map<String, ItemCategory> itemsCategory = new HashMap<>();
    /**
     * Emptied by clear(); no method in this class puts entries into it.
     */
    public static Map<String, CharSequence> itemsCurrency = new HashMap<>();
    /**
     * Default SharedPreferences, assigned in onCreate. Every static accessor that touches
     * preferences dereferences it, so none of them may run before the application is created.
     */
    private static SharedPreferences preferences;

    /**
     * In-memory copy of the account password. get_ACCOUNT_PASSWORD prefers it and falls back to
     * the stored preference when it is null or empty.
     */
    private static String ACCOUNT_PASSWORD;
    /**
     * Both chart dates default to today's date in the DB date format, taken when the class loads.
     * The getters use them only as fallbacks when the matching preference key is absent.
     */
    private static String CHART_TYPE = "purse",
            CHART_DATE1 = DateManager.getDateFormatDBLocal().format(Calendar.getInstance().getTime()),
            CHART_DATE2 = DateManager.getDateFormatDBLocal().format(Calendar.getInstance().getTime()),
            CHART_EXPENSE_TYPE = "purse", TYPE_UPDATE = "", SELECT_CURRENCY = "",
            TYPE_CATEGORY = "", TYPE_OPERATION = "", TYPE_FROMCATEGORY = "", USER_NAME = "", ID_CATEGORY_TOUCH = "", IMAGE_CATEGORY = "", DATE_OPERATION = "";
    /**
     * SYNCHRONIZATION_FINISH_FULL starts true, and clear() sets it back to true.
     */
    private static boolean exclude, SYNCHRONIZATION_FINISH_FULL = true, ERROR_404 = false;
    /**
     * The initial CHART_DATE_CONTINUE of 2 is the fallback for the chart_period_continue
     * preference; STOCK_ID uses -1 for unset.
     */
    private static int STATISTICS_TYPE, TARGET_PERIOD, CHART_DATE_CONTINUE = 2, REFFERALS, STOCK_ID = -1;
    private static Constants.categoryType TYPE_CATEGORY_TOUCH;
    /**
     * The getter returns this map itself, so a caller that modifies the result changes the shared
     * copy.
     */
    private static Map<FilterText.Type, String> SELECT_CATEGORIES_LIST = new HashMap<>();
    /**
     * Accumulating id lists: the add_ methods append, duplicates included, and the getters hand
     * out the live lists.
     */
    private static List<String> ID_OPERATION_DELETE = new ArrayList<>(), ID_SMS_DELETE = new ArrayList<>();
    private static List<Item> ARRAY_PURSE, ARRAY_TARGET;
    private static ItemOperation UPDATE_ITEM_CATEGORY_HEADER;
    private static ru.rallator.procoins.app.Lenta.AdapterList.ItemOperation updateItemOperationLentaChild;
    private static DebtPaymentItem UPDATE_ITEM_CATEGORY_DEBT_HEADER;
    private static ItemInfo UPDATE_ITEM_PERIOD;
    private static ru.rallator.procoins.app.Planned.Adapter.ItemInfo UPDATE_ITEM_PLANNED;
    private static ItemCategory UPDATE_ITEM_CATEGORY;
    /**
     * Empty arrays rather than null. get_VALUE_CATEGORY_TOUCH turns the empty case into {0, 0},
     * while get_VALUE_OPERATION returns it as is.
     */
    private static double[] VALUE_OPERATION = new double[0], VALUE_CATEGORY_TOUCH = new double[0];
    private static double VALUE_EDIT, VALUE_UPDATE;
    private static Locale locale;
    private static int[] POSITION_CATEGORY = new int[0], POSITION_FROMCATEGORY = new int[0];

    /**
     * Widget category lists, replaced as a whole by the setters and returned by reference.
     */
    private static List<ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory> fromCategoryList = new ArrayList<>(), toCategoryList = new ArrayList<>();
    private static List<ItemSubcategory> toSubcategoryList = new ArrayList<>();
    private static Map<String, Integer> activityDebtFilter = new HashMap<>();

    /**
     * Deletes all rows from the account tables listed below; tb_exchangerate is not among them, so
     * currency rates survive. It then resets the preference store, keeping only the like flag, the
     * currency, the language and the known e-mail set. Finally it resets the static caches and
     * flags of this class, the User singleton and TagsManager, so no in-memory state of the
     * previous account remains.
     */
    public static void clear(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        database.delete("tb_account", null, null);
        database.delete("tb_account_data", null, null);
        database.delete("tb_transaction", null, null);
        database.delete("tb_category", null, null);
        database.delete("tb_subcategory", null, null);
        database.delete("tb_template", null, null);
        database.delete("tb_photo", null, null);
        database.delete("tb_job", null, null);
        database.delete("tb_sms_template", null, null);
        database.delete("tb_sms_parse", null, null);
        database.delete("tb_percent", null, null);
        database.delete("tb_budget", null, null);
        database.delete("tb_sms_read", null, null);
        database.delete("tb_sms_pending", null, null);
        database.delete("tb_notifications", null, null);
        database.delete("tb_tags", null, null);
        database.delete("tb_tags_link", null, null);

        // The four kept values must be read before editor.clear() below, because after it they are
        // gone; they are then written back through SQLiteClasses.InsertPersonalBD.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        boolean like_app = prefs.getBoolean("like_app", false);
        String settings_currency = prefs.getString("settings_currency", "false");
        String settings_language = prefs.getString("settings_language", "false");
        // The e-mail set may be absent, and only a non-null set is written back.
        Set<String> email_list = prefs.getStringSet("email_list", null);
        // apply() writes to disk later but empties the in-memory store at once, so the
        // reinsertions below start from an empty store.
        editor.clear();
        editor.apply();
        SQLiteClasses.InsertPersonalBD(context, "like_app", like_app);
        SQLiteClasses.InsertPersonalBD(context, "settings_currency", settings_currency);
        SQLiteClasses.InsertPersonalBD(context, "settings_language", settings_language);
        if (email_list != null)
            SQLiteClasses.InsertPersonalBD(context, "email_list", email_list);
        dataCurrency = "2016.09.21";
        User.clear();
        TagsManager.getInstance(context).clear();

        fExpense = fBalance = fBudget = 0;
        SYNCHRONIZATION_FINISH_FULL = true;
        ACCOUNT_PASSWORD = "";
        VALUE_EDIT = 0;
        itemsCategory.clear();
        itemsCurrency.clear();
    }

    /**
     * Creates a ConnectionDetector on each call; the result is true only when an active network is
     * connected or connecting.
     */
    public static boolean Internet(Context context) {
        ConnectionDetector Connection = new ConnectionDetector(context);
        return Connection.isConnectingToInternet();
    }

    public static boolean get_SYNCHRONIZATION_FINISH_FULL() {
        return SYNCHRONIZATION_FINISH_FULL;
    }

    public static void set_SYNCHRONIZATION_FINISH_FULL(boolean SYNCHRONIZATION_FINISH_FULL) {
        MyApplication.SYNCHRONIZATION_FINISH_FULL = SYNCHRONIZATION_FINISH_FULL;
    }

    public static boolean get_ERROR_404() {
        return ERROR_404;
    }

    public static void set_ERROR_404(boolean ERROR_404) {
        MyApplication.ERROR_404 = ERROR_404;
    }

    public static int getREFFERALS() {
        return REFFERALS;
    }

    public static void setREFFERALS(int REFFERALS) {
        MyApplication.REFFERALS = REFFERALS;
    }

    public static int getSTOCK() {
        return STOCK_ID;
    }

    public static void setSTOCK(int STOCK) {
        STOCK_ID = STOCK;
    }

    /**
     * The key may hold an int or a String. getInt throws ClassCastException on a String, and the
     * fallback then parses it. A non-numeric string makes Integer.valueOf throw
     * NumberFormatException, which is not caught here.
     */
    public static int getShowREFFERALS() {
        try {
            return preferences.getInt("ref_show_date", 0);
        } catch (ClassCastException e) {
            return Integer.valueOf(preferences.getString("ref_show_date", "0"));
        }
    }

    /**
     * Always stores an int, so after this call getShowREFFERALS no longer takes its
     * ClassCastException path.
     */
    public static void setShowREFFERALS(int REFFERALS) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ref_show_date", REFFERALS);
        editor.apply();
    }

    /**
     * Returns -1 while nothing has been stored.
     */
    public static int getShowSTOCK() {
        return preferences.getInt("stock_show_id", -1);
    }

    public static void setShowSTOCK(int stock) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("stock_show_id", stock);
        editor.apply();
    }

    /**
     * Returns an empty string until the first set_SYNCHRONIZATION_date call.
     */
    public static String get_SYNCHRONIZATION_date() {
        return preferences.getString("app_synchronization_date", "");
    }

    public static void set_SYNCHRONIZATION_date(String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_synchronization_date", date);
        editor.apply();
    }

    /**
     * Returns true while nothing has been stored.
     */
    public static boolean isSSIDnull() {
        return preferences.getBoolean("app_ssid_null", true);
    }

    public static void setSSIDnull(boolean SSIDnull) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("app_ssid_null", SSIDnull);
        editor.apply();
    }

    public static String get_SSID() {
        return preferences.getString("app_ssid", "");
    }

    public static void set_SSID(String SSID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_ssid", SSID);
        editor.apply();
    }

    public static String get_SSPC() {
        return preferences.getString("app_sspc", "");
    }

    public static void set_SSPC(String SSPC) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_sspc", SSPC);
        editor.apply();
    }

    /**
     * A value set in this process wins; after a restart the static is empty again and the stored
     * preference is used.
     */
    public static String get_ACCOUNT_PASSWORD() {
        if (!TextUtils.isEmpty(ACCOUNT_PASSWORD)) {
            return ACCOUNT_PASSWORD;
        } else {
            return preferences.getString("app_account_password", "");
        }
    }

    /**
     * Updates memory and preferences together, so both sources read by get_ACCOUNT_PASSWORD agree.
     */
    public static void set_ACCOUNT_PASSWORD(String password) {
        ACCOUNT_PASSWORD = password;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_account_password", password);
        editor.apply();
    }

    public static double get_VALUE_UPDATE() {
        return VALUE_UPDATE;
    }

    public static void set_VALUE_UPDATE(double VALUE_UPDATE) {
        MyApplication.VALUE_UPDATE = VALUE_UPDATE;
    }

    public static double get_VALUE_EDIT() {
        return VALUE_EDIT;
    }

    public static void set_VALUE_EDIT(double VALUE_EDIT) {
        MyApplication.VALUE_EDIT = VALUE_EDIT;
    }

    public static String get_TYPE_UPDATE() {
        return TYPE_UPDATE;
    }

    public static String get_SELECT_CURRENCY() {
        return SELECT_CURRENCY;
    }

    public static void set_SELECT_CURRENCY(String SELECT_CURRENCY) {
        MyApplication.SELECT_CURRENCY = SELECT_CURRENCY;
    }


    /**
     * Writes both the static and the preference; the getter reads the preference first and uses
     * the static only when the key is missing.
     */
    public static void set_CHART_DATE_CONTINUE(int CHART_DATE) {
        MyApplication.CHART_DATE_CONTINUE = CHART_DATE;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("chart_period_continue", CHART_DATE);
        editor.apply();
    }

    public static int get_CHART_DATE_CONTINUE(Context context) {
        // A nonzero budget period from Settings overrides the saved chart period. Only when it is
        // 0 does the chart_period_continue preference decide, falling back to CHART_DATE_CONTINUE.
        // Example: a budget period of 3 returns 3 whatever was saved.
        return ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getBudgetPeriod() == 0 ? preferences.getInt("chart_period_continue", CHART_DATE_CONTINUE) : ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getBudgetPeriod();
    }

    public static boolean get_INTERNET_STATUS(Context context) {
        return Internet(context);
    }

    public static String get_CHART_TYPE() {
        return CHART_TYPE;
    }

    public static void set_CHART_TYPE(String CHART_TYPE) {
        MyApplication.CHART_TYPE = CHART_TYPE;
    }

    public static String get_CHART_DATE1() {
        // The stored preference wins; CHART_DATE1 is returned only when the key has never been
        // written.
        return preferences.getString("chart_date1", CHART_DATE1);
    }

    public static void set_CHART_DATE1(String CHART_DATE1) {
        MyApplication.CHART_DATE1 = CHART_DATE1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("chart_date1", CHART_DATE1);
        editor.apply();
    }

    public static String get_CHART_DATE2() {
        // Same rule as get_CHART_DATE1: the preference first, then the static default of today.
        return preferences.getString("chart_date2", CHART_DATE2);
    }

    public static void set_CHART_DATE2(String CHART_DATE2) {
        MyApplication.CHART_DATE2 = CHART_DATE2;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("chart_date2", CHART_DATE2);
        editor.apply();
    }

    public static String get_CHART_EXPENSE_TYPE() {
        return CHART_EXPENSE_TYPE;
    }

    public static void set_CHART_EXPENSE_TYPE(String CHART_EXPENSE_TYPE) {
        MyApplication.CHART_EXPENSE_TYPE = CHART_EXPENSE_TYPE;
    }

    public static int get_STATISTICS_TYPE() {
        return STATISTICS_TYPE;
    }

    public static void set_STATISTICS_TYPE(int Type) {
        MyApplication.STATISTICS_TYPE = Type;
    }

    public static int get_TARGET_PERIOD() {
        // TARGET_PERIOD, initially 0, is returned only when no target_period preference exists.
        return preferences.getInt("target_period", TARGET_PERIOD);
    }

    public static void set_TARGET_PERIOD(int Date) {
        MyApplication.TARGET_PERIOD = Date;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("target_period", Date);
        editor.apply();
    }

    public static int get_TODAY_DAY() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String get_TODAY() {
        return DateManager.getDateFormatDBLocal().format(Calendar.getInstance().getTime());
    }

    public static Date get_TODAY_DATE() {
        return Calendar.getInstance().getTime();
    }

    public static String get_TOTIME() {
        // Uses the device's default locale, so the digits follow that locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String get_ID_CATEGORY_TOUCH() {
        return ID_CATEGORY_TOUCH;
    }

    public static void set_ID_CATEGORY_TOUCH(String id_category_touch) {
        ID_CATEGORY_TOUCH = id_category_touch;
    }

    public static Constants.categoryType get_TYPE_CATEGORY_TOUCH() {
        return TYPE_CATEGORY_TOUCH;
    }

    public static void set_TYPE_CATEGORY_TOUCH(Constants.categoryType TYPE_CATEGORY_TOUCH) {
        MyApplication.TYPE_CATEGORY_TOUCH = TYPE_CATEGORY_TOUCH;
    }

    public static List<ItemSubcategory> get_FROM_WIDGET_LIST_SUBCATEGORY() {
        return toSubcategoryList;
    }

    public static void Set_FROM_WIDGET_LIST_SUBCATEGORY(List<ItemSubcategory> LIST) {
        toSubcategoryList = LIST;
    }

    public static List<ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory> get_FROM_WIDGET_LIST() {
        return fromCategoryList;
    }

    public static void set_FROM_WIDGET_LIST(List<ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory> fromCategoryList) {
        MyApplication.fromCategoryList = fromCategoryList;
    }

    public static List<ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory> get_TO_WIDGET_LIST() {
        return toCategoryList;
    }

    public static void set_TO_WIDGET_LIST(List<ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory> toCategoryList) {
        MyApplication.toCategoryList = toCategoryList;
    }

    /**
     * An unset (empty) array is replaced by a fresh {0, 0}; a non-empty array is returned as
     * stored, whatever its length.
     */
    public static double[] get_VALUE_CATEGORY_TOUCH() {
        if (VALUE_CATEGORY_TOUCH.length == 0) {
            return new double[]{0, 0};
        }
        return VALUE_CATEGORY_TOUCH;
    }

    public static void set_VALUE_CATEGORY_TOUCH(double[] VALUE_CATEGORY_TOUCH) {
        MyApplication.VALUE_CATEGORY_TOUCH = VALUE_CATEGORY_TOUCH;
    }

    public static List<Item> get_ARRAY_PURSE(Context context) {
        // While nothing has been set, HomeVoids builds the purse list on every call and the result
        // is not kept, so repeated calls query again until set_ARRAY_PURSE stores a list.
        if (ARRAY_PURSE == null)
            return HomeVoids.GetCategoryPurse(context, true);
        return ARRAY_PURSE;
    }

    public static void set_ARRAY_PURSE(List<Item> ARRAY_PURSE) {
        MyApplication.ARRAY_PURSE = ARRAY_PURSE;
    }

    public static List<Item> get_ARRAY_TARGET(Context context) {
        // Same lazy rule as get_ARRAY_PURSE: computed on each call until set_ARRAY_TARGET stores a
        // list.
        if (ARRAY_TARGET == null)
            return HomeVoids.GetCategoryTarget(context);
        return ARRAY_TARGET;
    }

    public static void set_ARRAY_TARGET(List<Item> ARRAY_TARGET) {
        MyApplication.ARRAY_TARGET = ARRAY_TARGET;
    }

    public static String get_USER_NAME() {
        return USER_NAME;
    }

    public static void set_USER_NAME(String USER_NAME) {
        MyApplication.USER_NAME = USER_NAME;
    }

    public static void set_IMAGE_CATEGORY(String IMAGE_CATEGORY) {
        MyApplication.IMAGE_CATEGORY = IMAGE_CATEGORY;
    }

    public static ItemInfo get_UPDATE_ITEM_PERIOD() {
        return UPDATE_ITEM_PERIOD;
    }

    public static void set_UPDATE_ITEM_PERIOD(ItemInfo UPDATE_ITEM_PERIOD) {
        MyApplication.UPDATE_ITEM_PERIOD = UPDATE_ITEM_PERIOD;
    }

    public static ru.rallator.procoins.app.Planned.Adapter.ItemInfo get_UPDATE_ITEM_PLANNED() {
        return UPDATE_ITEM_PLANNED;
    }

    public static void set_UPDATE_ITEM_PLANNED(ru.rallator.procoins.app.Planned.Adapter.ItemInfo UPDATE_ITEM_PERIOD) {
        MyApplication.UPDATE_ITEM_PLANNED = UPDATE_ITEM_PERIOD;
    }

    public static ItemCategory get_UPDATE_ITEM_CATEGORY() {
        return UPDATE_ITEM_CATEGORY;
    }

    public static void set_UPDATE_ITEM_CATEGORY(ItemCategory UPDATE_ITEM_CATEGORY) {
        MyApplication.UPDATE_ITEM_CATEGORY = UPDATE_ITEM_CATEGORY;
    }

    public static ItemOperation get_UPDATE_ITEM_CATEGORY_HEADER() {
        return UPDATE_ITEM_CATEGORY_HEADER;
    }

    public static void set_UPDATE_ITEM_CATEGORY_HEADER(ItemOperation UPDATE_ITEM_CATEGORY_HEADER) {
        MyApplication.UPDATE_ITEM_CATEGORY_HEADER = UPDATE_ITEM_CATEGORY_HEADER;
    }

    public static ru.rallator.procoins.app.Lenta.AdapterList.ItemOperation get_UPDATE_ITEM_LENTA_CHILD() {
        return updateItemOperationLentaChild;
    }

    public static void set_UPDATE_ITEM_LENTA_CHILD(ru.rallator.procoins.app.Lenta.AdapterList.ItemOperation UPDATE_ITEM_LENTA_CHILD) {
        MyApplication.updateItemOperationLentaChild = UPDATE_ITEM_LENTA_CHILD;
    }

    public static DebtPaymentItem get_UPDATE_ITEM_CATEGORY_DEBT_HEADER() {
        return UPDATE_ITEM_CATEGORY_DEBT_HEADER;
    }

    public static void set_UPDATE_ITEM_CATEGORY_DEBT_HEADER(DebtPaymentItem UPDATE_ITEM_CATEGORY_DEBT_HEADER) {
        MyApplication.UPDATE_ITEM_CATEGORY_DEBT_HEADER = UPDATE_ITEM_CATEGORY_DEBT_HEADER;
    }

    public static String get_TYPE_OPERATION() {
        return TYPE_OPERATION;
    }

    public static void set_TYPE_OPERATION(String type_operation) {
        TYPE_OPERATION = type_operation;
    }

    public static String get_TYPE_CATEGORY() {
        return TYPE_CATEGORY;
    }

    public static void set_TYPE_CATEGORY(String TYPE_CATEGORY) {
        MyApplication.TYPE_CATEGORY = TYPE_CATEGORY;
    }

    public static boolean isExclude() {
        return exclude;
    }

    public static void setExclude(boolean exclude) {
        MyApplication.exclude = exclude;
    }

    public static Map<FilterText.Type, String> get_SELECT_CATEGORIES_LIST() {
        return SELECT_CATEGORIES_LIST;
    }

    public static void set_SELECT_CATEGORIES_LIST(Map<FilterText.Type, String> SELECT_CATEGORIES_LIST) {
        MyApplication.SELECT_CATEGORIES_LIST = SELECT_CATEGORIES_LIST;
    }

    public static String get_TYPE_FROMCATEGORY() {
        return TYPE_FROMCATEGORY;
    }

    public static void set_TYPE_FROMCATEGORY(String TYPE_FROMCATEGORY) {
        MyApplication.TYPE_FROMCATEGORY = TYPE_FROMCATEGORY;
    }

    public static List<String> get_ID_OPERATION_DELETE() {
        return ID_OPERATION_DELETE;
    }

    public static void add_ID_OPERATION_DELETE(String id) {
        MyApplication.ID_OPERATION_DELETE.add(id);
    }

    public static List<String> get_ID_SMS_DELETE() {
        return ID_SMS_DELETE;
    }

    public static void add_ID_SMS_DELETE(String id) {
        MyApplication.ID_SMS_DELETE.add(id);
    }

    public static double[] get_VALUE_OPERATION() {
        return VALUE_OPERATION;
    }

    public static void set_VALUE_OPERATION(double[] VALUE_OPERATION) {
        MyApplication.VALUE_OPERATION = VALUE_OPERATION;
    }

    public static int[] get_POSTION_CATEGORY() {
        return POSITION_CATEGORY;
    }

    public static void set_POSTION_CATEGORY(int[] POSITION_CATEGORY) {
        MyApplication.POSITION_CATEGORY = POSITION_CATEGORY;
    }

    public static int[] get_POSTION_FROMCATEGORY() {
        return POSITION_FROMCATEGORY;
    }

    public static void set_POSTION_FROMCATEGORY(int[] POSITION_FROMCATEGORY) {
        MyApplication.POSITION_FROMCATEGORY = POSITION_FROMCATEGORY;
    }

    public static String get_DATE_OPERATION() {
        return DATE_OPERATION;
    }

    public static void set_DATE_OPERATION(String DATE_OPERATION) {
        MyApplication.DATE_OPERATION = DATE_OPERATION;
    }

    public static double getCurrencyValue(Context context, String selectCurrency) {
        // Returns 1.00 when tb_exchangerate has no row for the name; only the first matching row
        // is read.
        double value = 1.00;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT value FROM tb_exchangerate WHERE name = ?", new String[]{selectCurrency});
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Lists the names of currencies whose rate column equals 1, in query order, and then adds one
     * localized string as the last element, so the result is never empty.
     */
    public static List<String> getCurrencyRate(Context context) {
        List<String> pref = new ArrayList<>();
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT name, value, date FROM tb_exchangerate WHERE rate = 1", null);
        if (cursor.moveToFirst()) {
            do {
                pref.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        pref.add(context.getResources().getString(R.string.more1));


        return pref;
    }

    public static String TimeStamp(int random) {
        // Formatting to whole seconds and parsing back drops the milliseconds, so the epoch string
        // below ends in three zeros.
        String s = DateManager.getFormatDateTimeSeconds().format(Calendar.getInstance().getTime());
        Date date = null;
        try {
            date = DateManager.getFormatDateTimeSeconds().parse(s);
        } catch (ParseException e) {
        }
        if (date != null) {
            String timeStamp = String.valueOf(date.getTime());
            // Replaces as many trailing characters as random has digits. Example: random 42
            // removes the final two characters of ...000 and appends 42, giving ...042. When the
            // reparse fails, an empty string is returned instead.
            return timeStamp.substring(0, (timeStamp.length() - String.valueOf(random).length())) + random;
        } else {
            return "";
        }
    }

    /**
     * Converts a date-time string to epoch milliseconds as a string. It tries the seconds pattern
     * first, then the minutes pattern. An empty input, or one that neither pattern parses, falls
     * back to the current time truncated to whole seconds.
     */
    public static String TimeStamp(String stamp) {
        if (TextUtils.isEmpty(stamp))
            stamp = DateManager.getFormatDateTimeSeconds().format(Calendar.getInstance().getTime());

        Date date = null;
        try {
            date = DateManager.getFormatDateTimeSeconds().parse(stamp);
        } catch (ParseException e) {
            try {
                date = DateManager.getFormatDateTimeMinute().parse(stamp);
            } catch (ParseException ignored) {
            }
        }

        if (date == null) {
            try {
                date = DateManager.getFormatDateTimeSeconds().parse(DateManager.getFormatDateTimeSeconds().format(Calendar.getInstance().getTime()));
            } catch (ParseException ignored) {
            }
        }
        return String.valueOf(date.getTime());
    }

    public static String DateToString(Date date, String Format) {
        // Formats in the default locale with the caller's pattern; an invalid pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(Format);
        return sdf.format(date);
    }

    /**
     * Finds the latest distinct date in tb_exchangerate that is after dataCurrency, comparing with
     * getDateInt. Returns -1 when no date is later, which also covers an empty table or an
     * SQLiteException. Returns 1 when the latest date is before today and 0 when it is today or
     * later. Example: a stored row dated yesterday gives 1, while rows only at the seed date give
     * -1.
     */
    public static int checkDateCurrencyValid(Context context) {
        String currencyDataForCheck = dataCurrency;
        try {
            SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
            // Stored dates may use dots or dashes as separators; getDateInt only slices fixed
            // positions of a 10- or 19-character string, so either works.
            Cursor cursor = database.rawQuery("SELECT date FROM tb_exchangerate group by date", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if (getDateInt(currencyDataForCheck) < getDateInt(cursor.getString(0))) {
                            currencyDataForCheck = cursor.getString(0);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        } catch (SQLiteException ignored) {
        }
        if (currencyDataForCheck.equals(dataCurrency))
            return -1;
        else {
            if (getDateInt(get_TODAY()) > getDateInt(currencyDataForCheck))
                return 1;
            else
                return 0;
        }
    }

    public static String getDay(String date) {
        // Takes characters 8–9 of a yyyy-MM-dd or yyyy-MM-dd HH:mm:ss string. Any other length
        // yields "01" without looking at the content.
        if ((date.length() == 10) |
                (date.length() == 19))
            return date.substring(8, 10);
        else return "01";
    }

    public static String getMonth(String date) {
        // Takes characters 5–6 for the same two lengths; any other length yields "01".
        if ((date.length() == 10) |
                (date.length() == 19))
            return date.substring(5, 7);
        else return "01";
    }

    public static String getYear(String date) {
        // Takes characters 0–3 for the same two lengths; any other length yields the fixed year
        // shown, so getDateInt then compares such input as an early fixed date.
        if ((date.length() == 10) |
                (date.length() == 19))
            return date.substring(0, 4);
        else return "2000";
    }

    public static String getHour(String date) {
        // An empty input gives the current hour. A 19-character date-time string yields characters
        // 11–12. Any other non-empty string is read as HH:mm:ss and yields characters 0–1, so
        // input shorter than two characters throws StringIndexOutOfBoundsException.
        return TextUtils.isEmpty(date) ? new SimpleDateFormat("HH").format(Calendar.getInstance().getTime()) : date.substring(date.length() == 19 ? 11 : 0, date.length() == 19 ? 13 : 2);
    }

    public static String getMinute(String date) {
        // Same layout rules as getHour: characters 14–15 of a 19-character string, otherwise
        // characters 3–4 of an HH:mm:ss string, or the current minute for empty input.
        return TextUtils.isEmpty(date) ? new SimpleDateFormat("mm").format(Calendar.getInstance().getTime()) : date.substring(date.length() == 19 ? 14 : 3, date.length() == 19 ? 16 : 5);
    }

    public static String getSeconds(String date) {
        // Characters 17–18 of a 19-character string, otherwise characters 6–7 of an HH:mm:ss
        // string; empty input gives the current second.
        return TextUtils.isEmpty(date) ? new SimpleDateFormat("ss").format(Calendar.getInstance().getTime()) : date.substring(date.length() == 19 ? 17 : 6, date.length() == 19 ? 19 : 8);
    }


    /**
     * Takes epoch milliseconds. True selects the date plus HH:mm:ss on a 24-hour clock, false the
     * date only. Zero counts as no date and returns an all-zero placeholder of the same shape
     * instead of formatting the epoch origin.
     */
    public static String longToDate(long date, boolean DATE_FORMAT_12HR) {
        String FORMAT_DATE;
        String mDate;
        if (date != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            Date st_date = calendar.getTime();
            if (DATE_FORMAT_12HR) {
                FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
            } else {
                FORMAT_DATE = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
            mDate = sdf.format(st_date);
        } else {
            if (DATE_FORMAT_12HR) {
                mDate = "0000-00-00 00:00:00";
            } else {
                mDate = "0000-00-00";
            }
        }
        return mDate;
    }

    /**
     * Same as longToDate, but the input is epoch seconds and is multiplied by 1000 before use.
     * Example: 86400 becomes 86 400 000 ms, one day after the epoch origin.
     */
    public static String getDate(long date, boolean DATE_FORMAT_12HR) {
        String FORMAT_DATE;
        String mDate;
        if (date != 0) {
            Calendar calendar = Calendar.getInstance();
            date = date * 1000;
            calendar.setTimeInMillis(date);
            Date st_date = calendar.getTime();
            if (DATE_FORMAT_12HR) {
                FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
            } else {
                FORMAT_DATE = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
            mDate = sdf.format(st_date);
        } else {
            if (DATE_FORMAT_12HR) {
                mDate = "0000-00-00 00:00:00";
            } else {
                mDate = "0000-00-00";
            }
        }
        return mDate;
    }

    public static int getDateInt(String date) {
        // Turns a date string into yyyyMMdd as an int, so later days compare as larger numbers.
        // Non-digit characters at those positions make Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(getYear(date) + getMonth(date) + getDay(date));
    }

    /**
     * Formats epoch milliseconds with the seconds date-time pattern; zero gives the all-zero
     * placeholder.
     */
    public static String getDateSms(long date) {
        String mDate;
        if (date != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            Date st_date = calendar.getTime();
            mDate = DateManager.getFormatDateTimeSeconds().format(st_date);
        } else {
            mDate = "0000-00-00 00:00:00";
        }
        return mDate;
    }

    /**
     * Case-insensitive substring test that tries every start offset with regionMatches, from the
     * last possible one back to 0. Null on either side gives false and an empty search string
     * gives true. A search longer than str makes the loop start below zero, so the result is
     * false. Example: "Coffee" and "FEE" check offsets 3 down to 0 and match at 3.
     */
    public static boolean containsIgnoreCase(String str, String searchString) {
        if (str == null || searchString == null) return false;

        final int length = searchString.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchString, 0, length))
                return true;
        }
        return false;
    }

    /**
     * Shows a short toast: the message, then typeToast in bold, in one colour when typeToast
     * equals the localized R.string.on text and in another colour otherwise. It enlarges the text
     * to size 15 by reaching into the toast's view.
     */
    public static void ToastShow(Context context, String toastText, String typeToast) {
        try {
            Toast toast = Toast.makeText(context, Html.fromHtml(toastText +
                    " <b><font color='#" + (typeToast.equals(context.getResources().getString(R.string.on)) ? "58BC7E" : "EA6248") + "'>" + typeToast + "</font></b>"), Toast.LENGTH_SHORT);
            ViewGroup group = (ViewGroup) toast.getView();
            // A first child that is not a TextView throws ClassCastException here; that case also
            // ends in the plain-text fallback below.
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTextSize(15);
            toast.show();
        } catch (ClassCastException | NullPointerException e) {
            // since Android 11 a text toast has no view to style: it is shown plain
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts summ between currencies inside SQLite. The result is summ × value(to) / value(from)
     * from tb_exchangerate, and an empty currency name is replaced by the user's currency setting.
     * Example: summ 10, a value of 2 for the source and 4 for the target gives 20. When the target
     * currency has no row, no row comes back and 0 is returned.
     */
    public static double TranslateCurrency(Context context, String fromCurrency, String toCurrency, double summ) {
        double result = 0;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        // summ is concatenated into the SQL as Java's double text, while both names are bound. The
        // first placeholder is the source currency inside the subquery, and the second is the
        // target currency of the outer row.
        Cursor cursor = database.rawQuery("SELECT " + summ + " * (EX.value / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = ?)) FROM tb_exchangerate AS EX WHERE EX.name = ?", new String[]{TextUtils.isEmpty(fromCurrency) ? ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getCurrency() : fromCurrency, TextUtils.isEmpty(toCurrency) ? ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getCurrency() : toCurrency});
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);

        }
        cursor.close();
        return result;

    }

    /**
     * True when the current user has an active (status 1) category whose subtype is
     * saving_account. Only the id column is fetched, because existence is all the method checks.
     */
    public static boolean getSavingAccountUsed(Context context) {

        ItemCategory itemCategory = (ItemCategory) new Category().getElement(context,
                new Category.Field[]{Category.Field.id},
                "login = ? and status = 1 and subtype = ?",
                new String[]{User.getInstance(context).getUser().getId(), "saving_account"}, 0);
        return itemCategory != null;
    }

    /**
     * Builds a label from a yyyy-MM-dd string. type[0], type[1] and type[2] turn on the day, the
     * month and the year when equal to 1; 0 or any other value leaves that part out. The array
     * needs at least three entries. A string too short for the slices is returned unchanged
     * through the StringIndexOutOfBoundsException catch.
     */
    public static String GetDateName(Context context, String data, int[] type, boolean income_expense, boolean isFullTextMonth) {
        StringBuilder mResult = new StringBuilder("");
        String LANG = context.getResources().getConfiguration().locale.getLanguage();
        try {
            // These language codes switch the order to year, month, day, each followed by its
            // character suffix and with no spaces.
            if (LANG.equals("cn") || LANG.equals("za") || LANG.equals("zh")) {
                switch (type[2]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        mResult.append(data.substring(0, 4));
                        mResult.append("年");
                        break;
                }
                switch (type[1]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        // Drops a leading zero before the suffix, so month 07 becomes 7; the day
                        // below is handled the same way.
                        mResult.append((data.substring(5, 7).substring(0, 1).equals("0") ? data.substring(6, 7) : data.substring(5, 7)));
                        mResult.append("月");
                        break;
                }
                switch (type[0]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        mResult.append((data.substring(8, 10).substring(0, 1).equals("0") ? data.substring(9, 10) : data.substring(8, 10)));
                        mResult.append("日");
                        break;
                }
            } else {
                // Other languages put the day first, then the month name, then the year, separated
                // by spaces. Example: day 05 and month 07 with type {1,1,0} gives "5", a space and
                // the short name for 07.
                switch (type[0]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        mResult.append((data.substring(8, 10).substring(0, 1).equals("0") ? data.substring(9, 10) : data.substring(8, 10)));
                        break;
                }

                switch (type[1]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        mResult.append(mResult.length() > 0 ? " " : "");
                        // The alternate short month names (RenameDateChart1) are used only when
                        // the month leads the label, meaning no day was printed, and
                        // income_expense is true. isFullTextMonth overrides both with the full
                        // month name. Example: type {0,1,1}, income_expense true and short text
                        // give the alternate name, a space, then the year.
                        if (mResult.length() == 0 & income_expense) {
                            mResult.append(isFullTextMonth ? RenameMonthToString(data.substring(5, 7), context) : RenameDateChart1(context, data.substring(5, 7)));
                        } else {
                            mResult.append(isFullTextMonth ? RenameMonthToString(data.substring(5, 7), context) : RenameDateChart(context, data.substring(5, 7)));
                        }
                        break;
                }

                switch (type[2]) {
                    case 0:
                        mResult.append("");
                        break;
                    case 1:
                        mResult.append(mResult.length() > 0 ? " " : "");
                        mResult.append(data.substring(0, 4));
                        break;
                }

            }
        } catch (StringIndexOutOfBoundsException e) {
            return data;
        }
        return mResult.toString();
    }

    public static String RenameDateChart1(Context context, String data) {
        // Expects a bare two-digit month such as "08" and applies twelve replaceAll calls in turn,
        // mapping it to the matching ...1 string resource; any matching digit pair anywhere in the
        // input would be replaced.
        return data.replaceAll("01", context.getResources().getString(R.string.jan1)).
                replaceAll("02", context.getResources().getString(R.string.feb1)).
                replaceAll("03", context.getResources().getString(R.string.mar1)).
                replaceAll("04", context.getResources().getString(R.string.apr1)).
                replaceAll("05", context.getResources().getString(R.string.may1)).
                replaceAll("06", context.getResources().getString(R.string.jun1)).
                replaceAll("07", context.getResources().getString(R.string.jul1)).
                replaceAll("08", context.getResources().getString(R.string.avg1)).
                replaceAll("09", context.getResources().getString(R.string.sen1)).
                replaceAll("10", context.getResources().getString(R.string.okt1)).
                replaceAll("11", context.getResources().getString(R.string.nov1)).
                replaceAll("12", context.getResources().getString(R.string.dek1));

    }

    private static String RenameDateChart(Context context, String data) {
        // Same mapping as RenameDateChart1, but with the plain month string resources; being
        // private, it is reached only through GetDateName.
        return data.replaceAll("01", context.getResources().getString(R.string.jan)).
                replaceAll("02", context.getResources().getString(R.string.feb)).
                replaceAll("03", context.getResources().getString(R.string.mar)).
                replaceAll("04", context.getResources().getString(R.string.apr)).
                replaceAll("05", context.getResources().getString(R.string.may)).
                replaceAll("06", context.getResources().getString(R.string.jun)).
                replaceAll("07", context.getResources().getString(R.string.jul)).
                replaceAll("08", context.getResources().getString(R.string.avg)).
                replaceAll("09", context.getResources().getString(R.string.sen)).
                replaceAll("10", context.getResources().getString(R.string.okt)).
                replaceAll("11", context.getResources().getString(R.string.nov)).
                replaceAll("12", context.getResources().getString(R.string.dek));

    }

    public static String RenameMonthToString(String data, Context context) {

        // Reads the R.array.month2 entries by index, so that array must hold at least twelve
        // names: index 0 for 01 through index 11 for 12.
        String[] monthList = context.getResources().getStringArray(R.array.month2);
        return data.replaceAll("01", monthList[0]).replaceAll("02", monthList[1]).replaceAll("03", monthList[2]).
                replaceAll("04", monthList[3]).replaceAll("05", monthList[4]).replaceAll("06", monthList[5]).
                replaceAll("07", monthList[6]).replaceAll("08", monthList[7]).replaceAll("09", monthList[8]).
                replaceAll("10", monthList[9]).replaceAll("11", monthList[10]).replaceAll("12", monthList[11]);
    }

    /**
     * Saves the chosen currency, then seeds tb_exchangerate from the bundled currencyCharCode and
     * currencyValue arrays. The seeding happens only when checkDateCurrencyValid reports no rate
     * date newer than dataCurrency. The arrays are parallel: entry i of each describes one
     * currency, so currencyValue must be at least as long as currencyCharCode.
     */
    public static void AddItemsToBD(Context context, String Currency) {
        SQLiteClasses.InsertPersonalBD(context, "settings_currency", Currency);
        String[] currencyCharCode = context.getResources().getStringArray(R.array.currencyCharCode);
        String[] currencyValue = context.getResources().getStringArray(R.array.currencyValue);
        if (MyApplication.checkDateCurrencyValid(context) == -1) {
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            // All inserts run in one transaction, so an exception partway through commits none of
            // them.
            db.beginTransaction();
            try {
                for (int i = 0; i < currencyCharCode.length; i++) {
                    SQLiteClasses.InsertCurrencyBD(db, currencyCharCode[i], dataCurrency, i, Double.valueOf(currencyValue[i]));
                }
                // Without this call, the endTransaction in the finally block rolls every insert
                // back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns [absolute path, file name] pairs for regular files in the AutoBackUp folder on
     * external storage whose names end in csv. The test is case sensitive, and the order is
     * whatever listFiles gives, unsorted.
     */
    public static List<String[]> listBackUp() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/ProCoins/AutoBackUp", "");
        List<String[]> listBackup = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which yields an empty list.
        if (files == null) return listBackup;
        for (File file : files) {
            // The length check keeps substring from failing on names shorter than three
            // characters.
            if (file.isFile() && file.getName().length() >= 3 && file.getName().substring(file.getName().length() - 3).equals("csv")) {
                listBackup.add(new String[]{file.getAbsolutePath(), file.getName()});
            }
        }

        return listBackup;
    }

    private String getNotificationTime() {

        // Falls back to 12:00; onCreate calls this only after preferences has been assigned.
        return preferences.getString("settings_notification_time", "12:00");
    }

    /**
     * Schedules a one-shot wakeup broadcast to BroadcastCheckNotice at 12:00:00 today, local time.
     * If that moment has already passed, AlarmManager delivers the broadcast right away.
     */
    public static void SetAlarmService(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                new Intent(context, BroadcastCheckNotice.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first replaces any earlier alarm for this receiver
        // rather than adding a second one.
        manager.cancel(pendingIntent);
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Rounds to two decimals, or eight for BTC, by formatting and parsing back. Example: 3.14159
     * with any non-BTC code gives 3.14.
     */
    public static double roundDouble(double number, String loadCurrency) {
        String pattern = "#0.00";
        if (loadCurrency.equals("BTC")) {
            pattern = "#0.00000000";
        }

        DecimalFormat format = new DecimalFormat(pattern);
        // The default locale may print a comma as the decimal separator, so commas become dots
        // before Double.valueOf. The pattern has no grouping, so no other commas appear.
        String value = format.format(number).replaceAll(",", ".");
        return Double.valueOf(value);
    }

    /**
     * Produces plain text: a dot as decimal separator, at most max decimals (eight for BTC) and no
     * trailing zeros. Example: 1234.5678 with max 2 gives "1234.57". At most 12 integer digits are
     * kept, so larger whole parts lose their leading digits.
     */
    public static String DoubleToStr(double d, int max, String loadCurrency) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat mFormat = new DecimalFormat("", symbols);
        mFormat.setMinimumIntegerDigits(1);
        mFormat.setMaximumIntegerDigits(12);
        mFormat.setMinimumFractionDigits(0);
        int maxFractionDigits = max;
        if (loadCurrency.equals("BTC")) {
            maxFractionDigits = 8;
        }
        mFormat.setMaximumFractionDigits(maxFractionDigits);
        // Whitespace and commas are stripped in case the format still inserts separators.
        return mFormat.format(d).replaceAll("\\s", "").replaceAll(",", "");
    }

    /**
     * Produces display text with the default locale's separators and groups of three digits.
     * Example: 1234.5 with max 2 in an English locale gives "1,234.5". BTC always allows up to
     * eight decimals.
     */
    public static String DoubleToString(double d, int max, String loadCurrency) {
        DecimalFormat decimalFormat = new DecimalFormat();
        int maxFractionDigits = max;
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMinimumIntegerDigits(1);
        decimalFormat.setMaximumIntegerDigits(12);
        decimalFormat.setGroupingSize(3);
        if (loadCurrency.equals("BTC")) {
            maxFractionDigits = 8;
        }
        decimalFormat.setMaximumFractionDigits(maxFractionDigits);
        return decimalFormat.format(d);
    }

    /**
     * Measures the span between two DB-format dates. Select 1 and 2, and Select 6 with a span of
     * at most 31 days, return whole days. Select 3, 4 and 5, and Select 6 beyond 31 days, return
     * the number of months touched. Any other Select returns 0, and so does a parse failure,
     * because diff and j stay 0.
     */
    public static int getCountDate(String data1, String data2, int Select) {
        int j = 0;
        SimpleDateFormat sdfSource;
        sdfSource = DateManager.getDateFormatDBLocal();
        Date date1, date2;
        long diff = 0;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            // преобразование даты в объект даты
            date1 = sdfSource.parse(data1);
            date2 = sdfSource.parse(data2);
            calendar1.setTime(date1);
            diff = date2.getTime() - date1.getTime();
            // & binds tighter than |, so this reads as (span over 31 days and Select 6) or Select
            // 3, 4 or 5.
            if (((diff / (24 * 60 * 60 * 1000)) > 31) & (Select == 6) | (Select == 3) | (Select == 4) | (Select == 5)) {
                // Counts months by jumping to the first day of each following month until date2 is
                // passed. Example: from the 15th of one month to the 15th two months later, the
                // loop counts the start month, the next month and date2's month, giving 3.
                do {
                    calendar2.setTime(calendar1.getTime());
                    j++;
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    calendar1.add(Calendar.MONTH, 1);
                } while (calendar1.getTime().before(date2) | calendar1.getTime().equals(date2));
            }
        } catch (Exception ignored) {

        }
        // Days come from integer division of the millisecond difference, so a partial day is
        // dropped.
        return (Select == 1) | (Select == 2) | ((Select == 6) & ((diff / (24 * 60 * 60 * 1000)) <= 31)) ? (int) (diff / (24 * 60 * 60 * 1000)) : j;
    }

    public static String numberDaysBetweenDate(Context context, String date1, String date2) {
        String text = "";
        // The result is the count from DateManager.amountDays plus the localized suffix, in
        // parentheses; a count of zero gives an empty string.
        int day = DateManager.amountDays(date1, date2);
        if (day != 0) text = "(" + day + context.getResources().getString(R.string.shop_invite9_2) + ")";
        return text;
    }

    /**
     * Crops the bitmap to a square of its shorter side over a background of the given colour. It
     * then wraps the result in a RoundedBitmapDrawable with a corner radius of half that side,
     * which draws it as a circle.
     */
    public static RoundedBitmapDrawable createRoundedBitmapDrawableWithBorder(Context context, Bitmap bitmap, String color) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int bitmapRadius = Math.min(bitmapWidth, bitmapHeight) / 2;
            int borderWidth = 0;
            int bitmapSquareWidth = Math.min(bitmapWidth, bitmapHeight) + borderWidth;

            // RGB_565 has no alpha channel, so the background colour fills the square and shows
            // through wherever the source is transparent.
            Bitmap roundedBitmap = Bitmap.createBitmap(bitmapSquareWidth, bitmapSquareWidth, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(roundedBitmap);
            // Color.parseColor throws IllegalArgumentException for an unknown colour string, and
            // the NullPointerException catch below does not cover that.
            canvas.drawColor(Color.parseColor(color));
            // The offsets (side − width, side − height) are zero or negative, so the image is
            // anchored bottom-right and the excess is cut from the left or the top. Example:
            // 100×80 gives an 80-pixel square with the leftmost 20 pixels dropped.
            canvas.drawBitmap(bitmap, bitmapSquareWidth - bitmapWidth, bitmapSquareWidth - bitmapHeight, null);


            Paint borderImagePaint = new Paint();
            borderImagePaint.setStyle(Paint.Style.STROKE);
            borderImagePaint.setStrokeWidth(borderWidth);
            borderImagePaint.setColor(0);
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, bitmapSquareWidth / 2, borderImagePaint);

            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);
            roundedBitmapDrawable.setCornerRadius(bitmapRadius);
            roundedBitmapDrawable.setAntiAlias(true);
            return roundedBitmapDrawable;
        } catch (NullPointerException e) {
            Log.d("error_icon", "");
            return null;
        }
    }

    // This snippet hides the system bars.
    public static void enableImmersiveMode(Activity context) {
        // Does nothing unless the user has enabled hiding the navigation buttons in Settings.
        if (!ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context.getApplicationContext()).isNavigationButtonHide())
            return;
        // Releases before API 19 get a numeric flag value passed directly. Newer ones hide the
        // navigation bar in sticky immersive mode, where a swipe shows the bars only temporarily.
        if (Build.VERSION.SDK_INT < 19) {
            context.getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            //for higher api versions.
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }

    }

    /**
     * Returns the current user's first active (status 1) job whose uid matches, or null. Only id,
     * uid, data and day_of_week are read; the other constructor arguments are fixed empty strings
     * and 1.
     */
    public static ItemJob getJob(Context context, String id_template) {
        ItemJob itemJob = null;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.query("tb_job", null, "email = ? and uid = ? and status = 1",
                new String[]{User.getInstance(context).getUser().getId(), id_template}, null, null, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndex("id");
            int uid = cursor.getColumnIndex("uid");
            int date = cursor.getColumnIndex("data");
            int day = cursor.getColumnIndex("day_of_week");
            itemJob = new ItemJob(cursor.getString(id), cursor.getString(uid), "", cursor.getString(date), cursor.getString(day), 1, "");
        }

        cursor.close();
        return itemJob;
    }

    /**
     * Loads the current user's transaction with the given uid, or returns null when there is none.
     * Columns are looked up by name, so their order in tb_transaction does not matter; the first
     * constructor argument comes from the login column.
     */
    public static ItemTransaction getTransaction(Context context, String id_template) {
        ItemTransaction itemTransaction = null;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.query("tb_transaction", null, "login = ? and uid = ?",
                new String[]{User.getInstance(context).getUser().getId(), id_template}, null, null, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndex("login");
            int type = cursor.getColumnIndex("type");
            int category = cursor.getColumnIndex("category");
            int fromcategory = cursor.getColumnIndex("fromcategory");
            int subcategory = cursor.getColumnIndex("subcategory");
            int value = cursor.getColumnIndex("value");
            int valueCurrency = cursor.getColumnIndex("value_currency");
            int currency = cursor.getColumnIndex("currency");
            int description = cursor.getColumnIndex("description");
            int status = cursor.getColumnIndex("status");
            int period = cursor.getColumnIndex("period");
            int iteration = cursor.getColumnIndex("iteration");
            int imageUID = cursor.getColumnIndex("image_uri");
            int date = cursor.getColumnIndex("data");
            int time = cursor.getColumnIndex("time");
            int data2 = cursor.getColumnIndex("data2");
            int child = cursor.getColumnIndex("child");
            int data_up = cursor.getColumnIndex("data_up");
            int uid = cursor.getColumnIndex("uid");
            int id_split = cursor.getColumnIndex("id_split");

            itemTransaction = new ItemTransaction(cursor.getString(id), cursor.getString(type), cursor.getString(category), cursor.getString(fromcategory), cursor.getString(subcategory), cursor.getDouble(value),
                    cursor.getDouble(valueCurrency), cursor.getString(currency), cursor.getString(description), cursor.getInt(status), cursor.getInt(period), cursor.getString(iteration),
                    cursor.getString(imageUID), cursor.getString(date), cursor.getString(time), cursor.getString(data2), cursor.getString(child), cursor.getString(data_up), cursor.getString(uid), cursor.getString(id_split));
        }

        cursor.close();
        return itemTransaction;
    }

    /**
     * Returns the cached category when present; otherwise it loads the category by id and caches
     * the result.
     */
    public static ItemCategory GetParamCategory(Context context, String id) {
        if (itemsCategory.get(id) != null)
            return itemsCategory.get(id);

        ItemCategory itemCategory = (ItemCategory) new Category().getElement(context,
                new Category.Field[]{Category.Field.ALL}, "id = ?", new String[]{id}, 0);
        // unknown category: fall back to a placeholder item
        if (itemCategory == null) {
            itemCategory = new ItemCategory("", "", "", "", "b9", 0.0, 0.0,
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getCurrency(), 0, 1,
                    context.getResources().getString(R.string.removal_transaction_debt_percent_name),
                    context.getResources().getColor(R.color.flat_color10), "", "", 0, 1, "");
        }
        itemsCategory.put(id, itemCategory);
        return itemCategory;
    }


    /**
     * Returns the name of the subcategory with this id, or an empty string when none exists.
     */
    public static String getSubcategory(Context context, String ID_SUBCATEGORY) {
        String name = "";
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("select name from tb_subcategory where id = ?", new String[]{ID_SUBCATEGORY});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * Runs one query per tag id and returns the names in the same positions. Ids with no row leave
     * null at their position, and an empty input gives an empty array.
     */
    public static String[] getTags(Context context, String[] TAGS) {
        String[] names = new String[TAGS.length];
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        for (int i = 0; i < TAGS.length; i++) {
            Cursor cursor = database.rawQuery("select name from tb_tags where id = ?", new String[]{TAGS[i]});
            if (cursor.moveToFirst()) {
                names[i] = cursor.getString(0);
            }
            cursor.close();
        }

        return names;
    }

    /**
     * Returns the Base64 of the UTF-8 bytes. Base64.DEFAULT wraps long output and ends it with a
     * newline, so the string carries a trailing line break. A null password throws
     * NullPointerException.
     */
    public static String PasswordEncrypt(String password) {
        byte[] data = new byte[]{};
        try {
            data = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Computes HMAC-SHA256 of data keyed by secret and returns it as standard Base64. Both strings
     * are converted with the platform default charset, and any exception returns null.
     */
    public static String HMAC_SHA256(final String data, final String secret) {
        String hash = null;
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] bytes = sha256_HMAC.doFinal(data.getBytes());

            hash = com.google.api.client.util.Base64.encodeBase64String(bytes);
        } catch (Exception ignored) {
            return hash;
        }
        return hash;
    }

    /**
     * Returns the MD5 of the default-charset bytes as lowercase hex, 32 characters on success.
     * Each byte gives two characters, high nibble first; for example, the byte 0x3A becomes "3a".
     * Returns an empty string when MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] hashBytes = digest.digest();
            int len = hashBytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : hashBytes) {
                sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * For the current user, collects the latest data_up of each synced table, in this order:
     * category, subcategory, transaction, job, template, SMS template, SMS parse, percent, budget,
     * tags, tags link. Each query folds ORDER BY data_up DESC LIMIT 1 into its where clause. A
     * table with no rows for the user reports the fixed start date string instead.
     */
    public static String[] getAccountSynchronization(Context context) {
        // Without a User instance no query runs, and the fixed fallback values are returned.
        if (User.getInstance(context) == null)
            return new String[]{"2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01", "2000-01-01"};
        ItemCategory itemCategory = (ItemCategory) new Category().getElement(context,
                new Category.Field[]{Category.Field.data_up},
                Category.Field.login.name() + " = ? ORDER BY " + Category.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemSubcategory itemSubcategory = (ItemSubcategory) new Subcategory().getElement(context,
                new Subcategory.Field[]{Subcategory.Field.data_up},
                Subcategory.Field.login.name() + " = ? ORDER BY " + Subcategory.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemTransaction itemTransaction = (ItemTransaction) new Transaction().getElement(context,
                new Transaction.Field[]{Transaction.Field.data_up},
                Transaction.Field.login.name() + " = ? ORDER BY " + Transaction.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        // tb_job stores the owner in its email column rather than login, but the same user id is
        // passed.
        ItemJob itemJob = (ItemJob) new Job().getElement(context,
                new Job.Field[]{Job.Field.data_up},
                Job.Field.email.name() + " = ? ORDER BY " + Job.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemTemplate itemTemplate = (ItemTemplate) new Template().getElement(context,
                new Template.Field[]{Template.Field.data_up},
                Template.Field.login.name() + " = ? ORDER BY " + Template.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemSmsTemplate itemSmsTemplate = (ItemSmsTemplate) new SmsTemplate().getElement(context,
                new SmsTemplate.Field[]{SmsTemplate.Field.data_up},
                SmsTemplate.Field.login.name() + " = ? ORDER BY " + SmsTemplate.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemSmsParse itemSmsParse = (ItemSmsParse) new SmsParse().getElement(context,
                new SmsParse.Field[]{SmsParse.Field.data_up},
                SmsParse.Field.login.name() + " = ? ORDER BY " + SmsParse.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemPercent itemPercent = (ItemPercent) new Percent().getElement(context,
                new Percent.Field[]{Percent.Field.data_up},
                Percent.Field.login.name() + " = ? ORDER BY " + Percent.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemBudget itemBudget = (ItemBudget) new Budget().getElement(context,
                new Budget.Field[]{Budget.Field.data_up},
                Budget.Field.login.name() + " = ? ORDER BY " + Budget.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemTags itemTags = (ItemTags) new Tags().getElement(context, new Tags.Field[]{Tags.Field.data_up},
                Tags.Field.login.name() + " = ? ORDER BY " + Tags.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);
        ItemTagsLink itemTagsLink = (ItemTagsLink) new TagsLink().getElement(context, new TagsLink.Field[]{TagsLink.Field.data_up},
                TagsLink.Field.login.name() + " = ? ORDER BY " + TagsLink.Field.data_up.name() + " DESC LIMIT 1", new String[]{User.getInstance(context).getUser().getId()}, 0);

        String DATE_JOB = itemJob != null ? itemJob.DATA_UP : "2000-01-01"; // НАПОМИНАНИЕ
        String DATE_PERCENT = itemPercent != null ? itemPercent.DATA_UP : "2000-01-01"; // % ПРОЦЕНТ
        String DATE_TEMPLATE = itemTemplate != null ? itemTemplate.DATA_UP : "2000-01-01"; // ШАБЛОНЫ
        String DATE_CATEGORY = itemCategory != null ? itemCategory.DATA_UP : "2000-01-01"; // КАТЕГОРИИ
        String DATE_SMS_PARSE = itemSmsParse != null ? itemSmsParse.DATA_UP : "2000-01-01"; // ПАРСИНГ СМС
        String DATE_SUBCATEGORY = itemSubcategory != null ? itemSubcategory.DATA_UP : "2000-01-01"; // ПОДКАТЕГОРИИ
        String DATE_SMS_TEMPLATE = itemSmsTemplate != null ? itemSmsTemplate.DATA_UP : "2000-01-01"; // ШАБЛОНЫ СМС
        String DATE_TRANSACTION = itemTransaction != null ? itemTransaction.getDATA_UP() : "2000-01-01"; // ОПЕРАЦИИ
        String DATE_BUDGET = itemBudget != null ? itemBudget.DATA_UP : "2000-01-01"; // БЮДЖЕТ
        String DATE_TAGS = itemTags != null ? itemTags.getDATA_UP() : "2000-01-01"; // ТЭГИ
        String DATE_TAGS_LINK = itemTagsLink != null ? itemTagsLink.getDATA_UP() : "2000-01-01"; // ТЭГИ СВЯЗИ

        return new String[]{DATE_CATEGORY, DATE_SUBCATEGORY, DATE_TRANSACTION, DATE_JOB, DATE_TEMPLATE, DATE_SMS_TEMPLATE, DATE_SMS_PARSE, DATE_PERCENT, DATE_BUDGET, DATE_TAGS, DATE_TAGS_LINK};

    }

    /**
     * Returns the start of the budget period that contains today. -1 means today, and 4 or 5 mean
     * a fixed early date. Periods 0–3 step by a week, a month, three months or a year, starting
     * from the budget date in Settings. Example: a budget date on the 10th, monthly, with today
     * the 15th, reaches the 10th of next month, steps back, and returns the 10th of this month.
     */
    public static String getStartDatePeriod(Context context, int period) {
        if (period == -1) return get_TODAY();
        if (period == 4 | period == 5) return "2000-01-01";
        Calendar calendar_now = Calendar.getInstance();
        calendar_now.setTime(Voids.stringToDate(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getBudgetDate()));
        String Date_load = DateManager.getDateFormatDBLocal().format(calendar_now.getTime());
        boolean finish = false;
        String result = "";
        do {
            // Dates are compared as yyyyMMdd integers, so the time of day plays no part; the loop
            // steps forward while the date is on or before today.
            if (Integer.valueOf(getYear(Date_load) + getMonth(Date_load) + getDay(Date_load)) > Integer.valueOf(getYear(MyApplication.get_TODAY()) + getMonth(MyApplication.get_TODAY()) + getDay(MyApplication.get_TODAY()))) {
                switch (period) {
                    case 0:
                        calendar_now.add(Calendar.WEEK_OF_YEAR, -1);
                        break;
                    case 1:
                        calendar_now.add(Calendar.MONTH, -1);
                        break;
                    case 2:
                        calendar_now.add(Calendar.MONTH, -3);
                        break;
                    case 3:
                        calendar_now.add(Calendar.YEAR, -1);
                        break;
                }
                // The first date past today is stepped back once and becomes the result, which
                // ends the loop.
                result = DateManager.getDateFormatDBLocal().format(calendar_now.getTime());
                finish = true;
            } else {
                switch (period) {
                    case 0:
                        calendar_now.add(Calendar.WEEK_OF_YEAR, 1);
                        break;
                    case 1:
                        calendar_now.add(Calendar.MONTH, 1);
                        break;
                    case 2:
                        calendar_now.add(Calendar.MONTH, 3);
                        break;
                    case 3:
                        calendar_now.add(Calendar.YEAR, 1);
                        break;
                }
                Date_load = DateManager.getDateFormatDBLocal().format(calendar_now.getTime());
            }
        } while (!finish);
        return result;
    }


    /**
     * Copies every field of the given settings object into the Settings singleton and stores
     * Date_UP as its update time. The SMS parsing flag is overwritten only when overwrite_sms is
     * true.
     */
    public static void updateSettingsApp(Context context, @NonNull ItemSettings settings, String Date_UP, boolean overwrite_sms) {

        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setProfitShow(settings.getSHOW_PROFIT());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setDebtShow(settings.getSHOW_DEBT());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setRound(settings.getSHOW_ROUND());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudgetDate(settings.getDATE_BUDGET());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setLanguage(settings.getLANGUAGE());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setCurrency(settings.getCURRENCY());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setSynchronization(settings.getSYNCHRONIZATION());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setNotificationTime(settings.getTIME_NOTIFICATION());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setVisibleTime(settings.isTIME_VISIBLE());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setCurrencyUpdate(settings.getCURRENCY_UPDATE());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setSound(settings.getSOUND());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setNotification(settings.getNOTIFICATION());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudgetPeriod(settings.getPERIOD());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudget(settings.getBUDGET());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setCopySmsText(settings.getSMS_COMMENT());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setTouchLong(settings.getTOUCH_LONG());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setNavigationButtonHide(settings.getNAVIGATION_HIDE());
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setTheme(settings.getTheme());

        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setDataUp(Date_UP);
        if (overwrite_sms)
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setSmsParse(settings.getSMS());
    }

    /**
     * Inverse of updateSettingsApp: it snapshots the Settings singleton into a new ItemSettings.
     * The arguments are positional, so their order must match the ItemSettings constructor.
     */
    public static ItemSettings getSettingsApp(Context context) {
        ru.rallator.procoins.app.Items.Settings.Settings SettingsApp = ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context);
        return new ItemSettings(SettingsApp.isSmsParse(),
                SettingsApp.isProfitShow(),
                SettingsApp.isDebtShow(),
                SettingsApp.isRound(),
                SettingsApp.getBudgetDate(),
                SettingsApp.getLanguage(),
                SettingsApp.getCurrency(),
                SettingsApp.isSynchronization(),
                SettingsApp.getNotificationTime(),
                SettingsApp.isCurrencyUpdate(),
                SettingsApp.isSound(),
                SettingsApp.isNotification(),
                SettingsApp.getBudgetPeriod(),
                SettingsApp.isBudget(),
                SettingsApp.isCopySmsText(),
                SettingsApp.isNavigationButtonHide(),
                SettingsApp.isTouchLong(),
                SettingsApp.isVisibleTime(),
                SettingsApp.getTheme());
    }

    /**
     * Gathers device details and posts them with the session to the API, together with type and a
     * tablet-or-phone flag. The details are brand, model, OS release, API level, screen size,
     * density, language, app version and a device id. The request runs asynchronously on the io
     * scheduler and only logs its outcome. This method returns before the request completes and
     * always returns false.
     */
    @SuppressLint("CheckResult")
    public static boolean getDeviceAndSettingsParams(Context context, int type) {
        boolean AUTH = false;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        PackageInfo pInfo;

        String[] params = new String[10];
        params[0] = Build.BRAND;
        params[1] = Build.MODEL;
        params[2] = Build.VERSION.RELEASE;
        params[3] = String.valueOf(Build.VERSION.SDK_INT);
        params[4] = displayMetrics.widthPixels + " x " + displayMetrics.heightPixels;
        params[5] = String.valueOf(displayMetrics.densityDpi);
        params[6] = String.valueOf(displayMetrics.density);
        params[7] = context.getResources().getConfiguration().locale.getLanguage();
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params[8] = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            params[8] = "";
        }
        // If GetDeviceID throws, the current user id is sent in its place.
        try {
            params[9] = GetDeviceID();
        } catch (Exception e) {
            params[9] = User.getInstance(context).getUser().getId();
        }
        API api = Api.getInstance();

        // Null or empty parameters are sent as empty strings.
        Device device = new Device(User.getInstance(context).getUser().getId(),
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(),
                "device",
                TextUtils.isEmpty(params[0]) ? "" : params[0],
                TextUtils.isEmpty(params[1]) ? "" : params[1],
                TextUtils.isEmpty(params[2]) ? "" : params[2],
                TextUtils.isEmpty(params[3]) ? "" : params[3],
                TextUtils.isEmpty(params[4]) ? "" : params[4],
                TextUtils.isEmpty(params[5]) ? "" : params[5],
                TextUtils.isEmpty(params[6]) ? "" : params[6],
                TextUtils.isEmpty(params[7]) ? "" : params[7],
                TextUtils.isEmpty(params[8]) ? "" : params[8],
                TextUtils.isEmpty(params[9]) ? "" : params[9],
                type,
                context.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone");
        // The returned Disposable is discarded, and failures reach the second lambda, where they
        // are only logged.
        api.Device(device).subscribeOn(Schedulers.io()).subscribe(response -> {
            Log.d("API REQUEST: DEVICE", "GOOD | ERROR = " + response.error + " | MESSAGE = " + response.error_msg);
        }, throwable -> {
            Log.d("MyApplication.class", throwable.getMessage(), throwable);
        });
        return AUTH;
    }

    /**
     * Clamps a date to today: today or any later date returns today, and an earlier date is
     * returned unchanged.
     */
    public static String checkDateEnd(String Current) {
        return (getDateInt(Current) >= getDateInt(get_TODAY()) ? get_TODAY() : Current);
    }

    /**
     * Returns 2 when flag is nonzero and the premium date's year is 0000 or the date is today or
     * later; otherwise returns 0. Example: flag 1 with a premium date of tomorrow gives 2, while
     * flag 0 gives 0 for any date.
     */
    public static int getSubscriptionUser(String datePremium, int flag) {
        int result = 0;
        int nowDate = Integer.valueOf(getYear(get_TODAY()) + getMonth(get_TODAY()) + getDay(get_TODAY()));
        int premiumDate = Integer.valueOf(getYear(datePremium) + getMonth(datePremium) + getDay(datePremium));
        boolean possessMyket = flag != 0;
        boolean premium = (getYear(datePremium).equals("0000") | nowDate <= premiumDate) & possessMyket;

        if (premium) result = 2;

        return result;
    }


    /**
     * Reads the saved description set through the given context's default preferences. Returns it
     * as an array in the set's iteration order, or as an empty array when nothing is stored.
     */
    public static String[] getDescriptionSuggestions(Context context) {
        Set<String> selections = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("description_list", null);

        if (selections != null) {
            return selections.toArray(new String[]{});
        } else {
            return new String[]{};
        }
    }

    /**
     * Adds a non-empty description to the stored set; null or empty input returns before anything
     * is written.
     */
    public static void putDescriptionSharedpreferences(String Description) {
        if (TextUtils.isEmpty(Description)) return;
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> preferences_list = preferences.getStringSet("description_list", null);
        // copy: the set returned by SharedPreferences must not be modified
        preferences_list = preferences_list == null ? new HashSet<>() : new HashSet<>(preferences_list);

        if (!preferences_list.contains(Description))
            preferences_list.add(Description);


        editor.putStringSet("description_list", preferences_list);
        editor.apply();
    }

    /**
     * Adds email to the stored e-mail set unless it is already present or appears in array_neme.
     * The set is written back in every case, which creates the key on first use.
     */
    public static void putEmailSharedpreferences(String[] array_neme, String email) {
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> email_list = preferences.getStringSet("email_list", null);
        // copy: the set returned by SharedPreferences must not be modified
        email_list = email_list == null ? new HashSet<>() : new HashSet<>(email_list);
        boolean newEmail = (!email_list.contains(email));
        boolean finish = false;

        if (Arrays.asList(array_neme).contains(email))
            finish = true;

        if (!finish & newEmail)
            email_list.add(email);

        editor.putStringSet("email_list", email_list);
        editor.apply();
    }

    /**
     * Writes an OkHttp request body into an okio Buffer and reads it back as UTF-8. A null body
     * gives an empty string, and an IOException gives the fixed text below.
     */
    public static String requestBodyToString(RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null)
                requestBody.writeTo(buffer);
            else return "";
            return buffer.readUtf8();
        } catch (final IOException ignored) {
            return "did not work";

        }
    }

    /**
     * Appends the length modulo 10 of each of twelve Build fields to a fixed prefix. Because the
     * expression starts with a string, each + appends one digit instead of adding numbers.
     * getDeviceAndSettingsParams catches any exception thrown here.
     */
    public static String GetDeviceID() {
        return "27" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10;
    }

    /**
     * Sets data_up to an empty string in all eleven synced tables, then asks the server to reset
     * its sync state. The local update runs first and is not undone if the request fails. The
     * request runs on the io scheduler, and its result is only logged.
     */
    @SuppressLint("CheckResult")
    public static void RESET_SYNC(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_up", "");
        database.update("tb_transaction", values, null, null);
        database.update("tb_category", values, null, null);
        database.update("tb_subcategory", values, null, null);
        database.update("tb_job", values, null, null);
        database.update("tb_percent", values, null, null);
        database.update("tb_template", values, null, null);
        database.update("tb_sms_template", values, null, null);
        database.update("tb_sms_parse", values, null, null);
        database.update("tb_budget", values, null, null);
        database.update("tb_tags", values, null, null);
        database.update("tb_tags_link", values, null, null);

        API api = Api.getInstance();
        api.Sync_reset(new SyncReset(User.getInstance(context).getSession().getSSID(), User.getInstance(context).getSession().getSSPC(), "reset.sync")).subscribeOn(Schedulers.io()).subscribe(s -> {
            Log.d("MyApplication.class", s.toString());
        }, throwable -> {
            Log.e("MyApplication.class", throwable.getMessage(), throwable);
        });
    }

    @Override
    public void onCreate() {
        try {
            // Loading AsyncTask's class here runs its static setup on the main thread; any failure
            // is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate();
        // Must come before the service start calls below and before any static preference
        // accessor, since all of them read this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both services receive the stored notification time.
        ru.rallator.procoins.app.Other.Services.Voids.startedPlanned(getApplicationContext(), getNotificationTime());
        ru.rallator.procoins.app.Other.Services.Voids.startedBackUp(getApplicationContext(), getNotificationTime());
        // A stored language of "default" is replaced by the system language, so later starts keep
        // that choice and skip this step.
        if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(getApplicationContext()).getLanguage().equals("default"))
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(getApplicationContext()).setLanguage(getResources().getConfiguration().locale.getLanguage());
        locale = new Locale(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(getApplicationContext()).getLanguage());
        setLocale(locale);

        // Creates the provider singletons and DBHelper with the application context, before any
        // activity starts.
        ResourcesProvider.getInstance(getApplicationContext());
        ContextProvider.getInstance(getApplicationContext());
        DBHelper.getInstance(getApplicationContext());

        SharedPreferences.Editor editor = preferences.edit();
        // Resets the PAUSED flag to false on every process start.
        editor.putBoolean("PAUSED", false);
        editor.apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // MultiDex.install must run in attachBaseContext, before classes from secondary dex
            // files load. A RuntimeException from either call is swallowed.
            super.attachBaseContext(base);
            MultiDex.install(base);
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change brings back the system locale, so the app's saved language
        // is applied again.
        locale = new Locale(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(getApplicationContext()).getLanguage());
        setLocale(locale);
    }

    /**
     * Sets the JVM default locale and pushes a configuration holding only that locale into the
     * application resources. API 24 and later use setLocale; older releases set the locale field.
     */
    private void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= 24) config.setLocale(locale);
        else
            config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Wraps a context in order to query the ConnectivityManager. isConnectingToInternet returns
     * false when the service is unavailable or there is no active network.
     */
    private static class ConnectionDetector {

        private Context _context;

        private ConnectionDetector(Context context) {
            this._context = context;
        }

        boolean isConnectingToInternet() {
            ConnectivityManager connectivity = (ConnectivityManager)
                    _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
                // The connecting state counts as connected, so true can be returned before the
                // link is usable.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    return true;
                }
            }
            return false;
        }
    }
}
