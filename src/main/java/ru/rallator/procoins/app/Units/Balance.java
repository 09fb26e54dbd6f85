/*
 * Computes a user's total balance across purse categories and returns it as an Observable.
 * newBuilder makes a Balance whose inner Builder writes straight into it, with a default date
 * range from 2000-01-01 to today and, unless clearBuilder is set, the current user's ID and
 * currency. run passes the fields to BalanceValue. For each active purse, it adds the purse's
 * stored value and its incoming transactions, subtracts its outgoing ones within the dates,
 * converts the result to the chosen currency, and sums all purses. An optional list of category
 * IDs limits the purses to those IDs or, when ignore is set, excludes them.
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

public class Balance {

    private String[] categoryArray;
    private String currency;
    private boolean ignore = false;
    private String userID;
    /**
     * Two date strings used as the inclusive bounds of SQL BETWEEN; they are compared as text
     * against the stored dates.
     */
    private String[] date = new String[2];
    private Context context;

    private Balance(final Context context, final boolean clearBuilder) {
        this.context = context;
        this.categoryArray = new String[]{};
        this.date[0] = "2000-01-01";
        this.date[1] = MyApplication.get_TODAY();

        // With clearBuilder set, userID and currency stay null until the Builder sets them.
        if (!clearBuilder) {
            this.userID = User.getInstance(context).getUser().getId();
            this.currency = Settings.Companion.getInstance(context).getCurrency();
        }
    }

    public static Builder newBuilder(final Context context, final boolean clearBuilder) {
        final Balance balance = new Balance(context, clearBuilder);
        // The Builder is an inner instance, so every setter changes this same Balance, and build
        // returns it rather than a copy.
        return balance.new Builder();
    }

    public class Builder {
        private Builder() {
        }

        /**
         * The array replaces the default and is read with index 0 as the start and index 1 as the
         * end, so it needs two elements.
         */
        public Builder setDate(final String[] date) {
            Balance.this.date = date;
            return this;
        }

        public Builder setUserID(final String userID) {
            Balance.this.userID = userID;
            return this;
        }

        public Builder setCurrency(final String currency) {
            Balance.this.currency = currency;
            return this;
        }

        public Builder setIgnore(final boolean ignore) {
            Balance.this.ignore = ignore;
            return this;
        }

        public Builder setCategoryArray(final String[] categoryArray) {
            // Null becomes an empty array, which turns the category filter off.
            if (categoryArray == null) {
                Balance.this.categoryArray = new String[]{};
            } else {
                Balance.this.categoryArray = categoryArray;
            }
            return this;
        }

        public Balance build() {
            return Balance.this;
        }
    }


    /*
     * Старт расчета
     * */

    public Observable<Double> run() {

        final BalanceValue balanceValue = new BalanceValue(this.categoryArray, this.ignore);

        // Observable.just receives an already computed value, so the database queries run here on
        // the calling thread, not on subscription.
        return Observable.just(balanceValue.getValue(this.context, this.userID, this.currency, this.date));
    }

    //Расчет общего счета (сумма всех счетов) пользователя
    private static class BalanceValue {

        private String[] categoryArray;
        private boolean ignore;

        BalanceValue(String[] categoryArray, boolean ignore) {
            this.ignore = ignore;
            this.categoryArray = categoryArray;
        }


        //Получить сумму
        public double getValue(final Context context, final String myUserID, final String current_currency, final String date[]) {

            double out = 0;

            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

            // The user ID fills the first placeholder and the category IDs fill the ones
            // inCategorySQL adds, in order; with {"a","b"} the arguments become {user, "a", "b"}.
            final String[] categoryArgs = new String[categoryArray.length + 1];
            categoryArgs[0] = myUserID;
            System.arraycopy(categoryArray, 0, categoryArgs, 1, categoryArray.length);

            //Выборка категорий
            Cursor cpurs = db.rawQuery("select C.id, C.value, C.currency from tb_category AS C where " +
                    "C.login = ? and C.status = 1 and " + inCategorySQL() + " C.type = 'purse'", categoryArgs);

            if (cpurs.moveToFirst()) {
                do {
                    double t = 0;

                    //Поступления

                    Cursor c3 = db.rawQuery("select sum(TC.value_currency) from tb_transaction AS TC LEFT JOIN tb_category AS CC on TC.fromcategory = CC.id where " +
                            "TC.category = ? and TC.login = ? and TC.status = 1 and CC.type != 'target_done' and " +
                            "TC.data BETWEEN ? and ? ", new String[]{cpurs.getString(0), myUserID, date[0], date[1]});
                    // Incoming money sums value_currency over transactions whose target is this
                    // purse; the query below sums value over transactions where this purse is the
                    // source.
                    if (c3.moveToFirst()) {
                        t += c3.getDouble(0);
                    }
                    c3.close();


                    //Расходы

                    Cursor c4 = db.rawQuery("select sum(TF.value) from tb_transaction AS TF LEFT JOIN tb_category AS CF on TF.category = CF.id where " +
                            "TF.fromcategory = ? and TF.login = ? and TF.status = 1 and CF.type != 'target_done' and " +
                            "TF.data BETWEEN ? and ?", new String[]{cpurs.getString(0), myUserID, date[0], date[1]});
                    // CF.type != 'target_done' is not true when the joined category is missing, so
                    // such transactions are left out of both sums.
                    if (c4.moveToFirst()) {
                        t -= c4.getDouble(0);
                    }
                    c4.close();


                    // The purse's stored value is added last; for example, a value of 100 with 50
                    // incoming and 30 outgoing gives 120 before conversion.
                    t += cpurs.getDouble(1);

                    // Each purse is converted from its own currency before the totals are added,
                    // so purses in different currencies can be summed.
                    t = MyApplication.TranslateCurrency(context, current_currency, cpurs.getString(2), t);
                    out += t;

                } while (cpurs.moveToNext());
            }
            cpurs.close();
            return out;
        }


        /**
         * Добовление SQL для согласования по категориям
         **/
        private String inCategorySQL() {
            // An empty list adds nothing. Otherwise one placeholder is added per ID, and a
            // trailing AND joins the clause to the type condition; two IDs with ignore set give
            // "C.id NOT IN (?,?) AND ".
            if (categoryArray.length != 0) {

                //Если режим согласования положительный или отрицательный
                String operator = ignore ? "NOT IN" : "IN";
                final StringBuilder builder = new StringBuilder();
                builder.append("C.id ").append(operator).append(" (");
                for (int i = 0; i < categoryArray.length; i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append("?");
                }

                builder.append(") AND ");
                return builder.toString();
            }
            return "";
        }
    }
}
