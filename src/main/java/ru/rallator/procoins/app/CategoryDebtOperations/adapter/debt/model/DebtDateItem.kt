/*
 * Date-only parent row that never has child repayments and always starts collapsed.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model

class DebtDateItem(val date: String) : DebtItem {

    override fun getChildList(): List<DebtRepaymentItem> {
        return emptyList()
    }

    override fun isInitiallyExpanded(): Boolean = false
}
