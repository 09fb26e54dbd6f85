/*
 * Pairs a subcategory list with the index to select in it. Both are fixed at construction, and the
 * list is kept by reference.
 */
package ru.rallator.procoins.app.operation.callback;

import java.util.List;

import ru.rallator.procoins.app.operation.model.category.Category;

public class SubcategoryCallback {
    private int positionSelect;
    private List<Category> items;

    public SubcategoryCallback(List<Category> items, int positionSelect) {
        this.items = items;
        this.positionSelect = positionSelect;
    }

    public List<Category> getItems() {
        return items;
    }

    public int getPositionSelect() {
        return positionSelect;
    }
}
