/*
 * Supplies the icon picker's pager with one FragmentIcon per page, built from the matching
 * PageIcon. It also gives SlidingTabLayout each tab's icon from imageResId. The page count comes
 * from the icon array, not from the page list, so the page list must hold at least as many pages
 * as there are tab icons.
 */
package ru.rallator.procoins.app.Icons.Item;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.Icons.Fragment.FragmentIcon;
import ru.rallator.procoins.app.R;

public class TabsPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider {

    // Картинки для вкладок
    private int[] imageResId = {

            R.drawable.ic_all,
            R.drawable.a3, R.drawable.b1, R.drawable.c10,
            R.drawable.d2, R.drawable.e5, R.drawable.f1,
            R.drawable.g5, R.drawable.h2, R.drawable.i4,
            R.drawable.j4, R.drawable.k4, R.drawable.l2,
            R.drawable.m5, R.drawable.n4, R.drawable.o3,
            R.drawable.p1
    };
    /**
     * The array has 17 icons, so the pager always asks for 17 pages, and getItem with page 16
     * needs at least 17 PageIcon entries.
     */
    private final int PAGE_COUNT = imageResId.length;

    private List<PageIcon> items;

    public TabsPagerAdapter(FragmentManager fragmentManager, List<PageIcon> items) {

        super(fragmentManager);

        this.items = items;
    }

    @Override
    public Fragment getItem(int page) {

        // Each page gets a fresh fragment holding a copy of that page's items.
        // FragmentPagerAdapter calls this only when the manager has no fragment for the page yet.
        return FragmentIcon.newInstance(items.get(page).getItems());
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public int getPageIconResId(int i) {
        // The same index is used for the tab icon and for getItem, so the order of imageResId must
        // match the order of the page list.
        return imageResId[i];
    }

}
