/*
 * An Item that holds only a display name, which CategoryAdapter shows as a text-only row.
 */
package ru.rallator.procoins.app.Category.adapter.category;

public class EmptyItem implements Item {
    private String name;

    public EmptyItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
