/*
 * Reads the current user's active SMS-type transactions, joined with their source category, newest
 * date and time first. It builds one flat list where each date gets an ItemSeperator header
 * followed by that date's ItemInfo rows. Each header carries the sum of its day's values converted
 * into the given currency, and the method also returns the grand total over all days.
 */
package ru.`rallator`.procoins.app.Sms.SmsTransaction.repository

import android.content.Context
import ru.`rallator`.procoins.app.Items.User.User
import ru.`rallator`.procoins.app.Items.User.Account
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.ItemInfo
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.ItemSeperator
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.item
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager

class UndistributedRepository(context: Context, currency: String) {
    private val context: Context = context
    private val currency: String = currency

    /**
     * Rows are buffered in cashList until the date changes. At that point the previous header gets
     * its sum, the buffered rows are appended and a new header is added. Example: D1 rows worth 10
     * and 5, then one D2 row worth 3. At D2, header D1 gets 15, its rows are appended and header
     * D2 is added. At the last row, header D2 gets 3. The total is 18. With no rows, the result is
     * an empty list and 0.0.
     */
    fun generateListUndistributed(): Pair<List<item>, Double> {
        val dbHelper = DBHelper.getInstance(context)
        val db = dbHelper.readableDatabase
        val list: MutableList<item> = ArrayList()
        val cashList: MutableList<item> = ArrayList()
        val user: Account =  User.getInstance(context)
        val uid = user.user.id
        var sum_outcome_all = 0.0
        var premDate = ""
        val cursor = db!!.rawQuery("SELECT T.data, T.value, T.uid, T.time, C.icon, C.color, " +
                "C.currency, C.id, C.name, T.description " +
                "FROM tb_transaction AS T, tb_category AS C " +
                "WHERE C.id = T.fromcategory AND T.login = ? AND T.status = 1 AND T.type = ? " +
                "ORDER BY T.data DESC, T.time DESC", arrayOf(uid,"sms"))
        var sum_outcome = 0.0
        if (cursor.moveToFirst()) {
            do {
                if (premDate != cursor.getString(0)) {
                    // The last element of list is always a header here, because rows are only held
                    // in cashList until the next header is added. That is why the cast holds.
                    if (list.size != 0) {
                        (list[list.size - 1] as ItemSeperator).value = sum_outcome
                    }
                    list.addAll(cashList)
                    list.add(ItemSeperator(cursor.getString(0),0.0,currency))
                    premDate = cursor.getString(0)
                    cashList.clear()
                    sum_outcome = 0.0
                }
                cashList.add(ItemInfo(
                            cursor.getString(2),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getString(0),
                            cursor.getString(3),
                            cursor.getDouble(1),
                            cursor.getString(6),
                            context.resources.getIdentifier(
                                    cursor.getString(4),
                                    "drawable",
                                    "ru.rallator.procoins.app"),
                            cursor.getInt(5),
                            cursor.getString(9))
                )
                sum_outcome += CurrencyManager.getInstance().convert(cursor.getString(6), currency, cursor.getDouble(1))
                // The last row must flush the final day itself, since no later date change will do
                // it.
                if (cursor.position == cursor.count - 1) {
                    if (list.size != 0) (list[list.size - 1] as ItemSeperator).value = sum_outcome
                    list.addAll(cashList)
                }
                // Each value is converted again for the grand total, so the total equals the sum
                // of all day headers.
                sum_outcome_all += CurrencyManager.getInstance().convert(cursor.getString(6), currency, cursor.getDouble(1))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return Pair(list,sum_outcome_all)
    }
}
