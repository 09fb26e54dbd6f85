/*
 * Parent row describing one payment: its amounts, dates, currency, category links, minus and close
 * flags, and display icon and background. Its children are the repayment list given to the
 * constructor, which getChildList returns as the same list object. The row starts collapsed.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model

class DebtPaymentItem(val id: String,
                      var categoryID: String?,
                      var fromcategoryID: String?,
                      var name: String,
                      val detail: String,
                      var dateFrom: String,
                      var dateTo: String,
                      var value: Double,
                      var valueLeft: Double,
                      val currency: String,
                      val minus: Boolean,
                      val close: Boolean,
                      var type: String?,
                      val icon: Int,
                      val bg: Int,
                      private val itemChildDebt: List<DebtRepaymentItem>) : DebtItem {

    override fun getChildList(): List<DebtRepaymentItem> {
        return itemChildDebt
    }

    override fun isInitiallyExpanded(): Boolean = false
}
