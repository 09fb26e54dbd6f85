/*
 * Supplies a ViewPager with one page per CategoryListPager entry, picking the page view class from
 * the single type string given at construction. instantiateItem builds the view, gives it a click
 * callback, adds it to the pager and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same object. Every callback
 * opens ActivityCategory for the page's category with the adapter-wide value and then finishes the
 * host, so the context passed in must be an Activity.
 */
package ru.rallator.procoins.app.CategoryOperations.pager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.CategoryOperations.pager.model.CategoryListPager;

public class AdapterPager extends PagerAdapter {

    private Context context;
    private List<CategoryListPager> pagers;
    /**
     * Selects the view family for every page; "purse" and "purse_done" share one view class, as do
     * "target" and "target_done".
     */
    private String type;
    /**
     * Passed unchanged to every ActivityCategory.start call, whatever page is clicked.
     */
    private double value;

    public AdapterPager(Context context, List<CategoryListPager> pagers, String type, double value) {
        this.context = context;
        this.pagers = pagers;
        this.type = type;
        this.value = value;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {

        View view = null;
        //opertion view
        switch (type){
            case "purse":
            case "purse_done":
                view = new PursePagerView(pagers.get(position).getCategory(),
                                            pagers.get(position).getValue(),
                                            pagers.get(position).getProfit(),
                                            pagers.get(position).getPurse()).getView(context, () -> {
                    // The lambda reads pagers.get(position) when clicked, not when built, so it
                    // uses whatever entry sits at that index at click time.
                    ActivityCategory.start(context,
                                            pagers.get(position).getCategory().ID,
                                            pagers.get(position).getCategory().TYPE, value, true);
                    ((Activity)context).finish();
                });
                break;
            case "expense":
                view = new ExpensePagerView( pagers.get(position).getCategory(),
                                            pagers.get(position).getValue(),
                                            pagers.get(position).getProfit(),
                                            pagers.get(position).getPurse()).getView(context, () -> {
                    ActivityCategory.start(context,
                                            pagers.get(position).getCategory().ID,
                                            pagers.get(position).getCategory().TYPE, value, true);
                    ((Activity)context).finish();
                });
                break;
            case "profit":
                view = new ProfitPagerView(pagers.get(position).getCategory(),
                                            pagers.get(position).getValue(),
                                            pagers.get(position).getProfit(),
                                            pagers.get(position).getPurse()).getView(context, () -> {
                    ActivityCategory.start(context,
                                            pagers.get(position).getCategory().ID,
                                            pagers.get(position).getCategory().TYPE, value, true);
                    ((Activity)context).finish();
                });
                break;
            case "target":
            case "target_done":
                // TargetPagerView receives the context in its constructor, whereas the other views
                // take it in getView.
                view = new TargetPagerView(context, pagers.get(position).getCategory(),
                        pagers.get(position).getValue(),
                        pagers.get(position).getProfit(),
                        pagers.get(position).getPurse()).getView(() -> {
                    ActivityCategory.start(context,
                            pagers.get(position).getCategory().ID,
                            pagers.get(position).getCategory().TYPE, value, true);
                    ((Activity)context).finish();
                });
                break;
            default:
                // Any other type produces no page: nothing is added to the container and null is
                // returned.
                return null;
        }

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so edits
        // made through getPagers or getItem show up after a notify.
        return POSITION_NONE;
    }

    public CategoryListPager getItem(int position) {
        return pagers.get(position);
    }

    /**
     * Returns the live list, so changes made through it alter what getCount and instantiateItem
     * see.
     */
    public List<CategoryListPager> getPagers() {
        return pagers;
    }

}
