/*
 * Callback interface that receives a FragmentPager.Void value, the selected int arrays and the
 * category Type they belong to.
 */
package ru.rallator.procoins.app.CategoryManager.Listener;

import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryManager.Pager.FragmentPager;

public interface OnSelectedItemListener {
    void onSelectedItemListener(FragmentPager.Void aVoid, List<int[]> selectedItems, ActivityCategoryManager.Type category);
}
