/*
 * Marks a legend child as either a date separator or a transaction.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

public interface item {
    boolean isSection();
}
