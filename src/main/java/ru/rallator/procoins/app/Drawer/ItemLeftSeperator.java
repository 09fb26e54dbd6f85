/*
 * A drawer entry holding a fixed title; its isSection code 2 makes AdapterItemLeft show that title
 * in the separator layout.
 */
package ru.rallator.procoins.app.Drawer;

public class ItemLeftSeperator implements item {

    private final String title;

    public ItemLeftSeperator(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int isSection() {
        return 2;
    }
}
