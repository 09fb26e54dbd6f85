/*
 * Shows a screen with a custom toolbar title and three swipeable tabs, in the order import, export
 * and recovery. Each tab is backed by a fragment that the pager adapter creates on demand. The
 * home arrow closes the screen, and permission results that reach the activity are passed on to
 * any recovery fragment currently attached.
 */
package ru.rallator.procoins.app.Settings.ImportExport;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentExport;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentImport;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentRecovery;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityImportExport extends ProCoinsAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_export);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.tvTitle);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The built-in action bar title is hidden so that only the custom TextView title shows,
        // and the home arrow is enabled for going back.
        title.setText(getResources().getString(R.string.title_activity_activity_import));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(sectionsPagerAdapter);
        tabs.setCustomTabView(R.layout.item_tabs_text_circle, R.id.tv_name, R.id.iv_indicator);
        // Every tab is colored white, whatever its position.
        tabs.setCustomTabColorizer(position -> getResources().getColor(android.R.color.white));
        tabs.setViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the home tap as handled once the screen is closed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access asks on this activity, so the recovery tab hears the answer only from here.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof FragmentRecovery) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles are read from the outer activity's resources when the adapter is built in
         * onCreate. Their order must follow the position order that getItem uses.
         */
        private String[] pages = new String[]{
                getResources().getString(R.string.import11),
                getResources().getString(R.string.import10),
                getResources().getString(R.string.import_export19)
        };

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to the import, export and recovery fragments. The null return
            // for other positions is not reached, because getCount reports three pages.
            switch (position) {
                case 0:
                    return FragmentImport.newInstance();
                case 1:
                    return FragmentExport.newInstance();
                case 2:
                    return FragmentRecovery.newInstance();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 to 2, the same range that getCount allows.
            return pages[position];
        }

        @Override
        public int getCount() {
            // Must match the number of titles and the number of cases in getItem.
            return 3;
        }
    }

}
