/*
 * Imports a semicolon-separated export into the app's category and transaction tables. run reads
 * the stream line by line and skips lines it can't parse. Each remaining row becomes one
 * transaction plus the two categories it links, with ids from getCategoryID so that a name seen
 * again in the same role reuses its id. Rows only build up in memory: the optional cleanData wipe
 * and the database inserts happen after the whole file has been read. Stage changes go out through
 * updateListener, and once reading has started Done is sent from the finally block.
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
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;

/**
 * Only run is overridden; list building, id generation and clearing come from Import.
 */
public class DzenMoney extends Import {

    public DzenMoney(Context context) {
        super(context);
    }

    @Override
    void run(InputStreamReader inputStream, boolean clear, ImportListener listener,
             UpdateListener updateListener) {

        // Name-to-id maps, one per role. A name repeated in the same role gets the same id, while
        // the same text used as a purse and as an expense category gets two different ids.
        HashMap<String, Long> idsProfit = new HashMap<>();
        HashMap<String, Long> idsPurse = new HashMap<>();
        HashMap<String, Long> idsExpense = new HashMap<>();

        // Keyed by the generated category id as a string. Later rows overwrite earlier values, so
        // the type and group passed on are those of the row being processed.
        Map<String, String> categoryType = new HashMap<>();
        Map<String, String> categoryGroup = new HashMap<>();

        // Keyed by category id as a Long and holding the currency text read from the row. Each row
        // writes it before the category is appended.
        Map<Long, String> subcategory = new HashMap<>();

        List<ItemCategory> categoryItems = new ArrayList<>();
        List<ItemSubcategory> subcategoryItems = new ArrayList<>();
        List<ItemTransaction> transactionItems = new ArrayList<>();

        // Base for transaction record ids: idRecord is idRec plus the counter i. i advances by two
        // for each accepted row (one per getCategoryID call) and stays put for skipped rows, so
        // accepted rows get idRec plus 0, 2, 4 and so on.
        Long idRec = Long.parseLong(MyApplication.TimeStamp("")) - 50000;

        // Reported before any reading, so Transaction is the first stage the listener sees.
        updateListener.update(Tables.Transaction, Status.Active);

        BufferedReader reader;
        // A null reader makes the BufferedReader constructor throw NullPointerException. That case
        // reports FileNotFormat and returns before the try with its finally block, so no Done
        // stage is sent.
        try {
            reader = new BufferedReader(inputStream);
        } catch (NullPointerException e) {
            //поток файла отсутствует
            listener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }
        try {
            String line;
            String[] item;

            int i = 0;
            while ((line = reader.readLine()) != null) {
                // Plain split on ';' with no quote handling, so a separator inside a quoted field
                // shifts every later column; quotes are stripped field by field below.
                item = line.split(";");
                Long idRecord = idRec + i;

                // Blank lines end up here too, because splitting an empty string yields one empty
                // element.
                if (TextUtils.isEmpty(item[0].replaceAll("\"", "")))
                    continue;

                //пропуск первой строки
                if (item[0].contains("date"))
                    continue;

                // Checked after the first-column tests; the highest column index read below is 9,
                // so 11 fields cover every access.
                if (item.length < 11)
                    continue;

                double outcome, income;
                // Column 5 holds the outgoing amount and column 8 the incoming one. If either
                // fails to parse, the whole row is skipped; an empty field counts as a failure.
                try {
                    outcome = Double.valueOf(item[5].replaceAll("\"", ""));
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    income = Double.valueOf(item[8].replaceAll("\"", ""));
                } catch (NumberFormatException e) {
                    continue;
                }

                //Категория (номер главной идентификатор)
                String id_cat1;
                //Категория (номер дочерней)
                String id_cat2;
                //Тип транзакции
                String p2;
                //Имя категории 1
                String name1;
                //Имя категории 2
                String name2;
                //Суммы транзакции
                double amount, amount_base;
                //Вадюта транзакции
                String currency;
                //Комментарий транзакции
                String comment;

                // The date is kept as text apart from quote removal; inputTransactionToArray later
                // removes its whitespace.
                String dt = item[0].replaceAll("\"", "");
                // A non-empty column 1 names a category. The row is either income (outcome 0,
                // income nonzero) into the purse in column 7, or otherwise an expense from the
                // purse in column 4. In every branch id_cat1 is later passed as id_category and
                // id_cat2 as id_from_category.
                if (!TextUtils.isEmpty(item[1].replaceAll("\"", ""))) {
                    if (outcome == 0 & income != 0) {
                        name1 = item[7].replaceAll("\"", "");
                        name2 = item[1].replaceAll("\"", "");
                        // Each call uses up one value of i whether or not the name is new, so ids
                        // created within one timestamp differ.
                        id_cat1 = String.valueOf(getCategoryID(idsPurse, name1, i++));
                        id_cat2 = String.valueOf(getCategoryID(idsProfit, name2, i++));

                        categoryType.put(id_cat1, "purse");
                        categoryType.put(id_cat2, "profit");

                        categoryGroup.put(id_cat1, "purse");
                        categoryGroup.put(id_cat2, "");

                        comment = item[3].replaceAll("\"", "");

                        // The value stored here is passed as the category's currency, column 9 for
                        // both. An empty value makes inputCategoryToArray drop that category.
                        subcategory.put(Long.valueOf(id_cat2), item[9].replaceAll("\"", ""));
                        subcategory.put(Long.valueOf(id_cat1), item[9].replaceAll("\"", ""));

                        p2 = "profit";
                        amount = income;
                        amount_base = income;
                        currency = item[9].replaceAll("\"", "");
                    } else {
                        name1 = item[1].replaceAll("\"", "");
                        name2 = item[4].replaceAll("\"", "");
                        id_cat1 = String.valueOf(getCategoryID(idsExpense, name1, i++));
                        id_cat2 = String.valueOf(getCategoryID(idsPurse, name2, i++));

                        categoryType.put(id_cat1, "expense");
                        categoryType.put(id_cat2, "purse");

                        categoryGroup.put(id_cat1, "");
                        categoryGroup.put(id_cat2, "purse");

                        comment = item[3].replaceAll("\"", "");

                        subcategory.put(Long.valueOf(id_cat2), item[6].replaceAll("\"", ""));
                        subcategory.put(Long.valueOf(id_cat1), item[6].replaceAll("\"", ""));

                        p2 = "purse";
                        amount = outcome;
                        amount_base = outcome;
                        currency = item[6].replaceAll("\"", "");
                    }
                } else {
                    // With column 1 empty, both amounts nonzero make a transfer between two
                    // purses: column 4 is the purse on the outgoing side and column 7 the one on
                    // the incoming side.
                    if (outcome != 0 & income != 0) {
                        name1 = item[7].replaceAll("\"", "");
                        name2 = item[4].replaceAll("\"", "");
                        id_cat1 = String.valueOf(getCategoryID(idsPurse, name1, i++));
                        id_cat2 = String.valueOf(getCategoryID(idsPurse, name2, i++));

                        categoryType.put(id_cat1, "purse");
                        categoryType.put(id_cat2, "purse");

                        categoryGroup.put(id_cat1, "purse");
                        categoryGroup.put(id_cat2, "purse");

                        comment = item[3].replaceAll("\"", "");

                        subcategory.put(Long.valueOf(id_cat2), item[9].replaceAll("\"", ""));
                        subcategory.put(Long.valueOf(id_cat1), item[6].replaceAll("\"", ""));

                        p2 = "transfer";
                        //выбор между outcome и income для суммы транзакции
                        amount = outcome;
                        amount_base = outcome;
                        currency = item[6].replaceAll("\"", "");
                    } else if (outcome == 0 & income != 0) {
                        name1 = item[7].replaceAll("\"", "");
                        name2 = "OtherProfit";
                        id_cat1 = String.valueOf(getCategoryID(idsPurse, name1, i++));
                        id_cat2 = String.valueOf(getCategoryID(idsProfit, name2, i++));

                        categoryType.put(id_cat1, "purse");
                        categoryType.put(id_cat2, "profit");

                        categoryGroup.put(id_cat1, "purse");
                        categoryGroup.put(id_cat2, "");

                        comment = item[3].replaceAll("\"", "");

                        subcategory.put(Long.valueOf(id_cat2), item[9].replaceAll("\"", ""));
                        subcategory.put(Long.valueOf(id_cat1), item[9].replaceAll("\"", ""));

                        p2 = "profit";
                        amount = income;
                        amount_base = income;
                        currency = item[9].replaceAll("\"", "");
                    } else {
                        name1 = "OtherExpense";
                        name2 = item[4].replaceAll("\"", "");
                        id_cat1 = String.valueOf(getCategoryID(idsExpense, name1, i++));
                        id_cat2 = String.valueOf(getCategoryID(idsPurse, name2, i++));

                        categoryType.put(id_cat1, "expense");
                        categoryType.put(id_cat2, "purse");

                        categoryGroup.put(id_cat1, "");
                        categoryGroup.put(id_cat2, "purse");

                        comment = item[3].replaceAll("\"", "");

                        subcategory.put(Long.valueOf(id_cat2), item[6].replaceAll("\"", ""));
                        subcategory.put(Long.valueOf(id_cat1), item[6].replaceAll("\"", ""));

                        p2 = "purse";
                        amount = outcome;
                        amount_base = outcome;
                        currency = item[6].replaceAll("\"", "");
                    }
                }

                // Both categories are appended for every accepted row, so the list holds one entry
                // per use rather than one per distinct category. Each entry gets sync 0, zero
                // totals, the fixed codes a3 or b3, and the fixed color values given here.
                inputCategoryToArray(categoryItems, id_cat2, User.getInstance(context).getUser().getId(),
                        categoryType.get(id_cat2),
                        categoryGroup.get(id_cat2),
                        "a3", 0, 0, subcategory.get(Long.valueOf(id_cat2)), 0, name2, -9279884, "", "",
                        1, 1, "");
                inputCategoryToArray(categoryItems, id_cat1, User.getInstance(context).getUser().getId(),
                        categoryType.get(id_cat1),
                        categoryGroup.get(id_cat1),
                        "b3", 0, 0, subcategory.get(Long.valueOf(id_cat1)), 0, name1, -2112884, "", "",
                        1, 1, "");

                // sync is passed as 1 so the row passes the sync check in inputTransactionToArray;
                // an empty date or currency still drops it. The time is always the fixed value
                // given here.
                inputTransactionToArray(transactionItems,
                        User.getInstance(context).getUser().getId(),
                        p2, id_cat1, id_cat2, "", amount, amount_base, currency, comment, 1, 0, "",
                        "", dt, "12:00:00", "", "", "",
                        String.valueOf(idRecord),"0");
            }
            // Existing data is cleared only once the whole file has been read.
            if (clear) {
                // Runs before any insert, so the lists built above are written into tables that
                // have just been emptied or reset.
                cleanData();
            }
            // The stage labels don't follow the inserts one to one: transactions are inserted
            // while the Subcategory stage is reported.
            updateListener.update(Tables.Category, Status.Active);
            if (categoryItems.size() != 0)
                SQLiteClasses.InsertCategoryAllBD(context, categoryItems, true);

            updateListener.update(Tables.Subcategory, Status.Active);
            if (transactionItems.size() != 0)
                SQLiteClasses.InsertTransactionAllBD(context, transactionItems);

            if (subcategoryItems.size() != 0)
                SQLiteClasses.InsertSubcategoryAllBD(context, subcategoryItems);

            reader.close();
        } catch (IOException e) {
            // readLine failing jumps here past the inserts, so nothing read so far is stored. The
            // finally block still reports Done after Error.
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            try {
                // The reader may already be closed by the normal path; closing a BufferedReader a
                // second time has no further effect.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Sent after success and after a read failure alike, so the listener can treat Done as
            // the end of the run.
            updateListener.update(Tables.Done, Status.Done);
        }
    }
}
