/*
 * Supplies one FragmentPage per Page to a ViewPager and uses each page's title as its tab title.
 * instantiateItem and destroyItem keep a position-to-fragment map in step with the fragments the
 * pager holds, so getRegisteredFragment returns null for a position that is not currently alive.
 * Because getItemPosition always reports POSITION_NONE, each notifyDataSetChanged makes the pager
 * drop every fragment and rebuild it from the current pages list.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Instruments.CreditCalculate.Fragment.FragmentPage;

public class AdapterPager extends FragmentStatePagerAdapter {
    private List<Page> pages;
    private Context context;
    private SparseArray<Fragment> registeredFragments;

    public AdapterPager(FragmentManager fragmentManager, Context context, List<Page> pages) {
        super(fragmentManager);
        this.pages = pages;
        this.context = context;
        registeredFragments = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentPage.newInstance(pages.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The superclass's fragment is recorded whether it was newly created or restored, so the
        // map matches what the pager shows.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public List<Page> getPagers() { return pages; }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
