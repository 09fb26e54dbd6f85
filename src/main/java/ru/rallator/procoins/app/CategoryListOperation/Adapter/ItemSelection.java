/*
 * A section header row holding only a name; it reports Type.Selection, has no children and starts
 * collapsed. Its package-private constructor limits creation to classes in this package.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSelection implements Item {

    private String name;

    ItemSelection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Type selection() {
        return Type.Selection;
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
