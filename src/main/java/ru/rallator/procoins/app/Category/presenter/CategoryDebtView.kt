/*
 * Receives the presenter's loaded category list on the main thread.
 */
package ru.`rallator`.procoins.app.Category.presenter

import ru.`rallator`.procoins.app.Category.adapter.category.CategoryItem

interface CategoryDebtView {
    fun setListCategory(categories: List<CategoryItem>)
}
