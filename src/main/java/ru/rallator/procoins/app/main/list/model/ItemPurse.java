/*
 * Mutable model for one purse tile, the item DragPurse reads when deciding whether and how to
 * accept a drop. It holds id, type, subtype, display data, amount, budget and an SMS count. It is
 * created once and refreshed in place: setItem copies display data, amounts and the SMS count from
 * another ItemPurse, and updateValue sets only the amount. Id, type, subtype and enable are fixed
 * at construction.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemPurse implements Item {
    private String id;
    private String type;
    private String subtype;
    private String name;
    private double value;
    private double budget;
    private String currency; // валют
    /**
     * Unlike the other models, this count is refreshed by setItem along with the display fields.
     */
    private int smsCount;
    private String icon;
    private int color; //цвет безоого итема
    /**
     * DragPurse refuses every drag while this is false, and it cannot change after construction.
     */
    private boolean enable; //видимость и доступность

    public ItemPurse(String id, String type, String subtype, String name, double value, double budget, String currency, int smsCount, String icon, int color, boolean enable) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.name = name;
        this.value = value;
        this.budget = budget;
        this.currency = currency;
        this.smsCount = smsCount;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
    }

    @Override
    public void setItem(Object item) {
        this.icon = ((ItemPurse) item).icon;
        this.currency = ((ItemPurse) item).currency;
        this.color = ((ItemPurse) item).color;
        this.name = ((ItemPurse) item).name;
        this.value = ((ItemPurse) item).value;
        this.budget = ((ItemPurse) item).budget;
        this.smsCount = ((ItemPurse) item).smsCount;
    }

    @Override
    public void updateValue(double value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public double getBudget() {
        return budget;
    }

    public String getCurrency() {
        return currency;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public boolean isEnable() {
        return enable;
    }
}
