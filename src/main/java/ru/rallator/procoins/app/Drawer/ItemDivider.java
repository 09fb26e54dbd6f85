/*
 * A drawer entry whose isSection code 0 makes AdapterItemLeft inflate the divider layout.
 */
package ru.rallator.procoins.app.Drawer;

public class ItemDivider implements item {

    @Override
    public int isSection() {
        return 0;
    }
}
