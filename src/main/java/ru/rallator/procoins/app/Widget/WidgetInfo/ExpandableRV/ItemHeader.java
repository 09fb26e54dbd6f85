/*
 * Group row of the expandable list: a title plus the children shown under it, which the library
 * reads through getChildList.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class ItemHeader implements Parent<ItemChild> {
    private String mTitle;
    private List<ItemChild> mChildItemList;

    /**
     * The child list stays null until setChildItemList is called; isInitiallyExpanded returning
     * false makes every group start collapsed.
     */
    public ItemHeader(String title) {
        mTitle = title;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setChildItemList(List<ItemChild> list) {
        mChildItemList = list;
    }

    @Override
    public List<ItemChild> getChildList() {
        return mChildItemList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
