/*
 * Shows two paged grids, one of purse categories and one of target categories, each with arrow
 * controls and a scrolling indicator. RefreshPurse and RefreshTarget rebuild the grids. They are
 * reached through a Handler posted from onCreate, through database-change events, and through the
 * public static h field, which other code can post to. Each refresh may reload its list into
 * MyApplication, splits the list into pages with ArrayItem and installs a new MainPagerAdapter.
 * onDestroy unsubscribes from events and clears queued messages.
 */
package ru.rallator.procoins.app.Targets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Order.ActivityOrderTargets;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.list.Pager;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.pager.adapter.MainPagerAdapter;
import ru.rallator.procoins.app.main.repository.HomeVoids;

public class ActivityTargets extends ProCoinsAppCompatActivity implements DatabaseChangeEvent.DatabaseChangeListener {

    private ViewPager pagerTarget, pagerPurse;
    private MainPagerAdapter adapterPagerTarget, adapterPagerPurse;

    private ScrollingPagerIndicator indicatorPurse, indicatorTarget;
    /**
     * Static copy of handler so that other code can post refresh messages. onDestroy clears it
     * only if it still points at this instance's handler, which leaves a newer activity's handler
     * in place.
     */
    public static Handler h;
    private Handler handler;

    @Override
    public void change(MainEvent event) {
        // An update-all event refreshes both lists, each behind its own null check. Otherwise each
        // flag is handled on its own. Passing 1 reloads the data before rebuilding.
        if (event.isUpdateAll()) {
            if (pagerPurse != null)
                RefreshPurse(1);
            if (pagerTarget != null)
                RefreshTarget(1);
        } else {
            if (event.isUpdatePurse()) {
                RefreshPurse(1);
            }
            if (event.isUpdateTarget()) {
                RefreshTarget(1);
            }
        }

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_targets);

        // toString() serves as the subscription key, so onDestroy must unsubscribe with the same
        // string.
        DatabaseChangeEvent.getInstance().subscribe(toString(),this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        toolbarTextView.setText(getResources().getString(R.string.title_activity_activity_targets));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        pagerTarget = (ViewPager) findViewById(R.id.pager_target);
        pagerPurse = (ViewPager) findViewById(R.id.pager_purse);
        indicatorPurse = (ScrollingPagerIndicator) findViewById(R.id.indicator_purse);
        indicatorTarget = (ScrollingPagerIndicator) findViewById(R.id.indicator_target);


        // Attaches the next (1) and back (-1) controls to each pager through
        // HomeVoids.ScrollPager.
        HomeVoids.ScrollPager(pagerPurse, (FrameLayout) findViewById(R.id.item_next_purse), 1);
        HomeVoids.ScrollPager(pagerPurse, (FrameLayout) findViewById(R.id.item_back_purse), -1);
        HomeVoids.ScrollPager(pagerTarget, (FrameLayout) findViewById(R.id.item_next_target), 1);
        HomeVoids.ScrollPager(pagerTarget, (FrameLayout) findViewById(R.id.item_back_target), -1);

        // msg.what selects the list (0 for purse, 1 for target). arg1 is passed on to the refresh,
        // where 1 reloads the list from HomeVoids first.
        h = handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        RefreshPurse(msg.arg1);
                        break;
                    case 1:
                        RefreshTarget(msg.arg1);
                        break;
                }
            }
        };

        // Initial load. The purse uses arg1 0, so it builds from the list MyApplication already
        // holds, while the target uses 1 and reloads. Both messages are queued on this thread's
        // looper, so they run after onCreate returns.
        Message message = h.obtainMessage(0, 0, 0);
        h.sendMessage(message);

        Message message1 = h.obtainMessage(1, 1, 0);
        h.sendMessage(message1);

    }

    private void RefreshTarget(int x){
        if (pagerTarget != null) {
            if (x == 1) {
                MyApplication.set_ARRAY_TARGET(HomeVoids.GetCategoryTarget(this));
            }

            // More than 6 targets gives 10 per page, otherwise 15. For example, 4 targets form a
            // single Pager.
            int maxSizePage = MyApplication.get_ARRAY_TARGET(this).size() > 6 ? 10 : 15;
            adapterPagerTarget = new MainPagerAdapter(this, ArrayItem(MyApplication.get_ARRAY_TARGET(this), maxSizePage),
                    maxSizePage, Category.Type.target);
            pagerTarget.setAdapter(adapterPagerTarget);
            indicatorTarget.attachToPager(pagerTarget);
            indicatorTarget.setVisibility(adapterPagerTarget.getCount() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    private void RefreshPurse(int x){
        if (pagerPurse != null) {
            if (x == 1) {
                MyApplication.set_ARRAY_PURSE(HomeVoids.GetCategoryPurse(this, true));
            }

            // Purses use 10 per page above 6 items and 5 otherwise. For example, 6 purses give
            // pages of 5 and 1.
            int maxSizePage = MyApplication.get_ARRAY_PURSE(this).size() > 6 ? 10 : 5;
            adapterPagerPurse = new MainPagerAdapter(this, ArrayItem(MyApplication.get_ARRAY_PURSE(this), maxSizePage),
                    maxSizePage, Category.Type.purse);
            pagerPurse.setAdapter(adapterPagerPurse);

            indicatorPurse.attachToPager(pagerPurse);
            indicatorPurse.setVisibility(adapterPagerPurse.getCount() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Splits the list into Pager objects of at most maxSizePage items, numbered from 0. count is
     * the 1-based position, so a new page opens after every maxSizePage-th item unless that item
     * is the last. For example, 20 items at 10 per page open pages at i=0 and after i=9 but not
     * after i=19, giving exactly two pages. An empty list yields no pages.
     */
    private List<Pager> ArrayItem (List<Item> list, int maxSizePage){
        int index = 0;
        int count = 1;

        List<Pager> item = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            boolean isEndForPage = (count % maxSizePage == 0);
            // True while i is not the last index, which stops an empty page from being added after
            // the final item.
            boolean isEndForList = i != list.size() - 1;

            if (i == 0){
                item.add(new Pager(index));
            }

            item.get(index).addItems(list.get(i));

            if (isEndForPage & isEndForList) {
                index = index + 1;
                item.add(new Pager(index));
            }

            count++;
        }

        return item;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_targets, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.menu_order) {
            // Opens the ordering screen with FLAG_ACTIVITY_NEW_TASK; this screen is not finished.
            Intent intent = new Intent(this, ActivityOrderTargets.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
        // Drops queued refresh messages so that none run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (h == handler) h = null;
    }
}
