/*
 * Loads the current user's debt-type categories and their operations from the local SQLite
 * database and passes them to an attached view. initData builds all the pages together with the
 * list for the chosen category. initList rebuilds only the list. Both do their database work on
 * the io scheduler, deliver results on the Android main thread and keep each subscription in one
 * CompositeDisposable that onDestroy clears. A category whose SUBTYPE is "credit" gets either its
 * dated operations or a plan schedule checked against fact payments; any other category gets a
 * filtered debt list with nested repayments and remaining balances.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.presenter

import android.content.ContentValues
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditDateItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPlanPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtDateItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtFilterItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.CategoryDetailUiModel
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.CreditDetail
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.PagersData
import ru.`rallator`.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsView
import ru.`rallator`.procoins.app.Dialog.FilterDebt.Filter
import ru.`rallator`.procoins.app.Instruments.creditCalculate.domain.CreditManager
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.Items.User.User
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.DateManager
import ru.`rallator`.procoins.app.Units.singleton.DatabaseChangeEvent
import ru.`rallator`.procoins.app.core.eventbus.MainEvent

/**
 * Keeps no cached data between calls, so every page and list is queried again from the database on
 * each request.
 */
class CategoryDebtOperationsPresenter {

    /**
     * Holds every subscription made by initData and initList, so onDestroy can dispose them all at
     * once.
     */
    private val disposable = CompositeDisposable()

    /**
     * Set by attachView. The success callbacks read it, so a result that arrives before attachView
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var view: CategoryDebtOperationsView

    fun attachView(view: CategoryDebtOperationsView) {
        this.view = view
    }

    fun initData(context: Context, itemCategory: ItemCategory, isPlanPayment: Boolean) {
        // Only the exact string "credit" takes the credit path. Every other subtype, an empty one
        // included, takes the debt path. In both paths the pages are shown before the list, and
        // both come from the same emission.
        if (itemCategory.SUBTYPE == "credit") {
            disposable.add(
                    getCreditObservable(context, itemCategory, isPlanPayment)
                            .subscribe({
                                view.showPages(it.first)
                                view.showCreditList(it.second)
                            }, {
                                // Failures in the queries or in list building are only logged. In
                                // that case the view gets no call at all.
                                Log.e(this.toString(), it.message, it)
                            })
            )
        } else {
            disposable.add(
                    getDebtObservable(context, itemCategory.ID)
                            .subscribe({
                                view.showPages(it.first)
                                view.showDebtList(it.second)
                            }, {
                                Log.e(this.toString(), it.message, it)
                            })
            )
        }
    }

    private fun getCreditObservable(context: Context, itemCategory: ItemCategory, isPlanPayment: Boolean): Observable<Pair<PagersData, List<CreditItem>>> {
        // Observable.fromCallable defers getPagers, so it and the map below run on the io
        // scheduler. Fact payments come from the selected
        // page's credit detail; an empty page list makes that index fail inside map and ends in
        // the error handler.
        return Observable.fromCallable { getPagers(context, itemCategory.ID) }
                .map { pages ->
                    val factPayment = pages.categoryListDetailPagers[pages.selectPage].creditDetail?.factPayment ?: hashMapOf()

                    // With isPlanPayment false, getItemsCredit ignores the fact payments taken
                    // from the selected page and lists the recorded operations.
                    pages to getItemsCredit(context, itemCategory, isPlanPayment, factPayment)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same shape as the credit path but without fact payments. The debt list depends only on the
     * category id and on the stored Filter.
     */
    private fun getDebtObservable(context: Context, categoryId: String): Observable<Pair<PagersData, List<DebtItem>>> {
        return Observable.fromCallable { getPagers(context, categoryId) }
                .map { pages ->
                    pages to getItemsDebt(context, categoryId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Rebuilds only the list and leaves the pages as they are. Because factPayment defaults to an
     * empty map, plan items built without supplied payments keep the category's own icon and
     * color.
     */
    fun initList(context: Context, itemCategory: ItemCategory, isPlanPayment: Boolean, factPayment: HashMap<Date, Double> = hashMapOf()) {
        if (itemCategory.SUBTYPE == "credit") {
            // The item list is built on the io scheduler, because Observable.fromCallable defers
            // the work until subscription.
            disposable.add(
                    Observable.fromCallable { getItemsCredit(context, itemCategory, isPlanPayment, factPayment) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                view.showCreditList(it)
                            }, {
                                Log.e(this.toString(), it.message, it)
                            })
            )
        } else {
            disposable.add(
                    Observable.fromCallable { getItemsDebt(context, itemCategory.ID) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                view.showDebtList(it)
                            }, {
                                Log.e(this.toString(), it.message, it)
                            })
            )
        }
    }

    /**
     * Returns one page for each active debt-type category of the current user, ordered by position
     * and then by name, plus the index of the page whose id equals categoryId. If no id matches,
     * selectPage stays 0. If there are no rows, the page list is empty. Each row calls getPager,
     * which runs its own queries, so the cost grows with the number of debt categories.
     */
    private fun getPagers(context: Context, categoryId: String): PagersData {
        var selectPage = 0
        val pages = ArrayList<CategoryDetailUiModel>()

        val dbHelper = DBHelper.getInstance(context)
        val db = dbHelper!!.readableDatabase
        val where = arrayOf(User.getInstance(context).user?.id, "debt")
        val sql = "SELECT C.id, C.type, C.name, C.currency, C.icon, C.color, C.subtype, C.phone " +
                "FROM tb_category AS C " +
                "WHERE C.login = ? AND C.status = 1 AND C.type = ? " +
                "ORDER BY C.position ASC, C.name ASC"
        val cursor = db.rawQuery(sql, where)
        if (cursor.moveToFirst())
            do {
                // cursor.position is the zero-based row index. It equals the index of the page
                // about to be added, because pages gets exactly one entry per row.
                if (categoryId == cursor.getString(0))
                    selectPage = cursor.position

                // The columns are passed out of SELECT order, with subtype (6) before name (2), to
                // match getPager's parameter order.
                pages.add(getPager(context,
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(6),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(7)
                ))
            } while (cursor.moveToNext())
        cursor.close()

        return PagersData(pages, selectPage)
    }

    /**
     * isPlanPayment selects the computed schedule. Otherwise the recorded operations are listed
     * and factPayment goes unused.
     */
    private fun getItemsCredit(context: Context, itemCategory: ItemCategory, isPlanPayment: Boolean, factPayment: HashMap<Date, Double>): List<CreditItem> {
        return if (isPlanPayment)
            getItemsPlanPaymentCredit(context, itemCategory, factPayment)
        else
            getItemsPaymentCredit(context, itemCategory)
    }

    /**
     * Lists the credit category's top-level operations (child = 0) dated from 2000-01-01 through
     * today, newest first. A date header is inserted before the first operation of each date. The
     * rows arrive sorted by date descending, so all operations of one date follow their single
     * header.
     */
    private fun getItemsPaymentCredit(context: Context, itemCategory: ItemCategory): List<CreditItem> {
        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase

        val items = ArrayList<CreditItem>()
        val dates = HashMap<String, Int>()
        // BETWEEN is inclusive at both ends, so the range covers the fixed lower bound through
        // get_TODAY(). Operations dated after today are left out.
        val where = arrayOf(
                User.getInstance(context).user?.id,
                itemCategory.ID,
                "2000-01-01",
                MyApplication.get_TODAY())
        var l = 1

        val sql = "SELECT T.value, T.value_currency, T.type, T.data, T.data2, T.uid, T.description, T.iteration, CC.id, CF.id, " +
                "       CF.name, CF.icon, CF.color, CF.currency, T.time " +
                "FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                "WHERE T.login = ? AND T.status = 1 AND T.category = ? AND T.child = 0 AND T.data BETWEEN ? AND ? " +
                "ORDER BY T.data DESC, T.time DESC"

        val cursor = db.rawQuery(sql, where)
        if (cursor.moveToFirst())
            do {
                // The currency is the credit category's own when the operation targets this credit
                // (CC.id is non-zero and equals the category id). Otherwise it is the source
                // category's currency from column 13.
                val currency = if (cursor.getLong(8) != 0L && itemCategory.ID == cursor.getString(8))
                    itemCategory.CURRENCY
                else
                    cursor.getString(13)

                val title0: String
                val borderIcon0: String
                val borderColor0: Int
                val value0: Double

                // the credit's own data unless the operation also has a source category
                if (cursor.getLong(8) != 0L && !(itemCategory.ID == cursor.getString(8) && cursor.getLong(9) != 0L)) {
                    // Example: an operation that targets this credit and has a source id of 0
                    // takes this branch and shows the credit's name, icon, color and value (column
                    // 0). The same target with a non-zero source takes the else branch and shows
                    // the source category with value_currency (column 1).
                    title0 = itemCategory.NAME
                    borderIcon0 = itemCategory.ICON
                    borderColor0 = itemCategory.COLOR
                    value0 = cursor.getDouble(0)
                } else {
                    title0 = cursor.getString(10)
                    borderIcon0 = cursor.getString(11)
                    borderColor0 = cursor.getInt(12)
                    value0 = cursor.getDouble(1)
                }

                // A date header is added only the first time a date string is seen. `dates` is
                // read only for presence, so the counter stored in it doesn't affect the output.
                if (dates[cursor.getString(3)] == null) {
                    items.add(
                            CreditDateItem(
                                    DateManager.parseDate(cursor.getString(3))
                            )
                    )
                    dates[cursor.getString(3)] = l++
                }

                // The source id falls back to "0" when the row has no source category. The purse
                // flag is true for any type containing "purse", so "debt_purse" counts as well.
                // getIdentifier returns 0 when no drawable has the stored icon name.
                items.add(
                        CreditPaymentItem(
                                cursor.getString(5),
                                cursor.getString(8),
                                cursor.getString(9) ?: "0",
                                title0,
                                cursor.getString(6),
                                cursor.getString(2),
                                value0,
                                currency,
                                cursor.getString(2).contains("purse"),
                                borderColor0,
                                context.resources.getIdentifier(borderIcon0, "drawable", "ru.rallator.procoins.app"),
                                DateManager.parseDate(cursor.getString(3))
                        )
                )
                l++

            } while (cursor.moveToNext())
        cursor.close()

        return items
    }

    /**
     * Builds the schedule from the credit's stored terms without mixing in any fact payments
     * (isPlan true). It then marks each scheduled date by comparing the supplied factPayment with
     * the planned repayment. Fact amounts are matched only by exact Date equality with the
     * schedule dates, so a payment made on another day leaves the date unmarked. A credit with no
     * matching debt_profit row yields an empty list.
     */
    private fun getItemsPlanPaymentCredit(context: Context, itemCategory: ItemCategory, factPayment: HashMap<Date, Double>): List<CreditItem> {
        val creditTypeCredit = CreditManager.TypeCredit.parse(itemCategory.PHONE)
        val listManager = getCreditDetailByCategory(context, itemCategory.ID, creditTypeCredit, true)
                ?.listCreditManager?.map {
            it.date to it.repaymentDebt
        } ?: listOf()

        val items = ArrayList<CreditItem>()
        for (date in listManager) {
            // сравнение оплат с планом

            val scale = DoubleValue.getScale(itemCategory.CURRENCY, itemCategory.CURRENCY)

            // The scale depends only on the category currency, so it is the same on every pass
            // through the loop.
            val fact = factPayment[date.first] ?: 0.0
            // The fact is rounded up and the plan half-up, both to the same scale, before they are
            // compared. A fact just under the plan can therefore count as paid. Example with a
            // scale of 2: a fact of 99.991 becomes 100.00 and a plan of 100.004 becomes 100.00, so
            // the date is marked paid.
            val fact_bigDecimal = BigDecimal.valueOf(fact).setScale(scale, RoundingMode.UP)
            val plan = BigDecimal.valueOf(date.second).setScale(scale, RoundingMode.HALF_UP)

            val icon: Int
            val color: Int

            // A date with a payment entry gets the check icon in green when the rounded fact
            // covers the plan, and the cross in red when it does not. A date with no entry keeps
            // the category's icon and color. A stored entry of 0.0 still counts as present, so it
            // gets the cross against any positive plan.
            if (factPayment[date.first] != null && fact_bigDecimal >= plan) {
                icon = context.resources.getIdentifier("ic_check", "drawable", "ru.rallator.procoins.app")
                color = ContextCompat.getColor(context, R.color.green)

            } else if (factPayment[date.first] != null && fact_bigDecimal < plan) {
                icon = context.resources.getIdentifier("ic_close", "drawable", "ru.rallator.procoins.app")
                color = ContextCompat.getColor(context, R.color.red)

            } else {
                icon = context.resources.getIdentifier(itemCategory.ICON, "drawable", "ru.rallator.procoins.app")
                color = itemCategory.COLOR
            }

            // Each schedule entry adds a header and a plan item with the same date. The sort below
            // must keep each header directly before its item.
            items.add(CreditDateItem(date.first))
            items.add(CreditPlanPaymentItem(
                    itemCategory.NAME,
                    date.second,
                    itemCategory.CURRENCY,
                    color,
                    icon,
                    date.first))
        }

        // Sorts by date ascending. The special case places a header before a plan item of the same
        // date only when the header is o1. When o2 is the header, the plain comparison returns 0,
        // and the stable sort keeps insertion order, where the header already comes first. Items
        // of any other type are compared using the current time.
        return items.sortedWith(Comparator { o1, o2 ->
            var isStart = false

            val oo1 = when (o1) {
                is CreditDateItem -> {
                    isStart = true
                    o1.date
                }
                is CreditPlanPaymentItem -> o1.date
                else -> Date()
            }
            val oo2 = when (o2) {
                is CreditDateItem -> o2.date
                is CreditPlanPaymentItem -> o2.date
                else -> Date()
            }

            if (oo2.compareTo(oo1) == 0 && isStart && o2 is CreditPlanPaymentItem)
                -1
            else
                oo1.compareTo(oo2)
        })
    }

    /**
     * Lists operations in which the category is either the target or the source, dated from
     * 2000-01-01 through today, newest first, and filtered by the stored Filter. The first item is
     * always the filter summary. Each kept operation carries its child repayments and its
     * remaining balance. Date headers are added only for operations that pass every filter, so a
     * date whose operations are all filtered out gets no header.
     */
    private fun getItemsDebt(context: Context, categoryId: String): List<DebtItem> {
        // The Filter is read once here for the row checks. getItemFilter reads it again to build
        // the summary item.
        val filter = Filter.getInstance(context)

        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase

        val items = ArrayList<DebtItem>()
        val dates = HashMap<String, Int>()
        var l = 1

        items.add(DebtFilterItem(getItemFilter(context)))

        // categoryId is bound twice: once for T.fromcategory and once for T.category.
        val where = arrayOf(
                User.getInstance(context).user?.id,
                categoryId,
                categoryId,
                "2000-01-01",
                MyApplication.get_TODAY())

        val sql = "SELECT T.value, T.value_currency, T.type, T.data, T.data2, T.uid, T.description, T.iteration, CC.id, CF.id, CC.name, " +
                "       CF.name, CC.icon, CF.icon, CC.color, CF.color, CC.currency, CF.currency " +
                "FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                "WHERE T.login = ? AND T.status = 1 AND (T.fromcategory = ? or T.category = ?) AND T.child = 0 " +
                "AND T.data BETWEEN ? AND ? ORDER BY T.data DESC, T.time DESC"

        val cursor = db.rawQuery(sql, where)
        if (cursor.moveToFirst())
            do {
                val repayments = ArrayList<DebtRepaymentItem>()
                val from: String
                val icon: String
                val color: Int
                val value0: Double

                // target category data, unless this category is the target of a two-sided operation
                if (cursor.getLong(8) != 0L && !(cursor.getLong(9) != 0L && categoryId == cursor.getString(8))) {
                    // Example: a row that targets another category takes this branch and shows
                    // that target's name, icon, color and value. A row that targets this category
                    // from a non-zero source takes the else branch and shows the source side with
                    // value_currency.
                    from = cursor.getString(10)
                    icon = cursor.getString(12)
                    color = cursor.getInt(14)
                    value0 = cursor.getDouble(0)
                } else {
                    from = cursor.getString(11)
                    icon = cursor.getString(13)
                    color = cursor.getInt(15)
                    value0 = cursor.getDouble(1)
                }

                // The currency is the target's own when this category is the target, and the
                // source's currency otherwise.
                val currency = if (cursor.getLong(8) != 0L && categoryId == cursor.getString(8))
                    cursor.getString(16)
                else
                    cursor.getString(17)

                // Text filtering applies only when at least one searchable field is enabled and
                // the text is not empty. The enabled fields are joined without separators, and the
                // row passes if any comma-separated term is a substring of the joined text. Terms
                // keep their surrounding spaces here, unlike in the summary chips. Example: with
                // purse and value enabled and the text "Cash,500", a row from "Cash" with value
                // 200.0 builds "Cash200.0" and passes.
                if (filter.isPurse || filter.isValue || filter.isDescription) {
                    if (filter.text.isNotEmpty()) {
                        val builder = StringBuilder()

                        if (filter.isPurse) {
                            builder.append(from)
                        }

                        if (filter.isValue) {
                            builder.append(value0)
                        }

                        if (filter.isDescription) {
                            builder.append(cursor.getString(6))
                        }

                        var one = false
                        // Only trailing empty terms are dropped. An empty term in the middle, as
                        // in "a,,b", is a substring of every text, so every row passes.
                        for (s in filter.text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                            if (builder.toString().contains(s)) {
                                one = true
                            }
                        }

                        if (!one) {
                            // A row rejected here is skipped before the repayment query, so it
                            // costs no child query.
                            continue
                        }
                    }
                }

                var sum = 0.0
                // Child operations are the rows whose child column holds this operation's uid. For
                // a debt_purse parent the children's value column is read, and for any other type
                // their value_currency. The same type decides below whether a child's category or
                // its fromcategory names it.
                val sql1 = "SELECT T.category, T.fromcategory, (" + (if (cursor.getString(2) == "debt_purse") "T.value" else "T.value_currency") + "), T.data, T.uid, T.currency, T.description FROM tb_transaction AS T " +
                        "WHERE T.child = ? and T.status = 1 AND T.data BETWEEN ? AND ? " +
                        "ORDER BY T.data DESC, T.time DESC"
                val where1 = arrayOf(
                        cursor.getString(5),
                        "2000-01-01",
                        MyApplication.get_TODAY())

                val dbHelper1 = DBHelper.getInstance(context)!!
                val db1 = dbHelper1.readableDatabase
                val cursor1 = db1.rawQuery(sql1, where1)
                if (cursor1.moveToFirst())
                    do {
                        // For a debt_purse parent the child's category column (0) is looked up;
                        // for any other type, its fromcategory column (1).
                        val cat = MyApplication.GetParamCategory(context, cursor1.getString(if (cursor.getString(2) == "debt_purse") 0 else 1))
                        val id = cursor1.getString(4)
                        val categoryTitle = cat.NAME
                        // When the looked-up category has an empty ID, the repayment shows a fixed
                        // string resource instead of the child's description.
                        val title = if (TextUtils.isEmpty(cat.ID)) context.resources.getString(R.string.removal_transaction_debt_percent_it) else cursor1.getString(6)
                        val date = cursor1.getString(3)
                        // Child amounts are shown negated. isCharge is true when the negated
                        // amount is below zero, which means the stored child value is positive.
                        // Every repayment reuses the parent's currency.
                        val summ = cursor1.getDouble(2) * -1.0
                        val isCharge = cursor1.getDouble(2) * -1.0 < 0

                        repayments.add(
                                DebtRepaymentItem(
                                        id,
                                        categoryTitle,
                                        title,
                                        date,
                                        summ,
                                        currency,
                                        isCharge,
                                        context.resources.getIdentifier(cat.ICON, "drawable", "ru.rallator.procoins.app"),
                                        cat.COLOR
                                )
                        )
                        sum += cursor1.getDouble(2)
                    } while (cursor1.moveToNext())
                cursor1.close()

                // The remaining balance is the parent value minus the sum of the stored child
                // values. Example: a parent of 1000.0 with children stored as 300.0 and 200.0
                // gives 1000.0 − 500.0 = 500.0. Children stored as negative amounts raise the
                // balance instead.
                val chargeDebt = value0 + -1.0 * sum

                // COMPLETED keeps only rows whose balance is exactly 0.0. ACTIVE drops rows whose
                // iteration is "close" and rows with a zero balance. Any other condition keeps
                // every row.
                if (filter.condition != null) {
                    when (filter.condition) {
                        Filter.Condition.COMPLETED -> if (chargeDebt != 0.0) {
                            continue
                        }
                        Filter.Condition.ACTIVE -> if (cursor.getString(7) == "close" || chargeDebt == 0.0) {
                            continue
                        }
                        else -> {
                        }
                    }
                }

                // These type checks run after the repayment query, so every row dropped here has
                // already cost one child query.
                if (filter.type != null) {
                    when (filter.type) {
                        Filter.Type.PAID -> // платим
                            if (cursor.getString(2) == "debt_profit" || cursor.getString(2) == "purse") {
                                continue
                            }
                        Filter.Type.BORROWED -> // одолжил
                            if (cursor.getString(2) == "debt_purse" || cursor.getString(2) == "profit") {
                                continue
                            }
                        else -> {
                        }
                    }
                }

                // A header is added only when the first row of a date passes all filters. The
                // dates map is read only to check whether a date is present.
                if (dates[cursor.getString(3)] == null) {
                    items.add(
                            DebtDateItem(
                                    cursor.getString(3)
                            )
                    )
                    dates[cursor.getString(3)] = l++
                }

                // value0 < 0 sets the sign flag, and an iteration of "close" marks the operation
                // as closed. The balance and the repayment list computed above go with the item.
                items.add(
                        DebtPaymentItem(
                                cursor.getString(5),
                                cursor.getString(8),
                                cursor.getString(9),
                                from,
                                cursor.getString(6),
                                cursor.getString(3),
                                cursor.getString(4),
                                value0,
                                chargeDebt,
                                currency,
                                value0 < 0,
                                cursor.getString(7) == "close",
                                cursor.getString(2),
                                context.resources.getIdentifier(icon, "drawable", "ru.rallator.procoins.app"),
                                color,
                                repayments
                        )
                )
                l++
            } while (cursor.moveToNext())
        cursor.close()

        return items
    }

    /**
     * Builds one page model. For a credit, the amounts are: the paid sum, the credit value, and
     * the credit value minus the paid sum plus the overpayment. Example: 10000.0 − 4000.0 + 1500.0
     * = 7500.0. Without a matching debt_profit row, a default CreditDetail is used. For any other
     * debt category, the amounts are: paid minus owed, paid, and owed. Example: paid 700.0 and
     * owed 300.0 give 400.0, 700.0 and 300.0.
     */
    fun getPager(context: Context, id: String, type: String, subtype: String, name: String, currency: String, icon: String, color: Int, phone: String): CategoryDetailUiModel {
        val pay = getPaidValue(context, id)

        return if (subtype == "credit") {
            val typeCredit = CreditManager.TypeCredit.parse(phone)
            val creditDetail = getCreditDetailByCategory(context, id, typeCredit, false) ?: CreditDetail()
            // Only id, type, subtype, icon, currency, name and color come from the row. Every
            // other constructor argument is a fixed zero, one or empty string.
            CategoryDetailUiModel(
                    ItemCategory(
                            id,
                            "",
                            type,
                            subtype,
                            icon,
                            0.0,
                            0.0,
                            currency,
                            0,
                            1,
                            name,
                            color,
                            "",
                            "",
                            0,
                            0,
                            ""
                    ),
                    pay,
                    creditDetail.creditValue,
                    creditDetail.creditValue - pay + creditDetail.overpayment,
                    creditDetail
            )
        } else {
            // The owed sum is computed only for non-credit categories. The credit branch uses the
            // credit detail instead.
            val opw = getOweValue(context, id)
            CategoryDetailUiModel(
                    ItemCategory(
                            id,
                            "",
                            type,
                            subtype,
                            icon,
                            0.0,
                            0.0,
                            currency,
                            0,
                            1,
                            name,
                            color,
                            "",
                            "",
                            0,
                            0,
                            ""
                    ),
                    pay - opw,
                    pay,
                    opw
            )
        }
    }

    /**
     * Sums value_currency over the operations that target this category and are not closed,
     * reducing each one by the sum of the value column of its child operations. Example: a parent
     * of 500.0 whose children sum to 200.0 contributes 300.0.
     */
    private fun getPaidValue(context: Context, categoryId: String): Double {
        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase

        val where = arrayOf(
                User.getInstance(context).user?.id,
                categoryId,
                "2000-01-01",
                MyApplication.get_TODAY())

        val sql = "SELECT T.value_currency, T.uid FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND T.category = ? AND T.iteration != 'close' AND T.child = 0 AND T.data BETWEEN ? AND ?"
        val cursor = db.rawQuery(sql, where)
        var summ = 0.0
        if (cursor.moveToFirst())
            do {
                var sum = cursor.getDouble(0)

                val where1 = arrayOf(cursor.getString(1),
                        "2000-01-01",
                        MyApplication.get_TODAY())
                val sql1 = "SELECT sum(T.value) FROM tb_transaction AS T " +
                        "WHERE T.child = ? AND T.status = 1 AND T.data BETWEEN ? AND ?";
                val cursor1 = db.rawQuery(sql1, where1)
                if (cursor1.moveToFirst()) {
                    // An SQL sum() with no GROUP BY always returns exactly one row, so moveToFirst
                    // succeeds even when the operation has no children.
                    sum += cursor1.getDouble(0) * -1
                }
                cursor1.close()

                summ += sum
            } while (cursor.moveToNext())
        cursor.close()

        return summ
    }

    /**
     * Mirrors getPaidValue for operations whose source is this category. It takes the parent's
     * value minus the sum of the children's value_currency, which are the opposite columns from
     * the ones getPaidValue reads.
     */
    private fun getOweValue(context: Context, categoryId: String): Double {
        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase

        val where = arrayOf(
                User.getInstance(context).user?.id,
                categoryId,
                "2000-01-01",
                MyApplication.get_TODAY())

        // Only operations whose source is this category and whose iteration is not "close" count
        // toward the owed sum.
        val sql = "SELECT T.value, T.uid FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND T.fromcategory = ? AND T.iteration != 'close' AND T.child = 0 " +
                "AND T.data BETWEEN ? AND ?"
        val summ = db.rawQuery(sql, where)
        var sum: Double
        var summa = 0.0

        if (summ.moveToFirst())
            do {
                sum = summ.getDouble(0)

                val where1 = arrayOf(
                        summ.getString(1),
                        "2000-01-01",
                        MyApplication.get_TODAY())
                val sql1 = "SELECT sum(T.value_currency) FROM tb_transaction AS T " +
                        "WHERE T.child = ? AND T.status = 1 AND T.data BETWEEN ? AND ?"
                val cursor = db.rawQuery(sql1, where1)
                if (cursor.moveToFirst()) {
                    sum += cursor.getDouble(0) * -1
                }
                cursor.close()

                summa += sum
            } while (summ.moveToNext())

        summ.close()

        return summa
    }

    /**
     * Returns null when no debt_profit operation sourced from this category is joined to a
     * tb_percent row. Only the first matching row is used. With isPlan false, the recorded
     * debt_purse payments are loaded, passed to the schedule calculation and stored in the result.
     * With isPlan true, an empty map is used instead. The category's color_false column serves as
     * the start date for the next payment.
     */
    private fun getCreditDetailByCategory(context: Context, categoryId: String, typeCredit: CreditManager.TypeCredit, isPlan: Boolean): CreditDetail? {
        var creditDetail: CreditDetail? = null

        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase
        val where = arrayOf(
                User.getInstance(context).user?.id,
                categoryId)
        val sql = "SELECT T.value, P.percent, P.period, C.color_false FROM tb_transaction AS T, tb_percent AS P, tb_category AS C " +
                "WHERE P.id_transaction = T.uid AND C.id = T.fromcategory AND T.login = ? AND T.status = 1 " +
                "AND T.fromcategory = ? AND T.type = 'debt_profit'"
        val cursor = db.rawQuery(sql, where)

        if (cursor.moveToFirst()) {
            // The arguments come from the first row: T.value, P.percent, P.period read as an
            // integer, the parsed credit type and the color_false string.
            val manager = CreditManager(cursor.getDouble(0), cursor.getDouble(1), cursor.getInt(2), typeCredit, cursor.getString(3))

            val factPayment = if (!isPlan) getPayments(context, categoryId) else hashMapOf()
            val listManager = manager.getListPayment(factPayment)
            val overpayment = manager.getOverpayment(listManager)
            val credit = manager.getPayment(listManager)

            // Arguments in order: the overpayment, the payment total, the percent, T.value, the
            // next payment date, the schedule and the fact payments used to build it.
            creditDetail = CreditDetail(
                    overpayment,
                    credit,
                    cursor.getDouble(1),
                    cursor.getDouble(0),
                    getNextPaymentDate(cursor.getString(3)),
                    listManager,
                    factPayment
            )
        }
        cursor.close()

        return creditDetail
    }

    /**
     * A start date in the past moves to its day in the current month and year, or to the month
     * after when that day has already passed. A start date not before now is
     * returned unchanged.
     */
    private fun getNextPaymentDate(dateStart: String): String {
        val end = Calendar.getInstance()
        val start = Calendar.getInstance()

        start.time = DateManager.parseDate(dateStart)
        if (start.time.before(end.time)) {
            // Example: a start of 15 March in an earlier year, checked on 10 June, becomes 15 June
            // of the current year. Checked on 20 June, it becomes 15 July.
            start[Calendar.YEAR] = end[Calendar.YEAR]
            start[Calendar.MONTH] = end[Calendar.MONTH]
            if (start.time.before(end.time))
                start.add(Calendar.MONTH, 1)
        }

        return DateManager.parseLongToString(start.timeInMillis)
    }

    /**
     * Payments are keyed by parsed date, so two payments on the same date are summed.
     */
    private fun getPayments(context: Context, categoryId: String): HashMap<Date, Double> {
        val payments = HashMap<Date, Double>()

        val dbHelper = DBHelper.getInstance(context)!!
        val db = dbHelper.readableDatabase
        val where = arrayOf(
                User.getInstance(context).user?.id,
                categoryId,
                "2000-01-01",
                MyApplication.get_TODAY())

        // Unlike getPaidValue, this query does not filter on child or iteration. Every active
        // debt_purse operation that targets the credit, dated through today, counts as a payment.
        val sql = "SELECT T.value, T.data FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND T.category = ? AND T.type = 'debt_purse' AND T.data BETWEEN ? AND ?"

        val cursor = db.rawQuery(sql, where)

        if (cursor.moveToFirst())
            do {
                val payDate = DateManager.parseDate(cursor.getString(1))
                payments[payDate] = (payments[payDate] ?: 0.0) + cursor.getDouble(0)
            } while (cursor.moveToNext())
        cursor.close()

        return payments
    }

    /**
     * Writes the same amount to both value and value_currency of the operation with this uid, and
     * sets data_up to an empty string. It then posts a debt update event through
     * DatabaseChangeEvent. It runs on the calling thread and calls no view method itself.
     */
    fun saveChangeValueCredit(id: String, value: Double) {
        val dbHelper = DBHelper.getInstance()
        val db = dbHelper!!.writableDatabase

        val where = arrayOf(id)
        val cv = ContentValues()
        cv.put("value", value)
        cv.put("value_currency", value)
        cv.put("data_up", "")
        db.update("tb_transaction", cv, "uid = ?", where)

        DatabaseChangeEvent.getInstance().onChange(
                MainEvent
                        .newBuilder()
                        .updateDebt(true)
                        .build()
        )
    }

    /**
     * Builds the chips for the filter summary, in this order: one for the type, one for the
     * condition, then the description, purse and value flags, then one chip per comma-separated
     * text term. Each group has its own color. Filter.getInstance is called again before each
     * group and stored in the same variable.
     */
    private fun getItemFilter(context: Context): List<DebtFilterItem.FilterChildItem> {
        val items = ArrayList<DebtFilterItem.FilterChildItem>()

        var filter = Filter.getInstance(context)
        if (filter.type != null) {
            when (filter.type) {
                Filter.Type.PAID -> // платим
                    items.add(
                            DebtFilterItem.FilterChildItem(
                                    context.resources.getString(R.string.activity_info_transaction_dialog_debt3),
                                    ContextCompat.getColor(context, R.color.flat_new_c6)
                            )
                    )
                Filter.Type.ALL -> items.add(
                        DebtFilterItem.FilterChildItem(
                                context.resources.getString(R.string.all),
                                ContextCompat.getColor(context, R.color.flat_new_c6)
                        )
                )
                Filter.Type.BORROWED -> // одолжил
                    items.add(
                            DebtFilterItem.FilterChildItem(
                                    context.resources.getString(R.string.activity_info_transaction_dialog_debt4),
                                    ContextCompat.getColor(context, R.color.flat_new_c6)
                            )
                    )
            }
        }

        filter = Filter.getInstance(context)
        if (filter.condition != null) {
            when (filter.condition) {
                Filter.Condition.COMPLETED -> items.add(
                        DebtFilterItem.FilterChildItem(
                                context.resources.getString(R.string.filter_debt3),
                                ContextCompat.getColor(context, R.color.flat_new_g6)
                        )
                )
                Filter.Condition.ALL -> items.add(
                        DebtFilterItem.FilterChildItem(
                                context.resources.getString(R.string.all),
                                ContextCompat.getColor(context, R.color.flat_new_g6)
                        )
                )
                Filter.Condition.ACTIVE -> items.add(
                        DebtFilterItem.FilterChildItem(
                                context.resources.getString(R.string.filter_debt2),
                                ContextCompat.getColor(context, R.color.flat_new_g6)
                        )
                )
            }
        }

        filter = Filter.getInstance(context)
        if (filter.isDescription) {
            items.add(
                    DebtFilterItem.FilterChildItem(
                            context.resources.getString(R.string.filter_debt1),
                            ContextCompat.getColor(context, R.color.flat_new_e6)
                    )
            )
        }

        filter = Filter.getInstance(context)
        if (filter.isPurse) {
            items.add(
                    DebtFilterItem.FilterChildItem(
                            context.resources.getString(R.string.purse),
                            ContextCompat.getColor(context, R.color.flat_new_e6)
                    )
            )
        }

        filter = Filter.getInstance(context)
        if (filter.isValue) {
            items.add(
                    DebtFilterItem.FilterChildItem(
                            context.resources.getString(R.string.sms_list_activity10),
                            ContextCompat.getColor(context, R.color.flat_new_e6)
                    )
            )
        }

        filter = Filter.getInstance(context)
        // An empty text yields no term chips, because splitting it gives a single empty element
        // that dropLastWhile removes. Each term has all whitespace removed, so " a , b" shows as
        // "a" and "b".
        for (s in filter.text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            items.add(
                    DebtFilterItem.FilterChildItem(
                            s.replace("\\s".toRegex(), ""),
                            ContextCompat.getColor(context, R.color.flat_new_b6)
                    )
            )
        }

        return items
    }

    /**
     * Disposing stops pending results from reaching the view. New loads can still be started
     * afterwards, because clear, unlike dispose, leaves the container open.
     */
    fun onDestroy() {
        disposable.clear()
    }
}
