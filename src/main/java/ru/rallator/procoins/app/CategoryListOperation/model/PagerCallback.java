/*
 * Holds a list of pager entries and the index of the page to select; selectPage is not checked
 * against the list's bounds.
 */
package ru.rallator.procoins.app.CategoryListOperation.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryListOperation.Pager.ItemPager;

public class PagerCallback {
    private List<ItemPager> itemPagers;
    private int selectPage;

    public PagerCallback(List<ItemPager> itemPagers, int selectPage){
        this.itemPagers = itemPagers;
        this.selectPage = selectPage;
    }

    public List<ItemPager> getItemPagers() {
        return itemPagers;
    }

    public int getSelectPage() {
        return selectPage;
    }
}
