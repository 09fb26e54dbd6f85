/*
 * Shows a category's debt operations as a grouped RecyclerView list under a swipeable ViewPager of
 * category pages. A presenter delivers the pages and the rows through observables that land in
 * notifyPagers and notifyItems. Both are requested again whenever DatabaseChangeEvent reports a
 * change. Other screens reach this one through the static handler h, whose numbered messages edit,
 * redraw or reload rows in place. Swiping a row opens an edit screen or a delete confirmation, and
 * deletions patch the list directly. Several methods read the selected page's category from
 * adapterPager, so they need notifyPagers to have run first.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.Adapter;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemHeader;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemSeperator;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ViewHolderItemChild;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ViewHolderItemFilter;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ViewHolderItemHeader;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ViewHolderItemSeperator;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.item;
import ru.rallator.procoins.app.CategoryDebtListOperation.Pager.AdapterPager;
import ru.rallator.procoins.app.CategoryDebtListOperation.Pager.ItemPager;
import ru.rallator.procoins.app.CategoryDebtListOperation.presenter.CategoryDebtListPresenter;
import ru.rallator.procoins.app.CategoryDebtListOperation.presenter.Model;
import ru.rallator.procoins.app.CategoryDebtListOperation.response.PagerCallback;
import ru.rallator.procoins.app.Components.Animation;
import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Components.ViewPagerHeightWrapContent;
import ru.rallator.procoins.app.Dialog.DebtEditValue.DialogDebtEditValue;
import ru.rallator.procoins.app.Dialog.FilterDebt.DialogDebtFilter;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

/**
 * Registers as a DatabaseChangeListener under its toString() key in onCreate and unregisters with
 * the same key in onDestroy, so each published MainEvent calls change() while the screen exists.
 */
@SuppressWarnings("ALL")
public class ActivityCategoryDebtListOperation extends ProCoinsAppCompatActivity implements ru.rallator.procoins.app.Classes.Activity,
                                                                                             DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * Hidden, with the progress bar shown, until the first notifyItems call makes it visible.
     */
    private View content;
    /**
     * Kept as a field so buttonEdit can pass the last visible row position to the edit screen.
     */
    private LinearLayoutManager layoutManager;
    private TextView tvName;
    private RecyclerView rvLenta;
    /**
     * Replaced by a new instance on every notifyItems call; handler messages, swipe callbacks and
     * removal methods all work on whichever adapter is current at that moment.
     */
    Adapter adapter;
    /**
     * Category id from saved state or, failing that, the intent extra "id"; it is resolved to
     * itemCategory in onCreate.
     */
    private String id;
    private ProgressBar progress;
    /**
     * Row that each list reload scrolls to; change() sets it from the incoming MainEvent.
     */
    private int firstVisibleView = 0;
    /**
     * Static, so it points to the handler of the most recently created instance while that instance lives.
     */
    public static Handler h;
    /**
     * Lets onDestroy clear this instance's own queued messages, and reset h only when no newer
     * instance has replaced it.
     */
    private Handler ownHandler;
    /**
     * Counts 100 ms ticks since the last page selection; read and written only while holding the
     * activity's monitor, and reset to 0 by each new selection.
     */
    int pageHoldCount = 0;
    /**
     * Category of the opened screen; used by run() and message 4, and by notifyItems as the
     * currency source before any pager exists.
     */
    ItemCategory      itemCategory;
    ViewPagerHeightWrapContent viewPager;
    AdapterPager adapterPager;
    ScrollingPagerIndicator indicator;
    /**
     * Non-null only while the page-change debounce thread is waiting; that thread sets it back to
     * null when it finishes.
     */
    Thread pageThread;
    CategoryDebtListPresenter presenter;

    /**
     * Posted to the UI thread once page swiping settles; reloads the list for the category of the
     * page now selected.
     */
    Runnable pageRunnable = new Runnable() {
        @Override
        public void run() {
            CategoryDebtListPresenter presenter = ActivityCategoryDebtListOperation.this.presenter;
            ActivityCategoryDebtListOperation activity = ActivityCategoryDebtListOperation.this;
            // Empties the old adapter's lists right away; notifyItems later replaces the adapter
            // with one built from the new result.
            adapter.getItems().clear();
            adapter.getFilterList().clear();
            presenter.getListObservable(activity, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID)
                      .subscribe(activity::notifyItems);
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_debt_list_operation);

        // The toString() key must match the one passed to unsubscribe in onDestroy.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);

        // Created before run() is called below, because run() uses it.
        presenter = new CategoryDebtListPresenter(new Model(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden; the custom toolbar_title view shows the text set in
        // ActivitySettings.
        actionBar.setDisplayShowTitleEnabled(false);
        tvName = findViewById(R.id.toolbar_title);

        rvLenta = findViewById(R.id.rv_lenta);
        ImageView    fabAdd   = findViewById(R.id.fb_add);
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);

        // Must run before GetParamCategory, because it fills id.
        IntentSettings(savedInstanceState);
        customFAB(fabAdd);

        itemCategory = MyApplication.GetParamCategory(this, id);

        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);

        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new Animation.DepthPageTransformer());

        // Hides the content and attaches the layout manager before run() starts the loads.
        ActivitySettings();

        run();

        // Adds the swipe-to-edit and swipe-to-delete handling described in AlertListTouchHelper.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new AlertListTouchHelper());
        touchHelper.attachToRecyclerView(rvLenta);

        ActivityCategoryDebtListOperation activity = this;

        fabAdd.setOnClickListener((v) -> {
            // Takes the category from the selected page, so the new operation belongs to that
            // page. It passes the same id for both category arguments.
            String categoryId = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
            startActivity(ActivityOperationCreate.getInstance(activity, categoryId, categoryId));
        });

        rvLenta.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // With an empty filtered list, the FAB is not animated at all.
                if(adapter.getFilterList().size()==0)
                    return;

                // Shrinks the FAB to nothing while the user drags and pops it back with an
                // overshoot when scrolling stops; the settling state leaves it unchanged.
                if(newState== RecyclerView.SCROLL_STATE_DRAGGING){
                    fabAdd.animate().scaleX(0).scaleY(0).setDuration(100).setInterpolator(new LinearInterpolator()).start();
                }else if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    fabAdd.animate().scaleX(1).scaleY(1).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
                }
            }
        });

        // The same handler goes into the static h and into ownHandler. Message codes: 0 refreshes
        // the selected page's totals; 1 applies an edited header at filtered position arg1; 2
        // toggles the empty-list label; 3 updates a closed header at arg1; 4 reloads the list; 5
        // redraws the parent at arg1.
        h = ownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        updatePage();
                        break;
                    }
                    case 1: {
                        try {
                            if (adapter.getFilterList().get(msg.arg1) instanceof ItemHeader) {

                                // Concatenates the year, month and day strings and parses the
                                // result as one long. Comparing two such numbers orders the dates
                                // only when each part always has the same width.
                                long todayFull = Long.parseLong(MyApplication.getYear(MyApplication.get_TODAY()) + MyApplication.getMonth(MyApplication.get_TODAY()) + MyApplication.getDay(MyApplication.get_TODAY()));
                                long itemFull = Long.parseLong(MyApplication.getYear(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom()) + MyApplication.getMonth(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom()) + MyApplication.getDay(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom()));

                                // An edited header dated after today is dropped from this list
                                // instead of updated.
                                if (todayFull < itemFull) {
                                    removeItemList(msg.arg1);
                                    break;
                                }

                                ((ItemHeader) adapter.getFilterList().get(msg.arg1)).setItem(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());

                                // When both category ids are set (not "0"), the header stays only
                                // if it still belongs to the selected page. For "debt_purse" the
                                // check uses the category id; for "debt_profit" it uses the
                                // from-category id. The non-short-circuit & evaluates both
                                // comparisons.
                                if (!((ItemHeader) adapter.getFilterList().get(msg.arg1)).getCategoryID().equals("0") & !((ItemHeader) adapter.getFilterList().get(msg.arg1)).getFromcategoryID().equals("0")) {

                                    if (((ItemHeader) adapter.getFilterList().get(msg.arg1)).getType().equals("debt_purse")) {
                                        if (!((ItemHeader) adapter.getFilterList().get(msg.arg1)).getCategoryID().equals(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID)) {
                                            removeItemList(msg.arg1);
                                            break;
                                        }
                                    } else if (((ItemHeader) adapter.getFilterList().get(msg.arg1)).getType().equals("debt_profit")) {
                                        if (!((ItemHeader) adapter.getFilterList().get(msg.arg1)).getFromcategoryID().equals(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID)) {
                                            removeItemList(msg.arg1);
                                            break;
                                        }
                                    }
                                }


                                adapter.notifyParentChanged(msg.arg1);

                                // Walks upward from the row just above arg1 to index 0 to find the
                                // nearest separator, which marks the date group holding this
                                // header.
                                for (int i = msg.arg1 - 1; i != -1; i--) {
                                    if (adapter.getParentList().get(i) instanceof ItemSeperator) {
                                        String oldDate = ((ItemSeperator) adapter.getParentList().get(i)).getDate();

                                        // If the header's date did not change, it stays in its
                                        // group.
                                        if (!((ItemSeperator) adapter.getParentList().get(i)).getDate().equals(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom())) {

                                            // When the new date already has a group at position v,
                                            // the header is moved just after it; otherwise
                                            // insertDateList creates the group.
                                            if (adapter.getDateList().get(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom()) != null) {

                                                int v = adapter.getDateList().get(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom());

                                                // The header is inserted at v+1 before the original
                                                // is removed. If v < arg1, the insert shifts the
                                                // original down one place. Example: arg1=5, v=2
                                                // inserts at 3, and the original, now at 6, is
                                                // removed at 6. With v=8 it inserts at 9 and removes
                                                // at 5.
                                                adapter.getFilterList().add(v + 1, adapter.getFilterList().get(msg.arg1));
                                                ((ItemHeader) adapter.getFilterList().get(v + 1)).setItem(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());
                                                adapter.notifyParentInserted(v + 1);

                                                adapter.getFilterList().remove(msg.arg1 + (v < msg.arg1 ? 1 : 0));
                                                adapter.notifyParentRemoved(msg.arg1 + (v < msg.arg1 ? 1 : 0));

                                                // Final position of the moved header. Example:
                                                // arg1=5, v=8 inserts at 9, then removing index 5
                                                // shifts it to 8, which is v. With v=2 it stays at
                                                // 3, which is v+1.
                                                adapter.updateDateList(oldDate, MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom(), msg.arg1, v + (msg.arg1 < v ? 0 : 1));
                                                adapter.checkSeperatorDate(oldDate, msg.arg1 + (v < msg.arg1 ? 1 : 0));
                                            } else {
                                                adapter.insertDateList(msg.arg1, MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getDateFrom(), oldDate);
                                            }
                                        }

                                        // Only the nearest separator above is handled.
                                        break;
                                    }
                                }

                                // Totals of the selected page change with the edited amount.
                                updatePage();
                            }
                            break;
                        }catch (IndexOutOfBoundsException e) {
                            break;
                        } catch (ClassCastException e) {
                            break;
                        }
                    }
                    case 2: {
                        // Uses the same threshold as notifyItems: the label shows while the list
                        // has one row or none.
                        findViewById(R.id.label_no_list).setVisibility(adapter.getParentList().size() > 1 ? View.GONE : View.VISIBLE);
                        break;
                    }
                    case 3: {
                        try {
                            if (adapter.getFilterList().get(msg.arg1) instanceof ItemHeader) {
                                // Applied only to header rows. updatePage below runs even when the
                                // lookup fails.
                                adapter.notifyUpdateCloseItem(msg.arg1);
                            }
                        } catch (IndexOutOfBoundsException e) {
                        } catch (ClassCastException e) {
                        }

                        updatePage();
                        break;
                    }
                    case 4: {
                        CategoryDebtListPresenter presenter = ActivityCategoryDebtListOperation.this.presenter;
                        ActivityCategoryDebtListOperation activity = ActivityCategoryDebtListOperation.this;
                        // Reloads for the screen's own itemCategory, not for the selected page's
                        // category as pageRunnable does.
                        presenter.getListObservable(activity, itemCategory.ID).subscribe(activity::notifyItems);
                        break;
                    }
                    case 5: {
                        adapter.notifyParentChanged(msg.arg1);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Requests both the pager strip and the list for itemCategory; called from onCreate and from
     * change() after each database event.
     */
    private void run() {
        ActivityCategoryDebtListOperation activity = this;
        presenter.getPagersObservable(this, itemCategory.ID).subscribe(activity::notifyPagers);
        presenter.getListObservable(this, itemCategory.ID).subscribe(activity::notifyItems);
    }

    private void notifyPagers(PagerCallback pagerCallback) {
        // Each call builds a new pager adapter, restores the page chosen by the callback and
        // attaches the indicator to it.
        adapterPager = new AdapterPager(this, pagerCallback.getItemPagers());
        viewPager.setAdapter(adapterPager);
        viewPager.setCurrentItem(pagerCallback.getSelectPage());
        indicator.attachToPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Reloading the list only after the selection holds still avoids a reload for each
                // page passed during a fast swipe.
                indicator.setCurrentPosition(position);

                // reload the list only once the selected page has stayed unchanged for a short while
                synchronized (ActivityCategoryDebtListOperation.this) {
                    // The first selection starts a thread that ticks every 100 ms. Each later
                    // selection while the thread lives only resets the counter, and the thread
                    // ends when the counter passes 5. Example: with no further selection it posts
                    // the reload after six ticks, about 600 ms; a new selection at 350 ms pushes
                    // it to about 950 ms.
                    if (pageThread == null) {
                        pageThread = new Thread(() -> {
                            try {
                                while (true) {
                                    TimeUnit.MILLISECONDS.sleep(100);
                                    synchronized (ActivityCategoryDebtListOperation.this) {
                                        // Clearing pageThread and the counter under the same lock
                                        // that onPageSelected uses means a selection arriving now
                                        // either resets this thread or starts a new one.
                                        if (++pageHoldCount > 5) {
                                            pageThread = null;
                                            pageHoldCount = 0;
                                            break;
                                        }
                                    }
                                }

                                // Runs on the UI thread, where pageRunnable touches views and the
                                // adapter.
                                runOnUiThread(pageRunnable);
                            } catch (InterruptedException e) {
                            }
                        });

                        pageThread.start();
                    }else
                        pageHoldCount = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    // The indicator call is made only on API 16 and up; an array index exception
                    // from it is ignored.
                    if (Build.VERSION.SDK_INT >= 16)
                        indicator.onScreenStateChanged(state);
                }catch (ArrayIndexOutOfBoundsException e){}
            }
        });
    }

    final void notifyItems(List<item> items) {
        // Before notifyPagers has run there is no selected page, so the screen's own category
        // supplies the currency.
        ItemCategory itemCategory = adapterPager == null ? this.itemCategory : adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory();
        adapter = new Adapter(this, items, itemCategory.CURRENCY);
        rvLenta.setAdapter(adapter);
        // Returns the list to the row recorded from the last MainEvent, or to 0 on first load.
        rvLenta.smoothScrollToPosition(firstVisibleView);
        findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Recomputes value, profit and purse for the selected page from a fresh Model query and copies
     * only those three fields into the existing pager item.
     */
    final void updatePage() {
        ItemCategory itemCategory = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory();
        ItemPager pager = new Model(this).getPager(itemCategory.ID, itemCategory.TYPE, itemCategory.SUBTYPE, itemCategory.NAME, itemCategory.CURRENCY, itemCategory.ICON, itemCategory.COLOR);
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setValue(pager.getValue());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setProfit(pager.getProfit());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setPurse(pager.getPurse());
        adapterPager.notifyDataSetChanged();
    }

    private void IntentSettings(Bundle savedInstanceState){
        // Saved state takes precedence over the launching intent.
        id      = savedInstanceState != null ? savedInstanceState.getString("id")      : getIntent().getStringExtra("id");
    }

    private void ActivitySettings() {
        content.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // setHasFixedSize is valid only while row changes do not alter the RecyclerView's own
        // size.
        rvLenta.setHasFixedSize(true);
        rvLenta.setLayoutManager(layoutManager);

        tvName.setText(getResources().getString(R.string.debts));
    }

    /**
     * Opens the full edit screen with the operation id, currency, last visible row, parent
     * position, -1 for "no child" and the item count. The swiped row is redrawn so it slides back.
     */
    private void buttonEdit(String id, int position, String currency) {
        startActivity(ActivityOperationCreate.getInstanceEdit(
            this,
            id,
            currency,
            layoutManager.findLastVisibleItemPosition(),
            position,
            -1,
            adapter.getItems().size()
        ));

        adapter.notifyParentChanged(position);
    }

    private void buttonDelete(final Adapter adapter, final String id, final int position, final int child) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
             builder.setTitle(getResources().getText(R.string.operation_del));
             builder.setMessage(getResources().getString(R.string.activity_podtext));
             builder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {
                 String args[] = {id, id};
                 SQLiteDatabase database = DBHelper.getInstance(this).getWritableDatabase();
                 // Selects the operation itself and every operation whose child column holds this
                 // id. Each one is removed through SQLiteClasses.removeOperation.
                 Cursor cursor = database.rawQuery("SELECT uid FROM tb_transaction WHERE uid = ? OR child = ?", args);

                 if (cursor.moveToFirst()) {
                     do {
                         SQLiteClasses.removeOperation(this, cursor.getString(0));
                     } while (cursor.moveToNext());
                 }

                 cursor.close();

                 //Setting new balans & delete item
                 if (child==-1) {
                     removeItemList(position);
                 } else
                     removeItemList(position, child);

                 // Tells DatabaseChangeEvent subscribers that purse and debt totals changed.
                 MainEvent event = MainEvent.newBuilder().updatePurse(true).updateDebt(true).build();
                 DatabaseChangeEvent.getInstance().onChange(event);
             });
             builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, which) -> dialog.cancel());
             builder.setCancelable(true);
             // Cancelling redraws the swiped row so it is shown in place again instead of staying
             // swiped out.
             builder.setOnCancelListener((dialog) -> {
                 dialog.cancel();

                 if (child != -1)
                    adapter.notifyChildChanged(position, child);
                 else
                     adapter.notifyParentChanged(position);
             });

        AlertDialog alert = builder.show();
        // getButton returns the buttons only once the dialog is shown, so styling happens after
        // show().
        Button btnP = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnN = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getDimension, which returns pixels.
        btnP.setTextSize(0, getResources().getDimension(R.dimen.dimens_14sp));
        btnN.setTextSize(0, getResources().getDimension(R.dimen.dimens_14sp));
        btnP.setTextColor(getResources().getColor(R.color.red));
        btnN.setTextColor(getResources().getColor(R.color.textB));
        // Copies the activity's system UI flags so the dialog does not change the bars'
        // visibility.
        alert.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Removes a header and stores its signed amount in VALUE_EDIT. Example: value 100 with
     * getMinus() true stores -100.
     */
    final void removeItemList(int parentPosition){
        MyApplication.set_VALUE_EDIT(((ItemHeader) adapter.getParentList().get(parentPosition)).getValue() * (((ItemHeader) adapter.getParentList().get(parentPosition)).getMinus() ? -1 : 1));

        adapter.getParentList().remove(parentPosition);
        adapter.notifyParentRemoved(parentPosition);

        // Removing the row may leave a separator with no rows under it. At position 0 there is
        // nothing above to check.
        if(parentPosition!=0) {
            // After the removal, size equals parentPosition only when the removed row was last,
            // leaving a trailing separator to drop.
            if (parentPosition == adapter.getParentList().size()) {
                if(adapter.getParentList().get(parentPosition-1) instanceof ItemSeperator){
                    String d = ((ItemSeperator) adapter.getParentList().get(parentPosition-1)).getDate();
                    adapter.getParentList().remove(parentPosition-1);
                    adapter.notifyParentRemoved(parentPosition-1);
                    adapter.seperatorPosition.remove(d);
                    adapter.removeDate(parentPosition-1);
                }
            } else if (adapter.getParentList().get(parentPosition) instanceof ItemSeperator & adapter.getParentList().get(parentPosition - 1) instanceof ItemSeperator) {
                String d = ((ItemSeperator) adapter.getParentList().get(parentPosition - 1)).getDate();
                adapter.getParentList().remove(parentPosition - 1);
                adapter.notifyParentRemoved(parentPosition - 1);
                adapter.seperatorPosition.remove(d);
                adapter.removeDate(parentPosition-1);
            }
        }

        // Goes through the static h, so message 0 refreshes the selected page's totals.
        h.sendEmptyMessage(0);
    }

    /**
     * Removes a child and lowers the header's remaining amount by its value. Example: valueLeft
     * 300 and child 100 give 200; VALUE_EDIT receives 100.
     */
    private void removeItemList(int parentPosition, int childPosition){
        //reducing the remaining debt by the removed item's value
        double valuefromdb = ((ItemChild) adapter.getParentList().get(parentPosition).getChildList().get(childPosition)).getValue();
        double newValue    = ((ItemHeader)  adapter.getParentList().get(parentPosition)).getValueLeft();
        ((ItemHeader)  adapter.getParentList().get(parentPosition)).setValueLeft(newValue + (valuefromdb * -1));

        //removing current item from RV
        MyApplication.set_VALUE_EDIT(valuefromdb);
        adapter.getParentList().get(parentPosition).getChildList().remove(childPosition);
        // The header is redrawn before the child removal is announced, so its new remaining amount
        // shows.
        adapter.notifyParentChanged(parentPosition);
        adapter.notifyChildRemoved(parentPosition, childPosition);

        h.sendEmptyMessage(0);
    }

    /**
     * Swipe-only callback: UP|DOWN are declared as drag directions, but onMove returns false and
     * long-press drag is off.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        /**
         * Lets onChildDraw call init() again if the drawables were never prepared.
         */
        boolean  initiated;
        GradientDrawable backgroundDel, backgroundEdit;
        Drawable xMarkDel, xMarkEdit;
        int      xMarkMargin;
        int mDirection = 0;

        AlertListTouchHelper() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            init();
        }

        private void init() {
            backgroundDel = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ getResources().getColor(R.color.red), getResources().getColor(R.color.red) });
            backgroundEdit = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ getResources().getColor(R.color.orange), getResources().getColor(R.color.orange) });

            // Icons are scaled to fixed 80 and 100 pixel bitmaps and tinted white.
            xMarkDel = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkEdit = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_item), 100, 100, true));
            xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) getResources().getDimension(R.dimen.dimens_16dp);

            initiated = true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * Child rows swipe left only (delete). Separators and filter rows cannot be swiped. Other
         * rows use the constructor's left and right.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolderItemChild)
                return ItemTouchHelper.LEFT;
            else if (viewHolder instanceof ViewHolderItemSeperator | viewHolder instanceof ViewHolderItemFilter) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            mDirection = direction;
            switch (direction) {
                case ItemTouchHelper.RIGHT: {
                    if (holder instanceof ViewHolderItemHeader) {
                        ItemHeader item = ((ItemHeader) adapter.getFilterList().get(((ViewHolderItemHeader) holder).getParentAdapterPosition()));

                        // A header with both category ids set (non-empty and not "0") opens the
                        // full edit screen; otherwise only its value is edited in
                        // DialogDebtEditValue.
                        if (!TextUtils.isEmpty(item.getCategoryID()) && !item.getCategoryID().equals("0") && !TextUtils.isEmpty(item.getFromcategoryID()) && !item.getFromcategoryID().equals("0"))
                            buttonEdit(item.getId(), ((ViewHolderItemHeader) holder).getParentAdapterPosition(), adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY);
                        else {
                            Dialog DialogDebtEditValue = new DialogDebtEditValue(ActivityCategoryDebtListOperation.this, item, ((ViewHolderItemHeader) holder).getParentAdapterPosition());
                            DialogDebtEditValue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            DialogDebtEditValue.show();
                            DialogDebtEditValue.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                    break;
                }
                case ItemTouchHelper.LEFT: {
                    if (holder instanceof ViewHolderItemHeader)
                        buttonDelete(adapter, ((ItemHeader) adapter.getFilterList().get(((ViewHolderItemHeader) holder).getParentAdapterPosition())).getId(), ((ViewHolderItemHeader) holder).getParentAdapterPosition(), -1);

                    if (holder instanceof ViewHolderItemChild) {
                        ItemChild itemChild = (ItemChild) adapter.getParentList().get(((ViewHolderItemChild) holder).getParentAdapterPosition()).getChildList().get(((ViewHolderItemChild) holder).getChildAdapterPosition());
                        // Resolves the swiped child, then takes its index with indexOf and passes
                        // that index to buttonDelete as the child position.
                        int position = adapter.getParentList().get(((ViewHolderItemChild) holder).getParentAdapterPosition()).getChildList().indexOf(itemChild);
                        buttonDelete(adapter, ((ItemChild) adapter.getParentList().get(((ViewHolderItemChild) holder).getParentAdapterPosition()).getChildList().get(position)).getId(), ((ViewHolderItemChild) holder).getParentAdapterPosition(), position);
                    }
                    break;
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;

            // A row that has already left the adapter is not drawn.
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            if (!initiated)
                init();

            if (viewHolder instanceof ViewHolderItemChild) {
                // For child rows a negative dX spans the red rectangle from the swiped edge to the
                // right border. The orange rectangle's right edge is then left of its left edge.
                backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
                backgroundDel.draw(c);
                backgroundEdit.draw(c);
            }else {
                // Other rows get 16 px insets at the top, bottom and right. The swiped edge
                // extends 16 px under the card, except within 16 px of a full swipe. Example:
                // width 1000, dX -300 puts the red left edge at right-316.
                backgroundDel.setBounds(itemView.getRight() + (int) dX +(itemView.getWidth() + (int) dX <= 16 ? 16 : -16), itemView.getTop()+16, itemView.getRight()-16, itemView.getBottom()-16);
                backgroundEdit.setBounds(itemView.getLeft()+16, itemView.getTop()+16, itemView.getLeft() + (int) dX - (itemView.getWidth() - (int) dX <= 16 ? 16 : -16), itemView.getBottom()-16);
                backgroundDel.draw(c);
                // The corner radius is set after drawing, so it applies from the next frame.
                backgroundDel.setCornerRadius(4);
                backgroundEdit.draw(c);
                backgroundEdit.setCornerRadius(4);
            }

            // The delete icon sits xMarkMargin from the right edge and the edit icon xMarkMargin
            // from the left, both centered vertically. Heights come from intrinsic widths, so the
            // icons are treated as square.
            int xMarkDelLeft = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
            int xMarkDelRight = itemView.getRight() - xMarkMargin;
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicHeight = xMarkDel.getIntrinsicWidth();
            int intrinsicHeightEdit = xMarkEdit.getIntrinsicWidth();
            int intrinsicWidthEdit = xMarkEdit.getIntrinsicWidth();
            int xMarkEditLeft = itemView.getLeft() + xMarkMargin;
            int xMarkEditRight = itemView.getLeft() + xMarkMargin + intrinsicWidthEdit;
            int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int xMarkTopEdit = itemView.getTop() + (itemHeight - intrinsicHeightEdit) / 2;

            xMarkDel.setBounds(xMarkDelLeft, xMarkTop, xMarkDelRight, xMarkTop + intrinsicHeight);
            xMarkEdit.setBounds(xMarkEditLeft, xMarkTopEdit, xMarkEditRight, xMarkTopEdit + intrinsicHeightEdit);

            // A left swipe shows the delete icon; any other dX, including 0, shows the edit icon.
            if (dX < 0) {
                xMarkDel.draw(c);
            } else {
                xMarkEdit.draw(c);
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }

    /**
     * Gives the FAB a green oval background, and a small elevation on Lollipop and later.
     */
    private void customFAB(ImageView fabAdd){
        GradientDrawable fabBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(ActivityCategoryDebtListOperation.this, R.color.green),
                ContextCompat.getColor(ActivityCategoryDebtListOperation.this, R.color.green)
        });
        fabBackground.setShape(GradientDrawable.OVAL);
        fabAdd.setBackgroundDrawable(fabBackground);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fabAdd.setTranslationZ(4);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_debt_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:{
                finish();
                return true;
            }
            case R.id.menu_filter:{
                // Opens the debt filter screen as an activity.
                startActivity(new Intent(this, DialogDebtFilter.class));
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // APPLY SETTINGS
        id = savedInstanceState.getString("id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that IntentSettings and onRestoreInstanceState read.
        outState.putString("id", id);
        super.onSaveInstanceState(outState);
    }

    /**
     * Any database change reloads both pagers and list, first recording the row that notifyItems
     * will scroll to.
     */
    @Override
    public void change(MainEvent event) {
        firstVisibleView = event.getFirstVisibleView();

        run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes and drops queued messages, so none run on this destroyed screen.
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
        ownHandler.removeCallbacksAndMessages(null);
        // Clears the static h only while it still points here, so a newer instance's handler is
        // left in place.
        if (h == ownHandler)
            h = null;
    }
}
