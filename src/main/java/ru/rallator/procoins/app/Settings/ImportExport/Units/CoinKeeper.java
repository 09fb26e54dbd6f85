/*
 * Imports a quoted, comma-separated export in which the number of cells in a row tells its
 * section: four cells are accounts, five cells are profit and then expense categories, and more
 * than six cells are operations. run reads the file line by line, finds each section's header by
 * its Russian or English labels, and records the column positions. It hands later rows to
 * coinKeeperParseToArrayList, which builds category, subcategory and transaction lists that still
 * refer to each other by name, and fills shared name-to-id, id-to-kind and id-to-currency maps.
 * The transaction overload of coinKeeperArrayListModify then replaces names with ids, creating
 * categories that are missing, and the subcategory overload resolves parent names. Existing data
 * may then be cleared, and everything is inserted through SQLiteClasses while progress goes to the
 * UpdateListener.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class CoinKeeper extends Import {

    /**
     * Type labels, in Russian and English, that mark an operation as an expense. The check decides
     * which name parents a subcategory and what kind of category a missing destination or source
     * becomes.
     */
    private Set<String> O_TYPE_Expense;

    public CoinKeeper(Context context){
        super(context);
        O_TYPE_Expense = new HashSet<>(Arrays.asList("Расход", "Expense"));
    }

    /**
     * Reads the whole stream before it changes stored data. A null reader is reported to
     * listenerImport as FileNotFormat, and every later outcome is reported through listenerUpdate.
     */
    @Override
    void run(InputStreamReader fileInput, boolean isDeleteData, ImportListener listenerImport, UpdateListener listenerUpdate) {
        String line;
        String[] cols;

        // Header labels for each section, in both languages. A cell matches after its double
        // quotes are removed: O_* are account columns, H_* category columns and T_* operation
        // columns.
        Set<String> O_NAME = new HashSet<>(Arrays.asList("Название", "Name"));
        Set<String> O_CURRENCY = new HashSet<>(Arrays.asList("Валюта", "Currency"));
        Set<String> O_AMOUNT = new HashSet<>(Arrays.asList("Текущее значение", "Current amount"));
        //PROFIT / EXPENSE
        Set<String> H_NAME = new HashSet<>(Arrays.asList("Название", "Name"));
        Set<String> H_CURRENCY = new HashSet<>(Arrays.asList("Валюта", "Currency"));
        Set<String> H_BUDGET = new HashSet<>(Arrays.asList("Бюджет", "Budget"));
        //OPERATION
        Set<String> T_TO = new HashSet<>(Arrays.asList("В", "To"));
        Set<String> T_FROM = new HashSet<>(Arrays.asList("Из", "From"));
        Set<String> T_TAGS = new HashSet<>(Arrays.asList("Метки", "Tags"));
        Set<String> T_DATE = new HashSet<>(Arrays.asList("Данные", "Data"));
        Set<String> T_HEADER = new HashSet<>(Arrays.asList("Тип", "Type"));
        Set<String> T_VALUE = new HashSet<>(Arrays.asList("Сумма", "Amount"));
        Set<String> T_VALUE_CURRENCY = new HashSet<>(Arrays.asList("Сумма в др.валюте", "Amount converted"));
        Set<String> T_CURRENCY_N = new HashSet<>(Arrays.asList("Др.валюта", "Currency of conversion"));
        Set<String> T_DESCRIPTION = new HashSet<>(Arrays.asList("Заметка", "Note"));

        // Lookup state filled while parsing and extended during conversion. PURSE, EXPENSE and
        // PROFIT map a category name to its id, and SUBCATEGORY maps parent name plus subcategory
        // name to an id. ID_TO_TYPE maps id text to purse, profit or expense, and ID_ALL maps id
        // text to a currency. A repeated name keeps the id of its last row.
        HashMap<String, Long> PURSE = new HashMap<>();
        HashMap<String, Long> EXPENSE = new HashMap<>();
        HashMap<String, Long> PROFIT = new HashMap<>();
        HashMap<String, String> ID_TO_TYPE = new HashMap<>();
        HashMap<String, Long> SUBCATEGORY = new HashMap<>();
        HashMap<String, String> ID_ALL = new HashMap<>();

        List<ItemCategory> categoryArray = new ArrayList<>();
        List<ItemSubcategory> subcategoryArray = new ArrayList<>();
        ArrayList<ItemTransaction> operationArray = new ArrayList<>();

        // Positions stay -1 until a header sets them, then keep their values, so every data row of
        // a section is read with the positions of its header.
        int position_name = -1, position_value = -1, position_currency = -1, position_name_categiry = -1, position_budget = -1,
                position_currency_categiry = -1, position_to = -1, position_from = -1, position_date = -1, position_description = -1,
                position_header = -1, position_val = -1, position_val_currency = -1, position_curr = -1, position_tags = -1;
        int mode = -1, count = 0, is_budget = 0; //-1 - default, 0 - expense, 1 - purse, 2 - profit, 3 - operation
        BufferedReader br;

        try {
            // The BufferedReader constructor throws NullPointerException for a null reader, so
            // that case returns here before any progress update.
            br = new BufferedReader(fileInput);
        } catch (NullPointerException e){
            listenerImport.error(ImportListener.TypeError.FileNotFormat);
            return;
        }
        // Stage Transaction stays active while the file is read.
        listenerUpdate.update(Tables.Transaction, Status.Active);

        try {
            while ((line = br.readLine()) != null) {
                // Splitting on quote-comma-quote leaves a stray quote on the first and last cell,
                // which is why every cell is read through replaceAll of the quote character.
                cols = line.split("\",\"");
                // Row id: the parsed timestamp minus 50000, plus count. count rises only for
                // parsed rows, so rows read at the same timestamp still differ. A timestamp of
                // 1000000 with count 3 gives 950003.
                String id = String.valueOf(Long.parseLong(String.valueOf(Long.parseLong(MyApplication.TimeStamp("")) - 50000)) + count);
                if (cols[0] != null) {
                    // Four cells: account section. Header labels are searched for only until the
                    // section is active, so an account whose cells match a label cannot move the
                    // positions.
                    if(cols.length == 4) {
                        if (mode != 1) {
                            for (int i = 0; i < cols.length; i++) {
                                if (O_NAME.contains(cols[i].replaceAll("\"", "")))
                                    position_name = i;
                                if (O_CURRENCY.contains(cols[i].replaceAll("\"", "")))
                                    position_currency = i;
                                if (O_AMOUNT.contains(cols[i].replaceAll("\"", "")))
                                    position_value = i;
                            }
                        }
                        // Tested before mode is set below, so the header line itself is never
                        // parsed as an account.
                        if (mode == 1) {
                            coinKeeperParseToArrayList(context, mode, new int[]{position_name, position_value, position_currency},
                                    cols, id, categoryArray, operationArray, subcategoryArray, ID_ALL, ID_TO_TYPE, PURSE, PROFIT, EXPENSE, SUBCATEGORY);
                            count++;
                        }
                        // Once all three positions are known this stays true for every later
                        // four-cell row, which keeps mode at 1.
                        if (position_name != -1 && position_value != -1 && position_currency != -1) {
                            mode = 1;
                            continue;
                        }
                    } else if(cols.length == 5) {
                        // a header is recognised only by the columns found in this line
                        int line_name = -1, line_currency = -1, line_budget = -1;
                        for (int i = 0; i < cols.length; i++) {
                            if (H_NAME.contains(cols[i].replaceAll("\"", "")))
                                position_name_categiry = line_name = i;
                            if (H_CURRENCY.contains(cols[i].replaceAll("\"", "")))
                                position_currency_categiry = line_currency = i;
                            if (H_BUDGET.contains(cols[i].replaceAll("\"", "")))
                                position_budget = line_budget = i;
                        }
                        // A five-cell row counts as data only when it is not a full header and a
                        // category section is open. Rows before the first category header are
                        // skipped.
                        if ((mode == 0 || mode == 2) && (line_name == -1 || line_currency == -1 || line_budget == -1)) {
                            coinKeeperParseToArrayList(context, mode, new int[]{position_name_categiry, position_budget, position_currency_categiry},
                                cols, id, categoryArray, operationArray, subcategoryArray, ID_ALL, ID_TO_TYPE, PURSE, PROFIT, EXPENSE, SUBCATEGORY);
                            count++;
                        }
                        if (line_name != -1 && line_currency != -1 && line_budget != -1) {
                            // The first full header finds is_budget at 0 and opens profit rows
                            // (mode 2). Every later header opens expense rows (mode 0).
                            mode = is_budget != 0 ? 0 : 2;
                            is_budget = 1;
                        }
                    } else if(cols.length > 6) {
                        for (int i = 0; i < cols.length; i++) {
                            if (T_HEADER.contains(cols[i].replaceAll("\"", "")))
                                position_header = i;
                            if (T_FROM.contains(cols[i].replaceAll("\"", "")))
                                position_from = i;
                            if (T_TO.contains(cols[i].replaceAll("\"", "")))
                                position_to = i;
                            if (T_VALUE.contains(cols[i].replaceAll("\"", "")))
                                position_val = i;
                            if (T_VALUE_CURRENCY.contains(cols[i].replaceAll("\"", "")))
                                position_val_currency = i;
                            if (T_CURRENCY_N.contains(cols[i].replaceAll("\"", "")))
                                position_curr = i;
                            if (T_DESCRIPTION.contains(cols[i].replaceAll("\"", "")))
                                position_description = i;
                            if (T_DATE.contains(cols[i].replaceAll("\"", "")))
                                position_date = i;
                            if (T_TAGS.contains(cols[i].replaceAll("\"", "")))
                                position_tags = i;
                        }
                        if (mode == 3) {
                            coinKeeperParseToArrayList(context, mode, new int[]{position_header, position_from, position_to, position_val, position_val_currency, position_curr, position_description, position_date, position_tags},
                                    cols, id, categoryArray, operationArray, subcategoryArray, ID_ALL, ID_TO_TYPE, PURSE, PROFIT, EXPENSE, SUBCATEGORY);
                            count++;
                        }
                        // Tags are optional. Every other operation column must be found before
                        // mode 3 starts, and a missing tags position stays -1 for the parser to
                        // check.
                        if (position_to != -1 && position_from != -1 && position_date != -1 && position_curr != -1 && position_header != -1 && position_val != -1 && position_val_currency != -1 && position_description != -1) {
                            mode = 3;
                            continue;
                        }
                    }
                }
            }

            // Stage Category covers turning the parsed operations into id-based ones.
            listenerUpdate.update(Tables.Category, Status.Active);
            // Must run before the subcategory pass. It adds subcategories and new categories whose
            // names that pass then resolves.
            List<ItemTransaction> buffer = coinKeeperArrayListModify(context, operationArray, categoryArray, subcategoryArray, ID_TO_TYPE, PURSE, EXPENSE, PROFIT, SUBCATEGORY, ID_ALL);
            listenerUpdate.update(Tables.Subcategory, Status.Active);
            List<ItemSubcategory> subcategory_new = coinKeeperArrayListModify(subcategoryArray, EXPENSE, PROFIT, PURSE);

            // Categories are inserted first, then subcategories, then the transactions that refer
            // to both. The subcategory check reads the source list, and subcategory_new has one
            // entry per source entry, so the sizes match.
            // Existing data is removed only once the whole file has been read.
            if(isDeleteData)
                cleanData();
            if(categoryArray.size() != 0)
                SQLiteClasses.InsertCategoryAllBD(context, categoryArray, true);

            if(subcategoryArray.size() != 0)
                SQLiteClasses.InsertSubcategoryAllBD(context, subcategory_new);

            if(buffer.size() != 0)
                SQLiteClasses.InsertTransactionAllBD(context, buffer);
        } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
            // Most malformed input ends the whole import here: a non-numeric amount or budget, an
            // empty amount, or a date with fewer than three parts. When this happens during
            // parsing, nothing is deleted or inserted.
            listenerUpdate.update(Tables.Error, Status.Done);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Done is sent in every case once a reader exists, so after a failure the listener
            // receives Error and then Done.
            listenerUpdate.update(Tables.Done, Status.Done);
        }
    }

    /**
     * Adds one row to the lists according to mode. col holds the section's column positions in the
     * order run passes them, canCopy receives id to currency, and categoryAll receives id to kind.
     * Any other mode adds nothing.
     */
    private void coinKeeperParseToArrayList(Context c, int mode, int col[], String[] coll, String id, List<ItemCategory> categoryArray, List<ItemTransaction> operationArray, List<ItemSubcategory> subcategoryArray, Map<String, String> canCopy, Map<String, String> categoryAll, Map<String, Long> purseID, Map<String, Long> profitID, Map<String, Long> expenseID, Map<String, Long> subcategoryID){
        switch (mode){
            case 1:
                // An account becomes a purse category named by col[0] with the currency in col[2].
                // The amount column is not stored.
                inputCategoryToArray(categoryArray, id, User.getInstance(c).getUser().getId(), "purse", "purse", "b3", 0.0, 0.0, coll[col[2]].replaceAll("\"", ""), 0, coll[col[0]].replaceAll("\"", ""), -9279884, "", "", 1, 1, "");
                purseID.put(coll[col[0]].replaceAll("\"", ""), Long.parseLong(id));
                categoryAll.put(id, "purse");
                canCopy.put(id, coll[col[2]].replaceAll("\"", ""));
                break;
            case 2:
                // Profit categories ignore the budget column and pass 0.0 instead.
                inputCategoryToArray(categoryArray, id, User.getInstance(c).getUser().getId(), "profit", "", "b3", 0.0, 0.0, coll[col[2]].replaceAll("\"", ""), 0, coll[col[0]].replaceAll("\"", ""), -9279884, "", "", 1, 1, "");
                profitID.put(coll[col[0]].replaceAll("\"", ""), Long.parseLong(id));
                categoryAll.put(id, "profit");
                canCopy.put(id, coll[col[2]].replaceAll("\"", ""));
                break;
            case 0:
                // The slash test reads the row's first cell. A budget written as 1500,50 is read
                // as 1500.5, and an empty budget as 0.0.
                if(!coll[0].replaceAll("\"", "").contains("/")) {
                    inputCategoryToArray(categoryArray, id, User.getInstance(c).getUser().getId(), "expense", "", "b3", TextUtils.isEmpty(coll[col[1]].replaceAll("\"", "")) ? 0.0 : Double.valueOf(coll[col[1]].replaceAll("\"", "").replaceAll(",", ".")), 0.0, coll[col[2]].replaceAll("\"", ""), 0, coll[col[0]].replaceAll("\"", ""), -9279884, "", "", 1, 1, "");
                    expenseID.put(coll[col[0]].replaceAll("\"", ""), Long.parseLong(id));
                    categoryAll.put(id, "expense");
                    canCopy.put(id, coll[col[2]].replaceAll("\"", ""));
                }
                else {
                    // A name of the form "Parent/Child" becomes subcategory Child under the name of
                    // expense Parent, which is resolved to its id after parsing. For "Food/Cafe"
                    // the name is "Cafe".
                    inputSubcategoryToArray(subcategoryArray, id, User.getInstance(c).getUser().getId(), coll[col[0]].replaceAll("\"", "").substring(coll[col[0]].replaceAll("\"", "").indexOf("/") + 1, coll[col[0]].replaceAll("\"", "").length()), 1, coll[col[0]].replaceAll("\"", "").substring(0, coll[col[0]].replaceAll("\"", "").indexOf("/")), 100, "");
                    // Keyed by parent name plus child name, like tag subcategories.
                    subcategoryID.put(coll[col[0]].replaceAll("\"", "").substring(0, coll[col[0]].replaceAll("\"", "").indexOf("/")) + coll[col[0]].replaceAll("\"", "").substring(coll[col[0]].replaceAll("\"", "").indexOf("/") + 1, coll[col[0]].replaceAll("\"", "").length()), Long.parseLong(id));
                }
                break;
            case 3:
                String dateAdd;
                // Dates become year-month-day, with one-digit parts padded. Slash dates put the
                // month first, so 3/7/2021 gives 2021-03-07. Dash and dot dates put the day first,
                // so 7.3.2021 gives 2021-03-07. The year part is copied as it is.
                if(coll[col[7]].contains("/")){
                    String[] d = coll[col[7]].replaceAll("\"", "").split("/");
                    dateAdd = d[2] + "-" + (d[0].length() == 1 ? ("0" + d[0]) : d[0]) + "-" + (d[1].length() == 1 ? ("0" + d[1]) : d[1]);
                }else if(coll[col[7]].contains("-")){
                    String[] d = coll[col[7]].replaceAll("\"", "").split("-");
                    dateAdd = d[2] + "-" + (d[1].length() == 1 ? ("0" + d[1]) : d[1]) + "-" + (d[0].length() == 1 ? ("0" + d[0]) : d[0]);
                } else {
                    String[] d = coll[col[7]].replaceAll("\"", "").split("\\.");
                    dateAdd = d[2] + "-" + (d[1].length() == 1 ? ("0" + d[1]) : d[1]) + "-" + (d[0].length() == 1 ? ("0" + d[0]) : d[0]);
                }
                // The To cell may carry a subcategory after the first slash. toSubcategory takes
                // the part before it, used as the destination category name, and fromSubcategory
                // takes the part after it, used as the subcategory. A/B/C gives A and B/C, and a
                // cell with no slash is all category.
                String toSubcategory, fromSubcategory;
                // indexOf gives -1 when there is no slash, so the whole cell is logged then.
                Log.d("VVV", coll[col[2]].replaceAll("\"", "").substring(coll[col[2]].replaceAll("\"", "").indexOf("/") + 1, coll[col[2]].replaceAll("\"", "").length()));
                if(!coll[col[2]].replaceAll("\"", "").contains("/")) {
                    toSubcategory = coll[col[2]].replaceAll("\"", "");
                    fromSubcategory = "";
                } else {
                    toSubcategory = coll[col[2]].replaceAll("\"", "").substring(0, coll[col[2]].replaceAll("\"", "").indexOf("/"));
                    fromSubcategory = coll[col[2]].replaceAll("\"", "").substring(coll[col[2]].replaceAll("\"", "").indexOf("/") + 1, coll[col[2]].replaceAll("\"", "").length());
                }
                // A non-empty tag becomes a subcategory, created once for each parent and tag and
                // given this row's id. Its parent is the destination category for expenses and the
                // From cell otherwise.
                if((col[8] != -1) && ( (!TextUtils.isEmpty(coll[col[8]].replaceAll("\"","")))) ){
                    if(subcategoryID.get(String.valueOf(O_TYPE_Expense.contains(coll[col[0]].replaceAll("\"","")) ? toSubcategory : coll[col[1]].replaceAll("\"","")) + coll[col[8]].replaceAll("\"","")) == null) {
                        inputSubcategoryToArray(subcategoryArray, id, User.getInstance(c).getUser().getId(), coll[col[8]].replaceAll("\"", ""), 1, String.valueOf(O_TYPE_Expense.contains(coll[col[0]].replaceAll("\"", "")) ? toSubcategory : coll[col[1]].replaceAll("\"", "")), 100, "");
                        subcategoryID.put(String.valueOf(O_TYPE_Expense.contains(coll[col[0]].replaceAll("\"", "")) ? toSubcategory : coll[col[1]].replaceAll("\"", "")) + coll[col[8]].replaceAll("\"",""), Long.parseLong(id));
                    }
                }
                // The operation keeps names, not ids, until conversion. Its subcategory is the
                // part after the slash, else the tag, else empty. Amounts accept a decimal comma,
                // and the time passed is always 12:00:00.
                inputTransactionToArray(operationArray, User.getInstance(c).getUser().getId(), coll[col[0]].replaceAll("\"",""), toSubcategory, coll[col[1]].replaceAll("\"",""), TextUtils.isEmpty(fromSubcategory) ? (col[8] != -1 ? coll[col[8]].replaceAll("\"","") : "") : fromSubcategory, Double.parseDouble(coll[col[3]].replaceAll("\"","").replaceAll(",",".")), Double.parseDouble(coll[col[4]].replaceAll("\"","").replaceAll(",",".")), coll[col[5]].replaceAll("\"",""), coll[col[6]].replaceAll("\"",""), 1, 0, coll[col[5]].replaceAll("\"",""), coll[col[0]].replaceAll("\"",""), dateAdd, "12:00:00", "", "0", "", id, "0");
                break;
        }
    }

    /**
     * Turns the name-based operations into id-based ones. Each kept row gets category ids for its
     * destination and source, a subcategory id, the destination category's currency, and the type
     * OperationManager derives from the two category kinds. New categories and subcategories go
     * into the lists and maps, so later rows reuse them.
     */
    private List<ItemTransaction> coinKeeperArrayListModify(Context c, List<ItemTransaction> OH, List<ItemCategory> Category, List<ItemSubcategory> subcategory, Map<String, String> categoryAll, Map<String, Long> PURSE, Map<String, Long> EXPENSE, Map<String, Long> PROFIT, Map<String, Long> SUBCATEGORY, Map<String, String> ALL_SUB){
        ArrayList<ItemTransaction> buffer = new ArrayList<>();
        String sub="", from = "", to = "";

        for (ItemTransaction item : OH) {
            // A row with a zero amount or zero converted amount, or with no currency, date, type,
            // destination or source, is dropped without an error.
            if (item.getVALUE() == 0 || item.getVALUE_CURRENCY() == 0 || TextUtils.isEmpty(item.getCURRENCY()) || TextUtils.isEmpty(item.getDATA()) || TextUtils.isEmpty(item.getTYPE()) || TextUtils.isEmpty(item.getCATEGORY()) || TextUtils.isEmpty(item.getFROMCATEGORY()))
                continue;

            // The destination is looked up among expense names, then purse names. An unknown one
            // becomes an expense for expense operations and a purse otherwise, and takes the
            // operation's id.
            if(EXPENSE.get(item.getCATEGORY()) != null)
                to = String.valueOf(EXPENSE.get(item.getCATEGORY()));
            else if(PURSE.get(item.getCATEGORY()) != null)
                to = String.valueOf(PURSE.get(item.getCATEGORY()));
            else if(O_TYPE_Expense.contains(item.getTYPE())) {
                inputCategoryToArray(Category, item.getID(), User.getInstance(c).getUser().getId(), "expense", "", "b3", 0.0, 0.0, item.getCURRENCY(), 0, item.getCATEGORY(), -9279884, "", "", 1, 1, "");
                EXPENSE.put(item.getCATEGORY(), Long.parseLong(item.getID()));
                categoryAll.put(item.getID(), "expense");
                ALL_SUB.put(item.getID(), item.getCURRENCY());
                to = String.valueOf(EXPENSE.get(item.getCATEGORY()));
            } else {
                inputCategoryToArray(Category, item.getID(), User.getInstance(c).getUser().getId(), "purse", "purse", "b3", 0.0, 0.0, item.getCURRENCY(), 0, item.getCATEGORY(), -9279884, "", "", 1, 1, "");
                PURSE.put(item.getCATEGORY(), Long.parseLong(item.getID()));
                categoryAll.put(item.getID(), "purse");
                ALL_SUB.put(item.getID(), item.getCURRENCY());
                to = String.valueOf(PURSE.get(item.getCATEGORY()));
            }

            // Source lookup tries profit names, then purse names. An unknown source becomes a
            // purse for expense operations and a profit otherwise, with the operation's id and a
            // 1 appended as its category id, so it differs from a destination made from this row.
            if(PROFIT.get(item.getFROMCATEGORY()) != null)
                from = String.valueOf(PROFIT.get(item.getFROMCATEGORY()));
            else if(PURSE.get(item.getFROMCATEGORY()) != null)
                from = String.valueOf(PURSE.get(item.getFROMCATEGORY()));
            else if(O_TYPE_Expense.contains(item.getTYPE())) {
                inputCategoryToArray(Category, item.getID() + "1", User.getInstance(c).getUser().getId(), "purse", "purse", "b3", 0.0, 0.0, item.getCURRENCY(), 0, item.getFROMCATEGORY(), -9279884, "", "", 1, 1, "");
                PURSE.put(item.getFROMCATEGORY(), Long.parseLong(item.getID() + "1"));
                categoryAll.put(item.getID() + "1", "purse");
                ALL_SUB.put(item.getID() + "1", item.getCURRENCY());
                from = String.valueOf(PURSE.get(item.getFROMCATEGORY()));
            } else {
                inputCategoryToArray(Category, item.getID() + "1", User.getInstance(c).getUser().getId(), "profit", "", "b3", 0.0, 0.0, item.getCURRENCY(), 0, item.getFROMCATEGORY(), -9279884, "", "", 1, 1, "");
                PROFIT.put(item.getFROMCATEGORY(), Long.parseLong(item.getID() + "1"));
                categoryAll.put(item.getID() + "1", "profit");
                ALL_SUB.put(item.getID() + "1", item.getCURRENCY());
                from = String.valueOf(PROFIT.get(item.getFROMCATEGORY()));
            }
            // The key is parent name plus subcategory name, with the destination as parent for
            // expenses and the source otherwise, which matches the keys built while parsing. A new
            // subcategory takes the operation's id.
            if(!TextUtils.isEmpty(item.getSUBCATEGORY())) {
                if (SUBCATEGORY.get((O_TYPE_Expense.contains(item.getTYPE()) ? item.getCATEGORY() : item.getFROMCATEGORY()) + item.getSUBCATEGORY()) != null)
                    sub = String.valueOf(SUBCATEGORY.get((O_TYPE_Expense.contains(item.getTYPE()) ? item.getCATEGORY() : item.getFROMCATEGORY()) + item.getSUBCATEGORY()));
                else {
                    inputSubcategoryToArray(subcategory, item.getID(), User.getInstance(c).getUser().getId(), item.getSUBCATEGORY(), 1, O_TYPE_Expense.contains(item.getTYPE()) ? item.getCATEGORY() : item.getFROMCATEGORY(), 100, "");
                    SUBCATEGORY.put((O_TYPE_Expense.contains(item.getTYPE()) ? item.getCATEGORY() : item.getFROMCATEGORY()) + item.getSUBCATEGORY(), Long.parseLong(item.getID()));
                    sub = String.valueOf(SUBCATEGORY.get((O_TYPE_Expense.contains(item.getTYPE()) ? item.getCATEGORY() : item.getFROMCATEGORY()) + item.getSUBCATEGORY()));
                }
            } else sub = "";

            // to and from are id text. They match categoryAll keys because every id here is a
            // plain decimal with no leading zeros. A null result means this pair of category kinds
            // has no transaction type, and the operation is dropped.
            String type = OperationManager.getTypeTransaction(categoryAll.get(to), categoryAll.get(from));
            if(type == null)
                continue;
            // The currency comes from the destination category through ALL_SUB, and the row's own
            // currency cell is not used.
            inputTransactionToArray(buffer, item.login, type, to, from, sub, item.getVALUE(), item.getVALUE_CURRENCY(), ALL_SUB.get(to), item.getDESCRIPTION(), item.getSTATUS(), item.getPERIOD(), "", "",
                    item.getDATA(), item.getTIME(), item.getDATA2(), item.getCHILD(), item.getDATA_UP(), item.getID(), item.getID_SPLIT());
        }
        return buffer;
    }

    /**
     * Rebuilds the subcategory list entry for entry, in the same order, changing only the parent
     * reference.
     */
    private List<ItemSubcategory> coinKeeperArrayListModify(List<ItemSubcategory> subcategory, Map<String, Long> EXPENSE, Map<String, Long> PROFIT, Map<String, Long> PURSE){
        ArrayList<ItemSubcategory> buffer = new ArrayList<>();
        String category;
        for (ItemSubcategory item: subcategory) {
            // CATEGORY_ID is looked up as a name, expense first, then profit, then purse (the
            // source of a tagged transfer). When no map has it, the stored value becomes the text
            // "null".
            category = EXPENSE.get(item.CATEGORY_ID) != null ? String.valueOf(EXPENSE.get(item.CATEGORY_ID)) : PROFIT.get(item.CATEGORY_ID) != null ? String.valueOf(PROFIT.get(item.CATEGORY_ID)) : String.valueOf(PURSE.get(item.CATEGORY_ID));
            inputSubcategoryToArray(buffer, item.ID, item.login, item.NAME, item.STATUS, category, 100, item.DATA_UP);
        }
        return buffer;
    }

}
