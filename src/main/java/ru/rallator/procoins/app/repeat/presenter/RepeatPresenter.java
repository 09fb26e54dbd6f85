/*
 * Builds the data for a screen of recurring transactions. getItems reads transactions with a
 * nonzero period that belong to active jobs (status 1), ordered by date, and turns them into a
 * flat list in which each date separator is followed by that date's entries. generateList passes
 * that list to the attached view, so attachView must be called first because generateList
 * dereferences view. getRepeatValue separately sums the same kind of transactions, converted into
 * the currency read in the constructor.
 */
package ru.rallator.procoins.app.repeat.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.repeat.ActivityTransactionRepeat;
import ru.rallator.procoins.app.repeat.Adapter.ItemInfo;
import ru.rallator.procoins.app.repeat.Adapter.ItemSeperator;
import ru.rallator.procoins.app.repeat.Adapter.item;

public class RepeatPresenter {

    /**
     * Read once in the constructor and used only by getRepeatValue; getItems re-reads the currency
     * setting for each row, so a later change to the setting affects only getItems.
     */
    private String CURRENCY;
    private ActivityTransactionRepeat view;

    public RepeatPresenter(Context context) {
        CURRENCY = Settings.Companion.getInstance(context).getCurrency();
    }

    public void attachView(ActivityTransactionRepeat view) {
        this.view = view;
    }

    public void dettachView() {
        this.view = null;
    }

    public void generateList(Context context) {
        view.setAdapter(getItems(context));
    }

    /**
     * Sums through SQL rather than in Java. Rows are grouped by transaction currency and
     * source-category currency, and each group is converted by the CASE. For example, a group with
     * value_currency total 10, rate 2 for its currency and rate 4 for CURRENCY gives 10 * 2 / 4 =
     * 5. Returns 0 when no rows match.
     */
    public double getRepeatValue(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        double value = 0;

        // Bound in order: three currency placeholders in the select, then the two login placeholders
        String[] args = new String[]{CURRENCY, CURRENCY, CURRENCY,
                User.getInstance(context).getUser().getId(), User.getInstance(context).getUser().getId()};

        String this_currency = "CASE WHEN T.currency = ? THEN sum(T.value_currency)" +
                " WHEN CF.currency = ? THEN sum(T.value)" +
                " ELSE (" +
                "sum(T.value_currency)" +
                " * " +
                "((" +
                "select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency" +
                ")" +
                " / " +
                "(" +
                "select EX1.value from tb_exchangerate AS EX1 where EX1.name = ?" +
                "))" +
                ")" +
                " END ";

        // Both job conditions sit in the WHERE clause, so transactions with no matching job are
        // dropped despite the LEFT JOIN. J.email and T.login are both bound to the user id.
        Cursor c = db.rawQuery("select " + this_currency +
                "from " +
                "tb_transaction AS T " +
                "LEFT JOIN tb_job AS J on J.uid = T.uid " +
                "LEFT JOIN tb_category AS CC on CC.id = T.category " +
                "LEFT JOIN tb_category AS CF on CF.id = T.fromcategory " +
                "WHERE " +
                "J.email = ? " +
                "and J.status = 1 " +
                "and T.login = ? " +
                "and T.period != 0 " +
                "GROUP BY T.currency, CF.currency", args);

        // Each row holds one currency pair's converted sum, so this loop adds them all.
        if (c.moveToFirst()) {
            do {
                value += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return value;
    }

    /**
     * Builds the list one row at a time. Entries for the current date are buffered in item2 and
     * the running total is kept in value. When the date changes, the previous separator receives
     * the total, the buffered entries are appended after it, and a new separator is added. An
     * empty cursor yields an empty list.
     */
    private ArrayList<item> getItems(Context context) {
        String login = User.getInstance(context).getUser().getId();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        ArrayList<item> item = new ArrayList<>();
        ArrayList<ItemInfo> item2 = new ArrayList<>();

        String icon;
        String name;
        String currency;
        int color;
        boolean isCategory;

        double value;

        Cursor c_item = db.rawQuery("SELECT " +
                "J.data," +                                 //0
                "T.subcategory," +                          //1
                "T.value," +                                //2
                "T.currency," +                             //3
                "T.period," +                               //4
                "T.uid," +                                  //5
                "T.type," +                                 //6
                "T.category," +                             //7
                "T.description," +                          //8
                "T.child," +                                //9
                "J.day_of_week" +                           //10
                " FROM tb_job AS J, tb_transaction AS T WHERE " +
                "J.email = ? " +                       //Логин
                "and J.status = 1 " +
                "and T.login = ? " +                       //Логин
                "and T.uid = J.uid " +
                "and T.period != 0 " +
                "ORDER BY J.data ASC", new String[]{login, login});
        if (c_item.moveToFirst()) {
            String LocalCursor_data_old = "";
            value = 0;
            do {
                isCategory = false;
                // These defaults stay in place when the transaction's category is not found for
                // this login. With the settings currency as the default, the later conversion is
                // from that currency to itself.
                currency = Settings.Companion.getInstance(context).getCurrency();
                name = context.getResources().getString(R.string.removal_transaction_debt_percent_name);
                icon = "b9";
                color = context.getResources().getColor(R.color.flat_color10);

                // A separate query runs for each transaction row, looking up the category by login
                // and by T.category (column 7).
                Cursor c_category = db.rawQuery("select name, icon, color, currency from tb_category where login = ? and id = ?", new String[]{login, c_item.getString(7)});
                if (c_category.moveToFirst()) {
                    name = c_category.getString(0);
                    icon = c_category.getString(1);
                    color = c_category.getInt(2);
                    currency = c_category.getString(3);
                    isCategory = true;
                }

                c_category.close();

                // The first row always differs from the initial empty string, unless its date is
                // itself empty. On that first row, item is empty, so no total is set and the empty
                // buffer is appended.
                if (!LocalCursor_data_old.equals(c_item.getString(0))) {
                    //Добавляем итоги дня
                    if (item.size() != 0) {
                        // Here the last element is always the previous date's separator, because
                        // that date's entries are still buffered in item2 and have not yet been
                        // appended.
                        ItemSeperator itemSeperator = (ItemSeperator) item.get(item.size() - 1);
                        itemSeperator.setValue(value);
                    }

                    //Добавляем все записи дня
                    item.addAll(item2);

                    //Добавляем дату
                    ItemSeperator itemSeperator = new ItemSeperator(c_item.getString(0),
                            0,
                            Settings.Companion.getInstance(context).getCurrency());
                    item.add(itemSeperator);

                    //Подготавливаемся к записи для следующей даты
                    LocalCursor_data_old = c_item.getString(0);
                    item2.clear();
                    value = 0;
                }

                // The entry is buffered instead of appended, so the separator for its date can be
                // given the day's total before the entries follow it. An empty day_of_week column
                // becomes an empty array.
                item2.add(new ItemInfo(context,
                        c_item.getString(5),
                        c_item.getString(7),
                        name,
                        c_item.getString(1),
                        c_item.getString(8),
                        SQLiteClasses.selectTagsLinkId(context, c_item.getString(5)),
                        c_item.getString(0),
                        c_item.getDouble(2),
                        c_item.getString(6).contains("purse"),
                        c_item.getString(3),
                        c_item.getString(6),
                        context.getResources().getIdentifier(icon, "drawable", "ru.rallator.procoins.app"),
                        color,
                        c_item.getInt(4),
                        !isCategory,
                        c_item.getString(9),
                        TextUtils.isEmpty(c_item.getString(10)) ? new String[0] : c_item.getString(10).split(","),
                        SQLiteClasses.isPhotoOperation(context, c_item.getString(5))));

                //Добавляем значение локальному итогу
                if (!c_item.getString(6).equals("transfer")) {
                    // Purse rows subtract and transfer rows are skipped. For example, a purse row
                    // of 100 and an expense row of 30 on the same day give a day total of -70.
                    double plus = c_item.getString(6).contains("purse") ? -1 : 1;
                    // Converts T.value from the category's currency, or from the settings currency
                    // when no category was found, into the current settings currency.
                    value = value + CurrencyManager.getInstance().convert(currency,
                            Settings.Companion.getInstance(context).getCurrency(),
                            c_item.getDouble(2)) * plus;
                }

                //Если это последняя запись
                if (c_item.getPosition() == c_item.getCount() - 1) {
                    //Добавляем итоги дня
                    if (item.size() != 0) {
                        // No further date change follows the last row, so the final day's total
                        // and entries are flushed here.
                        ItemSeperator itemSeperator = (ItemSeperator) item.get(item.size() - 1);
                        itemSeperator.setValue(value);
                    }

                    //Добавляем все записи дня
                    item.addAll(item2);
                }
            } while (c_item.moveToNext());
        }

        c_item.close();

        return item;
    }

}
