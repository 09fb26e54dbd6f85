/*
 * Builds the home-screen item lists for profit, debt and credit, expense, purse and target
 * categories from the current user's rows in tb_category and tb_transaction. Each kind has two
 * loaders. The all-categories loader greys out and deactivates rows past the user's free-count
 * limit, and may append an add or premium footer item. The id-list loader marks every row active
 * and adds no footer. Debt and credit totals are worked out in Java through the private helpers,
 * which net linked child transactions and run a CreditManager payment schedule. A separate helper
 * pages a ViewPager while a drag hovers over a frame.
 */
package ru.rallator.procoins.app.main.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.rallator.procoins.app.CategoryDebtOperations.model.CreditDetail;
import ru.rallator.procoins.app.Instruments.creditCalculate.domain.CreditManager;
import ru.rallator.procoins.app.Instruments.creditCalculate.presentation.adapter.model.ItemCreditDetail;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.list.model.ItemAdd;
import ru.rallator.procoins.app.main.list.model.ItemCredit;
import ru.rallator.procoins.app.main.list.model.ItemDebt;
import ru.rallator.procoins.app.main.list.model.ItemExpense;
import ru.rallator.procoins.app.main.list.model.ItemPremium;
import ru.rallator.procoins.app.main.list.model.ItemProfit;
import ru.rallator.procoins.app.main.list.model.ItemPurse;
import ru.rallator.procoins.app.main.list.model.ItemTarget;

/**
 * Holds only static methods and no fields. Each loader opens DBHelper's readable database and
 * closes every cursor it opens before it returns normally.
 */
public class HomeVoids {

    /**
     * Returns the user's active single-currency 'profit' categories in position order, then name
     * order, as ItemProfit rows. Column 7 is the sum of value over active transactions that leave
     * the category inside the budget range and have a non-zero category. Column 8 counts the
     * active budgets with a non-zero value for the category. When isCheck is false, the list ends
     * at the last category and gets no footer item.
     */
    public static List<Item> GetCategoryProfit(Context context, boolean isCheck) {

        // A value of 0 means no cap. Any other value is how many leading rows stay active and keep
        // their own colour.
        int limit_free = User.getInstance(context).getCountProfit();
        List<Item> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // The placeholders are filled in this order: login, range start, range end for the
        // transaction sum, login for the budget count, and login for the outer filter. The range
        // starts at "2000-01-01" only when the budget period is 0 and budgets are switched off.
        // Otherwise it starts at the settings' budget start date, and it always ends today.
        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" +
                "select sum(TF.value) from tb_transaction AS TF where TF.status = 1 and category != 0 and TF.login = ? " +
                "and TF.fromcategory = C.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" +
                "), 0), " +
                "(" +
                "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? " +
                "and B.id_category = C.id" +
                "), " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type = 'profit' " +
                "ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),
                (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) & !Settings.Companion.getInstance(context).isBudget() ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                User.getInstance(context).getUser().getId()

        });

        // count is the one-based row number, so (count - 1) is the zero-based index checked
        // against limit_free. With a limit of 3 and five rows, indexes 0 to 2 keep their colour
        // and are active. Indexes 3 and 4 get color_divider and is_active false.
        int count = 1;

        if (dataTable.moveToFirst()) {
            do {

                // C.value goes to the item as the planned budget amount, and column 7 goes in as
                // the amount actually received in the range.
                double budget_value = dataTable.getDouble(6);

                items.add(new ItemProfit(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(7), //double item_value
                        budget_value, //double budget_value
                        dataTable.getString(3), //String item_currency
                        dataTable.getString(4), //String item_icon
                        (limit_free == 0) || ((count - 1) < limit_free) ? dataTable.getInt(5) : ContextCompat.getColor(context, R.color.color_divider), //Integer item_color
                        dataTable.getInt(8) != 0, //Boolean is_budget
                        (limit_free == 0) || ((count - 1) < limit_free) //Boolean is_active
                ));
                count++;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        // After the loop, (count - 1) equals the number of rows read. The footer is an ItemAdd
        // when there is no cap or the rows are still under it. Otherwise it is an ItemPremium, so
        // with a limit of 3 and exactly 3 rows the premium item is shown.
        if (isCheck) {
            if (limit_free == 0) {
                items.add(new ItemAdd(context.getResources().getString(R.string.activity_chart_month_expense1)));
            } else {
                if (((count - 1) < limit_free))
                    items.add(new ItemAdd(context.getResources().getString(R.string.activity_chart_month_expense1)));
                else
                    items.add(new ItemPremium());
            }
        }

        return items;
    }

    /**
     * Runs the same query as GetCategoryProfit, but it selects rows by id instead of by type
     * 'profit', so any type named in ids comes back as an ItemProfit. The ids text goes inside IN
     * (...) exactly as given, so it must already be a comma-separated SQL value list. Every row is
     * active and keeps its colour, and no footer is added. User, Settings and DBHelper are reached
     * through their context-free getInstance overloads.
     */
    public static List<Item> getProfit(String ids) {

        List<Item> items = new ArrayList<>();

        // The placeholder order and the budget-range choice are the same as in GetCategoryProfit.
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();

        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" +
                "select sum(TF.value) from tb_transaction AS TF where TF.status = 1 and category != 0 and TF.login = ? " +
                "and TF.fromcategory = C.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" +
                "), 0), " +
                "(" +
                "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? " +
                "and B.id_category = C.id" +
                "), " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " + "and C.id IN (" + ids + ") ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance().getUser().getId(),
                (Settings.Companion.getInstance().getBudgetPeriod() == 0) & !Settings.Companion.getInstance().isBudget() ? "2000-01-01" : Settings.Companion.getInstance().getBudgetDateStart(),
                MyApplication.get_TODAY(),

                User.getInstance().getUser().getId(),

                User.getInstance().getUser().getId()

        });
        if (dataTable.moveToFirst()) {
            do {

                double budget_value = dataTable.getDouble(6);

                items.add(new ItemProfit(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(7), //double item_value
                        budget_value, //double budget_value
                        dataTable.getString(3), //String item_currency
                        dataTable.getString(4), //String item_icon
                        dataTable.getInt(5), //Integer item_color
                        dataTable.getInt(8) != 0, //Boolean is_budget
                        true //Boolean is_active
                ));
            } while (dataTable.moveToNext());
        }
        dataTable.close();
        return items;
    }

    /**
     * Returns the user's active single-currency 'debt' categories. Rows with subtype "credit"
     * become ItemCredit and all other rows become ItemDebt. The query returns only descriptive
     * columns, and every amount comes from the helper queries run for each row.
     */
    public static List<Item> GetCategoryDebt(Context context, boolean isCheck) {
        // Resets the shared MyApplication.fDebt field to 0 every time this method runs. The method
        // does not write the field again.
        MyApplication.fDebt = 0d;
        int limit_free = User.getInstance(context).getCountDebt();
        List<Item> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // Column 6 (subtype) picks the branch below. Column 7 (phone) holds the text that credit
        // rows parse into a CreditManager.TypeCredit.
        String query = "select C.id, C.type, C.name, C.currency, C.icon, C.color, C.subtype, C.phone " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " +
                "and C.type = 'debt' " +
                "ORDER BY C.position ASC, C.name ASC";

        Cursor dataTable = db.rawQuery(query,
                new String[]{User.getInstance(context).getUser().getId()});

        // Counts rows from 1 and applies the same free-limit rule as the profit loader.
        int count = 1;

        if (dataTable.moveToFirst()) {
            do {

                // l is the net amount recorded into this category. Both branches use it.
                double l = getPaidValue(context, dataTable.getString(0));
                double c = 0d;

                switch (dataTable.getString(6)) {
                    case "credit":
                        CreditManager.TypeCredit typeCredit = CreditManager.TypeCredit.Companion.parse(dataTable.getString(7));
                        CreditDetail creditDetail = getCreditDetail(context, dataTable.getString(0), typeCredit);
                        // credits sums every active 'debt_profit' transaction that leaves this
                        // category, with no date bound. Adding the schedule's overpayment gives
                        // the total owed: 100000 issued plus 12000 overpayment gives c = 112000,
                        // and the item shows it next to the paid amount l.
                        double credits = getCreditValue(context, dataTable.getString(0));
                        c = credits + creditDetail.getOverpayment();

                        items.add(new ItemCredit(
                                dataTable.getString(0), //String item_id
                                dataTable.getString(1), //String item_type
                                dataTable.getString(2), //String item_name
                                l, //Double item_value
                                c, //Double item_value
                                dataTable.getString(3), //String item_currency
                                dataTable.getString(4), //String item_icon
                                ((limit_free == 0) || ((count - 1) < limit_free)) ? dataTable.getInt(5) : ContextCompat.getColor(context, R.color.color_divider), //Integer item_color
                                ((limit_free == 0) || ((count - 1) < limit_free)) //Boolean is_active
                        ));

                        break;
                    default:
                        // For a plain debt, the item value is paid minus owed. For example, l =
                        // 500 and c = 1200 give -700. The raw pair {l, c} is passed along with it.
                        c = getOweValue(context, dataTable.getString(0));
                        items.add(new ItemDebt(
                                dataTable.getString(0), //String item_id
                                dataTable.getString(1), //String item_type
                                dataTable.getString(2), //String item_name
                                l - c, //Double item_value
                                dataTable.getString(3), //String item_currency
                                dataTable.getString(4), //String item_icon
                                ((limit_free == 0) || ((count - 1) < limit_free)) ? dataTable.getInt(5) : ContextCompat.getColor(context, R.color.color_divider), //Integer item_color
                                ((limit_free == 0) || ((count - 1) < limit_free)), //Boolean is_active
                                new double[]{l, c}
                        ));

                        break;
                }

                count++;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        // The footer rule is the same as in GetCategoryProfit, and isCheck false adds no footer.
        if (isCheck) {
            if (limit_free == 0) {
                items.add(new ItemAdd(context.getResources().getString(R.string.debt_label)));
            } else {
                if (((count - 1) < limit_free))
                    items.add(new ItemAdd(context.getResources().getString(R.string.debt_label)));
                else
                    items.add(new ItemPremium());
            }
        }

        return items;
    }

    /**
     * The id-list variant of GetCategoryDebt. It computes both l and c for every row before
     * branching. A credit row's total is therefore the owed value from getOweValue plus the
     * overpayment, not the debt_profit sum used in GetCategoryDebt. Every row is active and no
     * footer is added.
     */
    public static List<Item> getDebt(Context context, String ids) {

        List<Item> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // This query selects two more columns (value_limit and value) before phone, so here the
        // credit type text is read from column 9 instead of column 7.
        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.subtype, C.value_limit, C.value , C.phone " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " + "and C.id IN (" + ids + ") ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId()

        });
        if (dataTable.moveToFirst()) {
            do {

                double l = getPaidValue(context, dataTable.getString(0));
                double c = getOweValue(context, dataTable.getString(0));

                switch (dataTable.getString(6)) {
                    case "credit":
                        CreditManager.TypeCredit typeCredit = CreditManager.TypeCredit.Companion.parse(dataTable.getString(9));
                        CreditDetail creditDetail = getCreditDetail(context, dataTable.getString(0), typeCredit);
                        items.add(new ItemCredit(
                                dataTable.getString(0), //String item_id
                                dataTable.getString(1), //String item_type
                                dataTable.getString(2), //String item_name
                                l, //Double item_value
                                c + creditDetail.getOverpayment(), //Double item_value
                                dataTable.getString(3), //String item_currency
                                dataTable.getString(4), //String item_icon
                                dataTable.getInt(5), //Integer item_color
                                true //Boolean is_active
                        ));
                        break;
                    default:
                        items.add(new ItemDebt(
                                dataTable.getString(0), //String item_id
                                dataTable.getString(1), //String item_type
                                dataTable.getString(2), //String item_name
                                l - c, //Double item_value
                                dataTable.getString(3), //String item_currency
                                dataTable.getString(4), //String item_icon
                                dataTable.getInt(5), //Integer item_color
                                true, //Boolean is_active
                                new double[]{l, c}
                        ));
                        break;
                }

            } while (dataTable.moveToNext());
        }
        dataTable.close();
        return items;
    }

    /**
     * Returns the user's active single-currency 'expense' categories as ItemExpense rows. Column 7
     * is the sum of value_currency over active transactions whose target category is this one,
     * inside the budget range. This loader has no isCheck flag, so the add or premium footer is
     * always appended.
     */
    public static List<Item> GetCategoryExpense(Context context) {

        int limit_free = User.getInstance(context).getCountExpense();
        List<Item> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // The placeholder order is login, range start, range end, login, login. The range start
        // follows the same budget-period rule as GetCategoryProfit.
        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC " +
                "where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0), " +
                "(" +
                "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? " +
                "and B.id_category = C.id" +
                "), " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " +
                "and C.type = 'expense' " +
                "ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),
                (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) & !Settings.Companion.getInstance(context).isBudget() ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                User.getInstance(context).getUser().getId()

        });

        // count follows the same one-based free-limit rule as the profit loader, and it also
        // drives the footer below.
        int count = 1;
        if (dataTable.moveToFirst()) {
            do {

                double budget_value = dataTable.getDouble(6);

                items.add(new ItemExpense(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(7), //double item_value
                        budget_value, //double budget_value
                        dataTable.getString(3), //String item_currency
                        dataTable.getString(4), //String item_icon
                        ((limit_free == 0) || ((count - 1) < limit_free)) ? dataTable.getInt(5) : ContextCompat.getColor(context, R.color.color_divider), //Integer item_color
                        dataTable.getInt(8) != 0, //Boolean is_budget
                        (limit_free == 0) || ((count - 1) < limit_free) //Boolean is_active
                ));
                count++;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        if (limit_free == 0) {
            items.add(new ItemAdd(context.getResources().getString(R.string.activity_lenta_toolbar3)));
        } else {
            if (((count - 1) < limit_free))
                items.add(new ItemAdd(context.getResources().getString(R.string.activity_lenta_toolbar3)));
            else
                items.add(new ItemPremium());
        }

        return items;
    }

    /**
     * The id-list variant of GetCategoryExpense. The ids text is placed inside IN (...) as given.
     * Every row is active and no footer is added.
     */
    public static List<Item> getExpense(Context context, String ids) {

        List<Item> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC " +
                "where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0), " +
                "(" +
                "select count(B.id) from tb_budget AS B where B.status = 1 and B.value != 0 and B.login = ? " +
                "and B.id_category = C.id" +
                "), " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " + "and C.id IN (" + ids + ") ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),
                (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) & !Settings.Companion.getInstance(context).isBudget() ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                User.getInstance(context).getUser().getId()

        });
        if (dataTable.moveToFirst()) {
            do {

                double budget_value = dataTable.getDouble(6);

                items.add(new ItemExpense(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(7), //double item_value
                        budget_value, //double budget_value
                        dataTable.getString(3), //String item_currency
                        dataTable.getString(4), //String item_icon
                        dataTable.getInt(5), //Integer item_color
                        dataTable.getInt(8) != 0, //Boolean is_budget
                        true //Boolean is_active
                ));
            } while (dataTable.moveToNext());
        }
        dataTable.close();
        return items;
    }

    /**
     * Returns the user's active single-currency categories of type 'purse' or 'purse_done' as
     * ItemPurse rows. Balances always cover 2000-01-01 through today, not the budget range. Both
     * transaction sums join tb_category, so a transaction counts only when the category on its
     * other side exists.
     */
    public static List<Item> GetCategoryPurse(Context context, boolean isCheck) {

        int limit_free = User.getInstance(context).getCountPurse();
        List<Item> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        // Purse balance = opening C.value + incoming value_currency − outgoing value. Column
        // order: 0 id, 1 type, 2 name, 3 currency, 4 icon, 5 color, 6 balance, 7 count of 'sms'
        // transactions from this purse, 8 value_limit, 9 subtype. The arguments fill the
        // placeholders in order: login, range, login, range, login, "sms", login.
        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, (C.value + " +
                "IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC " +
                "where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0) - " +
                "IFNULL((" +
                "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF " +
                "where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" +
                "), 0)), " +
                "IFNULL((select count(TSMS.id) from tb_transaction AS TSMS where TSMS.status = 1 and TSMS.login = ? and TSMS.fromcategory = C.id and TSMS.type = ? " +
                "), 0), " +
                "C.value_limit, " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.type " +
                "IN ('purse','purse_done') " +
                "ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                "sms",
                User.getInstance(context).getUser().getId()
        });

        // The nested colour ternary below gives the same result as the index check used elsewhere.
        // Row index (count - 1) at or past a non-zero limit is shown with color_divider.
        int count = 1;

        // Example balance: an opening value of 1000, with 300 arriving and 450 leaving, gives
        // column 6 = 850.
        if (dataTable.moveToFirst()) {
            do {
                items.add(new ItemPurse(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(6), //Double item_value
                        dataTable.getDouble(8), //Double item_sms
                        dataTable.getString(3), //String item_currency
                        dataTable.getInt(7), //int value_limit
                        dataTable.getString(4), //String item_icon
                        (limit_free == 0) ? dataTable.getInt(5) : ((count - 1) >= limit_free) ? ContextCompat.getColor(context, R.color.color_divider) : dataTable.getInt(5), //Integer item_color
                        (limit_free == 0) || ((count - 1) < limit_free) //Boolean is_active
                ));
                count++;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        // The footer is an ItemAdd while the rows are under the cap, or when there is no cap.
        // Otherwise it is an ItemPremium, and no footer is added when isCheck is false.
        if (isCheck) {
            if (limit_free == 0) {
                items.add(new ItemAdd(context.getResources().getString(R.string.purse)));
            } else {
                if (((count - 1) < limit_free))
                    items.add(new ItemAdd(context.getResources().getString(R.string.purse)));
                else
                    items.add(new ItemPremium());
            }

        }
        return items;
    }

    /**
     * The id-list variant of GetCategoryPurse. It uses the same balance formula and placeholder
     * order, matches categories by id instead of by purse type, marks every row active and adds no
     * footer.
     */
    public static List<Item> getPurse(Context context, String ids) {

        List<Item> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, (C.value + " +
                "IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC " +
                "where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0) - " +
                "IFNULL((" +
                "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF " +
                "where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" +
                "), 0)), " +
                "IFNULL((select count(TSMS.id) from tb_transaction AS TSMS where TSMS.status = 1 and TSMS.login = ? and TSMS.fromcategory = C.id and TSMS.type = ? " +
                "), 0), " +
                "C.value_limit, " +
                "C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? and C.id " +
                "IN (" + ids + ") " +
                "ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                "sms",

                User.getInstance(context).getUser().getId()

        });
        if (dataTable.moveToFirst()) {
            do {
                items.add(new ItemPurse(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(6), //Double item_value
                        dataTable.getDouble(8), //Double item_sms
                        dataTable.getString(3), //String item_currency
                        dataTable.getInt(7), //int value_limit
                        dataTable.getString(4), //String item_icon
                        dataTable.getInt(5), //Integer item_color
                        true //Boolean is_active
                ));
            } while (dataTable.moveToNext());
        }
        dataTable.close();
        return items;

    }

    /**
     * Returns the user's active single-currency 'target' and 'target_done' categories as
     * ItemTarget rows. Progress (column 7) is value_currency received minus value sent out, from
     * 2000-01-01 through today. Unlike the purse balance, it has no opening amount. C.value is
     * passed in as the goal. The footer is always appended.
     */
    public static List<Item> GetCategoryTarget(Context context) {

        List<Item> items = new ArrayList<>();

        int limit_free = User.getInstance(context).getCountTarget();

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // The placeholder order is login, start, end for incoming, then login, start, end for
        // outgoing, then login for the outer filter.
        Cursor dataTable = db.rawQuery("select C.id, C.type, C.name, C.currency, C.icon, C.color, C.value, (IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC where TC.status = 1 and TC.login = ? " +
                "and TC.category = C.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0) " +
                "- " +
                "IFNULL((" +
                "select sum(TC.value) from tb_transaction AS TC where TC.status = 1 and TC.login = ? " +
                "and TC.fromcategory = C.id and TC.data BETWEEN ? and ? GROUP BY TC.fromcategory" +
                "), 0)), phone, C.subtype " +
                "from tb_category AS C " +
                "where C.status = 1 and C.multicurrency = 0 and C.login = ? " +
                "and C.type IN ('target', 'target_done') " +
                "ORDER BY C.position ASC, C.name ASC", new String[]{

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId(),

                "2000-01-01",
                MyApplication.get_TODAY(),

                User.getInstance(context).getUser().getId()
        });

        // Here count starts at 0, so when the loop ends it equals the number of rows. The footer
        // check below compares it directly with limit_free.
        int count = 0;
        if (dataTable.moveToFirst()) {
            do {

                items.add(new ItemTarget(
                        dataTable.getString(0), //String item_id
                        dataTable.getString(1), //String item_type
                        dataTable.getString(9), //String item_subtype
                        dataTable.getString(2), //String item_name
                        dataTable.getDouble(7), //double item_value
                        dataTable.getDouble(6), //double budget_value
                        dataTable.getString(3), //String item_currency
                        dataTable.getString(4), //String item_icon
                        (limit_free == 0) ? dataTable.getInt(5) : ((count - 1) >= limit_free) ? ContextCompat.getColor(context, R.color.color_divider) : dataTable.getInt(5), //Integer item_color
                        (limit_free == 0) || ((count - 1) < limit_free) //Boolean is_active
                ));
                count++;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        if (limit_free == 0) {
            items.add(new ItemAdd(context.getResources().getString(R.string.removal_category_target)));

        } else {
            // Example: with a limit of 2 and two target rows, count is 2, so ItemPremium is added
            // instead of ItemAdd.
            if ((count < limit_free))
                items.add(new ItemAdd(context.getResources().getString(R.string.removal_category_target)));

            else
                items.add(new ItemPremium());
        }
        return items;
    }

    /**
     * Sets a drag listener on frame. Each time a drag enters the frame, the pager moves by step
     * pages, so step -1 from page 2 shows page 1. The listener returns true for the listed drag
     * actions and false for any other action. Under Android's drag rules, returning true for
     * ACTION_DRAG_STARTED is what lets the frame receive the later entered events for that drag.
     */
    public static void ScrollPager(final ViewPager viewPager, FrameLayout frame, final int step) {
        frame.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                case DragEvent.ACTION_DROP:
                case DragEvent.ACTION_DRAG_ENDED:
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * Sums what went out of a debt category. It reads each top-level transaction (child = 0,
     * iteration not 'close') that leaves the category between 2000-01-01 and today. For each one
     * it adds the value and subtracts the sum of value_currency over the transactions whose child
     * field equals that row's uid. For example, 1000 lent with 300 in linked child transactions
     * gives 700.
     */
    private static double getOweValue(Context context, String idCategory) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // When the rounding setting is on, each parent value is rounded to whole units, and each
        // child sum is rounded after it is added up.
        String currency = !Settings.Companion.getInstance(context).isRound() ? "T.value" : "ROUND(T.value, 0)";
        String currency_sum = !Settings.Companion.getInstance(context).isRound() ? "sum(T.value_currency)" : "ROUND(sum(T.value_currency), 0)";
        Cursor dataTable = db.rawQuery("SELECT " + currency + ", T.uid " +
                "FROM tb_transaction AS T " +
                "WHERE T.status = 1 AND T.child = 0 AND T.login = ? AND T.fromcategory = ? AND T.iteration != 'close' AND T.data BETWEEN ? AND ?", new String[]{
                User.getInstance(context).getUser().getId(),
                idCategory,
                "2000-01-01",
                MyApplication.get_TODAY()
        });

        double v = 0;
        if (dataTable.moveToFirst()) {

            do {
                double value = dataTable.getDouble(0);
                // Runs one extra query for each parent row. Children are matched only by child =
                // uid and the date range.
                Cursor c = db.rawQuery("SELECT " + currency_sum + " " +
                        "FROM tb_transaction AS T " +
                        "WHERE T.status = 1 AND T.child = ? AND T.data BETWEEN ? AND ?", new String[]{
                        dataTable.getString(1),
                        "2000-01-01",
                        MyApplication.get_TODAY()
                });

                double child = 0;

                // A sum with no GROUP BY always returns exactly one row, so this reads the child
                // total even when no child matches.
                if (c.moveToFirst()) {
                    // Transactions of linked debt
                    child = c.getDouble(0) * (-1);
                }
                c.close();
                v += value + child;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        return v;
    }

    /**
     * Mirrors getOweValue for money coming into the category (T.category = idCategory). It takes
     * each parent's value_currency and subtracts the sum of value over that parent's child
     * transactions, with the same rounding switch and date range.
     */
    private static double getPaidValue(Context context, String idCategory) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String currency = !Settings.Companion.getInstance(context).isRound() ? "T.value_currency" : "ROUND(T.value_currency, 0)";
        String currency_sum = !Settings.Companion.getInstance(context).isRound() ? "sum(T.value)" : "ROUND(sum(T.value), 0)";
        Cursor dataTable = db.rawQuery("SELECT " + currency + ", T.uid " +
                "FROM tb_transaction AS T " +
                "WHERE T.status = 1 AND T.child = 0 AND T.login = ? AND T.category = ? AND T.iteration != 'close' AND T.data BETWEEN ? AND ?", new String[]{
                User.getInstance(context).getUser().getId(),
                idCategory,
                "2000-01-01",
                MyApplication.get_TODAY()
        });

        double v = 0;
        if (dataTable.moveToFirst()) {

            do {
                double value = dataTable.getDouble(0);
                Cursor c = db.rawQuery("SELECT " + currency_sum + " " +
                        "FROM tb_transaction AS T " +
                        "WHERE T.status = 1 AND T.child = ? AND T.data BETWEEN ? AND ?", new String[]{
                        dataTable.getString(1),
                        "2000-01-01",
                        MyApplication.get_TODAY()
                });

                double child = 0;

                if (c.moveToFirst()) {
                    // Transactions of linked debt
                    child = c.getDouble(0) * (-1);
                }
                c.close();
                v += value + child;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        return v;
    }

    /**
     * Builds a credit's repayment summary. It uses the first active 'debt_profit' transaction that
     * leaves the category and has a tb_percent row linked through its uid. If there is no such
     * pair, it returns the no-argument CreditDetail.
     */
    private static CreditDetail getCreditDetail(Context context, String idCategory, CreditManager.TypeCredit typeCredit) {

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        CreditDetail creditDetail = new CreditDetail();

        Cursor c = db.rawQuery("SELECT T.value, P.percent, P.period, T.data FROM tb_transaction AS T, tb_percent AS P " +
                "WHERE T.login = ? AND T.status = 1 AND T.fromcategory = ? " +
                "AND T.type = 'debt_profit' AND P.id_transaction = T.uid AND T.data BETWEEN ? AND ?", new String[]{
                User.getInstance(context).getUser().getId(),
                idCategory,
                "2000-01-01",
                MyApplication.get_TODAY()
        });

        if (c.moveToFirst()) {
            // The CreditManager gets the issuing transaction's value, the linked percent and
            // period, the parsed credit type, and the transaction date string.
            CreditManager creditManager = new CreditManager(c.getDouble(0), c.getDouble(1), c.getInt(2), typeCredit, c.getString(3));

            // The schedule is computed against the actual payments, which getPayments groups by
            // date.
            List<ItemCreditDetail> listPayment = creditManager.getListPayment(getPayments(context, idCategory));

            double overpayment = creditManager.getOverpayment(listPayment);
            double payment = creditManager.getPayment(listPayment);

            // The CreditDetail gets overpayment, payment, percent and value in that order, then an
            // empty string, the payment list and an empty date map.
            creditDetail = new CreditDetail(overpayment, payment, c.getDouble(1), c.getDouble(0), "", listPayment, new HashMap<Date, Double>());
        }
        c.close();
        return creditDetail;
    }

    /**
     * Collects the active 'debt_purse' transactions into this category from 2000-01-01 through
     * today, in a map keyed by their date as parsed by DateManager.
     */
    private static HashMap<Date, Double> getPayments(Context context, String idCategory) {

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        HashMap<Date, Double> payments = new HashMap<>();

        Cursor c = db.rawQuery("SELECT T.value, T.data FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND T.category = ? " +
                "AND T.type = 'debt_purse' AND T.data BETWEEN ? AND ?", new String[]{
                User.getInstance(context).getUser().getId(),
                idCategory,
                "2000-01-01",
                MyApplication.get_TODAY()
        });

        if (c.moveToFirst()) {
            do {
                // Payments are keyed by date, so two payments on the same date are summed.
                Date date = DateManager.parseDate(c.getString(1));
                // Example: two payments of 500 and 700 on the same day become one entry worth
                // 1200.
                payments.put(date, (payments.get(date) != null ? payments.get(date) : 0) + c.getDouble(0));
            } while (c.moveToNext());
        }

        c.close();
        return payments;
    }

    /**
     * Sums the value of every active 'debt_profit' transaction that leaves the category, at any
     * date. The query is an aggregate without GROUP BY, so the loop body runs exactly once.
     */
    private static double getCreditValue(Context context, String idCategory) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String currency_sum = !Settings.Companion.getInstance(context).isRound() ? "sum(T.value)" : "ROUND(sum(T.value), 0)";
        Cursor dataTable = db.rawQuery("SELECT " + currency_sum + " " +
                "FROM tb_transaction AS T " +
                "WHERE T.status = 1 AND T.login = ? AND T.fromcategory = ? AND T.type = 'debt_profit'", new String[]{
                User.getInstance(context).getUser().getId(),
                idCategory
        });

        double v = 0;
        if (dataTable.moveToFirst()) {

            do {
                double value = dataTable.getDouble(0);
                v += value;
            } while (dataTable.moveToNext());
        }
        dataTable.close();

        return v;
    }

    /**
     * Returns one category's balance with the purse formula: opening C.value, plus value_currency
     * received, minus value sent, from 2000-01-01 through today. The category is matched by login
     * and id with no status filter. The placeholders are login, start, end, login, start, end,
     * login and then the category id.
     */
    public static double getCategoryBalance(Context context, String category) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery("select C.value + " +
                "IFNULL((" +
                "select sum(TC.value_currency) from tb_transaction AS TC, tb_category AS CC " +
                "where TC.status = 1 and TC.login = ? and TC.category = C.id and TC.fromcategory = CC.id and TC.data BETWEEN ? and ? GROUP BY TC.category" +
                "), 0) - " +
                "IFNULL((" +
                "select sum(TF.value) from tb_transaction AS TF, tb_category AS CF " +
                "where TF.status = 1 and TF.login = ? and TF.fromcategory = C.id and TF.category = CF.id and TF.data BETWEEN ? and ? GROUP BY TF.fromcategory" +
                "), 0) " +
                "from tb_category AS C where C.login = ? and C.id = ?", new String[]{
                User.getInstance(context).getUser().getId(),
                "2000-01-01",
                MyApplication.get_TODAY(),
                User.getInstance(context).getUser().getId(),
                "2000-01-01",
                MyApplication.get_TODAY(),
                User.getInstance(context).getUser().getId(), category
        });

        // No matching category row gives 0 instead of an error.
        double value = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();

        return value;
    }
}
