/*
 * Common row type; isSection selects the header or the category layout in the adapter.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

public interface item {

    boolean isSection();

}
