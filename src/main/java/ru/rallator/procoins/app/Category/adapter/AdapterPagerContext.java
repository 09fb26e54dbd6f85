/*
 * Builds the pages of a category context pager whose page count and second page depend on the
 * category type, the screen mode and whether hidden categories exist. The constructor stores all
 * inputs and then runs GetCountPage, which sets COUNT and the subcategory flag. getItem maps
 * positions to PagerContext, then a subcategory or hidden-category page, then the hidden-category
 * page. finishUpdate swallows two exception types from the base class and prints them instead.
 */
package ru.rallator.procoins.app.Category.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Category.pager.PagerContext;
import ru.rallator.procoins.app.Category.pager.PagerContextInvisible;
import ru.rallator.procoins.app.Category.pager.PagerContextSubcategory;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Items.ItemCategory;

public class AdapterPagerContext extends FragmentStatePagerAdapter {
    private List<ItemCategory> arrayCategoryInvisible;
    private String type, id;
    private double value;
    private Constants.ActivityCreateCategoryType typeActivity;

    /**
     * Defaults used when the type matches none of the names in GetCountPage: two pages, the second
     * showing the hidden-category list.
     */
    private int COUNT = 2;
    private boolean subcategory = false;

    public AdapterPagerContext(FragmentManager fm, String type, String id, double value, Constants.ActivityCreateCategoryType typeActivity, List<ItemCategory> arrayCategoryInvisible) {
        super(fm);
        this.type = type;
        this.id = id;
        this.value = value;
        this.typeActivity = typeActivity;
        this.arrayCategoryInvisible = arrayCategoryInvisible;
        // Must run after the fields above are set, since it reads typeActivity and
        // arrayCategoryInvisible.
        GetCountPage(type);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // NullPointerException and IllegalStateException from the base update are printed to
        // standard output and not rethrown, so the pager keeps running.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        } catch (IllegalStateException illegalStateException) {
            System.out.println(illegalStateException.toString());
        }
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PagerContext.newInstance(1, type, id, value);
            case 1:
                // With subcategory pages the hidden list moves to index 2; without them index 1
                // shows it. E.g. "expense" in CREATE mode with a non-empty list gives
                // PagerContext, PagerContextSubcategory, PagerContextInvisible.
                if (subcategory)
                    return PagerContextSubcategory.newInstance(2, id);
                else
                    return PagerContextInvisible.newInstance(2, arrayCategoryInvisible);
            case 2:
                return PagerContextInvisible.newInstance(2, arrayCategoryInvisible);

        }
        // Reached only for positions above 2, which COUNT, at most 3, never produces.
        return null;
    }

    /**
     * "purse" and "target" match as substrings, the others exactly. Types without subcategories
     * get 1 page, or 2 when creating with hidden categories present; types with them get 2 or 3.
     * The & evaluates both sides, so the list must be non-null for every matching type.
     */
    private void GetCountPage(String type) {
        if (type.contains("purse")) {
            subcategory = false;
            if ((typeActivity == Constants.ActivityCreateCategoryType.CREATE) &
                    (arrayCategoryInvisible.size() != 0)) {
                COUNT = 2;
            } else {
                COUNT = 1;
            }
        } else if (type.equals("expense")) {
            subcategory = true;
            if ((typeActivity == Constants.ActivityCreateCategoryType.CREATE) &
                    (arrayCategoryInvisible.size() != 0)) {
                COUNT = 3;
            } else {
                COUNT = 2;
            }
        } else if (type.equals("debt")) {
            subcategory = false;
            if ((typeActivity == Constants.ActivityCreateCategoryType.CREATE) &
                    (arrayCategoryInvisible.size() != 0)) {
                COUNT = 2;
            } else {
                COUNT = 1;
            }
        } else if (type.contains("target")) {
            subcategory = true;
            if ((typeActivity == Constants.ActivityCreateCategoryType.CREATE) &
                    (arrayCategoryInvisible.size() != 0)) {
                COUNT = 3;
            } else {
                COUNT = 2;
            }
        } else if (type.equals("profit")) {
            subcategory = true;
            if ((typeActivity == Constants.ActivityCreateCategoryType.CREATE) &
                    (arrayCategoryInvisible.size() != 0)) {
                COUNT = 3;
            } else {
                COUNT = 2;
            }
        }
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
