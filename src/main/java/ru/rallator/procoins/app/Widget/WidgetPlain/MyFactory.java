/*
 * Supplies the rows of a home-screen widget list of debt records due no later than two days from
 * today, overdue ones included. onDataSetChanged reloads: ShowTemplateDrawable queries the local
 * database and fills data plus five parallel lists (outstanding amount, category name and icon,
 * source category name and icon) entry by entry. Entries with nothing left to pay are then dropped
 * from all six lists together. getCount and getViewAt read the lists by position, so they must
 * stay aligned with data, and onCreate must run first because it creates them.
 */
package ru.rallator.procoins.app.Widget.WidgetPlain;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;

public class MyFactory implements RemoteViewsService.RemoteViewsFactory {

    Context context;
    int widgetID;

    /**
     * Debt rows from the query; the five lists below are parallel to it by index.
     */
    ArrayList<ItemTransaction> data;
    ArrayList<String> categoryName, fromcategoryName, categoryIcon, fromcategoryIcon;
    /**
     * Amount still outstanding per row: the debt's value minus the sum of its paid child entries.
     */
    ArrayList<Double> valueList;

    MyFactory(Context ctx, Intent intent) {
        context = ctx;
        widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public void onCreate() {
        data = new ArrayList<ItemTransaction>();
        categoryName = new ArrayList<String>();
        fromcategoryName = new ArrayList<String>();
        categoryIcon = new ArrayList<String>();
        fromcategoryIcon = new ArrayList<String>();
        valueList = new ArrayList<Double>();
    }

    public int getCount() {
        return data.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public RemoteViews getViewAt(int position) {

        RemoteViews rView = new RemoteViews(context.getPackageName(),
                R.layout.widget_item);
        // Rows of type debt_profit show the source category with one status text and colour; all
        // other debt types show the category with the other pair.
        if(data.get(position).type.equals("debt_profit")){
            rView.setTextViewText(R.id.title, fromcategoryName.get(position));
            rView.setTextViewText(R.id.tv_status, context.getResources().getText(R.string.activity_transaction_info_str5));
            rView.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.chart_purse_line_color));
            // getIdentifier looks the stored icon name up as a mipmap in the app package and gives
            // 0 when no such resource exists.
            rView.setImageViewResource(R.id.imageView, context.getResources().getIdentifier(fromcategoryIcon.get(position), "mipmap", "ru.rallator.procoins.app"));
        }
        else {
            rView.setTextViewText(R.id.title, categoryName.get(position));
            rView.setTextViewText(R.id.tv_status, context.getResources().getText(R.string.activity_transaction_info_str6));
            rView.setTextColor(R.id.tv_status, context.getResources().getColor(R.color.item_calc_is_color));
            rView.setImageViewResource(R.id.imageView, context.getResources().getIdentifier(categoryIcon.get(position), "mipmap", "ru.rallator.procoins.app"));
        }

        // The amount is printed with no fraction digits and grouped in threes; 12345.6 becomes
        // "12,346" where the locale groups with commas.
        rView.setTextViewText(R.id.tv_value, DoubleToString(valueList.get(position), 0) + " " + data.get(position).currency);

        int iter = 0;

        // Both dates become calendar days at midnight, and the difference is counted in whole
        // days. A due date two days later gives 2. Overdue items clamp to 0, and only 0, 1
        // and 2 set the day text.
        String[] due = data.get(position).data2.split("-");
        Calendar today = Calendar.getInstance();
        // Rounding rather than truncating absorbs days of 23 or 25 hours around a daylight-saving
        // change.
        iter = (int) Math.round((new GregorianCalendar(Integer.parseInt(due[0]), Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2])).getTimeInMillis()
                - new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis()) / 86400000.0);
        if(iter <= 0)
            iter = 0;

        // Due dates from the query lie at most two days ahead and overdue ones were clamped to 0,
        // so these three cases cover the rows it returns.
        switch (iter) {
            case 0:
                rView.setTextViewText(R.id.tv_day, iter + " " + context.getResources().getText(R.string.widget_day1).toString());
                break;
            case 1:
                rView.setTextViewText(R.id.tv_day, iter + " " + context.getResources().getText(R.string.widget_day2).toString());
                break;
            case 2:
                rView.setTextViewText(R.id.tv_day, iter + " " + context.getResources().getText(R.string.widget_day3).toString());
                break;
        }

        return rView;
    }

    public void onDataSetChanged() {

        data.clear();
        categoryName.clear();
        categoryIcon.clear();
        valueList.clear();
        fromcategoryName.clear();
        fromcategoryIcon.clear();
        // Besides returning the rows, ShowTemplateDrawable appends to the five parallel lists
        // cleared just above.
        data.addAll(ShowTemplateDrawable());

        // valueList gets one entry per returned row, so its size equals the number of rows in
        // data.
        final int count = valueList.size();
        ArrayList<Double> valueTempList = new ArrayList<Double>();
        ArrayList<ItemTransaction> dataTempList = new ArrayList<ItemTransaction>();
        ArrayList<String> categoryNameTemp = new ArrayList<String>(), fromcategoryNameTemp = new ArrayList<String>();
        ArrayList<String> categoryIconTemp = new ArrayList<String>(), fromcategoryIconTemp = new ArrayList<String>();

        for (int i = 0; i < count; i++) {

            // Debts with nothing left to pay are left out of data, valueList and the category lists.
            if (valueList.get(i) == 0) {
            } else {
                // The category lists gain an entry only when the category lookup finds a row, so
                // they can be shorter than data, and reading them here can run past their end.
                try {
                    dataTempList.add(data.get(i));
                    valueTempList.add(valueList.get(i));
                    categoryNameTemp.add(categoryName.get(i));
                    categoryIconTemp.add(categoryIcon.get(i));
                    fromcategoryNameTemp.add(fromcategoryName.get(i));
                    fromcategoryIconTemp.add(fromcategoryIcon.get(i));
                } catch (IndexOutOfBoundsException e) {
                    System.out.println("array out");
                }
            }
        }
        data.clear();
        valueList.clear();
        // The fields are replaced by the filtered lists, so getCount and getViewAt see only debts
        // with something left to pay.
        data = dataTempList;
        valueList = valueTempList;
        categoryName = categoryNameTemp;
        categoryIcon = categoryIconTemp;
        fromcategoryName = fromcategoryNameTemp;
        fromcategoryIcon = fromcategoryIconTemp;
    }

    /**
     * Opens the database, takes the account id, selects the matching debt transactions and, for
     * each one, sums its paid children and looks up both category names and icons. The sums and
     * lookups are appended to the instance lists in the same order as the returned rows.
     */
    private List<ItemTransaction> ShowTemplateDrawable() {

        List<ItemTransaction> arrayList = new ArrayList<ItemTransaction>();

        SQLiteDatabase db;
        DBHelper databaseHelper = new DBHelper(context);

        db = databaseHelper.getWritableDatabase();

        // The first row of tb_account supplies the login; with no account the login stays empty.
        String id_login = "";
        Cursor c_user = db.rawQuery("select id from tb_account", null);

        if (c_user.moveToFirst()) {
            id_login = c_user.getString(0);
        }

        c_user.close();

        Calendar cal = new GregorianCalendar(Integer.parseInt(new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime())),
                Integer.parseInt(new SimpleDateFormat("MM").format(Calendar.getInstance().getTime())) - 1,
                Integer.parseInt(new SimpleDateFormat("dd").format(Calendar.getInstance().getTime())));
        // The window ends two days after today, formatted as yyyy-MM-dd so it compares as text
        // with data2.
        cal.add(Calendar.DAY_OF_YEAR, 2);
        String yesterday2 = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

        String selection = "login = ? and type LIKE ? and data2 BETWEEN ? and ? and status != ?";
        // The early lower bound lets overdue debts through; type LIKE "%debt%" matches every type
        // containing "debt", and status must differ from "0".
        String[] selectionArgs = new String[]{id_login, "%debt%", "1999-01-01", yesterday2, "0"};
        Cursor c = db.query("tb_transaction", null, selection, selectionArgs, null, null, null);

        if (c.moveToFirst()) {

            int loginColIndex = c.getColumnIndex("login");
            int typeColIndex = c.getColumnIndex("type");
            int categoryColIndex = c.getColumnIndex("category");
            int fromcategoryColIndex = c.getColumnIndex("fromcategory");
            int subcategoryColIndex = c.getColumnIndex("subcategory");
            int valueColIndex = c.getColumnIndex("value");
            int value_currencyColIndex = c.getColumnIndex("value_currency");
            int currencyColIndex = c.getColumnIndex("currency");
            int descriptionColIndex = c.getColumnIndex("description");
            int statusColIndex = c.getColumnIndex("status");
            int periodColIndex = c.getColumnIndex("period");
            int piterationColIndex = c.getColumnIndex("iteration");
            int image_uriColIndex = c.getColumnIndex("image_uri");
            int dataColIndex = c.getColumnIndex("data");
            int timeColIndex = c.getColumnIndex("time");
            int data2ColIndex = c.getColumnIndex("data2");
            int childColIndex = c.getColumnIndex("child");
            int data_upColIndex = c.getColumnIndex("data_up");
            int uidColIndex = c.getColumnIndex("uid");

            try {
                do {
                    arrayList.add(new ItemTransaction(c.getString(loginColIndex),
                            c.getString(typeColIndex),
                            c.getString(categoryColIndex),
                            c.getString(fromcategoryColIndex),
                            c.getString(subcategoryColIndex),
                            c.getDouble(valueColIndex),
                            c.getDouble(value_currencyColIndex),
                            c.getString(currencyColIndex),
                            c.getString(descriptionColIndex),
                            c.getString(statusColIndex),
                            c.getString(periodColIndex),
                            c.getString(piterationColIndex),
                            c.getString(image_uriColIndex),
                            c.getString(dataColIndex),
                            c.getString(timeColIndex),
                            c.getString(data2ColIndex),
                            c.getString(childColIndex),
                            c.getString(data_upColIndex),
                            c.getString(uidColIndex)));

                    // Adds up the values of this debt's children, matched by its uid, of the two
                    // child types and with status "1".
                    Cursor c3 = db.rawQuery("select sum(value) from tb_transaction where child = ? and (type = ? or type = ?) and status = ?",
                            new String[]{c.getString(uidColIndex), "debt_child_profit", "debt_child_purse", "1"});

                    double valueSum = 0;

                    if (c3.moveToFirst()) {
                        do {
                            valueSum += c3.getDouble(0);
                        } while (c3.moveToNext());
                    }
                    c3.close();

                    // Outstanding = value - paid; a debt of 1000 with paid children of 300 and 200
                    // gives 500, and a fully paid one gives 0 and is dropped later.
                    valueList.add(c.getDouble(valueColIndex) + (-1 * valueSum));

                    // Each matching category row adds one name and one icon, so a missing category
                    // adds nothing and a repeated id adds more than one.
                    Cursor cCategory = db.rawQuery("select name, icon from tb_category where id = ?",
                            new String[]{c.getString(categoryColIndex)});

                    if (cCategory.moveToFirst()) {
                        try {
                            do {
                                categoryName.add(cCategory.getString(0));
                                categoryIcon.add(cCategory.getString(1));
                            } while (cCategory.moveToNext());
                        } finally {
                            cCategory.close();
                        }
                    } else
                        cCategory.close();


                    Cursor cFromCategory = db.rawQuery("select name, icon from tb_category where id = ?",
                            new String[]{c.getString(fromcategoryColIndex)});

                    if (cFromCategory.moveToFirst()) {
                        try {
                            do {
                                fromcategoryName.add(cFromCategory.getString(0));
                                fromcategoryIcon.add(cFromCategory.getString(1));
                            } while (cFromCategory.moveToNext());
                        } finally {
                            cFromCategory.close();
                        }
                    } else {
                        cFromCategory.close();
                    }
                } while (c.moveToNext());

            } finally {
                c.close();
            }
        } else {
            c.close();
        }
        // Closing the helper also closes the database it opened.
        databaseHelper.close();
        return arrayList;
    }

    /**
     * Formats with up to precision fraction digits and at least one integer digit, grouping by
     * three; 1234.567 with precision 2 gives "1,234.57" in a comma-grouping locale. At most 12
     * integer digits are kept, so larger values lose their leading digits.
     */
    public String DoubleToString(double d, int precision) {

        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(12);
        df.setGroupingSize(3);
        df.setMaximumFractionDigits(precision);

        return df.format(d);
    }

    public void onDestroy() {
    }
}
