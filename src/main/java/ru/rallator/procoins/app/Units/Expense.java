/*
 * Adds up a user's transaction amounts, converted to one target currency over a date range, and
 * returns the total wrapped in an RxJava Observable. newBuilder sets defaults: ignore category
 * type "target_done", a range from 2000-01-01 to today, and, unless emptyInit is true, the current
 * user and the currency from Settings. Builder setters then override these. The query runs
 * synchronously inside run, because Observable.just evaluates its argument when run is called, not
 * on subscription.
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

public class Expense {
    private Context context;
    private String userID;
    private String currency;
    private String[] ignoreCategoryArray;
    private String[] ignoreTypeArray;
    private String[] date;

    /**
     * With emptyInit true, userID and currency stay null and must be set through the Builder
     * before run.
     */
    private Expense(Context context, boolean emptyInit) {
        this.context = context;
        this.ignoreCategoryArray = new String[]{};
        this.ignoreTypeArray = new String[]{"target_done"};
        // Two entries, start and end, matched against T.data with BETWEEN, so both ends are
        // included.
        date = new String[]{"2000-01-01", MyApplication.get_TODAY()};

        if (!emptyInit) {
            this.userID = User.getInstance(context).getUser().getId();
            this.currency = Settings.Companion.getInstance(context).getCurrency();
        }
    }

    public static Builder newBuilder(Context context, boolean emptyInit) {
        return new Expense(context, emptyInit).new Builder();
    }

    public Observable<Double> run() {
        // The total is computed on the calling thread at this point; subscribers only receive the
        // finished number.
        return Observable.just(getExpenseUser(context));
    }

    private double getExpenseUser(Context context) {
        double result = 0;

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String digitsFrom;
        String mainDigits;
        // With the rounding setting on, each amount is rounded to whole units in SQL before
        // summing, so the total matches what the user sees per row.
        if (!Settings.Companion.getInstance(context).isRound()) {
            mainDigits = "T.value";
        } else {
            mainDigits = "ROUND(T.value, 0)";
        }

        if (!Settings.Companion.getInstance(context).isRound()) {
            digitsFrom = "T.value_currency";
        } else {
            digitsFrom = "ROUND(T.value_currency, 0)";
        }

        // Bound positionally to the three ? placeholders in order: login, the two BETWEEN bounds,
        // and the LIKE pattern that keeps types containing "purse".
        String[] args = new String[]{
                userID,
                date[0], date[1],
                "%purse%"};

        // quotes are doubled so the currency stays inside its SQL literal
        String currencySql = String.valueOf(currency).replace("'", "''");

        // Chooses each row's amount in the target currency. If the source category is in that
        // currency, value is used as is. If the destination category is, value_currency is used.
        // Otherwise value_currency is multiplied by the transaction currency's rate over the
        // target currency's rate from tb_exchangerate.
        String query3 = "CASE " +
                "WHEN CF.currency = '"+currencySql+"' THEN " + mainDigits + " " +
                "WHEN CC.currency = '"+currencySql+"' THEN " + digitsFrom + " " +
                "ELSE "+ digitsFrom + " * " +
                "((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / " +
                "(select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + currencySql + "')) " +
                "END ";

        // The show_in_report tests sit in WHERE, so rows whose category or fromcategory has no
        // match in tb_category drop out, because a comparison with NULL is not true. Each ignore
        // fragment ends with AND, so the date condition always follows a valid conjunction.
        String sql = "SELECT (" + query3 + ") FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                "WHERE T.login = ? AND T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 AND " + ignoreTypeSQL() + ignoreCategorySQL() + "T.data BETWEEN ? AND ? AND T.type LIKE ?";
        Cursor cursor = db.rawQuery(sql, args);

        // Rows are summed in Java. When no rows match, the result stays 0.
        if (cursor.moveToFirst()) {
            do {
                double cat = cursor.getDouble(0);
                result = result + cat;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * For {"target_done"} this yields "CC.type NOT IN ('target_done') AND CF.type NOT IN
     * ('target_done') AND ". Each item is followed by "','", and trimming the last two characters
     * leaves the closing quote before ")". An empty array yields "" so no empty IN list is
     * produced. Single quotes inside items are doubled to stay within the literal.
     */
    private String ignoreTypeSQL() {
        if (ignoreTypeArray.length == 0) return "";
        StringBuilder result = new StringBuilder();
        result.append("CC.type NOT IN ('");
        for (String type : ignoreTypeArray) result.append(String.valueOf(type).replace("'", "''") + "','");
        result.replace(result.toString().length() - 2, result.toString().length(), "");
        result.append(")" + " AND CF.type NOT IN ('");
        for (String type : ignoreTypeArray) result.append(String.valueOf(type).replace("'", "''") + "','");
        result.replace(result.toString().length() - 2, result.toString().length(), "");
        result.append(")" + " AND ");
        return result.toString();
    }
    /**
     * Same construction as ignoreTypeSQL, but it excludes category ids on both the source and
     * destination side.
     */
    private String ignoreCategorySQL() {
        if (ignoreCategoryArray.length == 0) return "";
        StringBuilder result = new StringBuilder();
        result.append("CC.id NOT IN ('");
        for (String id : ignoreCategoryArray) result.append(String.valueOf(id).replace("'", "''") + "','");
        result.replace(result.toString().length() - 2, result.toString().length(), "");
        result.append(")" + " AND CF.id NOT IN ('");
        for (String id : ignoreCategoryArray) result.append(String.valueOf(id).replace("'", "''") + "','");
        result.replace(result.toString().length() - 2, result.toString().length(), "");
        result.append(")" + " AND ");
        return result.toString();
    }

    public class Builder {
        private Builder(){}

        /**
         * Must hold at least two entries, start then end, in the same text form as T.data.
         */
        public Builder setDate(String[] date) {
            Expense.this.date = date;
            return this;
        }
        public Builder setUserID(String userID) {
            Expense.this.userID = userID;
            return this;
        }
        public Builder setCurrency(String currency) {
            Expense.this.currency = currency;
            return this;
        }
        public Builder setIgnoreCategoryArray(String[] ignoreCategoryArray) {
            Expense.this.ignoreCategoryArray = ignoreCategoryArray;
            return this;
        }
        public Builder setIgnoreTypeArray(String[] ignoreTypeArray) {
            Expense.this.ignoreTypeArray = ignoreTypeArray;
            return this;
        }

        public Expense build() {
            return Expense.this;
        }
    }
}
