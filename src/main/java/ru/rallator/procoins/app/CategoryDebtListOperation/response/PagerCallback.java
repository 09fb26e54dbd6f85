/*
 * Holds a list of ItemPager entries together with the index of the selected page; both are set
 * only in the constructor and read through the two getters.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.response;

import java.util.List;

import ru.rallator.procoins.app.CategoryDebtListOperation.Pager.ItemPager;

public class PagerCallback {
    private List<ItemPager> itemPagers;
    private int selectPage;


    public PagerCallback(List<ItemPager> itemPagers, int page) {
        this.itemPagers = itemPagers;
        selectPage = page;
    }

    public List<ItemPager> getItemPagers() {
        return itemPagers;
    }

    public int getSelectPage() {
        return selectPage;
    }
}
