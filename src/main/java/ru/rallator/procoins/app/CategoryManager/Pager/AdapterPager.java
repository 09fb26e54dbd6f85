/*
 * Feeds a five-page ViewPager, where each page is a FragmentPager built for one category Type from
 * its own list of ItemParent. setParent swaps one list and calls notifyDataSetChanged. Because
 * getItemPosition always answers POSITION_NONE, every page is then rebuilt through getItem with
 * the current lists. instantiateItem and destroyItem keep a map of live fragments by position,
 * which getRegisteredFragment reads.
 */
package ru.rallator.procoins.app.CategoryManager.Pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.R;

public class AdapterPager extends FragmentStatePagerAdapter {
    /**
     * Must equal the length of titlePager and the number of getItem cases. A larger value would
     * make getItem return null and getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    private static final int COUNT = 5;
    /**
     * Holds only fragments that are currently attached. A page the pager has destroyed offscreen
     * therefore yields null from getRegisteredFragment.
     */
    private SparseArray<Fragment> registeredFragments;
    private Context context;
    /**
     * Index i gives the title of page i, so the order must match the getItem switch.
     */
    private int[] titlePager = {R.string.activity_lenta_toolbar2, R.string.purse, R.string.activity_lenta_toolbar3, R.string.debt_label, R.string.removal_category_target};
    private List<ItemParent> itemsProfit;
    private List<ItemParent> itemsPurse;
    private List<ItemParent> itemsExpense;
    private List<ItemParent> itemsDebt;
    private List<ItemParent> itemsTarget;

    public AdapterPager(Context context, FragmentManager fm, List<ItemParent> itemsProfit, List<ItemParent> itemsPurse, List<ItemParent> itemsExpense, List<ItemParent> itemsDebt, List<ItemParent> itemsTarget) {
        super(fm);
        this.context = context;
        this.itemsProfit = itemsProfit;
        this.itemsPurse = itemsPurse;
        this.itemsExpense = itemsExpense;
        this.itemsDebt = itemsDebt;
        this.itemsTarget = itemsTarget;
        registeredFragments = new SparseArray<>();
    }

    /**
     * An existing fragment keeps the list it was created with. Only the POSITION_NONE rebuild
     * triggered by notifyDataSetChanged passes the new list to a page.
     */
    public void setParent(ActivityCategoryManager.Type type, List<ItemParent> items) {
        switch (type) {
            case PROFIT: itemsProfit = items; break;
            case PURSE: itemsPurse = items; break;
            case EXPENSE: itemsExpense = items; break;
            case DEBT: itemsDebt = items; break;
            case TARGET: itemsTarget = items; break;
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // Positions map 0 to PROFIT, 1 to PURSE, 2 to EXPENSE, 3 to DEBT and 4 to TARGET.
        switch (i) {
            case 0:
                return FragmentPager.newInstance(ActivityCategoryManager.Type.PROFIT, itemsProfit);
            case 1:
                return FragmentPager.newInstance(ActivityCategoryManager.Type.PURSE, itemsPurse);
            case 2:
                return FragmentPager.newInstance(ActivityCategoryManager.Type.EXPENSE, itemsExpense);
            case 3:
                return FragmentPager.newInstance(ActivityCategoryManager.Type.DEBT, itemsDebt);
            case 4:
                return FragmentPager.newInstance(ActivityCategoryManager.Type.TARGET, itemsTarget);
        }
        // Reached only for positions outside 0–4, which getCount keeps the pager from requesting.
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every fragment as gone on each notifyDataSetChanged, so all pages are recreated
        // rather than kept with stale lists.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of a fresh
        // getItem result. Registering its return value keeps the map pointing at the instance
        // actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for any position outside 0–4.
        return context.getResources().getString(titlePager[position]);
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
