/*
 * Contract through which a screen receives the pager data and the credit and debt item lists to
 * show; it keeps no state and sets no call order.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.view

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.PagersData

interface CategoryDebtOperationsView {
    fun showPages(items: PagersData)
    fun showCreditList(items: List<CreditItem>)
    fun showDebtList(items: List<DebtItem>)

}
