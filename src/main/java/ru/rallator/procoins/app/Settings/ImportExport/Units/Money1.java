/*
 * Imports a CSV export into this app's categories, subcategories and transactions. run reads rows
 * through CSVReader and skips blank, header and short rows. Each row's type cell picks one of
 * three branches, and the branches map the purse, category and currency cells onto from/to
 * categories, with ids taken from getCategoryID and a name-keyed map per kind. Items pile up in
 * three lists and are written only after the whole file is read, optionally after cleanData. The
 * maps and lists are instance fields, so a second run on the same instance starts from the first
 * run's state.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class Money1 extends Import {

    /**
     * Zero-based CSV column positions set by setPositionColumn; index 8 is never read, and
     * description at 9 is optional because rows need only 9 cells.
     */
    private int colDate, colType, colPurse, colCategory, colFromValue, colFromCurrency, colToValue, colToCurrency, colDescription;

    /**
     * Name-to-id map for purses, shared by all three branches, so a purse named in a transfer and
     * in an expense row goes through the same map.
     */
    private Map<String, Long> categoryPurse = new HashMap<>();
    private Map<String, Long> categoryExpense = new HashMap<>();
    private Map<String, Long> categoryProfit = new HashMap<>();
    private Map<String, Long> subcategoryExpense = new HashMap<>();
    private Map<String, Long> subcategoryProfit = new HashMap<>();
    /**
     * First currency seen per name, keyed by the raw purse or category name, so a purse and a
     * category with the same name share one entry.
     */
    private Map<String, String> currencyCategory = new HashMap<>();
    /**
     * Keyed by generated id; the first branch that fills an id fixes its subtype and later rows
     * never overwrite it.
     */
    private Map<Long, String> categorySubtype = new HashMap<>();
    private Map<Long, String> categoryType = new HashMap<>();

    private List<ItemCategory> itemCategory = new ArrayList<>();
    private List<ItemSubcategory> itemSubcategory = new ArrayList<>();
    private List<ItemTransaction> itemTransactions = new ArrayList<>();


    /**
     * Column positions must be set before run reads any row.
     */
    public Money1(Context context) {
        super(context);
        setPositionColumn();
    }

    private void setPositionColumn() {
        colDate = 0;
        colType = 1;
        colPurse = 2;
        colCategory = 3;
        colFromValue = 4;
        colFromCurrency = 5;
        colToValue = 6;
        colToCurrency = 7;
        colDescription = 9;
    }

    /**
     * Only the two literals are recognised; any other cell text, including a misspelling, is
     * treated as "profit".
     */
    private String getType(String type) {

        if (type.equals("Перевод")) {
            return "transfer";
        } else if (type.equals("Расход")) {
            return "purse";
        } else {
            return "profit";
        }
    }

    /**
     * Expects the form "Sub (Cat)": the text inside the parentheses is the category and the text
     * before it, minus the one character before "(", is the subcategory. For "Milk (Food)",
     * indexOf("(") is 5, so category is substring(6, 10) = "Food" and subcategory is substring(0,
     * 4) = "Milk".
     */
    private Pair<String, String> getCategoryAndSubcategory(String source) {

        String category, subcategory;

        if (source.contains("(")) {
            category = source.substring((source.indexOf("(") + 1), (source.length() - 1));
            subcategory = source.substring(0, (source.indexOf("(") - 1));
        } else {
            category = source;
            subcategory = "";
        }
        return new Pair<>(category, subcategory);
    }

    /**
     * Turns day.month.year with dots into year-month-day with dashes; if parsing fails the
     * calendar keeps the current time, so the row gets today's date.
     */
    private String convertDateToLocalFormat(String source) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        try {
            calendar.setTime(sdf.parse(source));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(calendar.getTime());
    }

    @Override
    void run(InputStreamReader data, boolean clear, ImportListener listener, UpdateListener updater) {

        // The BufferedReader constructor throws NullPointerException on a null reader, which is
        // reported as a format error before any progress update.
        BufferedReader file;
        try {
            file = new BufferedReader(data);
        } catch (NullPointerException e) {
            listener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        // Base for generated ids: the numeric timestamp minus 50000, offset per row and per
        // category by count.
        long temp_id = Long.parseLong(MyApplication.TimeStamp("")) - 50000L;

        updater.update(Tables.Transaction, Status.Active);
        try {
            CSVReader reader = new CSVReader(file);

            // считываем строки данных
            String[] row;
            // count serves as both the row's transaction id offset and the seed for each
            // getCategoryID call. For example, an expense row with a subcategory gets id
            // temp_id+0, asks for ids with 0, 1 and 2, and ends at 4, so the next row's id is
            // temp_id+4.
            int count = 0;
            while ((row = reader.readNext()) != null) {
                long id = temp_id + count;

                // row[0] is read before the length check, so the empty and header tests run on any
                // row CSVReader returns.
                if (TextUtils.isEmpty(row[0])) {
                    continue;
                }

                if (row[0].contains("ДАТА")) {
                    continue;
                }

                if (row.length < 9) {
                    continue;
                }

                String date = convertDateToLocalFormat(row[colDate]);
                String description = row.length > colDescription ? row[colDescription] : "";
                String type = getType(row[colType]);
                Pair<String, String> categoryAndSubcategory = getCategoryAndSubcategory(row[colCategory]);

                long category_from, category_to, subcategory;
                String currency_from, currency_to;

                double valueFrom, valueTo;
                String categoryFrom, categoryTo;

                // currencies already bound to the category names, looked up before any update;
                // a name already used with another currency gets the currency appended
                String savedFrom, savedTo;

                // default shares the expense branch; getType only returns the three labels, so it
                // serves as a fallback.
                switch (type) {
                    case "purse":
                    default:
                        categoryFrom = row[colPurse];
                        categoryTo = categoryAndSubcategory.first;
                        // Saved currencies are read before either put, so a row whose purse and
                        // category share a name compares both sides against the state from earlier
                        // rows.
                        savedFrom = currencyCategory.get(categoryFrom);
                        savedTo = currencyCategory.get(categoryTo);

                        // For example, if "Cash" was first seen with USD, a later EUR row uses
                        // "Cash EUR" as its name while the map keeps USD for "Cash"; on a match or
                        // a first sighting the currency is recorded.
                        if (savedFrom != null && !savedFrom.equals(row[colFromCurrency])) {
                            categoryFrom = row[colPurse] + " " + row[colFromCurrency];
                        } else {
                            currencyCategory.put(row[colPurse], row[colFromCurrency]);
                        }

                        if (savedTo != null && !savedTo.equals(row[colToCurrency])) {
                            categoryTo = categoryAndSubcategory.first + " " + row[colToCurrency];
                        } else {
                            currencyCategory.put(categoryAndSubcategory.first, row[colToCurrency]);
                        }

                        // The subcategory key is the whole raw category cell, so the same
                        // subcategory text under two categories gets separate ids; without a
                        // subcategory the id is 0.
                        category_from = getCategoryID(categoryPurse, categoryFrom, count++);
                        category_to = getCategoryID(categoryExpense, categoryTo, count++);
                        subcategory = categoryAndSubcategory.second.isEmpty() ? 0
                                : getCategoryID(subcategoryExpense, row[colCategory], count++);

                        currency_from = row[colFromCurrency];
                        currency_to = row[colToCurrency];

                        // A failed parse skips the row after the getCategoryID calls have already
                        // advanced count, so no items are added for it but later ids shift.
                        try {
                            valueFrom = DoubleParse.Companion.parseDouble(row[colFromValue]);
                            valueTo = DoubleParse.Companion.parseDouble(row[colToValue]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException num) {
                            continue;
                        }

                        // Expense side: the purse gets the purse subtype and type "purse", and the
                        // target category gets an empty subtype and type "expense", but only where
                        // no earlier row set them.
                        if (categorySubtype.get(category_from) == null) {
                            categorySubtype.put(category_from, Category.Subtype.purse.name());
                        }

                        if (categorySubtype.get(category_to) == null) {
                            categorySubtype.put(category_to, "");
                        }

                        if (categoryType.get(category_from) == null) {
                            categoryType.put(category_from, "purse");
                        }

                        if (categoryType.get(category_to) == null) {
                            categoryType.put(category_to, "expense");
                        }

                        // The subcategory is attached to the expense category id (category_to).
                        if (!categoryAndSubcategory.second.isEmpty()) {
                            inputSubcategoryToArray(itemSubcategory, String.valueOf(subcategory),
                                    User.getInstance(context).getUser().getId(),
                                    categoryAndSubcategory.second, 1,
                                    String.valueOf(category_to), 99, "");
                        }

                        break;

                    // In a transfer the category cell holds the destination purse name as is,
                    // without splitting on parentheses, and both sides use categoryPurse.
                    case "transfer":

                        categoryFrom = row[colPurse];
                        categoryTo = row[colCategory];
                        savedFrom = currencyCategory.get(categoryFrom);
                        savedTo = currencyCategory.get(categoryTo);

                        if (savedFrom != null && !savedFrom.equals(row[colFromCurrency])) {
                            categoryFrom = row[colPurse] + " " + row[colFromCurrency];
                        } else {
                            currencyCategory.put(row[colPurse], row[colFromCurrency]);
                        }

                        if (savedTo != null && !savedTo.equals(row[colToCurrency])) {
                            categoryTo = row[colCategory] + " " + row[colToCurrency];
                        } else {
                            currencyCategory.put(row[colCategory], row[colToCurrency]);
                        }

                        category_from = getCategoryID(categoryPurse, categoryFrom, count++);
                        category_to = getCategoryID(categoryPurse, categoryTo, count++);
                        currency_from = row[colFromCurrency];
                        currency_to = row[colToCurrency];

                        try {
                            valueFrom = DoubleParse.Companion.parseDouble(row[colFromValue]);
                            valueTo = DoubleParse.Companion.parseDouble(row[colToValue]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException num) {
                            continue;
                        }

                        if (categorySubtype.get(category_from) == null) {
                            categorySubtype.put(category_from, Category.Subtype.purse.name());
                        }

                        if (categorySubtype.get(category_to) == null) {
                            categorySubtype.put(category_to, Category.Subtype.purse.name());
                        }

                        if (categoryType.get(category_from) == null) {
                            categoryType.put(category_from, "purse");
                        }

                        if (categoryType.get(category_to) == null) {
                            categoryType.put(category_to, "purse");
                        }

                        subcategory = 0;

                        break;

                    // Income flows from the category to the purse, so the To columns belong to the
                    // income category and the From columns to the purse, the reverse of the
                    // expense branch.
                    case "profit":

                        categoryFrom = categoryAndSubcategory.first;
                        categoryTo = row[colPurse];
                        savedFrom = currencyCategory.get(categoryFrom);
                        savedTo = currencyCategory.get(categoryTo);

                        if (savedFrom != null && !savedFrom.equals(row[colToCurrency])) {
                            categoryFrom = categoryAndSubcategory.first + " " + row[colToCurrency];
                        } else {
                            currencyCategory.put(categoryAndSubcategory.first, row[colToCurrency]);
                        }

                        if (savedTo != null && !savedTo.equals(row[colFromCurrency])) {
                            categoryTo = row[colPurse] + " " + row[colFromCurrency];
                        } else {
                            currencyCategory.put(row[colPurse], row[colFromCurrency]);
                        }

                        category_from = getCategoryID(categoryProfit, categoryFrom, count++);
                        category_to = getCategoryID(categoryPurse, categoryTo, count++);
                        subcategory = categoryAndSubcategory.second.isEmpty() ? 0
                                : getCategoryID(subcategoryProfit, row[colCategory], count++);

                        // Currencies and values are swapped to match: the from side takes the To
                        // currency and value.
                        currency_from = row[colToCurrency];
                        currency_to = row[colFromCurrency];

                        try {
                            valueFrom = DoubleParse.Companion.parseDouble(row[colToValue]);
                            valueTo = DoubleParse.Companion.parseDouble(row[colFromValue]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException num) {
                            continue;
                        }

                        if (categorySubtype.get(category_from) == null) {
                            categorySubtype.put(category_from, "");
                        }

                        if (categorySubtype.get(category_to) == null) {
                            categorySubtype.put(category_to, Category.Subtype.purse.name());
                        }

                        if (categoryType.get(category_from) == null) {
                            categoryType.put(category_from, "profit");
                        }

                        if (categoryType.get(category_to) == null) {
                            categoryType.put(category_to, "purse");
                        }

                        // The subcategory is attached to the income category id (category_from),
                        // unlike the expense branch.
                        if (!categoryAndSubcategory.second.isEmpty()) {
                            inputSubcategoryToArray(itemSubcategory, String.valueOf(subcategory),
                                    User.getInstance(context).getUser().getId(),
                                    categoryAndSubcategory.second, 1,
                                    String.valueOf(category_from), 99, "");
                        }

                        break;
                }

                // Both categories are appended for every accepted row, so a category used by many
                // rows appears in the list many times with the same id; type and subtype come from
                // the maps filled above.
                inputCategoryToArray(itemCategory, String.valueOf(category_from), User.getInstance(context).getUser().getId(),
                        categoryType.get(category_from), categorySubtype.get(category_from),
                        "a" + 3, 0.0, 0.0, currency_from, 0, categoryFrom, -9279884, "", "", 1, 1, "");

                inputCategoryToArray(itemCategory, String.valueOf(category_to), User.getInstance(context).getUser().getId(),
                        categoryType.get(category_to), categorySubtype.get(category_to),
                        "b" + 3, 0.0, 0.0, currency_to, 0, categoryTo, -9279884, "", "", 1, 1, "");


                // Destination id comes before source id in this call, and only currency_to is
                // passed, with both values.
                inputTransactionToArray(itemTransactions, User.getInstance(context).getUser().getId(), type, String.valueOf(category_to),
                        String.valueOf(category_from), String.valueOf(subcategory), valueFrom, valueTo, currency_to,
                        description, 1, 0, "", "", date, "00:00:00",
                        "", "", "", String.valueOf(id), "0");

                // Extra step so each row's id stays apart from the category seeds it used.
                count++;
            }

            // Existing data is cleared only once the whole file has been read.
            if (clear) {
                // cleanData runs only after parsing, so a file that fails to read still reaches
                // the finally block without clearing anything.
                cleanData();
            }
            // Categories are inserted first, then transactions, then subcategories; the
            // Subcategory progress update comes before the transaction insert.
            updater.update(Tables.Category, Status.Active);

            if (itemCategory.size() != 0)
                SQLiteClasses.InsertCategoryAllBD(context, itemCategory, true);

            updater.update(Tables.Subcategory, Status.Active);

            if (itemTransactions.size() != 0)
                SQLiteClasses.InsertTransactionAllBD(context, itemTransactions);

            if (itemSubcategory.size() != 0)
                SQLiteClasses.InsertSubcategoryAllBD(context, itemSubcategory);

            // Closed again in finally; closing an already closed BufferedReader has no effect.
            file.close();

        } catch (IOException e) {
            // Only IOException is reported as an error; other exceptions pass through after the
            // finally block.
            updater.update(Tables.Error, Status.Done);
        } finally {

            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Done is reported on every path that reaches the try block, including after an error.
            updater.update(Tables.Done, Status.Done);
        }
    }
}
