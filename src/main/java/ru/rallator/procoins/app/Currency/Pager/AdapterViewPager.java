/*
 * Supplies one Fragment per Page to a ViewPager in list order, using each page's title as its tab
 * title and passing the shared activity value to every fragment.
 */
package ru.rallator.procoins.app.Currency.Pager;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class AdapterViewPager extends FragmentStatePagerAdapter {
      private List<Page> pages;
      private int activity;

      public AdapterViewPager(FragmentManager fm, List<Page> pages, int activity) {
            super(fm);
            this.pages = pages;
            this.activity = activity;
      }

      @Override
      public int getCount() {
            return pages.size();
      }

      @Override
      public android.support.v4.app.Fragment getItem(int position) {
            return Fragment.newInstance(pages.get(position), activity);
      }

      @Override
      public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
      }

      @Override
      public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager discard and rebuild every fragment on
            // notifyDataSetChanged instead of reusing existing ones.
            return POSITION_NONE;
      }
}
