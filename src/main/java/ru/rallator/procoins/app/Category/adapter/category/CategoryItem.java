package ru.rallator.procoins.app.Category.adapter.category;

/**
 * A category row of the spinner: id, name, type, icon name, currency and colour.
 */
public class CategoryItem implements Item {
    private String id, name, type, icon, currency;
    private int color;

    public CategoryItem(String id, String name, String type, String icon, String currency, int color) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.currency = currency;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
