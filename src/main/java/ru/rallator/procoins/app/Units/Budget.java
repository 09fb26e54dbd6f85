/*
 * Computes budget figures for expense categories and returns them as an Observable. It is built
 * the same way as Balance: newBuilder makes a Budget whose Builder writes into it, with default
 * dates from 2000-01-01 to today and, unless clearBuilder is set, the current user's ID and
 * currency. run(true) gives the remaining budget: it adds each budgeted expense category's value
 * and subtracts that category's transactions within the dates. run(false) gives the total budget
 * of all expense categories and ignores the dates. Both convert amounts to the chosen currency
 * inside SQL using rates from tb_exchangerate.
 */
package ru.rallator.procoins.app.Units;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.Observable;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;

/*
 * Класс расчета бюджета
 * */

public class Budget {

    private String currency;
    private String userID;
    private String[] date = new String[2];
    private Context context;


    private Budget(final Context context, final boolean clearBuilder) {
        this.context = context;
        this.date[0] = "2000-01-01";
        this.date[1] = MyApplication.get_TODAY();

        // With clearBuilder set, userID and currency stay null until the Builder sets them.
        if (!clearBuilder) {
            this.userID = User.getInstance(context).getUser().getId();
            this.currency = Settings.Companion.getInstance(context).getCurrency();
        }
    }

    public static Builder newBuilder(final Context context, final boolean clearBuilder) {
        final Budget budget = new Budget(context, clearBuilder);
        return budget.new Builder();
    }

    public class Builder {
        private Builder() {
        }

        public Builder setDate(final String[] date) {
            Budget.this.date = date;
            return this;
        }

        public Builder setUserID(final String userID) {
            Budget.this.userID = userID;
            return this;
        }

        public Builder setCurrency(final String currency) {
            Budget.this.currency = currency;
            return this;
        }

        public Budget build() {
            return Budget.this;
        }
    }


    /*
     * Расчет бюджета
     * */

    public Observable<Double> run(final boolean category) {
        // The value is computed when run is called, on the calling thread, before the Observable
        // exists.
        return Observable.just(category ? this.getBudgetLeftUser() : this.getBudgetUser());
    }


    private double getBudgetLeftUser() {

        //Расчет оставшихся денег в бюджете
        double out = 0;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // Converts by multiplying by the source currency's rate and dividing by the target
        // currency's rate; 100 at rate 2 with a target rate of 4 becomes 50.
        final String query_1 = "SUM(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = ?))";
        final String query_2 = "C.value * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = C.currency) / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = ?))";

        // The CASE skips conversion when the currency already matches the chosen one.
        final String query_fragment_21 = "CASE WHEN T.currency = ? THEN SUM(T.value_currency) ELSE (" + query_1 + ") END ";
        final String query_fragment_22 = "CASE WHEN C.currency = ? THEN C.value ELSE (" + query_2 + ") END ";

        //Бюджет каждой категории расходов в выбранной валюте
        final String query3 = "SELECT (" + query_fragment_22 + "), C.id FROM tb_category AS C WHERE " +
                "C.login = ? AND C.status = 1 AND C.value != 0 AND C.type = 'expense'";

        // Arguments follow placeholder order: currency for the CASE test, currency for the rate
        // lookup, then the user ID. Categories whose value is 0 are left out, so their spending is
        // not subtracted.
        final Cursor category = db.rawQuery(query3, new String[]{currency, currency, userID});

        if (category.moveToFirst()) {
            do {
                //Общее сумма расходов во всех валютах (TO другая валюта, CHANGE выбраная валюта)
                final String query2 = "SELECT (" + query_fragment_21 + ") FROM tb_transaction AS T " +
                        "WHERE T.login = ? AND T.category = ? AND T.status = 1 AND T.data BETWEEN ? AND ? " +
                        "GROUP BY T.category";

                // The arguments follow the same order as above, followed by the category ID and
                // the two dates; GROUP BY category yields at most one row.
                final Cursor c = db.rawQuery(query2, new String[]{currency, currency, userID, category.getString(1), date[0], date[1]});

                if (c.moveToFirst()) {
                    do {
                        out -= c.getDouble(0);   //Минус все расходы
                    } while (c.moveToNext());
                }
                c.close();

                // A budget of 500 with 200 spent adds 300; spending above the budget makes the
                // category's contribution negative.
                out += category.getDouble(0);    //Плюс сумма из категории
            } while (category.moveToNext());
        }
        category.close();
        return out;
    }


    private double getBudgetUser() {

        double out = 0;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        // Получение всех категорий расходов

        final String query1 = "SUM(C.value) * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = C.currency) / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = ?))";
        // Sums category values per currency group and converts each group, so the loop below adds
        // one row per currency.
        final String query2 = "CASE WHEN C.currency = ? THEN SUM(C.value) ELSE (" + query1 + ") END ";

        final String[] selection = {query2};

        for (String aSelection : selection) {
            final String query3 = "SELECT (" + aSelection + ") FROM tb_category AS C WHERE " +
                    "C.login = ? AND C.status = 1 AND C.type = 'expense' GROUP BY C.currency";

            Cursor c = db.rawQuery(query3, new String[]{currency, currency, userID});
            if (c.moveToFirst()) do out += c.getDouble(0); while (c.moveToNext());
            c.close();
        }
        return out;
    }
}
