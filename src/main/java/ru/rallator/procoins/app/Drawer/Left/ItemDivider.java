package ru.rallator.procoins.app.Drawer.Left;

/**
 * Divider between the groups of the left drawer.
 */
public class ItemDivider implements item {

    @Override
    public int isSection() {
        return 0;
    }
}
