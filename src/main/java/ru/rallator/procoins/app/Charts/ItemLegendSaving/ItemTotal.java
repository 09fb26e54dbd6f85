/*
 * Summary row holding a label, a numeric value and a text color; returning true from isTotal
 * routes it to the total layout and holder.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

public class ItemTotal implements item {
    private String name;
    private double value;
    private int colorText;

    /**
     * colorText is used directly as a resolved color for setTextColor.
     */
    public ItemTotal(String name, double value, int colorText) {
        this.name = name;
        this.value = value;
        this.colorText = colorText;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public int getColorText() {
        return colorText;
    }

    @Override
    public boolean isTotal() {
        return true;
    }
}
