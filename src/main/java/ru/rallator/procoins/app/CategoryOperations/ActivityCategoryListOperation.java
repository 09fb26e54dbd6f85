/*
 * Shows a pager of category cards above a scrolling, page-by-page list of the selected category's
 * operations, with swipe right to edit and swipe left to delete a row. Data goes from onCreate
 * through model.getPagers to notifyPagers, then through model.getUnallocatedItems to
 * notifyUnallocated, then through presenter.loadItems to notifyItems, which builds or extends the
 * Adapter. notifyItems writes the paging state (OFFSET, oldDate, countOperation,
 * countAllOperation, buttonShow, changeBalance and the separator lists) from each result, and
 * every later loadItems call reads it back. Database changes arrive through change(), and page
 * switches arrive through a debounce thread that calls newList.
 */
package ru.rallator.procoins.app.CategoryOperations;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.util.Log;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.CategoryOperations.Adapter.Adapter;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderBalance;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderChild;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderMore;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderSelection;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderSplit;
import ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderUnallocate;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemUnallocate;
import ru.rallator.procoins.app.CategoryOperations.listener.OnClickMoreListener;
import ru.rallator.procoins.app.CategoryOperations.model.ItemCallback;
import ru.rallator.procoins.app.CategoryOperations.model.ItemUnallocatedCallback;
import ru.rallator.procoins.app.CategoryOperations.model.PagerCallback;
import ru.rallator.procoins.app.CategoryOperations.pager.AdapterPager;
import ru.rallator.procoins.app.CategoryOperations.pager.model.CategoryListPager;
import ru.rallator.procoins.app.CategoryOperations.presenter.CategoryListPresenter;
import ru.rallator.procoins.app.CategoryOperations.presenter.Model;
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
 * Acts as the OnClickMoreListener handed to each Adapter it builds, and as a DatabaseChangeEvent
 * listener registered under its toString() key.
 */
public class ActivityCategoryListOperation extends ProCoinsAppCompatActivity implements OnClickMoreListener, Activity, DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * Rows of slack before the end of the list. With 20 rows loaded, a scroll that shows position
     * 18 or later starts the next page, because 20 <= 18 + 2.
     */
    private static final int visibleThreshold = 2;
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Backing list passed to each new Adapter. Unallocated items are appended first, then the
     * operation rows of each load.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Parallel to seperatorValue: the date at index i owns the total at index i. Both grow in
     * notifyItems and are cleared together before any reload.
     */
    private List<String> seperatorDate = new ArrayList<>();
    private List<Double> seperatorValue = new ArrayList<>();
    private Model model;
    private CategoryListPresenter presenter;
    private AdapterPager adapterPager;
    private Adapter adapter;
    /**
     * id and type survive recreation through the saved state. onCreate narrows type to purse or
     * target, while newList later replaces both with the raw ID and TYPE of the current page's
     * category.
     */
    private String id;
    private String type;
    private double value = 0.0;
    /**
     * Running balance passed into the paged loadItems calls. Each ItemCallback replaces it, and
     * updatePage and notifyUnallocated reset it from the current pager value.
     */
    private double changeBalance = 0.0;
    /**
     * Last date reached by the paged load and passed back to loadItems. An empty string means the
     * load starts from the top.
     */
    private String oldDate = "";
    private TextView tvTitle;
    private CardView content;
    private ProgressBar progress;
    private ImageView btnChart;
    private RecyclerView rvLenta;
    private ImageView fabAdd;
    private LinearLayoutManager llm;
    private ViewPagerHeightWrapContent viewPager;
    private ScrollingPagerIndicator indicator;
    /**
     * List position that notifyItems scrolls to after building a new Adapter. It is taken from the
     * last MainEvent.
     */
    private int firstVisibleView = 0;
    /**
     * Number of unallocated rows at the head of the list. notifyItems subtracts it when it decides
     * whether the more row shows.
     */
    private int countnAllocated = 0;
    /**
     * Counts the 100 ms ticks of the page-change debounce thread. It is read and written only
     * while holding the activity's monitor.
     */
    private int timePb = 0;
    /**
     * Paging cursor written by notifyItems. countOperation holds the rows loaded so far and
     * countAllOperation the total from getCountAllOperation, so their difference is what remains
     * to load.
     */
    private int OFFSET = 0;
    private int countAllOperation = 0;
    private int countOperation = 0;
    private int totalItemCount = 0;
    private int lastVisibleItem = 0;
    /**
     * Parent position where the next batch from clickMore is inserted. -1 means no such position
     * is pending.
     */
    private int posButtonMore = -1;
    /**
     * Passed to getPagers and getPager. clickMore sets it to true and newList sets it back to
     * false.
     */
    private boolean all = false;
    /**
     * Set by refreshList to make notifyUnallocated take the loadItems overload that takes
     * listSize. Only newList clears it.
     */
    private boolean updateList = false;
    /**
     * Keeps the scroll listener from starting a second load before notifyItems has handled the
     * first one.
     */
    private boolean loading = false;
    /**
     * While true, scrolling never loads automatically and more rows come only through clickMore.
     */
    private boolean buttonShow = false;

    /**
     * Runs for each MainEvent published through DatabaseChangeEvent. updatePage runs first so that
     * the pager values and changeBalance are current before the reload reads them. Edits that are
     * not update-all, and changes to unallocated operations, rebuild from scratch through newList.
     * Every other event goes to refreshList with the event's listSize.
     */
    @Override
    public void change(MainEvent event) {
        firstVisibleView = event.getFirstVisibleView();

        updatePage();

        // при редактировании операции или обновлении смс операций список строится заново
        if ((event.isEdit() && !event.isUpdateAll()) || event.isUpdateSmsOperation()) {
            newList();
        } else
            refreshList(event.getListSize());
    }

    /**
     * The list stays hidden behind the progress bar until the first notifyItems. Saved state takes
     * priority over the intent extras, so a recreated activity uses the last saved id, type and
     * value.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same toString() key that onDestroy unsubscribes with.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);

        setContentView(R.layout.activity_category_list_operation);

        model = new Model(this);
        presenter = new CategoryListPresenter(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        fabAdd = (ImageView) findViewById(R.id.fab);
        content = (CardView) findViewById(R.id.content);
        rvLenta = (RecyclerView) findViewById(R.id.rv_lenta);
        viewPager = (ViewPagerHeightWrapContent) findViewById(R.id.viewpager);
        indicator = (ScrollingPagerIndicator) findViewById(R.id.indicator);
        progress = (ProgressBar) findViewById(R.id.progress);
        btnChart = (ImageView) findViewById(R.id.btn_chart);

        progress.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvLenta.setLayoutManager(llm);

        // FAB style
        customFAB(fabAdd);

        // проверим не нужно ли скрыть кнопку операции?
        initButtonAdd();

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            type = savedInstanceState.getString("type");
            value = savedInstanceState.getDouble("value", 0);
        } else {
            id = intent.getStringExtra("id");
            value = intent.getDoubleExtra("value", 0);
            type = intent.getStringExtra("type");
        }

        // Narrows the type, for example "purse_done" to "purse" and "target_done" to "target".
        // Other types such as "expense" pass through unchanged. The narrowed value goes to
        // getPagers, AdapterPager, each Adapter and updatePage.
        if (type.contains("purse")) {
            type = "purse";
        } else if (type.contains("target")) {
            type = "target";
        }

        AlertListTouchHelper mIth = new AlertListTouchHelper();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mIth);
        itemTouchHelper.attachToRecyclerView(rvLenta);

        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new Animation.DepthPageTransformer());
        // On the pager's first pre-draw it starts the postponed enter transition. The listener
        // then removes itself, so this runs only once.
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                ActivityCompat.startPostponedEnterTransition(ActivityCategoryListOperation.this);
                return true;
            }
        });

        // links new
        disposable.add(Observable.just(model.getPagers(id, type, all))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyPagers, e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));

        // Opens operation creation with two category ids chosen by the current page's type. A
        // profit category is paired with the first purse category. A purse category is passed
        // twice. Any other type gets the first purse category first and itself second.
        fabAdd.setOnClickListener(v -> {
            String id1, id2;
            if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("profit")) {
                id1 = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
                id2 = SQLiteClasses.getFirstCategory(ActivityCategoryListOperation.this, "purse");
            } else if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse")) {
                id1 = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
                id2 = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
            } else {
                id1 = SQLiteClasses.getFirstCategory(ActivityCategoryListOperation.this, "purse");
                id2 = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
            }

            startActivity(ActivityOperationCreate.getInstance(
                    ActivityCategoryListOperation.this,
                    id1,
                    id2,
                    countOperation));
        });

        btnChart.setOnClickListener(v -> showChart());

        rvLenta.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Shrinks the add button to nothing while the user drags, and pops it back with an
                // overshoot when scrolling stops. The settling state leaves it as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    fabAdd.animate().scaleX(0).scaleY(0).setDuration(100).setInterpolator(new LinearInterpolator()).start();
                else if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabAdd.animate().scaleX(1).scaleY(1).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // последняя запись видна и остались незагруженные операции
                if (!loading & totalItemCount <= (lastVisibleItem + visibleThreshold) & (countAllOperation - countOperation) != 0 && !buttonShow) {
                    // Set before the request is launched. notifyItems clears it once the result
                    // has been applied.
                    loading = true;

                    disposable.add(Observable.just(presenter.loadItems(changeBalance, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID,
                            adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY,
                            oldDate, items.size(), OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ActivityCategoryListOperation.this::notifyItems, e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));
                }
            }
        });
    }

    /**
     * Hides the add button for the LOCAL and FINISHED account statuses only. Any other status
     * keeps it visible.
     */
    private void initButtonAdd() {
        // если пользователь не авторизован на сервере, то он значит может
        // осуществлять лишь просмотр операций но не создавать их
        if (User.getInstance(this).isStatus() == Account.Status.LOCAL ||
                User.getInstance(this).isStatus() == Account.Status.FINISHED)
            fabAdd.setVisibility(View.GONE);
    }

    /**
     * Re-reads the current page's figures from the database and writes value, profit and purse
     * back into that page before redrawing the pager. It passes the activity-level type and all
     * flag, not the category's own TYPE. It expects adapterPager to have been set by notifyPagers.
     */
    private void updatePage() {
        // при изменении операции может изменится данные только в этом активити.
        // так что нужно обновить ему данные
        ItemCategory category = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory();
        CategoryListPager pager = model.getPager(DBHelper.getInstance(this).getReadableDatabase(), category.ID, category.TYPE,
                category.SUBTYPE, category.NAME, category.CURRENCY,
                category.ICON, category.COLOR,
                category.VALUE, category.VALUE_LIMIT, category.PHONE,
                type, all);

        adapterPager.getPagers().get(viewPager.getCurrentItem()).setValue(pager.getValue());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setProfit(pager.getProfit());
        adapterPager.getPagers().get(viewPager.getCurrentItem()).setPurse(pager.getPurse());
        adapterPager.notifyDataSetChanged();

        // The fresh page value becomes the starting balance for the next loadItems call.
        changeBalance = adapterPager.getPagers().get(viewPager.getCurrentItem()).getValue();
    }

    /**
     * Writes each separator total into the date header at the position the adapter reports for
     * that date. That position is used as an index into items. The loop stops at the first date
     * the adapter does not have yet (-1). A position holding a row that is not an
     * ItemSelectionDate is skipped through the ClassCastException, and a position past the end of
     * items through the IndexOutOfBoundsException.
     */
    private void UpdateSeperatorValue(List<Item> items, boolean updateAdapter) {
        for (int i = 0; i < seperatorDate.size(); i++) {
            try {
                int position = adapter.GetPostitionDate(seperatorDate.get(i));
                // если подгружено меньше чем надо,
                // то такого значения даты еще нет, поэтому -1 значение
                if (position == -1) return;
                try {
                    ((ItemSelectionDate) items.get(position)).setValue(seperatorValue.get(i));
                    // для нового списка позицию не обновляем
                    if (updateAdapter) adapter.notifyParentChanged(position);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } catch (ClassCastException ignored) {
            }
        }
    }

    /**
     * Reloads the current category from the top. It sets countOperation to -1, updateList to true
     * and buttonShow to false, and clears adapter so the next notifyItems builds a new one. Unlike
     * newList, it leaves posButtonMore, all, id and type unchanged. The listSize is carried
     * through to notifyUnallocated.
     */
    private void refreshList(final int listSize) {
        // обновили запросы
        OFFSET = 0;
        oldDate = "";
        items.clear();
        adapter = null;
        countOperation = -1;
        buttonShow = false;
        updateList = true;

        seperatorDate.clear();
        seperatorValue.clear();

        // The total is recounted before the reload, so the remaining-count checks in notifyItems
        // and the scroll listener use the current database.
        countAllOperation = getCountAllOperation(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID);

        disposable.add(Observable.just(model.getUnallocatedItems(id, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback -> notifyUnallocated(callback, listSize), e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));
    }

    /**
     * Full rebuild for whichever page is current; the page-change debounce also runs it. It
     * switches id and type to that page's category, clears all, starts buttonShow as true and
     * clears updateList. notifyUnallocated then takes the paged loadItems overload from offset 0.
     */
    private void newList() {
        // когда нужно обновить полностью весь список, то
        // обновим пагинаторы новыми числовыми значениями и операциями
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
        // установить новый страницы, счетчик изначально - 0
        id = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID;
        type = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE;

        // и запросы уже обновлять по новой
        disposable.add(Observable.just(model.getUnallocatedItems(id, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback -> notifyUnallocated(callback, 0), e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));
    }

    /**
     * Counts transactions with status 1 where the category is on either side, dated from
     * 2000-01-01 up to and including MyApplication.get_TODAY(). The joins on tb_category count a
     * transaction only when both its category and fromcategory rows exist. It returns 0 if the
     * cursor yields no row.
     */
    private int getCountAllOperation(String categoryId) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT count(T.value) FROM tb_transaction AS T, tb_category AS CC, tb_category AS CF WHERE T.category = CC.id AND T.fromcategory = CF.id AND T.status = 1 " +
                        "AND (T.category = ? OR T.fromcategory = ?) " +
                        "AND T.data BETWEEN ? AND ?",
                new String[]{categoryId, categoryId, "2000-01-01", MyApplication.get_TODAY()});

        int countAllOper = 0;
        if (c.moveToFirst()) {
            countAllOper = c.getInt(0);
        }
        c.close();
        return countAllOper;
    }

    /**
     * Checks whether the current user's login has any transaction with status 1 on the current
     * page's category, with no date limit. notifyPagers shows the chart button only when this is
     * true.
     */
    private boolean GetOperationNotNull() {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(id) FROM tb_transaction WHERE login = ? AND status = 1 AND (category = ? OR fromcategory = ?)",
                new String[]{User.getInstance(this).getUser().getId(), adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID, adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID});

        boolean b = false;
        if (cursor.moveToFirst()) {
            b = cursor.getInt(0) != 0;
        }
        cursor.close();
        return b;
    }

    /**
     * Passes the last visible list position, the parent index, the child index (-1 for a top-level
     * row) and countOperation to the edit screen.
     */
    private void buttonEdit(String uid, int position, int positionChild, String currency) {
        startActivity(ActivityOperationCreate.getInstanceEdit(this,
                uid,
                currency,
                llm.findLastVisibleItemPosition(),
                position,
                positionChild,
                countOperation));
    }

    /**
     * Asks for confirmation before deleting. The negative button calls cancel, so it reaches the
     * cancel listener just as a back press does. That listener rebinds the swiped row so it slides
     * back into place. Confirming leaves the row as it is and relies on the published event to
     * rebuild the list.
     */
    private void buttonDelete(final Adapter adapter, final String uid, final String fcategory, final String category,
                              final String typeFromCategory, final String typeCategory, final boolean isUnalocate,
                              final int position, final int positionChild) {

        AlertDialog.Builder dialog_confirm = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        dialog_confirm.setTitle(getResources().getText(R.string.operation_del));
        dialog_confirm.setMessage(getResources().getString(R.string.activity_podtext));
        dialog_confirm.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, id) -> {

            SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
            // Selects the operation itself and every row whose child column equals its uid. Each
            // one is removed through SQLiteClasses.removeOperation before the cursor is closed.
            Cursor c = db.rawQuery("SELECT uid FROM tb_transaction WHERE uid = ? OR child = ?", new String[]{uid, uid});
            if (c.moveToFirst()) {
                do {
                    SQLiteClasses.removeOperation(this, c.getString(0));
                } while (c.moveToNext());
            }
            c.close();

            updateUI(fcategory, category, typeFromCategory, typeCategory, isUnalocate, position, positionChild);
        });

        dialog_confirm.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, id) -> dialog.cancel());

        dialog_confirm.setCancelable(true);
        dialog_confirm.setOnCancelListener(dialog -> {
            dialog.cancel();
            if (positionChild != -1) adapter.notifyChildChanged(position, positionChild);
            else adapter.notifyParentChanged(position);
        });

        // AlertDialog buttons exist only after show(), so the button styling has to follow this
        // call.
        AlertDialog alert_dialog = dialog_confirm.show();

        Button b1 = alert_dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button b2 = alert_dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        b1.setTextColor(getResources().getColor(R.color.red));
        b2.setTextColor(getResources().getColor(R.color.textB));

        Window window = alert_dialog.getWindow();
        assert window != null;
        // Gives the dialog window the same system UI visibility flags as the activity window.
        window.getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Publishes one MainEvent that tells listeners which category groups changed. The event
     * carries the row indexes and countOperation as listSize. Example: deleting a transfer from a
     * purse to an expense flags the purse id under updatePurse and the expense id under
     * updateExpense. Type pairs that match no branch still send the event, with no group flagged.
     */
    private void updateUI(String fromCategoryId, String categoryId, String fromCategoryType, String categoryType, boolean isUnallocated, int indexParent, int indexChild) {
        MainEvent.Builder event = MainEvent.newBuilder().parent(indexParent).child(indexChild).listSize(countOperation);
        // Marking unallocated deletions here makes change() take the newList path.
        event.updateSmsOperation(isUnallocated);

        // Profit is matched exactly, while the other types use contains, so "purse_done" also
        // counts as a purse.
        if (fromCategoryType.equals("profit")) {
            event.updatePurse(true, Sets.newHashSet(categoryId)).updateProfit(true, Sets.newHashSet(fromCategoryId));
        } else if (fromCategoryType.contains("purse")) {
            // An empty target id is what an unallocated deletion passes, with "purse" as the
            // source type. In that case only the source purse is flagged.
            if (!TextUtils.isEmpty(categoryId)) {
                if (categoryType.contains("purse")) {
                    event.updatePurse(true, Sets.newHashSet(categoryId, fromCategoryId));
                } else if (categoryType.equals("expense")) {
                    event.updatePurse(true, Sets.newHashSet(fromCategoryId)).updateExpense(true, Sets.newHashSet(categoryId));
                } else if (categoryType.equals("debt")) {
                    event.updatePurse(true, Sets.newHashSet(fromCategoryId)).updateDebt(true, Sets.newHashSet(categoryId));
                } else if (categoryType.equals("target")) {
                    event.updatePurse(true, Sets.newHashSet(fromCategoryId)).updateTarget(true, Sets.newHashSet(categoryId));
                }
            } else {
                event.updatePurse(true, Sets.newHashSet(fromCategoryId));
            }
        } else if (fromCategoryType.contains("debt") && categoryType.contains("purse")) {
            // откуда - долг, куда - дебетовая
            event.updateDebt(true, Sets.newHashSet(fromCategoryId)).
                    updatePurse(true, Sets.newHashSet(categoryId)); // дебетовая категория
        } else if (fromCategoryType.contains("target") && categoryType.contains("purse")) {
            // откуда - цель накопления
            event.updateTarget(true, Sets.newHashSet(fromCategoryId)).
                    updatePurse(true, Sets.newHashSet(categoryId));
        } else if (fromCategoryType.contains("expense") && categoryType.contains("purse")) {
            event.updateExpense(true, Sets.newHashSet(fromCategoryId))
                    .updatePurse(true, Sets.newHashSet(categoryId));
        }

        // отправить событие об изменении
        DatabaseChangeEvent.getInstance().onChange(event.build());
    }

    /**
     * The two identical green stops produce a solid green oval. On API 21 and above, translationZ
     * 2 lifts it above the list.
     */
    private void customFAB(ImageView fabAdd) {
        GradientDrawable backFab = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(this, R.color.green),
                ContextCompat.getColor(this, R.color.green)
        });

        backFab.setShape(GradientDrawable.OVAL);
        fabAdd.setBackgroundDrawable(backFab);

        if (Build.VERSION.SDK_INT >= 21)
            fabAdd.setTranslationZ(2);

    }

    /**
     * Picks a chart screen for the current page. A purse opens the saving chart when SUBTYPE is
     * "saving_account" and the plain purse chart otherwise, with type "purse". Every other type
     * opens the expense chart with its own TYPE, for example "profit". The global
     * selected-categories list is cleared first.
     */
    private void showChart() {
        // показать данные на графиках
        if (adapterPager == null) return;
        if (viewPager == null) return;
        
        MyApplication.get_SELECT_CATEGORIES_LIST().clear(); // обновить значения
        Intent intent;
        Class<?> classCall;
        String type_f = "purse";
        if (adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse")) {
            if (TextUtils.isEmpty(adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().SUBTYPE))
                classCall = ActivityChartCategoryPurse.class;
            else
                classCall = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().SUBTYPE.equals("saving_account")
                        ? ActivityChartCategoryPurseSaving.class : ActivityChartCategoryPurse.class;
            if (!adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE.contains("purse"))
                type_f = "profit";
        } else {
            classCall = ActivityChartCategoryExpense.class;
            type_f = adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().TYPE;
        }
        intent = new Intent(ActivityCategoryListOperation.this, classCall);
        intent.putExtra("type", type_f);
        intent.putExtra("activity", "other");
        intent.putExtra("id", adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().ID);
        intent.putExtra("main", 0);
        startActivity(intent);
    }

    /**
     * Records the last parent row, or -1 without an adapter, so notifyItems inserts the new batch
     * there through addItem. The load uses the id and type fields. Because Observable.just
     * evaluates loadItems at once, it runs with changeBalance and all as they were before the two
     * lines that follow.
     */
    @Override
    public void clickMore() {
        posButtonMore = adapter == null ? -1 : (adapter.getParentList().size() - 1);
        disposable.add(Observable.just(presenter.loadItems(changeBalance, id, type,
                adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY,
                oldDate, items.size(), OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActivityCategoryListOperation.this::notifyItems, e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));

        all = true;
        updatePage();
    }

    /**
     * Stores the unallocated count and appends those rows to items ahead of the operations that
     * follow. changeBalance restarts from the current page value. With updateList set, the load
     * takes the overload that takes listSize and replaces the rows the list held. Otherwise the
     * paged overload continues from OFFSET and oldDate.
     */
    public void notifyUnallocated(ItemUnallocatedCallback callback, final int listSize) {
        countnAllocated = callback.getCountUnalocated();
        items.addAll(callback.getItems());

        changeBalance = adapterPager.getItem(viewPager.getCurrentItem()).getValue();

        if (updateList) {
            // вначале обновление данных полученных из сообщений
            disposable.add(Observable.just(presenter.loadItems(id, type,
                    adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY,
                    listSize, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActivityCategoryListOperation.this::notifyItems, e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));
        } else
            // вначале обновление данных полученных из сообщений
            disposable.add(Observable.just(presenter.loadItems(changeBalance, id, type,
                    adapterPager.getPagers().get(viewPager.getCurrentItem()).getCategory().CURRENCY,
                    oldDate, items.size(), OFFSET, countnAllocated, countOperation, countAllOperation, buttonShow, seperatorDate, seperatorValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActivityCategoryListOperation.this::notifyItems, e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));
    }

    /**
     * Runs once with the pager data. It builds the pager adapter, selects the page the callback
     * names, attaches the indicator, and seeds changeBalance and countAllOperation from that page.
     * Then it starts the unallocated load that leads to the first notifyItems.
     */
    public void notifyPagers(PagerCallback callback) {
        adapterPager = new AdapterPager(ActivityCategoryListOperation.this, callback.getCategoryListPagers(), type, value);
        viewPager.setAdapter(adapterPager);
        viewPager.setCurrentItem(callback.getSelectPage());
        indicator.attachToPager(viewPager);

        // обновление данных
        ItemCategory category = adapterPager.getPagers().get(callback.getSelectPage()).getCategory();
        changeBalance = adapterPager.getPagers().get(callback.getSelectPage()).getValue();
        countAllOperation = getCountAllOperation(category.ID);

        disposable.add(Observable.just(model.getUnallocatedItems(category.ID, category.TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback1 -> notifyUnallocated(callback1, 0), e -> Log.e(ActivityCategoryListOperation.this.toString(), e.getMessage(), e)));

        // Chooses the toolbar title by type. Types not listed here, such as debt, keep the title
        // from the layout.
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
            public void onPageScrolled(int i, float v, int i2) {
                indicator.onPageScrolled(i, v); // to get nice smooth scrolling
            }

            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentPosition(i);

                // список перестраивается, когда страница не меняется больше 500 мс
                synchronized (ActivityCategoryListOperation.this) {
                if (t == null) {
                    t = new Thread(() -> {
                        try {
                            while (true) {
                                TimeUnit.MILLISECONDS.sleep(100);
                                synchronized (ActivityCategoryListOperation.this) {
                                timePb++;
                                if (timePb > 5) {
                                    runOnUiThread(runNew);
                                    // Clearing t under the lock lets the next selection start a
                                    // fresh thread.
                                    t = null;
                                    timePb = 0;
                                    break;
                                }
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    });
                    t.start();
                } else timePb = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // The indicator's screen-state call is made only on API 16 and above.
                if (Build.VERSION.SDK_INT >= 16) {
                    indicator.onScreenStateChanged(i);
                }
            }
        });

        // узнать является список с операциями пустой?!
        // если пусто, то значит и нет смысла рисовать графики
        btnChart.setVisibility(GetOperationNotNull() ? View.VISIBLE : View.GONE);
        // для целей графики не показываем
        if (category.TYPE.equals("target") | category.TYPE.equals("target_done")) {
            btnChart.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one loaded batch. The paging cursor, separators, buttonShow and changeBalance are
     * overwritten or extended first, so the next loadItems continues from here. A non-empty batch
     * with an existing adapter is inserted at posButtonMore. Otherwise, including an empty batch,
     * a new Adapter is built over items and the list scrolls to firstVisibleView.
     */
    public void notifyItems(ItemCallback callback) {
        OFFSET = callback.getOffset();
        countOperation = callback.getCountOperation();

        seperatorDate.addAll(callback.getDate());
        seperatorValue.addAll(callback.getValue());
        oldDate = callback.getOldDate();

        buttonShow = callback.isButtonShow();
        changeBalance = callback.getChangeBalance();
        if (adapter != null && callback.getItems().size() != 0) {
            adapter.addItem(callback.getItems(), posButtonMore);
            UpdateSeperatorValue(items, true);
            posButtonMore = -1;
        } else {
            items.addAll(callback.getItems());
            adapter = new Adapter(ActivityCategoryListOperation.this, items, type, ActivityCategoryListOperation.this);
            rvLenta.setAdapter(adapter);
            UpdateSeperatorValue(items, false);
            rvLenta.smoothScrollToPosition(firstVisibleView); // scroll in point update object
        }
        // Cleared only after the adapter is updated, so the scroll listener cannot request the
        // same page twice.
        loading = false;

        // условие: если всего операций не так много и до нее еще осталось немного, но не больше
        //     2. то есть: операция отсутствует как таковая!
        if ((adapter.getItemCount() - countnAllocated) < llm.findLastVisibleItemPosition() + visibleThreshold & buttonShow &
                countAllOperation != 0 & (countAllOperation - countOperation) != 0) {
            findViewById(R.id.layout_more).setVisibility(adapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.layout_more).setVisibility(adapter.getItemCount() > (buttonShow ? 1 : 0) ? View.GONE : View.VISIBLE);
        }

        // First point at which the list is revealed and the progress bar hidden.
        content.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same three keys that onSaveInstanceState writes.
        id = savedInstanceState.getString("id");
        type = savedInstanceState.getString("type");
        value = savedInstanceState.getDouble("value", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("id", id);
        outState.putString("type", type);
        outState.putDouble("value", value);
        super.onSaveInstanceState(outState);
    }

    /**
     * Disposes all pending loads, interrupts the debounce thread under the same lock that guards
     * t, and unsubscribes with the key used in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
        synchronized (this) {
            if (t != null) t.interrupt();
        }
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString());
    }

    /**
     * Debounce thread. It is null when no page change is pending and is guarded by the activity's
     * monitor.
     */
    private Thread t;
    private Runnable runNew = () -> newList();

    /**
     * Turns swipes on list rows into edit (right) or delete (left), and draws a colored background
     * and icon behind the moving row.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        Drawable xMarkDel, xMarkEdit;
        int xMarkMargin;
        boolean initiated;
        int mDirection = 0;
        Drawable backgroundDel, backgroundEdit;

        AlertListTouchHelper() {
            // Up and down are declared as drag directions, but onMove returns false and long-press
            // drag is off, so only swipes take effect.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            init();
        }

        /**
         * Scales the delete icon to 80 px and the edit icon to 100 px, tints both white, and reads
         * the 16 dp margin used to place them.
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
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
            return false;
        }

        /**
         * Swiping right opens the editor and then rebinds the row so it returns to place. Swiping
         * left opens the delete dialog. Swipes before any adapter exists are ignored.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            if (adapter == null) return;
            mDirection = i;

            // вправо - редактирование, влево - удаление
            if (i == ItemTouchHelper.RIGHT) {
                if (viewHolder instanceof ViewHolderOperation) {
                    // Only ItemOperation rows at that parent position can be edited this way.
                    if (adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition()) instanceof ItemOperation) {
                        ItemOperation item = (ItemOperation) adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition());
                        buttonEdit(item.getId(), ((ViewHolderOperation) viewHolder).getParentAdapterPosition(), -1, item.getCurrency());

                        adapter.notifyParentChanged(((ViewHolderOperation) viewHolder).getParentAdapterPosition());
                    }
                } else if (viewHolder instanceof ViewHolderChild) {
                    int parent = ((ViewHolderChild) viewHolder).getParentAdapterPosition();
                    int child = ((ViewHolderChild) viewHolder).getChildAdapterPosition();
                    buttonEdit(adapter.getParentList().get(parent).getChildList().get(child).getId(), parent, child, adapter.getParentList().get(parent).getChildList().get(child).getCurrency());
                    adapter.notifyChildChanged(parent, child);
                } else if (viewHolder instanceof ViewHolderUnallocate) {
                    int position = ((ViewHolderUnallocate) viewHolder).getParentAdapterPosition();
                    buttonEdit(((ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition())).getId(), position, -1, ((ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition())).getCurrency());
                    adapter.notifyParentChanged(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition());
                }
            } else if (i == ItemTouchHelper.LEFT) {
                if (viewHolder instanceof ViewHolderOperation) {
                    if (adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition()) instanceof ItemOperation) {
                        ItemOperation item = (ItemOperation) adapter.getParentList().get(((ViewHolderOperation) viewHolder).getParentAdapterPosition());
                        // The parent index is looked up again with indexOf on the item, and that
                        // index is passed on for the later rebind.
                        int position = adapter.getParentList().indexOf(item);
                        buttonDelete(adapter, item.getId(), item.getFromcategory(), item.getCategory(), item.getFromcategoryType(), item.getCategoryType(), false, position, -1);
                    }
                } else if (viewHolder instanceof ViewHolderChild) {
                    int parent = ((ViewHolderChild) viewHolder).getParentAdapterPosition();
                    int child = ((ViewHolderChild) viewHolder).getChildAdapterPosition();
                    ItemOperation item = adapter.getParentList().get(parent).getChildList().get(child);
                    int index = adapter.getParentList().get(parent).getChildList().indexOf(item);
                    buttonDelete(adapter, item.getId(), item.getFromcategory(), item.getCategory(), item.getFromcategoryType(), item.getCategoryType(), false, parent, index);
                } else if (viewHolder instanceof ViewHolderUnallocate) {
                    if (adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition()) instanceof ItemUnallocate) {
                        ItemUnallocate item = (ItemUnallocate) adapter.getParentList().get(((ViewHolderUnallocate) viewHolder).getParentAdapterPosition());
                        int position = adapter.getParentList().indexOf(item);
                        // Deleting an unallocated row passes its category as the source with type
                        // "purse", an empty target and the unallocated flag. updateUI then flags
                        // only that purse and triggers newList.
                        buttonDelete(adapter, item.getId(), item.getCategory(), "", "purse", "", true, position, -1);
                    }
                }
            }
        }

        /**
         * Split, more, selection and balance rows return 0, so they cannot be swiped.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return viewHolder instanceof ViewHolderSplit ||
                    viewHolder instanceof ViewHolderMore ||
                    viewHolder instanceof ViewHolderSelection ||
                    viewHolder instanceof ViewHolderBalance ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
        }

        /**
         * Expects each swiped row to contain a CardView with id card_view. Rows without an adapter
         * position are not drawn.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            CardView card = (CardView) itemView.findViewById(R.id.card_view);

            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (!initiated) init();

            // The bottom of each fill is raised by the gap between the row and its card. For
            // example, in a 220 px row holding a 200 px card, the fill stops 20 px above the row's
            // bottom. Red fills from the right edge when dX is negative, and orange from the left
            // when it is positive.
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom() - (itemView.getMeasuredHeight() - card.getMeasuredHeight()));
            backgroundDel.draw(c);
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom() - (itemView.getMeasuredHeight() - card.getMeasuredHeight()));
            backgroundEdit.draw(c);

            int xMarkLeftDel = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
            int xMarkRightDel = itemView.getRight() - xMarkMargin;
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidthDel = xMarkDel.getIntrinsicWidth();
            int intrinsicWidthEditRight = xMarkEdit.getIntrinsicWidth();
            int intrinsicWidthEdit = xMarkEdit.getIntrinsicWidth();

            int xMarkLeftEdit = itemView.getLeft() + xMarkMargin;
            int xMarkRightEdit = itemView.getLeft() + xMarkMargin + intrinsicWidthEdit;

            // Centers each icon vertically, using its width as its height. For example, in a row
            // 200 tall with an icon 80 wide, the icon's top sits 60 below the row's top.
            int xMarkTopDel = itemView.getTop() + (itemHeight - intrinsicWidthDel) / 2;
            int xMarkTopEdit = itemView.getTop() + (itemHeight - intrinsicWidthEditRight) / 2;
            xMarkDel.setBounds(xMarkLeftDel, xMarkTopDel, xMarkRightDel, xMarkTopDel + intrinsicWidthDel);
            xMarkEdit.setBounds(xMarkLeftEdit, xMarkTopEdit, xMarkRightEdit, xMarkTopEdit + intrinsicWidthEdit);

            // A dX of zero draws the edit icon.
            if (dX < 0) {
                xMarkDel.draw(c);
            } else {
                xMarkEdit.draw(c);
            }

            // Backgrounds and icons are drawn first, so the row that super moves by dX covers
            // them.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
