/*
 * Supplies a view pager with one PreviewPager fragment per path, in array order, and keeps the
 * pages' state through the FragmentStatePagerAdapter base class.
 */
package ru.rallator.procoins.app.operation.gallery.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ru.rallator.procoins.app.operation.gallery.pager.PreviewPager;

public class AdapterPagerPreview extends FragmentStatePagerAdapter {
    private String[] paths;

    public AdapterPagerPreview(FragmentManager fm, String[] paths) {
        super(fm);
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewPager.newInstance(paths[position]);
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException or IllegalStateException thrown by the base class while finishing
        // an update is printed and not rethrown.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        } catch (IllegalStateException e) {
            System.out.println(e.toString());
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes a data-set change drop every page and build it again
        // instead of keeping existing ones.
        return POSITION_NONE;
    }
}
