/*
 * Drives a home-screen widget that shows three totals in the user's currency next to a grid filled
 * by MyService. The totals are the balance of purse categories, the expense for the current budget
 * period and the summed budgets of expense categories. Both onUpdate and the refresh broadcast
 * lead to the static updateWidget for each widget id. That method reads the visibility and decimal
 * preferences, builds a new RemoteViews, sets the labels, buttons, grid adapter and item-click
 * template, then pushes it. Every total opens its own DBHelper, and each TranslateCurrency call
 * opens another, so all database reads run synchronously during the update.
 */
package ru.rallator.procoins.app.Widget.WidgetPlain;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Provider Class
 * It acts as the adapter for the widget. The handlers for updating the view.
 */
public class MyProvider extends AppWidgetProvider {

	/**
	 * Action set on the grid's click template; onReceive only acts on UPDATE_LIST.
	 */
	static final String ACTION_ON_CLICK = "ru.rallator.procoins.app.itemonclick";
	static final String ITEM_POSITION = "item_position";
    /**
     * Action of the refresh button's broadcast; onReceive compares it ignoring case.
     */
    private static String UPDATE_LIST = "UPDATE_LIST";
    private static String SETTINGS = "SETTINGS";

    /**
     * Static, so every widget instance shares it; updateWidget must assign it before setUpdateTV
     * reads it, or the totals use the value from the previous update.
     */
    private static boolean dec;

	/**
	 * Each id is rebuilt on its own by the static updateWidget, which the refresh path also
	 * reuses.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

    // Update Widget
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		// A fresh RemoteViews starts empty, so every label, visibility and click target has to be
		// set again before updateAppWidget pushes it.
		RemoteViews rv = new RemoteViews(context.getPackageName(),
        R.layout.widget);

        rv.setTextViewText(R.id.tv_balance, context.getResources().getText(R.string.activity_home_balance));
        rv.setTextViewText(R.id.tv_purse, context.getResources().getText(R.string.activity_chart_year_purse));
        rv.setTextViewText(R.id.tv_budget, context.getResources().getText(R.string.activity_create_expense_et_budget));

        // All four keys default to true, so until the settings are saved all three rows show and
        // the totals have no fraction digits.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean balance = sPref.getBoolean("widget_balance", true);
        boolean purse = sPref.getBoolean("widget_purse", true);
        boolean budget = sPref.getBoolean("widget_budget", true);
        dec = sPref.getBoolean("widget_dec", true);

        rv.setViewVisibility(R.id.ll_balance, (balance ? View.VISIBLE : View.GONE));
        rv.setViewVisibility(R.id.ll_purse, (purse ? View.VISIBLE : View.GONE));
        rv.setViewVisibility(R.id.ll_budget, (budget ? View.VISIBLE : View.GONE));

        // Totals and buttons are set first, then the grid adapter, then the item-click template;
        // all of them must be on rv before updateAppWidget is called.
        setUpdateTV(rv, context, appWidgetId);
        setList(rv, context, appWidgetId);
		setListClick(rv, context, appWidgetId);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

    /**
     * Each total is formatted with 0 fraction digits when dec is true and up to 2 otherwise, then
     * followed by a space and the currency symbol rendered with Html.fromHtml; a balance of 1234.5
     * with dec false becomes "1,234.5" in a locale that groups with commas.
     */
    static void setUpdateTV(RemoteViews rv, Context context, int appWidgetId) {
        rv.setTextViewText(
                R.id.tv_value_balance,
                DoubleToString(getBalance(context), (dec ? 0 : 2)) + " " +
                        Html.fromHtml(ActivityWelcom.getCurrencyChar(getCurrency(context))));

        rv.setTextViewText(
                R.id.tv_value_expense,
                DoubleToString(getExpense(context), (dec ? 0 : 2)) + " " +
                        Html.fromHtml(ActivityWelcom.getCurrencyChar(getCurrency(context))));

        rv.setTextViewText(
                R.id.tv_value_budget,
                DoubleToString(getBudget(context), (dec ? 0 : 2)) + " " +
                        Html.fromHtml(ActivityWelcom.getCurrencyChar(getCurrency(context))));

        // The broadcast comes back to this provider, and onReceive then refreshes every instance,
        // because the private updateWidget fetches all ids rather than reading this extra.
        Intent updIntent = new Intent(context, MyProvider.class);
        updIntent.setAction(UPDATE_LIST);
        updIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });

        // The widget id as request code keeps a separate PendingIntent for each widget instead of
        // one shared by all of them.
        PendingIntent updPIntent = PendingIntent.getBroadcast(context, appWidgetId,
                updIntent, 0);
        rv.setOnClickPendingIntent(R.id.button1, updPIntent);

        Intent configIntent1 = new Intent(context, ActivityWidgetSettings.class);
        configIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code gives each widget its own PendingIntent, so the extra
        // holds that widget's id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.button, pendingIntent);

        Intent configIntent = new Intent(context, ActivityWelcom.class);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
        // Sends message 1 to ActivityWelcom's static handler on every rebuild, but only while that
        // handler is set.
        if (ActivityWelcom.h != null)
            ActivityWelcom.h.sendEmptyMessage(1);
        rv.setOnClickPendingIntent(R.id.iv_launch, configPendingIntent);
    }

    // Setting the list view with remote adapter
	static void setList(RemoteViews rv, Context context, int appWidgetId) {
		// MyService hands this intent to MyFactory, so the widget id reaches the factory through
		// this extra.
		Intent adapter = new Intent(context, MyService.class);
		adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		rv.setRemoteAdapter(R.id.gridView1, adapter);
	}

	/**
	 * The platform merges this one template with each grid item's fill-in intent; request code 0
	 * with no flags gives every widget the same template PendingIntent.
	 */
	static void setListClick(RemoteViews rv, Context context, int appWidgetId) {
		Intent listClickIntent = new Intent(context, MyProvider.class);
		listClickIntent.setAction(ACTION_ON_CLICK);

        PendingIntent listClickPIntent = PendingIntent
				.getBroadcast(context, 0, listClickIntent, 0);
		rv.setPendingIntentTemplate(R.id.gridView1, listClickPIntent);
	}

	// Catch the broadcasts

	public void onReceive(Context context, Intent intent) {
		// The base class handles the standard widget broadcasts and calls onUpdate for them.
		super.onReceive(context, intent);

		intent.getExtras();

		// Checking which broadcast is received, then updating widget
		// depending on that.

		if (intent.getAction().equalsIgnoreCase(UPDATE_LIST)) {
			// The refresh button's broadcast rebuilds every instance of this widget and also
			// reloads the grid data.
			updateWidget(context);
		}
	}
    /**
     * Returns the current time as whole seconds since the epoch, in text. Formatting and then
     * parsing with the same pattern drops the milliseconds, so a time ending in .750 seconds loses
     * the .750. The result is "" if parsing fails.
     */
    public static String TimeStamp() {
        String str_date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        DateFormat formatter ;
        Date date = null ;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (date == null ? "" : (date.getTime() / 1000) + "");
    }
    // Get the user currency
    static String getCurrency(Context context) {

        // Uses the stored currency code, or the currency_local resource when none is saved.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getString("currency", context.getResources().getString(
                R.string.currency_local));
    }
    // Calculating the total balance
    static double getBalance(Context context){

        // Open the database
        DBHelper dbHelper = new DBHelper(context);
        // Sums, for each active purse category, its opening value plus incoming transactions minus
        // outgoing ones dated up to today, all converted into the user's currency. With the same
        // currency everywhere, a start of 100 with 30 out and 50 in gives 120.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays empty when tb_account has no rows, so the later queries match only rows whose
        // login is the empty string.
        String idLogin = "";

        // Get account ID
        Cursor c_user = db.rawQuery("select id from tb_account", null);
        // Only the first account row is used.
        if (c_user.moveToFirst()) {
            idLogin = c_user.getString(0);
        }
        c_user.close();

        // Get the user currency
        String currency = getCurrency(context);
        double balance = 0.0;

        // Select all accounts
        Cursor c = db.rawQuery("select id, name, value, color, currency, icon, type from tb_category where login = ? and type = ? and status != ? ORDER BY position ASC",
                new String[]{idLogin, "purse", "0"});
        try {
            if (c.moveToFirst()) {
                do {

                    // Calculate the bills
                    double sum2 = 0;

                    // Outgoing sums are grouped per currency so that each group is converted on
                    // its own; the range runs from a fixed 1899-01-01 up to today's yyyy-MM-dd.
                    Cursor c1 = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and fromcategory = ? and data BETWEEN ? and ? and status = ? GROUP BY currency",
                            new String[] { idLogin, c.getString(0),"1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),"1" });
                    if (c1.moveToFirst()) {
                        do {
                            sum2 -= TranslateCurrency(context, currency, c1.getString(1), c1.getDouble(0), -1, -1);
                        }

                        while (c1.moveToNext());
                    }
                    c1.close();

                    // Calculate the income
                    Cursor c2 = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and category = ? and data BETWEEN ? and ? and status = ? GROUP BY currency",
                            new String[] { idLogin, c.getString(0),"1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),"1" });
                    if (c2.moveToFirst()) {
                        do {
                            // Incoming groups with an empty currency fall back to the purse's own
                            // currency in column 4.
                            sum2 += TranslateCurrency(context, currency, c2.getString(1).equals("") ? c.getString(4) : c2.getString(1), c2.getDouble(0), -1, -1);
                        }

                        while (c2.moveToNext());
                    }
                    c2.close();

                    // Calculate the start balance
                    balance = TranslateCurrency(context, currency, c.getString(4), c.getDouble(2), -1, -1) + balance + sum2;
                } while (c.moveToNext());
            }
        } finally {
            // The inner cursors are closed inside the loop, so only the outer cursor and the
            // helper are left to close here.
            c.close();
            dbHelper.close();
        }

        return balance;
    }

    // Calculating the total expense
    static double getExpense(Context context){

        // Open the database
        DBHelper dbHelper = new DBHelper(context);
        // Sums value_currency over status-1 transactions of each active expense category, limited
        // to the current period and to dates up to today. Each sum is converted from the
        // category's currency and then negated, so the total comes out negative.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String idLogin = "";

        // Get account ID
        Cursor c_user = db.rawQuery("select id from tb_account", null);
        if (c_user.moveToFirst()) {
            idLogin = c_user.getString(0);
        }
        c_user.close();

        // Get the user currency
        String currency = getCurrency(context);
        double balance = 0.0;

        // Get the budget period
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A period of 0 selects the current month and 1 the current year; any other number leaves
        // date empty, so the LIKE pattern "%%" matches every date.
        int period = Integer.parseInt(sPref.getString("budget_period", "0"));

        String date = "";
        String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        // For today's yyyy-MM-dd, period 0 builds the yyyy-MM prefix and period 1 just yyyy, which
        // the LIKE below matches inside the data column.
        if (period == 0 ) date = getYear(dateToday) + "-" + getMonth(dateToday);
        if (period == 1 ) date = getYear(dateToday);

        // Select all categories
        Cursor c = db.rawQuery("select id, value, currency from tb_category where login = ? and type = ? and status != ? ORDER BY position ASC",
                new String[] { idLogin, "expense", "0" });

        try{
            if (c.moveToFirst()) {
                do {
                    Cursor c1 = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and status = ? and data like ? and data BETWEEN ? and ?", new String[] { idLogin, c.getString(0),"1","%" + date + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())});

                    // SUM over no rows is NULL, and getDouble then yields 0, so categories without
                    // transactions add nothing.
                    double sum = 0.0;
                    if (c1.moveToFirst()) {
                        sum += c1.getDouble(0);
                    }
                    c1.close();

                    // Add expenses
                    balance += TranslateCurrency(context, currency, c.getString(2), sum, -1, -1)*-1;

                } while (c.moveToNext());
            }
        } finally {
            c.close();
            dbHelper.close();
        }
        return balance;
    }

    // Calculating the total budget
    static double getBudget(Context context){

        // Open the database
        DBHelper dbHelper = new DBHelper(context);
        // Adds the value column of each active expense category after converting it into the
        // user's currency; no date filter applies, and order does not matter for a sum.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String idLogin = "";

        // Get account ID
        Cursor c_user = db.rawQuery("select id from tb_account", null);
        if (c_user.moveToFirst()) {
            idLogin = c_user.getString(0);
        }
        c_user.close();

        // Get the user currency
        String currency = getCurrency(context);
        double balance = 0.0;

        // Select all categories
        Cursor c = db.rawQuery("select id, value, currency from tb_category where login = ? and type = ? and status != ?",
                new String[] { idLogin, "expense", "0" });
        try{
            if (c.moveToFirst()) {
                do {
                    // Add category budgets
                    balance += TranslateCurrency(context, currency, c.getString(2), c.getDouble(1), -1, -1);

                } while (c.moveToNext());
            }
        } finally {
            c.close();
            dbHelper.close();
        }
        return balance;
    }
    public static String getMonth(String data){
        String day = "01";
        // Only 10-character (yyyy-MM-dd) or 19-character (with time) strings are split; characters
        // 5 to 7 give the month, and any other length returns "01".
        if (data.length() == 10 | data.length() == 19) day = data.substring(5,7);
        return day;
    }

    public static String getYear(String data){
        String day = "2000";
        // Same length check as getMonth, taking characters 0 to 4, with "2000" for other lengths.
        if (data.length() == 10 | data.length() == 19) day = data.substring(0,4);

        return day;
    }
    // Computed the amount of money
    public static double TranslateCurrency(Context context, String charCodeIs, String charCodeTo, double value, double valuePersonal, double valuePersonalTo)
    {
        // Converts value from the charCodeTo currency into charCodeIs as value × rate(charCodeTo)
        // / rate(charCodeIs). With rates 2 and 4, a value of 10 becomes 5. Passing -1 for either
        // personal rate uses the table's rate, and if charCodeTo has no row the result is 0.
        double cur = 0.0;
        double isCur;
        double toCur;
        String curDBAsText;

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Get the exchange rate
        Cursor c1 = db.rawQuery("select value from tb_exchangerate where name = ?",
                new String[] {charCodeTo});
        try {
            if (c1.moveToFirst()){

                if (valuePersonal == -1){
                    curDBAsText = getCurrencyValue(context, charCodeIs);
                    // Stored rates may use a comma as the decimal mark, so "1,5" is read as 1.5.
                    isCur = Double.parseDouble(curDBAsText.replaceAll(",","."));
                }else{
                    isCur = valuePersonal;
                }

                if (valuePersonalTo == -1){
                    toCur = c1.getDouble(0);
                }else{
                    toCur = valuePersonalTo;
                }

                cur = value * (toCur / isCur);
            }

        } finally {
            c1.close();
            dbHelper.close();
        }
        return cur;
    }

    /**
     * Returns the rate exactly as stored, or "" when the code has no row.
     */
    public static String getCurrencyValue(Context context, String charCode){
        String isCur = "";

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Get the exchange rate
        Cursor c = db.rawQuery("select value from tb_exchangerate where name = ?",
                new String[] {charCode});

        if (c.moveToFirst()) {
            isCur = c.getString(0);
        }
        c.close();
        dbHelper.close();
        return isCur;
    }

    // Formats the number without more fraction digits than needed
    static String DoubleToString(double value, int scale)
    {
        // Trailing zeros are dropped, and DecimalFormat's default HALF_EVEN rounding applies. With
        // scale 0, 1234.5 prints as "1,234" and 1235.5 as "1,236" in a comma-grouping locale.
        // Integer parts longer than 12 digits lose their leading digits.
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(12);
        df.setGroupingSize(3);
        df.setMaximumFractionDigits(scale);

        return df.format(value);
    }
	// Update Widget list
	private void updateWidget(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, MyProvider.class));
		// Tells each widget's grid factory to reload its data before the widgets' views are
		// rebuilt.
		appWidgetManager.notifyAppWidgetViewDataChanged(appIds, R.id.gridView1);
		context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

		for (int appWidgetId : appIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

}
