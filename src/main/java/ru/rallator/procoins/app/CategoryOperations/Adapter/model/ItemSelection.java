/*
 * Row model holding only a name and reporting Type.Selection, with no children and collapsed at
 * start.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import java.util.ArrayList;
import java.util.List;

public class ItemSelection implements Item {
    private String name;

    /**
     * This constructor is package-private, so code outside this package must go through a subclass
     * such as ItemSelectionLabel.
     */
    ItemSelection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Item.Type selection() {
        return Item.Type.Selection;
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
