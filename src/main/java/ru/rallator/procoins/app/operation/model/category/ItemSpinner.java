package ru.rallator.procoins.app.operation.model.category;

/**
 * A category row of the from/to spinners: section 1, beside the section headers (ItemSection).
 */
public class ItemSpinner implements Category {
    private String id, name, type, subtype, icon, currency;
    private int color;

    public ItemSpinner(String id, String name, String type, String subtype, String icon, String currency, int color) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.subtype = subtype;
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

    public String getSubtype() {
        return subtype;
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
