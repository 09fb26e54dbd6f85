/*
 * Imports a semicolon-separated text export into local categories, subcategories and transactions.
 * run reads the stream one line at a time and turns each usable row into a date, a time, a
 * currency, an absolute amount and a pair of source and target category ids. It collects the
 * records in memory through the inherited input*ToArray helpers. Only after the whole file is
 * parsed does it optionally clear old data and bulk-insert the three lists through SQLiteClasses,
 * reporting each stage to the UpdateListener. Rows that are blank, short, unparsable or get no
 * transaction type are skipped, while a malformed date or a missing column aborts the whole
 * import.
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

import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class MonitorFinance extends Import {

    public MonitorFinance(Context context) {
        super(context);
    }

    @Override
    void run(InputStreamReader file, boolean isDrop, ImportListener importListener, UpdateListener updateListener){
        String defaultCur = Settings.Companion.getInstance(context).getCurrency();
        String[] header;
        BufferedReader br;
        HashMap<String, Long> categoryID = new HashMap<>();
        HashMap<String, Long> subcategoryID = new HashMap<>();
        Map<String, String> categoryType = new HashMap<>();
        Map<String, String> categoryKind = new HashMap<>();
        List<ItemSubcategory> subcategoryList = new ArrayList<>();
        List categoryList = new ArrayList<>();
        List<ItemTransaction> transactionList = new ArrayList<>();

        try {
            // A null reader makes the BufferedReader constructor throw NullPointerException, which
            // is reported as FileNotFormat before any parsing starts.
            br = new BufferedReader(file);
        } catch (NullPointerException e){
            importListener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        String sLine;
        int countSID = 0;
        // Kept across lines: a line without a subcategory reuses the last subcategory id
        String subcategoryTo = "";

        // Transaction ids are this base plus the running counter, for example counter 4 gives the
        // timestamp minus 49996. countSID grows by two per imported row, once between the two
        // category lookups and once at the end of the row.
        final Long oldTimeStamp = Long.parseLong(MyApplication.TimeStamp(""))
                - 50000L;

        // Import transactions
        updateListener.update(Tables.Transaction, Status.Active);
        boolean expensesIsIncome = false;
        try {

            while (((sLine = br.readLine()) != null)) {
                Long countT = oldTimeStamp + countSID;

                header = sLine.split(";", -1);
                // Rows with an empty first field, such as blank lines, carry no date and are
                // skipped.
                if (TextUtils.isEmpty(header[0]))
                    continue;

                // Rows with fewer than two fields or a single-character second field are skipped.
                if (header.length < 2 || header[1].length() == 1)
                    continue;

                // The flag is never reset, so once one row matches this label, that row and every
                // later row read the amount from column 6 and keep the category columns unswapped.
                if(header[1].replaceAll("\"", "").equals("Перевод")) {
                    expensesIsIncome = true;
                }


                int amountIndex = 8;
                if (expensesIsIncome) {
                    amountIndex = 6;
                }
                double amount;
                try {
                    // Whitespace is stripped and the decimal comma becomes a dot, so "1 234,50"
                    // parses as 1234.5. Text that still fails to parse skips the row.
                    amount = Double.valueOf(header[amountIndex].replaceAll("\\s", "").replaceAll(",", "."));
                } catch (NumberFormatException ignored) {
                    continue;
                }

                // The first field is read as dd.mm.yy hh:mm, so "05.03.21 14:30" gives date
                // "2021-03-05" and time "14:30:00". A shorter field throws
                // StringIndexOutOfBoundsException, which the outer catch treats as a failed
                // import.
                String date = "20" + header[0].substring(6, 8) + "-"
                              + header[0].substring(3, 5) + "-"
                              + header[0].substring(0, 2);
                String time = header[0].substring(9) + ":00";
                String cur = defaultCur;
                // Only this label in column 5 maps to RUB. Any other value keeps the default
                // currency from Settings.
                if (header[5].replaceAll("\"", "").equals("руб")){
                    cur = "RUB";
                }
                String note = header[9].replaceAll("\"", "");

                String categoryFrom, categoryFromName, categoryToName, subcategoryName = "";
                // Negative amounts read the source from column 2, the target from column 3 and the
                // subcategory from column 4. Positive amounts swap the source and target columns
                // unless the flag is set, and with the flag set they read no subcategory.
                if(amount < 0) {
                    categoryFromName = header[2].replaceAll("\"", "");
                    categoryToName = header[3].replaceAll("\"", "");
                    subcategoryName = header[4].replaceAll("\"", "");

                } else {
                    categoryFromName = header[expensesIsIncome ? 2 : 3].replaceAll("\"", "");
                    categoryToName = header[expensesIsIncome ? 3 : 2].replaceAll("\"", "");
                    if(!expensesIsIncome)
                        subcategoryName = header[4].replaceAll("\"", "");
                }

                categoryFrom = getCategoryID(categoryID, categoryFromName, countSID) + "";
                countSID++;
                String categoryTo = getCategoryID(categoryID, categoryToName, countSID) + "";
                // When the name is empty, subcategoryTo keeps the id from an earlier row, so the
                // row is still linked to the last subcategory seen.
                if (!TextUtils.isEmpty(subcategoryName))
                    subcategoryTo = getCategoryID(subcategoryID, subcategoryName, countSID) + "";
                String typeTransaction;

                // An expense runs from a purse to an expense category. Income runs from a profit
                // category, or from a purse when the flag is set, into a purse.
                if(amount < 0) {
                    if(categoryType.get(categoryFrom) == null)
                        categoryType.put(categoryFrom, "purse");
                    if(categoryType.get(categoryTo) == null)
                        categoryType.put(categoryTo, "expense");

                    if(categoryKind.get(categoryFrom) == null)
                        categoryKind.put(categoryFrom, "purse");
                    if(categoryKind.get(categoryTo) == null)
                        categoryKind.put(categoryTo, "");
                } else {
                    if(categoryType.get(categoryFrom) == null)
                        categoryType.put(categoryFrom, expensesIsIncome ? "purse" : "profit");
                    if(categoryKind.get(categoryFrom) == null)
                        categoryKind.put(categoryFrom, expensesIsIncome ? "purse" : "");

                    if(categoryType.get(categoryTo) == null)
                        categoryType.put(categoryTo, "purse");
                    if(categoryKind.get(categoryTo) == null)
                        categoryKind.put(categoryTo, "purse");
                }
                typeTransaction = OperationManager.getTypeTransaction(categoryType.get(categoryTo), categoryType.get(categoryFrom));

                // A skipped row has already advanced countSID once, so later ids shift by one.
                if (typeTransaction == null) continue;

                // Each row adds both categories to categoryList. The list is passed to
                // inputCategoryToArray with the id on every row.
                inputCategoryToArray(categoryList, categoryFrom,
                        User.getInstance(context).getUser().getId(),
                        categoryType.get(categoryFrom),
                        categoryKind.get(categoryFrom),
                        "b3",
                        0d,
                        0d,
                        cur,
                        0,
                        categoryFromName,
                        -9279884,
                        "",
                        "",
                        1,
                        1,
                        "");
                inputCategoryToArray(categoryList, categoryTo,
                        User.getInstance(context).getUser().getId(),
                        categoryType.get(categoryTo),
                        categoryKind.get(categoryTo),
                        "a5",
                        0d,
                        0d,
                        cur,
                        0,
                        categoryToName,
                        -9279884,
                        "",
                        "",
                        1,
                        1,
                        "");
                if (!TextUtils.isEmpty(subcategoryTo)){
                    // The subcategory's parent is the expense category for negative amounts and
                    // the source category otherwise.
                    inputSubcategoryToArray(subcategoryList, subcategoryTo,
                            User.getInstance(context).getUser().getId(),
                            subcategoryName,
                            1,
                            amount < 0 ? categoryTo : categoryFrom,
                            100,
                            "");
                }

                // Both amount fields receive the absolute value, and the direction is carried only
                // by the order of the two categories and by typeTransaction.
                inputTransactionToArray(transactionList,
                        User.getInstance(context).getUser().getId(),
                        typeTransaction,
                        categoryTo,
                        categoryFrom,
                        "",
                        amount < 0 ? amount * -1 : amount,
                        amount < 0 ? amount * -1 : amount,
                        cur,
                        note,
                        1,
                        0,
                        "",
                        "",
                        date,
                        time,
                        "",
                        "",
                        "",
                        String.valueOf(countT),
                        "0");

                countSID++;
            }

            // Reset if need, once the whole file has been read
            if(isDrop) cleanData();

            updateListener.update(Tables.Category, Status.Active);
            if (categoryList.size() != 0)
                SQLiteClasses.InsertCategoryAllBD(context, categoryList, true);

            updateListener.update(Tables.Subcategory, Status.Active);
            if (subcategoryList.size() != 0)
                SQLiteClasses.InsertSubcategoryAllBD(context, subcategoryList);

            if (transactionList.size() != 0)
                SQLiteClasses.InsertTransactionAllBD(context, transactionList);

            br.close();

        } catch (IOException | IndexOutOfBoundsException e) {
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            // The finally block closes the reader again and always reports Done, including after
            // an error status.
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            updateListener.update(Tables.Done, Status.Done);
        }


    }

}
