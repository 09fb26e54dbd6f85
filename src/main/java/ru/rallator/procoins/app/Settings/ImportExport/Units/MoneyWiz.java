/*
 * Imports a quoted CSV export into the app's purses, expense and income categories, subcategories
 * and transactions. run reads the file line by line and skips the first two lines. A row with a
 * value in its first column is a purse header carrying a declared balance; any other row is a
 * transfer, an expense or an income. Each purse, category and subcategory is created once per name
 * and tracked in name-keyed maps, while a running total per purse is summed from the rows. After
 * parsing, each purse's starting value is set so that it plus that total equals the declared
 * balance, and the collected lists are written to the database, with progress reported through
 * UpdateListener.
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
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class MoneyWiz extends Import {

    /**
     * Fixed field indexes into each split row, assigned by setPositionColumn from the constructor;
     * run only reads rows with more than colValue (8) fields, so each index below is within range.
     */
    private int colPurseName;
    private int colPurseBalance;
    private int colPurse;
    private int colPurse2;
    private int colDescription;
    private int colAgent;
    private int colSubcategory;
    private int colDate;
    private int colValue;

    /**
     * Currency from the app settings, stamped on every created category and transaction, since
     * rows carry no currency.
     */
    private String currency;

    /**
     * Declared balance per purse name, taken from header rows.
     */
    private Map<String,Double> categoryBalance = new HashMap<>();
    /**
     * Running total per purse name, summed from transaction rows: transfers and incomes add,
     * expenses subtract.
     */
    private Map<String,Double> categoryBalanceNow = new HashMap<>();
    /**
     * Name-to-id maps guarantee one created item per name; a name already present reuses its first
     * id.
     */
    private Map<String,Long> categoryPurse = new HashMap<>();
    private Map<String,Long> categoryExpense = new HashMap<>();
    private Map<String,Long> categoryProfit = new HashMap<>();
    /**
     * Keyed by the child name alone, so the same child name under two different parents, or under
     * both an expense and an income, maps to the first subcategory created.
     */
    private Map<String,Long> subcategoryList = new HashMap<>();
    /**
     * Generated id to "purse", "expense" or "profit", used to choose the transaction type through
     * OperationManager.
     */
    private Map<Long,String> categoryType = new HashMap<>();
    /**
     * Items collected during parsing and written in bulk after the whole file has been read.
     */
    private List<ItemCategory> itemCategory = new ArrayList<>();
    private List<ItemSubcategory> itemSubcategory = new ArrayList<>();
    private List<ItemTransaction> itemTransactions = new ArrayList<>();

    public MoneyWiz(Context context) {
        super(context);

        currency = Settings.Companion.getInstance(context).getCurrency();

        setPositionColumn();
    }

    private void setPositionColumn(){
        colPurseName = 0;
        colPurseBalance = 1;
        colPurse = 2;
        colPurse2 = 3;
        colDescription = 4;
        colAgent = 5;
        colSubcategory = 6;
        colDate = 7;
        colValue = 8;
    }

    @Override
    void run(InputStreamReader file, boolean del, ImportListener importListener, UpdateListener updateListener) {

        BufferedReader read;
        // The BufferedReader constructor throws NullPointerException for a null reader, so a
        // missing input is reported as FileNotFormat before any progress update.
        try{
            read = new BufferedReader(file);
        }catch (NullPointerException e){
            importListener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        updateListener.update(Tables.Transaction, Status.Active);

        int k=0;

        try{

            do {
                String str = read.readLine();
                if(str != null){
                    k++;
                }else break;

                String strPurse_1, strDate;
                // Fields are separated by quote-comma-quote, so commas inside a quoted value stay
                // in one field; the outer quotes left on the first and last field are removed by
                // the replaceAll calls below.
                String[] data = str.split("\",\"");

                // k counts lines read starting at 1, so k > 2 skips the first two lines; shorter
                // rows are ignored.
                if( k > 2  && data.length > colValue) {

                    // Candidate id for this row: the MyApplication.TimeStamp("") number minus
                    // 50000 plus k, so the row at k = 5 gets that number minus 49995. Any purse,
                    // category or subcategory first created on this row takes this id, and it is
                    // also passed as the transaction's last id argument.
                    long categoryId = Long.parseLong(String.valueOf(Long.parseLong(MyApplication.TimeStamp(""))-50000L)) + k;
                    String strPurseName = data[colPurseName].replaceAll("\"","");
                    String strPurseBalance = data[colPurseBalance].replaceAll("\"","");
                    String strPurse = data[colPurse].replaceAll("\"","");
                    String strPurse_2 = data[colPurse2].replaceAll("\"","");
                    String strDescription = data[colDescription].replaceAll("\"","");
                    // Column 6 goes into strAgent and column 5 into strPurse_1; further down, a
                    // non-empty column 6 replaces column 5 as the category text.
                    String strAgent = data[colSubcategory].replaceAll("\"","");
                    String strDate_tmp = data[colDate].replaceAll("\"","");
                    String strValue_tmp = data[colValue].replaceAll("\"","");

                    strPurse_1 = data[colAgent].replaceAll("\"","");

                    // An empty first column marks a transaction row; otherwise the row is a purse
                    // header handled in the else branch.
                    if(TextUtils.isEmpty(strPurseName)){

                        // Characters 6-9, 3-4 and 0-1 become year, month and day joined with
                        // dashes; a date string shorter than 10 characters throws
                        // StringIndexOutOfBoundsException, which the outer catch turns into an
                        // Error update.
                        strDate = strDate_tmp.substring(6,10)+"-"+strDate_tmp.substring(3, 5)+"-"+strDate_tmp.substring(0, 2);

                        // transfer between purses
                        if (!TextUtils.isEmpty(strPurse_2)) {
                            // Amount parsing strips whitespace and turns a decimal comma into a
                            // point, so "-1 234,50" becomes -1234.5 and then 1234.5 after
                            // Math.abs.
                            double strValue2 = Double.valueOf(Math.abs(Double.valueOf(strValue_tmp.replaceAll("\\s","").replaceAll(",","."))));
                            // A transfer row with a negative amount is skipped, so only the
                            // non-negative row of a transfer is recorded.
                            if(Double.valueOf(strValue_tmp.replaceAll("\\s","").replaceAll(",",".")) < 0) continue;
                            // The transfer moves money out of the column 3 purse and into the
                            // column 2 purse in the running totals.
                            if(categoryBalanceNow.get(strPurse_2) == null) {
                                categoryBalanceNow.put(strPurse_2, 0 - strValue2);
                            }else{
                                categoryBalanceNow.put(strPurse_2, categoryBalanceNow.get(strPurse_2) - strValue2);
                            }

                            if(categoryBalanceNow.get(strPurse) == null) {
                                categoryBalanceNow.put(strPurse, strValue2);
                            }else{
                                categoryBalanceNow.put(strPurse, categoryBalanceNow.get(strPurse) + strValue2);
                            }

                            // Only the column 3 purse is created here when unseen; the column 2
                            // purse id is read from categoryPurse as already registered.
                            if (categoryPurse.get(strPurse_2) == null) {
                                categoryPurse.put(strPurse_2, categoryId);
                                categoryType.put(categoryId, "purse");
                                inputCategoryToArray(itemCategory, String.valueOf(categoryId),
                                        User.getInstance(context).getUser().getId(), categoryType.get(categoryId), "", "b3",
                                        0, 0, currency, 0, strPurse_2, -9279884, "", "", 1, 1,"");
                            }

                            // Passes the column 2 purse id, then the column 3 purse id, and an
                            // empty subcategory id.
                            inputTransactionToArray(itemTransactions,  User.getInstance(context).getUser().getId(),
                                    OperationManager.getTypeTransaction(categoryType.get(categoryPurse.get(strPurse)),categoryType.get(categoryPurse.get(strPurse_2))), String.valueOf(categoryPurse.get(strPurse)), String.valueOf(categoryPurse.get(strPurse_2)),
                                    "",
                                    strValue2, strValue2, currency, strDescription,
                                    1, 0, "","",strDate, MyApplication.get_TOTIME(),"","","", String.valueOf(categoryId),"");
                            // continue in this do-while jumps to the always-true condition, so the
                            // next line is read.
                            continue;
                        }

                        double strValue = Math.abs(Double.valueOf(strValue_tmp.replaceAll("\\s", "").replaceAll(",", ".")));
                        // A negative amount makes the row an expense; a zero or positive amount
                        // goes to the income branch.
                        if (Double.valueOf(strValue_tmp.replaceAll("\\s", "").replaceAll(",", ".")) < 0) {


                            if (!TextUtils.isEmpty(strAgent)) {
                                strPurse_1 = strAgent;
                            }
                            // Text such as "Food > Cafe" yields parent "Food" and child "Cafe";
                            // text without " > " becomes the parent with no child, and any part
                            // after a second separator is ignored.
                            String[] categoryParts = strPurse_1.split(" > ");

                            String subcategoryType, subcategoryName;
                            if(categoryParts.length > 1) {
                                subcategoryType = categoryParts[0].trim();
                                subcategoryName = categoryParts[1].trim();
                            }else{
                                subcategoryType = strPurse_1;
                                subcategoryName = "";
                            }

                            // The parent id is the existing expense category for this name or, if
                            // none exists yet, this row's categoryId, which is the id the expense
                            // category receives a few lines below, so both ids match.
                            if (!TextUtils.isEmpty(subcategoryName)) {
                                if (subcategoryList.get(subcategoryName) == null) {
                                    subcategoryList.put(subcategoryName,categoryId);
                                    inputSubcategoryToArray(itemSubcategory, String.valueOf(categoryId),
                                            User.getInstance(context).getUser().getId(), subcategoryName, 1,
                                            categoryExpense.get(subcategoryType) == null ? String.valueOf(categoryId) : String.valueOf(categoryExpense.get(subcategoryType)), 100, "");
                                }
                            }

                            if(categoryBalanceNow.get(strPurse) == null) {
                                categoryBalanceNow.put(strPurse, 0 - strValue);
                            }else{
                                categoryBalanceNow.put(strPurse, categoryBalanceNow.get(strPurse) - strValue);
                            }

                            if (categoryExpense.get(subcategoryType) == null) {
                                categoryExpense.put(subcategoryType, categoryId);
                                categoryType.put(categoryId, "expense");
                                inputCategoryToArray(itemCategory, String.valueOf(categoryId),
                                        User.getInstance(context).getUser().getId(), categoryType.get(categoryId), "", "b3",
                                        0, 0, currency, 0, subcategoryType, -9279884, "", "", 1, 1,"");
                            }

                            // Passes the expense category id first, then the purse id, then the
                            // subcategory id or an empty string.
                            inputTransactionToArray(itemTransactions,  User.getInstance(context).getUser().getId(),
                                    OperationManager.getTypeTransaction(categoryType.get(categoryExpense.get(subcategoryType)),categoryType.get(categoryPurse.get(strPurse))), String.valueOf(categoryExpense.get(subcategoryType)), String.valueOf(categoryPurse.get(strPurse)),
                                    TextUtils.isEmpty(subcategoryName) ? "" : String.valueOf(subcategoryList.get(subcategoryName)),
                                    strValue, strValue, currency, strDescription,
                                    1, 0, "","",strDate, MyApplication.get_TOTIME(),"","","", String.valueOf(categoryId),"");


                        }else{
                            // Income branch: the same category text rules as for expenses, but the
                            // amount is added to the purse and the items are registered as profit.
                            if (!TextUtils.isEmpty(strAgent)) {
                                strPurse_1 = strAgent;
                            }
                            String[] categoryParts = strPurse_1.split(" > ");

                            String subcategoryType, subcategoryName;

                            // A length of 1 covers text without " > "; the parts are trimmed only
                            // when a child is present.
                            if(categoryParts.length == 1) {
                                subcategoryType = strPurse_1;
                                subcategoryName = "";
                            }else{
                                subcategoryType = categoryParts[0].trim();
                                subcategoryName = categoryParts[1].trim();
                            }

                            if (!TextUtils.isEmpty(subcategoryName)) {
                                if (subcategoryList.get(subcategoryName) == null) {
                                    subcategoryList.put(subcategoryName,categoryId);
                                    inputSubcategoryToArray(itemSubcategory, String.valueOf(categoryId),
                                            User.getInstance(context).getUser().getId(), subcategoryName, 1,
                                            categoryProfit.get(subcategoryType) == null ? String.valueOf(categoryId) : String.valueOf(categoryProfit.get(subcategoryType)), 100, "");
                                }
                            }

                            if(categoryBalanceNow.get(strPurse) == null) {
                                categoryBalanceNow.put(strPurse, strValue);
                            }else{
                                categoryBalanceNow.put(strPurse, categoryBalanceNow.get(strPurse) + strValue);
                            }

                            if (categoryProfit.get(subcategoryType) == null) {
                                categoryProfit.put(subcategoryType, categoryId);
                                categoryType.put(categoryId, "profit");
                                inputCategoryToArray(itemCategory, String.valueOf(categoryId),
                                        User.getInstance(context).getUser().getId(), categoryType.get(categoryId), "", "b3",
                                        0, 0, currency, 0, subcategoryType, -9279884, "", "", 1, 1,"");
                            }

                            // Unlike the expense case, the purse id comes first and the income
                            // category id second.
                            inputTransactionToArray(itemTransactions,  User.getInstance(context).getUser().getId(),
                                    OperationManager.getTypeTransaction(categoryType.get(categoryPurse.get(strPurse)),categoryType.get(categoryProfit.get(subcategoryType))), String.valueOf(categoryPurse.get(strPurse)), String.valueOf(categoryProfit.get(subcategoryType)),
                                    TextUtils.isEmpty(subcategoryName) ? "" : String.valueOf(subcategoryList.get(subcategoryName)),
                                    strValue, strValue, currency, strDescription,
                                    1, 0, "","",strDate, MyApplication.get_TOTIME(),"","","", String.valueOf(categoryId),"");

                        }

                    }else{

                        // Header row: registers the purse once by name, even if an earlier
                        // transfer already created it.
                        if(categoryPurse.get(strPurseName) == null){
                            categoryPurse.put(strPurseName, categoryId);
                            categoryType.put(categoryId, "purse");
                            inputCategoryToArray(itemCategory, String.valueOf(categoryId),
                                    User.getInstance(context).getUser().getId(), categoryType.get(categoryId), "", "b3",
                                    0, 0, currency, 0, strPurseName, -9279884, "", "", 1, 1,"");
                        }

                        // The declared balance is parsed like an amount; a later header with the
                        // same name overwrites it.
                        categoryBalance.put(strPurseName, Double.valueOf(strPurseBalance.replaceAll("\\s", "").replaceAll(",", ".")));
                    }
                }
            } while (true);

            updateListener.update(Tables.Category, Status.Active);

            // Starting value per purse is the declared balance minus the summed rows, so a
            // declared 1000 with rows totalling +300 gives 700. A purse missing either a declared
            // balance or any counted row keeps the value it was created with.
            for(ItemCategory category : itemCategory){
                if(!category.TYPE.equals("purse")) continue;
                if(categoryBalance.get(category.NAME) == null) continue;
                if(categoryBalanceNow.get(category.NAME) == null) continue;
                category.VALUE = (categoryBalance.get(category.NAME) - categoryBalanceNow.get(category.NAME));
            }

            // Existing data is deleted only once every line has been parsed. Categories are
            // inserted first, then transactions, then subcategories.
            if(del){
                cleanData();
            }
            // Each bulk insert runs only when its list is non-empty.
            if(itemCategory.size() != 0){
                SQLiteClasses.InsertCategoryAllBD(context, itemCategory, true);
            }

            updateListener.update(Tables.Subcategory, Status.Active);

            if(itemTransactions.size() != 0) {
                SQLiteClasses.InsertTransactionAllBD(context, itemTransactions);
            }

            if(itemSubcategory.size() != 0){
                SQLiteClasses.InsertSubcategoryAllBD(context , itemSubcategory);
            }

            // The reader is closed here on success and closed again in finally.
            read.close();

        } catch (IOException | NumberFormatException | StringIndexOutOfBoundsException e) {
            // After an I/O or parse error the finally block still reports Done, so listeners see
            // Error and then Done.
            updateListener.update(Tables.Error, Status.Done);
        } finally {
            // The finally block runs on success, on a caught error, and also when an uncaught
            // exception leaves the loop, so a Done update is always sent.
            try {
                read.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            updateListener.update(Tables.Done, Status.Done);
        }
    }
}
