/*
 * Pairs a list of row models with an unallocated count, keeping both as given. The count is not
 * derived from the list size, so the two can differ.
 */
package ru.rallator.procoins.app.CategoryOperations.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;

public class ItemUnallocatedCallback {
    private int countUnalocated;
    private List<Item> items;

    public ItemUnallocatedCallback(List<Item> items, int countUnalocated) {
        this.countUnalocated = countUnalocated;
        this.items = items;
    }

    public int getCountUnalocated() {
        return countUnalocated;
    }

    public List<Item> getItems() {
        return items;
    }
}
