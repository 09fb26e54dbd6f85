/*
 * Builds pager data for each category, and the list of SMS transactions not yet assigned, straight
 * from the local SQLite database for the current user. The constructor reads the budget period and
 * budget start date from Settings once, and getPager uses them to choose the date window for its
 * sums. getPagers runs one category query and calls getPager for each row with the same database
 * handle, so every pager adds several queries. getUnallocatedItems stands apart and only fills its
 * list when the type filter contains "purse".
 */
package ru.rallator.procoins.app.CategoryOperations.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionLabel;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemUnallocate;
import ru.rallator.procoins.app.CategoryOperations.model.ItemUnallocatedCallback;
import ru.rallator.procoins.app.CategoryOperations.model.PagerCallback;
import ru.rallator.procoins.app.CategoryOperations.pager.model.CategoryListPager;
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
     * Copied once in the constructor, so a later Settings change needs a new Model to take effect.
     */
    private int BUDGET_PERIOD;
    private String BUDGET_DATE_START;

    public Model(Context context) {
        this.context = context;
        BUDGET_PERIOD = Settings.Companion.getInstance(context).getBudgetPeriod();
        BUDGET_DATE_START = Settings.Companion.getInstance(context).getBudgetDateStart();
    }

    /**
     * The LIKE pattern wraps typeFilter in percent signs, so "purse" also matches "purse_done" and
     * an empty filter matches every type. The selected index stays 0 when categoryId matches no
     * row.
     */
    public PagerCallback getPagers(String categoryId, String typeFilter, boolean allPeriodShow) {
        List<CategoryListPager> pagers = new ArrayList<>();
        int currentSelectedPager = 0;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, C.value_limit, C.subtype, C.phone " +
                        "FROM tb_category AS C " +
                        "WHERE C.login = ? AND C.status = 1 AND C.type LIKE ? " +
                        "ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(), "%" + typeFilter + "%"});

        if (cursor.moveToFirst()) {
            do {
                // The cursor position equals the list index because each row appends exactly one
                // entry, even a null one from getPager.
                if (categoryId.equals(cursor.getString(0)))
                    currentSelectedPager = cursor.getPosition();
                // Columns are passed in getPager's parameter order, not SELECT order: subtype (8)
                // goes before name (2), and phone (9) comes last.
                pagers.add(getPager(db, cursor.getString(0), // id
                        cursor.getString(1), // type
                        cursor.getString(8), // subtype
                        cursor.getString(2), // name
                        cursor.getString(3), // currency
                        cursor.getString(4), // icon
                        cursor.getInt(5), // color
                        cursor.getDouble(6), // value
                        cursor.getDouble(7), // limit
                        cursor.getString(9), // phone
                        typeFilter,
                        allPeriodShow));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return new PagerCallback(pagers, currentSelectedPager);
    }

    /**
     * The SMS rows come newest first by date, then time. A filter without "purse" returns an empty
     * list and 0 before any query runs.
     */
    public ItemUnallocatedCallback getUnallocatedItems(String idCategory, String typeFilter) {
        List<Item> itemsList = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();


        if (!typeFilter.contains("purse")) {
            return new ItemUnallocatedCallback(itemsList, 0);
        }

        // Добавляем лейбл
        itemsList.add(new ItemSelectionLabel(context.getResources().getString(R.string.title_activity_activity_sms_info_transaction)));

        // БД
        Cursor cursor = db.rawQuery("SELECT T.data, T.value, T.uid, T.time, C.icon, C.color, C.currency, C.name, T.description " +
                "FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS C on T.fromcategory = C.id " +
                "WHERE T.fromcategory = ? AND T.login = ? AND T.status = 1 AND T.type = ? " +
                "ORDER BY T.data DESC, T.time DESC", new String[]{
                idCategory,
                User.getInstance(context).getUser().getId(),
                "sms"});

        if (cursor.moveToFirst()) {
            do {
                // The arguments are uid, the category id, description, value, category currency
                // and transaction date.
                itemsList.add(new ItemUnallocate(context, cursor.getString(2), idCategory, cursor.getString(8), cursor.getDouble(1), cursor.getString(6), cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Если остался только лейбл, убираем его
        if (itemsList.size() == 1) itemsList.clear();

        // The count includes the label, so two SMS rows give 3. No rows give 0, because the lone
        // label was cleared.
        return new ItemUnallocatedCallback(itemsList, itemsList.size());
    }

    /**
     * value is the sum of outgoing amounts (fromcategory = id, destination non-zero) in the
     * window. valueReal starts as the same sum, and the branch for the type family overwrites it.
     * Types outside the six handled strings return null.
     */
    public CategoryListPager getPager(SQLiteDatabase db, String id, final String type, final String subtype, final String name, final String currency, final String icon, final int color, final double source_value, final double lim, final String phone, String typeFilter, boolean allPeriodShow) {
        double value = 0;
        double valueReal = 0;


        // The window ends today. It starts at the floor "2000-01-01" for any type containing
        // "target", when the budget period is 0, or when allPeriodShow is set; otherwise it starts
        // at BUDGET_DATE_START.
        Cursor cursor = db.rawQuery("SELECT sum(value) " +
                "FROM tb_transaction " +
                "WHERE login = ? AND status = 1 AND fromcategory = ? AND category != 0 AND data BETWEEN ? AND ?",
                new String[]{
                        User.getInstance(context).getUser().getId(),
                        id,
                        (type.contains("target") || BUDGET_PERIOD == 0 | allPeriodShow) ? "2000-01-01" : BUDGET_DATE_START,
                        MyApplication.get_TODAY()
                });
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
            valueReal = cursor.getDouble(0);
        }
        cursor.close();

        // Если расход или доход
        if (type.equals("expense") | type.equals("profit")) {

            // Expense and profit use net flow: incoming value_currency in the same window minus
            // the outgoing sum. For example, 500 received and 120 sent give valueReal 380.
            cursor = db.rawQuery("SELECT sum(value_currency) " +
                    "FROM tb_transaction " +
                    "WHERE login = ? AND status = 1 AND category = ? AND data BETWEEN ? AND ?",
                    new String[]{
                            User.getInstance(context).getUser().getId(),
                            id,
                            (BUDGET_PERIOD == 0 | allPeriodShow) ? "2000-01-01" : BUDGET_DATE_START,
                            MyApplication.get_TODAY()
                    });
            if (cursor.moveToFirst())
                valueReal = cursor.getDouble(0) - value;
            cursor.close();

            // Если цель
        } else if (type.equals("target") | type.equals("target_done")) {
            // Targets always use the full history from the floor date to today: incoming
            // value_currency minus outgoing value. IFNULL turns a side with no transactions into
            // 0. The user id is bound three times, once for each subquery and once for the outer
            // filter, in placeholder order.
            cursor = db.rawQuery("SELECT (IFNULL((" +
                            "SELECT sum(TC.value_currency) FROM tb_transaction AS TC " +
                            "WHERE TC.category = C.id AND TC.login = ? AND TC.status = 1 AND TC.data BETWEEN ? AND ? " +
                            "GROUP BY TC.category), 0) - IFNULL((" +
                            "SELECT sum(TC.value) FROM tb_transaction AS TC " +
                            "WHERE TC.fromcategory = C.id AND TC.login = ? AND TC.status = 1 AND TC.data BETWEEN ? AND ? " +
                            "GROUP BY TC.fromcategory), 0)" +
                            ") " +
                            "FROM tb_category AS C " +
                            "WHERE C.login = ? AND C.id = ?",
                    new String[]{
                            User.getInstance(context).getUser().getId(),
                            "2000-01-01",
                            MyApplication.get_TODAY(),
                            User.getInstance(context).getUser().getId(),
                            "2000-01-01",
                            MyApplication.get_TODAY(),
                            User.getInstance(context).getUser().getId(),
                            id
                    });
            if (cursor.moveToFirst())
                valueReal = cursor.getDouble(0);
            cursor.close();

            // Если счет или кошелек
        } else if (type.equals("purse") | type.equals("purse_done")) {
            // Purse types keep only the incoming value_currency sum. The outgoing sum stays in
            // value.
            cursor = db.rawQuery("SELECT sum(value_currency) " +
                    "FROM tb_transaction " +
                    "WHERE login = ? AND status = 1 AND category = ? AND data BETWEEN ? AND ?",
                    new String[]{
                            User.getInstance(context).getUser().getId(),
                            id,
                            (BUDGET_PERIOD == 0 | allPeriodShow) ? "2000-01-01" : BUDGET_DATE_START,
                            MyApplication.get_TODAY()
                    });
            if (cursor.moveToFirst())
                valueReal = cursor.getDouble(0);
            cursor.close();
        }
        // The last three arguments depend on the type. Profit passes the outgoing sum and
        // source_value minus it. Expense and both target types pass valueReal and source_value
        // minus valueReal, so a 1000 target with 380 saved leaves 620. Purse types pass the
        // balance from SQLiteClasses.getBalanceCategory, then the incoming sum, then the outgoing
        // sum.
        switch (type) {
            case "profit": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), value, source_value, (source_value - value));
            }
            case "expense": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), valueReal, source_value, (source_value - valueReal));
            }
            case "target": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), valueReal, source_value, (source_value - valueReal));
            }
            case "target_done": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), valueReal, source_value, (source_value - valueReal));
            }
            case "purse": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), SQLiteClasses.getBalanceCategory(context, id, source_value), valueReal, value);
            }
            case "purse_done": {
                return new CategoryListPager(new ItemCategory(id, "", type, subtype, icon, source_value, lim, currency, 0, 1, name, color, "", phone, 0, 0, ""), SQLiteClasses.getBalanceCategory(context, id, source_value), valueReal, value);
            }
            default:
                return null;
        }
    }
}
