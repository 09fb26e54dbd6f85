/*
 * Parent type for the expandable list, with repayment items as children.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model

import com.bignerdranch.expandablerecyclerview.model.Parent

interface DebtItem : Parent<DebtRepaymentItem> {

}
