/*
 * Feeds a view pager with fragments: page 0 is always a PagerIcon, and every later page is a
 * PagerColor built from that position's colors plus the shared color passed in. The page count is
 * the list size, so the entry at index 0 only reserves the icon slot.
 */
package ru.rallator.procoins.app.Category.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.rallator.procoins.app.Category.ItemColor.itemsColor;
import ru.rallator.procoins.app.Category.pager.PagerColor;
import ru.rallator.procoins.app.Category.pager.PagerIcon;

public class AdapterPager extends FragmentStatePagerAdapter{
    private List<itemsColor> items;
    private int color;

    public AdapterPager(FragmentManager fm, List<itemsColor> items,int color) {
        super(fm);
        this.items = items;
        this.color = color;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return PagerIcon.newInstance(position);
        }else {
            return PagerColor.newInstance(position, items.get(position).getColors(), color);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping cached fragments.
        return POSITION_NONE;
    }
}
