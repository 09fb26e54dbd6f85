/*
 * Names one pager tab and holds the Item rows it shows.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model

class Page(val title: String, val itemPages: MutableList<Item>)
