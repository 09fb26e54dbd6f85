/*
 * Parent row model for one period: a date array, a total with its currency, and the category rows
 * shown when the row is expanded. Adapter reads entries 0 and 1 of the date array for labels and
 * for the extras sent on a child tap.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategories;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

//Заголовок с датой и суммой
public class ItemHeader implements Parent<ItemChild> {
    private List<ItemChild> mChildItemList;
    private String[] date;
    private double value;
    private String currency;

    public ItemHeader(String[] date, double value, String currency, List<ItemChild> childItemList) {
        this.date = date;
        this.value = value;
        this.currency = currency;
        this.mChildItemList = childItemList;
    }

    public String[] getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public List<ItemChild> getChildList() {
        return mChildItemList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every period starts collapsed and opens only when tapped.
        return false;
    }
}
