/*
 * List entry for a digit key. Its name is shown and parsed as the digit sent on click, and
 * isSection returns 0.
 */
package ru.rallator.procoins.app.Settings.Password.Adapter;

public class ItemNumber implements items {

    private String name;

    public ItemNumber(String tmp) {
        this.name = tmp;
    }

    public String getName() {
        return name;
    }

    @Override
    public int isSection() {
        return 0;
    }
}
