/*
 * Imports a CSV file of money records into the app's database for the current user. Each row is
 * read with CSVReader and signed by a minus in column 3, then turned into category, subcategory
 * and transaction items, which are only collected in lists while the file is read. Rows marked out
 * and in in column 10 pair up into transfers, and other rows become expense or income entries
 * depending on the sign. Name-to-id maps and a row counter are shared across rows and keep ids and
 * timestamps linked between them. After the loop, existing data may be cleared and the three lists
 * are bulk-inserted, with progress reported through UpdateListener.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

/**
 * Import subclass for one CSV layout; all parsing and writing happens in run, and the constructor
 * only passes the context up.
 */
public class MoneyApp extends Import {

    public MoneyApp(Context context) {
        super(context);
    }

    /**
     * Rows are handled one by one, but three things carry from row to row: categoryIdParent and
     * category, which an in row takes from the out row before it, and timeStamp_plus, which keeps
     * growing. An IOException or IndexOutOfBoundsException inside the loop skips every insert.
     */
    @Override
    void run(InputStreamReader inputStream, boolean isClearBd, ImportListener listener, UpdateListener updateListener) {

        // Name-to-id maps handed to getCategoryID, one each for expense categories, purses, income
        // sources and subcategories; the purse map is used by the transfer, expense and income
        // paths alike.
        HashMap<String, Long> categoryID = new HashMap<>();
        HashMap<String, Long> purseID = new HashMap<>();
        HashMap<String, Long> profitID = new HashMap<>();
        HashMap<String, Long> subcategoryID = new HashMap<>();
        // Type and group for each id, filled only when absent, so the first row that introduces an
        // id fixes them for the rest of the import.
        Map<String, String> typeMap = new HashMap<>();
        Map<String, String> groupMap = new HashMap<>();
        // Comment text per id, taken from column 4; unlike the type and group maps, later rows
        // overwrite it.
        Map<Long, String> commentMap = new HashMap<>();

        // Items are only collected here; the database is not touched until the whole file has been
        // parsed.
        List<ItemCategory> categoryArrayList = new ArrayList<>();
        List<ItemSubcategory> subcategoryArrayList = new ArrayList<>();
        List<ItemTransaction> transactionArrayList = new ArrayList<>();


        //Открываем поток и читаем файл
        BufferedReader bufferedReader;
        // The BufferedReader constructor throws NullPointerException for a null reader, so a
        // missing stream reports FileNotFormat and returns before any status update.
        try {
            bufferedReader = new BufferedReader(inputStream);
        } catch (NullPointerException e) {
            listener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        // Base for row timestamps: the current stamp parsed as a long, minus 50000; each row's
        // stamp is this base plus the counter, e.g. counter 3 gives base + 3.
        Long timeStamp = Long.parseLong(MyApplication.TimeStamp("")) - 50000;

        updateListener.update(Tables.Transaction, Status.Active);
        try {
            CSVReader reader = new CSVReader(bufferedReader);
            String[] line;
            String category = "", accountSender = "", categoryIdParent = "";
            // Advanced after each accepted row, once more inside the expense and income branch,
            // and passed to every getCategoryID call.
            int timeStamp_plus = 0;
            while ((line = reader.readNext()) != null) {
                // Taken before any increment in this row, so the pre-increments at the lookups
                // below only affect later rows.
                Long timestamp = timeStamp + timeStamp_plus;

                // A blank first column skips the row without advancing the counter.
                if (TextUtils.isEmpty(line[0]))
                    continue;

                // The two header checks differ: the escaped header text is skipped without
                // counting, while an English Date header also advances the counter.
                if (line[0].replaceAll("\"", "").contains("\u0414\u0430\u0442\u0430"))
                    continue;
                if (line[0].replaceAll("\"", "").contains("Date")) {
                    timeStamp_plus++;
                    continue;
                }

                int parityNumber;
                double parentCategorySum;
                double childCategorySum;

                try{
                    // The sign comes only from column 3 and is applied to both amounts. For
                    // example "-1 234,50" gives parity -1 and, after stripping quotes, minus,
                    // comma and spaces, "1234.50", so both sums end up as negative values.
                    if (line[3].contains("-")) parityNumber = -1;
                    else parityNumber = 1;
                    parentCategorySum = DoubleParse.Companion.parseDouble(line[3]
                            .replaceAll("\"", "")
                            .replaceAll("-", "")
                            .replaceAll(",", ".")
                            .replaceAll("\\s",""));
                    childCategorySum = DoubleParse.Companion.parseDouble(line[5]
                            .replaceAll("\"", "")
                            .replaceAll("-", "")
                            .replaceAll(",", ".")
                            .replaceAll("\\s",""));
                }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
                    // A non-numeric amount, or a row with fewer than six columns, is skipped here
                    // without advancing the counter.
                    continue;
                }
                parentCategorySum = parentCategorySum*parityNumber;
                childCategorySum = childCategorySum*parityNumber;

                String date = line[0].replaceAll("\"", "");
                String time = line[1].replaceAll("\"", "");
                String categoryId, typeTransaction, subcategoryId;


                // Columns 8 to 10 are read outside the inner try, so a row with six to ten columns
                // throws into the outer catch and ends the import with nothing inserted. The note
                // comes from column 9 and falls back to column 8 when empty.
                String note = line[9].replaceAll("\"", "");
                String note_menu = line[8].replaceAll("\"", "");
                // out is tested before in, which decides the branch only for a value that contains
                // both words.
                if (line[10].replaceAll("\"", "").contains("out")) {

                    category = line[2].replaceAll("\"", "");
                    // The sender purse id stays in categoryIdParent for the next row; this row
                    // itself adds only a purse category and no transaction.
                    categoryIdParent = String.valueOf(getCategoryID(purseID, category, timeStamp_plus));
                    commentMap.put(Long.valueOf(categoryIdParent), line[4].replaceAll("\"", ""));

                    if (typeMap.get(categoryIdParent) == null)
                        typeMap.put(categoryIdParent, "purse");

                    if (groupMap.get(categoryIdParent) == null)
                        groupMap.put(categoryIdParent, "purse");

                    inputCategoryToArray(categoryArrayList,
                            categoryIdParent,
                            User.getInstance(context).getUser().getId(),
                            typeMap.get(categoryIdParent),
                            groupMap.get(categoryIdParent),
                            "a3",
                            0,
                            0,
                            commentMap.get(Long.valueOf(categoryIdParent)),
                            0,
                            category,
                            -9279884,
                            "",
                            "",
                            1,
                            1,
                            ""
                            );

                    timeStamp_plus++;
                    continue;

                }else if (line[10].replaceAll("\"", "").contains("in")) {

                    category = line[2].replaceAll("\"", "");
                    // The receiving purse comes from column 2, while the sender is whatever
                    // categoryIdParent last held. An in row is therefore paired with its out row
                    // only when it directly follows it; an ordinary row in between replaces that
                    // id.
                    String categoryIdPurse = String.valueOf(getCategoryID(purseID, category, timeStamp_plus));
                    commentMap.put(Long.valueOf(categoryIdPurse), line[4].replaceAll("\"", ""));

                    if (typeMap.get(categoryIdPurse) == null)
                        typeMap.put(categoryIdPurse, "purse");

                    if (groupMap.get(categoryIdPurse) == null)
                        groupMap.put(categoryIdPurse, "purse");

                    String subcategorySub = line[7].replaceAll("\"", "");

                    if (!TextUtils.isEmpty(subcategorySub)) {
                        String subcategoryValue = line[7].replaceAll("\"", "");
                        // The key joins the purse id and the name, e.g. id 17 and "Cash" give
                        // "17Cash", so the same name under another purse is looked up under a
                        // different key.
                        subcategoryId = String.valueOf(getCategoryID(subcategoryID, categoryIdPurse + subcategoryValue, timeStamp_plus));

                        inputSubcategoryToArray(subcategoryArrayList,
                                subcategoryId,
                                User.getInstance(context).getUser().getId(),
                                subcategoryValue,
                                1,
                                categoryIdPurse,
                                100,
                                ""
                                );

                    }

                    // After this purse category, a transfer between this purse and
                    // categoryIdParent is added with both amounts made positive; the column 5
                    // amount is passed before the column 3 amount, the reverse of the ordinary
                    // transaction below.
                    inputCategoryToArray(categoryArrayList,
                            categoryIdPurse,
                            User.getInstance(context).getUser().getId(),
                            typeMap.get(categoryIdPurse),
                            groupMap.get(categoryIdPurse),
                            "b3",
                            0,
                            0,
                            commentMap.get(Long.valueOf(categoryIdPurse)),
                            0,
                            category,
                            -9279884,
                            "",
                            "",
                            1,
                            1,
                            ""
                            );

                    // Кошелёк-отправитель берётся из предыдущей строки "out"
                    inputTransactionToArray(transactionArrayList,
                            User.getInstance(context).getUser().getId(),
                            "transfer",
                            categoryIdPurse,
                            categoryIdParent,
                            "",
                            childCategorySum < 0 ? childCategorySum*-1 : childCategorySum,
                            parentCategorySum < 0 ? parentCategorySum*-1 : parentCategorySum,
                            commentMap.get(Long.valueOf(categoryIdPurse)),
                            TextUtils.isEmpty(note)?note_menu:note,
                            1,
                            0,
                            "",
                            "",
                            date,
                            time,
                            "",
                            "",
                            "",
                            String.valueOf(timestamp),
                            "0"
                    );

                    timeStamp_plus++;
                    continue;

                } else {
                    // A negative amount is an expense: column 2 is the purse and column 6 the
                    // expense category. Otherwise column 6 is the income source and column 2 the
                    // receiving purse.
                    if (parentCategorySum < 0) {
                        category = line[6].replaceAll("\"", "");
                        accountSender = line[2].replaceAll("\"", "");
                        categoryIdParent = String.valueOf(getCategoryID(purseID, accountSender, timeStamp_plus));
                        // The pre-increment makes the second lookup see a counter one higher than
                        // the first, and that extra step carries into later rows.
                        categoryId = String.valueOf(getCategoryID(categoryID, category, ++timeStamp_plus));

                        if (typeMap.get(categoryIdParent) == null)
                            typeMap.put(categoryIdParent, "purse");
                        if (typeMap.get(categoryId) == null)
                            typeMap.put(categoryId, "expense");

                        if (groupMap.get(categoryIdParent) == null)
                            groupMap.put(categoryIdParent, "purse");
                        if (groupMap.get(categoryId) == null)
                            groupMap.put(categoryId, "");

                        // The type is derived from the two stored types. A null result skips the
                        // row at the check below, before any category or transaction is added,
                        // though the subcategory from column 7 is already queued by then.
                        typeTransaction = OperationManager.getTypeTransaction(typeMap.get(categoryId), typeMap.get(categoryIdParent));

                        if (!TextUtils.isEmpty(line[7].replaceAll("\"", ""))) {
                            String subcategoryValue = line[7].replaceAll("\"", "");

                            // Expense subcategories hang under the expense category id, and income
                            // subcategories in the other branch under the income source id;
                            // neither is placed under the purse.
                            subcategoryId = String.valueOf(getCategoryID(subcategoryID, categoryId + subcategoryValue, timeStamp_plus));

                            inputSubcategoryToArray(subcategoryArrayList,
                                    subcategoryId,
                                    User.getInstance(context).getUser().getId(),
                                    subcategoryValue,
                                    1,
                                    categoryId,
                                    100,
                                    ""
                                    );
                        } else
                            subcategoryId = "";
                    } else {

                        accountSender = line[6].replaceAll("\"", "");
                        category = line[2].replaceAll("\"", "");
                        // Income sources use profitID, a map separate from purses, so a name used
                        // both as a source and as a purse is looked up in two maps.
                        categoryIdParent = String.valueOf(getCategoryID(profitID, accountSender, timeStamp_plus));
                        categoryId = String.valueOf(getCategoryID(purseID, category, ++timeStamp_plus));

                        if (typeMap.get(categoryIdParent) == null)
                            typeMap.put(categoryIdParent, "profit");
                        if (typeMap.get(categoryId) == null)
                            typeMap.put(categoryId, "purse");

                        if (groupMap.get(categoryIdParent) == null)
                            groupMap.put(categoryIdParent, "");
                        if (groupMap.get(categoryId) == null)
                            groupMap.put(categoryId, "purse");

                        typeTransaction = OperationManager.getTypeTransaction(typeMap.get(categoryId), typeMap.get(categoryIdParent));

                        if (!TextUtils.isEmpty(line[7].replaceAll("\"", ""))) {
                            String subcategoryValue = line[7].replaceAll("\"", "");

                            subcategoryId = String.valueOf(getCategoryID(subcategoryID, categoryIdParent + subcategoryValue, timeStamp_plus));

                            inputSubcategoryToArray(subcategoryArrayList,
                                    subcategoryId,
                                    User.getInstance(context).getUser().getId(),
                                    subcategoryValue,
                                    1,
                                    categoryIdParent,
                                    100,
                                    ""
                                    );
                        } else
                            subcategoryId = "";
                    }
                }

                if (typeTransaction == null)
                    continue;

                // The comparison uses the signed sums; when columns 3 and 5 match, the column 4
                // comment goes to both ids, otherwise only to the parent, and the child keeps its
                // earlier comment or none.
                if (parentCategorySum == childCategorySum) {
                    commentMap.put(Long.valueOf(categoryIdParent), line[4].replaceAll("\"", ""));
                    commentMap.put(Long.valueOf(categoryId), line[4].replaceAll("\"", ""));
                } else commentMap.put(Long.valueOf(categoryIdParent), line[4].replaceAll("\"", ""));

                //Записываем переменные в массивы
                inputCategoryToArray(categoryArrayList,
                        categoryIdParent,
                        User.getInstance(context).getUser().getId(),
                        typeMap.get(categoryIdParent),
                        groupMap.get(categoryIdParent),
                        "b3",
                        0,
                        0,
                        commentMap.get(Long.valueOf(categoryIdParent)),
                        0,
                        accountSender,
                        -9279884,
                        "",
                        "",
                        1,
                        1,
                        ""
                        );

                inputCategoryToArray(categoryArrayList,
                        categoryId,
                        User.getInstance(context).getUser().getId(),
                        typeMap.get(categoryId),
                        groupMap.get(categoryId),
                        "b3",
                        0,
                        0,
                        commentMap.get(Long.valueOf(categoryId)),
                        0,
                        category,
                        -9279884,
                        "",
                        "",
                        1,
                        1,
                        ""
                        );

                // Amounts go in as absolute values with the column 3 amount first, and the stamp
                // is the base plus the counter taken at the start of the row.
                inputTransactionToArray(transactionArrayList,
                        User.getInstance(context).getUser().getId(),
                        typeTransaction,
                        categoryId,
                        categoryIdParent,
                        subcategoryId,
                        parentCategorySum < 0 ? parentCategorySum*-1 : parentCategorySum,
                        childCategorySum < 0 ? childCategorySum*-1 : childCategorySum,
                        commentMap.get(Long.valueOf(categoryId)),
                        TextUtils.isEmpty(note)?note_menu:note,
                        1,
                        0,
                        "",
                        "",
                        date,
                        time,
                        "",
                        "",
                        "",
                        String.valueOf(timestamp),
                        "0"
                );

                // On top of the pre-increment above, so each ordinary row uses two counter steps,
                // e.g. a row starting at counter 4 leaves it at 6.
                timeStamp_plus++;
            }

            // Existing data is cleared only once the whole file has been read.
            if (isClearBd) {
                cleanData();
            }
            // Inserts run in the order categories, transactions, subcategories, each skipped when
            // its list is empty; the transaction insert runs under the Category status.
            updateListener.update(Tables.Category, Status.Active);
            if (!(categoryArrayList.size() == 0)) {
                SQLiteClasses.InsertCategoryAllBD(context, categoryArrayList, true);
            }

            if (!(transactionArrayList.size() == 0))
                SQLiteClasses.InsertTransactionAllBD(context, transactionArrayList);

            updateListener.update(Tables.Subcategory, Status.Active);
            if (!(subcategoryArrayList.size() == 0)) {
                SQLiteClasses.InsertSubcategoryAllBD(context, subcategoryArrayList);
            }

            // Closed here and again in finally; closing a BufferedReader a second time has no
            // effect.
            bufferedReader.close();
        } catch (IOException | IndexOutOfBoundsException e1) {
            // A read error or a short row reports Error, and the finally block still reports Done
            // afterwards.
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            // Runs on every exit from the try, so Done is always the last status reported, coming
            // after Error when a read or index error was caught.
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            updateListener.update(Tables.Done, Status.Done);
        }
    }

}
