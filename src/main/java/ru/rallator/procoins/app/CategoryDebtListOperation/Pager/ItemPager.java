/*
 * Data for one pager page: a category plus three amounts that AdapterPager shows as the debt
 * value, profit and purse. The setters change the amounts in place, and the pages show the new
 * values only after the adapter rebuilds them.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Pager;

import ru.rallator.procoins.app.Items.ItemCategory;

public class ItemPager {
    private ItemCategory category;
    private double value, profit, purse;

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
