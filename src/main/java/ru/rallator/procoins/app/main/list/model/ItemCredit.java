/*
 * Mutable model for one credit tile, built once with all its fields and then refreshed in place.
 * setItem copies display data from another ItemCredit, and updateValue replaces only the amount.
 * Id, type and the enable flag have no setters, so a tile keeps them across refreshes.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemCredit implements Item {
    private String id;
    private String type;
    private String name;
    private double value;
    private double budget;
    private String currency; // валют
    private String icon;
    /**
     * Fixed at construction; isEnable exposes it and setItem never changes it.
     */
    private int color; //цвет безоого итема
    private boolean enable; //видимость и доступность

    public ItemCredit(String id, String type, String name, double value, double budget, String currency, String icon, int color, boolean enable) {
        this.id = id;
        this.type = type;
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
        this.icon = ((ItemCredit) item).icon;
        this.currency = ((ItemCredit) item).currency;
        this.color = ((ItemCredit) item).color;
        this.name = ((ItemCredit) item).name;
        this.value = ((ItemCredit) item).value;
        this.budget = ((ItemCredit) item).budget;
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
