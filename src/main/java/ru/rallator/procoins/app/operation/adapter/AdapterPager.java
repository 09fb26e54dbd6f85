/*
 * Supplies a view pager with fragments taken from a list the caller passes in, casting each
 * element to Fragment when a page is requested. The list is held by reference, so addItem,
 * removePager and outside edits all change what getCount and getItemPosition report.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class AdapterPager<T> extends FragmentStatePagerAdapter {
    private List<T> pagers;

    public AdapterPager(FragmentManager manager, List<T> pagers) {
        super(manager);
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) pagers.get(position);
    }

    public void addItem(T item) {
        if (pagers == null) {
            return;
        }
        pagers.add(item);
    }

    public void removePager(int position) {
        if (position < 0) {
            return;
        }
        // The last remaining page is never removed, so the pager always keeps at least one
        // fragment.
        if (pagers.size() == 1) {
            return;
        }
        pagers.remove(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A fragment no longer in the list reports POSITION_NONE, so the pager drops it; any other
        // fragment reports its current index.
        return pagers.contains(object) ? pagers.indexOf(object) : POSITION_NONE;
    }

    public List<T> getPagers() {
        return pagers;
    }
}
