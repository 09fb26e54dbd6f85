package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

/**
 * Date header row: the date (as name) and the day's total in the app currency.
 */
public class ItemSelectionDate extends ItemSelection {
    private double value;
    private String currency;

    public ItemSelectionDate(String name, double value, String currency) {
        super(name);
        this.value = value;
        this.currency = currency;
    }

    public double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }
}
