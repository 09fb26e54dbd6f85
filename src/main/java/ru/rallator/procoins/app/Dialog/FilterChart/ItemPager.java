/*
 * Serializable pair of a filter page type and its ItemFilter entries; the constructor keeps the
 * given list reference rather than copying it.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import java.util.List;

public class ItemPager implements java.io.Serializable {
    private FilterText.Type type;
    private List<ItemFilter> items;

    public ItemPager(FilterText.Type type, List<ItemFilter> items) {
        this.type = type;
        this.items = items;
    }

    public FilterText.Type getType() {
        return type;
    }

    public List<ItemFilter> getItems() {
        return items;
    }
}
