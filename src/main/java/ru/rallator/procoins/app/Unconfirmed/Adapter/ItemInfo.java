/*
 * Data for one item row, read directly by the adapter through public final fields; only bg can
 * change. It carries text for id and name, three amounts with a currency, an icon resource, a
 * background color, and a progress value that the adapter compares with 100.
 */
package ru.rallator.procoins.app.Unconfirmed.Adapter;

/**
 * Class: item holder for Planned Adapter
 */
public class ItemInfo implements item {
    public final String name;
    public final double value_now;
    public final  String id;
    public final double value_full;
    public final  double value_left;
    public final  String currency;
    public final  int icon;
    public int bg;
    public final  int progress;

    public ItemInfo(String id, String name, double value_now,  double value_full, double value_left, String currency, int bg, int icon, int progress) {
        this.id = id;
        this.name = name;
        this.value_now = value_now;
        this.value_full = value_full;
        this.value_left = value_left;
        this.currency = currency;
        this.icon = icon;
        this.bg = bg;
        this.progress = progress;
    }

    @Override
    public boolean isSection() {
        // False marks this object as an ordinary row rather than a section header.
        return false;
    }

}
