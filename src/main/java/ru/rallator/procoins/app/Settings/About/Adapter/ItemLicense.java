/*
 * Name-only row element; isSection returns 2, the same code that Adapter assigns to this class.
 */
package ru.rallator.procoins.app.Settings.About.Adapter;

public class ItemLicense implements items {
    private String name;

    public ItemLicense(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int isSection() {
        return 2;
    }
}
