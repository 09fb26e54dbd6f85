/*
 * Immutable holder for one legend row: its amounts, their currency and its date strings, with the
 * date array stored as passed rather than copied.
 */
package ru.rallator.procoins.app.Charts.ItemLegendTrend;

public class Item {

    public final double purse;
    public final double profit;
    public final double value;
    public final String[] date;
    public final String currency;

    public Item(String[] date, double purse, double profit, double value, String currency) {
        this.date = date;
        this.purse = purse;
        this.profit = profit;
        this.value = value;
        this.currency = currency;
    }

}
