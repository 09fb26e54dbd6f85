/*
 * Supplies fragments to a view pager. Page 0 is an icon page built from the current color and icon
 * name. Every later page shows the color set of the item at the same index. The page count equals
 * the item count, so items.get(0) provides no colors and only reserves the icon page's slot.
 */
package ru.rallator.procoins.app.Category.adapter.top;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.rallator.procoins.app.Category.adapter.color.ColorItem;
import ru.rallator.procoins.app.Category.pager.PagerColor;
import ru.rallator.procoins.app.Category.pager.PagerIcon;

public class CategoryTopPagerAdapter extends FragmentStatePagerAdapter {

    private List<ColorItem> items;
    private int color;
    private String icon;

    public CategoryTopPagerAdapter(FragmentManager fragmentManager, List<ColorItem> items, int color, String icon) {
        super(fragmentManager);
        this.items = items;
        this.color = color;
        this.icon = icon;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returning POSITION_NONE marks every page as stale whenever notifyDataSetChanged runs, so all
     * fragments are rebuilt rather than kept.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PagerIcon.newInstance(color, icon);
        } else {
           return PagerColor.newInstance(items.get(position).getColors(), color);
        }
    }
}
