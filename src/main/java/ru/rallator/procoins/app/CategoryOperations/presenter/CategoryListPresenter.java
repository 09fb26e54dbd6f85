/*
 * Builds the rows of a category's operation list from SQLite one page at a time. Newest operations
 * come first, operations sharing a split id are merged, each new date gets a header, purse
 * categories get an end-of-day balance row, and a "more" row is appended while operations remain.
 * Either loadItems overload primes the paging state (offset, last header date, running balance,
 * rows loaded) and then calls getItems. getItems reads and advances that state and returns it in
 * an ItemCallback for the caller to pass back on the next request, while the caller's chart date
 * and sum lists are rewritten in place.
 */
package ru.rallator.procoins.app.CategoryOperations.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemBalance;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemMore;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSplit;
import ru.rallator.procoins.app.CategoryOperations.model.ItemCallback;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class CategoryListPresenter {

    private SQLiteDatabase db;
    private Context context;

    /**
     * Row offset for the next query; grows by the requested limit after every getItems call, even
     * when fewer rows came back.
     */
    private int OFFSET;
    /**
     * Date of the last header emitted, so a page that continues the same day adds no second
     * header.
     */
    private String oldDate;
    /**
     * Running balance walking backwards in time: each finished day's signed sum is subtracted from
     * it.
     */
    private double changeBalance;
    /**
     * Counts cursor rows, not grouped list rows, so a three-part split adds 3.
     */
    private int countOperation;
    private boolean buttonShow;
    /**
     * Also read by the second loadItems overload; it stays 0 until the first overload has run.
     */
    private int limit;

    private static final int LIMIT = 20;

    public CategoryListPresenter(Context context) {
        this.context = context;
        db = DBHelper.getInstance(context).getReadableDatabase();
    }

    /**
     * Continues a list: restores the state from the caller's previous ItemCallback and works out
     * how many rows to fetch.
     */
    public ItemCallback loadItems(double changeBalance,
                                  String id,
                                  String type,
                                  String currencyApp,
                                  String oldDate,
                                  int size,
                                  int offset,
                                  int sizeMore,
                                  int countOperation,
                                  int sizeAll,
                                  boolean buttonShow,
                                  List<String> datesCharts,
                                  List<Double> sumsCharts) {

        this.OFFSET = offset;
        this.oldDate = oldDate;
        this.changeBalance = changeBalance;
        this.countOperation = countOperation;
        this.buttonShow = buttonShow;
        // getLimit may overwrite buttonShow, so it must run after the assignment above.
        limit = getLimit(db, size, id, type, sizeMore);
        //only get limit from get limit function if budget disable
        if(limit > LIMIT && Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
            limit = LIMIT;

        return getItems(id, type, currencyApp, limit, sizeAll, datesCharts, sumsCharts);

    }

    /**
     * Starts a list from scratch: offset, header date, balance and row count are reset.
     */
    public ItemCallback loadItems(String id,
                                  String type,
                                  String currencyApp,
                                  int size,
                                  int sizeAll,
                                  boolean buttonShow,
                                  List<String> datesCharts,
                                  List<Double> sumsCharts) {

        this.OFFSET = 0;
        this.oldDate = "";
        this.changeBalance = 0;
        this.countOperation = 0;
        this.buttonShow = buttonShow;

        // With the budget period off, size is forced to 20 whenever it exceeds 20 or the stored
        // limit is below 20; e.g. size 50 with limit 0 becomes 20. With a budget period set, size
        // passes through unchanged.
        if(size > LIMIT || limit < LIMIT)
            if(Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
                size = LIMIT;
        return getItems(id, type, currencyApp, size, sizeAll, datesCharts, sumsCharts);
    }

    /**
     * When the type is expense, profit or contains "purse", size equals sizeMore and a budget
     * period is set, this counts confirmed non-sms operations touching the category from the
     * budget start date to today, returns that count and turns the more button on. Otherwise it
     * returns 20 and turns the button off. A count of 0 becomes LIMIT 0, so the query returns no
     * rows.
     */
    private int getLimit(SQLiteDatabase db,
                         int size,
                         String idCategory,
                         String type,
                         int sizeMore) {
        int limit = LIMIT;

        if((type.equals("expense") || type.equals("profit") || type.contains("purse")) && size - sizeMore == 0 && Settings.Companion.getInstance(context).getBudgetPeriod() != 0){

            String budgetDate = Settings.Companion.getInstance(context).getBudgetDateStart();
            String today = MyApplication.get_TODAY();

            Cursor c = db.rawQuery("SELECT count(T.uid) FROM tb_transaction AS T WHERE T.status = 1 AND (T.fromcategory = ? OR T.category = ?) AND T.type != 'sms' AND T.data BETWEEN ? AND ? ", new String[]{idCategory, idCategory, budgetDate, today});
            if (c.moveToFirst()) {
                limit = c.getInt(0);
                buttonShow = true;
            }
            c.close();

        } else {
            buttonShow = false;
        }
        return limit;
    }

    /**
     * Runs one page query and turns its rows into list items, updating the paging and balance
     * state it returns.
     */
    private ItemCallback getItems(String id,
                                  String type,
                                  String ICurrencyApp,
                                  int limit,
                                  int sizeAll,
                                  List<String> datesCharts,
                                  List<Double> sumsCharts) {

        //group transactions by split id
        Map<String, List<ItemOperation>> mapItems = new LinkedHashMap<>();
        List<Item> items = new ArrayList<>();

        String part = "";
        double partSum = 0;

        //save last date
        if(datesCharts.size() != 0) {
            // The last chart point is kept as a seed so that a day spanning two pages continues
            // from its stored sum.
            part = datesCharts.get(datesCharts.size() - 1);
            partSum = sumsCharts.get(datesCharts.size() - 1);
            //delete all data for chart balance
            datesCharts.clear();
            sumsCharts.clear();
            //and add first
            datesCharts.add(part);
            sumsCharts.add(partSum);
        }

        // The CASE expressions split each operation by direction relative to this category.
        // clouseswhen yields 0 when category is this one and 1 when fromcategory is.
        // clousesrelationship picks the other side's id and clousescategory this side's id.
        // currency_operation takes value_currency on the category side and value on the
        // fromcategory side.
        String clouseswhen = "CASE WHEN T.category = ?" + " THEN 0" + " ELSE 1 END ";
        String clousesrelationship = "CASE WHEN T.category = ?" + " THEN T.fromcategory" + " ELSE T.category END ";
        String clousescategory = "CASE WHEN T.category = ?" + " THEN T.category" + " ELSE T.fromcategory END ";
        String currency_operation = "CASE WHEN T.category = ?" + " THEN T.value_currency" + " ELSE T.value END ";


        String ITODAY = MyApplication.get_TODAY();
        // Fixed lower bound of the date window, which therefore runs from this date up to today.
        String BUDGETDATESTART = "2000-01-01";

        String order = "DESC";

        //open cursor: for query (arguments follow the order of the placeholders)
        Cursor c = db.rawQuery(
                "SELECT T.uid, " +
                        "T.type, " +
                        "T.subcategory, " +
                        "(" + currency_operation + "), " +
                        "T.currency, " +
                        "T.description, " +
                        "T.data, " +
                        "T.id_split, " +
                        "(" + clousesrelationship + ")," +
                        "(" + clouseswhen + ")," +
                        "T.child, " +
                        "CC.type, " +
                        "CC.name, " +
                        "CC.icon, " +
                        "CC.color, " +
                        "CF.type " +
                        "FROM tb_transaction AS T, " +
                        "tb_category as CC, " +
                        "tb_category AS CF " +
                        "WHERE T.status = 1 " +
                        "AND T.type != 'sms' " +
                        "AND T.data BETWEEN ? AND ? " +
                        "AND (T.fromcategory = ? OR T.category = ?) " +
                        "AND CC.id = " + clousesrelationship + " " +
                        "AND CF.id = " + clousescategory + " " +
                        "ORDER BY T.data "+ order+", " +
                        "T.time "+ order+" " +
                        "LIMIT " + limit + " " +
                        "OFFSET " + OFFSET, new String[]{
                        id,
                        id,
                        id,
                        BUDGETDATESTART,
                        ITODAY,
                        id,
                        id,
                        id,
                        id});
        //move to first row
        if (c.moveToFirst()) {
            // Column indexes: 0 uid, 1 type, 2 subcategory, 3 amount, 5 description, 6 date, 7
            // split id, 8 other category id, 9 direction flag, 10 child, 11 to 14 the other
            // category's type, name, icon and color, 15 this category's type.
            do {
                //whether the operation decreases the category sum
                boolean minus = (c.getInt(9) == 1) != (type.equals("expense") | type.equals("profit"));
                //if id split empty, take id transaction
                List<ItemOperation> listSplit = new ArrayList<>();
                //if value in map exist, create list
                String namesplit = c.getInt(7) != 0 ? c.getString(7) : c.getString(0);
                // LinkedHashMap keeps groups in first-seen order, preserving the newest-first
                // query order; later rows of a split are appended to the existing list.
                if (mapItems.get(namesplit) != null)
                    listSplit = mapItems.get(namesplit);
                //add item in list
                listSplit.add(new ItemOperation(
                        context,
                        c.getString(0),
                        c.getString(8),
                        c.getString(11),
                        c.getString(12),
                        context.getResources().getIdentifier(c.getString(13), "drawable", context.getPackageName()),
                        c.getInt(14),
                        id,
                        c.getString(15),
                        c.getString(2),
                        c.getString(5),
                        c.getDouble(3),
                        ICurrencyApp,
                        c.getString(6),
                        c.getString(1),
                        c.getString(10),
                        SQLiteClasses.selectTagsLinkId(context, c.getString(0)),
                        SQLiteClasses.isPhotoOperation(context, c.getString(0)),
                        minus));
                //put in map and increase counter
                String name = c.getInt(7) != 0 ? c.getString(7) : c.getString(0);
                // Putting an existing key again keeps its original position in the map.
                mapItems.put(name, listSplit);
                countOperation++;

            } while (c.moveToNext());
        }

        //offset calculate once - after cursor
        OFFSET += limit;

        // Signed total of the current date; reset at each new header.
        double sum = 0;
        Set<String> keySet = mapItems.keySet();
        // With no rows, no date or operation rows are built and the chart lists keep only the
        // seed, while OFFSET has still advanced.
        List<String> listKey = new ArrayList<>(keySet);

        //conver list items
        for (int i = 0; i < listKey.size(); i++) {

            // A group's date and sign come from its first operation.
            ItemOperation first = mapItems.get(listKey.get(i)).get(0);
            //if date is new
            if (!oldDate.equals(first.getDate())) {
                //save the oldest day information
                if (!TextUtils.isEmpty(oldDate)) {
                    // If this date already has a chart point, such as the seed kept from the
                    // previous page, the new point adds the day's sum to the first stored sum for
                    // that date.
                    if(datesCharts.indexOf(oldDate) != -1){
                        datesCharts.add(oldDate);
                        sumsCharts.add(sumsCharts.get(datesCharts.indexOf(oldDate)) + sum);
                    } else {
                        datesCharts.add(oldDate);
                        sumsCharts.add(sum);
                    }
                }
                //insert block "На конец дня - Остаток средств"
                if (i != 0 && type.contains("purse")) {
                    // Before a new day's header, purse lists get the balance as it stood at the
                    // end of the day just finished. i == 0 is skipped because the previous page's
                    // last group already emitted that block.
                    double balanced = changeBalance;
                    items.add(new ItemBalance(balanced, ICurrencyApp));
                }
                // Example: balance 1000 after a day of +200 and -50 (sum 150) gives a block of
                // 1000, then 850 for the older day. On i == 0 sum is still 0, so nothing changes.
                changeBalance += sum * (-1);
                //for split
                sum = 0;
                //add new header
                items.add(new ItemSelectionDate(first.getDate(), sum, ICurrencyApp));
                //save old date
                oldDate = first.getDate();
            }
            //if one split
            if (mapItems.get(listKey.get(i)).size() == 1) {
                items.add(first);
                // Minus operations subtract from the day's sum, others add.
                sum += first.getValue() * (first.isMinus() ? -1 : 1);
            } else { //else all split
                // Groups of two or more become one split row; its total, signed by the first
                // part's minus flag, is read back from the item just added.
                items.add(new ItemSplit(context, id, ICurrencyApp, mapItems.get(listKey.get(i))));
                sum += (mapItems.get(listKey.get(i)).get(0).isMinus() ? -1 : 1) * ((ItemSplit) items.get(items.size() - 1)).getValue();
            }
            //last item in id of return
            if (i == listKey.size() - 1) {
                //save the last day information
                if(datesCharts.indexOf(first.getDate()) != -1){
                    // The last group closes the page: its day gets a chart point, purse types get
                    // a balance row, and its sum comes off the balance like every finished day.
                    datesCharts.add(first.getDate());
                    sumsCharts.add(sumsCharts.get(datesCharts.indexOf(first.getDate())) + sum);
                } else {
                    datesCharts.add(first.getDate());
                    sumsCharts.add(sum);
                }
                //insert block "На конец дня - Остаток средств"
                if (type.contains("purse")) {
                    double blnc = changeBalance;
                    items.add(new ItemBalance(blnc, ICurrencyApp));
                }
                changeBalance += sum * (-1);
            }
        }


        //add more button
        if (buttonShow && sizeAll - (countOperation < 0 ? 0 : countOperation) > 0) {
            // Shown while buttonShow is set and sizeAll exceeds the rows loaded, with a negative
            // count treated as 0; e.g. sizeAll 45 with 40 loaded leaves 5, so the row appears.
            String more = context.getResources().getString(R.string.more);
            items.add(new ItemMore(more));
        }

        c.close();

        // This state is what the caller passes back to the first loadItems overload for the next
        // page.
        return new ItemCallback(items, changeBalance, countOperation, OFFSET, oldDate, buttonShow, datesCharts, sumsCharts);

    }
}
