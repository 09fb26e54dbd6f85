/*
 * Builds the planned-operations screen from transactions dated after today with status 1. One
 * method turns them into a date-grouped list and pushes it to the attached view; two others sum
 * their amounts in the display currency. The display currency is read once in the constructor and
 * reused by every query, so a later currency change needs a new presenter. attachView must run
 * before generateList, which uses the view directly and then calls the callback synchronously. All
 * three queries share one CASE expression that takes or converts each amount into the display
 * currency.
 */
package ru.rallator.procoins.app.Planned.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Planned.ActivityPlanned;
import ru.rallator.procoins.app.Planned.Adapter.ItemInfo;
import ru.rallator.procoins.app.Planned.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Planned.Adapter.item;
import ru.rallator.procoins.app.Units.Manager.BudgetManager;

public class PlannedPresenter {

    private ActivityPlanned view;
    /**
     * Display currency code captured at construction. It is spliced into the SQL text of all three
     * queries and passed to each ItemInfo.
     */
    private String CURRENCY;


    public PlannedPresenter(Context context) {
        CURRENCY =Settings.Companion.getInstance(context).getCurrency();
    }

    public void attachView(ActivityPlanned view) {
        this.view = view;
    }

    /**
     * Runs the list query on the calling thread and hands the result to the view before signalling
     * onLoad, so the callback sees the adapter already set.
     */
    public void generateList(Context context, final OnListCallback callback) {
        view.setAdapter(getOperationPlanned(context));
        callback.onLoad();
    }

    /**
     * Total of all planned amounts after today, in the display currency, regardless of type. Purse
     * and profit rows are both added with a positive sign, unlike the per-day totals in the list.
     */
    public double getPlannedValue(Context context){
        double value = 0;
        {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String[] args = {MyApplication.get_TODAY()};

            // Converts each row using the stored rates: an amount of 100 with a rate of 2 for the transaction
            // currency and 4 for the display currency gives 100 * (2 / 4) = 50.
            String prepare_val = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ CURRENCY +"'))";
            // The CASE order decides the source of each amount. An amount already in the display
            // currency is taken as is; otherwise, if the source category's currency matches,
            // T.value is used; only then does the rate conversion run. With LEFT JOIN, a missing
            // source category falls through to conversion.
            String prepare = "sum(CASE WHEN T.currency = '" + CURRENCY + "' THEN T.value_currency WHEN CF.currency = '" + CURRENCY  + "' THEN T.value ELSE (" + prepare_val + ") END) ";

            Cursor c = db.rawQuery("select " +
                    prepare +
                    "from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id " +
                    "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                    "WHERE T.data > ? AND T.status = 1",args);

            // The aggregate returns a single row, so the loop adds just that one value.
            if (c.moveToFirst())
                do {
                    value += c.getDouble(0);
                } while (c.moveToNext());
            c.close();
        }
        return value;
    }

    public double getPlannedPeriodValue(Context context){
        // A budget period setting of 0 returns zero without touching the database.
        if(Settings.Companion.getInstance(context).getBudgetPeriod() == 0) return 0D;
        double value = 0;
        {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            // Both bounds are strict, so operations dated exactly today or exactly on the period
            // end date are excluded.
            String[] args = {MyApplication.get_TODAY(), BudgetManager.getInstance(context).getEndDatePeriod()};

            String prepare_val = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ CURRENCY +"'))";
            String prepare = "sum(CASE WHEN T.currency = '" + CURRENCY + "' THEN T.value_currency WHEN CF.currency = '" + CURRENCY  + "' THEN T.value ELSE (" + prepare_val + ") END) ";

            Cursor c = db.rawQuery("select " +
                    prepare +
                    "from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id " +
                    "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                    "WHERE T.data > ? AND T.data < ? AND T.status = 1",args);

            if (c.moveToFirst())
                do {
                    value += c.getDouble(0);
                } while (c.moveToNext());
            c.close();
        }
        return value;
    }

    /**
     * Returns separators and ItemInfo rows interleaved: for each distinct date, one ItemSeperator
     * followed by that date's operations in time order. Items of the current date are buffered in
     * prepareGroup so the separator can receive its total before they are appended.
     */
    private List<item> getOperationPlanned(Context context) {

        List<item> list = new ArrayList<>();
        List<item> prepareGroup = new ArrayList<>();

        {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String[] args = {MyApplication.get_TODAY()};

            String prepare_val = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ CURRENCY +"'))";
            String prepare = "CASE WHEN T.currency = '" + CURRENCY + "' THEN T.value_currency WHEN CF.currency = '" + CURRENCY + "' THEN T.value ELSE (" + prepare_val + ") END ";

            // Unlike the totals, this uses inner joins, so an operation whose category or source
            // category has no row in tb_category is left out. Column 5 is the grouping date,
            // column 6 the converted amount and column 7 the type.
            Cursor c = db.rawQuery("SELECT T.uid, CC.id, CC.name, T.subcategory, T.description, T.data, " +
                    prepare +
                    ", T.type, CC.icon, CC.color FROM tb_transaction AS T, " +
                    "tb_category AS CC, tb_category AS CF " +
                    "WHERE T.category = CC.id AND " +
                    "T.fromcategory = CF.id AND " +
                    "T.data > ? AND " +
                    "T.status = 1 " +
                    "ORDER BY T.data ASC, T.time ASC", args);

            String prev = "";
            double value = 0;

            if (c.moveToFirst())
                do {
                    //При смене даты закрывается прошлая группа и добавляется новый разделитель

                    if (!prev.equals(c.getString(5))) {

                        // Here the last list element is still the previous date's separator,
                        // because its buffered items have not yet been appended. On the first row
                        // the list is empty and nothing is set.
                        if (list.size() != 0) {
                            ((ItemSeperator) list.get(list.size() - 1)).setValue(value);
                        }

                        list.addAll(prepareGroup);

                        // The separator starts at 0 and gets its total later. Its currency is read
                        // from Settings at this moment rather than taken from CURRENCY.
                        list.add(new ItemSeperator(c.getString(5), 0D, Settings.Companion.getInstance(context).getCurrency()));
                        prev = c.getString(5);

                        prepareGroup.clear();

                        value = 0;
                    }
                    // For each row, tags and the photo flag are looked up with separate queries by
                    // uid. The icon is resolved by drawable name in the app package.
                    prepareGroup.add(new ItemInfo(context, c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), SQLiteClasses.selectTagsLinkId(context, c.getString(0)), c.getString(5), c.getDouble(6), c.getString(7).contains("purse"), CURRENCY, c.getString(7), context.getResources().getIdentifier(c.getString(8), "drawable", "ru.rallator.procoins.app"), c.getInt(9), SQLiteClasses.isPhotoOperation(context, c.getString(0))));

                    // Any type containing "purse", including debt_purse and debt_child_purse,
                    // counts as negative in the day total. Example: purse 30 and profit 50 on one
                    // date give a separator value of -30 + 50 = 20.
                    double a = c.getString(7).contains("purse") ? -1 : 1;

                    value += a * c.getDouble(6);

                    // The last row closes the final group: its separator is still the last list
                    // element, so it gets the total, then the buffered items follow. Example:
                    // dates d1, d1, d2 yield [sep d1, r1, r2, sep d2, r3]. An empty cursor yields
                    // an empty list.
                    if (c.getPosition() == c.getCount() - 1) {

                        if (list.size() != 0) {
                            ((ItemSeperator) list.get(list.size() - 1)).setValue(value);
                        }

                        list.addAll(prepareGroup);
                    }

                } while (c.moveToNext());
            c.close();
        }

        return list;
    }

    /**
     * Fired by generateList once the adapter has been set.
     */
    public interface OnListCallback {
        void onLoad();
    }
}
