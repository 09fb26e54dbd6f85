/*
 * Holds a total or average row: a string resource id for its label, an amount and a currency. The
 * row kind is passed in, so one class serves both SUM and AVG.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

public class ItemCount extends Item {

    private int nameRes;
    private double value;
    private String currency;
    private Type type;

    public ItemCount(Type type, int nameRes, double value, String currency) {
        this.type = type;
        this.nameRes = nameRes;
        this.value = value;
        this.currency = currency;
    }

    public int getNameRes() { return nameRes; }
    public double getValue() { return value; }
    public String getCurrency() { return currency; }

    @Override
    public Type getType() {
        return type;
    }
}
