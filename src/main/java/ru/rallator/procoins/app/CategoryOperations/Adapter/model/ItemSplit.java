/*
 * Groups several operations under one expandable row that reports Type.Split and shows their
 * summed amount with a fixed divider color and split icon. The constructor copies the sign from
 * the first operation and adds up every value. The same list is then returned as the row's
 * children.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import ru.rallator.procoins.app.R;

public class ItemSplit implements Item {
    private String id;
    private double value;
    private String currency;
    private List<ItemOperation> itemOperations;
    private Drawable icon;
    private boolean minus;
    private int color;

    /**
     * The list must hold at least one operation, because get(0) fails on an empty list; only the
     * first operation's minus flag is used.
     */
    public ItemSplit(Context context, String id, String currency, List<ItemOperation> itemOperations) {
        this.id = id;
        this.currency = currency;
        this.itemOperations = itemOperations;

        this.value = 0;
        this.minus = itemOperations.get(0).isMinus();
        this.color = context.getResources().getColor(R.color.divider_color);
        this.icon = context.getResources().getDrawable(R.drawable.ic_split);

        generateValue(itemOperations);
    }

    /**
     * Adds each operation's value as stored; for two children of 10.5 and 4.5 the row shows 15.0.
     * The total is fixed here and is not updated if the list changes later.
     */
    private void generateValue(List<ItemOperation> itemOperations) {
        for (ItemOperation op : itemOperations) {
            this.value += op.getValue();
        }
    }

    public int getColor() {
        return color;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isMinus() {
        return minus;
    }

    public String getId() {
        return id;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public List<ItemOperation> getItemOperations() {
        return itemOperations;
    }

    @Override
    public Item.Type selection() {
        return Item.Type.Split;
    }

    @Override
    public List<ItemOperation> getChildList() {
        return itemOperations;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
