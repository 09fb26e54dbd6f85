/*
 * Imports a CSV export read with OpenCSV, where each data row is one transaction with date,
 * category, type, amount, purse and optional description columns. Rows with an empty first cell, a
 * first cell containing "ID", or a missing or unparseable amount are skipped. For each kept row a
 * category id is obtained for the purse and for the other category through per-kind maps, two
 * category entries and one transaction are appended to in-memory lists, and kinds are recorded by
 * id. After the whole file is read, old data is optionally cleared, categories are inserted before
 * transactions, and updateUI finishes with Done.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class MoneyTrail extends Import{

	/**
	 * A row whose type cell equals an entry here is an expense; every other kept row is handled as
	 * profit.
	 */
	private List<String> expenseName;
	private List<String> profitName;
	private static final int dateColumn = 1;
	private static final int categoryColumn = 2;
	private static final int typeColumn = 3;
	private static final int valueColumn = 4;
	private static final int purseColumn = 5;
	private static final int descriptionColumn = 6;
	/**
	 * Read once from settings and applied to every imported category and transaction.
	 */
	private String currency;

	public MoneyTrail(Context context) {
		super(context);
		expenseName = new ArrayList<>(Collections.singletonList("支出"));
		profitName = new ArrayList<>(Collections.singletonList("收入"));

		currency = Settings.Companion.getInstance(context).getCurrency();
	}

	@Override
	void run(InputStreamReader file, boolean rewrite, ImportListener listener, UpdateListener updateUI) {
		HashMap<String, Long> mapPurse = new HashMap<>();
		HashMap<String, Long> mapCategory = new HashMap<>();
		HashMap<String, Long> mapMCategory = new HashMap<>();
		Map<String, String> mapType = new HashMap<>();
		List<ItemCategory> listCategory = new ArrayList<>();
        List<ItemTransaction> listTransaction = new ArrayList<>();

		BufferedReader buffer;
		try {
			buffer = new BufferedReader(file);
		} catch (NullPointerException e) {
			listener.error(ImportListener.TypeError.FileNotFormat);
			return;
		}
		String ids;
		Long id = Long.parseLong(MyApplication.TimeStamp("")) - 50000;
		updateUI.update(Tables.Transaction, Status.Active);

		int count = 0;
        String[] line;
        try {
            CSVReader reader = new CSVReader(buffer);
            while ((line = reader.readNext()) != null) {
				// Computed before any skip check, while count only grows for imported rows.
				ids = String.valueOf(id + count);
				if (TextUtils.isEmpty(line[0])) continue;
                if (!line[0].contains("ID")) {
					double value;
					try {
						value = DoubleParse.Companion.parseDouble(line[valueColumn]);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						continue;
					}
                	String date = DateManager.convertDateMoneyTrailToDB(line[dateColumn]);
                	String time = DateManager.convertTimeMoneyTrailToDB(line[dateColumn]);
                	String description = line.length > descriptionColumn ? line[descriptionColumn] : "";

					String nameA;
					String nameB;
					String a;
					String b;
					// Expense rows move money from a purse (a) to an expense category (b). Other
					// rows move it from a profit category (a) to a purse (b). Both cases share
					// mapPurse for purse names.
					if (expenseName.indexOf(line[typeColumn]) != -1) {
                		nameA = line[purseColumn];
						nameB = line[categoryColumn];
                		a = String.valueOf(getCategoryID(mapPurse, nameA, count));
                		b = String.valueOf(getCategoryID(mapCategory, nameB, count + 1));
						// Only the first kind recorded for an id is kept.
						if (mapType.get(a) == null) mapType.put(a, "purse");
						if (mapType.get(b) == null) mapType.put(b, "expense");
                	} else {
                		nameA = line[categoryColumn];
						nameB = line[purseColumn];
						a = String.valueOf(getCategoryID(mapMCategory, nameA, count));
						b = String.valueOf(getCategoryID(mapPurse, nameB, count + 1));
						if (mapType.get(a) == null) mapType.put(a, "profit");
						if (mapType.get(b) == null) mapType.put(b, "purse");
					}
                	String f = OperationManager.getTypeTransaction(mapType.get(b), mapType.get(a));
                	// Each imported row appends both categories, with only purses getting the
                	// purse subtype.
                	inputCategoryToArray(listCategory, a, User.getInstance(context).getUser().getId(), mapType.get(a), "purse".equals(mapType.get(a)) ? Category.Subtype.purse.name() : "", "a3", 0, 0, currency, 0, nameA, -9279884, "", "", 1, 1, "");
                	inputCategoryToArray(listCategory, b, User.getInstance(context).getUser().getId(), mapType.get(b), "purse".equals(mapType.get(b)) ? Category.Subtype.purse.name() : "", "b3", 0, 0, currency, 0, nameB, -9279884, "", "", 1, 1, "");
                	inputTransactionToArray(listTransaction, User.getInstance(context).getUser().getId(), f,
							b, a, "", value,
							value, currency, description, 1, 0, "", "", date, time, "", "", "", ids, "0");
					// Steps by 3 so the next row's offsets start above this row's; the first row
					// passes 0 and 1, the second 3 and 4.
					count += 3;
                }

            }
			// Old data is cleared, and categories are inserted before transactions, only after the
			// whole file has been read.
			if (rewrite)
				cleanData();
			updateUI.update(Tables.Category, Status.Active);
			if (listCategory.size() != 0)
				SQLiteClasses.InsertCategoryAllBD(context, listCategory, true);
			if (listTransaction.size() != 0)
				SQLiteClasses.InsertTransactionAllBD(context, listTransaction);
        } catch (IOException | IndexOutOfBoundsException e) {
            updateUI.update(Tables.Error, Status.Done);
        } finally {
        	try {
            	buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Done follows both success and Error.
			updateUI.update(Tables.Done, Status.Done);
		}
    }
}
