/*
 * Imports a DrebeMoney semicolon-separated export into the app's database. run reads the file line
 * by line and switches section whenever the first field contains "currency", "objects" or
 * "records". While reading it fills in-memory lists of categories, subcategories and transactions,
 * and maps link the file's object ids to newly generated timestamp ids. Objects must come before
 * the records that use them, because records look up their accounts through those maps. Existing
 * data is optionally cleared and the lists are bulk-inserted only after the whole file parses, and
 * Done is always the last progress update.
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

/**
 * The context and the helpers called below (inputCategoryToArray, inputTransactionToArray,
 * cleanData) are inherited from Import.
 */
public class DrebeMoney extends Import {

    public DrebeMoney(Context context) {
        super(context);
    }

    /**
     * Importiere von DrebeMoney
     * @param inputStream reader
     * @param isClearData clear existing data before import
     * @param mImportListener listener
     * @param mUpdateListener progress listener
     */
    @Override
    void run(InputStreamReader inputStream, boolean isClearData, ImportListener mImportListener, UpdateListener mUpdateListener) {
        BufferedReader input;
        String currency = Settings.Companion.getInstance(context).getCurrency();
        // Set after a transfer is stored, so the next data line, which is the paired half of the
        // same transfer, is dropped.
        boolean previousTransfer = false;

        String line;
        String[] lineSplit;

        // Stays -1 until the first marker line; data lines before any marker match no section and
        // are ignored.
        int section = -1;

        List<ItemCategory> itemCategories = new ArrayList<>();
        List<ItemSubcategory> itemSubcategories = new ArrayList<>();
        List<ItemTransaction> itemTransactions = new ArrayList<>();

        // All keyed by the file's object id: objectsTimestamp holds subcategory ids,
        // accountsTimestamps category ids, accountsUUID each category's type, groupsTypeAlt a
        // subcategory's parent id, and currencies each currency's name.
        Map<String, Long> objectsTimestamp = new HashMap<>();
        Map<String, Long> accountsTimestamps = new HashMap<>();
        Map<String, String> accountsUUID = new HashMap<>();
        Map<String, String> groupsType = new HashMap<>();
        Map<String, String> groupsTypeAlt = new HashMap<>();
        Map<String, String> currencies = new HashMap<>();

        long counter = 0;
        try {
            input = new BufferedReader(inputStream);
        } catch (NullPointerException e) {
            mImportListener.error(ImportListener.TypeError.FileNotFormat);
            return;
        }

        // New ids start 50000 below the current timestamp and rise with counter: for a timestamp
        // T, the first stored item gets T-50000 and the next gets T-49999.
        Long maxTimestamp = Long.parseLong(MyApplication.TimeStamp("")) - 50000;

        mUpdateListener.update(Tables.Transaction, Status.Active);

        try {
            while ((line = input.readLine()) != null) {
                // counter grows only when an item is stored, so skipped lines do not use up an id.
                Long current = maxTimestamp + counter;
                // Record fields are amount, currency, two account ids, date and comment. A short
                // line throws IndexOutOfBoundsException and ends the import as an error.
                lineSplit = line.split(";");
                // Если нет типа
                if (TextUtils.isEmpty(lineSplit[0])) {
                    continue;
                }
                // Если дошли до основной информацие
                if (lineSplit[0].contains("currency")) {
                    section = 0;
                    continue;
                }
                // Если дошли до груп
                if (lineSplit[0].contains("objects")){
                    section = 1;
                    continue;
                }

                // Если дошли до записей
                if (lineSplit[0].contains("records")){
                    section = 2;
                    continue;
                }

                // Пропускаем парную запись после перевода
                if (previousTransfer) {
                    previousTransfer = false;
                    continue;
                }

                if (section == 0){
                    // Quotes are stripped from the name, which later becomes the title of each
                    // record in that currency.
                    currencies.put(lineSplit[0], lineSplit[1].replaceAll("\"", ""));
                }
                else if (section == 1){
                    // A positive parent field makes the object a subcategory. Its parent is looked
                    // up in accountsTimestamps, so the parent must appear earlier in the file;
                    // otherwise the stored parent is the text "null".
                    if (Integer.valueOf(lineSplit[1]) > 0){
                        objectsTimestamp.put(lineSplit[0], current);
                        groupsTypeAlt.put(lineSplit[0], lineSplit[1]);
                        inputSubcategoryToArray(itemSubcategories, String.valueOf(current), User.getInstance(context).getUser().getId(),
                                lineSplit[3].replaceAll("\"", ""), 1, String.valueOf(accountsTimestamps.get(lineSplit[1])),
                                100, "");
                        counter++;
                    }
                    else {
                        String type = "", typePurse = "";
                        // Kind 2 is profit, 3 expense and 4 a purse; any other kind leaves both
                        // type strings empty.
                        switch (Integer.valueOf(lineSplit[2])) {
                            case 2:
                                type = "profit";
                                break;
                            case 3:
                                type = "expense";
                                break;
                            case 4:
                                type = "purse";
                                typePurse = "purse";
                                break;
                        }

                        accountsTimestamps.put(lineSplit[0], current);
                        accountsUUID.put(lineSplit[0], type);
                        groupsType.put(lineSplit[0], typePurse);

                        inputCategoryToArray(itemCategories, String.valueOf(current), User.getInstance(context).getUser().getId(),
                                type, typePurse, "b3", 0, 0, currency, 0,
                                lineSplit[3].replaceAll("\"", ""), -9279884, "", "",
                                1, 1, "");
                        counter++;
                    }
                }
                else if (section == 2){
                    // The amount is stored in hundredths and its sign gives the direction: "-1250"
                    // becomes -12.5.
                    double sum = (Long.valueOf(lineSplit[0]) / 100.0);
                    String title = currencies.get(lineSplit[1]);
                    // A subcategory id is replaced by its parent category's id; a category id maps
                    // directly.
                    String credit = groupsTypeAlt.get(lineSplit[2]) != null ? String.valueOf(accountsTimestamps.get(groupsTypeAlt.get(lineSplit[2]))) : String.valueOf(accountsTimestamps.get(lineSplit[2]));
                    String debit = groupsTypeAlt.get(lineSplit[3]) != null ? String.valueOf(accountsTimestamps.get(groupsTypeAlt.get(lineSplit[3]))) : String.valueOf(accountsTimestamps.get(lineSplit[3]));
                    // The transaction's subcategory comes from field 2 first, then from field 3,
                    // and is empty when neither field is a subcategory.
                    Object groupId = objectsTimestamp.get(lineSplit[2]) != null ? objectsTimestamp.get(lineSplit[2]) : objectsTimestamp.get(lineSplit[3]) == null ? "" : objectsTimestamp.get(lineSplit[3]);
                    String group = String.valueOf(groupId);

                    String year = MyApplication.getYear(lineSplit[4]);
                    String month = MyApplication.getMonth(lineSplit[4]);
                    String day = MyApplication.getDay(lineSplit[4]);
                    // Field 4 is split by MyApplication helpers and rejoined as year-month-day and
                    // hour:minute:second.
                    String date = year+"-"+month+"-"+day;

                    String hour = MyApplication.getHour(lineSplit[4]);
                    String minute = MyApplication.getMinute(lineSplit[4]);
                    String seconds = MyApplication.getSeconds(lineSplit[4]);
                    String time = hour+":"+minute+":"+seconds;

                    String comment = lineSplit[5].replaceAll("\"", "");

                    String typeAccount0;
                    // Records with -1 on either account side are dropped; together the two checks
                    // cover both fields whatever the sign.
                    if (lineSplit[sum > 0 ? 3 : 2].equals("-1")) {
                        continue;
                    }
                    if (lineSplit[sum > 0 ? 2 : 3].equals("-1")) {
                        continue;
                    }
                    // For a positive amount field 3 is the first side and field 2 the second; a
                    // negative amount swaps them. This matches the order of the ids passed below,
                    // and subcategories resolve to their parent's type.
                    typeAccount0 = groupsTypeAlt.get(lineSplit[sum > 0 ? 3 : 2]) != null ?
                            accountsUUID.get(groupsTypeAlt.get(lineSplit[sum > 0 ? 3 : 2])) :
                            accountsUUID.get(lineSplit[sum > 0 ? 3 : 2]);

                    String typeAccount1 = groupsTypeAlt.get(lineSplit[sum > 0 ? 2 : 3]) != null ?
                            accountsUUID.get(groupsTypeAlt.get(lineSplit[sum > 0 ? 2 : 3])) :
                            accountsUUID.get(lineSplit[sum > 0 ? 2 : 3]);
                    // A null result means the two category types form no operation, and the record
                    // is skipped without using an id.
                    String typeTransaction = OperationManager.getTypeTransaction(typeAccount0, typeAccount1);

                    if (typeTransaction != null) {

                        // The amount is stored as an absolute value because the order of the
                        // accounts carries the direction.
                        inputTransactionToArray(itemTransactions, User.getInstance(context).getUser().getId(), typeTransaction,
                                sum > 0 ? debit : credit, sum > 0 ? credit : debit, group,
                                Math.abs(sum), Math.abs(sum), title, comment,
                                1, 0, "", "", date, time,
                                "", "", "", String.valueOf(current),
                                "0");

                        previousTransfer = typeTransaction.equals("transfer");
                        counter++;
                    }
                }
            }

            // Existing data is cleared only once the whole file has been read.
            if (isClearData) {
                cleanData();
            }
            // Categories are inserted first; transactions and subcategories carry the ids
            // generated for them.
            mUpdateListener.update(Tables.Category, Status.Active);
            if (itemCategories.size() != 0) SQLiteClasses.InsertCategoryAllBD(context, itemCategories, true);
            mUpdateListener.update(Tables.Subcategory, Status.Active);
            if (itemTransactions.size() != 0) SQLiteClasses.InsertTransactionAllBD(context, itemTransactions);
            if (itemSubcategories.size() != 0) SQLiteClasses.InsertSubcategoryAllBD(context, itemSubcategories);

            input.close();
        } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
            mUpdateListener.update(Tables.Error, Status.Done);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mUpdateListener.update(Tables.Done, Status.Done);
        }

    }
}
