/*
 * Data for one saving row: a date array whose indexes 0 and 1 the adapter formats, a purse amount,
 * a profit amount, a value and a currency code. Fields are set once in the constructor and no
 * setters exist.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

public class ItemSaving implements item {
    private String[] date;
    private double
            purse,
            profit,
            value;
    private String currency;

    /**
     * The summa argument is stored as purse; the date array reference is kept as given.
     */
    public ItemSaving(String[] date, double summa, double profit, double value, String currency) {
        this.date = date;
        this.purse = summa;
        this.profit = profit;
        this.value = value;
        this.currency = currency;
    }

    public String[] getDate() {
        return date;
    }

    public double getPurse() {
        return purse;
    }

    public double getProfit() {
        return profit;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public boolean isTotal() {
        return false;
    }
}
