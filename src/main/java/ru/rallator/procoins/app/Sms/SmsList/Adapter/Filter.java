package ru.rallator.procoins.app.Sms.SmsList.Adapter;

/**
 * One filter chip of an ItemFilter row: its label and background colour.
 */
public class Filter {
    private String name;
    private int color;

    public Filter(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
