/*
 * Plain holder for one category shown in the transaction widget: id, name, currency and type
 * strings plus two int values, bg and icon. The setters are package-private, so only this package
 * can change the strings, while bg and icon are fixed at construction.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction.Item;

public class ItemCategory {
    private String name, id, currency, type;
    private int bg, icon;

    /**
     * The argument order is id then name, the reverse of the field declaration order.
     */
    public ItemCategory(String id, String name, String currency, String type, int bg, int icon) {
        this.name = name;
        this.id = id;
        this.currency = currency;
        this.type = type;
        this.bg = bg;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getBg() {
        return bg;
    }
}
