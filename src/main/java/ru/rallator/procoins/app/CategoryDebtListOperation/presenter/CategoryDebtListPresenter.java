/*
 * Builds the two data sets a debt-category screen shows: the pager of the current user's active
 * debt categories, and the filtered, date-grouped list of one category's debt transactions. Each
 * public method wraps a private query method in an RxJava Observable that runs on the computation
 * scheduler and delivers on the main thread. getPagers reads the category rows and asks the Model
 * for each page's totals. getItemsDebt reads top-level transactions, loads each one's child
 * transactions and applies the shared Filter singleton's text, condition and type settings;
 * getItemFilter turns those same settings into the label row placed first.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemFilter;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemHeader;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemSeperator;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.item;
import ru.rallator.procoins.app.CategoryDebtListOperation.Pager.ItemPager;
import ru.rallator.procoins.app.CategoryDebtListOperation.response.PagerCallback;
import ru.rallator.procoins.app.Dialog.FilterDebt.Filter;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class CategoryDebtListPresenter {

    /**
     * Supplied by the constructor and used only by getPagers, once per category row, to compute
     * paid and borrowed totals.
     */
    private Model model;

    public CategoryDebtListPresenter(Model model){
        this.model = model;
    }

    /**
     * getPagers runs on the computation scheduler when the Observable is subscribed, and the
     * result is delivered on the main thread.
     */
    public Observable<PagerCallback> getPagersObservable(final Context context, final String category_id){
        // fromCallable defers the query until subscription, so each subscription re-reads the
        // database, and an exception thrown by getPagers reaches the subscriber's onError.
        return Observable.fromCallable(new Callable<PagerCallback>() {
                    @Override
                    public PagerCallback call() {
                        return getPagers(context, category_id);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As with the pager observable, getItemsDebt runs on the computation scheduler when the
     * Observable is subscribed.
     */
    public Observable<List<item>> getListObservable(final Context context, final String category_id){
        // Each subscription rebuilds the whole list, so the Filter settings read at that moment
        // decide the result.
        return Observable.fromCallable(new Callable<List<item>>() {
                    @Override
                    public List<item> call() {
                        return getItemsDebt(context, category_id);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the user's status-1 categories of type "debt" in display order (position, then name)
     * and turns each row into an ItemPager through the Model. It also records the row index of
     * category_id so the pager can open on that page. If no row matches, position stays 0 and the
     * first page is chosen; with no rows the list is empty.
     */
    private PagerCallback getPagers(Context context, String category_id){
        List<ItemPager> pagers = new ArrayList<>();
        DBHelper dbuse = DBHelper.getInstance(context);
        SQLiteDatabase readB = dbuse.getReadableDatabase();
        Cursor cursor = readB.rawQuery("" +
                        "SELECT " +
                        "C.id, C.type, C.name, C.currency, C.icon, C.color, C.subtype " +
                        "FROM tb_category AS C " +
                        "WHERE " +
                        "C.login = ? AND " +
                        "C.status = 1 AND " +
                        "C.type = ? " +
                        "ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(), "debt"});
        int position = 0;
        if (cursor.moveToFirst()) {
            do {
                // The cursor position equals the index in pagers because exactly one pager is
                // added per row, in the same order.
                if(category_id.equals(cursor.getString(0))){
                    position = cursor.getPosition();
                }

                // Arguments follow getPager's parameter order (id, type, subtype, name, currency,
                // icon, color), not the SELECT column order.
                pagers.add(model.getPager(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(6),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5)
                        ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new PagerCallback(pagers, position);
    }

    /**
     * Builds the adapter rows: an ItemFilter first, then, for each top-level transaction (child =
     * 0) of the category that passes the filters, a separator when its date is new, followed by an
     * ItemHeader holding its child rows. Rows come newest first by data and then time, so all
     * transactions of one date are consecutive and share one separator.
     */
    private List<item> getItemsDebt(Context context, String category_id){
        Filter filter = Filter.getInstance(context);
        DBHelper dbuse = DBHelper.getInstance(context);
        SQLiteDatabase readB = dbuse.getReadableDatabase();
        List<item> items = new ArrayList<>();
        // Maps a date string to its separator's list index; only the presence of a key is checked
        // here, giving one separator per date.
        Map<String, Integer> sectionOffsetMap = new HashMap<String, Integer>();
        // The filter row always takes index 0, which is why positionItem starts at 1.
        items.add(new ItemFilter(getItemFilter(context)));
        // Selects top-level transactions with this category on either side, dated from 2000-01-01
        // through today. CC is the category joined on the category column, CF the one joined on
        // fromcategory; the LEFT JOINs keep a transaction even when one side has no category row.
        Cursor cursor = readB.rawQuery("" +
                "SELECT " +
                "T.value, T.value_currency, T.type, T.data, T.data2, T.uid, T.description, T.iteration, " +
                "CC.id, CF.id, " +
                "CC.name, " +
                "CF.name, " +
                "CC.icon, CF.icon, " +
                "CC.color, CF.color, " +
                "CC.currency, CF.currency " +
                "FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                "WHERE " +
                "T.login = ? AND " +
                "T.status = 1 AND " +
                "(T.fromcategory = ? or T.category = ?) AND " +
                "T.child = 0 AND " +
                "T.data BETWEEN ? AND ? " +
                "ORDER BY T.data DESC, T.time DESC",
                new String[]{User.getInstance(context).getUser().getId(), category_id, category_id, "2000-01-01", MyApplication.get_TODAY()});
        int positionItem = 1;
        if (cursor.moveToFirst()) {
            do {
                List<ItemChild> children = new ArrayList<>();
                String purse_name;
                String icon;
                int color;
                double value;

                // Picks the side to display: the CC side with the value column, unless CC is
                // missing or CC is this category while CF is set; otherwise the CF side with
                // value_currency. Example with category_id "5": CC 5 and CF 7 shows category 7 and
                // value_currency; CC 7 and CF 5 shows category 7 and value.
                if (cursor.getLong(8) != 0 && !(category_id.equals(cursor.getString(8)) & cursor.getLong(9) != 0)) {
                    purse_name = cursor.getString(10);
                    icon = cursor.getString(12);
                    color = cursor.getInt(14);
                    value = cursor.getDouble(0);
                } else {
                    purse_name = cursor.getString(11);
                    icon = cursor.getString(13);
                    color = cursor.getInt(15);
                    value = cursor.getDouble(1);
                }

                String currency;
                // The currency is CC's only when CC is this category; in every other case it is
                // CF's.
                if (cursor.getLong(8) != 0 && category_id.equals(cursor.getString(8))) {
                    currency = cursor.getString(16);
                } else {
                    currency = cursor.getString(17);
                }

                // The text searched is built only from the fields the filter enables, so with none
                // enabled it is empty.
                StringBuilder s = new StringBuilder();
                if(filter.isPurse())
                    s.append(purse_name);
                if(filter.isValue()) {
                    s.append(value);
                }
                if(filter.isDescription())
                    s.append(cursor.getString(6));

                // A row passes if the searched text contains any comma-separated piece of the
                // filter text, matched as written, spaces included. An empty filter text splits
                // into one empty piece, which every string contains, so then all rows pass.
                String[] descriptionS = filter.getText().split(",");
                boolean filterBool = false;

                for (String aDescriptionS : descriptionS) {
                    if (s.toString().contains(aDescriptionS))
                        filterBool = true;
                }

                if (filterBool) {
                    // Children are transactions whose child column holds this transaction's uid,
                    // within the same date range.
                    String[] strValueDebt = {cursor.getString(5), "2000-01-01", MyApplication.get_TODAY()};
                    String priceTmp = "T.value_currency";

                    // For a "debt_purse" parent the children's value column is read, otherwise
                    // value_currency; only these two fixed names are concatenated into the SQL,
                    // while uid and dates are bound.
                    if (cursor.getString(2).equals("debt_purse")) {
                        priceTmp = "T.value";
                    }
                    Cursor debtCursor = readB.rawQuery("" +
                            "SELECT T.category, T.fromcategory, (" + priceTmp + "), T.data, T.uid, T.currency, T.description " +
                            "FROM tb_transaction AS T " +
                            "WHERE " +
                            "T.child = ? and  " +
                            "T.status = 1 AND T.data BETWEEN ? AND ? " +
                            "ORDER BY T.data DESC, " +
                            "T.time DESC", strValueDebt);
                    double price_debt = 0;
                    if (debtCursor.moveToFirst()) {
                        int pos;
                        // pos selects the child column naming the counterpart category: category
                        // for "debt_purse" parents, fromcategory otherwise.
                        if (cursor.getString(2).equals("debt_purse"))
                            pos = 0;
                        else
                            pos = 1;

                        do {
                            // When the lookup yields an empty ID, the child's description is
                            // replaced by a fixed string resource. The amount is shown negated and
                            // flagged when that negated amount is below zero.
                            ItemCategory _category = MyApplication.GetParamCategory(context, debtCursor.getString(pos));
                            children.add(new ItemChild(
                                    context,
                                    debtCursor.getString(4),
                                    _category.NAME,
                                    TextUtils.isEmpty(_category.ID) ? context.getResources().getString(R.string.removal_transaction_debt_percent_it) :debtCursor.getString(6),
                                    debtCursor.getString(3),
                                    debtCursor.getDouble(2) * -1,
                                    currency,
                                    debtCursor.getDouble(2) * -1 < 0,
                                    context.getResources().getIdentifier(_category.ICON, "drawable", "ru.rallator.procoins.app"),
                                    _category.COLOR));

                            // price_debt sums the raw child amounts, so the remaining balance is
                            // value - price_debt. Example: value 1000 with children 300 and 200
                            // gives price_debt 500 and a remaining 500.
                            price_debt += debtCursor.getDouble(2);
                        } while (debtCursor.moveToNext());
                    }
                    debtCursor.close();

                    // COMPLETED keeps only rows whose remaining balance is exactly zero; ACTIVE
                    // drops rows marked "close" or with zero remaining; other conditions keep all.
                    // Inside this do-while, continue jumps to moveToNext, so a skipped row adds
                    // nothing and the loop advances.
                    switch (filter.getCondition()) {
                        case COMPLETED:
                            if(price_debt * -1 + value != 0) {
                                continue;
                            }
                            break;
                        case ACTIVE:
                            if (cursor.getString(7).equals("close") || price_debt * -1 + value == 0) {
                                continue;
                            }
                            break;
                    }

                    // PAID drops parents of type "purse" or "debt_profit", BORROWED drops
                    // "debt_purse" or "profit"; other types keep all. Children have already been
                    // queried for rows dropped here.
                    switch (filter.getType()) {
                        case PAID:
                            boolean b = cursor.getString(2).equals("debt_profit");
                            if (cursor.getString(2).equals("purse") | b)
                                continue;
                            else
                            break;
                        case BORROWED:
                            if (cursor.getString(2).equals("debt_purse") | cursor.getString(2).equals("profit"))
                                continue;
                            else
                            break;
                    }

                    /*grouping*/
                    if(sectionOffsetMap.get(cursor.getString(3)) == null){
                        // positionItem counts every separator and header added, so the stored
                        // value is the separator's own index. Example: filter at 0, first date's
                        // separator at 1, its header at 2, the next date's separator at 3.
                        String title = cursor.getString(3);
                        items.add(new ItemSeperator(title));
                        sectionOffsetMap.put(cursor.getString(3), positionItem);
                        positionItem++;
                    }

                    // The header gets the original value and the remaining value + price_debt *
                    // -1, a closed flag from iteration "close", and an icon resolved by name among
                    // drawables, which getIdentifier returns as 0 when no such name exists.
                    items.add(new ItemHeader(
                                    context,
                                    cursor.getString(5),
                                    cursor.getString(8),
                                    cursor.getString(9),
                                    purse_name,
                                    cursor.getString(6),
                                    cursor.getString(3),
                                    cursor.getString(4),
                                    value,
                                    value + price_debt * -1,
                                    currency,
                                    value < 0,
                                    cursor.getString(7).equals("close"),
                                    cursor.getString(2),
                                    context.getResources().getIdentifier(icon, "drawable", "ru.rallator.procoins.app"),
                                    color,
                                    children
                            )
                    );
                    positionItem++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Produces label entries in fixed order: one for the type, one for the condition, one per
     * enabled search field, then one per comma-separated piece of filter text; colours group the
     * entries by kind. It reads the Filter singleton anew for each setting.
     */
    private List<ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter> getItemFilter(Context context) {
        List<ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter> filters = new ArrayList<>();
        switch (Filter.getInstance(context).getType()) {
            case ALL:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.all), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            case PAID:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(
                        context.getResources().getString(R.string.activity_info_transaction_dialog_debt3),
                        ContextCompat.getColor(context, R.color.flat_new_c6))
                );
                break;
            case BORROWED:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.activity_info_transaction_dialog_debt4), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
        }
        switch (Filter.getInstance(context).getCondition()) {
            case ALL:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.all), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            case ACTIVE:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.filter_debt2), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            case COMPLETED:
                filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.filter_debt3), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
        }
        if (Filter.getInstance(context).isDescription())
            filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.filter_debt1), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (Filter.getInstance(context).isPurse())
            filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.purse), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (Filter.getInstance(context).isValue())
            filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(context.getResources().getString(R.string.sms_list_activity10), ContextCompat.getColor(context, R.color.flat_new_e6)));

        // Whitespace is removed only from the displayed label; the matching in getItemsDebt uses
        // the pieces unchanged. An empty filter text still adds one empty entry.
        for (String aDescriptionS : Filter.getInstance(context).getText().split(",")) {
            filters.add(new ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Filter(aDescriptionS.replaceAll("\\s", ""), ContextCompat.getColor(context, R.color.flat_new_b6)));
        }
        return filters;
    }
}
