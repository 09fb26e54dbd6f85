/*
 * Holds the icons for one picker page, and getItems hands out a new ArrayList each time.
 * FragmentIcon.newInstance can then place that list in its Bundle without sharing this page's
 * list.
 */
package ru.rallator.procoins.app.Icons.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Страничка выбора Иконки
 */

public class PageIcon {

    private List<Item> items;

    public PageIcon(List<Item> items) {

        this.items = items;
    }

    public ArrayList<Item> getItems() {
        return new ArrayList<>(items);
    }
}
