/*
 * Holds the figures of one credit, with every field defaulting to zero or empty so that
 * CreditDetail() builds a blank record; factPayment maps dates to amounts.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.model

import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.ItemCreditDetail
import java.util.Date
import java.util.HashMap

data class CreditDetail(
    val overpayment: Double = 0.0,
    val payment: Double = 0.0,
    val percent: Double = 0.0,
    val creditValue: Double = 0.0,
    val nextPaymentDate: String = "",
    val listCreditManager: List<ItemCreditDetail> = listOf(),
    val factPayment: HashMap<Date, Double> = hashMapOf()
)
