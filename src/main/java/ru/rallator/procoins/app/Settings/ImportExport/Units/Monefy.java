/*
 * Imports comma-separated rows into the app's categories and transactions. run reads the rows one
 * by one and skips those that are short, header, unparseable or badly dated. Each remaining row
 * yields an account ("purse"), an expense or profit category and one transaction between them.
 * Name-to-id, name-to-type and id-to-currency maps are shared across rows, so the first row naming
 * something fixes its id, type and currency. Old data is optionally cleared and the collected
 * lists inserted only after all input is read, with stages reported through the update listener.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class Monefy extends  Import {

    public Monefy(Context context){
        super(context);
        setPositionColumn();
    }

    /**
     * Zero-based indexes into a split row, set once by the constructor: date, account, category,
     * amount, account currency, converted amount, category currency, description.
     */
    private int colDate;
    private int colAccount;
    private int colCategory;
    private int colValue;
    private int colCurrency;
    private int colValueCurrency;
    private int colCurrency2;
    private int colDescription;

    private void setPositionColumn() {
        colDate = 0;
        colAccount = 1;
        colCategory = 2;
        colValue = 3;
        colCurrency = 4;
        colValueCurrency = 5;
        colCurrency2 = 6;
        colDescription = 7;
    }

    /**
     * Name-to-id map. An account name gets the rowId of the row that first mentions it; an expense
     * or profit name gets that row's rowId + 1. Expense and profit names are kept in separate
     * maps, so one name can hold an id in each.
     */
    private Map<String, Long> categoryPurse = new HashMap<>();
    private Map<String, Long> categoryExpense = new HashMap<>();
    private Map<String, Long> categoryProfit = new HashMap<>();
    /**
     * Shared by accounts and both category kinds, and the first value wins: a name first seen as
     * an account stays "purse" even when later used as a category.
     */
    private Map<String, String> categoryType = new HashMap<>();
    /**
     * Keyed by id, not name. An account id takes column 4's currency and a category id column 6's,
     * each from its first row.
     */
    private Map<Long, String> currencyList = new HashMap<>();
    private List<ItemCategory> itemCategory = new ArrayList<>();
    private List<ItemTransaction> itemTransactions = new ArrayList<>();

    /**
     * The delete flag clears old data only after every line has been read without an IOException.
     */
    @Override
    void run(InputStreamReader inputStreamReader, boolean delete, ImportListener importListener, UpdateListener updateListener) {

        // The BufferedReader constructor throws NullPointerException for a null reader, which is
        // reported as FileNotFormat and ends the run before any stage update.
        BufferedReader br;
        try{
            br = new BufferedReader(inputStreamReader);
        }catch (NullPointerException e){
            importListener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        Long startId = Long.parseLong(MyApplication.TimeStamp("")) - 50000;

        updateListener.update(Tables.Transaction, Status.Active);

        String readLine;
        int number = 0;
        try {
            while ((readLine = br.readLine()) != null) {
                // Each counted row reserves two ids: rowId for its account and rowId + 1 for its
                // category. Number 0 gives startId and startId + 1; number 1 gives startId + 2 and
                // startId + 3. Rows skipped before the branch below don't advance number.
                Long rowId = startId + number * 2;
                // Plain split with no quote handling. A description containing commas yields more
                // than 8 fields, and the transaction then gets an empty description.
                String fields[] = readLine.split(",");

                if (fields.length < 8) continue;
                if (TextUtils.isEmpty(fields[0])) continue;
                // Skips the header row, whose first field contains "date".
                if (fields[0].contains("date")) continue;

                // check numbers
                double value, valueCurrency;
                try {
                    // Whitespace is stripped before parsing. If either amount fails to parse, the
                    // row is skipped.
                    value = Double.valueOf(fields[colValue].replaceAll(",", ".").replaceAll("\\s", ""));
                    valueCurrency = Double.valueOf(fields[colValueCurrency].replaceAll(",", ".").replaceAll("\\s", ""));
                } catch (NumberFormatException e){
                    continue;
                }

                String date;
                try {
                    // Builds year-month-day from fixed positions: characters 6–9 are the year, 3–4
                    // the month and 0–1 the day, so dd/mm/yyyy becomes yyyy-mm-dd. A first field
                    // shorter than 10 characters skips the row.
                    date = fields[colDate].substring(6, 10) + "-" +
                            ((fields[colDate].substring(3, 5).length() != 1) ? fields[0].substring(3, 5) : "0" + fields[colDate].substring(3, 5)) + "-" +
                            fields[0].substring(0, 2);
                } catch (StringIndexOutOfBoundsException e) {
                    continue;
                }

                // The sign picks the direction, and zero counts as profit. Both amounts are made
                // positive when stored.
                if (value < 0) {
                    // negative amount: expense from the account
                    if (categoryPurse.get(fields[colAccount]) == null) categoryPurse.put(fields[colAccount], rowId);
                    if (categoryType.get(fields[colAccount]) == null) categoryType.put(fields[colAccount], "purse");

                    if (categoryExpense.get(fields[colCategory]) == null) categoryExpense.put(fields[colCategory], rowId + 1);
                    if (categoryType.get(fields[colCategory]) == null) categoryType.put(fields[colCategory], "expense");

                    // Currency is set once per id, so later rows for the same account or category
                    // don't change it.
                    if (currencyList.get(categoryPurse.get(fields[colAccount])) == null) currencyList.put(categoryPurse.get(fields[colAccount]), fields[colCurrency]);
                    if (currencyList.get(categoryExpense.get(fields[colCategory])) == null) currencyList.put(categoryExpense.get(fields[colCategory]), fields[colCurrency2]);

                    // Called for each accepted row with whatever ids the maps hold for its names;
                    // the account gets "a3" and the category "b3".
                    inputCategoryToArray(itemCategory, String.valueOf(categoryPurse.get(fields[colAccount])), User.getInstance(context).getUser().getId(), categoryType.get(fields[colAccount]), "", "a3", 0, 0, currencyList.get(categoryPurse.get(fields[colAccount])), 0, fields[colAccount], -9279884, "", "", 1, 1, "");
                    inputCategoryToArray(itemCategory, String.valueOf(categoryExpense.get(fields[colCategory])), User.getInstance(context).getUser().getId(), categoryType.get(fields[colCategory]), "", "b3", 0, 0, currencyList.get(categoryExpense.get(fields[colCategory])), 0, fields[colCategory], -9279884, "", "", 1, 1, "");

                    // The type comes from the stored types, category first, then account. If
                    // first-seen types make the pair unsupported, null drops the row, but its ids
                    // stay reserved.
                    String typeTransaction = OperationManager.getTypeTransaction(categoryType.get(fields[colCategory]), categoryType.get(fields[colAccount]));
                    if (typeTransaction == null) { number++; continue; }

                    // An expense goes from the category id to the account id, in the category's
                    // currency. The time is fixed at noon, and this row's rowId + 1 is passed
                    // again as a string.
                    inputTransactionToArray(this.itemTransactions, User.getInstance(context).getUser().getId(), typeTransaction, String.valueOf(categoryExpense.get(fields[colCategory])), String.valueOf(categoryPurse.get(fields[colAccount])), "", value < 0 ? value * -1 : value, valueCurrency < 0 ? valueCurrency * -1 : valueCurrency, currencyList.get(categoryExpense.get(fields[colCategory])), fields.length == 8 ?  fields[colDescription] : "", 1, 0, "", "", date, "12:00:00", "", "0", "", String.valueOf((rowId + 1)), "0");
                } else {
                    // non-negative amount: profit to the account
                    if (categoryPurse.get(fields[colAccount]) == null) categoryPurse.put(fields[colAccount], rowId);
                    if (categoryType.get(fields[colAccount]) == null) categoryType.put(fields[colAccount], "purse");

                    if (categoryProfit.get(fields[colCategory]) == null) categoryProfit.put(fields[colCategory], rowId + 1);
                    if (categoryType.get(fields[colCategory]) == null) categoryType.put(fields[colCategory], "profit");

                    if (currencyList.get(categoryPurse.get(fields[colAccount])) == null) currencyList.put(categoryPurse.get(fields[colAccount]), fields[colCurrency]);
                    if (currencyList.get(categoryProfit.get(fields[colCategory])) == null) currencyList.put(categoryProfit.get(fields[colCategory]), fields[colCurrency2]);

                    inputCategoryToArray(itemCategory, String.valueOf(categoryPurse.get(fields[colAccount])), User.getInstance(context).getUser().getId(), categoryType.get(fields[colAccount]), "", "a3", 0, 0, currencyList.get(categoryPurse.get(fields[colAccount])), 0, fields[colAccount], -9279884, "", "", 1, 1, "");
                    inputCategoryToArray(itemCategory, String.valueOf(categoryProfit.get(fields[colCategory])), User.getInstance(context).getUser().getId(), categoryType.get(fields[colCategory]), "", "b3", 0, 0, currencyList.get(categoryProfit.get(fields[colCategory])), 0, fields[colCategory], -9279884, "", "", 1, 1, "");

                    // The argument order is the reverse of the expense branch: account type first,
                    // then category type.
                    String typeTransaction = OperationManager.getTypeTransaction(categoryType.get(fields[colAccount]), categoryType.get(fields[colCategory]));
                    if (typeTransaction == null) { number++; continue; }

                    // A profit goes from the account id to the profit category id and uses the
                    // account's currency, not the category's.
                    inputTransactionToArray(this.itemTransactions, User.getInstance(context).getUser().getId(), typeTransaction, String.valueOf(categoryPurse.get(fields[colAccount])), String.valueOf(categoryProfit.get(fields[colCategory])), "", value < 0 ? value * -1 : value, valueCurrency < 0 ? valueCurrency * -1 : valueCurrency, currencyList.get(categoryPurse.get(fields[colAccount])), fields.length == 8 ?  fields[colDescription] : "", 1, 0, "", "", date, "12:00:00", "", "0", "", String.valueOf((rowId + 1)), "0");
                }

                // Counts rows that took ids.
                number++;
            }
            // Old data is cleared only now. Categories are inserted before transactions. An
            // IOException skips the clearing and both inserts.
            if (delete) cleanData();
            updateListener.update(Tables.Category, Status.Active);
            // An empty list skips its insert call.
            if (this.itemCategory.size() != 0)
                SQLiteClasses.InsertCategoryAllBD(context, this.itemCategory, true);
            if (this.itemTransactions.size() != 0)
                SQLiteClasses.InsertTransactionAllBD(context, this.itemTransactions);

        } catch (IOException e) {
            // Reports the Error stage; the finally block below still follows with Done.
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after success or a read error, so Done is reported in both cases. A runtime
            // exception from an insert also passes through here before propagating.
            updateListener.update(Tables.Done, Status.Done);
        }
    }
}
