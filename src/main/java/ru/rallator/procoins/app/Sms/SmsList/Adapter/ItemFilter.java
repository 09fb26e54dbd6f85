/*
 * Parent row holding the filters that the adapter draws as chips. It reports filter() true, so the
 * adapter picks the filter layout. Its child list is empty, so it never expands into menu items,
 * and it starts collapsed.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemMenu;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;

public class ItemFilter implements Parent<ItemMenu>, sms {
    private List<Filter> filters;

    public ItemFilter(List<Filter> filters) {
        this.filters = filters;
    }

    public List<Filter> getFilters() {
        return this.filters;
    }

    @Override
    public List<ItemMenu> getChildList() {
        return new ArrayList<>();
    }

    @Override
    public boolean filter() {
        return true;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
