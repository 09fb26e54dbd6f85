/*
 * Shows one category as a swipeable header pager above a paged list of its transactions, all read
 * from the local SQLite database. Model builds the pages and notifyPagers installs them, counts
 * the selected page's operations and requests its unallocated items. notifyUnallocated then asks
 * the presenter for the first batch, and notifyItems creates or extends the list adapter.
 * Scrolling near the end, or tapping the more row, repeats that presenter call with the paging
 * state kept in fields (OFFSET, oldDate, countOperation and the separator lists). Row swipes open
 * edit or delete flows, and a delete broadcasts a MainEvent through DatabaseChangeEvent, which
 * returns through change() to refresh the header and list.
 */
package ru.rallator.procoins.app.CategoryListOperation;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.collect.Sets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.CategoryListOperation.Adapter.Adapter;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.Item;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemOperation;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ItemUnallocate;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderBalance;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderChild;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderMore;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderOperation;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderSelection;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderSplit;
import ru.rallator.procoins.app.CategoryListOperation.Adapter.ViewHolderUnallocate;
import ru.rallator.procoins.app.CategoryListOperation.Pager.AdapterPager;
import ru.rallator.procoins.app.CategoryListOperation.Pager.ItemPager;
import ru.rallator.procoins.app.CategoryListOperation.listener.OnClickMoreListener;
import ru.rallator.procoins.app.CategoryListOperation.model.ItemCallback;
import ru.rallator.procoins.app.CategoryListOperation.model.ItemUnallocatedCallback;
import ru.rallator.procoins.app.CategoryListOperation.model.PagerCallback;
import ru.rallator.procoins.app.CategoryListOperation.presenter.CategoryListPresenter;
import ru.rallator.procoins.app.CategoryListOperation.presenter.Model;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryExpense;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryPurse;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryPurseSaving;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.Animation;
import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Components.ViewPagerHeightWrapContent;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

/**
 * Screen that receives more-row clicks through clickMore and database change broadcasts through
 * change. Its fields are the shared paging state: each presenter call reads them, and notifyItems
 * writes the results back.
 */
public class ActivityCategoryListOperation extends ProCoinsAppCompatActivity implements OnClickMoreListener, Activity, DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * Scroll paging starts once the last visible position plus this value reaches the item count.
     * For example, with 25 items and position 23 visible, 25 <= 23 + 2 holds and a load starts.
     */
    private static final int visibleThreshold = 2; //Pagination threshold
    /**
     * Backing list handed to Adapter. Unallocated rows are added first, then each batch from the
     * presenter, and every reset clears it.
     */
    List<Item> items = new ArrayList<>();
    /**
     * Parallel to seperatorValue: entry i holds the date of a separator row, and entry i of
     * seperatorValue holds the amount written into that row by UpdateSeperatorValue.
     */
    List<String> seperatorDate = new ArrayList<>();
    List<Double> seperatorValue = new ArrayList<>();
    /**
     * Read from the intent or saved state, passed to AdapterPager, and saved again in
     * onSaveInstanceState.
     */
    private double value = 0;
    /**
     * Running balance passed into presenter.loadItems and replaced by the value the presenter
     * returns. It is reset from the current page's value in notifyPagers, notifyUnallocated and
     * updatePage.
     */
    double changeBalance = 0;
    /**
     * Last date returned by the presenter and fed back into the next batch request. Every reset
     * sets it to empty.
     */
    String oldDate = "";
    private Model model;
    private ImageView btnChart;
    CategoryListPresenter presenter;
    private ProgressBar progress;
    private CardView content;
    private int firstVisibleView = 0;
    /**
     * Number of unallocated rows at the head of items. notifyItems subtracts it from the adapter
     * count when it decides whether to show the empty label.
     */
    int countnAllocated = 0;
    /**
     * Debounce counter for page changes, counted up by the worker thread and reset to 0 by each
     * new page selection.
     */
    int timePb = 0;
    Thread thread;
    AdapterPager adapterPager;
    ImageView fabAdd;
    /**
     * Paging state returned by the presenter. While countAllOperation - countOperation is
     * non-zero, scroll paging may still load more rows.
     */
    int OFFSET = 0;
    int countAllOperation = 0;
    int countOperation = 0;
    int totalItemCount = 0;
    int lastVisibleItem = 0;
    private TextView tvTitle;
    private String id;
    private String type;
    ViewPagerHeightWrapContent viewPager;
    private RecyclerView rvLenta;
    LinearLayoutManager llm;
    /**
     * Passed to Model.getPagers and getPager. clickMore sets it to true and newList sets it back
     * to false.
     */
    private boolean all = false;
    ScrollingPagerIndicator indicator;
    /**
     * Set by refreshList so that notifyUnallocated uses the loadItems overload that reloads
     * listSize rows in one call. newList clears it.
     */
    private boolean updateList = false;
    private Adapter adapter;
    /**
     * Guards scroll paging against a second request while one is pending. notifyItems clears it.
     */
    boolean loading = false;
    /**
     * Taken from the presenter result. While it is true, scroll paging does not run and only
     * clickMore loads further rows.
     */
    boolean buttonShow = false;
    /**
     * Parent index of the more row, where adapter.addItem inserts the next batch. It is -1 when no
     * such insert is pending.
     */
    private int posButtonMore = -1;

    /**
     * Handles broadcasts from DatabaseChangeEvent. The header values are refreshed first. Because
     * && binds tighter than ||, an edit without update-all, or any SMS-operation update, rebuilds
     * the list from scratch through newList. Any other event reloads the same number of rows
     * through refreshList.
     */
    @Override
    public void change(MainEvent msg) {
        // Saved here so that notifyItems scrolls back to this position after the list is rebuilt.
        firstVisibleView = msg.getFirstVisibleView();
        updatePage();
        if (msg.isEdit() && !msg.isUpdateAll() || msg.isUpdateSmsOperation()) {
            newList();
        } else {
            refreshList(msg.getListSize());
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under toString() as the key; onDestroy unsubscribes with the same key.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);
        setContentView(R.layout.activity_category_list_operation);
        model = new Model(this);
        presenter = new CategoryListPresenter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        tvTitle = findViewById(R.id.toolbar_title);
        fabAdd = findViewById(R.id.fb_add);
        content = findViewById(R.id.content);
        rvLenta = findViewById(R.id.rv_lenta);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        progress = findViewById(R.id.progress);
        btnChart = findViewById(R.id.btn_chart);

        // The progress bar stays up and the content stays hidden until the first notifyItems call
        // swaps them.
        progress.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvLenta.setLayoutManager(llm);
        customFAB(fabAdd);
        initButtonAdd();
        final Intent intent = getIntent();

        // Values from a saved bundle take precedence over the launching intent.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            type = savedInstanceState.getString("type");
            value = savedInstanceState.getDouble("value", 0);
        } else {
            id = intent.getStringExtra("id");
            value = intent.getDoubleExtra("value", 0);
            type = intent.getStringExtra("type");
        }

        // Collapses variants into the base type, so for example "target_done" becomes "target"
        // before it is used for model queries and the adapters.
        if (type.contains("purse")) {
            type = "purse";
        } else if (type.contains("target")) {
            type = "target";
        }

        AlertListTouchHelper touchHelper = new AlertListTouchHelper();
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(touchHelper);
        mItemTouchHelper.attachToRecyclerView(rvLenta);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new Animation.DepthPageTransformer());
        // Removes itself on the first pre-draw, so the postponed enter transition starts only
        // once, after the pager has been laid out.
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                ActivityCompat.startPostponedEnterTransition(ActivityCategoryListOperation.this);
                return true;
            }
        });

        // Observable.just receives an already computed result, so getPagers runs here. Only the
        // delivery to notifyPagers is posted to the main thread, which means adapterPager stays
        // unassigned until after onCreate returns.
        Observable.just(model.getPagers(id, type, all))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyPagers);

        // Chooses the two category ids for a new operation from the current page's TYPE. A profit
        // page uses its own id with the first purse category. A purse page uses its own id for
        // both. Any other page pairs the first purse category with its own id as idPurse.
        fabAdd.setOnClickListener(v -> {
            String idProfit;
            String idPurse;
            if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("profit")) {
                idProfit = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
                idPurse = SQLiteClasses.getFirstCategory(ActivityCategoryListOperation.this, "purse");
            } else if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse")) {
                idProfit = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
                idPurse = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
            } else {
                idProfit = SQLiteClasses.getFirstCategory(ActivityCategoryListOperation.this, "purse");
                idPurse = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
            }
            startActivity(ActivityOperationCreate.getInstance(ActivityCategoryListOperation.this, idProfit, idPurse));
        });
        btnChart.setOnClickListener(attachView -> showChart());
        rvLenta.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Shrinks the add button while the user drags the list and pops it back with an
                // overshoot once scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    fabAdd.animate().scaleX(0).scaleY(0).setDuration(100).setInterpolator(new LinearInterpolator()).start();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabAdd.animate().scaleX(1).scaleY(1).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // Uses non-short-circuit & for the first terms. A load needs all of these: no load
                // pending, the end within the threshold, operations left to fetch, and the more
                // row not shown.
                if (!loading & (totalItemCount <= (lastVisibleItem + visibleThreshold)) & countAllOperation - countOperation != 0 && !buttonShow) {
                    loading = true;
                    // Passes the current paging state. The result reaches notifyItems on the main
                    // thread, and notifyItems clears loading.
                    Observable.just(presenter.loadItems(changeBalance, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE,
                            adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY, oldDate, items.size(),
                            OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ActivityCategoryListOperation.this::notifyItems);
                }
            }
        });
    }

    /**
     * Hides the add button for accounts whose status is LOCAL or FINISHED.
     */
    private void initButtonAdd() {
        if (User.getInstance(ActivityCategoryListOperation.this).isStatus() == Account.Status.LOCAL || User.getInstance(ActivityCategoryListOperation.this).isStatus() == Account.Status.FINISHED) {
            fabAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the current page's category through model.getPager and copies value, profit and
     * purse into the existing pager item. It then redraws the pager and resets changeBalance, so
     * the next loadItems call starts from the updated balance.
     */
    private void updatePage() {
        ItemCategory category = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory();
        ItemPager pager = model.getPager(DBHelper.getInstance(this).getReadableDatabase(), category.ID, category.TYPE, category.SUBTYPE, category.NAME, category.CURRENCY, category.ICON, category.COLOR, category.VALUE,
                category.VALUE_LIMIT, category.PHONE, type, all);
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setValue(pager.getValue());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setProfit(pager.getProfit());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setPurse(pager.getPurse());
        adapterPager.notifyDataSetChanged();
        changeBalance = adapterPager.getPagers().get(viewPager.getCurrentItem()).getValue();
    }

    /**
     * For each stored separator date, finds the row at that date's adapter position and writes in
     * the paired value. The loop stops completely at the first date the adapter cannot find (-1).
     * A cast or index mismatch skips only that entry. refresh is false right after a new adapter
     * is built, and true when rows were added to an existing adapter, so only then is each row
     * notified.
     */
    private void UpdateSeperatorValue(List<Item> items, boolean refresh) {
        for (int i = 0; i < seperatorDate.size(); i++) {
            try {
                int pos = adapter.GetPostitionDate(seperatorDate.get(i));
                if (pos == -1) return;
                try {
                    ((ItemSelectionDate) items.get(pos)).setValue(seperatorValue.get(i));
                    if (refresh) adapter.notifyParentChanged(pos);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } catch (ClassCastException ignored) {
            }
        }
    }

    /**
     * Reloads the list for the same page and keeps buttonShow, all, id and type. Dropping the
     * adapter makes notifyItems build a new one. updateList makes notifyUnallocated request
     * listSize rows in one call, so the list keeps about as many rows as before.
     */
    private void refreshList(int listSize) {
        OFFSET = 0;
        oldDate = "";
        items.clear();
        adapter = null;
        countOperation = -1;
        updateList = true;
        seperatorDate.clear();
        seperatorValue.clear();
        countAllOperation = getCountAllOperation(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID);

        Observable.just(model.getUnallocatedItems(id, type))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> notifyUnallocated(e, listSize));
    }

    /**
     * Posted to the UI thread by the page-change debounce thread.
     */
    Runnable runNew = this::newList;

    /**
     * Full reset for the page now selected. The paging counters, separators and items are cleared.
     * buttonShow starts as true, so scroll paging waits for the presenter's first answer. id and
     * type are taken from the page's category before the unallocated rows are requested again.
     */
    private void newList() {
        OFFSET = 0;
        countOperation = 0;
        totalItemCount = 0;
        lastVisibleItem = 0;
        posButtonMore = -1;
        buttonShow = true;
        oldDate = "";
        updateList = false;
        all = false;
        adapter = null;
        items.clear();
        seperatorDate.clear();
        seperatorValue.clear();
        countAllOperation = getCountAllOperation(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID);
        id = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
        type = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE;

        Observable.just(model.getUnallocatedItems(id, type))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> notifyUnallocated(e, 0));
    }

    /**
     * Counts status-1 transactions where the given id is on either side, joined to both category
     * rows, dated from a fixed start up to MyApplication.get_TODAY(). Returns 0 when the cursor
     * has no row.
     */
    private int getCountAllOperation(String id) {
        Cursor c = DBHelper.getInstance(this).getReadableDatabase().rawQuery("SELECT count(T.value)" +
                " FROM tb_transaction AS T, tb_category AS CC, tb_category AS CF " +
                "WHERE T.category = CC.id " +
                "AND T.fromcategory = CF.id " +
                "AND T.status = 1 " +
                "AND (T.category = ? " +
                "OR T.fromcategory = ?) " +
                "AND T.data BETWEEN ? AND ?", new String[]{id, id, "2000-01-01", MyApplication.get_TODAY()});

        int n = 0;
        if (c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();
        return n;
    }

    /**
     * True when the current user has at least one status-1 transaction touching the current page's
     * category. Unlike getCountAllOperation, it has no date bound. It decides whether the chart
     * button is shown.
     */
    private boolean GetOperationNotNull() {
        boolean result = false;
        Cursor c = DBHelper.getInstance(this).getReadableDatabase().rawQuery("SELECT count(id)" +
                " FROM tb_transaction" +
                " WHERE login = ? AND status = 1 AND (category = ? OR fromcategory = ?)", new String[]{User.getInstance(this).getUser().getId(),
                adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID});
        if (c.moveToFirst()) {
            if (c.getInt(0) != 0) result = true;
        }
        c.close();
        return result;
    }

    /**
     * Opens the edit screen with the row id, the list's last visible position, the parent and
     * child indices (child is -1 for top-level rows) and the current countOperation.
     */
    private void buttonEdit(String id, int posGroup, int posChild, String currency) {
        startActivity(ActivityOperationCreate.getInstanceEdit(ActivityCategoryListOperation.this, id, currency, llm.findLastVisibleItemPosition(), posGroup, posChild, countOperation));
    }

    /**
     * Asks for confirmation before a delete. A cancel re-notifies the swiped row so it slides back
     * into place. The negative button also goes through cancel, so it restores the row the same
     * way.
     */
    private void buttonDelete(final Adapter adapter, final String idOperation, final String fromCategory, final String category, final String typeTo, final String typeFrom, boolean sms, final int posParent, final int posChild) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCategoryListOperation.this, R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.operation_del));
        builder.setMessage(getResources().getString(R.string.activity_podtext));
        builder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {

            // Selects every uid equal to the operation id or whose child column holds it, then
            // removes each one through SQLiteClasses.removeOperation.
            Cursor cursor = DBHelper.getInstance(ActivityCategoryListOperation.this).getWritableDatabase().rawQuery(
                    "SELECT uid FROM tb_transaction WHERE uid = ? OR child = ?", new String[]{idOperation, idOperation});
            if (cursor.moveToFirst()) {
                do {
                    SQLiteClasses.removeOperation(ActivityCategoryListOperation.this, cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();

            // updateUI's parameter names differ from the ones here: its category receives
            // fromCategory, and its id receives category.
            updateUI(fromCategory, category, typeTo, typeFrom, sms, posParent, posChild);
        });
        builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, which) -> dialog.cancel());
        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> {
            dialog.cancel();
            if (posChild != -1) adapter.notifyChildChanged(posParent, posChild);
            else adapter.notifyParentChanged(posParent);
        });
        final AlertDialog alert = builder.show();
        // AlertDialog buttons exist only after show(), so the styling has to come after it.
        final Button bPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button bNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        bPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        bNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        bPositive.setTextColor(getResources().getColor(R.color.red));
        bNegative.setTextColor(getResources().getColor(R.color.textB));
        Window window = alert.getWindow();
        assert window != null;
        // Copies the activity's system UI visibility flags to the dialog window.
        window.getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Builds a MainEvent that carries the row positions, the countOperation as list size and the
     * SMS flag. It marks which purse, profit, expense, debt or target category sets changed, based
     * on type and typeFrom. If no branch matches, only positions and the flag are sent. For
     * example, after an unallocated row is deleted, type is "purse", id is empty and sms is true,
     * so only purse {category} is marked. The broadcast then returns to change(), which calls
     * newList.
     */
    private void updateUI(String category, String id, String type, String typeFrom, boolean sms, int posParent, int posChild) {
        MainEvent.Builder builder = MainEvent.newBuilder()
                .parent(posParent)
                .child(posChild)
                .listSize(countOperation);
        builder.updateSmsOperation(sms);

        if (type.equals("profit")) {
            builder.updatePurse(true, Sets.newHashSet(id)).updateProfit(true, Sets.newHashSet(category));
        } else if (type.contains("purse")) {
            if (!TextUtils.isEmpty(id)) {
                if (typeFrom.contains("purse")) {
                    builder.updatePurse(true, Sets.newHashSet(id, category));
                } else if (typeFrom.equals("expense")) {
                    builder.updatePurse(true, Sets.newHashSet(category)).updateExpense(true, Sets.newHashSet(id));
                } else if (typeFrom.equals("debt")) {
                    builder.updatePurse(true, Sets.newHashSet(category)).updateDebt(true, Sets.newHashSet(id));
                } else if (typeFrom.equals("target")) {
                    builder.updatePurse(true, Sets.newHashSet(category)).updateTarget(true, Sets.newHashSet(id));
                }
            } else {
                builder.updatePurse(true, Sets.newHashSet(category));
            }
        } else if (type.contains("debt") && typeFrom.contains("purse")) {
            builder.updateDebt(true, Sets.newHashSet(category)).updatePurse(true, Sets.newHashSet(id));
        } else if (type.contains("target") && typeFrom.contains("purse")) {
            builder.updateTarget(true, Sets.newHashSet(category)).updatePurse(true, Sets.newHashSet(id));
        } else if (type.contains("expense") && typeFrom.contains("purse")) {
            builder.updateExpense(true, Sets.newHashSet(category)).updatePurse(true, Sets.newHashSet(id));
        }
        DatabaseChangeEvent.getInstance().onChange(builder.build());
    }

    /**
     * Fills the button with a green oval; both gradient stops use the same color. On Lollipop and
     * later it adds translationZ 2 for a shadow.
     */
    @SuppressWarnings("deprecation")
    private void customFAB(ImageView view) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.green)});
        drawable.setShape(GradientDrawable.OVAL);
        view.setBackgroundDrawable(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTranslationZ(2);
        }
    }

    /**
     * Opens the chart for the current page. Purse pages with SUBTYPE "saving_account" open the
     * saving chart, other purse pages open the purse chart, and every other type opens the expense
     * chart with its raw type. The shared category selection list is cleared first.
     */
    private void showChart() {
        if (adapterPager == null) return;
        if (viewPager == null) return;
        MyApplication.get_SELECT_CATEGORIES_LIST().clear();
        Class<?> cls;
        String type;
        if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse")) {
            cls = TextUtils.isEmpty(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().SUBTYPE) ? ActivityChartCategoryPurse.class :
                    adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().SUBTYPE.equals("saving_account") ? ActivityChartCategoryPurseSaving.class :
                            ActivityChartCategoryPurse.class;
            type = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse") ? "purse" : "profit";
        } else {
            cls = ActivityChartCategoryExpense.class;
            type = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("type", type);
        intent.putExtra("activity", "other");
        intent.putExtra("id", adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID);
        intent.putExtra("main", 0);
        startActivity(intent);
    }

    @Override
    public void clickMore() {
        // Records the last parent index, where the more row sits, so that notifyItems inserts the
        // next batch there. It is -1 if no adapter exists yet.
        posButtonMore = adapter == null ? -1 : adapter.getParentList().size() - 1;
        Observable.just(presenter.loadItems(changeBalance, id, type, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY, oldDate, items.size(),
                OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActivityCategoryListOperation.this::notifyItems);
        // Set only after the batch request above, then the header is reloaded with all set to
        // true.
        all = true;
        updatePage();
    }

    /**
     * Stores the unallocated count and puts those rows at the head of items, which every caller
     * clears beforehand. It then resets changeBalance from the current page and requests the first
     * batch. After refreshList it uses the listSize overload; otherwise it uses the incremental
     * one.
     */
    public void notifyUnallocated(ItemUnallocatedCallback unallocatedCallback, int listSize) {
        countnAllocated = unallocatedCallback.getCountUnalocated();
        items.addAll(unallocatedCallback.getItems());
        changeBalance = adapterPager.getItem(viewPager.getCurrentItem()).getValue();

        if (updateList)
            Observable.just(presenter.loadItems(id, type, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY, listSize,
                    countAllOperation, buttonShow, seperatorDate, seperatorValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyItems);
        else
            Observable.just(presenter.loadItems(changeBalance, id, type, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY, oldDate, items.size(),
                    OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyItems);
    }

    /**
     * Installs the pages, selects the page the model chose and attaches the indicator. It counts
     * that page's operations and requests its unallocated rows. It then sets the toolbar title
     * from the category type and installs the page-change listener.
     */
    public void notifyPagers(PagerCallback pagerCallback) {
        adapterPager = new AdapterPager(this, pagerCallback.getItemPagers(), type, value);
        viewPager.setAdapter(adapterPager);
        viewPager.setCurrentItem(pagerCallback.getSelectPage());
        indicator.attachToPager(viewPager);
        ItemCategory category = adapterPager.getPagers().get(pagerCallback.getSelectPage()).getCategory();

        changeBalance = adapterPager.getPagers().get(pagerCallback.getSelectPage()).getValue();
        countAllOperation = getCountAllOperation(category.ID);
        Observable.just(model.getUnallocatedItems(category.ID, category.TYPE))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> notifyUnallocated(e, 0));

        // Purse types, plain or done, share the accounts title, and target types share the targets
        // title. Any other type leaves the title unchanged.
        if (category.TYPE.equals("purse") | category.TYPE.equals("purse_done")) {
            tvTitle.setText(getResources().getString(R.string.accounts));
        } else if (category.TYPE.equals("profit")) {
            tvTitle.setText(getResources().getString(R.string.profit));
        } else if (category.TYPE.equals("expense")) {
            tvTitle.setText(getResources().getString(R.string.expense));
        } else if (category.TYPE.equals("target") | category.TYPE.equals("target_done")) {
            tvTitle.setText(getResources().getString(R.string.title_activity_activity_targets));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentPosition(i);
                // Reload the list only after the selected page has stayed put for a short while
                if (thread == null) {
                    thread = new Thread(() -> {
                        try {
                            do {
                                TimeUnit.MILLISECONDS.sleep(100);
                                timePb++;
                            } while (timePb <= 5);
                            runOnUiThread(runNew);
                            thread = null;
                            timePb = 0;
                        } catch (InterruptedException ignored) {
                        }
                    });
                    thread.start();
                } else {
                    timePb = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) indicator.onScreenStateChanged(i);
            }
        });

        // Shows the chart only when the page has operations, and target pages never show it.
        btnChart.setVisibility(GetOperationNotNull() ? View.VISIBLE : View.GONE);
        if (category.TYPE.equals("target") | category.TYPE.equals("target_done")) {
            btnChart.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the paging state returned by the presenter and appends its separator dates and
     * values.
     */
    public void notifyItems(ItemCallback itemCallback) {
        OFFSET = itemCallback.getOffset();
        countOperation = itemCallback.getCountOperation();
        seperatorDate.addAll(itemCallback.getDate());
        seperatorValue.addAll(itemCallback.getValue());
        oldDate = itemCallback.getOldDate();
        buttonShow = itemCallback.isButtonShow();
        changeBalance = itemCallback.getChangeBalance();

        // Either no adapter exists yet or the batch is empty. In both cases, a new adapter is
        // built over the shared items and the list scrolls back to firstVisibleView.
        if (adapter == null || itemCallback.getItems().size() == 0) {
            items.addAll(itemCallback.getItems());
            adapter = new Adapter(this, items, type, this);
            rvLenta.setAdapter(adapter);
            UpdateSeperatorValue(items, false);
            rvLenta.smoothScrollToPosition(firstVisibleView);
        } else {
            // Inserts the batch at the recorded more-row position, notifies the separator rows,
            // then clears the pending insert position.
            adapter.addItem(itemCallback.getItems(), posButtonMore);
            UpdateSeperatorValue(items, true);
            posButtonMore = -1;
        }
        loading = false;
        // This branch covers a list that is not yet filled past the visible area plus the
        // threshold, with the more row shown and operations left to fetch. Here the empty label
        // shows only when the adapter holds exactly one item.
        if ((adapter.getItemCount() - countnAllocated) < (llm.findLastVisibleItemPosition() + visibleThreshold) & buttonShow & countAllOperation != 0 & countAllOperation - countOperation != 0) {
            findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
        } else {
            // With buttonShow true, one item shows the empty label and two hide it. With
            // buttonShow false, any item hides it.
            findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() > (buttonShow ? 1 : 0) ? View.GONE : View.VISIBLE);
        }
        content.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow closes this screen.
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same three keys that onSaveInstanceState writes and onCreate reads.
        id = savedInstanceState.getString("id");
        type = savedInstanceState.getString("type");
        value = savedInstanceState.getDouble("value", 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("id", id);
        outState.putString("type", type);
        outState.putDouble("value", value);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same key as the subscribe call in onCreate.
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
    }

    /**
     * Turns a swipe to the left into a delete prompt and a swipe to the right into the edit
     * screen. While a row moves, it draws a colored strip and an icon behind the card.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        int mDirection = 0;
        Drawable backgroundDel;
        Drawable backgroundEdit;
        Drawable xMarkDel;
        Drawable xMarkEdit;
        int xMarkMargin;
        boolean initiated;

        AlertListTouchHelper() {
            // Up and down are registered for drag, but onMove returns false and long-press drag is
            // off, so rows can only be swiped.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            init();
        }

        /**
         * Builds the red and orange strips and the delete and edit icons, scaled to square bitmaps
         * and tinted white. onChildDraw calls it again if initiated is false.
         */
        private void init() {
            backgroundDel = new ColorDrawable(getResources().getColor(R.color.red));
            backgroundEdit = new ColorDrawable(getResources().getColor(R.color.orange));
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

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Ignores swipes while no list adapter exists, for example during a reset.
            if (adapter == null) return;
            mDirection = direction;
            switch (direction) {
                case ItemTouchHelper.LEFT:
                    if (viewHolder instanceof ViewHolderOperation) {
                        // Acts only if the parent at that position still holds an operation item.
                        if (adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition()) instanceof ItemOperation) {
                            ItemOperation itemOperation = (ItemOperation) adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition());
                            int posParent = adapter.getParentList().indexOf(itemOperation);
                            // Passes the operation's fromcategory type as typeTo and its category
                            // type as typeFrom. Because the last argument is -1, a cancel
                            // re-notifies the parent row.
                            buttonDelete(adapter, itemOperation.getId(), itemOperation.getFromcategory(), itemOperation.getCategory(),
                                    itemOperation.getFromcategoryType(), itemOperation.getCategoryType(), false, posParent, -1);
                        }
                    } else if (viewHolder instanceof ViewHolderChild) {
                        int posParent = ((ViewHolderChild) viewHolder).getParentAdapterPosition();
                        int posChild = ((ViewHolderChild) viewHolder).getChildAdapterPosition();
                        ItemOperation itemOperation = (ItemOperation) adapter.getParentList().get(posParent).getChildList().get(posChild);
                        // Recomputes the child index from the item itself before passing it on.
                        int posParentList = adapter.getParentList().get(posParent).getChildList().indexOf(itemOperation);
                        buttonDelete(adapter, itemOperation.getId(), itemOperation.getFromcategory(), itemOperation.getCategory(),
                                itemOperation.getFromcategoryType(), itemOperation.getCategoryType(), false, posParent, posParentList);
                    } else if (viewHolder instanceof ViewHolderUnallocate) {
                        if (adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition()) instanceof ItemUnallocate) {
                            ItemUnallocate unallocate = (ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition());
                            int posParent = adapter.getParentList().indexOf(unallocate);
                            // Unallocated rows send an empty category, "purse" as typeTo and the
                            // SMS flag set, so updateUI marks only the purse set and change()
                            // rebuilds the list.
                            buttonDelete(adapter, unallocate.getId(), unallocate.getCategory(), "", "purse", "", true, posParent, -1);
                        }
                    }
                    break;
                // Opens the edit screen, then at once re-notifies the swiped row so it redraws in
                // place instead of staying swiped away.
                case ItemTouchHelper.RIGHT:
                    if (viewHolder instanceof ViewHolderOperation) {
                        if (adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition()) instanceof ItemOperation) {
                            buttonEdit(((ItemOperation) adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition())).getId(), ((ViewHolderOperation) viewHolder).getParentAdapterPosition(), -1,
                                    ((ItemOperation) adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition())).getCurrency());
                            adapter.notifyParentChanged(((ViewHolderOperation) viewHolder).getParentAdapterPosition());
                        }
                    } else if (viewHolder instanceof ViewHolderChild) {
                        int posParent = ((ViewHolderChild) viewHolder).getParentAdapterPosition();
                        int posChild = ((ViewHolderChild) viewHolder).getChildAdapterPosition();
                        buttonEdit(((ItemOperation) adapter.getParentList().get(posParent).getChildList().get(posChild)).getId(), posParent, posChild,
                                ((ItemOperation) adapter.getParentList().get(posParent).getChildList().get(posChild)).getCurrency());
                        adapter.notifyChildChanged(posParent, posChild);
                    } else if (viewHolder instanceof ViewHolderUnallocate) {
                        int posParent = ((ViewHolderUnallocate) viewHolder).getParentAdapterPosition();
                        buttonEdit(((ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition())).getId(), posParent, -1,
                                ((ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition())).getCurrency());
                        adapter.notifyParentChanged(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition());
                    }
                    break;
            }
        }

        /**
         * Split, more, selection and balance rows cannot be swiped. Every other row keeps the left
         * and right directions given in the constructor.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolderSplit)
                return 0;
            if (viewHolder instanceof ViewHolderMore)
                return 0;
            if (viewHolder instanceof ViewHolderSelection)
                return 0;
            if (viewHolder instanceof ViewHolderBalance)
                return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        /**
         * Draws the red strip from the right edge when dX is negative and the orange strip from
         * the left when it is positive, each as wide as the swipe distance. The bottom edge is
         * raised by the gap between the item height and the card height, so the strip matches the
         * card. For example, a 120 px item with a 104 px card loses 16 px.
         */
        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            CardView cardView = itemView.findViewById(R.id.card_view);
            // Skips drawing for a holder that is no longer bound to a position.
            if (viewHolder.getAdapterPosition() == -1) return;

            if (!initiated) init();

            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), (itemView.getBottom() - (itemView.getMeasuredHeight() - cardView.getMeasuredHeight())));
            backgroundDel.draw(c);
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, (itemView.getBottom() - (itemView.getMeasuredHeight() - cardView.getMeasuredHeight())));
            backgroundEdit.draw(c);

            int delRight = itemView.getRight() - xMarkMargin;
            int delLeft = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
            // Both icons are square bitmaps (80 by 80 and 100 by 100 before density scaling), so
            // their width also serves as height when centering them vertically in the item.
            int intrinsicHeight = itemView.getBottom() - itemView.getTop();
            int widthEdit = xMarkEdit.getIntrinsicWidth();
            int heightEdit = xMarkEdit.getIntrinsicWidth();
            int heightDel = xMarkDel.getIntrinsicWidth();

            int leftEdit = itemView.getLeft() + xMarkMargin;
            int rigthEdit = itemView.getLeft() + xMarkMargin + widthEdit;
            int topDel = itemView.getTop() + (intrinsicHeight - heightDel) / 2;
            int topEdit = itemView.getTop() + (intrinsicHeight - heightEdit) / 2;

            xMarkDel.setBounds(delLeft, topDel, delRight, topDel + heightDel);
            xMarkEdit.setBounds(leftEdit, topEdit, rigthEdit, topEdit + heightEdit);
            // Only the icon for the swipe direction is drawn. At dX 0 the edit icon is drawn while
            // both strips have zero width.
            if (dX < 0) {
                xMarkDel.draw(c);
            } else {
                xMarkEdit.draw(c);
            }
            // The base class moves the card itself by dX.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
