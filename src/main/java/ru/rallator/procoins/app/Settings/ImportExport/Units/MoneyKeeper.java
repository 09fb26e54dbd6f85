/*
 * Imports a semicolon-separated export read line by line, where a line whose first field is
 * "category", "subcategory", "transaction" or "currency" switches the section that the following
 * rows belong to. Currency rows fill a lookup that later category rows use. Category rows record
 * their generated id, type and currency under their source id, which subcategory and transaction
 * rows then resolve, so lookups only find rows seen earlier in the file. Every record is collected
 * in memory and written to the database after parsing ends, and updateUI always finishes with
 * Done.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;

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
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class MoneyKeeper extends Import{

	public MoneyKeeper(Context context) {
		super(context);
	}

	@Override
	void run(InputStreamReader file, boolean rewrite, ImportListener listener, UpdateListener updateUI) {
		Map<String, Long> mapTransaction = new HashMap<>();
		Map<String, String> mapType = new HashMap<>();
		Map<String, String> mapSubcategory = new HashMap<>();
		Map<String, String> mapCategory = new HashMap<>();
		Map<String, String> mapCurrency = new HashMap<>();
		List<ItemCategory> listCategory = new ArrayList<>();
		List<ItemSubcategory> listSubcategory = new ArrayList<>();
		List<ItemTransaction> listTransaction = new ArrayList<>();

		BufferedReader buffer;
		try {
			buffer = new BufferedReader(file);
		} catch (NullPointerException e) {
			listener.error(ImportListener.TypeError.FileNotFormat);
			return;
		}

		String line;
		int level = -1;
		// Generated ids are this base plus the running line count, so each row gets its own value;
		// for a base B, the fifth counted line gets B+4.
		Long id = Long.parseLong(MyApplication.TimeStamp("")) - 50000;
		updateUI.update(Tables.Transaction, Status.Active);

		int count = 0;
		try {
			while ((line = buffer.readLine()) != null) {
				String[] str = line.split(";");
				// A line made only of separators splits to an empty array and is skipped without
				// advancing count.
				if (str.length == 0) continue;
				String ids = String.valueOf(id + count);
				switch (str[0]) {
					case "category":
						level = 0;
						break;
					case "subcategory":
						level = 1;
						break;
					case "transaction":
						level = 2;
						break;
					case "currency":
						level = 3;
						break;
					default:
						// Single-field rows inside a section are ignored but still advance count.
						if (str.length == 1)
							break;
						switch (level) {
							case 0:
								String categoryType = "profit";
								String categorySubtype = "";
								// The numeric code in column 1 selects the kind: 0 expense, 1
								// keeps profit, 2 purse with subtype purse, anything else an empty
								// type. A non-numeric code throws NumberFormatException, which
								// ends the import at the RuntimeException handler.
								switch (Integer.valueOf(str[1])) {
									case 0:
										categoryType = "expense";
										break;
									case 1:
										break;
									case 2:
										categoryType = "purse";
										categorySubtype = "purse";
										break;
									default:
										categoryType = "";
										break;
								}
								inputCategoryToArray(listCategory, ids, User.getInstance(context).getUser().getId(), categoryType, categorySubtype, "b3", 0, 0, mapCurrency.get(str[4]), 0, str[2], -9279884, "", "", 1, 1, "");
								// Keyed by source id so that subcategory and transaction rows can
								// find this category's currency, generated id and type.
								mapCategory.put(str[0], mapCurrency.get(str[4]));
								mapTransaction.put(str[0], Long.parseLong(ids));
								mapType.put(str[0], categoryType);
								break;
							case 1:
								// The parent is column 1 resolved through mapTransaction; an
								// unknown parent becomes the text "null".
								inputSubcategoryToArray(listSubcategory, ids, User.getInstance(context).getUser().getId(), str[3], 1, String.valueOf(mapTransaction.get(str[1])), 100, "");
								mapSubcategory.put(str[0], str[3]);
								break;
							case 2:
								String subcategory = "";
								String type;
								String account;
								String category;
								int a, b, c, v;
								// Column 3's category type decides direction: for profit, column 2
								// is the category and column 3 the source, otherwise they swap. An
								// unknown id in column 3 throws NullPointerException.
								if (mapType.get(str[3]).equals("profit")) {
									a = 2;
									b = 3;
								} else {
									a = 3;
									b = 2;
								}
								if (mapType.get(str[3]).equals("profit")) {
									c = 5;
									v = 7;
								} else {
									c = 7;
									v = 5;
								}
								account = User.getInstance(context).getUser().getId();
								type = OperationManager.getTypeTransaction(mapType.get(str[a]), mapType.get(str[b]));
								category = String.valueOf(mapTransaction.get(str[a]));
								String fromCategory = String.valueOf(mapTransaction.get(str[b]));
								if (!str[11].equals("0"))
									subcategory = mapSubcategory.get(str[11]);
								// Commas are stripped before parsing, so "1,200.50" reads as
								// 1200.5. The amount comes from column c unless it is zero, then
								// from v; valuePurse takes the other order. With c holding "0" and
								// v "300", both become 300.
								double valuePurse,
										amount = Double.parseDouble(str[c].replaceAll(",", "")) != 0 ?
												Double.parseDouble(str[c].replaceAll(",", "")) :
												Double.parseDouble(str[v].replaceAll(",", ""));
								if (Double.parseDouble(str[v].replaceAll(",", "")) != 0)
									valuePurse = Double.parseDouble(str[v].replaceAll(",", ""));
								else
									valuePurse = Double.parseDouble(str[c].replaceAll(",", ""));
								String currency = mapCategory.get(str[a]);
								String description = str[9];
								// Column 4 holds a long converted to a date; there is no time
								// field, so noon is used.
								String dateTransaction = DateManager.parseLongToString(Long.parseLong(str[4]));
								String timeTransaction = "12:00:00";
								inputTransactionToArray(listTransaction, account, type, category, fromCategory, subcategory,
										amount, valuePurse, currency, description, 1, 0, "", "", dateTransaction, timeTransaction, "", "0", "", ids, "0");
								break;
							case 3:
								// Maps a currency row's source id to its column 5 value.
								mapCurrency.put(str[0], str[5]);
								break;
						}
				}
				count++;
			}
			// Nothing is written until the whole file is parsed. Existing data is cleared only
			// then, and inserts run in order: categories, then subcategories, then transactions.
			if (rewrite)
				cleanData();
			updateUI.update(Tables.Category, Status.Active);
			if (listCategory.size() != 0)
				SQLiteClasses.InsertCategoryAllBD(context, listCategory, true);

			updateUI.update(Tables.Subcategory, Status.Active);
			if (listSubcategory.size() != 0)
				SQLiteClasses.InsertSubcategoryAllBD(context, listSubcategory);

			if (listTransaction.size() != 0)
				SQLiteClasses.InsertTransactionAllBD(context, listTransaction);
		} catch (IOException | RuntimeException e) {
			updateUI.update(Tables.Error, Status.Done);
		} finally {
			try {
				buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Done is reported on success and after an error alike.
			updateUI.update(Tables.Done, Status.Done);
		}
	}
}
