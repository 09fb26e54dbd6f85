package ru.rallator.procoins.app.Settings.ClearBD.Adapter;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * Group of the clear-database list: its name and the tables that can be chosen in it (none for
 * the "delete all" groups).
 */
public class Item implements Parent<Child> {

    private final String name;
    private final List<Child> children;

    public Item(String name, List<Child> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<Child> getChildList() {
        return children;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
