/*
 * Pairs a list of rows with a count; the count is stored as given and is not tied to items.size().
 */
package ru.rallator.procoins.app.CategoryListOperation.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryListOperation.Adapter.Item;

public class ItemUnallocatedCallback {
    private int countUnalocated;
    private List<Item> items;

    public ItemUnallocatedCallback(List<Item> items, int countUnalocated){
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
