/*
 * List entry for the icon key. Its name is a drawable resource name, and isSection returns 1.
 */
package ru.rallator.procoins.app.Settings.Password.Adapter;

public class ItemIcon implements items {

    private String name;

    public ItemIcon(String tmp) {
        this.name = tmp;
    }

    public String getName() {
        return name;
    }

    @Override
    public int isSection() {
        return 1;
    }
}
