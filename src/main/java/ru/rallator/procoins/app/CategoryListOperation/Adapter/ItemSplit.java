/*
 * Represents a split operation as one parent row of the expandable list, together with its child
 * operations. The constructor copies the sign from the first child and sums the children's values
 * into one total. It also loads a fixed divider colour and split icon from resources, and the
 * children start collapsed.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import ru.rallator.procoins.app.R;

// Родительский элемент - разделенная операция
public class ItemSplit implements Item {

    private String id;
    private double value;
    private String currency;
    private boolean minus;
    private List<ItemOperation> itemOperations;
    private int color;
    private Drawable icon;

    public ItemSplit(Context context, String id, String currency, List<ItemOperation> itemOperations) {
        this.id = id;
        this.currency = currency;
        this.itemOperations = itemOperations;
        this.value = 0;
        // The list must be non-empty, since get(0) throws on an empty list. Only the first child's
        // sign is used, so mixed signs are not reflected in minus.
        this.minus = itemOperations.get(0).isMinus();
        this.color = context.getResources().getColor(R.color.divider_color);
        this.icon = context.getResources().getDrawable(R.drawable.ic_split);
        generateValue(itemOperations);
    }

    /**
     * Adds each child's value to the field, which the constructor zeroes first. For example,
     * children of 120.5 and 30 give 150.5. Values are added as returned, without looking at the
     * minus flags.
     */
    private void generateValue(List<ItemOperation> itemOperations) {
        for (ItemOperation itemOperation : itemOperations) {
            value += itemOperation.getValue();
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
    public Type selection() {
        return Type.Split;
    }

    @Override
    public List<ItemOperation> getChildList() {
        // Returns the same list reference as getItemOperations, so changes through either one
        // affect both.
        return itemOperations;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
