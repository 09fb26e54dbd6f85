/*
 * Supplies the pages of the category create/edit pager from a list of fragment instances built
 * once in the constructor. The first page depends on the category type, some types add a
 * subcategory page, and an invisible-categories page is appended in create mode. A credit payment
 * page can be added or removed later. Callers reach the debt page and the credit page through
 * typed getters.
 */
package ru.rallator.procoins.app.Category.adapter.bottom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.pager.PagerBottomCreditPayment;
import ru.rallator.procoins.app.Category.pager.PagerBottomInvisible;
import ru.rallator.procoins.app.Category.pager.PagerBottomSubcategory;
import ru.rallator.procoins.app.Category.pager.PagerGeneralDebt;
import ru.rallator.procoins.app.Category.pager.PagerGeneralExpense;
import ru.rallator.procoins.app.Category.pager.PagerGeneralProfit;
import ru.rallator.procoins.app.Category.pager.PagerGeneralPurse;
import ru.rallator.procoins.app.Category.pager.PagerGeneralTarget;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Items.ItemCategory;

public class CategoryBottomPagerAdapter extends FragmentStatePagerAdapter {
    private List<ItemCategory> arrayCategoryInvisible;
    /**
     * Ordered page list read directly by getCount and getItem, so its order is the pager order.
     */
    private List<Fragment> pages = new ArrayList<>();
    private Constants.ActivityCreateCategoryType typeActivity;

    public CategoryBottomPagerAdapter(FragmentManager fm, String typeMode, boolean edit, String idCategory, double balance,
                                      Constants.ActivityCreateCategoryType typeActivity, List<ItemCategory> arrayCategoryInvisible) {
        super(fm);
        this.typeActivity = typeActivity;
        this.arrayCategoryInvisible = arrayCategoryInvisible;
        generatePages(typeMode, edit, idCategory, balance);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Catches NullPointerException and IllegalStateException from the base update and only
        // prints them, so they do not propagate to the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException1) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        } catch (IllegalStateException i) {
            System.out.println(i.toString());
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance instead of creating a new fragment; position must be below
        // getCount.
        return pages.get(position);
    }

    private void generatePages(String typeMode, boolean edit, String idCategory, double balance) {
        // typeMode must be non-null for the String switch. An unlisted value adds no general page,
        // which leaves pages empty unless the invisible page is added.
        switch (typeMode) {
            case "purse":
            case "purse_done":
                pages.add(PagerGeneralPurse.newInstance(PagerGeneralPurse.class, typeMode, edit, idCategory, balance));
                break;
            case "expense":
                pages.add(PagerGeneralExpense.newInstance(PagerGeneralExpense.class, typeMode, edit, idCategory, balance));
                pages.add(PagerBottomSubcategory.newInstance(idCategory));
                break;
            case "debt":
                pages.add(PagerGeneralDebt.newInstance(PagerGeneralDebt.class, typeMode, edit, idCategory, balance));
                break;
            case "target":
            case "target_done":
                pages.add(PagerGeneralTarget.newInstance(PagerGeneralTarget.class, typeMode, edit, idCategory, balance));
                pages.add(PagerBottomSubcategory.newInstance(idCategory));
                break;
            case "profit":
                pages.add(PagerGeneralProfit.newInstance(PagerGeneralProfit.class, typeMode, edit, idCategory, balance));
                pages.add(PagerBottomSubcategory.newInstance(idCategory));
                break;
        }

        // Both checks always run, so arrayCategoryInvisible must be non-null in edit mode too. The
        // page is added only in CREATE mode with at least one hidden category; for example,
        // "expense" in create mode with hidden categories gives [expense, subcategory, invisible].
        boolean condition = (typeActivity == Constants.ActivityCreateCategoryType.CREATE);
        condition &= (arrayCategoryInvisible.size() != 0);
        if (condition) {
            pages.add(PagerBottomInvisible.newInstance(arrayCategoryInvisible));
        }
    }

    public void addCreditPager(String idCategory) {
        // Keeps at most one credit page, because a second call returns early. The page goes after
        // all others, for example at index 3 in a three-page expense pager.
        if (getCreditPagePosition() != -1) return;

        pages.add(PagerBottomCreditPayment.newInstance(idCategory));

        notifyDataSetChanged();
    }

    public PagerGeneralDebt getDebtPager() {
        // Only page 0 is checked, since generatePages always puts the general page first. pages
        // must be non-empty, or get(0) throws.
        if (pages.get(0) instanceof PagerGeneralDebt) {
            return ((PagerGeneralDebt) pages.get(0));
        }
        return null;
    }

    public PagerBottomCreditPayment getCreditPaymentPager() {
        int CreditPagePosition = getCreditPagePosition();
        if (CreditPagePosition != -1) {
            return ((PagerBottomCreditPayment) pages.get(CreditPagePosition));
        }
        return null;
    }

    /**
     * Linear scan that returns the first credit page index, or -1 if there is none.
     */
    private int getCreditPagePosition() {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof PagerBottomCreditPayment) return i;
        }
        return -1;
    }

    public void removeCreditPager() {
        int CreditPagePosition = getCreditPagePosition();
        if (CreditPagePosition != -1) {
            pages.remove(CreditPagePosition);
        }
        // notifyDataSetChanged runs even when no credit page was present.
        notifyDataSetChanged();
    }
}
