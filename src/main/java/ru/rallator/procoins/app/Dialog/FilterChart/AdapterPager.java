/*
 * Supplies the filter dialog's ViewPager with one FragmentPager per ItemPager, all built on the
 * same Filter, and titles each tab by the page's type. instantiateItem and destroyItem keep a map
 * of live fragments by position. DialogChartFilter reads that map through getRegisteredFragment to
 * collect each page's selection.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterPager extends FragmentStatePagerAdapter {
    private List<ItemPager> pagers;
    private Context context;
    private Filter filter;

    /**
     * Holds only the fragments currently attached to the pager; a position whose page was
     * destroyed returns null from getRegisteredFragment.
     */
    private SparseArray<Fragment> registeredFragments;

    public AdapterPager(FragmentManager fragmentManager, Context context, List<ItemPager> pagers, Filter filter) {
        super(fragmentManager);
        this.pagers = pagers;
        this.context = context;
        this.filter = filter;
        registeredFragments = new SparseArray<>();
    }


    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each call builds a new fragment. FragmentStatePagerAdapter calls this whenever it holds
        // no fragment for the position.
        return FragmentPager.newInstance(pagers.get(i), filter);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Recorded on every instantiate, including when the superclass returns an existing
        // fragment, so the map follows what the pager shows.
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

    public List<ItemPager> getPagers() {
        return pagers;
    }

    public Filter getFilter() {
        return filter;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (pagers.get(position).getType()) {
            case Tags:
                return context.getResources().getString(R.string.tags);
            case Purse:
                return context.getResources().getString(R.string.accounts);
            case Subcategory:
                return context.getResources().getString(R.string.drawer_item_subcategory);
            case Debt:
                return context.getResources().getString(R.string.debts);
            case Expense:
                return context.getResources().getString(R.string.expense);
            case Profit:
                return context.getResources().getString(R.string.profit);
            case Target:
                return context.getResources().getString(R.string.title_activity_activity_targets);
        }
        return "";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged, rather than keep the existing fragments.
        return POSITION_NONE;
    }


}
