/*
 * Holds one currency row's code, display name and exchange value, plus two display flags that the
 * adapter reads and flips in place.
 */
package ru.rallator.procoins.app.Currency.Adapter;

public class ItemHeader implements item {

    // Currency code
    private String chr;

    // Название валюты
    private String name;

    // Currency value
    private double value;

    // Show or hide course
    private boolean rate;

    // Highlight the symbol instead of the code
    private boolean mark;

    public ItemHeader(String chr, String name, double value, boolean rate, boolean mark) {
        this.name = name;
        this.chr = chr;
        this.value = value;
        this.rate = rate;
        this.mark = mark;
    }

    public String getChr() {
        return chr;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean getRate() {
        return rate;
    }

    public boolean getMark() {
        return mark;
    }

    public void setRate(boolean rate) {
        this.rate = rate;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    /**
     * Joins name and code with a space, so a search on either field finds the row.
     */
    public String getStringSearch() {
        return getName() + " " + getChr();
    }

    /**
     * Returns 1, the same number the adapter uses as the currency row's view type.
     */
    @Override
    public int isSection() {
        return 1;
    }
}
