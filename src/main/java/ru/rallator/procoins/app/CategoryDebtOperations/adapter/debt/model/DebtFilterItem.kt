/*
 * Parent row carrying name-and-color filter entries, with child repayments defaulting to an empty
 * list; it starts collapsed.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model

class DebtFilterItem(val listFilter: List<FilterChildItem>,
                     private val listChild: List<DebtRepaymentItem> = emptyList()) : DebtItem {

    override fun getChildList(): List<DebtRepaymentItem> {
        return listChild
    }

    override fun isInitiallyExpanded(): Boolean = false

    class FilterChildItem(val name: String, val color: Int)

}
