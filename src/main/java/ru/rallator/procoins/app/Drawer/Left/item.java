package ru.rallator.procoins.app.Drawer.Left;

/**
 * A row of the left drawer: 0 is a divider, 1 an ItemLeft entry.
 */
public interface item {
    int isSection();
}
