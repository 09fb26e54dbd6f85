/*
 * Tile holding only a display name; it inherits Item's no-op refresh hooks.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemAdd implements Item {
    private String name;

    public ItemAdd(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
