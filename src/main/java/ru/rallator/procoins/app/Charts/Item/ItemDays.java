package ru.rallator.procoins.app.Charts.Item;

/**
 * One point of a chart's time axis: the label shown for it.
 */
public class ItemDays {
    private String name;

    public ItemDays(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
