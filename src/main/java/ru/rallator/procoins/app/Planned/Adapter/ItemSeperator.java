package ru.rallator.procoins.app.Planned.Adapter;

/**
 * A date header of the planned list with the day's total: the feed's date header
 * (Lenta.AdapterList.ItemSeperator).
 */
public class ItemSeperator extends ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator implements item {

    public ItemSeperator(String date, double value, String currency) {
        super(date, date, value, currency, null);
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
