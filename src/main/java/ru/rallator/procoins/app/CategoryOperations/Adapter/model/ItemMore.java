/*
 * Row model carrying just a name and reporting Type.More. It never has children, returning a fresh
 * empty list on each call, and it starts collapsed.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import java.util.ArrayList;
import java.util.List;

public class ItemMore implements Item {
    private String name;

    public ItemMore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Item.Type selection() {
        return Item.Type.More;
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
