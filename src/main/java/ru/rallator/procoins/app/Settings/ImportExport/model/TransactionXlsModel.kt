/*
 * Immutable record of one transaction, with category names, type, time and date as strings. The
 * source side and the target side each have their own amount and currency.
 */
package ru.`rallator`.procoins.app.Settings.ImportExport.model

data class TransactionXlsModel(val fromcategoryName: String,
                               val categoryName: String,
                               val subcategoryName: String,
                               val type: String,
                               val time : String,
                               val date: String,
                               val valueFrom: Double,
                               val valueTo: Double,
                               val currencyFrom: String,
                               val currencyTo: String,
                               val description: String)
