/*
 * Shows five lists of ItemParent, one per Type, as pages of a ViewPager with sliding tabs, each
 * list loaded with Void.getItems. Lists are reloaded and handed to the pager on three paths: a
 * DatabaseChangeEvent in change, a message on the static handler h, and a SUCCESSFUL result
 * reported by a page. A three-state Mode drives the toolbar: NORMAL, SELECTED while a page reports
 * selected items, and REDO after the redo menu action. Each mode switch is also pushed to the
 * current page through updateFragment. Back and Up step REDO to SELECTED to NORMAL and then close
 * the screen. onDestroy releases the subscription and handler set up in onCreate.
 */
package ru.rallator.procoins.app.CategoryManager;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.CategoryManager.Listener.OnSelectedItemListener;
import ru.rallator.procoins.app.CategoryManager.Pager.AdapterPager;
import ru.rallator.procoins.app.CategoryManager.Pager.FragmentPager;
import ru.rallator.procoins.app.CategoryManager.Units.Void;
import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class ActivityCategoryManager extends ProCoinsAppCompatActivity implements ActionBar.TabListener, OnSelectedItemListener, DatabaseChangeEvent.DatabaseChangeListener {

    public enum Type {
        PROFIT,
        PURSE,
        EXPENSE,
        DEBT,
        TARGET
    }

    public enum Mode {
        NORMAL,
        SELECTED,
        REDO // Режим изменения места размещения выбранных данным
    }

    /**
     * Actions that updateFragment forwards to the current page, each mapped to one FragmentPager
     * listener.
     */
    public enum AtoF {
        CLEAR,
        REDO,
        DELETE,
        BACK_SELECTED,
        SELECTED
    }

    private Toolbar mActionBarToolbar;
    private AdapterPager adapter;
    private ViewPager pager;
    private List<ItemParent> itemsProfit;
    private List<ItemParent> itemsPurse;
    private List<ItemParent> itemsExpense;
    private List<ItemParent> itemsDebt;
    private List<ItemParent> itemsTarget;
    /**
     * Last selected page. Each rebuilt adapter is scrolled back here, because setAdapter on a
     * ViewPager that already has an adapter resets it to page 0.
     */
    private int pagerSelect = 0;
    private Mode mode = Mode.NORMAL; // 0-нормальный режим; 1-выбран 1 или более элемент списка; 2-режим изменения места размещения выбранных данным
    public final static String id_add = "999";
    private TextView toolbarTitle;
    /**
     * Static so other code can post to the instance that last ran onCreate. Message what 0 with
     * arg1 1 to 5 reloads profit, purse, expense, debt or target, then rebuilds the pager.
     */
    public static Handler h;
    private Handler ownHandler;

    /**
     * Reloads only the lists whose flags the event sets, but always builds a new AdapterPager so
     * unchanged lists are passed again. An event with no flags set still rebuilds the pager.
     */
    @Override
    public void change(MainEvent event) {
        if (event.isUpdateDebt()) {
            itemsDebt = Void.getItems(this, Type.DEBT);
        }
        if (event.isUpdateExpense()) {
            itemsExpense = Void.getItems(this, Type.EXPENSE);
        }
        if (event.isUpdateProfit()) {
            itemsProfit = Void.getItems(this, Type.PROFIT);
        }
        if (event.isUpdatePurse()) {
            itemsPurse = Void.getItems(this, Type.PURSE);
        }
        if (event.isUpdateTarget()) {
            itemsTarget = Void.getItems(this, Type.TARGET);
        }
        adapter = new AdapterPager(this, getSupportFragmentManager(), itemsProfit, itemsPurse, itemsExpense, itemsDebt, itemsTarget);

        pager.setAdapter(adapter);
        pager.setCurrentItem(pagerSelect);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_category_manager);
        // The toString() key must match the one onDestroy unsubscribes with.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getResources().getString(R.string.category_manager));

        setSupportActionBar(mActionBarToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because toolbarTitle shows the text and changes with the
        // mode.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

// View Pager
        pager = (ViewPager) findViewById(R.id.view_pager);

        // Вкладки
        final SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // All five lists must be loaded before the first AdapterPager is built, since it takes
        // them all at once.
        itemsProfit = Void.getItems(this, Type.PROFIT);
        itemsPurse = Void.getItems(this, Type.PURSE);
        itemsExpense = Void.getItems(this, Type.EXPENSE);
        itemsDebt = Void.getItems(this, Type.DEBT);
        itemsTarget = Void.getItems(this, Type.TARGET);

        adapter = new AdapterPager(this, getSupportFragmentManager(), itemsProfit, itemsPurse, itemsExpense, itemsDebt, itemsTarget);
        pager.setAdapter(adapter);

        mSlidingTabLayout.setCustomTabView(R.layout.item_tabs_text_circle, R.id.items, R.id.iv_indicator);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same white indicator, whatever its position.
                return getResources().getColor(android.R.color.white);
            }
        });
        mSlidingTabLayout.setViewPager(pager);

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerSelect = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // переключаем Toolbar на нормальный режим
                showNormalToolbar();
            }
        });

        // ownHandler keeps this instance's handler so onDestroy can clear its messages even after
        // another instance has replaced h.
        h = ownHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Other what values are ignored. An arg1 outside 1 to 5 reloads nothing but still
                // rebuilds the pager.
                if (msg.what == 0) {
                    switch (msg.arg1) {
                        case 1:
                            itemsProfit = Void.getItems(ActivityCategoryManager.this, Type.PROFIT);
                            break;
                        case 2:
                            itemsPurse = Void.getItems(ActivityCategoryManager.this, Type.PURSE);
                            break;
                        case 3:
                            itemsExpense = Void.getItems(ActivityCategoryManager.this, Type.EXPENSE);
                            break;
                        case 4:
                            itemsDebt = Void.getItems(ActivityCategoryManager.this, Type.DEBT);
                            break;
                        case 5:
                            itemsTarget = Void.getItems(ActivityCategoryManager.this, Type.TARGET);
                            break;
                    }
                    adapter = new AdapterPager(ActivityCategoryManager.this, getSupportFragmentManager(), itemsProfit, itemsPurse, itemsExpense, itemsDebt, itemsTarget);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(pagerSelect);
                }
            }
        };
    }

    /**
     * Only the page currently shown is told. If the adapter has no registered fragment for it yet,
     * the action is dropped.
     */
    private void updateFragment(AtoF action) {
        FragmentPager frm = (FragmentPager) adapter.getRegisteredFragment(pager.getCurrentItem());
        if (frm != null) {
            switch (action) {
                case REDO:
                    frm.redoClickListener();
                    break;
                case CLEAR:
                    frm.clearSelectionItemsListener();
                    break;
                case DELETE:
                    frm.deleteItemsListener();
                    break;
                case BACK_SELECTED:
                    frm.backSelectedItemsListener();
                    break;
                case SELECTED:
                    frm.selectedItemsListener();
                    break;
            }
        }
    }

    /**
     * mode is set before the page hears REDO. The menu is reinflated with the same menu as normal
     * mode.
     */
    private void showRedoToolbar() {
        mode = Mode.REDO;
        updateFragment(AtoF.REDO);
        toolbarTitle.setText(getResources().getString(R.string.activity_transaction_error3));
        MyApplication.ToastShow(this, getResources().getString(R.string.category_manager2), "");
        mActionBarToolbar.getMenu().clear();
        mActionBarToolbar.inflateMenu(R.menu.menu_activity_sms_list);
    }

    /**
     * The page is told CLEAR before mode returns to NORMAL.
     */
    private void showNormalToolbar() {
        updateFragment(AtoF.CLEAR);
        mode = Mode.NORMAL;
        toolbarTitle.setText(getResources().getString(R.string.category_manager));
        mActionBarToolbar.getMenu().clear();
        mActionBarToolbar.inflateMenu(R.menu.menu_activity_sms_list);
    }

    /**
     * The title shows the count, for example the selected label followed by 3 for three items.
     */
    private void showActionModeToolbar(int size) {
        updateFragment(AtoF.SELECTED);
        mode = Mode.SELECTED;
        String selected = getResources().getString(R.string.sms_list_activity17) + " " + size;
        toolbarTitle.setText(selected);
        mActionBarToolbar.getMenu().clear();
        mActionBarToolbar.inflateMenu(R.menu.menu_category_manager_selected_mode);
    }

    /**
     * A count of 0 leaves selection mode, and any other count stays in it with the new number.
     */
    private void updateToolbar(int size) {
        if (size == 0) {
            showNormalToolbar();
        } else {
            showActionModeToolbar(size);
        }
    }

    /**
     * Called by a page. SELECTED_FIRST enters selection mode, SELECT_UPDATE refreshes or leaves
     * it, SUCCESSFUL ends it and reloads data, and CLEAR just ends it.
     */
    @Override
    public void onSelectedItemListener(FragmentPager.Void v, List<int[]> selectedItemList, Type type) {
        switch (v) {
            case SELECTED_FIRST:
                showActionModeToolbar(selectedItemList.size());
                break;
            case SELECT_UPDATE:
                updateToolbar(selectedItemList.size());
                break;
            case SUCCESSFUL:
                showNormalToolbar();
                // Only the list of the reported type is reloaded and passed to adapter.setParent,
                // instead of building a new adapter as change and h do.
                switch (type) {
                    case PROFIT:
                        itemsProfit = Void.getItems(this, Type.PROFIT);
                        adapter.setParent(Type.PROFIT, itemsProfit);
                        break;
                    case PURSE:
                        itemsPurse = Void.getItems(this, Type.PURSE);
                        adapter.setParent(Type.PURSE, itemsPurse);
                        break;
                    case EXPENSE:
                        itemsExpense = Void.getItems(this, Type.EXPENSE);
                        adapter.setParent(Type.EXPENSE, itemsExpense);
                        break;
                    case DEBT:
                        itemsDebt = Void.getItems(this, Type.DEBT);
                        adapter.setParent(Type.DEBT, itemsDebt);
                        break;
                    case TARGET:
                        itemsTarget = Void.getItems(this, Type.TARGET);
                        adapter.setParent(Type.TARGET, itemsTarget);
                        break;
                }
                // The home screen handler may not exist, so the message is sent only when it is
                // set.
                if (FragmentHomeScreen.h != null) {
                    // перезагружаем категории во фрагменте
                    Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                    FragmentHomeScreen.h.sendMessage(msg);
                }
                break;
            case CLEAR:
                showNormalToolbar();
                break;
        }
    }

    /**
     * Maps an ActionBar tab to the pager page at the same position.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Steps back one mode at a time. REDO returns to SELECTED and the page is told BACK_SELECTED
     * without a toolbar change; SELECTED clears; NORMAL closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mode == Mode.REDO) {
            mode = Mode.SELECTED;
            updateFragment(AtoF.BACK_SELECTED);
        } else if (mode != Mode.NORMAL) {
            mode = Mode.NORMAL;
            // переключаем Toolbar на нормальный режим
            showNormalToolbar();
            updateFragment(AtoF.CLEAR);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Обрабатываем разные нажатия MenuItems по ID
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up follows the same steps as onBackPressed.
                if (mode == Mode.REDO) {
                    mode = Mode.SELECTED;
                    updateFragment(AtoF.BACK_SELECTED);
                } else if (mode != Mode.NORMAL) {
                    mode = Mode.NORMAL;
                    // переключаем Toolbar на нормальный режим
                    showNormalToolbar();
                    updateFragment(AtoF.CLEAR);
                } else {
                    finish();
                }
                return true;
            case R.id.menu_redo:
                // Redo needs a selection, so in NORMAL mode the press is consumed and does
                // nothing; from REDO it re-enters REDO.
                if (mode != Mode.NORMAL) {
                    showRedoToolbar();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
        // Dropping queued messages keeps the handler from rebuilding the pager of a destroyed
        // screen.
        ownHandler.removeCallbacksAndMessages(null);
        // h is cleared only while it still points to this instance, so a newer instance's handler
        // stays reachable.
        if (h == ownHandler) {
            h = null;
        }
    }

}
