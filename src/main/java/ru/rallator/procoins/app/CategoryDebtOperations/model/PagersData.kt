/*
 * Holds the pager's category detail models and the index of the selected page.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.model

class PagersData (val categoryListDetailPagers: List<CategoryDetailUiModel>, val selectPage: Int)
