/*
 * Imports a comma-separated money-flow file into categories and transactions. Each usable row
 * becomes one transaction between a fixed account category and an income or expense category named
 * in the row. Categories and transactions are collected in memory while every line is read. The
 * existing data is then optionally cleared, and both lists are bulk-inserted. Progress goes to the
 * UpdateListener in a fixed order: Transaction active, Category active, then Error if reading
 * fails, and always Done.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class MoneyFlow extends Import {

		public MoneyFlow(Context context){
			super(context);
		}

		/**
		 * Reads the stream line by line until end of file, skipping bad rows instead of failing.
		 * Only a null stream is reported through the ImportListener.
		 */
		@Override
		void run(InputStreamReader inputStreamReader, boolean removeAllData, ImportListener importListener, UpdateListener updateListener) {

			// The three name-to-id maps keep account, income and expense names apart. A name used
			// both as income and as expense is looked up separately for each role.
			HashMap<String, Long> hashMapCategoryExpense = new HashMap<>();
			HashMap<String, Long> hashMapCategoryOut = new HashMap<>();
			HashMap<String, Long> hashMapCategoryIncome = new HashMap<>();
			// Keyed by the category id as a string; the first type and group recorded for an id
			// are kept for later rows.
			Map<String, String> hashMapTypeCategory = new HashMap<>();
			Map<String, String> hashMapGroupCategory = new HashMap<>();
			// Keeps the first currency seen for each category id; later rows are measured against
			// it.
			Map<Long, String> hashMapMoneyCategory = new HashMap<>();
			List<ItemCategory> listCategory = new ArrayList<>();
			List<ItemTransaction> listTransaction = new ArrayList<>();
			SimpleDateFormat format = DateManager.getFormatDateTimeSeconds();
			SimpleDateFormat formatDate  = DateManager.getDateFormatDBLocal();
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
			BufferedReader bufferedReader;
			// The BufferedReader constructor throws NullPointerException for a null reader, so a
			// missing stream ends the import as FileNotFormat.
			try {
				bufferedReader = new BufferedReader(inputStreamReader);
			}
			catch (NullPointerException e){
				importListener.error(ImportListener.TypeError.FileNotFormat);
				return;
			}

			int i=0;
			String typeTransaction;

			// The base is MyApplication.TimeStamp parsed as a long, minus 50000. Each row's
			// timestamp is this base plus the counter i, so rows keep their file order.
			Long preTimeStamp = Long.parseLong(MyApplication.TimeStamp("")) - 50000;

			updateListener.update(Tables.Transaction, Status.Active);

			String strLine;
			try {
				while (true) {
					String srcDate, srcTime, srcCurrencyCategory, srcNote;
					// Example: the first kept row gets base+0. i then rises by two (++i in the
					// branch and i++ at the end), so the next row gets base+2.
					Long timeStamp = preTimeStamp + i;
					if ((strLine = bufferedReader.readLine()) == null) break;
					if (TextUtils.isEmpty(strLine))
						continue;

					// Expected columns: 0 is the date-time, 1 the amount, 2 the currency and 5 the
					// category name. Column 6 is a note and is read only when the row has exactly
					// seven fields.
					String[] arLine = strLine.split(",");

					// Rows with fewer than six fields or an empty date are skipped silently.
					if (arLine.length < 6 || TextUtils.isEmpty(arLine[0]))
						continue;

					double srcSum;

					try {
						// Whitespace is removed first, so "1 200.50" parses as 1200.50. A row
						// whose amount does not parse is dropped.
						srcSum = Double.valueOf(arLine[1].replaceAll("\\s", "").replaceAll(",", "."));

					} catch (NumberFormatException e) {
						continue;
					}
					try {
						// One parse of column 0 supplies both the date and the time strings; a row
						// that does not match the date-time format is dropped.
						srcDate = formatDate.format(format.parse(arLine[0]));
					} catch (ParseException e) {
						continue;
					}
					try {
						srcTime = formatTime.format(format.parse(arLine[0]));
					} catch (ParseException e) {
						continue;
					}
					srcCurrencyCategory = arLine[2];

					srcNote = arLine.length == 7 ? arLine[6] : "";

					String srcCategoryIncome;
					long indexIncome=0;
					String srcCategoryOut;
					long indexOut=0;

					if (srcSum < 0) {
						// Expense: money goes from the account to the expense category
						srcCategoryIncome = "Счет";
						// i is the candidate id for the first category and ++i for the second, so
						// the two sides of one row are passed different candidates.
						indexIncome = getCategoryID(hashMapCategoryOut, srcCategoryIncome, i);
						srcCategoryOut = arLine[5];
						indexOut = getCategoryID(hashMapCategoryExpense, srcCategoryOut, ++i);

						if (hashMapTypeCategory.get(String.valueOf(indexIncome)) == null)
							hashMapTypeCategory.put(String.valueOf(indexIncome), "purse");
						if (hashMapTypeCategory.get(String.valueOf(indexOut)) == null)
							hashMapTypeCategory.put(String.valueOf(indexOut), "expense");

						if (hashMapGroupCategory.get(String.valueOf(indexIncome)) == null)
							hashMapGroupCategory.put(String.valueOf(indexIncome), "purse");
						if (hashMapGroupCategory.get(String.valueOf(indexOut)) == null)
							hashMapGroupCategory.put(String.valueOf(indexOut), "");

					} else {
						// Income: money goes from the income category to the account
						srcCategoryIncome = arLine[5];
						indexIncome = getCategoryID(hashMapCategoryIncome, srcCategoryIncome, i);
						srcCategoryOut = "Счет";
						indexOut = getCategoryID(hashMapCategoryOut, srcCategoryOut, ++i);

						if (hashMapTypeCategory.get(String.valueOf(indexIncome)) == null)
							hashMapTypeCategory.put(String.valueOf(indexIncome), "profit");
						if (hashMapTypeCategory.get(String.valueOf(indexOut)) == null)
							hashMapTypeCategory.put(String.valueOf(indexOut), "purse");

						if (hashMapGroupCategory.get(String.valueOf(indexIncome)) == null)
							hashMapGroupCategory.put(String.valueOf(indexIncome), "");
						if (hashMapGroupCategory.get(String.valueOf(indexOut)) == null)
							hashMapGroupCategory.put(String.valueOf(indexOut), "purse");

					}

					// The type comes from the pair of category types (out, income). A row for
					// which OperationManager returns null is dropped, after i has already advanced
					// once.
					typeTransaction = OperationManager.getTypeTransaction(hashMapTypeCategory.get(String.valueOf(indexOut)), hashMapTypeCategory.get(String.valueOf(indexIncome)));

					if (typeTransaction == null)
						continue;

					if (hashMapMoneyCategory.get(indexIncome) == null)
						hashMapMoneyCategory.put(indexIncome, srcCurrencyCategory);
					if (hashMapMoneyCategory.get(indexOut) == null)
						hashMapMoneyCategory.put(indexOut, srcCurrencyCategory);

					// If the row's currency differs from the one first stored for the out
					// category, the amount is converted with TranslateCurrency between those two
					// currencies.
					boolean isCurrency = hashMapMoneyCategory.get(indexOut).equals(srcCurrencyCategory);
					if (!isCurrency) {
						srcSum = MyApplication.TranslateCurrency(context, hashMapMoneyCategory.get(indexOut), srcCurrencyCategory, srcSum);
					}

					// Both categories are added for every kept row; the same id can be passed to
					// inputCategoryToArray many times.
					inputCategoryToArray(listCategory, String.valueOf(indexIncome), User.getInstance(context).getUser().getId(), hashMapTypeCategory.get(String.valueOf(indexIncome)), hashMapGroupCategory.get(String.valueOf(indexIncome)), "b3", 0.00, 0.00, hashMapMoneyCategory.get(indexIncome), 0, srcCategoryIncome, -9279884, "", "", 1, 1, "");
					inputCategoryToArray(listCategory, String.valueOf(indexOut), User.getInstance(context).getUser().getId(), hashMapTypeCategory.get(String.valueOf(indexOut)), hashMapGroupCategory.get(String.valueOf(indexOut)), "b3", 0.00, 0.00, hashMapMoneyCategory.get(indexOut), 0, srcCategoryOut, -9279884, "", "", 1, 1, "");

					String currencyCategory = hashMapMoneyCategory.get(indexOut);
					String userID = User.getInstance(context).getUser().getId();

					// Expenses are stored as positive amounts, so -150 becomes 150; the sign
					// survives only as the direction from account to category.
					if (srcSum < 0)
						inputTransactionToArray(listTransaction, userID, typeTransaction, String.valueOf(indexOut), String.valueOf(indexIncome), "", srcSum * -1, srcSum * -1, currencyCategory, srcNote, 1, 0, "", "", srcDate, srcTime, "", "", "", String.valueOf(timeStamp), "0");
					else
						inputTransactionToArray(listTransaction, userID, typeTransaction, String.valueOf(indexOut), String.valueOf(indexIncome), "", srcSum, srcSum, currencyCategory, srcNote, 1, 0, "", "", srcDate, srcTime, "", "", "", String.valueOf(timeStamp), "0");
					i++;
				}

				updateListener.update(Tables.Category, Status.Active);

				// Clearing and inserts run only after every line is read, so a read error leaves
				// the old data and writes nothing.
				if(removeAllData)
					this.cleanData();
				// Empty lists skip the insert calls, so a file with no usable rows writes nothing,
				// though cleanData may still have run.
				if (listCategory.size() != 0)
					SQLiteClasses.InsertCategoryAllBD(context, listCategory, true);

				if (listTransaction.size() != 0) {
					SQLiteClasses.InsertTransactionAllBD(context, listTransaction);
				}
			} catch (IOException e) {
				// On a read error Error is reported and nothing is inserted; the finally block
				// still closes the reader and reports Done.
				updateListener.update(Tables.Error, Status.Done);
			} finally {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				updateListener.update(Tables.Done, Status.Done);
			}
		}

	}
