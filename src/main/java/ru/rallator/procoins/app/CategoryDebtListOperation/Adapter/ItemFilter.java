/*
 * Parent row that carries the chips drawn by Adapter's filter layout. It never has children,
 * starts collapsed, and reports type 2, the same number Adapter uses for PARENT_FILTER.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import java.util.ArrayList;
import java.util.List;

public class ItemFilter implements item {
    private List<Filter> filter;

    public ItemFilter(List<Filter> filter){
        this.filter = filter;
    }

    public List<Filter> getFilter(){
        return filter;
    }

    @Override
    public List<ItemChild> getChildList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public int isType() {
        return 2;
    }
}
