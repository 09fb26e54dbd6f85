/*
 * Runs a home-screen widget for entering a transaction. A keypad grid builds an amount string, a
 * "from" list and a "to" list pick the two sides, and a type button cycles between the "purse",
 * "profit" and "transfer" modes. The typed amount, the selected positions and the mode persist in
 * the default SharedPreferences under "widget_*" keys, and the loaded category lists are stored
 * through MyApplication's static setters, so later broadcasts can read them. onUpdate rebuilds
 * each widget and resets that state. Clicks come back as broadcasts to onReceive, which updates
 * preferences, reloads lists from SQLite and pushes new RemoteViews to every instance.
 * createOperation writes one transaction once both sides and a nonzero amount are set.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.StringToMathOperation;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetTransaction.Item.ItemCategory;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

/**
 * Android delivers each broadcast to this receiver, so onUpdate and onReceive reassign context and
 * dbHelper at the start of every call. GetListFromCategory and GetListFromSubcategory read both
 * fields, so they must only run after that assignment.
 */
public class MyProvider extends AppWidgetProvider {

    /**
     * Set in onUpdate and onReceive. The two list loaders use it to resolve string resources and
     * drawable ids.
     */
    private Context context;
    /**
     * Replaced in updateWidget and onReceive. onReceive closes it as its last step.
     */
    private DBHelper dbHelper;

    /**
     * Actions that route click broadcasts back to onReceive. The handlers read the clicked index
     * from the ITEM_POSITION extra of the item's fill-in intent, which is merged into the
     * templates set in setCalcClick and setListClick*. The templates themselves do not set that
     * key.
     */
    private static final String ACTION_ON_CLICK_FROM = "ru.rallator.procoins.app.itemonclickfrom";
    private static final String ITEM_POSITION = "item_position";

    private static final String ACTION_ON_CLICK_TO = "ru.rallator.procoins.app.itemonclickto";

    private static final String ACTION_ON_CLICK = "ru.rallator.procoins.app.itemonclick";

    private static final String ACTION_ON_CLICK_TYPE = "ru.rallator.procoins.app.itemonclicktype";

    /**
     * Called for ACTION_APPWIDGET_UPDATE, which includes the broadcast fired by the reload button,
     * so a reload runs the same full reset as a system update.
     */
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(ctx, appWidgetManager, appWidgetIds);

        context = ctx;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            updateWidget(ctx, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds a complete RemoteViews for one widget, binds its three collection views, resets the
     * entry state and attaches all click handlers before pushing it. setListFrom and setListTo run
     * before the reset, so their "pos" extras carry the positions stored before this call.
     */
    private void updateWidget(Context ctx, AppWidgetManager appWidgetManager, final int appWidgetId) {

        dbHelper = new DBHelper(ctx);

        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);

        setListCalc(widgetView, ctx, appWidgetId);
        setListFrom(widgetView, ctx, appWidgetId);
        setListTo(widgetView, ctx, appWidgetId);

        // Resets the entry state: amount "0", source position 0, no destination or subcategory
        // (-1), and the destination list back at the category step. widget_type is not written
        // here; setReloadClick, called below, sets it to "purse".
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor SP = settings.edit();

        SP.putString("widget_calc_value", "0");
        SP.putInt("widget_from_pos", 0);
        SP.putInt("widget_to_sub_pos", -1);
        SP.putBoolean("widget_select_category", false);
        SP.putInt("widget_to_pos", -1);
        SP.apply();

        widgetView.setTextViewText(R.id.tv_value, "0");
        widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation1));

        // The minus icon matches the "purse" mode that setReloadClick writes a few steps later.
        widgetView.setImageViewResource(R.id.iv_type, R.mipmap.ic_minus);

        setTypeClick(widgetView, ctx, appWidgetId);
        setCalcClick(widgetView, ctx);
        setListClickFrom(widgetView, ctx);
        setListClickTo(widgetView, ctx);
        // Besides attaching the button, this call writes widget_type "purse" and amount "0" into
        // preferences as a side effect.
        setReloadClick(widgetView, ctx, appWidgetId);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        // Makes each collection view ask its adapter to reload its data, so lists changed since
        // the last bind show up.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_calc);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_from);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_to);
    }

    /**
     * Binds the keypad grid to MyServiceCalc through setRemoteAdapter. The clicked cell's index
     * comes back to ACTION_ON_CLICK as ITEM_POSITION.
     */
    private void setListCalc(RemoteViews widgetView, Context ctx, int appWidgetId) {
        Intent intent = new Intent(ctx, MyServiceCalc.class); //intent to service class
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // att widgetid
        widgetView.setRemoteAdapter(appWidgetId, R.id.gv_calc, intent); //setting remit adapter
    }
    /**
     * Passes the stored source position and the "purse" type to the list service as extras. The
     * position defaults to 0 when nothing is stored.
     */
    private void setListFrom(RemoteViews widgetView, Context ctx, int appWidgetId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

        Intent intent = new Intent(ctx, MyServiceFrom.class); //intent to service class
        intent.putExtra("pos", settings.getInt("widget_from_pos", 0));
        intent.putExtra("widget_type", "purse");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // att widgetid
        widgetView.setRemoteAdapter(appWidgetId, R.id.lv_from, intent); //setting remit adapter
    }

    /**
     * Same binding for the destination list. Here the position defaults to 0, while
     * createOperation and the reset treat -1 as "nothing selected".
     */
    private void setListTo(RemoteViews widgetView, Context ctx, int appWidgetId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

        Intent intent = new Intent(ctx, MyServiceTo.class); //intent to service class
        intent.putExtra("pos", settings.getInt("widget_to_pos", 0));
        intent.putExtra("widget_type", "purse");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // att widgetid
        widgetView.setRemoteAdapter(appWidgetId, R.id.lv_to, intent); //setting remit adapter
    }

    /**
     * The PendingIntent re-broadcasts ACTION_APPWIDGET_UPDATE to this provider for this widget id
     * only. AppWidgetProvider.onReceive then dispatches it to onUpdate.
     */
    private void setReloadClick(RemoteViews widgetView, Context ctx, int appWidgetId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor SP = settings.edit();
        SP.putString("widget_type", "purse");
        SP.apply();
        SP.putString("widget_calc_value", "0");
        SP.apply();
        Intent intent = new Intent(ctx, MyProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        // The widget id serves as the request code, so each widget keeps its own PendingIntent.
        // With flags 0, an existing PendingIntent that matches the same intent and request code is
        // reused as-is.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, appWidgetId, intent, 0);
        widgetView.setOnClickPendingIntent(R.id.btn_reload, pendingIntent);
    }

    /**
     * Uses the same request code as the reload button, but the action differs, so the system keeps
     * the two PendingIntents separate. The intent carries no ITEM_POSITION, so the type handler
     * falls back to its default of 0.
     */
    private void setTypeClick(RemoteViews widgetView, Context ctx, int appWidgetId) {
        Intent intent = new Intent(ctx, MyProvider.class);
        intent.setAction(ACTION_ON_CLICK_TYPE);
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(ctx, appWidgetId, intent, 0);
        widgetView.setOnClickPendingIntent(R.id.iv_type, onClickPendingIntent);
    }
    /**
     * Attaches one click template to every grid cell. Request code 0 is shared with the two list
     * templates, which stay distinct because each has its own action.
     */
    private void setCalcClick(RemoteViews widgetView, Context ctx) {
        Intent onClickIntent = new Intent(ctx, MyProvider.class);
        onClickIntent.setAction(ACTION_ON_CLICK); // Установка action'а
        onClickIntent.putExtra("pos", 0); // Передаём параметры
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(ctx, 0,
            onClickIntent, 0);
        widgetView.setPendingIntentTemplate(R.id.gv_calc, onClickPendingIntent); // Назначаем обработчик кликов
    }
    private void setListClickFrom(RemoteViews widgetView, Context ctx) {
        Intent onClickIntent = new Intent(ctx, MyProvider.class);
        onClickIntent.setAction(ACTION_ON_CLICK_FROM); // Установка action'а
        onClickIntent.putExtra("pos", 0); // Передаём параметры
        onClickIntent.putExtra("widget_type", "purse"); // Передаём параметры
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(ctx, 0,
            onClickIntent, 0);
        widgetView.setPendingIntentTemplate(R.id.lv_from, onClickPendingIntent); // Назначаем обработчик кликов
    }
    private void setListClickTo(RemoteViews widgetView, Context ctx) {
        Intent onClickIntent = new Intent(ctx, MyProvider.class);
        onClickIntent.setAction(ACTION_ON_CLICK_TO); // Установка action'а
        onClickIntent.putExtra("pos", 0); // Передаём параметры
        onClickIntent.putExtra("widget_type", "purse"); // Передаём параметры
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(ctx, 0,
            onClickIntent, 0);
        widgetView.setPendingIntentTemplate(R.id.lv_to, onClickPendingIntent); // Назначаем обработчик кликов
    }

    /**
     * super.onReceive runs first so that standard widget broadcasts reach onUpdate. Each custom
     * action is then tested in turn; the action strings differ, so at most one branch runs per
     * broadcast.
     */
    @Override
    public void onReceive(final Context ctx, Intent intent) {
        super.onReceive(ctx, intent);

        context = ctx;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

        dbHelper = new DBHelper(ctx);

        // An "UPDATE_LIST" broadcast refreshes and resets every instance of the widget.
        if (intent.getAction().equalsIgnoreCase("UPDATE_LIST")) {
            updateWidget(ctx);
        }

        // A source tap stores the position and reloads the source list with that row selected. A
        // missing position (-1) is ignored.
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK_FROM)) {

            // Получаем данные из интента
            final int clickItemPos = intent.getIntExtra(ITEM_POSITION, -1);

            if (clickItemPos != -1) {

                updateFrom(ctx, clickItemPos);
            }
        }

        // Destination taps work in two steps, tracked by widget_select_category. The first tap
        // picks a category and switches the list to its subcategories, starting at index 0, which
        // is the placeholder row. The second tap picks a subcategory and books the operation. In
        // "transfer" mode the first tap books right away. updateToCategory must run before
        // updateToSubcategory, because the latter reads the widget_to_pos written by the former;
        // apply() updates the in-memory values at once.
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK_TO)) {

            // Получаем данные из интента
            final int clickItemPos = intent.getIntExtra(ITEM_POSITION, -1);

            if (clickItemPos != -1) {

                if (!settings.getBoolean("widget_select_category", false)) {
                    updateToCategory(ctx, clickItemPos);
                    updateToSubcategory(ctx, 0);
                    SharedPreferences.Editor SP = settings.edit();
                    SP.putBoolean("widget_select_category", true);
                    SP.apply();
                    if (settings.getString("widget_type", "purse").equals("transfer")) {
                        createOperation(ctx);
                    }
                } else {
                    updateToSubcategory(ctx, clickItemPos);
                    createOperation(ctx);
                }
            }
        }
        // Cycles the mode and clears the destination step. For example, "profit" becomes
        // "transfer", the source list is reloaded for the new mode, and the destination list goes
        // back to categories with nothing selected (-1).
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK_TYPE)) {

            // Cycles purse -> profit -> transfer -> purse
            String type = "purse";
            if (settings.getString("widget_type", "purse").equals("purse")) {
                type = "profit";
            } else if (settings.getString("widget_type", "purse").equals("profit")) {
                type = "transfer";
            }

            SharedPreferences.Editor SP = settings.edit();
            SP.putBoolean("widget_select_category", false);
            SP.putString("widget_type", type);
            SP.apply();
            updateType(ctx, type);
            // The default here is 0, not -1, so the source list is normally reloaded with row 0
            // selected.
            final int clickItemPos = intent.getIntExtra(ITEM_POSITION, 0);
            if (clickItemPos != -1) {
                updateFrom(ctx, clickItemPos);
            }
            updateToCategory(ctx, -1);
        }

        // Grid indices 0 to 8 type the digits 1 to 9, index 9 adds the decimal point, index 10
        // types 0 and index 11 deletes. Any other index does nothing.
        if (intent.getAction().equalsIgnoreCase(ACTION_ON_CLICK)) {

            // Получаем данные из интента
            final int clickItemPos = intent.getIntExtra(ITEM_POSITION, -1);

            if (clickItemPos != -1) {
                switch (clickItemPos) {
                    case 0:
                        updateValue(ctx, "1");
                        break;
                    case 1:
                        updateValue(ctx, "2");
                        break;
                    case 2:
                        updateValue(ctx, "3");
                        break;
                    case 3:
                        updateValue(ctx, "4");
                        break;
                    case 4:
                        updateValue(ctx, "5");
                        break;
                    case 5:
                        updateValue(ctx, "6");
                        break;
                    case 6:
                        updateValue(ctx, "7");
                        break;
                    case 7:
                        updateValue(ctx, "8");
                        break;
                    case 8:
                        updateValue(ctx, "9");
                        break;
                    case 10:
                        updateValue(ctx, "0");
                        break;
                    case 11:
                        deleteValue(ctx);
                        break;
                    case 9:
                        pointValue(ctx);
                        break;
                }
            }
        }
        // Closes the helper that was opened at the start of this call. All database reads in the
        // handlers above have finished by this point.
        dbHelper.close();
    }

    /**
     * Removes the last character of the stored amount and shows the result on every instance of
     * the widget.
     */
    private void deleteValue(Context ctx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        String val = settings.getString("widget_calc_value", "0");
        String newVal = "0";
        // A one-character value becomes "0", e.g. "7" → "0". A longer one loses its last
        // character, e.g. "12.5" → "12." and "120" → "12".
        if (val.length() == 1) {
            newVal = "0";
        } else if (val.length() == 1) {
            newVal = "0";
        } else {
            newVal = val.substring(0, val.length()-1);
        }

        SharedPreferences.Editor SP = settings.edit();
        SP.putString("widget_calc_value", newVal);
        SP.apply();

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);
            widgetView.setTextViewText(R.id.tv_value, newVal);
            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }

    /**
     * Shows the icon for a mode on every instance of the widget. "profit" shows the plus icon,
     * "purse" the minus icon, and any other value, such as "transfer", the transfer drawable.
     */
    private void updateType(Context ctx, String type) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);
            int typeIcon = R.mipmap.ic_plus;
            if (type.equals("profit")) {
                typeIcon = R.mipmap.ic_plus;
            } else if (type.equals("purse")) {
                typeIcon = R.mipmap.ic_minus;
            } else {
                typeIcon = R.drawable.ic_transfer;
            }
            widgetView.setImageViewResource(R.id.iv_type, typeIcon);
            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }

    /**
     * Appends a digit to the stored amount, unless the amount is exactly "0", in which case the
     * digit replaces it. It also puts the status line back to the text onUpdate shows, clearing
     * any earlier result message.
     */
    private void updateValue(Context ctx, String num) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        String val = settings.getString("widget_calc_value", "0");
        String newVal = num;
        // Keeps a lone zero from stacking: "0" + "5" → "5", "5" + "0" → "50", "0." + "5" → "0.5".
        if (!val.equals("0")) {
            newVal = val + newVal;
        }
        SharedPreferences.Editor SP = settings.edit();
        SP.putString("widget_calc_value", newVal);
        SP.apply();

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);
            widgetView.setTextViewText(R.id.tv_value, newVal);
            widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation1));
            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }

    /**
     * Validates the entry and writes the transaction for the first widget instance that passes,
     * then shows the outcome on each instance. The account is the first row of tb_account, or an
     * empty string if the table has none. The positions come from preferences, where -1 means
     * unset for source and subcategory.
     */
    private void createOperation(Context ctx) {
        String account = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor account_cursor = db.rawQuery(" select id from tb_account", null);
        if (account_cursor.moveToFirst()) {
            account = account_cursor.getString(0);
        }
        account_cursor.close();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        int pos_from = settings.getInt("widget_from_pos", -1);
        // The destination defaults to 0 rather than -1, while the source default of -1 blocks the
        // insert below.
        int pos_to = settings.getInt("widget_to_pos", 0);
        int pos_sub = settings.getInt("widget_to_sub_pos", -1);
        boolean inserted = false;

        // The checks run in a fixed order: already inserted, then the amount is zero, then the
        // selection is invalid, and only then the insert.
        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);
            // The operation is booked once; the remaining widgets show the same success state.
            if (inserted) {
                widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation4));
                widgetView.setTextViewText(R.id.tv_value, "0");
            } else if (settings.getString("widget_calc_value", "0").equals("0")
                || settings.getString("widget_calc_value", "0").equals("0.")) {
                // Reached when the amount is "0", or "0." from pressing the point key first.
                // Nothing is written, and the typed value is kept.
                widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation2));
            } else if (MyApplication.get_FROM_WIDGET_LIST().size() == 0
                || MyApplication.get_TO_WIDGET_LIST().size() == 0
                || pos_to == -1
                || pos_from == -1
                || MyApplication.get_TO_WIDGET_LIST().get(pos_to).getId().equals(MyApplication.get_FROM_WIDGET_LIST().get(pos_from).getId())) {
                // Reached when either list is empty, either side is unset (-1), or both sides have
                // the same category id, e.g. a transfer from one purse to itself.
                widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation3));
            } else {

                // The operation type comes from the two category types through GetTypeOperation.
                // The subcategory id is empty when none is stored or the list is empty; picking
                // the placeholder at index 0 also yields its empty id. The raw amount string is
                // stored, and its value is also evaluated with commas removed ("1,200" → "1200"),
                // then passed through TranslateCurrency with the destination and source
                // currencies.
                SQLiteClasses.InsertTransactionBD(dbHelper,
                    MyApplication.TimeStamp(""),
                    account,
                    GetTypeOperation(
                        MyApplication.get_FROM_WIDGET_LIST().get(pos_from).getType(),
                        MyApplication.get_TO_WIDGET_LIST().get(pos_to).getType()
                    ),
                    MyApplication.get_TO_WIDGET_LIST().get(pos_to).getId(),
                    MyApplication.get_FROM_WIDGET_LIST().get(pos_from).getId(),
                    (pos_sub == -1 || MyApplication.get_FROM_WIDGET_LIST_SUBCATEGORY().size() == 0)?
                        "" : MyApplication.get_FROM_WIDGET_LIST_SUBCATEGORY().get(pos_sub).ID,
                    settings.getString("widget_calc_value", "0"),
                    String.valueOf(MyApplication.TranslateCurrency(ctx,
                        MyApplication.get_TO_WIDGET_LIST().get(pos_to).getCurrency(),
                        MyApplication.get_FROM_WIDGET_LIST().get(pos_from).getCurrency(),
                        Double.valueOf(StringToMathOperation.calculateExpression(settings.getString("widget_calc_value", "0").replaceAll(",", ""))))),
                    MyApplication.get_TO_WIDGET_LIST().get(pos_to).getCurrency(),
                    "",
                    1,
                    0,
                    "",
                    "",
                    MyApplication.get_TODAY(),
                    MyApplication.get_TOTIME(),
                    "",
                    "0",
                    "0"
                );
                // Marks the operation as booked, then applies the same entry-state reset that
                // updateWidget performs.
                inserted = true;
                widgetView.setTextViewText(R.id.tv_status, ctx.getResources().getString(R.string.activity_widget_operation4));
                widgetView.setTextViewText(R.id.tv_value, "0");
                SharedPreferences.Editor SP = settings.edit();
                SP.putString("widget_calc_value", "0");
                SP.putInt("widget_from_pos", 0);
                SP.putInt("widget_to_sub_pos", -1);
                SP.putBoolean("widget_select_category", false);
                SP.putInt("widget_to_pos", -1);
                SP.apply();

                // The home screen's handler is notified only when it exists. The message carries
                // what 2, arg1 -1 and arg2 1; what they mean is decided by that handler.
                if (FragmentHomeScreen.h != null) {
                    Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                    FragmentHomeScreen.h.sendMessage(msg);
                }
            }
            // The destination list is reset to categories with no selection, and the next tap
            // picks a category again, after every attempt, whether the insert happened or not.
            settings.edit().putBoolean("widget_select_category", false).apply();
            // The destination list is reloaded for the current mode through updateToCategory,
            // which stores -1 as the destination position.
            updateToCategory(ctx, -1);
            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }
    /**
     * Stores the tapped subcategory position and loads the subcategories of the selected
     * destination category through Set_FROM_WIDGET_LIST_SUBCATEGORY; createOperation reads that
     * list back with pos_sub. It then rebinds the destination list view to show subcategories.
     */
    private void updateToSubcategory(Context ctx, int clickItemPos) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor SP = settings.edit();
        SP.putInt("widget_to_sub_pos", clickItemPos);
        SP.apply();
        int pos = settings.getInt("widget_to_pos", 0);
        String category = "";

        // If widget_to_pos is out of range, e.g. -1 after a reset, the subcategory key is removed
        // and the views stay as they were. createOperation then reads its default of -1 and books
        // no subcategory.
        try {
            MyApplication.Set_FROM_WIDGET_LIST_SUBCATEGORY(
                GetListFromSubcategory(MyApplication.get_TO_WIDGET_LIST().get(pos).getId())
            );
            category = MyApplication.get_TO_WIDGET_LIST().get(pos).getId();
        } catch (IndexOutOfBoundsException e) {
            SP.remove("widget_to_sub_pos");
            SP.apply();
            return;
        }

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);

            Intent intent = new Intent(ctx, MyServiceTo.class); //intent to service class
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra("pos", settings.getInt("widget_to_sub_pos", -1));
            intent.putExtra("widget_category", category);
            intent.putExtra("widget_subcategory", true);
            // Sets the intent's own URI as its data, so intents that differ only in extras no
            // longer compare equal. The system then binds a new adapter instead of reusing one
            // cached for an earlier intent.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            widgetView.setRemoteAdapter(id, R.id.lv_to, intent);

            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }
    /**
     * Stores the destination position, with -1 meaning none, and reloads the destination
     * categories for the current mode. "purse" lists 'expense' categories, while "transfer",
     * "profit" and any other mode list 'purse' and 'purse_done' ones.
     */
    private void updateToCategory(Context ctx, int clickItemPos) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor SP = settings.edit();
        SP.putInt("widget_to_pos", clickItemPos);
        SP.apply();

        // The text is inserted literally into the SQL IN clause of GetListFromCategory, so it must
        // be a comma-separated list of quoted type names.
        String type = "'purse','purse_done'";
        if (settings.getString("widget_type", "purse").equals("purse")) {
            type = "'expense'";
        } else if (settings.getString("widget_type", "purse").equals("transfer")) {
            type = "'purse','purse_done'";
        }

        MyApplication.set_TO_WIDGET_LIST(GetListFromCategory(type));

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);

            Intent intent = new Intent(ctx, MyServiceTo.class); //intent to service class
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra("pos", settings.getInt("widget_to_pos", 0));
            intent.putExtra("widget_type", settings.getString("widget_type", "purse"));
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            widgetView.setRemoteAdapter(id, R.id.lv_to, intent);

            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }
    /**
     * Stores the source position and reloads the source list for the current mode. "purse" and
     * "transfer" list 'purse' and 'purse_done' categories; any other mode, such as "profit", lists
     * 'profit' ones.
     */
    private void updateFrom(Context ctx, int clickItemPos) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor SP = settings.edit();
        SP.putInt("widget_from_pos", clickItemPos);
        SP.apply();

        String type = "'purse','purse_done'";
        if ((!settings.getString("widget_type", "purse").equals("purse")
            && !settings.getString("widget_type", "purse").equals("transfer"))) {
            type = "'profit'";
        }

        MyApplication.set_FROM_WIDGET_LIST(GetListFromCategory(type));

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);

            Intent intent = new Intent(ctx, MyServiceFrom.class); //intent to service class
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Passes the tapped position directly, so the service receives the same index that was
            // stored above.
            intent.putExtra("pos", clickItemPos);
            intent.putExtra("widget_type", settings.getString("widget_type", "purse"));
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            widgetView.setRemoteAdapter(id, R.id.lv_from, intent);

            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }

    /**
     * Adds a decimal point only if the amount has none: "12" → "12.", while "12.5" stays
     * unchanged. "0" becomes "0.", which updateValue then extends rather than replaces.
     */
    private void pointValue(Context ctx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        String newVal = settings.getString("widget_calc_value", "0");

        if (!newVal.contains(".")) {
            newVal += ".";
        }

        SharedPreferences.Editor SP = settings.edit();
        SP.putString("widget_calc_value", newVal);
        SP.apply();

        for (int id : appWidgetIds) {
            RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_transaction_create);
            widgetView.setTextViewText(R.id.tv_value, newVal);
            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }
    /**
     * Refreshes every instance of this provider's widget. The data reload is signalled for all ids
     * at once, and then each widget gets the full rebuild and reset.
     */
    private void updateWidget(Context ctx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx); // Объект для обновления Widget-а или получения информации о нем
        // Получаем ID всех Widget-ов, которые надо обновить
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, MyProvider.class));

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_calc);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_from);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_to);

        for (int id : appWidgetIds) {
            updateWidget(ctx, appWidgetManager, id);
        }
    }
    /**
     * Returns a list that always starts with a placeholder whose id is empty and whose label is a
     * string resource. After it come the active (status 1) subcategories of the given category for
     * the first account, sorted by name. The category and account are passed as bound parameters.
     */
    private List<ItemSubcategory> GetListFromSubcategory(String category) {
        List<ItemSubcategory> LIST = new ArrayList<ItemSubcategory>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor account_cursor = db.rawQuery(" select id from tb_account", null);
        String account = "";
        if (account_cursor.moveToFirst()) {
            account = account_cursor.getString(0);
        }
        account_cursor.close();
        Cursor cursor;
        String[] parameters =
            new String[]{account, category};
        // The placeholder sits at index 0, so a stored subcategory position of 0 yields an empty
        // id in createOperation.
        ItemSubcategory item = new ItemSubcategory("", account, context.getResources().getString(R.string.activity_transaction_create_sub), 1, "", 100, "");
        LIST.add(item);
        cursor = db.rawQuery(
            "SELECT id, name FROM tb_subcategory WHERE login = ? AND status = 1 AND category = ? " +
                "ORDER BY name ASC", parameters
        );

        if (cursor.moveToFirst()) {
            do {
                item = new ItemSubcategory(
                    cursor.getString(0),
                    account,
                    cursor.getString(1),
                    1,
                    category,
                    100,
                    ""
                );
                LIST.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return LIST;
    }
    /**
     * Loads the active categories of the first account whose type is in the given list, sorted by
     * their position column. Only the account is a bound parameter; the type list is spliced into
     * the query text.
     */
    private List<ItemCategory> GetListFromCategory(String type) {

        List<ItemCategory> LIST = new ArrayList<ItemCategory>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String account = "";
        Cursor account_cursor = db.rawQuery(" select id from tb_account", null);
        if (account_cursor.moveToFirst()) {
            account = account_cursor.getString(0);
        }
        account_cursor.close();

        Cursor cursor;
        String[] parameters;
        {
            parameters =
                new String[]{account};
        }

        cursor = db.rawQuery(
            "SELECT id, type, name, currency, icon, color FROM tb_category WHERE login = ? AND status = 1 AND type IN ("+ type +") " +
            "ORDER BY position ASC", parameters
        );

        if (cursor.moveToFirst()) {
            do {
                // The columns are passed in the order id, name, currency, type, color, then the
                // icon's drawable resource id. getIdentifier returns 0 when no drawable has the
                // stored name.
                ItemCategory item = new ItemCategory(
                    cursor.getString(0),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(1),
                    cursor.getInt(5),
                    context.getResources().getIdentifier(
                        cursor.getString(4),
                        "drawable",
                        "ru.rallator.procoins.app"
                    )
                );
                LIST.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return LIST;
    }
    /**
     * Maps a source and destination category type to an operation type. 'purse' or 'purse_done' to
     * 'expense' gives "purse"; 'profit' to 'purse' or 'purse_done' gives "profit"; 'purse' or
     * 'purse_done' to either of those gives "transfer". Any other pair gives an empty string.
     */
    private String GetTypeOperation(String from, String to)
    {
        if (from.equals("purse") & to.equals("expense")) {
            return "purse";
        }
        if (from.equals("purse_done") & to.equals("expense")) {
            return "purse";
        }
        if (from.equals("profit") & to.equals("purse")) {
            return "profit";
        }
        if (from.equals("profit") & to.equals("purse_done")) {
            return "profit";
        }
        if (from.equals("purse") & to.equals("purse_done")) {
            return "transfer";
        }
        if (from.equals("purse_done") & to.equals("purse_done")) {
            return "transfer";
        }
        if (from.equals("purse_done") & to.equals("purse")) {
            return "transfer";
        }
        if (from.equals("purse") & to.equals("purse")) {
            return "transfer";
        }
        return "";
    }
}
