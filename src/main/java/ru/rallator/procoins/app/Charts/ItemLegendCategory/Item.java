/*
 * Base for legend rows; each subclass reports its row kind.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

public abstract class Item {

    public enum Type {
        ITEM,
        SELECTION_TOP,
        SUM,
        AVG
    }

    public abstract Type getType();

}
