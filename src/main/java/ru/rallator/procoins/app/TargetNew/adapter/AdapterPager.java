/*
 * Fragment pager adapter that turns each TargetPager into a PagerTarget fragment and uses its
 * title as the tab text. As a state pager adapter, it may destroy off-screen fragments and keep
 * only their saved state.
 */
package ru.rallator.procoins.app.TargetNew.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.rallator.procoins.app.TargetNew.model.TargetPager;
import ru.rallator.procoins.app.TargetNew.pager.PagerTarget;

public class AdapterPager extends FragmentStatePagerAdapter {

    private List<TargetPager> pagers;

    public AdapterPager(FragmentManager fm, List<TargetPager> pagers) {
        super(fm);
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PagerTarget.newInstance(pagers.get(position));
    }

    /**
     * Does nothing when no list was supplied. Otherwise it appends to the shared list; the pager
     * sees the new page only after notifyDataSetChanged.
     */
    public void addItem(TargetPager pager) {
        if (pagers==null) return;
        pagers.add(pager);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Objects not in the list get POSITION_NONE, so the pager drops their page on the next
        // notifyDataSetChanged.
        if (pagers.contains(object)) {
            return pagers.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pagers.get(position).getTitle();
    }

    public List<TargetPager> getPagers() {
        return pagers;
    }
}
