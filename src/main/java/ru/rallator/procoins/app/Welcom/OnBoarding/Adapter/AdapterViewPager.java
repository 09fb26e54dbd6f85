package ru.rallator.procoins.app.Welcom.OnBoarding.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.rallator.procoins.app.Welcom.OnBoarding.FragmentBudget;
import ru.rallator.procoins.app.Welcom.OnBoarding.FragmentSecurity;

/**
 * The onboarding slides: budget, then security.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? FragmentBudget.newInstance(position) : FragmentSecurity.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
