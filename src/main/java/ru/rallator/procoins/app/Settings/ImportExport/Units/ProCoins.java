/*
 * Imports a sectioned CSV export into the app's SQLite tables. run reads rows with CSVReader, and
 * marker rows switch the current section. Each data row is parsed into typed values and appended
 * to that section's list through input…ToArray helpers, which are inherited because this class
 * does not define them. Only after the whole file parses does it optionally clear old data, write
 * photos one at a time, then batch-insert each non-empty list in a fixed order. Outcome is
 * reported through UpdateListener: Active on entering some sections, Error on a parse or I/O
 * failure, and Done at the end; getCountFile counts newline bytes in a stream.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.content.Context;
import android.text.TextUtils;

import com.opencsv.CSVReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class ProCoins extends Import {

	public ProCoins(Context context) {
		super(context);
	}

	/**
	 * Every row is parsed before the database is touched, so the lists below hold all rows until
	 * the write phase. completion is used only when the reader cannot be built; every other
	 * outcome goes through update.
	 */
	@Override
	void run(InputStreamReader fileStream, boolean clear, ImportListener completion, UpdateListener update) {
		BufferedReader bins = null;
		List<ItemCategory> insCategory = new ArrayList<>();
		List<ItemSubcategory> insSubcategory = new ArrayList<>();
		List<ItemTransaction> insTransaction = new ArrayList<>();
		List<ItemJob> insJob = new ArrayList<>();
		List<ItemPercent> insPercent = new ArrayList<>();
		List<ItemTemplate> insTemplate = new ArrayList<>();
		List<ItemSmsTemplate> insSMSTemplate = new ArrayList<>();
		List<ItemBudget> insBudget = new ArrayList<>();
		List<ItemSmsParse> insSmsParse = new ArrayList<>();
		List<ItemTags> insTags = new ArrayList<>();
		List<ItemTagsLink> insTagsLink = new ArrayList<>();
		List<String[]> insPhoto = new ArrayList<>();

		// The BufferedReader constructor throws NullPointerException for a null reader, so a null
		// fileStream is reported as FileNotFormat. It returns before the second try, so no Done is
		// sent on this path.
		try {
			bins = new BufferedReader(fileStream);
		} catch (NullPointerException e) {
			completion.error(ImportListener.TypeError.FileNotFormat);
			return;
		}
		try {
			CSVReader reader = new CSVReader(bins);
			String[] nextLine;
			// Section marker rows select which table the following rows belong to
			int what = -1;
			// readNext returns null at end of input. replaceAll strips every double quote anywhere
			// in a cell, not just the enclosing ones, so a cell holding a"b compares and parses as
			// ab.
			while ((nextLine = reader.readNext()) != null) {
				// A row counts as a marker whenever its first cell equals a section name, whatever
				// its length. So a data row whose first cell is, for example, tags switches
				// sections instead of being stored. Only the category, subcategory, transaction
				// and tags sections report Active.
				if (nextLine[0].replaceAll("\"", "").equals("category")) {
					what = 0;
					update.update(Tables.Category, Status.Active);
				} else if (nextLine[0].replaceAll("\"", "").equals("subcategory")) {
					what = 1;
					update.update(Tables.Subcategory, Status.Active);
				} else if (nextLine[0].replaceAll("\"", "").equals("transaction")) {
					what = 2;
					update.update(Tables.Transaction, Status.Active);
				} else if (nextLine[0].replaceAll("\"", "").equals("job")) {
					what = 3;
				} else if (nextLine[0].replaceAll("\"", "").equals("template")) {
					what = 4;
				} else if (nextLine[0].replaceAll("\"", "").equals("percent")) {
					what = 5;
				} else if (nextLine[0].replaceAll("\"", "").equals("sms_template")) {
					what = 6;
				} else if (nextLine[0].replaceAll("\"", "").equals("photo")) {
					what = 7;
				} else if (nextLine[0].replaceAll("\"", "").equals("budget")) {
					what = 8;
				} else if (nextLine[0].replaceAll("\"", "").equals("sms_parse")) {
					what = 9;
				} else if (nextLine[0].replaceAll("\"", "").equals("tags")) {
					what = 10;
					update.update(Tables.Tags, Status.Active);
				} else if (nextLine[0].replaceAll("\"", "").equals("tags_link")) {
					what = 11;
				} else {
					// Single-cell rows carry no data and are skipped in every section.
					if (nextLine.length != 1) {
						switch (what) {
							// Category rows need at least 10 cells because index 9 is read; a
							// shorter row throws ArrayIndexOutOfBoundsException, which the catch
							// below reports as Error. A 14-cell row also supplies columns 12 and
							// 13; otherwise those values fall back to "" and 0.
							case 0:
								String category0 = nextLine[0].replaceAll("\"", "");
								String categoryName0 = User.getInstance(context).getUser().getId();
								String category1 = nextLine[1].replaceAll("\"", "");
								String category4 = "";
								if (nextLine.length == 14) {
									category4 = nextLine[12].replaceAll("\"", "");
								}
								String category2 = nextLine[2].replaceAll("\"", "");
								double category3 = Double.valueOf(nextLine[3].replaceAll("\"", ""));
								String category5 = "0";
								if (nextLine.length == 14) {
									category5 = nextLine[13].replaceAll("\"", "");
								}
								double category7 = Double.valueOf(category5);
								String category6 = nextLine[4].replaceAll("\"", "");
								String category9 = nextLine[6].replaceAll("\"", "");
								// Integer.valueOf and Double.valueOf throw NumberFormatException
								// on a malformed cell. It is reported as Error, and no
								// collected rows are inserted.
								int category10 = Integer.valueOf(nextLine[7].replaceAll("\"", ""));
								String category11 = nextLine[8].replaceAll("\"", "");
								String category12 = nextLine[9].replaceAll("\"", "");
								int category8 = Integer.valueOf(nextLine[5].replaceAll("\"", ""));
								// Column 11 is read only when the row has exactly 12 cells, so
								// 10-, 13- and 14-cell rows all keep 1 here.
								int category13 = 1;
								String category14 = "";
								if (nextLine.length == 12) {
									category13 = Integer.valueOf(nextLine[11].replaceAll("\"", ""));
								}
								inputCategoryToArray(insCategory, category0, categoryName0, category1,
										category4, category2, category3, category7, category6, 0, category9,
										category10, category11, category12, category8, category13, category14);
								break;
							// Subcategory rows need 4 cells, since index 3 is read. Only a row of
							// exactly 5 cells overrides the default 100 from column 4.
							case 1:
								String subcategory1 = nextLine[0].replaceAll("\"", "");
								String subcategoryName1 = User.getInstance(context).getUser().getId();
								String subcategory2 = nextLine[1].replaceAll("\"", "");
								int subcategory3 = Integer.valueOf(nextLine[2].replaceAll("\"", ""));
								String subcategory4 = nextLine[3].replaceAll("\"", "");
								int subcategory5 = 100;
								if (nextLine.length == 5) {
									subcategory5 = Integer.valueOf(nextLine[4].replaceAll("\"", ""));
								}
								String subcategory6 = "";
								inputSubcategoryToArray(insSubcategory, subcategory1, subcategoryName1, subcategory2, subcategory3,
										subcategory4, subcategory5, subcategory6);
								break;
							// Transaction rows need at least 18 cells because index 17 is read.
							// Column 0 is passed second to last, after the fixed empty string in
							// transaction20, so the argument order differs from the column order.
							case 2:
								String transaction2 = nextLine[1].replaceAll("\"", "");
								String transactionName2 = User.getInstance(context).getUser().getId();
								String transaction3 = nextLine[2].replaceAll("\"", "");
								String transaction4 = nextLine[3].replaceAll("\"", "");
								String transaction5 = nextLine[4].replaceAll("\"", "");
								double transaction6 = Double.parseDouble(nextLine[5].replaceAll("\"", ""));
								double transaction7 = Double.parseDouble(nextLine[6].replaceAll("\"", ""));
								String transaction8 = nextLine[7].replaceAll("\"", "");
								String transaction9 = nextLine[8].replaceAll("\"", "");
								int transaction10 = Integer.valueOf(nextLine[9].replaceAll("\"", ""));
								int transaction11 = 0;
								// An empty column 10 maps to 0 instead of reaching
								// Integer.valueOf, which would throw on "".
								if (!TextUtils.isEmpty(nextLine[10])) {
									transaction11 = Integer.valueOf(nextLine[10]);
								}
								String transaction12 = nextLine[11].replaceAll("\"", "");
								String transaction13 = nextLine[12].replaceAll("\"", "");
								String transaction14 = nextLine[13].replaceAll("\"", "");
								String transaction15 = nextLine[14].replaceAll("\"", "");
								String transaction16 = nextLine[15].replaceAll("\"", "");
								String transaction17 = nextLine[16].replaceAll("\"", "");
								String transaction18 = nextLine[0].replaceAll("\"", "");
								String transaction19 = nextLine[17].replaceAll("\"", "");
								String transaction20 = "";
								inputTransactionToArray(insTransaction, transactionName2, transaction2, transaction3,
										transaction4, transaction5, transaction6, transaction7, transaction8, transaction9,
										transaction10, transaction11, transaction12, transaction13, transaction14,
										transaction15, transaction16, transaction17, transaction20, transaction18, transaction19);
								break;
							// Job rows need 4 cells; column 4 is used only when the row has
							// exactly 5 cells, otherwise "" is passed.
							case 3:
								String job1 = nextLine[0].replaceAll("\"", "");
								String job2 = nextLine[1].replaceAll("\"", "");
								String job3 = nextLine[2].replaceAll("\"", "");
								String job5 = "";
								if (nextLine.length == 5) {
									job5 = nextLine[4].replaceAll("\"", "");
								}
								int job4 = Integer.valueOf(nextLine[3].replaceAll("\"", ""));
								inputJobToArray(context, insJob, job1, job2, job3, job5, job4);
								break;
							case 4:
								String template1 = nextLine[0].replaceAll("\"", "");
								String template2 = nextLine[1].replaceAll("\"", "");
								String template3 = nextLine[2].replaceAll("\"", "");
								int template4 = Integer.valueOf(nextLine[3].replaceAll("\"", ""));
								// Imported templates always get 99 as their last value; no column
								// supplies it.
								int template5 = 99;
								inputTemplateToArray(context, insTemplate, template1, template2, template3, template4, template5);
								break;
							case 5:
								// Percent rows need 5 cells, with column 2 parsed as a double and
								// column 4 as an int.
								String percent1 = nextLine[0].replaceAll("\"", "");
								String percent2 = nextLine[1].replaceAll("\"", "");
								double percent3 = Double.parseDouble(nextLine[2].replaceAll("\"", ""));
								String percent4 = nextLine[3].replaceAll("\"", "");
								int percent5 = Integer.valueOf(nextLine[4].replaceAll("\"", ""));
								inputPercentToArray(context, insPercent, percent1, percent2, percent3, percent4, percent5);
								break;
							case 6:
								// SMS template rows need 6 cells; only column 5 is numeric.
								String smsTemplate1 = nextLine[0].replaceAll("\"", "");
								String smsTemplate2 = nextLine[1].replaceAll("\"", "");
								String smsTemplate3 = nextLine[2].replaceAll("\"", "");
								String smsTemplate4 = nextLine[3].replaceAll("\"", "");
								String smsTemplate5 = nextLine[4].replaceAll("\"", "");
								int smsTemplate6 = Integer.valueOf(nextLine[5].replaceAll("\"", ""));
								inputSmsTemplateToArray(context, insSMSTemplate, smsTemplate1,
										smsTemplate2, smsTemplate3, smsTemplate4, smsTemplate5, smsTemplate6);
								break;
							case 7:
								// Photo rows need 3 cells, kept as raw strings rather than items.
								String photo1 = nextLine[0].replaceAll("\"", "");
								String photo2 = nextLine[1].replaceAll("\"", "");
								String photo3 = nextLine[2].replaceAll("\"", "");
								// Photos are kept per row and written one by one after parsing
								// instead of being batched with the other tables.
								insPhoto.add(new String[]{photo1, photo2, photo3});
								break;
							case 8:
								// Budget rows need 5 cells; column 2 must parse as a double and
								// column 4 as an int.
								String budget1 = nextLine[0].replaceAll("\"", "");
								String budget2 = nextLine[1].replaceAll("\"", "");
								double budget3 = Double.parseDouble(nextLine[2].replaceAll("\"", ""));
								String budget5 = nextLine[3].replaceAll("\"", "");
								int budget6 = Integer.valueOf(nextLine[4].replaceAll("\"", ""));
								inputBudgetToArray(context, insBudget, budget1, budget2, budget3, budget5, budget6);
								break;
							case 9:
								// SMS parse rows need 6 cells; a row of exactly 7 cells supplies
								// column 6, otherwise "sms" is passed.
								String smsParse1 = nextLine[0].replaceAll("\"", "");
								String check = "sms";
								if (nextLine.length == 7) {
									check = nextLine[6].replaceAll("\"", "");
								}
								String smsParse2 = nextLine[1].replaceAll("\"", "");
								String smsParse3 = nextLine[2].replaceAll("\"", "");
								String smsParse4 = nextLine[3].replaceAll("\"", "");
								String smsParse5 = nextLine[4].replaceAll("\"", "");
								int smsParse6 = Integer.valueOf(nextLine[5].replaceAll("\"", ""));
								inputSmsParseToArray(context, insSmsParse, smsParse1, check, smsParse2,
										smsParse3, smsParse4, smsParse5, smsParse6);
								break;
							case 10:
								// Tag rows need 3 cells, and column 2 must be an integer.
								String tags1 = nextLine[0].replaceAll("\"", "");
								String tags2 = nextLine[1].replaceAll("\"", "");
								int tags3 = Integer.valueOf(nextLine[2].replaceAll("\"", ""));
								inputTagsToArray(context, insTags, tags1, tags2, tags3);
								break;
							case 11:
								// Tag link rows need 4 cells, and column 3 must be an integer.
								String link1 = nextLine[0].replaceAll("\"", "");
								String link2 = nextLine[1].replaceAll("\"", "");
								String link3 = nextLine[2].replaceAll("\"", "");
								int link4 = Integer.valueOf(nextLine[3].replaceAll("\"", ""));
								inputTagsLinkToArray(context, insTagsLink, link1, link2, link3, link4);
								break;
							// Rows met before any marker leave what at -1 and land here, so they
							// are dropped.
							default:

								break;
						}
					}
				}
			}
			// Clearing happens after parsing, so a file that fails to parse leaves the old data
			// in place.
			if (clear) {
				cleanData();
			}
			// Photos are inserted before every batched table, each stamped with the current user's
			// id.
			for (String[] photo : insPhoto) {
				SQLiteClasses.InsertPhotoBD(context, User.getInstance(context).getUser().getId(), photo[0], photo[1], photo[2]);
			}
			// Empty lists are skipped. The batches run in a fixed order: category, subcategory,
			// transaction, job, percent, template, SMS template, budget, SMS parse, tags, then tag
			// links.
			if (insCategory.size() != 0) {
				SQLiteClasses.InsertCategoryAllBD(context, insCategory, true);
			}
			if (insSubcategory.size() != 0) {
				SQLiteClasses.InsertSubcategoryAllBD(context, insSubcategory);
			}
			if (insTransaction.size() != 0) {
				SQLiteClasses.InsertTransactionAllBD(context, insTransaction);
			}
			if (insJob.size() != 0) {
				SQLiteClasses.InsertJobAllBD(context, insJob);
			}
			if (insPercent.size() != 0) {
				SQLiteClasses.InsertPercentAllBD(context, insPercent);
			}
			if (insTemplate.size() != 0) {
				SQLiteClasses.InsertTemplateAllBD(context, insTemplate);
			}
			if (insSMSTemplate.size() != 0) {
				SQLiteClasses.InsertSMSTemplateAllBD(context, insSMSTemplate);
			}
			if (insBudget.size() != 0) {
				SQLiteClasses.InsertBudgetAllBD(context, insBudget);
			}
			if (insSmsParse.size() != 0) {
				SQLiteClasses.InsertSMSParseAllBD(context, insSmsParse);
			}
			if (insTags.size() != 0) {
				SQLiteClasses.InsertTagsAllBD(context, insTags);
			}
			if (insTagsLink.size() != 0) {
				SQLiteClasses.InsertTagsLinkAllBD(context, insTagsLink);
			}
			// On success the reader is closed here; the second close in finally has no effect on
			// an already closed BufferedReader.
			bins.close();
		} catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// After an I/O error or a malformed row the listener still receives Done from the
			// finally block, so it sees Error followed by Done.
			update.update(Tables.Error, Status.Done);
		} finally {
			// bins is never null here, because the null case returned before this try. The finally
			// block also runs for exceptions outside the catch list, so Done is sent before they
			// propagate to the caller.
			try {
				bins.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			update.update(Tables.Done, Status.Done);
		}
	}

	/**
	 * Counts newline bytes while reading the stream in 1024-byte chunks. Wrapping it in a
	 * BufferedInputStream and closing that also closes the given stream, so the caller cannot read
	 * it again.
	 */
	private int getCountFile(InputStream stream) {
		int count = 0;
		InputStream is = new BufferedInputStream(stream);
		try {
			byte[] c = new byte[1024];
			int readChars = 0;
			boolean empty = true;
			// read returns -1 at end of stream. The first successful read marks the stream as
			// non-empty, even when it holds no newline.
			while ((readChars = is.read(c)) != -1) {
				empty = false;
				for (int i = 0; i < readChars; ++i) {
					if (c[i] == '\n') {
						++count;
					}
				}
			}
			// Worked values: "a\nb\n" gives 2; "a\nb" gives 1, since a last line without a newline
			// is not counted; "abc" gives 1 through the non-empty rule; and an empty stream gives
			// 0.
			return (count == 0 && !empty) ? 1 : count;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException, so a read failure yields 0 even if some newlines were
		// already counted.
		return 0;
	}

}
