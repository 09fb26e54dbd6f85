/*
 * Holds one recorded payment as an immutable CreditItem with data-class value equality.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model

import java.util.Date

data class CreditPaymentItem(
    val id: String,
    val categoryId: String,
    val fromcategoryId: String,
    val name: String,
    val description: String,
    val type: String,
    val value: Double,
    val currency: String,
    val isMinus: Boolean,
    val color: Int,
    val icon: Int,
    val date: Date
) : CreditItem {
    /**
     * Both an empty id and "0" mean no category; any other string counts as set.
     */
    val isCategoryEmpty: Boolean get() = categoryId.isEmpty() || categoryId == "0"
    /**
     * The same empty-or-"0" rule, applied to fromcategoryId.
     */
    val isFromcategoryEmpty: Boolean get() = fromcategoryId.isEmpty() || fromcategoryId == "0"
}
