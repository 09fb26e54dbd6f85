/*
 * Public subclass that lets code outside the package create a Selection row with a name.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

public class ItemSelectionLabel extends ItemSelection {

    public ItemSelectionLabel(String name) {
        super(name);
    }
}
