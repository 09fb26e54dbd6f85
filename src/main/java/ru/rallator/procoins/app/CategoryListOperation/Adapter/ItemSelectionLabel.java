/*
 * A plain text header; the adapter shows only its name and hides the week.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

public class ItemSelectionLabel extends ItemSelection {

    public ItemSelectionLabel(String name) {
        super(name);
    }
}
