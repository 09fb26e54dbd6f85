/*
 * A date separator row in the same list as ItemHeader: isType returns 0 to mark it, it never
 * starts expanded, and getChildList gives a fresh empty list each call.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSeperator implements item{
    private String date;

    public ItemSeperator(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int isType() {
        return 0;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public List<ItemChild> getChildList() {
        return new ArrayList<>();
    }
}
