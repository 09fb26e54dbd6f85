/*
 * Writes a list of transaction models to a timestamped CSV file in a ProCoins/XLS folder on
 * external storage and returns that file's path. The file gets a UTF-8 byte order mark first, then
 * a fixed header row, then one row per transaction. On each row the type becomes a localized label
 * and the time is normalized to HH:mm:ss. If anything fails, the partly written file is deleted
 * and the exception is passed on to the caller.
 */
package ru.`rallator`.procoins.app.Settings.ImportExport.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import ru.`rallator`.procoins.app.Components.CSV.CSVWriter
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Settings.ImportExport.model.TransactionXlsModel

/**
 * Класс работы с экспортом выгрузок в csv файл.
 *
 */
object ExportUtils {
    @JvmStatic
    fun exportListTransactionToXls(context: Context, data: List<TransactionXlsModel>): String {
        val income = context.resources.getString(R.string.activity_lenta_toolbar3)
        val profit = context.resources.getString(R.string.activity_lenta_toolbar2)
        val transfer = context.resources.getString(R.string.transfer)
        val dest = File(Environment.getExternalStorageDirectory(), "")
        if (!dest.exists()) {
            dest.mkdirs()
        }
        File("$dest/ProCoins/XLS").mkdirs()
        val path = "$dest/ProCoins/XLS/"
        // The time part uses hyphens, so the generated file name contains no colons.
        val timestamp = SimpleDateFormat("dd-MM-yyyy HH-mm-ss").format(Calendar.getInstance().time)
        val file = File(path, "ProCoins_xls_$timestamp.csv")
        // This path string is the method's result, returned only when every row has been written.
        val excel = file.path
        try {
            file.createNewFile()
            val output = FileOutputStream(file)
            // UTF-8 BOM (EF BB BF)
            output.write(239)
            output.write(187)
            output.write(191)
            val fileWrite = OutputStreamWriter(output)
            val source = CSVWriter(fileWrite)
            source.writeNext(arrayOf("Date", "Time", "Type", "From", "To", "Subcategory", "ValueFrom", "ValueTo",
                    "CurrencyFrom", "CurrencyTo", "Description"))
            for (item in data) {
                // The type is matched by substring in the order purse, profit, transfer, and the
                // first match wins. A type containing none of these leaves the Type column empty.
                var functionType = ""
                if (item.type.contains("purse")) {
                    functionType = income
                } else if (item.type.contains("profit")) {
                    functionType = profit
                } else if (item.type.contains("transfer")) {
                    functionType = transfer
                }
                val time: String
                // An eight-character time such as 14:07:09 is parsed with seconds. A shorter one
                // such as 9:05 is parsed as HH:mm and written as 09:05:00.
                val format = if (item.time.length != 8) "HH:mm" else "HH:mm:ss"
                @SuppressLint("SimpleDateFormat")
                val from = SimpleDateFormat(format)
                val to = SimpleDateFormat("HH:mm:ss")
                time = try {
                    to.format(from.parse(item.time))
                } catch (e: ParseException) {
                    // Text that cannot be parsed is written unchanged, so one odd time does not
                    // stop the export.
                    item.time
                }
                source.writeNext(arrayOf(item.date, time, functionType, item.fromcategoryName, item.categoryName,
                        item.subcategoryName, item.valueFrom.toString(), item.valueTo.toString(),
                        item.currencyFrom, item.currencyTo, item.description))
            }
            source.close()
        } catch (e: Exception) {
            // Removing the file means a failed export leaves no truncated CSV behind, and the
            // caller still receives the original exception.
            file.delete()
            throw e
        }
        return excel
    }
}
