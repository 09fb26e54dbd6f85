/*
 * Mutable model for one debt tile, built with all its fields and then refreshed in place, like the
 * other Item types. Besides the display fields it carries a double array that setItem can swap. It
 * has no budget field, so setItem copies one field fewer in that respect than the credit model.
 * Id, type and the enable flag are set only by the constructor.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemDebt implements Item {
    private String id;
    private String type;
    /**
     * Held by reference: the constructor, setItem and getChild all pass the same array object, so
     * a change made through any holder is seen by all.
     */
    private double[] child;
    private String name;
    private double value;
    private String currency; // валют
    private String icon;
    private int color; //цвет безоого итема
    private boolean enable; //видимость и доступность

    public ItemDebt(String id, String type, String name, double value, String currency, String icon, int color, boolean enable, double[] child) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.currency = currency;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
        this.child = child;
    }

    @Override
    public void setItem(Object item) {
        this.icon = ((ItemDebt) item).icon;
        this.currency = ((ItemDebt) item).currency;
        this.color = ((ItemDebt) item).color;
        this.name = ((ItemDebt) item).name;
        this.value = ((ItemDebt) item).value;
        this.child = ((ItemDebt) item).child;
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

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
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

    public double[] getChild() {
        return child;
    }
}
