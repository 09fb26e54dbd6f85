/*
 * Builds the item lists for the home screen's category sections (profit, debt, expense, purse and
 * target) by querying tb_category and tb_transaction for the current user's login and turning each
 * row into an Item. The GetCategory* methods load every active, single-currency category of one
 * type, ordered by position and then name. They grey out rows past a per-user count taken from
 * User and append an Add or premium tile. The lowercase get* methods load only the ids passed in,
 * with no tile and no greying. Debt amounts come from two private helpers that net each top-level
 * transaction against its children, ScrollPager turns pager pages on drag-and-drop, and
 * getCategoryBalance reuses the purse balance formula for a single category.
 */
package ru.rallator.procoins.app.HomeRecyclerView;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

/*
* Этот класс нужен для того чтобы работать со списком Home. Он тут и собирается и тут же и вычисляется
* */

public class HomeVoids {

    /**
     * Column 7 sums value over outgoing transactions (fromcategory = C.id, category not 0) within
     * the period, and column 8 counts the category's active budgets with a non-zero value. The
     * period starts at 2000-01-01 when the budget period is 0 and budgets are off, and otherwise
     * at the budget start date; it always ends today.
     */
    public static List<Item> GetCategoryProfit(Context context, boolean add, boolean premium) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        // The five placeholders bind in order: login for the transaction sum, period start, period
        // end, login for the budget count, and login for the outer category filter.
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" + "select sum(TF.value) from tb_transaction AS TF where TF.status = 1 and category != 0 and TF.login = ? and TF.fromcategory = C.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" + "), 0), (" + "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? and B.id_category = C.id" + ") from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type = 'profit' ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(),
                        (Settings.getInstance(context).build().getBudgetPeriod() == 0) & !Settings.getInstance(context).build().isBudget() ? "2000-01-01" : Settings.getInstance(context).build().getBudgetDateStart(),
                        MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(),
                        User.getInstance(context).getUser().getId()});
        // Counting starts at 1, so inside the loop i - 1 is the zero-based row index, and after
        // the loop it equals the number of rows read.
        int i = 1;
        if (cursor.moveToFirst()) {
            do {
                // When getCountProfit() is 0, every row keeps its own color and gets true for the
                // second boolean. Otherwise, rows at index count or later get the divider color
                // and false. Example: with a count of 3 and five categories, rows 0 to 2 keep
                // their colors and rows 3 and 4 are greyed. The period sum (column 7) is passed
                // before C.value (column 6), and a non-zero budget count becomes true.
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(7), cursor.getDouble(6), cursor.getString(3), 0, cursor.getString(4), User.getInstance(context).getCountProfit() == 0 ? cursor.getInt(5) : (i - 1 >= User.getInstance(context).getCountProfit() ? ContextCompat.getColor(context, R.color.color_divider) : cursor.getInt(5)), cursor.getInt(8) != 0, User.getInstance(context).getCountProfit() == 0 || i - 1 < User.getInstance(context).getCountProfit(), new double[0]));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // With add set, exactly one trailing tile follows the rows. An Add tile is used when the
        // count is 0 or when there are fewer rows than the count, and a Buy tile with the premium
        // label otherwise. Example: a count of 3 with 2 rows gives Add, and a count of 3 with 3
        // rows gives Buy.
        if (add) {
            if (User.getInstance(context).getCountProfit() == 0) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.activity_chart_month_expense1), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else if (i - 1 < User.getInstance(context).getCountProfit()) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.activity_chart_month_expense1), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else {
                lst.add(new Item(Item.Type.Buy, "", "", context.getResources().getString(R.string.fragment_home_premium), 0d, 0d, "", 0, "ic_premium", ContextCompat.getColor(context, R.color.white), false, false, new double[0]));
            }
        }
        return lst;
    }

    /**
     * Runs the same query and column mapping as GetCategoryProfit, but for the ids in id instead
     * of a type. That string is inserted as written inside IN (...), so it must already be a
     * comma-separated list in SQL syntax. Every row keeps its own color and gets true for the
     * second boolean, and no tile is added.
     */
    public static List<Item> getProfit(String id) {
        SQLiteDatabase database = DBHelper.getInstance().getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" + "select sum(TF.value) from tb_transaction AS TF where TF.status = 1 and category != 0 and TF.login = ? and TF.fromcategory = C.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" + "), 0), (" + "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? and B.id_category = C.id" + ") from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.id IN (" + id + ") ORDER BY C.position ASC, C.name ASC", new String[]{User.getInstance().getUser().getId(),
                (Settings.getInstance().build().getBudgetPeriod() == 0) & !Settings.getInstance().build().isBudget() ? "2000-01-01" : Settings.getInstance().build().getBudgetDateStart(),
                MyApplication.get_TODAY(),
                User.getInstance().getUser().getId(),
                User.getInstance().getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(7), cursor.getDouble(6), cursor.getString(3), 0, cursor.getString(4), cursor.getInt(5), cursor.getInt(8) != 0, true, new double[0]));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lst;
    }

    /**
     * The debt query reads no amounts. For each category, the amount is computed in Java as Paid
     * minus Value, where Paid comes from getPaidValue and Value from getOweValue. Both figures are
     * also passed as a two-element array. Example: 5000 paid in and 3000 owed out gives 2000. The
     * greying and the Add/Buy tile follow the same rules as profit, using getCountDebt().
     */
    public static List<Item> GetCategoryDebt(Context context, boolean Add) {
        // This shared static is reset to 0 on every call; nothing in this class adds to it
        // afterwards.
        MyApplication.fDebt = 0d;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type = 'debt' ORDER BY C.position ASC, C.name ASC", new String[]{User.getInstance(context).getUser().getId()});
        int i = 1;
        if (cursor.moveToFirst()) {
            do {
                // Each row triggers two more queries per category, plus one extra query per
                // top-level transaction inside the helpers, so the cost grows with the transaction
                // count.
                double Paid = getPaidValue(context, cursor.getString(0));
                double Value = getOweValue(context, cursor.getString(0));
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), (Paid - Value), 0d, cursor.getString(3), 0, cursor.getString(4), User.getInstance(context).getCountDebt() == 0 ? cursor.getInt(5) : (i - 1 >= User.getInstance(context).getCountDebt() ? ContextCompat.getColor(context, R.color.color_divider) : cursor.getInt(5)), false, User.getInstance(context).getCountDebt() == 0 || i - 1 < User.getInstance(context).getCountDebt(), new double[]{Paid, Value}));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (Add) {
            if (User.getInstance(context).getCountDebt() == 0) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.debt_label), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else if (i - 1 < User.getInstance(context).getCountDebt()) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.debt_label), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else {
                lst.add(new Item(Item.Type.Buy, "", "", context.getResources().getString(R.string.fragment_home_premium), 0d, 0d, "", 0, "ic_premium", ContextCompat.getColor(context, R.color.white), false, false, new double[0]));
            }
        }
        return lst;
    }

    /**
     * Works like GetCategoryDebt for the ids in id, which are inserted as written inside IN (...).
     * All rows keep their own color and get true, and no tile is appended.
     */
    public static List<Item> getDebt(Context context, String id) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.id IN (" + id + ") ORDER BY C.position ASC, C.name ASC", new String[]{User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                double Paid = getPaidValue(context, cursor.getString(0));
                double Value = getOweValue(context, cursor.getString(0));
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), (Paid - Value), 0d, cursor.getString(3), 0, cursor.getString(4), cursor.getInt(5), false, true, new double[]{Paid, Value}));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lst;
    }

    /**
     * Column 7 sums value_currency over incoming transactions (category = C.id) in the same
     * budget-dependent period as profit, with no filter on the source category. Unlike the profit,
     * debt and purse methods, this method appends the trailing tile on every call.
     */
    public static List<Item> GetCategoryExpense(Context context, boolean Add) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        int i = 1;
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0), (" + "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? and B.id_category = C.id" + ")from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type = 'expense' ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(),
                        (Settings.getInstance(context).build().getBudgetPeriod() == 0) & !Settings.getInstance(context).build().isBudget() ? "2000-01-01" : Settings.getInstance(context).build().getBudgetDateStart(),
                        MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(),
                        User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                // Greying follows getCountExpense() in the same way as profit. Example: with a
                // count of 2, the third and later categories get the divider color and false.
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(7), cursor.getDouble(6), cursor.getString(3), 0, cursor.getString(4), User.getInstance(context).getCountExpense() == 0 ? cursor.getInt(5) : (i - 1 >= User.getInstance(context).getCountExpense() ? ContextCompat.getColor(context, R.color.color_divider) : cursor.getInt(5)), cursor.getInt(8) != 0, User.getInstance(context).getCountExpense() == 0 || i - 1 < User.getInstance(context).getCountExpense(), new double[0]));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // After the loop, i - 1 is the row count. The Add tile uses the activity_lenta_toolbar3
        // label and appears when the count is 0 or not yet reached; otherwise the Buy tile with
        // the premium label is used.
        if (User.getInstance(context).getCountExpense() == 0) {
            lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.activity_lenta_toolbar3), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
        } else if (i - 1 < User.getInstance(context).getCountExpense()) {
            lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.activity_lenta_toolbar3), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
        } else {
            lst.add(new Item(Item.Type.Buy, "", "", context.getResources().getString(R.string.fragment_home_premium), 0d, 0d, "", 0, "ic_premium", ContextCompat.getColor(context, R.color.white), false, false, new double[0]));
        }
        return lst;
    }

    /**
     * Runs the expense query for the ids inserted as written inside IN (...), with no greying and
     * no tile.
     */
    public static List<Item> getExpense(Context context, String id) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0), (" + "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? and B.id_category = C.id" + ")from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.id IN (" + id + ") ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(),
                        (Settings.getInstance(context).build().getBudgetPeriod() == 0) & !Settings.getInstance(context).build().isBudget() ? "2000-01-01" : Settings.getInstance(context).build().getBudgetDateStart(),
                        MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(),
                        User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(7), cursor.getDouble(6), cursor.getString(3), 0, cursor.getString(4), cursor.getInt(5), cursor.getInt(8) != 0, true, new double[0]));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lst;
    }

    /**
     * Column 6 is the running balance: the starting C.value, plus value_currency of transactions
     * into the purse, minus value of transactions out of it. Only transfers whose other side is a
     * row in tb_category are counted, and the range always runs from 2000-01-01 to today, whatever
     * the budget settings. Column 7 counts active sms-type transactions drawn from the purse, and
     * column 8 is value_limit. Example: a value of 100 with 50 in and 30 out gives 120.
     */
    public static List<Item> GetCategoryPurse(Context context, boolean Add) {
        SQLiteDatabase database = DBHelper.getInstance().getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        // The nine placeholders bind in order: login, start and end for incoming transactions;
        // login, start and end for outgoing ones; then login and the literal type sms for the
        // count, and finally the outer login filter.
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, (C.value + IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0) - IFNULL((" + "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" + "), 0)), IFNULL((" + "select count(TSMS.id) from tb_transaction AS TSMS where TSMS.status = 1 and TSMS.login = ? and TSMS.fromcategory = C.id and TSMS.type = ? " + "), 0), C.value_limit from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type IN ('purse','purse_done') ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(), User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(), User.getInstance(context).getUser().getId(), "sms", User.getInstance(context).getUser().getId()});
        int i = 1;
        if (cursor.moveToFirst()) {
            do {
                // The balance fills the first amount slot, value_limit the second, and the sms
                // count the int slot. Greying follows getCountPurse(), read here through the
                // context-free User accessor.
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(6), cursor.getDouble(8), cursor.getString(3), cursor.getInt(7), cursor.getString(4), User.getInstance().getCountPurse() == 0 ? cursor.getInt(5) : (i - 1 >= User.getInstance().getCountPurse() ? ContextCompat.getColor(context, R.color.color_divider) : cursor.getInt(5)), false, User.getInstance().getCountPurse() == 0 || i - 1 < User.getInstance().getCountPurse(), new double[0]));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (Add) {
            if (User.getInstance(context).getCountPurse() == 0) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.purse), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else if (i - 1 < User.getInstance(context).getCountPurse()) {
                lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.purse), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
            } else {
                lst.add(new Item(Item.Type.Buy, "", "", context.getResources().getString(R.string.fragment_home_premium), 0d, 0d, "", 0, "ic_premium", ContextCompat.getColor(context, R.color.white), false, false, new double[0]));
            }
        }
        return lst;
    }

    /**
     * Uses the purse balance, sms count and limit query for the ids inserted as written inside IN
     * (...), with no greying and no tile.
     */
    public static List<Item> getPurse(Context context, String id) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, (C.value + IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0) - IFNULL((" + "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" + "), 0)), IFNULL((" + "select count(TSMS.id) from tb_transaction AS TSMS where TSMS.status = 1 and TSMS.login = ? and TSMS.fromcategory = C.id and TSMS.type = ? " + "), 0), C.value_limit from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.id IN (" + id + ") ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(),
                        "2000-01-01",
                        MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(),
                        "2000-01-01",
                        MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(),
                        "sms",
                        User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(6), cursor.getDouble(8), cursor.getString(3), cursor.getInt(7), cursor.getString(4), cursor.getInt(5), false, true, new double[0]));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lst;
    }

    /**
     * The amount (column 7) is value_currency flowing into the target minus value_currency flowing
     * out of it, both counted from 2000-01-01 to today; column 6 is C.value. Both target and
     * target_done categories are listed, and every row passes true for the first boolean.
     */
    public static List<Item> GetCategoryTarget(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Item> lst = new ArrayList<>();
        Cursor cursor = database.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, (IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0) - IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC where TC.status = 1 and TC.login = ? and TC.fromcategory = C.id and TC.data BETWEEN ? and ? GROUP BY TC.fromcategory" + "), 0)), phone from tb_category AS C where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type IN ('target', 'target_done') ORDER BY C.position ASC, C.name ASC",
                new String[]{User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(),
                        User.getInstance(context).getUser().getId()});
        // Counting starts at 0 here, so inside the loop i - 1 is one less than the row index.
        // Example: with a count of 2 and four targets, rows 0 to 2 keep their colors and row 3 is
        // greyed. After the loop, i equals the row count, which the tile check below compares
        // directly.
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                lst.add(new Item(Item.Type.Item, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(7), cursor.getDouble(6), cursor.getString(3), 0, cursor.getString(4), User.getInstance(context).getCountTarget() == 0 ? cursor.getInt(5) : (i - 1 >= User.getInstance(context).getCountTarget() ? ContextCompat.getColor(context, R.color.color_divider) : cursor.getInt(5)), true, User.getInstance(context).getCountTarget() == 0 || i - 1 < User.getInstance(context).getCountTarget(), new double[0]));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // An Add tile is used when the count is 0 or not yet reached. Otherwise the tile carries
        // the premium label, icon and white color but is still of type Add, not Buy.
        if (User.getInstance(context).getCountTarget() == 0) {
            lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.removal_category_target), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
        } else if (i < User.getInstance(context).getCountTarget()) {
            lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.removal_category_target), 0d, 0d, "", 0, "ic_add_big", ContextCompat.getColor(context, R.color.color_divider), false, false, new double[0]));
        } else {
            lst.add(new Item(Item.Type.Add, "", "", context.getResources().getString(R.string.fragment_home_premium), 0d, 0d, "", 0, "ic_premium", ContextCompat.getColor(context, R.color.white), false, false, new double[0]));
        }
        return lst;
    }

    /**
     * Sets a drag listener on the frame so that each time a drag enters it, the pager moves by i
     * pages relative to the current one. For example, i = 1 moves to the next page and i = -1 to
     * the previous one.
     */
    public static void ScrollPager(ViewPager viewPager, FrameLayout frameLayout, int i) {
        frameLayout.setOnDragListener((view, event) -> {
            // The codes are DragEvent actions: 1 is drag started, 3 drop, 4 drag ended, 5 drag
            // entered and 6 drag exited. Returning true on drag started is what lets the frame
            // receive the later events of that drag; any other action returns false.
            switch (event.getAction()) {
                case 5:
                    // This runs once per entry, so the drag must leave the frame and come back in
                    // to turn another page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + i);
                    return true;
                case 4:
                case 6:
                case 3:
                    return true;
                case 1:
                    return true;
                default:
                    return false;
            }
        });

    }


    /**
     * Adds up, for category cid, every active top-level transaction (child = 0) into it whose
     * iteration is not close, from 2000-01-01 to today. From each one it subtracts the total value
     * of the transactions whose child field equals that parent's uid. Example: parents of 1000 and
     * 500 with children totalling 300 and 0 give 1200.
     */
    private static double getPaidValue(Context context, String cid) {
        double Paid = 0d;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        // When rounding is on, each parent value_currency and each child sum of value is rounded
        // to whole units in SQL before being added in Java.
        String Value = !Settings.getInstance(context).build().isRound() ? "T.value_currency" : "ROUND(T.value_currency, 0)";
        String SumValue = !Settings.getInstance(context).build().isRound() ? "sum(T.value)" : "ROUND(sum(T.value), 0)";
        Cursor cursor = database.rawQuery("SELECT " + Value + ", T.uid FROM tb_transaction AS T WHERE T.status = 1 AND T.child = 0 AND T.login = ? AND T.category = ? AND T.iteration != 'close' AND T.data BETWEEN ? AND ?", new String[]{User.getInstance(context).getUser().getId(), cid, "2000-01-01", MyApplication.get_TODAY()});
        if (cursor.moveToFirst()) {
            do {
                Paid = Paid + cursor.getDouble(0);
                // An aggregate with no matching rows still returns one row holding NULL, which
                // Android's SQLite cursor reads as 0. A parent without children therefore adds its
                // full amount.
                Cursor cursor1 = database.rawQuery("SELECT " + SumValue + " FROM tb_transaction AS T WHERE T.status = 1 AND T.child = ? AND T.data BETWEEN ? AND ?", new String[]{cursor.getString(1), "2000-01-01", MyApplication.get_TODAY()});
                if (cursor1.moveToFirst()) {
                    Paid = Paid + cursor1.getDouble(0) * -1;
                }
                cursor1.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Paid;
    }

    /**
     * Mirrors getPaidValue for transactions out of cid (fromcategory = cid). Here the parent's
     * value is added and the child sum of value_currency is subtracted. Example: one outgoing
     * parent of 3000 with children summing 1000 gives 2000.
     */
    private static double getOweValue(Context context, String cid) {
        double Value = 0d;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        String SumCurrencyValue = !Settings.getInstance(context).build().isRound() ? "sum(T.value_currency)" : "ROUND(sum(T.value_currency), 0)";
        String FinalValue = !Settings.getInstance(context).build().isRound() ? "T.value" : "ROUND(T.value, 0)";
        Cursor cursor = database.rawQuery("SELECT " + FinalValue + ", T.uid FROM tb_transaction AS T WHERE T.status = 1 AND T.child = 0 AND T.login = ? AND T.fromcategory = ? AND T.iteration != 'close' AND T.data BETWEEN ? AND ?", new String[]{User.getInstance(context).getUser().getId(), cid, "2000-01-01", MyApplication.get_TODAY()});
        if (cursor.moveToFirst()) {
            do {
                Value = Value + cursor.getDouble(0);
                // Children are matched only by parent uid and date, with no login filter.
                Cursor cursor1 = database.rawQuery("SELECT " + SumCurrencyValue + " FROM tb_transaction AS T WHERE T.status = 1 AND T.child = ? AND T.data BETWEEN ? AND ?", new String[]{cursor.getString(1), "2000-01-01", MyApplication.get_TODAY()});
                if (cursor1.moveToFirst()) {
                    Value = Value + cursor1.getDouble(0) * -1;
                }
                cursor1.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Value;
    }

    /**
     * Applies the purse balance formula to a single category of the current login: the starting
     * value plus incoming value_currency minus outgoing value, from 2000-01-01 to today. There is
     * no status or type filter on the category.
     */
    public static double getCategoryBalance(Context context, String categoryID) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("select C.value + IFNULL((" + "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" + "), 0) - IFNULL((" + "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" + "), 0) from tb_category AS C where C.login = ? and C.id = ?",
                new String[]{User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(), User.getInstance(context).getUser().getId(), "2000-01-01", MyApplication.get_TODAY(), User.getInstance(context).getUser().getId(), categoryID});
        // Stays at 0 when no category with this id belongs to the login, because the cursor is
        // then empty.
        double Balance = 0d;
        if (cursor.moveToFirst()) {
            Balance = cursor.getDouble(0);
        }
        cursor.close();
        return Balance;
    }
}
