/*
 * Turns an incoming SMS text into a stored money transaction. A caller gets a Builder from
 * newBuilder, sets id, message, date and time, then calls one of the two recognition methods on
 * the built object. The first finds categories, subcategory and amount by matching sender and text
 * against the SMS configuration, saves through saveOperation and returns a ResponseSMS. The second
 * takes category ids chosen by the caller and returns whether the insert succeeded. Both parse the
 * amount from the message, derive the transaction type from the two category types, and choose
 * which amounts and currency to write.
 */
package ru.rallator.procoins.app.Sms.RecognitionSMS;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Classes.MoneyParseConverter;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSmsPending;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.SmsPending;
import ru.rallator.procoins.app.Other.SMS.Voids;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.OperationManager;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class RecognitionSMS {
    private Context context;
    private DBHelper dbHelper;
    /**
     * SMS id. Only the caller-chosen recognition uses it, to mark the SMS read after a successful
     * insert.
     */
    private String id;
    /**
     * Text with line breaks already removed by the Builder. Amounts are parsed from it, and it is
     * copied into the transaction when the copy setting is on.
     */
    private String message;
    /**
     * Date and time are stored with the transaction and are both required: each write path returns
     * without saving when either is empty.
     */
    private String date;
    private String time;

    private RecognitionSMS(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
    }

    public static Builder newBuilder(Context context) {
        // Builder is an inner class, so it is created from a fresh outer instance and writes that
        // instance's fields directly.
        return (new RecognitionSMS(context)).new Builder();
    }

    public ResponseSMS recognition(String transactionID, String number, String name) {
        // The first four entries of the returned array are read as target category id, source
        // category id, subcategory id and amount pattern.
        String[] sms = Voids.searchSmsConfig(context, number, name, message);

        final String cid = sms[0];
        final String fromcid = sms[1];
        final String sid = sms[2];
        final String money = sms[3];

        // Without an amount or a target id, or with target id "0", nothing is saved and an
        // all-empty response with value 0 is returned.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(cid) || cid.equals("0"))
            return new ResponseSMS("", "", "", "", "", 0);

        final String currencySms = Voids.getSystemCurrencySms(name, message);
        // The configured amount is resolved against the message text first, then parsed to a
        // double.
        final String value = MoneyParseConverter.Companion.parseMoneyValue(message, money);
        final double dmoney = DoubleParse.Companion.parseDouble(value);

        ItemCategory categoryTo = Voids.GetCategory(dbHelper, cid, number);
        ItemCategory categoryFrom = null;
        // The source category is looked up only when the configuration names one; otherwise it
        // stays null and the SMS is saved as a plain "sms" operation.
        if (!TextUtils.isEmpty(fromcid))
            categoryFrom = Voids.GetCategory(dbHelper, fromcid, number);

        // A missing target category or a non-positive amount also yields the empty response.
        if (categoryTo == null || dmoney <= 0)
            return new ResponseSMS("", "", "", "", "", 0);

        // saveOperation returns quietly when date or time is unset or when the type lookup fails,
        // yet the response below is still built from the categories and amount.
        saveOperation(number, categoryTo, categoryFrom, dmoney, transactionID, sid, currencySms);

        // The reported currency is the source category's when there is one, else the target's. The
        // subcategory name is looked up only for a non-empty id.
        return new ResponseSMS(transactionID, categoryFrom == null ? "" : categoryFrom.NAME, categoryTo.NAME,
                        TextUtils.isEmpty(sid) ? "" : Voids.getSubcategory(dbHelper, sid),
                categoryFrom == null ? categoryTo.CURRENCY : categoryFrom.CURRENCY,
                dmoney);
    }

    /**
     * Saves an SMS with categories chosen by the caller instead of the SMS configuration;
     * categoryTo and categoryFrom are ids resolved through GetParamCategory.
     */
    public boolean recognition(String transactionID, String categoryTo, String categoryFrom, String subCategory, String currencySms, final String money) {
        // The non-short-circuit | evaluates every check, and any empty field returns false without
        // touching the database.
        if (TextUtils.isEmpty(message) | TextUtils.isEmpty(date) | TextUtils.isEmpty(time) |
                TextUtils.isEmpty(categoryTo))
            return false;

        final String value = MoneyParseConverter.Companion.parseMoneyValue(message, money);
        double dMoney = DoubleParse.Companion.parseDouble(value);
        if (dMoney <= 0)
            return false;
        final String subCategoryID = TextUtils.isEmpty(subCategory) ? "" : subCategory;
        final String cSMS = Voids.getSystemCurrencySms(currencySms, message);
        ItemCategory c1 = MyApplication.GetParamCategory(context, categoryTo);
        String cCategory = c1.CURRENCY;

        String type;
        double secondMoney;
        // With no source category the record has type "sms" and source id "0", and both amounts
        // equal the parsed value in the target category's currency.
        if (TextUtils.isEmpty(categoryFrom)) {
            final boolean haveValue = !TextUtils.isEmpty(cSMS);
            final boolean different = !cSMS.equals(cCategory) & haveValue;
            type = "sms";
            categoryFrom = "0";
            secondMoney = dMoney;
        } else {

            ItemCategory c2 = MyApplication.GetParamCategory(context, categoryFrom);
            String tmptypeOper;
            // When the source category's type is profit, the two types are passed in swapped
            // order, so getTypeTransaction always receives the profit type second.
            if (c2.TYPE.equals("profit"))
                tmptypeOper = OperationManager.getTypeTransaction(c1.TYPE, c2.TYPE);
            else
                tmptypeOper = OperationManager.getTypeTransaction(c2.TYPE, c1.TYPE);

            // A null type means this pair of categories has no transaction type, and nothing is
            // saved.
            if (tmptypeOper == null)
                return false;

            // For profit and debt_profit the roles swap: c1 becomes the source and its currency is
            // stored. With a parsed 100, secondMoney stays 100 and the first amount becomes 100
            // passed through TranslateCurrency from c2's currency to c1's.
            if (tmptypeOper.equals("profit") | tmptypeOper.equals("debt_profit")) {
                categoryFrom = c1.ID;
                categoryTo = c2.ID;
                type = tmptypeOper;
                cCategory = c1.CURRENCY;
                secondMoney = dMoney;
                dMoney = MyApplication.TranslateCurrency(context, c2.CURRENCY, c1.CURRENCY, dMoney);

            } else {
                // Otherwise the order is kept and c2's currency is stored. The first amount stays
                // as parsed, and the second is that amount translated from c2's currency to c1's.
                categoryFrom = c2.ID;
                categoryTo = c1.ID;
                type = tmptypeOper;
                cCategory = c2.CURRENCY;
                secondMoney = MyApplication.TranslateCurrency(context, c2.CURRENCY, c1.CURRENCY, dMoney);
            }
        }

        if (SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), transactionID,
                User.getInstance(context).getUser().getId(), type, categoryFrom,
                categoryTo, subCategoryID, String.valueOf(dMoney),
                String.valueOf(secondMoney), cCategory,
                Settings.Companion.getInstance(context).isCopySmsText() ? message : "", 1, 0, "", "", date, time, "", "0", "")) {

            // Only after a successful insert is the SMS id recorded as read for the current user.
            SQLiteClasses.InsertSmsReadBD(DBHelper.getInstance(context), id, User.getInstance(context).getUser().getId());

            // The home screen handler is static and may be unset. When present, it is sent message
            // 2 with arg1 -1 and arg2 1.
            if (FragmentHomeScreen.h != null) {
                Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg);
            }
            return true;
        }

        return false;
    }

    /**
     * Writes the transaction for the configuration path. Each failed guard simply returns, so the
     * caller cannot tell whether anything was saved.
     */
    private void saveOperation(final String number, final ItemCategory categoryTo, final ItemCategory categoryFrom,
                               double money, final String transactionID,
                               final String subCategory, final String currencySms) {
        if (TextUtils.isEmpty(date) | TextUtils.isEmpty(time))
            return;

        if (categoryTo == null)
            return;

        // Non-positive amounts are dropped; both comparisons are evaluated because | does not
        // short-circuit.
        if ((money == 0) | (money < 0))
            return;

        String value;
        String secondValue;
        String cCategory;
        String type;
        String from;
        String to;

        if (categoryFrom == null) {
            to = categoryTo.ID;
            from = "0";
            type = "sms";
            cCategory = categoryTo.CURRENCY;
            value = String.valueOf(money);
            secondValue = String.valueOf(money);

        } else {
            String tmptypeOper;
            // Same type resolution as the caller-chosen path: the profit category's type goes
            // second, and a null result ends the save.
            if (categoryFrom.TYPE.equals("profit"))
                tmptypeOper = OperationManager.getTypeTransaction(categoryTo.TYPE, categoryFrom.TYPE);
            else
                tmptypeOper = OperationManager.getTypeTransaction(categoryFrom.TYPE, categoryTo.TYPE);

            if (tmptypeOper == null)
                return;

            // For profit types the categories swap and the target's currency is stored. If the SMS
            // names a currency other than categoryFrom's, the amount is first passed through
            // TranslateCurrency with those two currencies. The second value is that amount, and
            // the first is it translated from categoryFrom's currency to categoryTo's.
            if (tmptypeOper.equals("profit") | tmptypeOper.equals("debt_profit")) {
                from = categoryTo.ID;
                to = categoryFrom.ID;
                type = tmptypeOper;
                cCategory = categoryTo.CURRENCY;

                final boolean haveValue = !TextUtils.isEmpty(currencySms);
                final boolean different = !currencySms.equals(categoryFrom.CURRENCY) & haveValue;
                money = different ? MyApplication.TranslateCurrency(context, categoryFrom.CURRENCY, currencySms, money) : money;

                value = String.valueOf(MyApplication.TranslateCurrency(context, categoryFrom.CURRENCY, categoryTo.CURRENCY, money));
                secondValue = String.valueOf(money);
            } else {
                // Otherwise the order is kept and the source's currency is stored. An SMS currency
                // that differs from the target's first translates the amount, which becomes the
                // first value; the second is that value translated from source to target currency.
                from = categoryFrom.ID;
                to = categoryTo.ID;
                type = tmptypeOper;
                cCategory = categoryFrom.CURRENCY;

                final boolean haveValue = !TextUtils.isEmpty(currencySms);
                final boolean different = !currencySms.equals(categoryTo.CURRENCY) & haveValue;
                money = different ? MyApplication.TranslateCurrency(context, categoryTo.CURRENCY, currencySms, money) : money;

                value = String.valueOf(money);
                secondValue = String.valueOf(MyApplication.TranslateCurrency(context, categoryFrom.CURRENCY, categoryTo.CURRENCY, money));
            }
        }

        // The pending entry is written before the insert, whatever the insert's result. Its id is
        // in milliseconds, so two SMS in one second keep two entries.
        new SmsPending().write(context, new ItemSmsPending(String.valueOf(System.currentTimeMillis()), message));

        // The insert's result is ignored, so a failed insert leaves only the pending entry written
        // above.
        SQLiteClasses.InsertTransactionBD(dbHelper, transactionID, number,
                type,
                from,
                to,
                subCategory,
                value,
                secondValue,
                cCategory,
                Settings.Companion.getInstance(context).isCopySmsText() ? message : "",
                1, 0, "",
                "", date, time, "", "0", "0");
    }

    /**
     * Setters write straight into the enclosing RecognitionSMS, and build returns that same
     * object, so setters called after build still change it.
     */
    public class Builder {

        private Builder() {
        }

        public Builder setID(String id) {
            RecognitionSMS.this.id = id;
            return this;
        }

        public Builder setMessgae(String message) {
            // The pattern removes each \n and each \r\n, but a lone \r stays. A null message
            // throws here.
            RecognitionSMS.this.message = message.replaceAll("\n|\r\n", "");
            return this;
        }

        public Builder setDate(String date) {
            RecognitionSMS.this.date = date;
            return this;
        }

        public Builder setTime(String time) {
            RecognitionSMS.this.time = time;
            return this;
        }

        public RecognitionSMS build() {
            return RecognitionSMS.this;
        }
    }

}
