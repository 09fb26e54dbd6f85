package ru.rallator.procoins.app.Dialog.FilterChart;

/**
 * One selectable row of the chart filter: a category, subcategory or tag with its colour and the
 * name of its icon drawable.
 */
public class ItemFilter implements java.io.Serializable {
    private String id;
    private String name;
    private int color;
    private String icon;

    public ItemFilter(String id, String name, int color, String icon) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
