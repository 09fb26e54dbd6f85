/*
 * Supplies the rows of the widget's category grid. onDataSetChanged reloads the list from the
 * category ids that MyProvider last stored in its static arrayId, and getViewAt turns each loaded
 * row into a widget_item view. Loading runs one SQL query for the selected categories, then hands
 * each row to a helper for its type. Each helper runs its own sum queries and returns a Data with
 * id, type, name, computed amount, currency, drawable id and color. Rows live in a
 * CopyOnWriteArrayList that is cleared and refilled on each reload, and one DoubleValue builder
 * from the constructor formats every row.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class MyFactory implements RemoteViewsService.RemoteViewsFactory, Settings {
	private Context context;
    /**
     * Stays null until onCreate, is cleared and refilled by onDataSetChanged, and getCount and
     * getViewAt read it by position.
     */
    private CopyOnWriteArrayList<Data> data;
	/**
	 * The adapter intent built in MyProvider.setList; onDataSetChanged writes the current row
	 * count into it as the "count" extra.
	 */
	private Intent intent;
	/**
	 * One builder is shared by all rows, so getViewAt sets the value, rounding and currency on
	 * each call before build.
	 */
	private DoubleValue.Builder doubleValue;
    private DBHelper dbHelper;

	MyFactory(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
        this.dbHelper = new DBHelper(context);
        this.doubleValue = DoubleValue.newBuilder(context, 0d);
	}

	/**
	 * The framework calls onCreate before the other factory callbacks, so the list exists before
	 * getCount and onDataSetChanged use it.
	 */
	public void onCreate() {
        this.data = new CopyOnWriteArrayList<>();
	}

	public int getCount() {
		return data.size();
	}

	public RemoteViews getViewAt(int position) {
		RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.widget_item);
		// A null slot returns the bare widget_item layout, with no text, icon or click intent.
		if(data.get(position) == null)return rView;
        Data categoryWidget = data.get(position);
		rView.setTextViewText(R.id.title, categoryWidget.getName());
        // Text is the rounded short value string, a space, then the symbol CurrencyManager gives
        // for the row's currency code.
        rView.setTextViewText(R.id.tvPrice, doubleValue.setDouble(categoryWidget.getValue())
                .setRound(true)
                .setCurrency(categoryWidget.getCurrency())
                .build().getValueStringShort() + " " + CurrencyManager.getInstance().getSymbol(categoryWidget.getCurrency()));
		rView.setImageViewResource(R.id.imageView, categoryWidget.getIcon());
		// These extras are merged into the ACTION_ON_CLICK template set by
		// MyProvider.setListClick, and onReceive there reads "category" and "type" to choose the
		// transfer direction.
		Intent fillInIntent = new Intent();
        fillInIntent.putExtra("category", categoryWidget.getId());
        fillInIntent.putExtra("type", categoryWidget.getType());
        fillInIntent.putExtra("value", categoryWidget.getValue());
		rView.setOnClickFillInIntent(R.id.imageView, fillInIntent);
		return rView;
	}

	/**
	 * Returning null lets the framework show its default loading view.
	 */
	public RemoteViews getLoadingView() {
		return null;
	}

	/**
	 * Every row uses the widget_item layout, so one view type is enough.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * The id is the position itself, which hasStableIds reports as stable.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Runs on each notifyAppWidgetViewDataChanged from MyProvider. The list is emptied first, so
	 * an empty arrayId leaves the grid empty rather than showing the previous rows.
	 */
	public void onDataSetChanged() {
	    try {
	        this.data.clear();
	        this.data.addAll(ShowTemplateDrawable(MyProvider.arrayId));
            this.intent.putExtra("count", data.size());
        }catch (ConcurrentModificationException ignored){

        }
	}

    /**
     * Loads one Data per selected category, in the order set by the SQL query. The amount comes
     * from the helper that matches the row's type.
     */
    private List<Data> ShowTemplateDrawable(List<String> arrayId){
        List<Data> data = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String user_id = "";
        // The first tb_account row's id is used as the login; with no account row, user_id stays
        // an empty string.
        Cursor cursor0 = database.rawQuery("select id from tb_account", null);
        if (cursor0.moveToFirst()) {user_id = cursor0.getString(0);}
        cursor0.close();

        // The account lookup above still runs when no ids are selected; only the category query is
        // skipped.
        if(arrayId.size() == 0){
            return data;
        }
        String[] mStringArray = arrayId.toArray(new String[arrayId.size()]);
        // first argument is the login, the rest are the selected category ids
        String[] selectionArgs = new String[mStringArray.length + 1];
        selectionArgs[0] = user_id;
        System.arraycopy(mStringArray, 0, selectionArgs, 1, mStringArray.length);
        // One "?" per id keeps the ids as bound arguments. For example, three ids give "?, ?, ?"
        // and the args [user_id, id1, id2, id3].
        String[] placeholders = new String[mStringArray.length];
        Arrays.fill(placeholders, "?");
        String inArrayId = TextUtils.join(", ", placeholders);
        // The helpers read columns by index: 0 id, 1 type, 2 icon, 3 value, 4 currency, 5 name, 6 color.
        String query = "SELECT id, type, icon, value, currency, name, color FROM tb_category " +
                "WHERE login = ? AND id IN ("+inArrayId+") " +
                "ORDER BY CASE type " +
                "WHEN 'profit' THEN 0 " +
                "WHEN 'purse' THEN 1 " +
                "WHEN 'purse_done' THEN 1 " +
                "WHEN 'expense' THEN 2 " +
                "WHEN 'debt' THEN 3 " +
                "WHEN 'target' THEN 4 " +
                "WHEN 'target_done' THEN 4 " +
                "ELSE 5 " +
                "END, " +
                "position ASC, name ASC";
        // Rows come back grouped as profit, then purse and purse_done, then expense, debt, target
        // and target_done, then any other type. Within each group they are ordered by position and
        // then by name.
        Cursor cursor = database.rawQuery(query, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                // Types without a case here, the ELSE 5 group, produce no Data and are left out of
                // the grid.
                switch (cursor.getString(1)){
                    case "purse":
                        data.add(PurseFunction(database, cursor, user_id));
                        break;
                    case "purse_done":
                        data.add(PurseFunction(database, cursor, user_id));
                        break;
                    case "expense":
                        data.add(ExpenseFunction(database, cursor, user_id));
                        break;
                    case "debt":
                        data.add(DebtFunction(database, cursor, user_id));
                        break;
                    case "target":
                        data.add(TargetFunction(database, cursor, user_id));
                        break;
                    case "target_done":
                        data.add(TargetFunction(database, cursor, user_id));
                        break;
                    case "profit":
                        data.add(ProfitFunction(database, cursor, user_id));
                        break;

                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Balance is value_limit plus value, plus incoming value_currency where category is this id,
     * minus outgoing value where fromcategory is this id. Only status 1 transactions from
     * 1899-01-01 to today count. IFNULL turns a missing sum into 0; for example 0 + 100 + 50 - 30
     * = 120.
     */
    private Data PurseFunction(SQLiteDatabase database, Cursor cursor, String user_id){
        double summ = 0d;
        // The order matches the placeholders: login and date range for the incoming subquery, the
        // same again for the outgoing one, then login and category id for the outer query.
        String[] selectionArgs = new String[]{
                user_id,
                "1899-01-01",
                MyApplication.get_TODAY(),
                user_id,
                "1899-01-01",
                MyApplication.get_TODAY(),
                user_id,
                cursor.getString(0)};
        String query = "" +
                "select (C.value_limit + C.value " +
                "+ IFNULL(" +
                "(" +
                "select sum(TC.value_currency) " +
                "from tb_transaction AS TC, tb_category AS CC " +
                "where TC.category = C.id and TC.category = CC.id and TC.login = ? and TC.status = 1 and TC.data BETWEEN ? and ? " +
                "GROUP BY TC.category" +
                "), 0)" +
                " - IFNULL(" +
                "(" +
                "select sum(TF.value) " +
                "from tb_transaction AS TF, tb_category AS CF " +
                "where TF.fromcategory = C.id and TF.category = CF.id and TF.login = ? and TF.status = 1 and TF.data BETWEEN ? and ? " +
                "GROUP BY TF.fromcategory" +
                "), 0)" +
                ") from tb_category AS C where C.login = ? and C.status = 1 and C.id = ?";
        Cursor cursor2 = database.rawQuery(query, selectionArgs);
        // If the category has no status 1 row for this login, no row comes back and the amount
        // stays 0.
        if (cursor2.moveToFirst()) {summ = cursor2.getDouble(0);}
        cursor2.close();
        // getIdentifier resolves the icon column's text to a drawable resource id, giving 0 when
        // no drawable has that name.
        return new Data(cursor.getString(0), cursor.getString(1), cursor.getString(5), summ, cursor.getString(4), context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"), cursor.getInt(6), true);
    }

    /**
     * Sums the value_currency of status 1 transactions into this category over the budget period.
     * The sum is scaled to hundredths and back, so 12.5 becomes 1250 and then 12.5 again. An empty
     * sum reads as 0.
     */
    private Data ExpenseFunction(SQLiteDatabase database, Cursor cursor, String user_id){
        double summ = 0d;
        double d1 = 0d;
        double d2 = 0d;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data1 = preferences.getString("app_date_start", MyApplication.getYear(MyApplication.get_TODAY())+"-01-01");
        int period = preferences.getInt("settings_budget_period", 0);
        String query = "select sum(value_currency) from tb_transaction where login = ? and status = 1 and category = ? and data BETWEEN ? and ?";
        // With settings_budget_period 0 the range starts at 2000-01-01; otherwise it starts at
        // app_date_start, which defaults to January 1 of the current year.
        String[] selectionArgs = new String[]{user_id, cursor.getString(0), period == 0 ? "2000-01-01" : data1, MyApplication.get_TODAY()};
        Cursor cursor2 = database.rawQuery(query, selectionArgs);
        if (cursor2.moveToFirst()) {d1 += cursor2.getDouble(0)*100;}
        cursor2.close();
        summ = (d1+d2)/100;
        return new Data(cursor.getString(0), cursor.getString(1), cursor.getString(5), summ, cursor.getString(4), context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"), cursor.getInt(6), true);
    }

    /**
     * Net debt: column 3 plus transfers in, minus transfers out, plus debt_child_purse amounts,
     * minus debt_child_profit amounts. Example: 0 + 50 - 20 + 10 - 5 = 35. Only rows with child ""
     * or 0 count in the first two sums.
     */
    private Data DebtFunction(SQLiteDatabase database, Cursor cursor, String user_id){
        double summ = 0d;
        double d1 = 0d;
        double d2 = 0d;
        double d3 = 0d;
        double d4 = 0d;
        // Reused for both of the first two queries, whose placeholders share the order login,
        // category id, child value, start date, end date.
        String[] selectionArgs = new String[]{
                user_id,
                cursor.getString(0),
                "",
                "2000-01-01",
                MyApplication.get_TODAY()};
        String query1 = "select sum(value_currency) from tb_transaction " +
                "where login = ? and status = 1 and category = ? and (child = ? or child = 0) and data BETWEEN ? and ?";
        Cursor cursor2 = database.rawQuery(query1, selectionArgs);
        if (cursor2.moveToFirst()) {d1 += cursor2.getDouble(0)*100*1d;}
        cursor2.close();
        String query2 = "select sum(value) from tb_transaction " +
                "where login = ? and status = 1 and fromcategory = ? and (child = ? or child = 0) and data BETWEEN ? and ?";
        Cursor cursor4 = database.rawQuery(query2, selectionArgs);
        if (cursor4.moveToFirst()) {d2 += cursor4.getDouble(0)*100*-1d;}
        cursor4.close();
        // The two typed sums below match by category and type only, with no login condition.
        String[] selectionArgs3 = new String[]{cursor.getString(0), "debt_child_purse", "2000-01-01", MyApplication.get_TODAY()};
        String query3 = "select sum(value) from tb_transaction " +
                "where category = ? and status = 1 and type = ? and data BETWEEN ? and ?";
        Cursor cursor5 = database.rawQuery(query3, selectionArgs3);
        // d3 holds the purse amounts negated and d4 the profit amounts as they are, so negating d3
        // + d4 below adds the former and subtracts the latter.
        if (cursor5.moveToFirst()) {do {d3 -= cursor5.getDouble(0)*100;}while (cursor5.moveToNext());}cursor5.close();
        String[] selectionArgs5 = new String[]{cursor.getString(0), "debt_child_profit", "2000-01-01", MyApplication.get_TODAY()};
        String query4 = "select sum(value_currency) from tb_transaction " +
                "where fromcategory = ? and status = 1 and type = ? and data BETWEEN ? and ?";
        Cursor cursor6 = database.rawQuery(query4, selectionArgs5);
        if (cursor6.moveToFirst()) {do {d4 += cursor6.getDouble(0)*100;}while (cursor6.moveToNext());}cursor6.close();
        // amounts are summed in hundredths and converted back at the end
        summ = (cursor.getDouble(3)*100+((d1+d2)+(d3+d4)*-1))/100;
        return new Data(cursor.getString(0), cursor.getString(1), cursor.getString(5), summ, cursor.getString(4), context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"), cursor.getInt(6), true);
    }

    /**
     * Transfers in (value_currency) minus transfers out (value) since 1899-01-01, without
     * hundredths scaling.
     */
    private Data TargetFunction(SQLiteDatabase database, Cursor cursor, String user_id){
        double summ = 0d;
        double d1 = 0d;
        double d2 = 0d;
        // Reused for both queries, whose placeholders share the order login, category id, start
        // date, end date.
        String[] selectionArgs1 = new String[]{
                user_id,
                cursor.getString(0),
                "1899-01-01",
                MyApplication.get_TODAY()};
        String query1 = "select sum(value_currency) from tb_transaction " +
                "where login = ? and status = 1 and category = ? and data BETWEEN ? and ?";
        Cursor cursor2 = database.rawQuery(query1, selectionArgs1);
        if (cursor2.moveToFirst()) {d1 += cursor2.getDouble(0)*1d;}
        cursor2.close();
        String query2 = "select sum(value) from tb_transaction " +
                "where login = ? and status = 1 and fromcategory = ? and data BETWEEN ? and ?";
        Cursor cursor4 = database.rawQuery(query2, selectionArgs1);
        if (cursor4.moveToFirst()) {d2 += cursor4.getDouble(0)*-1d;}
        cursor4.close();
        summ = d1+d2;
        return new Data(cursor.getString(0), cursor.getString(1), cursor.getString(5), summ, cursor.getString(4), context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"), cursor.getInt(6), true);
    }

    /**
     * Income is counted from the outgoing side: the sum of value over status 1 transactions whose
     * fromcategory is this category. The period rule is the same as in ExpenseFunction, and an
     * empty sum gives 0.
     */
    private Data ProfitFunction(SQLiteDatabase database, Cursor cursor, String user_id){
        double summ = 0d;
        double d1 = 0d;
        double d2 = 0d;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data1 = preferences.getString("app_date_start", MyApplication.getYear(MyApplication.get_TODAY())+"-01-01");
        int period = preferences.getInt("settings_budget_period", 0);
        String query = "select sum(value) from tb_transaction where login = ? and status = 1 and fromcategory = ? and data BETWEEN ? and ?";
        String[] selectionArgs = new String[]{user_id, cursor.getString(0), period == 0 ? "2000-01-01" : data1, MyApplication.get_TODAY()};
        Cursor cursor2 = database.rawQuery(query, selectionArgs);
        if (cursor2.moveToFirst()) {d1 += cursor2.getDouble(0);}
        cursor2.close();
        summ = (d1+d2);
        return new Data(cursor.getString(0), cursor.getString(1), cursor.getString(5), summ, cursor.getString(4), context.getResources().getIdentifier(cursor.getString(2), "drawable", "ru.rallator.procoins.app"), cursor.getInt(6), true);
    }

	/**
	 * Closes the database helper; every cursor is closed in the method that opened it.
	 */
	public void onDestroy() {
	    dbHelper.close();
	}

}
