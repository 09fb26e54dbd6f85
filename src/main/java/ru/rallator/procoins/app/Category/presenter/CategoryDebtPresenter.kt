/*
 * Loads the current user's purse categories from the local database on a background thread and
 * hands them to the view on the main thread. The load subscription is held in a shared composite
 * that onDestroy clears. Other methods run synchronously on the calling thread. One reads a
 * transaction and its percent row, and two update those rows, each inside a database transaction.
 */
package ru.`rallator`.procoins.app.Category.presenter

import android.content.ContentValues
import android.content.Context
import android.util.Log

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ru.`rallator`.procoins.app.Category.adapter.category.CategoryItem
import ru.`rallator`.procoins.app.Items.ItemPercent
import ru.`rallator`.procoins.app.Items.ItemTransaction
import ru.`rallator`.procoins.app.Items.User.User
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.Other.DB.Tables.Percent
import ru.`rallator`.procoins.app.Other.DB.Tables.Transaction

class CategoryDebtPresenter(private val context: Context,
                            private val view: CategoryDebtView) {

    /**
     * Holds the load subscription so onDestroy can stop a pending result from reaching the view.
     */
    private val disposable = CompositeDisposable()

    fun initListCategory() {
        // Errors are only logged, and the view is not called in that case.
        disposable.add(Single.fromCallable { generateListCategory() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> view.setListCategory(items) },
                        { throwable -> Log.e(this.toString(), throwable.message, throwable) }
                ))
    }

    /**
     * Both lookups reuse the same arguments, so id is matched as uid in the transaction table and
     * as id_transaction in the percent table. Each lookup takes the element at index 0.
     */
    fun getOperationAndPercentCredit(id: String): Pair<ItemTransaction, ItemPercent> {
        val dbH = Transaction()
        val where = "login = ? and uid = ?"
        val whereArgs = arrayOf(User.getInstance(context).user.id, id)
        val itemTransaction = dbH.getElement(context, arrayOf(Transaction.Field.ALL), where, whereArgs, 0) as ItemTransaction

        val dbHP = Percent()
        val itemPercent = dbHP.getElement(context, arrayOf(Percent.Field.ALL), "login = ? and id_transaction = ?", whereArgs, 0)

        return Pair(itemTransaction, itemPercent as ItemPercent)
    }

    /**
     * The percent row is matched by its own id column, not by the transaction uid. If update
     * throws, setTransactionSuccessful is skipped and endTransaction rolls the change back.
     */
    fun updateCreditPercent(context: Context, id: String, percent: Double, period: String) {
        val myDB = DBHelper.getInstance(context).writableDatabase

        val cv = ContentValues()
        val rowID = arrayOf(id)
        myDB.beginTransaction()

        try {
            cv.clear()
            cv.put("percent", percent)
            cv.put("period", period)
            cv.put("data_up", "")
            myDB.update("tb_percent", cv, "id = ?", rowID)

            myDB.setTransactionSuccessful()
        } finally {
            myDB.endTransaction()
        }
    }

    /**
     * The same commit-or-roll-back pattern applies here, but on tb_transaction matched by uid,
     * with value and value_currency written together.
     */
    fun updateCreditOperation(context: Context, id: String, value: Double, valueCurrency: Double) {
        val myDB = DBHelper.getInstance(context).writableDatabase

        val cv = ContentValues()
        val rowID = arrayOf(id)
        myDB.beginTransaction()

        try {
            cv.clear()
            cv.put("value", value)
            cv.put("value_currency", valueCurrency)
            cv.put("data_up", "")
            myDB.update("tb_transaction", cv, "uid = ?", rowID)

            myDB.setTransactionSuccessful()
        } finally {
            myDB.endTransaction()
        }
    }

    /**
     * Keeps only categories with status 1 and type purse or purse_done for the current login,
     * sorted by position and then by name. The column order matches the CategoryItem constructor
     * arguments.
     */
    private fun generateListCategory(): List<CategoryItem> {
        val myDB = DBHelper.getInstance(context).readableDatabase
        val items = ArrayList<CategoryItem>()
        val cursor = myDB.rawQuery("SELECT id, name, type, icon, currency, color FROM tb_category WHERE login = ? AND status = 1 AND type IN ('purse','purse_done') ORDER BY position ASC, name ASC", arrayOf<String>(User.getInstance(context).user.id))

        // With no matching rows, moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                items.add(CategoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return items
    }

    /**
     * clear disposes the pending load but leaves the composite usable, so initListCategory can
     * still be called afterwards.
     */
    fun onDestroy() {
        disposable.clear()
    }

}
