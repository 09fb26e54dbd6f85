/*
 * Turns a parsed bank SMS into a stored transaction and provides helpers that cut card and
 * currency fragments out of message text. RunRead checks its input, looks up the target and
 * optional source category, derives the transaction type, amounts and currency, and inserts the
 * transaction. Only after a successful insert does it record the SMS key as read and signal the
 * home screen handler. ParseCard and parseCurrency work only on strings and do not depend on
 * RunRead.
 */
package ru.rallator.procoins.app.Classes;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.common.base.Joiner;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Units.Manager.OperationManager;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class SmsClass {

    /**
     * Returns false without writing when the target is empty, the amount is zero or negative, the
     * date or time is missing, no transaction type is found, or the insert fails; otherwise it
     * returns true.
     */
    public static boolean RunRead(Context context,
                                  String body,
                                  String data,
                                  String key,
                                  String to,
                                  String from,
                                  String description,
                                  double perExpense,
                                  String dateString,
                                  String timeString) {

        if(TextUtils.isEmpty(to)) {
            return false;
        }

        if(perExpense == 0 | perExpense < 0) {
            return false;
        }

        if (TextUtils.isEmpty(dateString) | TextUtils.isEmpty(timeString)) {
            return false;
        }

        ItemCategory categoryFrom;
        ItemCategory categoryTo;

        double amountFrom;
        double amountTo;

        String currencyValue;
        String typeTransaction = "sms";
        ru.rallator.procoins.app.Items.Settings.Settings settings = ru.rallator.procoins.app.Items.Settings.Settings.getInstance(context).build();

        if(!TextUtils.isEmpty(from)) {
            categoryFrom = MyApplication.GetParamCategory(context, from);
        } else {
            categoryFrom = null;
        }
        categoryTo = MyApplication.GetParamCategory(context, to);

        String categoryNameTo = to;
        String categoryNameFrom = "0";

        if(categoryFrom == null) { // no source category: both amounts are equal

            amountFrom = perExpense;
            amountTo = perExpense;

            currencyValue = categoryTo.CURRENCY;

        } else {

            // When the source is a profit category, its type is passed as the second argument;
            // otherwise the source type goes first.
            if (categoryFrom.TYPE.equals("profit")) {
                typeTransaction = OperationManager.getTypeTransaction(categoryTo.TYPE, categoryFrom.TYPE);
            } else {
                typeTransaction = OperationManager.getTypeTransaction(categoryFrom.TYPE, categoryTo.TYPE);
            }

            if(typeTransaction == null) {
                return false;
            }

            if(typeTransaction.equals("profit") | typeTransaction.equals("debt_profit")) { // if profit
                // For profit, the source amount goes through TranslateCurrency with the two
                // categories' currencies while the target keeps the raw amount, and the stored
                // source and target names are swapped.
                amountFrom = MyApplication.TranslateCurrency(context, categoryFrom.CURRENCY, categoryTo.CURRENCY, perExpense);
                amountTo = perExpense;
                currencyValue = categoryTo.CURRENCY;

                categoryNameFrom = to;
                categoryNameTo = from;


            } else { //else expense and transfer
                amountFrom = perExpense;
                amountTo = MyApplication.TranslateCurrency(context, categoryFrom.CURRENCY, categoryTo.CURRENCY, perExpense);
                currencyValue = categoryFrom.CURRENCY;

                categoryNameFrom = from;
            }
        }


        // The SMS body is stored only when the copy-SMS-text setting is on; otherwise an empty
        // string is saved.
        boolean insertSucsess = SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), data,
                User.getInstance(context).getUser().getId(),
                typeTransaction,
                categoryNameFrom,
                categoryNameTo,
                description,
                String.valueOf(amountFrom),
                String.valueOf(amountTo),
                currencyValue,
                settings.isCopySmsText() ? body : "",
                1,
                0,
                "",
                "",
                dateString,
                timeString,
                "",
                "0",
                "");

        if(!insertSucsess) {

            MyApplication.ToastShow(context, context.getResources().getString(R.string.sms_list_activity12), ""  );

            return false;
        } else {
            SQLiteClasses.InsertSmsReadBD(DBHelper.getInstance(context), key, User.getInstance(context).getUser().getId());
        }

        // The static handler is checked for null before message 2 is sent with arguments -1 and 1.
        if (FragmentHomeScreen.h != null) {
            Message m = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
            FragmentHomeScreen.h.sendMessage(m);
        }

        return true;
    }

    /**
     * Patterns is a comma-separated list of prefix%suffix entries, and each suffix must be
     * non-empty. The first entry whose prefix occurs and is followed by its suffix yields the text
     * from the start of the prefix up to the suffix, with the prefix included; e.g. body "Card
     * *1234 debit" with "*% " gives "*1234". If no entry matches, an empty string is returned.
     */
    public static String ParseCard(String body, String patterns) {
        if(TextUtils.isEmpty(patterns)) return "";
        String array[] = patterns.split(",");
        String pattern = "";
        for (String aArray : array) {

            String pattern1[] = aArray.split("%");

            int start = body.indexOf(pattern1[0]);
            if (start != -1) {
                int end = body.substring(start).indexOf(pattern1[1]);
                if (end != -1) {
                    end = end + start;
                    pattern = body.substring(start, end);
                    if(!TextUtils.isEmpty(pattern)) {
                        return pattern;
                    }
                }
            }
        }

        return pattern;
    }

    /**
     * Takes the text after the first occurrence of array in the message and copies characters up
     * to and including the first whitespace that is not the very first character. If more than
     * three characters were copied, only the first two are kept.
     */
    public static String parseCurrency(Item itemAdapter, String array) {
        String resultParse ="";

        String name = itemAdapter.getMessage().substring(itemAdapter.getMessage().indexOf(array) + array.length());
        char[] items = name.toCharArray();

        boolean breakLetter = false;
        int c = 0;

        for (char item : items) {

            if (breakLetter)
                break;

            resultParse = resultParse + item;

            if (Character.isWhitespace(item) & c != 0)
                breakLetter = true;
            c ++;
        }

        if(resultParse.length() > 3) {
            resultParse = resultParse.substring(0,2);
        }

        // When array is not at the start of the message, the character before it is added, giving
        // two single-quoted values joined by a comma; e.g. "$100 paid" with array "100" gives
        // "'$',' p'". At the start, a single quoted value is returned, e.g. "100p. card" gives
        // "'p. '".
        if(itemAdapter.getMessage().indexOf(array) != 0) {

            String resultParse1 = itemAdapter.getMessage().substring(itemAdapter.getMessage().indexOf(array) - 1, itemAdapter.getMessage().indexOf(array));
            String[] add = new String[]{"'"+resultParse1+"'","'"+resultParse+"'"};

            if(TextUtils.isEmpty(add[1])) {
                resultParse = add[0];
            } else {
                resultParse = Joiner.on(",").join(add);
            }


        } else {
            resultParse = "'"+resultParse+"'";
        }

        return resultParse;
    }
}
