/*
 * Non-selectable header entry carrying only a display name; it always reports section 0.
 */
package ru.rallator.procoins.app.Template.Adapter;

public class ItemSection implements item {

    private String name;

    public ItemSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int section() {
        return 0;
    }
}
