/*
 * Marker interface with no members that all three credit items implement.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model

interface CreditItem
