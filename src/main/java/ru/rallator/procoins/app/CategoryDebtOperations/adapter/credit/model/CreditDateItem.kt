/*
 * Wraps a single date as a CreditItem, sharing payments' item type.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model

import java.util.Date

class CreditDateItem(val date: Date) : CreditItem
