/*
 * Holds one category for the expandable list: id, name, counter value, icon resource, color and a
 * mutable child list that the library reads through Parent. addChild inserts and increments value,
 * editChild rewrites an existing child in place, and every parent starts collapsed.
 */
package ru.rallator.procoins.app.CategoryManager.ExpandableRV;

import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class ItemParent implements Parent<ItemChild> {

    private String id, name;
    private int value, icon, color;
    private List<ItemChild> child;

    /**
     * summa is stored as value.
     */
    public ItemParent(String id, String name, int summa, int icon, int color, List<ItemChild> child) {
        this.id = id;
        this.name = name;
        this.value = summa;
        this.icon = icon;
        this.color = color;
        this.child = child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public void editChild(int position, ItemChild item) {
        child.get(position).setItem(item.getId(), item.getName());
    }

    public void addChild(int position, ItemChild item) {
        child.add(position, item);
        // The adapter compares value with the number of selected children, so each inserted child
        // raises it by one.
        value++;
    }

    @Override
    public List<ItemChild> getChildList() {
        return child;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
