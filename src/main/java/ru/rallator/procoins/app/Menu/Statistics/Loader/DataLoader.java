/*
 * Builds income and expense statistics for one period on a background thread and delivers them as
 * a DataCallback. The constructor stores the period, the report type and the comparison flag,
 * reads the display currency and budget period from settings, and starts loading at once. getData
 * first turns the period into the current window (date1..date2). When comparison is on, it also
 * works out the preceding window (back1..back2). It then asks GetProfit and GetExpense for totals
 * and averages of those windows. Next it queries per-category sums converted to the display
 * currency and merges current and comparison values by category id. It returns one summary row
 * followed by category rows sorted by current share, largest first.
 */
package ru.rallator.procoins.app.Menu.Statistics.Loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Menu.Statistics.Item.ItemInfo;
import ru.rallator.procoins.app.Menu.Statistics.Item.ItemSeperator;
import ru.rallator.procoins.app.Menu.Statistics.Item.item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class DataLoader extends AsyncTaskLoader<DataCallback> {

    private int type, period;
    /**
     * date1, date2, back1 and back2 start as the caller's values and are overwritten by getData
     * for the chosen period, so the result reports the windows that were actually queried.
     */
    private String date1, date2, back1, back2, CURRENCY;
    private boolean back;
    /**
     * 0 makes windows snap to calendar boundaries (week start, first of month, quarter start,
     * first of January); any other value starts them at the date getStartDatePeriod returns.
     */
    private int BUDGET_PERIOD;

    public DataLoader(Context context, int period, int type, boolean back, String date1, String date2, String back1, String back2) {
        super(context);
        this.type = type;
        this.back = back;
        this.date1 = date1;
        this.date2 = date2;
        this.back1 = back1;
        this.back2 = back2;
        this.period = period;
        // Currency and budget period are read once here, so a later settings change only affects a
        // newly built loader.
        this.CURRENCY = Settings.Companion.getInstance(getContext()).getCurrency();
        this.BUDGET_PERIOD = Settings.Companion.getInstance(getContext()).getBudgetPeriod();
        // Loading starts as soon as the loader is constructed rather than waiting for a later
        // start call.
        forceLoad();
    }

    @Override
    public DataCallback loadInBackground() {
        return getData();
    }

    private DataCallback getData() {

        // Only reads are made; GetProfit and GetExpense obtain their own handle the same way.
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        List<item> items = new ArrayList<>();
        // Keyed by category id so the comparison pass can attach its values to a category already
        // found in the current window.
        Map<Integer, ItemInfo> itemInfos = new HashMap<>();
        Calendar c_begin = Calendar.getInstance();
        Calendar c_back1 = Calendar.getInstance();
        Calendar c_back2 = Calendar.getInstance();
        // With budget period 0 every window is computed from today; otherwise it is computed from
        // the start date returned for period - 1.
        String dateStart = (BUDGET_PERIOD == 0) ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(getContext(), period - 1);
        switch (period) {
            // A single day: both bounds equal dateStart and the comparison window is the day
            // before, e.g. day 10 gives back1 = back2 = day 9.
            case 0:
                this.date1 = dateStart;
                this.date2 = dateStart;
                if (back) {
                    c_back1.setTime(Voids.stringToDate(dateStart));
                    c_back1.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                }
                break;
            case 1:
                c_begin.setTime(Voids.stringToDate(dateStart));
                if (BUDGET_PERIOD == 0) {
                    // Moves to the locale's first weekday of the current week, so the window runs
                    // from week start to today; the comparison window is the seven days ending the
                    // day before date1.
                    c_begin.set(Calendar.DAY_OF_WEEK, c_begin.getFirstDayOfWeek());
                }
                this.date1 = DateManager.getDateFormatDBLocal().format(c_begin.getTime());
                this.date2 = MyApplication.get_TODAY();
                if (back) {
                    c_back1.setTime(Voids.stringToDate(this.date1));
                    c_back2.setTime(Voids.stringToDate(this.date1));
                    c_back1.add(Calendar.DAY_OF_MONTH, -7);
                    c_back2.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back2.getTime());
                }
                break;
            case 2:
                c_begin.setTime(Voids.stringToDate(dateStart));
                if (BUDGET_PERIOD == 0) {
                    // Snaps to the first of the month.
                    c_begin.set(Calendar.DAY_OF_MONTH, 1);
                }
                this.date1 = DateManager.getDateFormatDBLocal().format(c_begin.getTime());
                this.date2 = MyApplication.get_TODAY();
                if (back) {
                    c_back1.setTime(Voids.stringToDate(this.date1));
                    c_back2.setTime(Voids.stringToDate(this.date1));
                    // The comparison window runs from one month before date1 to the day before
                    // date1; with calendar snapping this is the whole previous month.
                    c_back1.add(Calendar.MONTH, -1);
                    if (BUDGET_PERIOD == 0) {
                        c_back2.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    c_back2.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back2.getTime());
                }
                break;
            case 3:
                c_begin.setTime(Voids.stringToDate(dateStart));
                if (BUDGET_PERIOD == 0) {
                    c_begin.set(Calendar.DAY_OF_MONTH, 1);

                    //Смотрим месяц
                    String startMonth = MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(c_begin.getTime()));
                    String setMonth;
                    // Maps the month to its quarter's first month, e.g. month 8 fails the first
                    // two tests, passes 7 to 9 and gives "07"; months 10 to 12 fall to the else
                    // branch.
                    int intMonth = Integer.valueOf(startMonth);
                    boolean qIstI = (intMonth >= 1) & (intMonth < 4);
                    boolean qIIstI = (intMonth >= 4) & (intMonth < 7);
                    boolean qIIIstI = (intMonth >= 7) & (intMonth < 10);
                    if (qIstI) {
                        setMonth = "01";
                    } else if (qIIstI) {
                        setMonth = "04";
                    } else if (qIIIstI) {
                        setMonth = "07";
                    } else {
                        setMonth = "10";
                    }
                    // Rebuilds date1 as year-month-day from the snapped calendar, so the day part
                    // is the 1 set above and only the month is replaced.
                    this.date1 = MyApplication.getYear(DateManager.getDateFormatDBLocal().format(c_begin.getTime())) + "-" + setMonth + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(c_begin.getTime()));
                    this.date2 = MyApplication.get_TODAY();
                } else {
                    this.date1 = DateManager.getDateFormatDBLocal().format(c_begin.getTime());
                    this.date2 = MyApplication.get_TODAY();
                }
                if (back) {
                    c_back1.setTime(Voids.stringToDate(this.date1));
                    c_back2.setTime(Voids.stringToDate(this.date1));
                    // The comparison window is the three months before date1, ending the day
                    // before it.
                    c_back1.add(Calendar.MONTH, -3);
                    if (BUDGET_PERIOD == 0) {
                        c_back2.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    c_back2.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back2.getTime());
                }
                break;
            case 4:
                c_begin.setTime(Voids.stringToDate(dateStart));
                if (BUDGET_PERIOD == 0) {
                    c_begin.set(Calendar.DAY_OF_MONTH, 1);
                    // Snaps to the first of January; the comparison window is the year before
                    // date1, up to the day before it.
                    c_begin.set(Calendar.MONTH, Calendar.JANUARY);
                    this.date1 = DateManager.getDateFormatDBLocal().format(c_begin.getTime());
                    this.date2 = MyApplication.get_TODAY();
                } else {
                    this.date1 = DateManager.getDateFormatDBLocal().format(c_begin.getTime());
                    this.date2 = MyApplication.get_TODAY();
                }
                if (back) {
                    c_back1.setTime(Voids.stringToDate(this.date1));
                    c_back2.setTime(Voids.stringToDate(this.date1));
                    c_back1.add(Calendar.YEAR, -1);
                    c_back2.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back2.getTime());
                }
                break;
            case 5:
                // All time: the window starts at the date from getEndDateBD and ends today; no
                // comparison window is computed here, so back1 and back2 keep the caller's values.
                this.date1 = ru.rallator.procoins.app.Charts.Voids.getEndDateBD(getContext(),"");
                this.date2 = MyApplication.get_TODAY();
                break;
            // A custom period keeps the caller's date1 and date2 as the current window.
            case 6:
                if (back) {
                    c_back1.setTime(Voids.stringToDate(this.date1));
                    c_back2.setTime(Voids.stringToDate(this.date1));
                    c_back1.add(Calendar.DAY_OF_MONTH, -1);
                    // The comparison window ends the day before date1 and is shifted back by the
                    // day count, e.g. with date1 on day 10 and amountDays returning 4, back1
                    // becomes day 10 - 1 - 4 = 6 - 1 = 5 and back2 becomes day 9.
                    c_back1.add(Calendar.DAY_OF_MONTH, -DateManager.amountDays(date1, date2));
                    c_back2.add(Calendar.DAY_OF_MONTH, -1);

                    this.back1 = DateManager.getDateFormatDBLocal().format(c_back1.getTime());
                    this.back2 = DateManager.getDateFormatDBLocal().format(c_back2.getTime());
                }
                break;
        }

        // Quoted SQL lists for IN clauses: one list restricts the category's type, the other
        // restricts the transaction's type.
        String TRANSACTION_EXPENSE = "('expense','target','debt')";
        String TRANSACTION_EXPENSE_PART_PROFIT = "('purse','debt_purse','debt_child_purse')";

        String TRANSACTION_PROFIT_PART_TYPE_TARGET_DEBT = "('profit','target','debt')";
        String TRANSACTION_PROFIT_PART_TYPE_CATEGORY = "('profit','debt_profit','debt_child_profit')";


        String categoryId = "T.category";
        String categoryFrom = "T.fromcategory";

        String categoryPart, categoryPartFrom;
        // Type 0, and any type other than 1, reports expenses: the category in T.category must
        // have an expense-like type and the transaction must have a purse type.
        if (type == 0) {
            //Расходы
            categoryPart = TRANSACTION_EXPENSE;
            categoryPartFrom = TRANSACTION_EXPENSE_PART_PROFIT;
        } else if (type == 1) {
            //Доходы
            categoryPart = TRANSACTION_PROFIT_PART_TYPE_TARGET_DEBT;
            categoryPartFrom = TRANSACTION_PROFIT_PART_TYPE_CATEGORY;//обычный доход
            // For income the category columns swap, so CC joins T.fromcategory, CF joins
            // T.category, and the queries below group by T.fromcategory.
            String replace = categoryId;
            categoryId = categoryFrom;
            categoryFrom = replace;
        } else {
            //Все расходы
            categoryPart = TRANSACTION_EXPENSE;
            categoryPartFrom = TRANSACTION_EXPENSE_PART_PROFIT;
        }

        //Доход
        double[] getProfit = GetProfit(this.date1, this.date2);
        double sumProfit = getProfit[0];
        double sumAvgProfit = getProfit[1];

        //Расход
        double[] getExpense = GetExpense(this.date1, this.date2);
        double sumExpense = getExpense[0];
        double sumAvgExpense = getExpense[1];

        //Возврат
        double backProfitSum = 0.0;
        double backProfitAvg = 0.0;
        double backExpenseSum = 0.0;
        double backExpenseAvg = 0.0;
        // Comparison totals use the same logic over back1..back2; without comparison they stay 0.
        if (back) {
            double[] profit = GetProfit(this.back1, this.back2);
            double[] expense = GetExpense(this.back1, this.back2);

            backProfitSum = profit[0];
            backProfitAvg = profit[1];

            backExpenseSum = expense[0];
            backExpenseAvg = expense[1];
        }

        if (!back) {
            double dif = sumProfit - sumExpense;
            double all = sumProfit + sumExpense;
            // Income's rounded share of income plus expense, e.g. income 300 and expense 100 give
            // 300 / (400 / 100) = 75; it stays 50 when both are zero, so no division by zero
            // happens.
            int progress = 50;
            if (all != 0) {
                progress = (int) Math.round(sumProfit / ((all) / 100.0));
            }
            // The summary row is added first in both branches, so it is always element 0 of items
            // and the categories follow it.
            items.add(new ItemSeperator(sumExpense, sumAvgExpense, sumProfit, sumAvgProfit, dif, progress, backProfitSum, backProfitAvg, backExpenseSum, backExpenseAvg, 0, 0));
        } else {
            double dif = sumProfit - sumExpense;
            double all = sumProfit + sumExpense;
            int progress = 50;
            if (all != 0) {
                progress = (int) Math.round(sumProfit / ((all) / 100.0));
            }
            // difBack and progressBack repeat the dif and progress calculations for the comparison
            // window.
            double difBack = backProfitSum - backExpenseSum;
            double allBack = backProfitSum + backExpenseSum;
            int progressBack = 50;
            if (allBack != 0) {
                progressBack = (int) Math.round(backProfitSum / ((allBack) / 100.0));
            }
            items.add(new ItemSeperator(sumExpense, sumAvgExpense, sumProfit, sumAvgProfit, dif, progress, backExpenseSum, backExpenseAvg, backProfitSum, backProfitAvg, difBack, progressBack));
        }

        //Выбрали все категории, по которым есть транзакции
        String sumColumn;
        // Fallback conversion: the sum times the rate of the transaction's currency divided by the
        // rate of the display currency, e.g. rates 2 and 4 turn 100 into 50.
        sumColumn = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        // Conversion is skipped where possible: value_currency is used when the transaction's
        // currency is the display currency, value when the source category's currency is, and the
        // converted sum otherwise.
        sumColumn = "CASE " + "WHEN T.currency = '" + CURRENCY + "' THEN sum(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value) " + "ELSE (" + sumColumn + ") " + "END ";
        // Bound in order to CF.type != ? and the two BETWEEN bounds, so rows whose source category
        // has type target_done are excluded.
        String[] args_getCategory = {"target_done", date1, date2};
        // This query only lists the categories that have matching transactions in the window; the
        // amounts come from a second query for each category.
        Cursor c_getCategory = db.rawQuery("select CC.id, CC.icon, CC.color, CC.name, CC.currency from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on " + categoryId + " = CC.id " + "LEFT JOIN tb_category AS CF on " + categoryFrom + " = CF.id " + "where " + "T.status = 1 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type " + "IN " + categoryPartFrom + " " + "and CF.type != ? " + "and CC.type " + "IN " + categoryPart + " " + "and T.data BETWEEN ? and ? " + "GROUP BY " + categoryId, args_getCategory);
        if (c_getCategory.moveToFirst()) {
            do {
                //Проходимся циклом и получаем сумму, проценты, прогресс, дату и.т.п. (всё в ItemInfo)
                String[] args_getSumm = {c_getCategory.getString(0), "target_done", date1, date2};
                // Grouping by transaction currency and source currency lets the CASE pick one
                // branch per currency pair; the loop adds those rows into one display-currency
                // sum.
                Cursor c_getSumm = db.rawQuery("select " + sumColumn + "from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on " + categoryId + " = CC.id " + "LEFT JOIN tb_category AS CF on " + categoryFrom + " = CF.id " + "where " + categoryId + " = ? " + "and T.status = 1 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type " + "IN " + categoryPartFrom + " " + "and CF.type != ? " + "and CC.type " + "IN " + categoryPart + " " + "and T.data BETWEEN ? and ? " + "GROUP BY T.currency, CF.currency", args_getSumm);
                double summ = 0d;
                if (c_getSumm.moveToFirst()) {
                    do {
                        summ += c_getSumm.getDouble(0);
                    } while (c_getSumm.moveToNext());
                }
                c_getSumm.close();

                // The rounded share of this category, with total expense as the base for type 0
                // and total income for any other type.
                int prog = 0;
                if (summ > 0) {
                    prog = (int) Math.round(summ / ((type == 0) ? (sumExpense / 100.0) : (sumProfit / 100.0)));
                }

                // The current share goes in the value and percent fields and the comparison fields
                // start at 0; the icon name is resolved to a drawable id by name, which gives 0
                // when no such drawable exists.
                itemInfos.put(c_getCategory.getInt(0), new ItemInfo(c_getCategory.getString(0), c_getCategory.getString(3), c_getCategory.getString(4), summ, 0d, summ / ((type == 0) ? (sumExpense / 100.0) : (sumProfit / 100.0)), 0d, prog, getContext().getResources().getIdentifier(c_getCategory.getString(1), "drawable", "ru.rallator.procoins.app"), c_getCategory.getInt(2), 0));
            } while (c_getCategory.moveToNext());
        }
        c_getCategory.close();

        //ВОЗВРАТ
        if (back) {
            String[] args = {"target_done", back1, back2};
            sumColumn = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
            // The comparison pass rebuilds the sum expression; here the first CASE test compares
            // CC.currency with the display currency.
            sumColumn = "CASE " + "WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value) " + "ELSE (" + sumColumn + ") " + "END ";
            Cursor c_getCategoryBack = db.rawQuery("select CC.id, CC.icon, CC.color, CC.name, CC.currency from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on " + categoryId + " = CC.id " + "LEFT JOIN tb_category AS CF on " + categoryFrom + " = CF.id " + "where " + "T.status = 1 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type " + "IN " + categoryPartFrom + " " + "and CF.type != ? " + "and CC.type " + "IN " + categoryPart + " " + "and T.data BETWEEN ? and ? " + "GROUP BY " + categoryId, args);
            if (c_getCategoryBack.moveToFirst()) {
                do {
                    //Проходимся циклом и получаем сумму, проценты, прогресс, дату и.т.п. (всё в ItemInfo)
                    String[] args_getSumm = {c_getCategoryBack.getString(0), "target_done", back1, back2};
                    Cursor c_getSumm = db.rawQuery("select " + sumColumn + "from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on " + categoryId + " = CC.id " + "LEFT JOIN tb_category AS CF on " + categoryFrom + " = CF.id " + "where " + categoryId + " = ? " + "and T.status = 1 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type " + "IN " + categoryPartFrom + " " + "and CF.type != ? " + "and CC.type " + "IN " + categoryPart + " " + "and T.data BETWEEN ? and ? " + "GROUP BY T.currency, CF.currency", args_getSumm);
                    double summ = 0d;
                    if (c_getSumm.moveToFirst()) {
                        do {
                            summ += c_getSumm.getDouble(0);
                        } while (c_getSumm.moveToNext());
                    }
                    c_getSumm.close();

                    int prog = 0;
                    if (summ > 0) {
                        // Comparison shares are taken against the comparison totals, not the
                        // current ones.
                        prog = (int) Math.round(summ / ((type == 0) ? (backExpenseSum / 100.0) : (backProfitSum / 100.0)));
                    }

                    // A category that appears only in the comparison window gets an entry whose
                    // current value and percent are 0, so it sorts after every category with a
                    // positive current share.
                    if (itemInfos.get(c_getCategoryBack.getInt(0)) == null) {
                        itemInfos.put(c_getCategoryBack.getInt(0), new ItemInfo(c_getCategoryBack.getString(0), c_getCategoryBack.getString(3), c_getCategoryBack.getString(4), 0d, summ, 0d, summ / ((type == 0) ? (backExpenseSum / 100.0) : (backProfitSum / 100.0)), 0, getContext().getResources().getIdentifier(c_getCategoryBack.getString(1), "drawable", "ru.rallator.procoins.app"), c_getCategoryBack.getInt(2), prog));
                    } else {
                        // Otherwise the existing entry receives the comparison value, share and
                        // progress.
                        ItemInfo itemInfo = itemInfos.get(c_getCategoryBack.getInt(0));
                        itemInfo.setPercentBack(summ / ((type == 0) ? (backExpenseSum / 100.0) : (backProfitSum / 100.0)));
                        itemInfo.setProgressBack(prog);
                        itemInfo.setValueBack(summ);
                        itemInfos.put(c_getCategoryBack.getInt(0), itemInfo);
                    }
                } while (c_getCategoryBack.moveToNext());
            }
            c_getCategoryBack.close();
        }

        //Map -> List
        Collection<ItemInfo> values = itemInfos.values();
        ArrayList<ItemInfo> listOfValues = new ArrayList<>(values);

        //КОМПАРАТОР!
        Collections.sort(listOfValues, (l1, l2) -> Double.compare(l2.percent, l1.percent));
        items.addAll(listOfValues);
        // Returns the windows actually queried, with back1 and back2 either recomputed above or
        // left as passed in.
        return new DataCallback(items, date1, date2, back1, back2);
    }


    /**
     * Returns {total, average} income for the given window in the display currency; the parameters
     * shadow the fields, so the same method serves both windows.
     */
    private double[] GetProfit(String date1, String date2) {

        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        // Income counts these transaction types and excludes transfers, category 0, and rows where
        // either joined category has type target_done.
        String TRANSACTION_PROFIT = "('profit','debt_profit','debt_child_profit')";
        String sumColumn, avgColumn;
        sumColumn = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        avgColumn = "avg(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        sumColumn = "CASE " + "WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value) " + "ELSE (" + sumColumn + ") " + "END ";
        avgColumn = "CASE " + "WHEN CC.currency = '" + CURRENCY + "' THEN avg(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN avg(T.value) " + "ELSE (" + avgColumn + ") " + "END ";
        //Общий доход
        String[] args = {User.getInstance(getContext()).getUser().getId(), "target_done", "target_done", date1, date2};
        // Rows are grouped by transaction and source currency, so each row carries one pair's
        // converted sum and average. The loop adds them together.
        Cursor c = db.rawQuery("select " + sumColumn + ", " + avgColumn + "from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on T.category = CC.id " + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " + "where T.login = ? " + "and T.status = 1 " + "and T.category != 0 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type " + "IN " + TRANSACTION_PROFIT + " " + "and T.type != 'transfer' " + "and CF.type != ? " + "and CC.type != ? " + "and T.data BETWEEN ? and ? " + "GROUP BY T.currency, CF.currency", args);
        // Totals add up the per-currency rows; averages are only summed for period 0, where the
        // result is a sum of per-group averages rather than a per-day figure.
        double totalProfit = 0.0d;
        double avgProfit = 0.0d;
        if (c.moveToFirst()) {
            do {
                totalProfit = totalProfit + c.getDouble(0);
                if (period == 0) {
                    avgProfit = avgProfit + c.getDouble(1);
                }
            } while (c.moveToNext());
        }
        c.close();

        switch (period) {
            case 0:
                return new double[]{totalProfit, avgProfit};
            case 1:    //Эта неделя
            case 2:    //Этот месяц
            case 3:    //Квартал
            case 4:    //Год
            case 5:    //Все
            case 6:    //Период
                // Other periods divide the total by the count getCountDate returns for the window,
                // e.g. total 700 and a count of 7 give 100.
                double amountDays = MyApplication.getCountDate(date1, date2, period);
                return new double[]{totalProfit, totalProfit / amountDays};
            default:
                // An unknown period returns the summed averages, which stay 0 because they are
                // only accumulated for period 0.
                return new double[]{totalProfit, avgProfit};
        }
    }

    /**
     * Follows GetProfit for expenses: it counts transactions of purse types, and its currency CASE
     * tests T.currency instead of CC.currency.
     */
    private double[] GetExpense(String date1, String date2) {

        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        String TRANSACTION_EXPENSE_PART_PROFIT = "('purse','debt_purse','debt_child_purse')";

        String sumColumn, avgColumn;
        sumColumn = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        avgColumn = "avg(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        sumColumn = "CASE " + "WHEN T.currency = '" + CURRENCY + "' THEN sum(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value) " + "ELSE (" + sumColumn + ") " + "END ";
        avgColumn = "CASE " + "WHEN T.currency = '" + CURRENCY + "' THEN avg(T.value_currency) " + "WHEN CF.currency = '" + CURRENCY + "' THEN avg(T.value) " + "ELSE (" + avgColumn + ") " + "END ";
        //Общий расход
        String[] args = {User.getInstance(getContext()).getUser().getId(), "target_done", "target_done", date1, date2};
        Cursor c = db.rawQuery("select " + sumColumn + ", " + avgColumn + "from tb_transaction AS T " + "LEFT JOIN tb_category AS CC on T.category = CC.id " + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " + "where T.login = ? " + "and T.status = 1 " + "and T.category != 0 " + "AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + "and T.type != 'transfer' " + "and T.type " + "IN " + TRANSACTION_EXPENSE_PART_PROFIT + " " + "and CF.type != ? " + "and CC.type != ? " + "and T.data BETWEEN ? and ? " + "GROUP BY T.currency, CF.currency", args);
        double totalExpense = 0.0d;
        double avgExpense = 0.0d;
        if (c.moveToFirst()) {
            do {
                totalExpense = totalExpense + c.getDouble(0);
                if (period == 0) {
                    avgExpense = avgExpense + c.getDouble(1);
                }
            } while (c.moveToNext());
        }
        c.close();

        switch (period) {
            case 0:
                return new double[]{totalExpense, avgExpense};
            case 1:    //Эта неделя
            case 2:    //Этот месяц
            case 3:    //Квартал
            case 4:    //Год
            case 5:    //Все
            case 6:    //Период
                // The count is an int here, but dividing a double by it still gives a fractional
                // average.
                int amountDays = MyApplication.getCountDate(date1, date2, period);
                return new double[]{totalExpense, totalExpense / amountDays};
            default:
                return new double[]{totalExpense, avgExpense};
        }
    }
}
