/*
 * Holds the data for one category row under a period: id, name, current amount, a full value that
 * Adapter shows as a percentage, currency code, icon resource, background color and progress.
 * Adapter reads every field when binding a child row. The id is also sent as an extra on a tap and
 * matched by getPositionChild. Only the name, the two values and selected can change after
 * construction.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategories;

public class ItemChild {
    private String name, id, currency;
    private double value_now, value_full;
    private int icon, bg, progress;
    private boolean selected;

    /**
     * The constructor takes id before name. bg is a color int, while icon is a drawable resource
     * id.
     */
    public ItemChild(String id, String name, double value_now, double value_full, String currency, int icon, int bg, int progress, boolean selected) {
        this.name = name;
        this.id = id;
        this.value_now = value_now;
        this.value_full = value_full;
        this.currency = currency;
        this.icon = icon;
        this.bg = bg;
        this.progress = progress;
        this.selected = selected;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public double getValueNow() {
        return value_now;
    }

    public void setValueNow(double value_now) {
        this.value_now = value_now;
    }

    public double getValueFull() {
        return value_full;
    }

    public void setValueFull(double value_full) {
        this.value_full = value_full;
    }

    public String getCurrency() {
        return currency;
    }

    int getIcon() {
        return icon;
    }

    int getBg() {
        return bg;
    }

    int getProgress() {
        return progress;
    }

    /**
     * Decides whether Adapter shows the colored marker beside the row.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
}
