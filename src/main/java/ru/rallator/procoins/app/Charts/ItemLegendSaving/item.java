/*
 * Marks a legend row as total or saving; the adapter uses it for view type and casting.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

public interface item {
    boolean isTotal();
}
