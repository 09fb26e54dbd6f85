package ru.rallator.procoins.app.Icons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.Icons.Item.Item;
import ru.rallator.procoins.app.Icons.Item.PageIcon;
import ru.rallator.procoins.app.Icons.Item.TabsPagerAdapter;
import ru.rallator.procoins.app.Icons.listener.SelectIconListener;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * Category icon picker: a tab of all icons, then one tab for each icon group. The chosen icon's
 * name goes back to the caller as the "icon" extra with result code 100.
 */
public class ActivityIcons extends ProCoinsAppCompatActivity implements SelectIconListener {
    /**
     * Icon drawables are named by group letter and number, a1..a20, b1..b28 and so on; the counts
     * are those the icon fragments list.
     */
    private static final String GROUPS = "abcdefghijklmnop";
    private static final int[] COUNTS = {20, 28, 19, 9, 20, 9, 11, 14, 19, 12, 9, 5, 9, 8, 5, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        List<PageIcon> pages = new ArrayList<>();
        List<Item> all = new ArrayList<>();
        for (int g = 0; g < GROUPS.length(); g++) {
            List<Item> group = new ArrayList<>();
            for (int i = 1; i <= COUNTS[g]; i++) {
                String name = GROUPS.charAt(g) + String.valueOf(i);
                group.add(new Item(name, getResources().getIdentifier(name, "drawable", getPackageName())));
            }
            all.addAll(group);
            pages.add(new PageIcon(group));
        }
        pages.add(0, new PageIcon(all));

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), pages));
        SlidingTabLayout tabs = findViewById(R.id.tabs);
        tabs.setViewPager(pager);
    }

    @Override
    public void onSelect(String nameIcon) {
        setResult(100, new Intent().putExtra("icon", nameIcon));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
