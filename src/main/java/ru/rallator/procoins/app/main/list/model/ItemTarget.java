/*
 * Mutable model for one target tile, the item DragTarget reads for its name, id, icon and value.
 * It is created once and refreshed in place: setItem copies display data and amounts from another
 * ItemTarget, and updateValue replaces only the amount. Id, type, subtype and enable have no
 * setter and are not copied, so they keep their constructor values.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemTarget implements Item {
    private String id;
    private String type;
    private String subtype;
    private String name;
    private double value;
    private double budget;
    private String currency;
    private String icon;
    private int color;
    /**
     * Stored and exposed through isEnable, but DragTarget does not consult it when accepting a
     * drag.
     */
    private boolean enable;

    public ItemTarget(String id, String type, String subtype, String name, double value, double budget, String currency, String icon, int color, boolean enable) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.name = name;
        this.value = value;
        this.budget = budget;
        this.currency = currency;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
    }

    @Override
    public void setItem(Object item) {
        this.icon = ((ItemTarget) item).icon;
        this.currency = ((ItemTarget) item).currency;
        this.color = ((ItemTarget) item).color;
        this.name = ((ItemTarget) item).name;
        this.value = ((ItemTarget) item).value;
        this.budget = ((ItemTarget) item).budget;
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
