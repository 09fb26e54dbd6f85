package ru.rallator.procoins.app.Template.Adapter;

/**
 * A category or subcategory row of the template spinners: section 1, beside the headers
 * (ItemSection).
 */
public class ItemSpinner implements item {
    private String id, name, type, icon, currency;
    private int color;

    public ItemSpinner(String id, String name, String type, String icon, String currency, int color) {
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

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getCurrency() {
        return currency;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int section() {
        return 1;
    }
}
