/*
 * Carries one budget entry row: id and type passed to the chart screen, display name, spent,
 * budget and remaining amounts with their currency, an icon resource, a color and a whole-number
 * progress percent.
 */
package ru.rallator.procoins.app.Budget.Adapter;

public class ItemInfo implements item {

    public final String id;
    public final String name;
    public final String type;
    public final double value_now;
    public final double value_full;
    public final double value_left;
    public final String currency;
    public final int icon;
    /**
     * The only field that is not final.
     */
    public int bg;
    public final int progress;

    /**
     * background comes before icon here but is stored in bg; both are ints, so a call with the two
     * swapped still compiles.
     */
    public ItemInfo(String id, String name, String type, double value_now, double value_full,
                    double value_left, String currency, int background, int icon, int progress) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.value_now = value_now;
        this.value_full = value_full;
        this.value_left = value_left;
        this.currency = currency;
        this.icon = icon;
        this.bg = background;
        this.progress = progress;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
