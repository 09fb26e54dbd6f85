/*
 * Mutable model for one profit tile, with the same field layout as the expense model: id, type,
 * subtype, display data, amount, budget and two flags. It is created once and refreshed in place.
 * setItem copies display data and amounts from another ItemProfit, and updateValue sets only the
 * amount. Id, type, subtype, budgetPlan and enable are set only by the constructor and survive
 * every refresh.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemProfit implements Item {
    private String id;
    private String type;
    private String subtype;
    private String name;
    private double value;
    private double budget;
    private String currency; // валют
    private String icon;
    private int color; //цвет безоого итема
    /**
     * Set only in the constructor and read through isBudgetPlan; setItem leaves it untouched.
     */
    private boolean budgetPlan;
    private boolean enable; //видимость и доступность

    public ItemProfit(String id, String type, String subtype, String name, double value, double budget, String currency, String icon, int color, boolean budgetPlan, boolean enable) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.name = name;
        this.value = value;
        this.budget = budget;
        this.currency = currency;
        this.icon = icon;
        this.color = color;
        this.budgetPlan = budgetPlan;
        this.enable = enable;
    }

    @Override
    public void setItem(Object item) {
        this.icon = ((ItemProfit) item).icon;
        this.currency = ((ItemProfit) item).currency;
        this.color = ((ItemProfit) item).color;
        this.name = ((ItemProfit) item).name;
        this.value = ((ItemProfit) item).value;
        this.budget = ((ItemProfit) item).budget;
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

    public boolean isBudgetPlan() {
        return budgetPlan;
    }

    public boolean isEnable() {
        return enable;
    }
}
