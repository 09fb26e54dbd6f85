/*
 * Carries a list of CategoryListPager entries with a selectPage index. Nothing here checks that
 * the index falls within the list, so readers should bounds-check it before use.
 */
package ru.rallator.procoins.app.CategoryOperations.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryOperations.pager.model.CategoryListPager;

public class PagerCallback {
    private List<CategoryListPager> categoryListPagers;
    private int selectPage;

    public PagerCallback(List<CategoryListPager> categoryListPagers, int selectPage) {
        this.categoryListPagers = categoryListPagers;
        this.selectPage = selectPage;
    }

    public List<CategoryListPager> getCategoryListPagers() {
        return categoryListPagers;
    }

    public int getSelectPage() {
        return selectPage;
    }
}
