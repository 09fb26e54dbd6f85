/*
 * Holds the title of a section separator row; isSection returns 0, which matches the adapter's
 * separator view type.
 */
package ru.rallator.procoins.app.Currency.Adapter;

public class ItemHeaderSeperator implements item {

    // Separator name
    private String name;

    public ItemHeaderSeperator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int isSection() {
        return 0;
    }
}
