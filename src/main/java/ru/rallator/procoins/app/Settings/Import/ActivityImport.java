/*
 * Lets the user pick a spreadsheet file and imports its sheets into the app's category,
 * subcategory and transaction tables. Two rows act as a radio choice between the three-sheet and
 * the two-sheet layout, and a checkbox decides whether existing rows are wiped first. A file
 * picker result reaches onActivityResult, which hands the opened stream to a reader method. Each
 * reader parses the workbook with Apache POI on a new thread, looks up category ids through its
 * own SQLiteDatabase and inserts through ActivityWelcom.SQLC. Categories are always inserted
 * before the sheets that look them up by name. The worker reports back through a Handler that
 * shows toasts on the main thread.
 */
package ru.rallator.procoins.app.Settings.Import;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * The file stream, the delete checkbox and the handler are shared between the UI callbacks and the
 * worker threads that the reader methods start.
 */
public class ActivityImport extends AppCompatActivity {

    /**
     * Each reader sets this field, and its worker reads the field rather than the method
     * parameter. It must not be reassigned before a running worker has built its workbook from it.
     */
    protected InputStream xlsxFileStream;
    /**
     * Subtracted from the parsed ActivityWelcom.TimeStamp() value before every generated id is
     * built.
     */
    private int COUNT = 10000;
    CheckBox cbDelete;
    /**
     * Created in onCreate, so its messages run on the main thread. Code 0 means the file could not
     * be opened, 1 means a read or parse failure, and 2 means a worker has finished.
     */
    Handler handler;
    protected ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_import);
        // Devices whose smallest width is at least 600dp are locked to landscape, and all others
        // to portrait.
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_import));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        FrameLayout flFind = (FrameLayout) findViewById(R.id.fl_find);

        final RadioButton ivRbCoin = (RadioButton) findViewById(R.id.iv_rb_coin);
        final RadioButton ivRbSpen = (RadioButton) findViewById(R.id.iv_rb_spen);
        cbDelete = (CheckBox) findViewById(R.id.cb_delete);

        LinearLayout itemCoin = (LinearLayout) findViewById(R.id.item_coin);
        LinearLayout itemSpen = (LinearLayout) findViewById(R.id.item_spen);
        LinearLayout itemDelete = (LinearLayout) findViewById(R.id.item_delete_bd);
        final TextView tvInfo = (TextView) findViewById(R.id.tv_info);

        // Tapping anywhere on the row flips the checkbox. A reader copies its state when the
        // import starts, so later taps do not affect a running import.
        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbDelete.isChecked()){
                    cbDelete.setChecked(false);
                } else {
                    cbDelete.setChecked(true);
                }
            }
        });

        // Makes the coin option the checked one and clears the hint text. onActivityResult tests
        // only the coin button, so any other state falls through to the two-sheet import.
        itemCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRbSpen.setChecked(false);
                ivRbCoin.setChecked(true);
                tvInfo.setText("");
            }
        });
        // Selects the second layout and shows its hint text in tvInfo.
        itemSpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRbCoin.setChecked(false);
                ivRbSpen.setChecked(true);
                tvInfo.setText(getResources().getText(R.string.activity_settings_import));
            }
        });

        // Uses the no-argument Handler constructor, which binds to the Looper of the thread
        // running onCreate, so toasts posted from worker threads are shown on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getApplication(), getResources().getText(R.string.activity_settings_import_message), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplication(), getResources().getText(R.string.activity_settings_import_message2), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), getResources().getText(R.string.activity_settings_import_message3), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Opens the system content picker for any MIME type, limited to openable items. The result
        // comes back to onActivityResult under request code 2.
        flFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent2Browse = new Intent();
                intent2Browse.addCategory(Intent.CATEGORY_OPENABLE);
                intent2Browse.setType("*/*");
                intent2Browse.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent2Browse, 2 /* reqCode */);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 2 is handled. A cancelled pick or any other
        // request is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ContentResolver cR = getContentResolver();
            Uri fileUri = data.getData();
            try {
                // openInputStream throws FileNotFoundException when the provider cannot open the
                // URI. That case is reported with message 0.
                InputStream imageStream = getContentResolver().openInputStream(fileUri);
                String mime = cR.getType(fileUri);
                // The stream is handed to a worker thread. This method returns before any row is
                // read. The coin row picks the three-sheet import, the other row the two-sheet one.
                if (((RadioButton) findViewById(R.id.iv_rb_coin)).isChecked())
                    readExcel1(imageStream, mime);
                else
                    readExcel2(imageStream, mime);
            } catch (FileNotFoundException e) {
                // Only the open failure is caught here. Parse failures happen later, on the worker
                // thread.
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Three-sheet import. Sheet 0 has category name in A and type in B. Sheet 1 has parent
     * category name in A and subcategory name in B. Sheet 2 has date in A, type label in B,
     * category name in C, "category/subcategory" text in D, numeric value in E and optional detail
     * in F.
     */
    private void readExcel1(InputStream fileStream, String mime) {
        // Copied to a final local on the UI thread so the worker never reads the widget.
        final boolean deleteData = cbDelete.isChecked();

        this.xlsxFileStream = fileStream;
        DBHelper dbHelper = new DBHelper(getApplication());
        // Opened on the calling thread and used by the worker only for id lookups. The worker's
        // outer finally closes the helper.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i;
                    // HSSFWorkbook parses the binary .xls format. The three getSheetAt calls below
                    // fail on a workbook with fewer than three sheets, which happens before the
                    // optional wipe, so nothing is deleted in that case.
                    Workbook workbook = new HSSFWorkbook(xlsxFileStream);
                    Sheet sheet = workbook.getSheetAt(0);
                    Sheet sheet1 = workbook.getSheetAt(1);
                    Sheet sheet2 = workbook.getSheetAt(2);
                    i = 0;
                    Iterator<Row> rowIterator = sheet.rowIterator();
                    Iterator<Row> rowIterator1 = sheet1.rowIterator();
                    Iterator<Row> rowIterator2 = sheet2.rowIterator();

                    // When the delete checkbox is checked, the wipe commits before any row is read.
                    // If a later row fails, the table stays emptied and holds only the rows
                    // inserted before the failure.
                    if (deleteData) {
                        db.beginTransactionNonExclusive();
                        try {
                            // Only tb_category is cleared in this import. Subcategories and
                            // transactions already stored are kept.
                            db.delete("tb_category", null, null);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }

                    // Each later sheet runs inside the finally of the previous one. An exception
                    // in the category sheet therefore still lets the subcategory and transaction
                    // sheets run, and the pending exception resumes after them unless a later
                    // sheet throws its own.
                    try {
                        while (rowIterator.hasNext()) {

                            HSSFRow row = (HSSFRow) rowIterator.next();
                            HSSFCell cell1 = row.getCell(0);
                            HSSFCell cell_type = row.getCell(1);
                            // Rows with an empty column A are skipped. Column B must then be
                            // present, because its string value is read without a null check.
                            if (cell1 != null) {
                                // The timestamp is re-read for every row, and COUNT is subtracted
                                // from it before the id is built.
                                String str = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                String st = cell1.getStringCellValue();
                                String string1 = cell_type.getStringCellValue() + "";
                                // The last digits of the timestamp are replaced by the row
                                // counter. With str "1234567890" and i = 42, this gives "12345678"
                                // + "42" = "1234567842".
                                String id = str.substring(0, str.length() - ("" + i).length()) + i;
                                ActivityWelcom.SQLC.InsertCategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), string1, "a3", "0", getResources().getString(R.string.currency_local), "0", "1", st, "" + getResources().getColor(R.color.flat_color12), "0", "", "" + i, "");
                            }
                            // The counter advances for skipped rows too and is never reset, so ids
                            // keep counting across all three sheets.
                            i++;
                            Log.d("DASDASd" + 0, "category_insert");
                        }
                    } finally {
                        try {
                            while (rowIterator1.hasNext()) {
                                HSSFRow row1 = (HSSFRow) rowIterator1.next();
                                HSSFCell cell1 = row1.getCell(1);
                                HSSFCell cell_subcategory = row1.getCell(0);
                                // Subcategory rows without a name in column B are skipped, but the
                                // counter still advances.
                                if (cell1 != null) {
                                    String str = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                    String string3 = cell1.getStringCellValue();
                                    String string4 = cell_subcategory.getStringCellValue();
                                    String id = str.substring(0, str.length() - ("" + i).length()) + i;

                                    // The name lookup sees the categories inserted above (and the
                                    // kept ones when nothing was wiped), so the category sheet
                                    // must be processed first. A name with no match
                                    // skips the subcategory; duplicate names take the first row
                                    // returned.
                                    Cursor cursor44 = db.rawQuery("select id from tb_category where name = ?", new String[]{string4});
                                    if (cursor44.moveToFirst()) {
                                        ActivityWelcom.SQLC.InsertSubcategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), string3, "1", cursor44.getString(0), "");
                                    }
                                    // Closed on every row, whether or not a match was found.
                                    cursor44.close();
                                }
                                i++;
                                Log.d("DASDASd" + 0, "subcategory_insert");
                            }
                        } finally {
                            while (rowIterator2.hasNext()) {
                                HSSFRow row2 = (HSSFRow) rowIterator2.next();
                                // Column D holds the combined "category/subcategory" text, which
                                // categoryName splits below.
                                HSSFCell cell1 = row2.getCell(3);
                                HSSFCell cell_category = row2.getCell(2);
                                HSSFCell cell_date = row2.getCell(0);
                                HSSFCell cell_type1 = row2.getCell(1);
                                HSSFCell cell_value = row2.getCell(4);
                                HSSFCell cell_detail = row2.getCell(5);

                                // The row is imported only when column D is present. Columns B, C,
                                // E and A are then read without null checks.
                                if (cell1 != null) {
                                    String str = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                    // Reading a numeric value from a text cell throws, which ends
                                    // the transaction sheet at that row.
                                    double value = cell_value.getNumericCellValue();
                                    String string_type = cell_type1.getStringCellValue();
                                    String string_category = cell_category.getStringCellValue();
                                    String string_category1 = cell1.getStringCellValue();
                                    Date date = cell_date.getDateCellValue();
                                    String string_detail;
                                    if (cell_detail == null) {
                                        string_detail = "";
                                    } else {
                                        string_detail = cell_detail.getStringCellValue();
                                    }
                                    String id = str.substring(0, str.length() - ("" + i).length()) + i;

                                    String category = "";
                                    String category1 = "";
                                    String date_insert_bd = "";
                                    try {
                                        // The part of column D before the first "/" is looked up
                                        // by exact name. An empty column D yields an empty list,
                                        // and get(0) then throws.
                                        Cursor cursor4 = db.rawQuery("select id from tb_category where name = ?", new String[]{categoryName(string_category1).get(0)});
                                        if (cursor4.moveToFirst()) {
                                            category = cursor4.getString(0);
                                        }
                                        cursor4.close();

                                        Cursor cursor5 = db.rawQuery("select id from tb_category where name = ?", new String[]{string_category});
                                        if (cursor5.moveToFirst()) {
                                            category1 = cursor5.getString(0);
                                        }
                                        cursor5.close();

                                        // The three type labels are mapped to purse, profit and
                                        // transfer. Any other text is stored unchanged.
                                        if (string_type.equals("Расход")) {
                                            string_type = "purse";
                                        } else if (string_type.equals("Доход")) {
                                            string_type = "profit";
                                        } else if (string_type.equals("Перевод")) {
                                            string_type = "transfer";
                                        }

                                        // The date is formatted with the device's default time
                                        // zone. If the lookups throw first, date_insert_bd stays
                                        // "".
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        date_insert_bd = format.format(date);

                                    } finally {
                                        // This runs in a finally, so the row is still inserted
                                        // when a lookup or the date formatting throws. Unmatched
                                        // names leave category and category1 as "". The
                                        // subcategory is the text after the slash, and the time is
                                        // fixed at "12:00".
                                        ActivityWelcom.SQLC.InsertTransactionBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), string_type, category, category1, categoryName(string_category1).get(1), "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), getResources().getString(R.string.currency_local), string_detail, "1", "0", "", "", date_insert_bd, "12:00", "", "0", "");
                                    }
                                }
                                // Advances for every row of the transaction sheet, including rows
                                // skipped for an empty column D.
                                i++;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Only checked exceptions are caught here. A runtime failure such as a missing
                    // cell leaves run() after the finally below has executed.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (IOException e) {
                    // Signals a read or parse failure of the workbook stream.
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    // Message 2 is posted on every outcome, so the finish toast follows any error
                    // toast.
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();

    }

    /**
     * Imports a two-sheet workbook. Sheet 0 holds category name in A and type in B. Sheet 1 holds
     * date text in A, category in B, a numeric value in C, type in D and optional detail in E.
     * Categories and transactions are wiped first when the delete checkbox is checked.
     */
    private void readExcel2(InputStream fileStream, String mime) {
        // Read on the UI thread before the worker starts, as in the three-sheet import.
        final boolean deleteData = cbDelete.isChecked();

        this.xlsxFileStream = fileStream;
        DBHelper dbHelper = new DBHelper(getApplication());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i;
                    Workbook workbook = new HSSFWorkbook(xlsxFileStream);

                    Sheet sheet = workbook.getSheetAt(0);
                    Sheet sheet1 = workbook.getSheetAt(1);
                    i = 0;
                    Iterator<Row> rowIterator = sheet.rowIterator();
                    Iterator<Row> rowIterator1 = sheet1.rowIterator();

                    if (deleteData) {
                        db.beginTransactionNonExclusive();
                        try {
                            db.delete("tb_category", null, null);
                            // This import clears categories and transactions but leaves
                            // tb_subcategory untouched.
                            db.delete("tb_transaction", null, null);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }

                    try {
                        while (rowIterator.hasNext()) {

                            HSSFRow row = (HSSFRow) rowIterator.next();
                            HSSFCell cell1 = row.getCell(0);
                            HSSFCell cell_type = row.getCell(1);
                            // Category rows follow the same rules as in the three-sheet import.
                            // Column B must be present whenever A is.
                            if (cell1 != null) {
                                String str = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                String st = cell1.getStringCellValue();
                                String string1 = cell_type.getStringCellValue() + "";
                                String id = str.substring(0, str.length() - ("" + i).length()) + i;
                                ActivityWelcom.SQLC.InsertCategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), string1, "a3", "0", getResources().getString(R.string.currency_local), "0", "1", st, "" + getResources().getColor(R.color.flat_color12), "0", "", "" + i, "");
                            }
                            i++;
                        }
                    } finally {
                        // Computed once for the whole transaction sheet. Ids are then this number
                        // plus a counter that continues from the category loop.
                        String time = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                        while (rowIterator1.hasNext()) {

                            HSSFRow row2 = (HSSFRow) rowIterator1.next();
                            HSSFCell cell_category = row2.getCell(1);
                            HSSFCell cell_date = row2.getCell(0);
                            HSSFCell cell_type1 = row2.getCell(3);
                            HSSFCell cell_value = row2.getCell(2);
                            HSSFCell cell_detail = row2.getCell(4);

                            // Rows without a category in column B are skipped and do not advance
                            // the counter. Columns A, C and D must be present otherwise.
                            if (cell_category != null) {
                                double value = cell_value.getNumericCellValue();
                                String string_type = cell_type1.getStringCellValue();
                                String string_category = cell_category.getStringCellValue();
                                // The date must be a text cell here, unlike the three-sheet
                                // import, which reads a date cell.
                                String date = cell_date.getStringCellValue();
                                String string_detail;
                                if (cell_detail == null) {
                                    string_detail = "";
                                } else {
                                    string_detail = cell_detail.getStringCellValue();
                                }
                                // With time "1234567890" and i = 5 after five category rows, the
                                // first imported transaction gets id "1234567895".
                                String id = (Integer.parseInt(time) + i) + "";

                                String date_insert_bd = "";
                                String category = "";
                                String category1 = "";
                                try {
                                    // A "purse" row takes its named category as category and the
                                    // first category of type purse as category1. Every other type
                                    // swaps the two roles.
                                    if (string_type.equals("purse")) {

                                        Cursor cursor4 = db.rawQuery("select id from tb_category where name = ?", new String[]{categoryName(string_category).get(0)});
                                        if (cursor4.moveToFirst()) {
                                            category = cursor4.getString(0);
                                        }
                                        cursor4.close();

                                        // No ordering is given, so this is whichever purse
                                        // category the query returns first. If none exists,
                                        // category1 stays "".
                                        Cursor cursor5 = db.rawQuery("select id from tb_category where type = ?", new String[]{"purse"});
                                        if (cursor5.moveToFirst()) {
                                            category1 = cursor5.getString(0);
                                        }
                                        cursor5.close();

                                    } else {
                                        // For non-purse types the named category becomes
                                        // category1, and the first purse category becomes
                                        // category.
                                        Cursor cursor6 = db.rawQuery("select id from tb_category where name = ?", new String[]{categoryName(string_category).get(0)});
                                        if (cursor6.moveToFirst()) {
                                            category1 = cursor6.getString(0);
                                        }
                                        cursor6.close();

                                        Cursor cursor7 = db.rawQuery("select id from tb_category where type = ?", new String[]{"purse"});
                                        if (cursor7.moveToFirst()) {
                                            category = cursor7.getString(0);
                                        }
                                        cursor7.close();
                                    }

                                    // MM?DD?YYYY -> YYYY-MM-DD
                                    String month = date.substring(0, 2);
                                    String day = date.substring(3, 5);
                                    String year = date.substring(6, 10);
                                    date_insert_bd = year + "-" + month + "-" + day;
                                } finally {
                                    // The time column is written as "12:00:00" here, while the
                                    // three-sheet import writes "12:00". The subcategory is always
                                    // empty.
                                    ActivityWelcom.SQLC.InsertTransactionBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), string_type, category, category1, "", "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), getResources().getString(R.string.currency_local), string_detail, "1", "0", "", "", date_insert_bd, "12:00:00", "", "0", "");
                                }
                                i++;
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();

    }

    /**
     * Imports the three-sheet layout and always wipes categories, transactions and subcategories
     * before reading. Sheet 0 has type in A, name in B, balance in C and position in D. Sheet 1
     * has category and subcategory names. Sheet 2 holds transactions.
     */
    private void readExcel3(InputStream fileStream, String mime) {

        this.xlsxFileStream = fileStream;
        DBHelper dbHelper = new DBHelper(getApplication());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i;
                    Workbook workbook = new HSSFWorkbook(xlsxFileStream);

                    Sheet sheet = workbook.getSheetAt(0);
                    Sheet sheet_categoty = workbook.getSheetAt(1);
                    Sheet sheet_subcategory = workbook.getSheetAt(2);

                    i = 0;
                    Iterator<Row> rowIterator_category = sheet.rowIterator();
                    Iterator<Row> rowIterator_subcategory = sheet_categoty.rowIterator();
                    Iterator<Row> rowIterator_transaction = sheet_subcategory.rowIterator();

                    // All three deletes commit together as one transaction before any row is read.
                    db.beginTransactionNonExclusive();
                    try {
                        db.delete("tb_category", null, null);
                        db.delete("tb_transaction", null, null);
                        db.delete("tb_subcategory", null, null);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                    // A second counter, used for subcategory and transaction ids. The category
                    // loop keeps its own counter i.
                    int count = 0;
                    try {
                        while (rowIterator_category.hasNext()) {

                            HSSFRow row = (HSSFRow) rowIterator_category.next();
                            HSSFCell cell1 = row.getCell(1);
                            HSSFCell cell_type = row.getCell(0);
                            HSSFCell cell_balance = row.getCell(2);
                            HSSFCell cell_position = row.getCell(3);
                            if (cell1 != null) {
                                String time = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                String cat_name = cell1.getStringCellValue();
                                String type_name = cell_type.getStringCellValue();
                                double balance = cell_balance.getNumericCellValue();
                                double position = cell_position.getNumericCellValue();
                                String id = time.substring(0, time.length() - ("" + i).length()) + i;
                                // The position cell is rounded before it is stored. A position of
                                // 2.6 becomes Math.round = 3 and is stored as "3".
                                ActivityWelcom.SQLC.InsertCategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type_name, "a3", "0", getResources().getString(R.string.currency_local), "0", "1", cat_name, "" + getResources().getColor(R.color.flat_color12), "0", "", "" + (int) Math.round(position), "");
                            }
                            i++;
                        }
                    } finally {

                       try{
                           while (rowIterator_subcategory.hasNext()) {

                               HSSFRow row2 = (HSSFRow) rowIterator_subcategory.next();
                               HSSFCell cell_category = row2.getCell(0);
                               HSSFCell subcat_ = row2.getCell(1);

                               // Rows without a subcategory name in column B are skipped. Column A
                               // must then be present.
                               if (subcat_ != null) {
                                   String time = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                   String subcat_name = subcat_.getStringCellValue();
                                   String cat_name = cell_category.getStringCellValue();
                                   // Built like the category ids, but with count as the suffix.
                                   // With time "1234567890" and count 7, the id is "1234567897".
                                   String id = time.substring(0, time.length() - ("" + count).length()) + count;
                                   String id_category = "";

                                   // When no category has this name, id_category stays "" and the
                                   // subcategory is still inserted.
                                   Cursor cursor44 = db.rawQuery("select id from tb_category where name = ?", new String[]{cat_name});
                                   if (cursor44.moveToFirst()) {
                                       id_category = cursor44.getString(0);
                                   }
                                   cursor44.close();

                                   ActivityWelcom.SQLC.InsertSubcategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), subcat_name, "1", id_category, "");
                               }

                               count++;
                           }
                       } finally {

                           // Transaction ids are this number plus count, which continues from the
                           // value the subcategory loop left behind.
                           String tm = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                           while (rowIterator_transaction.hasNext()) {

                               HSSFRow row3 = (HSSFRow) rowIterator_transaction.next();
                               HSSFCell cell_fromcategory = row3.getCell(1);
                               HSSFCell cell_category = row3.getCell(2);
                               HSSFCell cell_subcategory = row3.getCell(6);
                               HSSFCell cell_date = row3.getCell(3);
                               HSSFCell cell_type = row3.getCell(0);
                               HSSFCell cell_value = row3.getCell(4);
                               HSSFCell cell_detail = row3.getCell(5);

                               // Only rows with a category in column C are imported, and only
                               // those rows advance count. Columns A, B, D and E must be present.
                               if (cell_category != null) {
                                   double value = cell_value.getNumericCellValue();
                                   String type_name = cell_type.getStringCellValue();
                                   String fromcategory_name = cell_fromcategory.getStringCellValue();
                                   String category_name = cell_category.getStringCellValue();
                                   String subcategory_name;
                                   if (cell_subcategory == null) {
                                       subcategory_name = "";
                                   } else {
                                       subcategory_name = cell_subcategory.getStringCellValue();
                                   }
                                   // The date cell supplies both the date and the time of day
                                   // below.
                                   Date date = cell_date.getDateCellValue();
                                   String detail;
                                   if (cell_detail == null) {
                                       detail = "";
                                   } else {
                                       detail = cell_detail.getStringCellValue();
                                   }
                                   String id = (Integer.parseInt(tm) + count) + "";

                                   String category_id = "";
                                   String fromcategory_id = "";
                                   String date_insert_bd = "";
                                   String time = "";
                                   try {
                                       Cursor cursor4 = db.rawQuery("select id from tb_category where name = ?", new String[]{category_name});
                                       if (cursor4.moveToFirst()) {
                                           category_id = cursor4.getString(0);
                                       }
                                       cursor4.close();

                                       Cursor cursor22 = db.rawQuery("select id from tb_category where name = ?", new String[]{fromcategory_name});
                                       if (cursor22.moveToFirst()) {
                                           fromcategory_id = cursor22.getString(0);
                                       }
                                       cursor22.close();

                                       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                       date_insert_bd = format.format(date);
                                       SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
                                       // Both formats use the device's default time zone, so date
                                       // and time come from the same instant.
                                       time = formatTime.format(date);

                                   } finally {
                                       // The type text from column A is stored as given, with no
                                       // mapping. Unmatched names leave the ids "".
                                       ActivityWelcom.SQLC.InsertTransactionBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type_name, category_id, fromcategory_id, subcategory_name, "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), getResources().getString(R.string.currency_local), detail, "1", "0", "", "", date_insert_bd, time, "", "0", "");
                                   }
                                   count++;
                               }
                           }
                       }
                    }
                } catch (FileNotFoundException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }


    /**
     * Imports the template layout and always wipes all three tables first. Sheet 0 holds category
     * name and type. Sheet 1 holds category and subcategory names. Sheet 2 has date, source,
     * category, subcategory, value and detail in columns A to F.
     */
    private void readExcelShablon(InputStream fileStream, String mime) {

        this.xlsxFileStream = fileStream;
        DBHelper dbHelper = new DBHelper(getApplication());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i;
                    Workbook workbook = new HSSFWorkbook(xlsxFileStream);

                    Sheet sheet_categoty = workbook.getSheetAt(0);
                    Sheet sheet_subcategory = workbook.getSheetAt(1);
                    Sheet sheet_transaction = workbook.getSheetAt(2);

                    i = 0;
                    Iterator<Row> rowIterator_category = sheet_categoty.rowIterator();
                    Iterator<Row> rowIterator_subcategory = sheet_subcategory.rowIterator();
                    Iterator<Row> rowIterator_transaction = sheet_transaction.rowIterator();

                    db.beginTransactionNonExclusive();
                    try {
                        db.delete("tb_category", null, null);
                        db.delete("tb_subcategory", null, null);
                        db.delete("tb_transaction", null, null);
                        db.setTransactionSuccessful();

                    } finally {
                        db.endTransaction();
                    }

                    try {
                        while (rowIterator_category.hasNext()) {

                            HSSFRow row = (HSSFRow) rowIterator_category.next();
                            HSSFCell cell1 = row.getCell(0);
                            HSSFCell cell_type = row.getCell(1);
                            if (cell1 != null) {
                                String time = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                String cat_name = cell1.getStringCellValue();
                                String type_name = cell_type.getStringCellValue();
                                String id = time.substring(0, time.length() - ("" + i).length()) + i;
                                ActivityWelcom.SQLC.InsertCategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type_name, "a3", "0", getResources().getString(R.string.currency_local), "0", "1", cat_name, "" + getResources().getColor(R.color.flat_color12), "0", "", "" + i, "");
                            }
                            i++;
                        }
                    } finally {

                        // Subcategory ids restart their suffix at 0 instead of continuing from the
                        // category count.
                        i=0;
                        try {
                            while (rowIterator_subcategory.hasNext()) {
                                HSSFRow row2 = (HSSFRow) rowIterator_subcategory.next();
                                HSSFCell cell_category = row2.getCell(0);
                                HSSFCell subcat_ = row2.getCell(1);

                                // The condition tests column A, but column B is read without a
                                // check, so a row with A and no B throws.
                                if (cell_category != null) {
                                    String time = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                                    String subcat_name = subcat_.getStringCellValue();
                                    String cat_name = cell_category.getStringCellValue();
                                    String id_category = "";
                                    Cursor cursor44 = db.rawQuery("select id from tb_category where name = ?", new String[]{cat_name});
                                    if (cursor44.moveToFirst()) {
                                        id_category = cursor44.getString(0);
                                    }
                                    cursor44.close();

                                    // Built with the same suffix scheme as the category ids, using
                                    // the reset counter.
                                    String id = time.substring(0, time.length() - ("" + i).length()) + i;
                                    ActivityWelcom.SQLC.InsertSubcategoryBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), subcat_name, "1", id_category, "");
                                }
                                i++;
                            }

                        } finally {
                            // Transaction ids are tm + i with i from 0. For tm "1234567890", the
                            // first row gets id "1234567890".
                            i = 0;
                            String tm = "" + (Integer.parseInt(ActivityWelcom.TimeStamp()) - COUNT);
                            while (rowIterator_transaction.hasNext()) {

                                HSSFRow row3 = (HSSFRow) rowIterator_transaction.next();
                                HSSFCell cell_date = row3.getCell(0);
                                HSSFCell cell_fomcategory = row3.getCell(1);
                                HSSFCell cell_category = row3.getCell(2);
                                HSSFCell cell_subcategory = row3.getCell(3);
                                HSSFCell cell_value = row3.getCell(4);
                                HSSFCell cell_detail = row3.getCell(5);

                                if (cell_category != null) {
                                    double value = cell_value.getNumericCellValue();
                                    Date date1 = cell_date.getDateCellValue();
                                    String fomcategory_name = cell_fomcategory.getStringCellValue();
                                    String category_name = cell_category.getStringCellValue();
                                    String subcategory_name;
                                    if(cell_subcategory == null){
                                        subcategory_name = "";
                                    } else {
                                        subcategory_name = cell_subcategory.getStringCellValue();
                                    }
                                    String detail;
                                    if (cell_detail == null) {
                                        detail = "";
                                    } else {
                                        detail = cell_detail.getStringCellValue();
                                    }

                                    String id = (Integer.parseInt(tm) + i) + "";
                                    String type_name = "";
                                    String category_id = "";
                                    String fromcategory_id = "";
                                    String fromcategory_name_type = "";
                                    String category_name_type = "";
                                    String date_insert_bd = "";

                                    try {
                                        Cursor cursor4 = db.rawQuery("select id, type from tb_category where name = ?", new String[]{category_name});
                                        if (cursor4.moveToFirst()) {
                                            category_id = cursor4.getString(0);
                                            category_name_type = cursor4.getString(1);
                                        }
                                        cursor4.close();

                                        // Column B's text is matched against the type column, not
                                        // the name column. The first category whose type equals
                                        // that text supplies the source id and type.
                                        Cursor cursor22 = db.rawQuery("select id, type from tb_category where type = ?", new String[]{fomcategory_name});
                                        if (cursor22.moveToFirst()) {
                                            fromcategory_id = cursor22.getString(0);
                                            fromcategory_name_type = cursor22.getString(1);
                                        }
                                        cursor22.close();

                                        // The transaction type comes from the pair of category
                                        // types. Into a purse from a profit gives profit, purse to
                                        // purse gives transfer, and purse to expense gives purse.
                                        // Any other pair leaves type_name "".
                                        if((category_name_type.equals("purse")) & (fromcategory_name_type.equals("profit")) ){
                                            type_name = "profit";
                                        } else if((category_name_type.equals("purse")) & (fromcategory_name_type.equals("purse")) ){
                                            type_name = "transfer";
                                        } else if((category_name_type.equals("expense")) & (fromcategory_name_type.equals("purse")) ){
                                            type_name = "purse";
                                        }

                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        date_insert_bd = format.format(date1);

                                    } finally {
                                        // Inserted in a finally, so a failed lookup or date still
                                        // produces a row with whatever fields were set. The time
                                        // is fixed at "12:00".
                                        ActivityWelcom.SQLC.InsertTransactionBD(id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type_name, category_id, fromcategory_id, subcategory_name, "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), "" + HomeScreen.roundUp(Double.parseDouble("" + value), 2), getResources().getString(R.string.currency_local), detail, "1", "0", "", "", date_insert_bd, "12:00", "", "0", "");
                                    }
                                    i++;
                                }
                            }
                        }
                    }

                } catch (FileNotFoundException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Splits at the first "/" into the name before it and the rest after it. "Food/Lunch/Extra"
     * gives ["Food", "Lunch/Extra"], and "Food" gives ["Food", ""]. An empty string returns an
     * empty list.
     */
    private List<String> categoryName(String category) {
        List<String> name = new ArrayList<>();
        if (category.length() != 0) {
            int j = 0;
            boolean drob = false;
            while (!drob) {
                // Reaching the end without a slash uses the whole string as the name and "" as the
                // second part.
                if (j == category.length()) {
                    name.add(0, category.substring(0, j));
                    name.add(1, "");
                    drob = true;
                } else if (category.substring(j, j + 1).equals("/")) {
                    name.add(0, category.substring(0, j));
                    name.add(1, category.substring(j + 1));
                    drob = true;
                } else {
                    j++;
                }
            }
        }
        return name;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone. If formatting throws, it
     * returns "xx".
     */
    private String getDate(long timeStamp) {
        String s = "xx";
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date netDate = (new Date(timeStamp));
            s = sdf.format(netDate);
            return s;
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Finishes directly without calling super. Workers already running keep going after the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Inflates menu_activity_sms_parser, whose items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_sms_parser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Shows a dialog with the dialog_import_ins layout in the StyledDialog style.
            // Cancelling it dismisses it.
            case R.id.menu_order:
                Dialog dialog = new Dialog(this, R.style.StyledDialog);
                dialog.setContentView(R.layout.dialog_import_ins);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                return true;
            // The toolbar's up arrow closes the activity, the same as the back key.
            case android.R.id.home:
                finish();
                return true;
        }

        // Items not handled above go to the default AppCompat handling.
        return super.onOptionsItemSelected(item);

    }
}
