/*
 * A "load more" row holding only its display name; it reports Type.More, has no children and
 * starts collapsed, and the adapter calls the more-listener when it is tapped.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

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
    public Type selection() {
        return Type.More;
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
