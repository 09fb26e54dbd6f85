/*
 * Marks the header row; it carries no data besides its kind.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

public class ItemSelection extends Item {

    @Override
    public Type getType() {
        return Type.SELECTION_TOP;
    }
}
