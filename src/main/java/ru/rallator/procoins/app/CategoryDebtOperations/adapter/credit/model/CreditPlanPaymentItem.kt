/*
 * A planned-payment CreditItem, lacking CreditPaymentItem's ids, type, description and sign flag.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model

import java.util.Date

data class CreditPlanPaymentItem(
    val name: String,
    val value: Double,
    val currency: String,
    val color: Int,
    val icon: Int,
    val date: Date
) : CreditItem
