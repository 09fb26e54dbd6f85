package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance row of type Balance with no children: the category balance at that point of the list.
 */
public class ItemBalance implements Item {
    private double value;
    private String currency;

    public ItemBalance(double value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public Item.Type selection() {
        return Item.Type.Balance;
    }

    @Override
    public List<ItemOperation> getChildList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
