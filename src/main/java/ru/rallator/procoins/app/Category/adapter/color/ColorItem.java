/*
 * Holds its own copy of a list of colour ints. getColors returns that internal list, not a copy.
 */
package ru.rallator.procoins.app.Category.adapter.color;

import java.util.ArrayList;
import java.util.List;

public class ColorItem {
    private ArrayList<Integer> items = new ArrayList<>();

    public ColorItem(List<Integer> items) {
        this.items.addAll(items);
    }

    public ArrayList<Integer> getColors() {
        return items;
    }
}
