/*
 * Builds and refreshes the home-screen widget. For each widget id it reads that widget's saved
 * options, picks the layout, fills the header totals, wires the buttons and attaches the category
 * grid served by MyService and MyFactory. updateWidget publishes the selected category ids through
 * the static arrayId before the grid is told to reload. It also sets the per-instance dec and head
 * flags, which the header and list steps read afterwards. Grid taps come back as ACTION_ON_CLICK
 * broadcasts and open an operation-creation screen, while an "UPDATE_LIST" broadcast rebuilds
 * every widget of this provider.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Set;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Balance;
import ru.rallator.procoins.app.Units.Budget;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Expense;
import ru.rallator.procoins.app.Units.Profit;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class MyProvider extends AppWidgetProvider implements Settings {

    private DBHelper dbHelper;
    private DoubleValue.Builder doubleValue;
    /**
     * Set from the current widget's preferences at the start of updateWidget. setUpdateTV, the
     * setStatus methods and setList read them, so they must run after it.
     */
    private boolean dec, head;
    private final static String ACTION_ON_CLICK = "ru.rallator.procoins.app.itemonclick";
    private final static String ACTION_ON_CLICK_CATEGORY = "ru.rallator.procoins.app.itemonclickcategory";
    /**
     * Refilled by each updateWidget call with that widget's ids, and read by
     * MyFactory.onDataSetChanged, so it holds the ids of the widget updated most recently.
     */
    public static ArrayList<String> arrayId = new ArrayList<>();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Each option key carries the widget id as a suffix, so "widget_purse" for widget 7 is read as
     * "widget_purse7". A missing flag defaults to true and a missing transparency to 100.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        dbHelper = new DBHelper(context);
        arrayId.clear();
        doubleValue = DoubleValue.newBuilder(context, 0d);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean balance = preferences.getBoolean("widget_balance"+appWidgetId, true);
        boolean purse = preferences.getBoolean("widget_purse"+appWidgetId, true);
        boolean budget = preferences.getBoolean("widget_budget"+appWidgetId, true);
        boolean profit = preferences.getBoolean("widget_profit"+appWidgetId, true);
        int trans = preferences.getInt("widget_transparent"+appWidgetId, 100);
        Set<String> set = preferences.getStringSet("widget_array_id"+appWidgetId, null);
        // A widget with no saved id set gets an empty list, and its grid then loads no rows.
        ArrayList<String> arrayList = set == null ? new ArrayList<>() : new ArrayList<>(set);
        arrayId.addAll(arrayList);
        dec = preferences.getBoolean("widget_dec"+appWidgetId, true);
        head = preferences.getBoolean("widget_head"+appWidgetId, true);

        // head picks the layout; when it is false, setUpdateTV also skips the header totals.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), head ? R.layout.widget : R.layout.widget_disable_head);

        widgetView.setViewVisibility(R.id.ll_balance, balance ? View.VISIBLE : View.GONE);
        widgetView.setViewVisibility(R.id.ll_purse, purse ? View.VISIBLE : View.GONE);
        widgetView.setViewVisibility(R.id.ll_budget, budget ? View.VISIBLE : View.GONE);
        widgetView.setViewVisibility(R.id.ll_profit, profit ? View.VISIBLE : View.GONE);

        // transparency setting (0..100) mapped to alpha (0..250)
        double t = trans;
        // For example, a setting of 40 gives alpha (int) (40 * 2.5) = 100.
        widgetView.setInt(R.id.ll_view, "setAlpha", (int) (t * 2.5));

        Intent clickIntent = new Intent(context, MyProvider.class);
        clickIntent.setAction(ACTION_ON_CLICK_CATEGORY);
        PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
        widgetView.setPendingIntentTemplate(R.id.gridView1, clickPI);

        setUpdateTV(widgetView, context, appWidgetId);
        // The helper is needed only for the account lookup in GetUID, which setUpdateTV has
        // already run.
        dbHelper.close();
        setList(widgetView, context, appWidgetId);
        setListClick(widgetView, context);

        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        // Notifying after the update makes MyFactory.onDataSetChanged reload the grid from the
        // arrayId filled above.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridView1);
    }

    /**
     * When head is set, it computes expense, profit and budget totals over the getDateBudget range
     * and subscribes each result to its header text view. It always wires the refresh, settings
     * and launch buttons.
     */
    private void setUpdateTV(RemoteViews updateViews, Context context, int appWidgetId) {
        String login = GetUID();
        String currency = getCurrency(context);

        if(head) {
            String[] date = getDateBudget(context);
            Expense expense = Expense.newBuilder(context, true)
                    .setDate(date)
                    .setUserID(login)
                    .setCurrency(currency)
                    .build();
            Profit profit = Profit.newBuilder(context, true)
                    .setDate(date)
                    .setUserID(login)
                    .setCurrency(currency)
                    .build();
            Budget budget = Budget.newBuilder(context, true)
                    .setDate(date)
                    .setUserID(login)
                    .setCurrency(currency)
                    .build();

            // The balance always covers 2000-01-01 through today, whatever budget period is
            // chosen.
            Balance.newBuilder(context, true)
                    .setDate(new String[]{"2000-01-01", MyApplication.get_TODAY()})
                    .setUserID(login)
                    .setCurrency(currency)
                    .build()
                    .run()
                    .subscribe(v -> setStatusBalance(updateViews, v, currency));
            profit.run()
                    .subscribe(v -> setStatusProfit(updateViews, v, currency));
            expense.run()
                    .subscribe(v -> setStatusExpense(updateViews, v, currency));
            budget.run(true)
                    .subscribe(v -> setStatusBudget(updateViews, v, currency));
        }
        Intent updateIntent = new Intent(context, MyProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        // The widget id as request code keeps one refresh intent per widget, and each refresh
        // updates only its own widget.
        PendingIntent updatePIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.button1, updatePIntent);

        Intent configIntent = new Intent(context, ActivityWidgetSettings.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code keeps one settings intent per widget, each carrying its
        // own widget id extra.
        PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.button, pIntent);

        Intent intent = new Intent(context, ActivityWelcom.class);
        // The launch icon opens ActivityWelcom.
        pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.iv_launch, pIntent);
    }

    /**
     * All four setStatus methods format through the one shared builder, with rounding taken from
     * the current dec flag and separators on.
     */
    private void setStatusBalance(RemoteViews updateViews, double balance, String currency) {
        updateViews.setTextViewText(R.id.tv_value_balance, doubleValue.setDouble(balance).setCurrency(currency).setRound(dec).build().getValueStringSeparator(true));
    }

    private void setStatusProfit(RemoteViews updateViews, double summ, String currency) {
        updateViews.setTextViewText(R.id.tv_value_profit, doubleValue.setDouble(summ).setCurrency(currency).setRound(dec).build().getValueStringSeparator(true));
    }

    private void setStatusExpense(RemoteViews updateViews, double summ, String currency) {
        updateViews.setTextViewText(R.id.tv_value_expense, doubleValue.setDouble(summ).setCurrency(currency).setRound(dec).build().getValueStringSeparator(true));
    }

    private void setStatusBudget(RemoteViews updateViews, double summ, String currency) {
        updateViews.setTextViewText(R.id.tv_value_budget, doubleValue.setDouble(summ).setCurrency(currency).setRound(dec).build().getValueStringSeparator(true));
    }

    /**
     * The adapter intent goes to MyService, which hands it to MyFactory, and the dec flag and
     * widget id travel along as extras.
     */
    private void setList(RemoteViews widgetView, Context context, int appWidgetId) {
        Intent adapter = new Intent(context, MyService.class);
        adapter.putExtra("dec", dec);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        widgetView.setRemoteAdapter(appWidgetId, R.id.gridView1, adapter);
    }

    /**
     * Grid item clicks are broadcast back to this provider as ACTION_ON_CLICK, carrying the
     * fill-in extras set by MyFactory.getViewAt.
     */
    private void setListClick(RemoteViews widgetView, Context context) {
        Intent clickIntent = new Intent(context, MyProvider.class);
        clickIntent.setAction(ACTION_ON_CLICK);
        PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
        widgetView.setPendingIntentTemplate(R.id.gridView1, clickPI);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK)) {
            String from, to;
            // The checks use contains, so "purse_done" takes the purse branch. A profit row goes
            // to the first purse, a purse row to the first expense, and any other row receives
            // from the first purse.
            if(intent.getStringExtra("type").contains("profit")){
                from = intent.getStringExtra("category");
                to = SQLiteClasses.getFirstCategory(context, "purse");
            }else if(intent.getStringExtra("type").contains("purse")){
                from = intent.getStringExtra("category");
                to = SQLiteClasses.getFirstCategory(context, "expense");
            }else{
                from = SQLiteClasses.getFirstCategory(context, "purse");
                to = intent.getStringExtra("category");
            }
            Intent i = ActivityOperationCreate.getInstance(context, from, to);
            // A receiver's context is not an Activity, so the new-task flag is needed to start one
            // from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // "UPDATE_LIST" rebuilds every widget placed from this provider, not just one.
        if (intent.getAction().equalsIgnoreCase("UPDATE_LIST")) {
            updateWidget(context);
        }
    }

    private String getCurrency(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("settings_currency", context.getResources().getString(R.string.currency_local));
    }

    /**
     * Reads the first tb_account id through dbHelper, which updateWidget must have opened; it
     * returns an empty string when there is no account.
     */
    private String GetUID(){
        String user_id = "";
        Cursor cursor0 = dbHelper.getWritableDatabase().rawQuery("select id from tb_account", null);
        if (cursor0.moveToFirst()) {user_id = cursor0.getString(0);}
        cursor0.close();
        return user_id;
    }

    /**
     * Returns {start, today}. The start is 2000-01-01 when settings_budget_period is 0, otherwise
     * app_date_start, which defaults to the first day of the current month.
     */
    private String[] getDateBudget(Context context) {
        String[] date = new String[2];
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int period = preferences.getInt("settings_budget_period", 0);
        String data_old = preferences.getString("app_date_start", MyApplication.getYear(MyApplication.get_TODAY())+"-"+MyApplication.getMonth(MyApplication.get_TODAY())+"-"+"01");
        date[0] = period == 0 ? "2000-01-01" : data_old;
        date[1] = MyApplication.get_TODAY();
        return date;
    }

    private void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyProvider.class));
        // The grid data is marked changed for every widget id before each widget is rebuilt
        // through the per-id updateWidget.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView1);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
    
}
