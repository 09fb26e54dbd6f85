package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

/**
 * Date header of the undistributed list, holding that day's total in the given currency.
 */
public class ItemSeperator implements item {
    private String date;
    private double value;
    private String currency;

    public ItemSeperator(String date, double value, String currency) {
        this.date = date;
        this.value = value;
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
