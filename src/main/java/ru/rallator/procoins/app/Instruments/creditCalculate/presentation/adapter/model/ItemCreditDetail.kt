/*
 * Holds one dated row of a credit schedule with loan balance, percentage, repaid and repayment
 * amounts. The date defaults to now.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model

import java.util.Date

class ItemCreditDetail(val date: Date = Date(),
                       val loanBalance: Double,
                       val percentage: Double,
                       val repaidDebt: Double,
                       val repaymentDebt: Double)
