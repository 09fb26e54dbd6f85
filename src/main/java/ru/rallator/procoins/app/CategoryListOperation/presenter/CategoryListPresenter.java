/*
 * Builds the rows of an operation list for one category id from the SQLite transaction table, one
 * page at a time. Either loadItems overload sets the paging state (offset, last date header,
 * running balance, operation count), and getItems then queries the next page. It groups operations
 * by split, inserts date headers, adds balance rows for purse types and an optional more row, and
 * returns the rows with the advanced state in an ItemCallback. The caller's date and value lists
 * are changed in place.
 */
package ru.rallator.procoins.app.CategoryListOperation.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rallator.procoins.app.CategoryListOperation.Adapter.Item;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemBalance;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemMore;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemOperation;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemSplit;
import ru.rallator.procoins.app.CategoryListOperation.model.ItemCallback;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class CategoryListPresenter {

    /**
     * Page size used by the first-load overload and as the getLimit default.
     */
    private static final int LIMIT = 20;

    /**
     * Rows already skipped by the query; getItems adds the page size after every query and returns
     * the new value.
     */
    private int OFFSET;
    private double changeBalance;
    private String oldDate;
    private boolean buttonShow;
    private int countOperation;
    /**
     * Page size from the last paging loadItems call, kept across calls and read by the first-load
     * overload; it is 0 until a paging call has run.
     */
    private int limit;

    private Context context;
    private SQLiteDatabase db;

    public CategoryListPresenter(Context context){
        this.context = context;
        db = DBHelper.getInstance(context).getReadableDatabase();
    }

    public ItemCallback loadItems(double changeBalance, String id, String type, String currency,
                                  String oldDate, int countFirst, int offset, int allCount, int countOperation,
                                  int requestLimit, boolean buttonShow, List<String> date, List<Double> value) {
        this.OFFSET = offset;
        this.oldDate = oldDate;
        this.changeBalance = changeBalance;
        this.countOperation = countOperation;
        this.buttonShow = buttonShow;
        // getLimit also rewrites buttonShow, so except when its count cursor has no row, the
        // argument passed in is replaced.
        limit = getLimit(db, countFirst, id, type, allCount);
        if (limit > LIMIT && Settings.getInstance(context).build().getBudgetPeriod() == 0){
            limit = LIMIT;
        }
        return getItems(id, type, currency, limit, requestLimit, date, value);
    }

    public ItemCallback loadItems(String id, String type, String currency, int countFirst,
                                  int requestLimit, boolean buttonShow, List<String> date, List<Double> value){
        // Starts from the newest row with empty paging state; the empty oldDate lets the first
        // group open a header without storing a total.
        this.OFFSET = 0;
        this.oldDate = "";
        this.changeBalance = 0;
        this.countOperation = 0;
        this.buttonShow = buttonShow;
        int count;
        // Example on a new presenter with no budget period: limit is still 0, so countFirst 15
        // gives a page of 20.
        if ((countFirst <= LIMIT && limit >= LIMIT) || Settings.getInstance(context).build().getBudgetPeriod() != 0){
            count = countFirst;
        } else {
            count = LIMIT;
        }

        return getItems(id, type, currency, count, requestLimit, date, value);
    }

    /**
     * For expense, profit and purse types, when count equals allCount under a budget period,
     * returns the number of status-1, non-sms operations of id dated from the budget start to
     * today and turns the more row on; otherwise returns LIMIT and, outside that counting branch,
     * turns it off.
     */
    private int getLimit(SQLiteDatabase db, int count, String id, String type, int allCount){
        int limit = LIMIT;
        if (type.equals("expense") || type.equals("profit") || type.contains("purse")){
            if (count - allCount == 0 && Settings.getInstance(context).build().getBudgetPeriod() != 0) {
                Cursor cursorSum = db.rawQuery("SELECT count(T.uid) FROM tb_transaction AS T WHERE T.status = 1 AND (T.fromcategory = ? OR T.category = ?) AND T.type != 'sms' AND T.data BETWEEN ? AND ? ", new String[]{id, id, Settings.getInstance(context).build().getBudgetDateStart(), MyApplication.get_TODAY()});
                if (cursorSum.moveToFirst()) {
                    limit = cursorSum.getInt(0);
                    buttonShow = true;
                }
                cursorSum.close();
            } else {
                buttonShow = false;
            }
        } else {
            buttonShow = false;
        }
        return limit;
    }

    private ItemCallback getItems(String id, String type, String currency, int limit,
                                  int requestLimit, List<String> date, List<Double> value){
        List<Item> items = new ArrayList<>();
        Map<String, List<ItemOperation>> map = new LinkedHashMap<>();

        // Keeps only the previous page's last day and its total, so a day cut by the page boundary
        // keeps adding to it. Example: [D1, D2] with [50, 30] becomes [D2], [30]; a further 10 on
        // D2 appends D2 with 40.
        if (date.size() != 0){
            String dateFirst = date.get(date.size() - 1);
            double valueFirst = value.get(date.size() - 1);
            date.clear();
            value.clear();
            date.add(dateFirst);
            value.add(valueFirst);
        }

        // Each CASE views the row from id: when T.category is id it takes value_currency,
        // T.fromcategory as the other category and flag 0; otherwise value, T.category and flag 1.
        // CF therefore always joins id's own category row.
        String signString = "CASE WHEN T.category = ? THEN 0 ELSE 1 END ";
        String categoryString = "CASE WHEN T.category = ? THEN T.fromcategory ELSE T.category END ";
        String categoryFromString = "CASE WHEN T.category = ? THEN T.category ELSE T.fromcategory END ";
        String valueString = "CASE WHEN T.category = ? THEN T.value_currency ELSE T.value END ";
        // Placeholders bind in text order: three ids for the SELECT, the fixed lower date and
        // today, two ids for the match and two for the joins. Rows come newest first.
        Cursor cursor = db.rawQuery("SELECT T.uid, T.type, T.subcategory, (" + valueString + "), T.currency, T.description, T.data, T.id_split, (" + categoryString + "),(" + signString + "), T.child, CC.type, CC.name, CC.icon, CC.color, CF.type FROM tb_transaction AS T, tb_category as CC, tb_category AS CF WHERE T.status = 1 AND T.type != 'sms' AND T.data BETWEEN ? AND ? AND (T.fromcategory = ? OR T.category = ?) AND CC.id = " + categoryString + " AND CF.id = " + categoryFromString + " ORDER BY T.data DESC, T.time DESC LIMIT " + limit + " OFFSET " + OFFSET, new String[]{id, id, id, "2000-01-01", MyApplication.get_TODAY(), id, id, id, id});
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Example: for an expense category a row with flag 0 gives false != true, so
                    // sign is true; for other types sign is true only with flag 1.
                    boolean sign = (cursor.getInt(9) == 1) != (type.equals("expense") | type.equals("profit"));

                    // operations of one split are grouped under the split id
                    List<ItemOperation> temp = new ArrayList<>();
                    // Without a split the key is the operation's uid, so it forms its own group;
                    // LinkedHashMap keeps groups in query order.
                    if (map.get(cursor.getInt(7) != 0 ? cursor.getString(7) : cursor.getString(0)) != null){
                        temp = map.get(cursor.getInt(7) != 0 ? cursor.getString(7) : cursor.getString(0));
                    }

                    // Column 8 is the other category, 11 to 14 its type, name, icon and color;
                    // getIdentifier yields 0 when no drawable has the icon name.
                    temp.add(new ItemOperation(context, cursor.getString(0), cursor.getString(8), cursor.getString(11),
                            cursor.getString(12), context.getResources().getIdentifier(cursor.getString(13),
                            "drawable", context.getPackageName()), cursor.getInt(14), id, cursor.getString(15),
                            cursor.getString(2), cursor.getString(5), cursor.getDouble(3), currency, cursor.getString(6),
                            cursor.getString(1), cursor.getString(10), SQLiteClasses.selectTagsLinkId(context, cursor.getString(0)),
                            SQLiteClasses.isPhotoOperation(context, cursor.getString(0)), sign));

                    map.put(cursor.getInt(7) != 0 ? cursor.getString(7) : cursor.getString(0), temp);
                    // Counts rows, not groups: a split of three operations adds 3.
                    countOperation++;
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even if reading the cursor throws, and moves the offset by the full page size
            // even when fewer rows came back.
            OFFSET = OFFSET + limit;
            Set<String> keys = map.keySet();
            List<String> categoryKeys = new ArrayList<>(keys);
            double sum = 0;
            // On each date change the finished day's sum is stored, purse lists get a balance row
            // (not before the first group), and the sum is subtracted to give the older day's
            // closing balance. Example: changeBalance 100, D1 sum 30, D2 sum -10 gives D1 rows,
            // balance 100, D2 rows, balance 70, and returns 80.
            for (int i = 0; i < categoryKeys.size(); i++){
                ItemOperation item = map.get(categoryKeys.get(i)).get(0);
                // A page continuing the previous page's last day gets no second header for it.
                if (!oldDate.equals(item.getDate())){
                    if (!TextUtils.isEmpty(oldDate)) {
                        if (date.indexOf(oldDate) != -1) {
                            date.add(oldDate);
                            value.add(value.get(date.indexOf(oldDate)) + sum);
                        } else {
                            date.add(oldDate);
                            value.add(sum);
                        }
                    }

                    if (i != 0 && type.contains("purse")){
                        items.add(new ItemBalance(changeBalance, currency));
                    }
                    changeBalance = changeBalance + sum*-1;

                    items.add(new ItemSelectionDate(item.getDate(), 0, currency));
                    oldDate = item.getDate();
                    sum = 0;
                }
                // An operation counts negative when isMinus() is true; a split counts its total
                // with its first operation's sign.
                if (map.get(categoryKeys.get(i)).size() == 1){
                    items.add(item);
                    sum += item.getValue() * (item.isMinus() ? -1 : 1);
                } else {
                    items.add(new ItemSplit(context, id, currency, map.get(categoryKeys.get(i))));
                    sum += ((map.get(categoryKeys.get(i)).get(0).isMinus() ? -1 : 1) * ((ItemSplit)items.get(items.size() - 1)).getValue());
                }

                // The last group closes its day itself, since no later date change will store its
                // sum.
                if (i == categoryKeys.size()-1){
                    if (date.indexOf(item.getDate()) != -1){
                        date.add(item.getDate());
                        value.add(value.get(date.indexOf(item.getDate())) + sum);
                    } else {
                        date.add(item.getDate());
                        value.add(sum);
                    }

                    if (type.contains("purse")){
                        items.add(new ItemBalance(changeBalance, currency));
                    }

                    changeBalance = changeBalance + sum*-1;
                }
            }
        }

        // Example: requestLimit 50 and countOperation 40 leave 10, so the more row is added; at 50
        // or more it is not.
        if (buttonShow && requestLimit - (countOperation < 0 ? 0 : countOperation) > 0){
            items.add(new ItemMore(context.getResources().getString(R.string.more)));
        }

        cursor.close();
        // Passing these values back to the paging loadItems continues from this page.
        return new ItemCallback(items, changeBalance, countOperation, OFFSET, oldDate, buttonShow, date, value);
    }

}
