/*
 * Child row holding one repayment's name, description, date, amount, currency, minus flag, icon
 * and color.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model

class DebtRepaymentItem(val id: String,
                        var name: String,
                        var description: String,
                        var date: String,
                        var value: Double,
                        val currency: String,
                        val minus: Boolean,
                        val icon: Int,
                        val color: Int)
