/*
 * Sums the amounts of a user's profit transactions over a date range, converted to one currency. A
 * Profit is configured through its inner Builder, whose setters write straight into the enclosing
 * instance, and run wraps the total in an Observable. The query joins each transaction to its
 * source and destination categories and drops categories hidden from reports or on the ignore
 * lists. It picks or converts each row's amount and adds the results up in Java.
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

/**
 * Просчёт прибыли
 */
public class Profit {
    private Context context;
    private String userID;
    private String currency;
    private String[] ignoreTypeArray;
    private String[] ignoreCategoryArray;
    private String[] date = new String[2];

    /**
     * Defaults ignore the target_done category type and cover 2000-01-01 through today; with
     * allDate true, userID and currency stay null unless the builder sets them.
     */
    private Profit(Context context, boolean allDate){
        this.context = context;
        ignoreCategoryArray = new String[]{};
        ignoreTypeArray = new String[]{"target_done"};
        date[0] = "2000-01-01";
        date[1] = MyApplication.get_TODAY();
        if (!allDate) {
            userID = User.getInstance(context).getUser().getId();
            currency = Settings.Companion.getInstance(context).getCurrency();
        }
    }

    public static Builder newBuilder(Context context, boolean allDate){
        // The Builder is bound to this new Profit, every setter changes that same object, and
        // build returns it, so one builder yields exactly one configured instance.
        return new Profit(context, allDate).new Builder();
    }

    public class Builder {

        private Builder(){}

        public Builder setDate(String[] date) {
            // Replaces the whole array, which must hold a start and an end date in that order.
            Profit.this.date = date;
            return this;
        }

        public Builder setUserID(String userID) {
            Profit.this.userID = userID;
            return this;
        }

        public Builder setCurrency(String currency) {
            Profit.this.currency = currency;
            return this;
        }

        public Builder setIgnoreCategoryArray(String[] ignoreCategoryArray) {
            Profit.this.ignoreCategoryArray = ignoreCategoryArray;
            return this;
        }

        public Builder setIgnoreTypeArray(String[] ignoreTypeArray) {
            Profit.this.ignoreTypeArray = ignoreTypeArray;
            return this;
        }

        public Profit build() {
            return Profit.this;
        }
    }

    /**
     * Запуск подсчёта прибыли
     *
     * @return Observable
     */
    public Observable<Double> run() {
        // getProfitUser runs before Observable.just is called, so the query executes on the thread
        // calling run, not at subscription.
        return Observable.just(getProfitUser());
    }

    private double getProfitUser(){

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        double profit = 0;

        String value = "T.value";
        String valueCurrency = "T.value_currency";
        // With rounding on, each amount is rounded to whole units before it is added to the sum.
        if (Settings.Companion.getInstance(context).isRound()){
            value = "ROUND(T.value, 0)";
            valueCurrency = "ROUND(T.value_currency, 0)";
        }

        // Валюта передаётся параметром трижды: CF.currency, CC.currency и курс EX1
        String currencyArg = String.valueOf(currency);
        // Order matches the placeholders: three in amount, then login, range start, range end and
        // the type pattern; String.valueOf turns a null currency into the text "null".
        String[] args = new String[]{
                currencyArg,
                currencyArg,
                currencyArg,
                userID,
                date[0],
                date[1],
                "%profit%"
        };

        // If the source category is in the target currency, T.value is used; else if the
        // destination is, T.value_currency; otherwise value_currency is scaled by the rate of
        // T.currency over the target rate, e.g. 100 * (2 / 4) = 50.
        String amount = "CASE WHEN CF.currency = ? THEN "+ value +
                " WHEN CC.currency = ? THEN "+ valueCurrency +
                " ELSE (" + valueCurrency + " * ((select EX2.value from tb_exchangerate" +
                " AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate" +
                " AS EX1 where EX1.name = ?))) END ";

        // The ignore clauses add no placeholders and each ends with AND, so they fit between the
        // fixed conditions without shifting args.
        Cursor c = db.rawQuery("SELECT (" + amount + ") FROM "
                + "tb_transaction AS T LEFT JOIN tb_category AS CC" + " on T.category"
                + " = CC.id" + " LEFT JOIN tb_category AS CF" +
                " on T.fromcategory = CF.id" +
                " WHERE T.login = ? AND T.status = 1"
                + " AND CF.show_in_report != 0" + " AND CC.show_in_report != 0" + " AND "
                + ignoreTypeSQL()
                + ignoreCategorySQL()
                + "T.data BETWEEN ? AND ?"
                + " AND T.type LIKE ?", args);

        // An empty result leaves profit at 0.
        if (c.moveToFirst()){
            do {
                profit += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        return profit;
    }

    /**
     * For {"target_done"} this yields CC.type NOT IN ('target_done') AND CF.type NOT IN
     * ('target_done') AND ; removing the last two characters strips the trailing ,' left by the
     * loop.
     */
    private String ignoreTypeSQL() {
        if (ignoreTypeArray.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("CC.type NOT IN ('");
        for (String item : ignoreTypeArray)
            sb.append(item).append("','");
        sb.replace(sb.toString().length() - 2, sb.toString().length(), "");
        sb.append(") AND CF.type NOT IN ('");
        for (String item : ignoreTypeArray)
            sb.append(item).append("','");
        sb.replace(sb.toString().length() - 2, sb.toString().length(), "");
        sb.append(") AND ");
        return sb.toString();
    }

    /**
     * Builds the same pair of exclusions as ignoreTypeSQL, but on category ids; an empty array
     * adds nothing to the query.
     */
    private String ignoreCategorySQL() {
        if (ignoreCategoryArray.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("CC.id NOT IN ('");
        for (String item : ignoreCategoryArray)
            sb.append(item).append("','");
        sb.replace(sb.toString().length() - 2, sb.toString().length(), "");
        sb.append(") AND CF.id NOT IN ('");
        for (String item : ignoreCategoryArray)
            sb.append(item).append("','");
        sb.replace(sb.toString().length() - 2, sb.toString().length(), "");
        sb.append(") AND ");
        return sb.toString();
    }

}
