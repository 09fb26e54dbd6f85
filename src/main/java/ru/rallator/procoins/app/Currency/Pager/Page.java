package ru.rallator.procoins.app.Currency.Pager;

import java.util.List;

import ru.rallator.procoins.app.Currency.Adapter.item;

/**
 * One page of the currency list (fiat or crypto): its tab title and its rows.
 */
public class Page {

    private final String title;
    private final List<item> items;

    public Page(String title, List<item> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<item> getItems() {
        return items;
    }
}
