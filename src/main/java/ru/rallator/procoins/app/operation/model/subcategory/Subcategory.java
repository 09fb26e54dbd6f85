/*
 * Common shape of a subcategory list entry. In ItemAdd, the colour methods return resource ids.
 */
package ru.rallator.procoins.app.operation.model.subcategory;

public interface Subcategory {

    String getName();
    int getBackgroundColor();
    String getId();
    int getTextColor();
}
