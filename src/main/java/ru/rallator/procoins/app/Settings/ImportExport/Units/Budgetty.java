/*
 * Imports a quoted CSV export that is split into sections for accounts, expense categories, income
 * categories, transactions and transfers. One pass turns account and category rows into categories
 * with generated ids, recorded by name. Transaction and transfer rows look up those ids by name,
 * so such a row is kept only if the entries it names appeared earlier in the file. Existing data
 * is optionally cleared and the collected rows are inserted only after the whole file parses, with
 * progress sent through updateListener and Done sent in the finally block.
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
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class Budgetty extends Import {

    /**
     * конструтор инициализации
     *
     * @param context коннтекст
     */
    public Budgetty(Context context) {
        super(context);
    }

    @Override
    void run(final InputStreamReader inputStreamReader, boolean isClearData, ImportListener importListener, UpdateListener updateListener) {
        String default_currency = Settings.Companion.getInstance(context).getCurrency();

        // Maps an account or category name to its generated id. Accounts and categories share this
        // map, so a later entry with the same name replaces the earlier id for every lookup after
        // it.
        Map<String, Long> times = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        // Maps a generated id, as a string, to its currency: accounts take theirs from the file,
        // categories take the default currency.
        Map<String, String> unit = new HashMap<>();

        List<ItemCategory> data_categories = new ArrayList<>();
        List<ItemSubcategory> data_subcategories = new ArrayList<>();
        List<ItemTransaction> data_transaction = new ArrayList<>();

        BufferedReader csvReader;
        try {
            // The BufferedReader constructor throws NullPointerException for a null reader; that
            // case reports FileNotFormat through importListener and returns before the try block,
            // so no Done follows.
            csvReader = new BufferedReader(inputStreamReader);
        } catch (NullPointerException e) {
            importListener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        updateListener.update(Tables.Transaction, Status.Active);
        // section being read (0 - accounts, 1 - expense categories, 2 - profit categories, 3 - transactions, 4 - transfers)
        int type_transaction_import = -1;
        // Counts stored rows. Adding it to each id keeps two rows read at the same timestamp
        // apart, and skipped rows leave it unchanged.
        int count = 0;
        try {
            String row;
            while ((row = csvReader.readLine()) != null) {
                // Splits on the quote-comma-quote sequence, so commas inside a value stay intact,
                // but the first field keeps its leading quote and the last its trailing one; hence
                // every field is stripped of quotes before use. Example:
                // "01.02.23","Расход","Card","Food","1,250.00","lunch" gives data[4] = 1,250.00.
                String[] data = row.split("\",\"");

                // An empty line splits to one empty field and is skipped, as are column-header
                // rows containing Название or Дата.
                if (!TextUtils.isEmpty(data[0])) {
                    if (data[0].contains("Название") || data[0].contains("Дата")) {
                        continue;
                    }
                } else {
                    continue;
                }

                // Computed for every row that gets this far, section markers included, but used
                // only by stored rows. Example: with a stamp of S and two rows stored before, the
                // next id is S - 50000 + 2. A non-numeric stamp throws NumberFormatException,
                // which the catch below handles.
                String time = String.valueOf((Long.parseLong(MyApplication.TimeStamp("")) - 50000) + count);

                // Marker rows switch the current section and are never stored; the tests use
                // contains, so any first field holding these words acts as a marker.
                if (data[0].contains("Счета")) {
                    type_transaction_import = 0;
                    continue;
                } else if (data[0].contains("Категории расходов")) {
                    type_transaction_import = 1;
                    continue;
                } else if (data[0].contains("Категории доходов")) {
                    type_transaction_import = 2;
                    continue;
                } else if (data[0].contains("Транзакции")) {
                    type_transaction_import = 3;
                    continue;
                } else if (data[0].contains("Переводы")) {
                    type_transaction_import = 4;
                    continue;
                }
                // A row with no quote-comma-quote separator has a single field and carries no
                // data. Rows before the first marker fall through the switch, because -1 has no
                // case.
                if (data.length == 1) {
                    continue;
                }
                switch (type_transaction_import) {
                    case 0: {
                        // счета
                        inputCategoryToArray(data_categories,
                                time,
                                User.getInstance(context).getUser().getId(),
                                "purse",
                                "purse",
                                "b3",
                                0,
                                0,
                                data[1].replaceAll("\"", ""),
                                0,
                                data[0].replaceAll("\"", ""),
                                -9279884,
                                "", "", 1, 1, "");

                        times.put(data[0].replaceAll("\"", ""), Long.parseLong(time));
                        types.put(time, "purse");
                        unit.put(time, data[1].replaceAll("\"", ""));

                        count++;
                        break;
                    }
                    case 1: {
                        // расход

                        inputCategoryToArray(data_categories,
                                time,
                                User.getInstance(context).getUser().getId(),
                                "expense",
                                "",
                                "b3",
                                0,
                                0,
                                default_currency,
                                0,
                                data[0].replaceAll("\"", ""),
                                -9279884,
                                "", "", 1, 1, "");

                        times.put(data[0].replaceAll("\"", ""), Long.parseLong(time));
                        types.put(time, "expense");
                        unit.put(time, default_currency);

                        count++;
                        break;
                    }
                    case 2: {
                        // доход
                        inputCategoryToArray(data_categories,
                                time,
                                User.getInstance(context).getUser().getId(),
                                "profit",
                                "",
                                "b3",
                                0,
                                0,
                                default_currency,
                                0,
                                data[0].replaceAll("\"", ""),
                                -9279884,
                                "", "", 1, 1, "");

                        times.put(data[0].replaceAll("\"", ""), Long.parseLong(time));
                        types.put(time, "profit");
                        unit.put(time, default_currency);

                        count++;
                        break;
                    }
                    case 3: {
                        // транзанкция
                        if (times.get(data[3].replaceAll("\"", "")) == null) {
                            // continue here moves to the next line of the file, so a transaction
                            // naming an unknown entry in data[2] or data[3] is dropped and count
                            // is left unchanged.
                            continue;
                        }
                        if (times.get(data[2].replaceAll("\"", "")) == null) {
                            continue;
                        }

                        String type_transaction = "profit";
                        // Only Расход gives type purse; any other data[1] value gives profit.
                        if (data[1].replaceAll("\"", "").equals("Расход"))
                            type_transaction = "purse";
                        else
                            type_transaction = "profit";

                        // The two id arguments swap with the type: profit passes data[3]'s id and
                        // then data[2]'s, purse the reverse. The single amount in data[4], with
                        // commas removed, fills both amount arguments, the currency is always
                        // data[3]'s, and dd.MM.yy becomes 20yy-MM-dd at noon. Example: 01.02.23
                        // becomes 2023-02-01 and 1,250.00 becomes 1250.0.
                        inputTransactionToArray(data_transaction,
                                User.getInstance(context).getUser().getId(),
                                type_transaction,
                                String.valueOf(times.get(data[(type_transaction.equals("profit") ? 3 : 2)].replaceAll("\"", ""))),
                                String.valueOf(times.get(data[(type_transaction.equals("profit") ? 2 : 3)].replaceAll("\"", ""))),
                                "",
                                Double.parseDouble(data[4].replaceAll("\"", "").replaceAll(",", "")),
                                Double.parseDouble(data[4].replaceAll("\"", "").replaceAll(",", "")),
                                unit.get(String.valueOf(times.get(data[3].replaceAll("\"", "")))),
                                data[5].replaceAll("\"", ""),
                                1,
                                0,
                                "",
                                "",
                                "20" + data[0].replaceAll("\"", "").substring(6, 8) + "-" + data[0].replaceAll("\"", "").substring(3, 5) + "-" + data[0].replaceAll("\"", "").substring(0, 2),
                                "12:00:00",
                                "",
                                "0",
                                "",
                                time, "0");

                        count++;
                        break;
                    }
                    case 4: {
                        // перевод
                        //Дата	Счет отправки	Сумма отправки	Счет поступления	Сумма поступления	Описание
                        if (times.get(data[3].replaceAll("\"", "")) == null) {
                            continue;
                        }
                        if (times.get(data[1].replaceAll("\"", "")) == null) {
                            continue;
                        }

                        // Unlike a transaction, the receiving account's id comes first and the
                        // sending one second, the sent and received amounts stay separate, and the
                        // currency is the receiving account's.
                        inputTransactionToArray(data_transaction,
                                User.getInstance(context).getUser().getId(),
                                "transfer",
                                String.valueOf(times.get(data[3].replaceAll("\"", ""))),
                                String.valueOf(times.get(data[1].replaceAll("\"", ""))),
                                "",
                                Double.parseDouble(data[2].replaceAll("\"", "").replaceAll(",", "")),
                                Double.parseDouble(data[4].replaceAll("\"", "").replaceAll(",", "")),
                                unit.get(String.valueOf(times.get(data[3].replaceAll("\"", "")))),
                                data[5].replaceAll("\"", ""),
                                1,
                                0,
                                "",
                                "",
                                "20" + data[0].replaceAll("\"", "").substring(6, 8) + "-" + data[0].replaceAll("\"", "").substring(3, 5) + "-" + data[0].replaceAll("\"", "").substring(0, 2),
                                "12:00:00",
                                "",
                                "0",
                                "",
                                time, "0");

                        count++;
                        break;
                    }
                }
            }
            // When isClearData is true, existing data is cleared once the whole file has been read.
            if (isClearData){
                // A row that throws inside the loop jumps to the catch before this point, so
                // nothing is cleared and nothing from the file is written.
                cleanData();
            }
            updateListener.update(Tables.Category, Status.Active);

            // Each insert runs only for a non-empty list, and categories go in before the
            // transactions that carry their generated ids.
            if (data_categories.size() != 0) {
                SQLiteClasses.InsertCategoryAllBD(context, data_categories, true);
            }
            if (data_subcategories.size() != 0) {
                SQLiteClasses.InsertSubcategoryAllBD(context, data_subcategories);
            }
            updateListener.update(Tables.Subcategory, Status.Active);

            if (data_transaction.size() != 0) {
                SQLiteClasses.InsertTransactionAllBD(context, data_transaction);
            }
            csvReader.close();
        } catch (IOException | NumberFormatException | IndexOutOfBoundsException ignored) {
            // An IOException or a malformed row reports Error, and the finally block then reports Done. Done is
            // always sent last, and Presenter closes the input streams on it.
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            try {
                // Runs after success, after failure and after the explicit close above. Closing an
                // already closed BufferedReader has no effect, and closing it also closes
                // inputStreamReader.
                csvReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            updateListener.update(Tables.Done, Status.Done);
        }
    }
}
