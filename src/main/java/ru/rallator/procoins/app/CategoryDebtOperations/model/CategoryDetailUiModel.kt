/*
 * Pairs a category and its amounts with optional credit details; the derived getters read
 * creditDetail on every access and fall back to 0.0 or an empty string when it is null.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.model

import ru.`rallator`.procoins.app.Items.ItemCategory

data class CategoryDetailUiModel(
    val category: ItemCategory,
    val value: Double,
    val profit: Double,
    val purse: Double,
    val creditDetail: CreditDetail? = null
) {
    val percent: Double
        get() = creditDetail?.percent  ?: 0.0

    val nextPaymentDate: String
        get() = creditDetail?.nextPaymentDate ?: ""

    val payment: Double
        get() = creditDetail?.payment ?: 0.0

    val overpayment: Double
        get() = creditDetail?.overpayment ?: 0.0
}
