/*
 * Builds the pages of a plain view pager from a list of string arrays, one array per page, so the
 * page count equals the list size. Page 0 inflates the shop item layout, takes its title from the
 * first string and lists the remaining strings as dash-prefixed lines. Page 1 hides the title and
 * shows only its first string, and any later page gets the bare layout. Each created view is added
 * to the pager and returned as its own key, which destroyItem and isViewFromObject rely on.
 */
package ru.rallator.procoins.app.Shop.Adapter.Pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterPager extends PagerAdapter {
    private List<String[]> items;

    public AdapterPager(List<String[]> items) {
        this.items = items;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view;
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (position) {
            case 0:
                view = layoutInflater.inflate(R.layout.item_pager_shop, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_message = view.findViewById(R.id.tv_message);

                tv_title.setText(items.get(position)[0]);
                // Each later string is appended to the text the view already holds, with a newline
                // between entries but none after the last; for {"Title","a","b"} the message
                // becomes "- a\n- b".
                for (int i = 1; i < items.get(position).length; i++) {
                    tv_message.setText(tv_message.getText().toString()
                            + "- " + items.get(position)[i]
                            + (i == items.get(position).length - 1 ? "" : "\n"));
                }

                break;
            case 1:
                view = layoutInflater.inflate(R.layout.item_pager_shop, null);
                TextView tv_title2 = view.findViewById(R.id.tv_title);
                TextView tv_message2 = view.findViewById(R.id.tv_message);

                tv_title2.setVisibility(View.GONE);
                tv_message2.setText(items.get(position)[0]);
                break;
            default:
                view = layoutInflater.inflate(R.layout.item_pager_shop, null);
                break;
        }

        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(view, 0);

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
