/*
 * Pairs a row label with a numeric amount for one credit list row.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model

class Item(val name: String, val value: Double)
