/*
 * Holds one chart period row: a start and end date pair, an amount and a currency. The adapter
 * compares its amount with the row that follows it to show the change.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

public class ItemChart extends Item {

    // 0 - date1, 1 - date2
    private final String[] date;
    private final double value;
    private final String currency;

    public ItemChart(String[] date, double value, String currency) {
        this.date = date;
        this.value = value;
        this.currency = currency;
    }

    public String[] getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public Type getType() {
        return Type.ITEM;
    }

}
