/*
 * Holds a pair of color ints, bg and id, for one swatch entry.
 */
package ru.rallator.procoins.app.Category.ItemColor;

public class ItemColor {
    public int bg, id;

    public ItemColor(int bg, int id) {
        this.bg = bg;
        this.id = id;
    }
}
