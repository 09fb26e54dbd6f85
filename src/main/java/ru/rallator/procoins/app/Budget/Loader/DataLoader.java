/*
 * Builds the budget screen's data on a background thread. The constructor reads the display
 * currency and budget start date from Settings, then starts loading at once. loadInBackground runs
 * getData, which queries each active profit and expense category of the current user, along with
 * its sum for the period and its count of budget records. getData turns the rows into separator
 * and ItemInfo entries. It totals expenses and expense budgets in the settings currency and
 * returns both with the entries in an ItemCallback.
 */
package ru.rallator.procoins.app.Budget.Loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import ru.rallator.procoins.app.Budget.Adapter.ItemInfo;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Budget.Adapter.item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class DataLoader extends AsyncTaskLoader<ItemCallback> {

    private String CURRENCY;
    private String BUDGET_DATE_START;

    /**
     * Running totals kept in the settings currency; getData adds to them row by row and never sets
     * them back to zero.
     */
    private double sumValueNowToCurrencyExpense;
    private double sumValueNowToCurrencyProfit;
    private double sumBudgetToCurrency = 0;

    public DataLoader(@NonNull Context context) {
        super(context);
        CURRENCY = Settings.Companion.getInstance(context).getCurrency();
        BUDGET_DATE_START = Settings.Companion.getInstance(context).getBudgetDateStart();
            // Loading starts as soon as the loader exists, so CURRENCY and BUDGET_DATE_START must
            // already be set, because getData reads them.
            forceLoad();
    }

    @Nullable
    @Override
    public ItemCallback loadInBackground() {
        return getData(getContext());
    }

    private ItemCallback getData(Context context) {

        ArrayList<item> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // The period runs from the budget start date to today, and BETWEEN includes both ends.
        String[] queryArgs = {User.getInstance(context).getUser().getId(),
                BUDGET_DATE_START, MyApplication.get_TODAY(),
                User.getInstance(context).getUser().getId(), User.getInstance(context).getUser().getId()};

        // The period sum is in the category's own currency: value_currency is in T.currency, and
        // value in the from side's, which is the category itself for profit.
        String profitExpenseQuery = "SELECT " +
                "CASE WHEN C.currency = T.currency THEN sum(T.value_currency) " +
                "WHEN C.type = 'profit' OR CF.currency = C.currency THEN sum(T.value) " +
                "ELSE (sum(T.value_currency) * ((SELECT EX2.value " +
                "FROM tb_exchangerate AS EX2 WHERE EX2.name = T.currency) / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = C.currency"
                +"))) END " +
                "FROM tb_transaction AS T, tb_category AS CF WHERE " +
                "CASE " +
                "WHEN C.type = 'profit' THEN T.fromcategory " +
                "WHEN C.type = 'expense' THEN T.category " +
                "END  = C.id AND CASE " +
                "WHEN C.type = 'profit' THEN T.category " +
                "WHEN C.type = 'expense' THEN T.fromcategory " +
                "END  = CF.id AND " +
                "T.login = ? AND T.status = 1 AND T.data BETWEEN ? AND ? GROUP BY T.currency";

        // Placeholder order is login, start date, today, login, login, and must match
        // queryArgs. Columns: 0 id, 1 name, 2 budget value, 3 icon name, 4 currency, 5 color, 6
        // type, 7 period sum (0 without transactions), 8 budget record count. Sorting type
        // descending puts profit rows before expense rows.
        String sql = "SELECT C.id, C.name, C.value, C.icon, C.currency, C.color, C.type, " +
                "IFNULL((" + profitExpenseQuery + "), 0), " +
                "(SELECT count(B.id) FROM tb_budget AS B WHERE B.login = ? AND B.status = 1 AND B.id_category = C.id AND B.value != 0) FROM tb_category AS C " +
                "WHERE C.login = ? AND C.status = 1 AND C.type IN ('profit', 'expense') ORDER BY C.type DESC, C.position ASC, C.name ASC";

        Cursor cursor = db.rawQuery(sql, queryArgs);
        // With no matching categories the list stays empty and the totals keep their current
        // values.
        if (cursor.moveToFirst()) {
            // Neither type name contains "null", so the first kept row always gets a separator.
            // Because rows are sorted by type, each type gets exactly one header.
            String currentType = "null";

            do {
                // Skip categories with neither a budget value nor any budget records
                if ((cursor.getInt(8) == 0 & cursor.getDouble(2) == 0))
                    continue;

                if (!cursor.getString(6).contains(currentType)) {
                    String type =  context.getResources().getString(cursor.getString(6).equals("profit") ? R.string.profit : R.string.expense);
                    ItemSeperator typeSeperator = new ItemSeperator(type);
                    items.add(typeSeperator);

                    currentType = cursor.getString(6);
                }

                double valueBudget = cursor.getDouble(2);
                double valueFact = 0;
                // Profit categories add nothing to the budget total. An expense budget is passed
                // to TranslateCurrency with the settings currency and the category's currency.
                double budget = cursor.getString(6).equals("profit") ? 0 : MyApplication.TranslateCurrency(context, CURRENCY, cursor.getString(4), cursor.getDouble(2));
                // Percentage of the budget already used, rounded up
                int fact = cursor.getDouble(7) / valueBudget * 100 > Math.round(cursor.getDouble(7) / valueBudget * 100) ? (int) Math.round(cursor.getDouble(7) / valueBudget * 100) + 1 : (int) Math.round(cursor.getDouble(7) / valueBudget * 100);

                // For example, a sum of 251 against a budget of 1000 gives 25.1, which rounds to
                // 25, so fact becomes 26; a sum of 250 gives exactly 25. A negative budget
                // replaces this with 150.
                if (valueBudget < 0)
                    fact = 150;

                // A zero budget that still has budget records gets 101 in place of the result of
                // dividing by zero. Zero budgets without records were already skipped above.
                if (valueBudget == 0 & cursor.getInt(8) > 0)
                    fact = 101;

                // Balance stays in the category's own currency and goes negative when the period
                // sum exceeds the budget.
                double balance = valueBudget - cursor.getDouble(7);
                // The icon is looked up by name among the app's drawables; Resources.getIdentifier
                // returns 0 when no drawable has that name.
                items.add(new ItemInfo(cursor.getString(0), cursor.getString(1), cursor.getString(6), cursor.getDouble(7), valueBudget, balance, cursor.getString(4), cursor.getInt(5),
                        context.getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), fact));

                double now = cursor.getDouble(7);

                // valueFact starts at 0 for each row, so each total gains only this row's sum,
                // converted to the settings currency.
                if (!cursor.getString(6).equals("profit")) {
                    valueFact += MyApplication.TranslateCurrency(context, CURRENCY, cursor.getString(4), now);
                    sumValueNowToCurrencyExpense += valueFact;
                } else {
                    valueFact += MyApplication.TranslateCurrency(context, CURRENCY, cursor.getString(4), now);
                    sumValueNowToCurrencyProfit += valueFact;
                }

                sumBudgetToCurrency += budget;

            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop, whether or not it had any rows.
        cursor.close();

        // The returned totals include every row read so far, because the fields keep their values
        // across calls.
        return new ItemCallback(items, sumValueNowToCurrencyExpense, sumBudgetToCurrency);
    }
}
