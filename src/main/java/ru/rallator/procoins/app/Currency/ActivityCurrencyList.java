/*
 * Hosts the currency list as tabbed pages that are loaded off the main thread. onCreate sets up
 * the toolbar and tabs, reads the caller's "activity" extra and starts a loader. DataLoader builds
 * the pages from the saved currency code and that extra. When they arrive, notifyPage puts them in
 * a new pager adapter and binds the tabs to it. Leaving by back or by the toolbar home button
 * first sends message 2 to the category screen's update handler, but only when the extra is 14 and
 * a handler is registered.
 */
package ru.rallator.procoins.app.Currency;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.Currency.Loader.DataLoader;
import ru.rallator.procoins.app.Currency.Pager.AdapterViewPager;
import ru.rallator.procoins.app.Currency.Pager.Page;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/***
 * Список валют
 */
public class ActivityCurrencyList extends ProCoinsAppCompatActivity implements LoaderManager.LoaderCallbacks<List<Page>> {

    // Separating tabs.
    private SlidingTabLayout tabs;

    // Paging view to back
    private ViewPager pager;

    // The source of the provided activity
    private int activity = -1;
    /**
     * Read from settings when the activity object is constructed, before onCreate runs, and passed
     * unchanged to the loader.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // Toolbar
        ActionBar actionBar = getSupportActionBar();
        toolbar_title.setText(getResources().getString(R.string.title_activity_activity_currency));
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);
        tabs.setCustomTabView(R.layout.item_tabs_text_circle, R.id.tv_title, R.id.iv_indicator);
        // Every tab indicator is painted white, whatever its position.
        tabs.setCustomTabColorizer(position -> getResources().getColor(android.R.color.white));

        // Must be read before initLoader, because onCreateLoader passes it to the loader and
        // notifyPage passes it to the adapter; it stays -1 when the caller sent no extra.
        activity = getIntent().getIntExtra("activity", -1);

        // Asynchronous loading
        LoaderManager manager = getLoaderManager();
        // After a configuration change, initLoader reuses the existing loader with this id instead
        // of creating a new one.
        manager.initLoader(0x1A, Bundle.EMPTY, this);
    }

    @Override
    public void onBackPressed() {

        // Update the category list in the application
        if (activity == 14) {
            // The handler is a static field that stays null when no category screen has registered
            // it, so it is checked before sending.
            if (ActivityCategory.updateHandler != null) {
                ActivityCategory.updateHandler.sendEmptyMessage(2);
            }
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Go back
            case android.R.id.home:
                // Update the category list in the application
                if (activity == 14) {
                    if (ActivityCategory.updateHandler != null) {
                        ActivityCategory.updateHandler.sendEmptyMessage(2);
                    }
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A fresh adapter is built for every load result, and setViewPager runs after setAdapter so
     * the tab strip is built from the new pages.
     */
    private void notifyPage(List<Page> data) {
        AdapterViewPager adapterViewPager = new AdapterViewPager(getSupportFragmentManager(), data, activity);
        pager.setAdapter(adapterViewPager);
        tabs.setViewPager(pager);
    }

    @Override
    public Loader<List<Page>> onCreateLoader(int id, Bundle args) {
        return new DataLoader(this, CURRENCY, activity);
    }

    @Override
    public void onLoadFinished(Loader<List<Page>> loader, List<Page> data) {

        // Update the adapter.
        notifyPage(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Page>> loader) {}
}
