/*
 * Pairs one category with three amounts that AdapterPager shows on a card; the amounts can be
 * changed through setters, while the category is fixed at construction.
 */
package ru.rallator.procoins.app.CategoryListOperation.Pager;

import ru.rallator.procoins.app.Items.ItemCategory;

public class ItemPager {
    private ItemCategory category;
    private double value;
    /**
     * For target cards AdapterPager treats profit as the goal: the goal counts as reached when
     * value is at least profit.
     */
    private double profit;
    private double purse;

    public ItemPager(ItemCategory category, double value, double profit, double purse) {
        this.category = category;
        this.value = value;
        this.profit = profit;
        this.purse = purse;
    }

    public ItemCategory getCategory() {
        return category;
    }

    public double getProfit() {
        return profit;
    }

    public double getPurse() {
        return purse;
    }

    public double getValue() {
        return value;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setPurse(double purse) {
        this.purse = purse;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
