/*
 * Exports the signed-in user's transactions within a date range to a spreadsheet-friendly CSV, as
 * an Android loader that starts on construction. export writes a UTF-8 byte order mark and a fixed
 * header row. It then writes one row per transaction joined to its source and destination
 * categories, with type codes and subcategory ids turned into readable text. The file path is the
 * loader result, or null after any failure, in which case the file is deleted.
 */
package ru.rallator.procoins.app.Units.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.rallator.procoins.app.Components.CSV.CSVWriter;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

/**
 * Экспорт операций в CSV для EXCEL
 */
public class XLSLoader extends AsyncTaskLoader<String> {

    /**
     * Two elements: date[0] is the start and date[1] the end of a BETWEEN on T.data, so both ends
     * are included.
     */
    private String[] date;

    public XLSLoader(Context context, String[] date) {
        super(context);
        this.date = date;
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        return export();
    }

    private String export(){

        // Localized labels that replace the stored type codes in the Type column.
        String purse = getContext().getResources().getString(R.string.activity_lenta_toolbar3);
        String profit = getContext().getResources().getString(R.string.activity_lenta_toolbar2);
        String transfer = getContext().getResources().getString(R.string.transfer);
        DBHelper dbHelper = new DBHelper(getContext()); // класс по созданию и управлению БД

        File sd = Environment.getExternalStorageDirectory();
        File exportDirectory = new File(sd, "");
        String path = sd.getAbsolutePath();

        if (!exportDirectory.exists())
            exportDirectory.mkdirs();

        path += File.separator + "ProCoins";

        // Exports go to an XLS subfolder of ProCoins, separate from the backup files.
        File file = new File(path, "XLS");
        file.mkdirs();

        // Same timestamp pattern as the backup, with "xls" added to the name, e.g.
        // ProCoins_xls_dd-MM-yyyy HH-mm-ss.csv.
        File outPut = new File(path + "/" + "XLS" + "/", "ProCoins" + "_" + "xls" + "_" +
                new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").
                        format(Calendar.getInstance().getTime()) + ".csv");

        path = outPut.getPath();

        FileOutputStream fOut = null;
        CSVWriter csvWrite = null;
        Cursor c = null;
        try {
            outPut.createNewFile();

            fOut = new FileOutputStream(outPut);
            // Byte Order Mark signal file is UTF-8
            byte c1 = (byte) 239;
            byte c2 = (byte) 187;
            byte c3 = (byte) 191;
            fOut.write(c1);
            fOut.write(c2);
            fOut.write(c3);

            // The writer is created after the three marker bytes, so they stay first in the file
            // ahead of the header row.
            csvWrite = new CSVWriter(new OutputStreamWriter(fOut));

            SQLiteDatabase db = dbHelper.getReadableDatabase();


            String ID_user = User.getInstance(getContext()).getUser().getId();

            // Argument order follows the ? marks in selection2: the user id three times for T, CF
            // and CC, then range start and end.
            String[] where = new String[] { // Параметр
                    ID_user, ID_user, ID_user,
                    date[0], date[1]  // Дата период
            };

            // The category table is joined twice: CF is the transaction's source (fromcategory)
            // and CC its destination (category).
            String selection =  "tb_transaction AS T, tb_category AS CF, tb_category AS CC";

            // The joins are inner, so a transaction is exported only if both of its categories
            // exist for this user and its status is 1; rows are ordered by date, then time.
            String selection2 = "T.login = ? AND " + "CF." +
                    "login = ? AND " + "CC.login = ? AND " +
                    "T.status = 1" + " AND " + "CF.id = T.fromcategory" + " AND " +
                    "CC.id = T.category" +
                    " AND T.data BETWEEN ? and ? ORDER BY T.data ASC, T.time ASC";

            // The header is fixed English text in any locale, and its column order matches the row
            // array written below.
            csvWrite.writeNext(new String[]{
                    "Date", "Time", "Type", "From", "To", "Subcategory", "ValueFrom", "ValueTo", "CurrencyFrom", "CurrencyTo", "Description"});

            //Делаем запрос строк из таблицы
            c = db.rawQuery("SELECT T.type, CF.name, CC.name, " +
                            "T.subcategory, T.value, T.value_currency, CF.currency, CC.currency, T.description, T.data, T.time"
                    + " FROM " + selection + " WHERE " + selection2, where);

            while (c.moveToNext()) {

                //Название подкатегории
                String subcategory = MyApplication.getSubcategory(getContext(), c.getString(3));

                // Substring checks are tried in order purse, profit, transfer; a type containing
                // none of them gets an empty cell.
                String type = c.getString(0).contains("purse") ? purse
                        : c.getString(0).contains("profit") ? profit
                        : c.getString(0).contains("transfer") ? transfer : "";

                // Parse time
                SimpleDateFormat df1 = new SimpleDateFormat(c.getString(10).length() == 8 ? "HH:mm:ss" : "HH:mm");
                // Times are normalized to HH:mm:ss: an 8-character value is read as HH:mm:ss and
                // anything else as HH:mm, so 09:05 becomes 09:05:00; text that fails to parse is
                // written unchanged.
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                String time;
                try {
                    time = df2.format(df1.parse(c.getString(10)));
                } catch (ParseException e) {
                    time = c.getString(10);
                }

                csvWrite.writeNext(new String[]{
                        c.getString(9),
                        time,
                        type,
                        c.getString(1).replaceAll("\n|\r\n", " "),
                        c.getString(2).replaceAll("\n|\r\n", " "),
                        subcategory.replaceAll("\n|\r\n", " "),
                        String.valueOf(c.getDouble(4)),
                        String.valueOf(c.getDouble(5)),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8).replaceAll("\n|\r\n", " ")
                });
            }

        } catch (Exception sqlEx) {
            // Any exception, including query errors, marks the export as failed.
            path = null;
        } finally {
            if (c != null)
                c.close();
            // The stream is closed directly only when no writer was created around it.
            try {
                if (csvWrite != null)
                    csvWrite.close();
                else if (fOut != null)
                    fOut.close();
            } catch (Exception closeEx) {
                // A failure while closing also counts as a failed export, so the file is deleted
                // below.
                path = null;
            }
        }
        // A failed export leaves no partial file behind and returns null instead of its path.
        if (path == null)
            outPut.delete();
        return path;
    }


}
