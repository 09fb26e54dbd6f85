/*
 * Builds the data for the category-operation screen from the local SQLite database. getPagers
 * lists the user's active categories whose type contains a filter, and for each one getPager sums
 * transactions over a date window to get the current, limit and rest figures of its card.
 * getUnallocatedItems separately gathers the SMS-sourced transactions of a purse category. The
 * budget period and budget start date are read from Settings once in the constructor and used by
 * every later query, so a Model created before those settings change keeps the old window.
 */
package ru.rallator.procoins.app.CategoryListOperation.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.CategoryListOperation.Adapter.Item;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemSelectionLabel;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemUnallocate;
import ru.rallator.procoins.app.CategoryListOperation.Pager.ItemPager;
import ru.rallator.procoins.app.CategoryListOperation.model.ItemUnallocatedCallback;
import ru.rallator.procoins.app.CategoryListOperation.model.PagerCallback;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class Model {

    private Context context;
    /**
     * Zero means no budget period: every query then counts from 2000-01-01. Any other value makes
     * queries made with MOUNTH false start at BUDGET_DATE_START.
     */
    private int BUDGET_PERIOD;
    private String BUDGET_DATE_START;

    public Model(Context context){
        this.context = context;
        BUDGET_PERIOD = Settings.getInstance(context).build().getBudgetPeriod();
        BUDGET_DATE_START = Settings.getInstance(context).build().getBudgetDateStart();
    }

    /**
     * Получение и обновление списка категорий до месяца
     **/
    public PagerCallback getPagers(String id, String typeFilter, boolean MOUNTH) {
        // Returns every card plus the index of the card whose id equals id. position stays 0 when
        // no row matches, so the first card is then the one selected.
        List<ItemPager> pagers = new ArrayList<>();
        int position = 0;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // LIKE with % on both sides is a substring match, so a filter of "purse" also takes
        // "purse_done" rows. Rows come sorted by position and then name, and that order becomes
        // the card order.
        Cursor cursor = db.rawQuery("SELECT C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, C.value_limit, C.subtype, C.phone FROM tb_category AS C WHERE C.login = ? AND C.status = 1 AND C.type LIKE ? ORDER BY C.position ASC, C.name ASC", new String[]{User.getInstance(context).getUser().getId(), "%" + typeFilter + "%"});
        if (cursor.moveToFirst()) {
            do {
                if (id.equals(cursor.getString(0))) {
                    position = cursor.getPosition();
                }

                // Arguments follow getPager's parameter order, not the SELECT order: column 8
                // (subtype) comes before column 2 (name). The same db is reused for each card's
                // sub-queries.
                pagers.add(getPager(db, cursor.getString(0), cursor.getString(1),
                        cursor.getString(8), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getDouble(6),
                        cursor.getDouble(7), cursor.getString(9),
                        typeFilter, MOUNTH));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new PagerCallback(pagers, position);
    }

    /**
     * Обновление списка не распределенных операций Касы, если таковые имеются
     **/
    public ItemUnallocatedCallback getUnallocatedItems(String uid, String type) {
        // Any type not containing "purse" gives an empty list with count 0. Otherwise the list
        // starts with a section label, followed by one row per SMS transaction drawn from category
        // uid, newest first by date and then time.
        List<Item> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        if (type.contains("purse")) {
            items.add(new ItemSelectionLabel(context.getResources().getString(R.string.title_activity_activity_sms_info_transaction)));

            // Only transactions of type "sms" whose source (fromcategory) is this category are
            // taken. Of the selected columns, only uid, description, value, currency and date are
            // passed on.
            Cursor cursor = db.rawQuery("SELECT T.data, T.value, T.uid, T.time, C.icon, C.color, C.currency, C.name, T.description FROM tb_transaction AS T LEFT JOIN tb_category AS C on T.fromcategory = C.id WHERE T.fromcategory = ? AND T.login = ? AND T.status = 1 AND T.type = ? ORDER BY T.data DESC, T.time DESC", new String[]{uid, User.getInstance(context).getUser().getId(), "sms"});
            if (cursor.moveToFirst()) {
                do {
                    items.add(new ItemUnallocate(context, cursor.getString(2), uid, cursor.getString(8), cursor.getDouble(1),
                            cursor.getString(6), cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();

            // only the label was added, nothing to show
            if (items.size() == 1) {
                items.clear();
            }

            // The count includes the label, so three transactions give a count of 4, and no
            // transactions give 0.
            return new ItemUnallocatedCallback(items, items.size());
        } else {
            return new ItemUnallocatedCallback(items, 0);
        }
    }

    /**
     * Получение карточки категории
     **/
    public ItemPager getPager(SQLiteDatabase db, String uid, String type, String subtype,
                              String name, String currency, String icon, int color, double value,
                              double value_limit, String phone,
                              String TYPE, boolean MOUNTH) {

        double income = 0;
        double spend = 0;

        // Sums the value of transactions leaving this category that have a non-zero category. The
        // window ends today. It starts at 2000-01-01 for target types, when BUDGET_PERIOD is 0, or
        // when MOUNTH is true; otherwise it starts at BUDGET_DATE_START. An aggregate without
        // GROUP BY always returns one row.
        Cursor cursor = db.rawQuery("SELECT sum(value) FROM tb_transaction WHERE login = ? AND status = 1 AND fromcategory = ? AND category != 0 AND data BETWEEN ? AND ?",
                new String[]{User.getInstance(context).getUser().getId(), uid,
                        type.contains("target") | (BUDGET_PERIOD == 0) ? "2000-01-01" : MOUNTH ? "2000-01-01" : BUDGET_DATE_START,
                        MyApplication.get_TODAY()});

        if (cursor.moveToFirst()) {
            income = cursor.getDouble(0);
            // Both start as the outgoing sum. The type branches below replace spend, and a type
            // that matches none of them keeps this value.
            spend = cursor.getDouble(0);
        }
        cursor.close();

        if (type.equals("expense") | type.equals("profit")) {
            // For expense and profit, spend becomes incoming value_currency minus the outgoing
            // sum: with 500 in and 200 out it is 300.
            cursor = db.rawQuery("SELECT sum(value_currency) FROM tb_transaction WHERE login = ? AND status = 1 AND category = ? AND data BETWEEN ? AND ?",
                    new String[]{User.getInstance(context).getUser().getId(), uid,
                            BUDGET_PERIOD == 0 ? "2000-01-01" : MOUNTH ? "2000-01-01" : BUDGET_DATE_START,
                            MyApplication.get_TODAY()});
            if (cursor.moveToFirst())
                spend = cursor.getDouble(0) - income;
            cursor.close();
        } else if (type.equals("target") | type.equals("target_done")) {
            // For targets the window always runs from 2000-01-01 to today, whatever MOUNTH or the
            // budget period are. The result is everything moved into the target minus everything
            // moved out of it, and IFNULL turns an empty side into 0.
            cursor = db.rawQuery("SELECT (IFNULL((SELECT sum(TC.value_currency) FROM tb_transaction AS TC WHERE TC.category = C.id AND TC.login = ? AND TC.status = 1 AND TC.data BETWEEN ? AND ? GROUP BY TC.category), 0) - IFNULL((SELECT sum(TC.value) FROM tb_transaction AS TC WHERE TC.fromcategory = C.id AND TC.login = ? AND TC.status = 1 AND TC.data BETWEEN ? AND ? GROUP BY TC.fromcategory), 0)) FROM tb_category AS C WHERE C.login = ? AND C.id = ?",
                    new String[]{User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(),
                            User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(),
                            User.getInstance(context).getUser().getId(), uid});
            if (cursor.moveToFirst())
                spend = cursor.getDouble(0);
            cursor.close();
        } else if (type.equals("purse") | type.equals("purse_done")) {
            // For purses spend is the incoming value_currency total, while income keeps the
            // outgoing total from the first query.
            cursor = db.rawQuery("SELECT sum(value_currency) FROM tb_transaction WHERE login = ? AND status = 1 AND category = ? AND data BETWEEN ? AND ?",
                    new String[]{User.getInstance(context).getUser().getId(), uid,
                            BUDGET_PERIOD == 0 | MOUNTH ? "2000-01-01" : BUDGET_DATE_START,
                            MyApplication.get_TODAY()});
            if (cursor.moveToFirst())
                spend = cursor.getDouble(0);
            cursor.close();
        }

        double current;
        double limit;
        double rest;
        // The figures are picked by TYPE, the filter string, not by the row's own type. Example
        // for an expense: value 1000 and spend 300 give limit 1000, current 300 and rest 700.
        if (TYPE.equals("expense")) {
            limit = value;
            rest = value - spend;
            current = spend;
        } else if (TYPE.contains("purse")) {
            // For purses the card shows the balance that SQLiteClasses computes from uid and
            // value. rest holds the outgoing total and limit holds the incoming total.
            current = SQLiteClasses.getBalanceCategory(context, uid, value);
            rest = income;
            limit = spend;
        } else if (TYPE.contains("target")) {
            limit = value;
            rest = value - spend;
            current = spend;
        } else if (TYPE.equals("profit")) {
            limit = value;
            // Profit is measured against income, the outgoing sum from the first query, not
            // against spend.
            rest = value - income;
            current = income;
        } else {
            // Any other filter yields a card with all three figures at 0.
            current = 0;
            limit = 0;
            rest = 0;
        }

        // Only the identifying and display fields come from the row; the remaining constructor
        // slots get fixed constant values.
        ItemCategory category = new ItemCategory(uid, "", type, subtype, icon, value, value_limit,
                currency, 0, 1, name, color, "", phone, 0, 0, "");
        return new ItemPager(category, current, limit, rest);
    }
}
