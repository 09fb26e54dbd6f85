/*
 * Shows the user's transactions as a list of date groups. The list is filtered by a category
 * spinner and a period spinner (day, month, year or all time), with horizontal year, month and day
 * pickers. Spinner and picker changes update the shared selection fields (selectCategory,
 * selectPeriod, yearSelectS, monthSelect, daySelect). updateDate turns these into the inclusive
 * date1..date2 range, and updateList clears the adapter and asks LentaPresenter for data, which
 * comes back through setList to notifyItems. Picker scrolls go through message 0 on the handler,
 * which waits about 400 ms of quiet on a worker thread before posting updateDate to the UI thread.
 * Swipes open a delete dialog or the edit screen, and message 10 patches an edited operation into
 * the loaded list in place.
 */
package ru.rallator.procoins.app.Lenta;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Components.LinearLayoutManagerFix;
import ru.rallator.procoins.app.Components.PickerLayoutManager;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Lenta.AdapterList.Adapter;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemOperation;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.Lenta.AdapterList.ViewHolderItemOperation;
import ru.rallator.procoins.app.Lenta.AdapterList.ViewHolderSeperator;
import ru.rallator.procoins.app.Lenta.AdapterPicker.AdapterPickerDay;
import ru.rallator.procoins.app.Lenta.AdapterPicker.AdapterPickerMonth;
import ru.rallator.procoins.app.Lenta.AdapterPicker.AdapterPickerYear;
import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemDay;
import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemMonth;
import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemYear;
import ru.rallator.procoins.app.Lenta.Spinner.AdapterSpinner;
import ru.rallator.procoins.app.Lenta.Spinner.Item.ItemSpinner;
import ru.rallator.procoins.app.Lenta.Spinner.Item.item;
import ru.rallator.procoins.app.Lenta.presenter.LentaPresenter;
import ru.rallator.procoins.app.Lenta.presenter.LentaView;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

/**
 * Implements LentaView so LentaPresenter can deliver loaded groups through setList, and
 * DatabaseChangeListener so a database change reloads the list through change.
 */
public class ActivityLenta extends ProCoinsAppCompatActivity implements LentaView, ru.rallator.procoins.app.Classes.Activity, DatabaseChangeEvent.DatabaseChangeListener {
    /**
     * Called through DatabaseChangeEvent after the subscription made in onCreate. It keeps the
     * event's first visible position so notifyItems can scroll back to it, then reloads with the
     * current filters.
     */
    @Override
    public void change(MainEvent event) {
        firstVisibleView = event.getFirstVisibleView();
        updateList();
    }

    /**
     * Created and attached in onCreate; initList hands it the filters, and it answers through
     * setList.
     */
    private LentaPresenter presenter;
    private RecyclerView rvLenta, rvDay, rvMonth, rvYear;
    private AdapterPickerDay adapterPickerDay;
    private PickerLayoutManager pickerLayoutManagerDay;
    private LinearLayout contentSettings;
    private LinearLayout contentEmptyList;
    private TextView tvLabelEmpty;
    private SearchView searchView;
    private Menu menu;
    /**
     * Static so other classes can post to whichever ActivityLenta handler is current. onDestroy
     * clears it only if it still refers to this instance's handler, so a newer instance's handler
     * is kept.
     */
    public static Handler h;
    /**
     * This instance's own handler, kept apart from the static h so onDestroy can compare the two.
     */
    private Handler handler;
    /**
     * Read once when the activity object is built, then passed unchanged to the presenter and to
     * every search filter call.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    private List<item> itemsCategory = new ArrayList<>();
    private List<ItemDay> itemDays = new ArrayList<>();
    /**
     * False until updateDate has run once. That first run only computes date1 and date2 and
     * returns without reloading; every later run reloads.
     */
    private boolean visiblePeriod = false;
    /**
     * Set when the period spinner switches to DAY, which already reloads through updateDate. The
     * day picker's next scroll-stop then clears it and returns instead of sending a second reload.
     */
    private boolean selectDay = false;
    /**
     * Skips the first onItemSelected from the category spinner, which Spinner delivers for the
     * initial selection, so only later picks call updateList.
     */
    private boolean visibleCategory = false;
    /**
     * True while a debounce thread is waiting; both the UI thread and the worker thread write it,
     * hence volatile.
     */
    private volatile boolean loadData = false;
    private boolean expandItems = true;
    /**
     * The waiting worker thread, or null. A new one is started only when this is null and loadData
     * is false.
     */
    private volatile Thread loadThread;
    /**
     * Countdown in 100 ms ticks. The worker stops once the value passes 3, so a reload fires about
     * 400 ms after the last reset to 0 by message 0 or 1.
     */
    private volatile double timePb = 0;
    private LinearLayoutManagerFix llm;
    /**
     * List position to return to after a reload; set from a MainEvent and used by notifyItems, 0
     * by default.
     */
    private int firstVisibleView = 0;
    private Adapter adapter;
    /*
     * переменные данного класса
     */
    private AppCompatSpinner spinnerCategory;
    private AppCompatSpinner spinnerPeriod;
    /**
     * Index of the given year in the year picker list, or -1 when years exist in the database but
     * not that one. getPagerYears sets it and yearPicker snaps with it.
     */
    private int yearSelect;
    /**
     * Period spinner position, one of DAY, MONTH, YEAR or ALL; starts at MONTH, and onCreate
     * restores it from saved state.
     */
    private int selectPeriod = 1;
    /**
     * Category spinner position: 0 to 3 are the fixed selectors below, and larger values index
     * itemsCategory.
     */
    private int selectCategory = ALL_CATEGORY;
    /**
     * First fully visible row, saved by buttonEdit before opening the edit screen; onResume
     * scrolls back to it.
     */
    private int positionToScroll = 0;
    /**
     * Inclusive range the list is loaded for, as year-month-day strings that updateDate builds;
     * both start at today.
     */
    private String date1 = MyApplication.get_TODAY();
    private String date2 = MyApplication.get_TODAY();
    /**
     * Picker selections kept as strings. The month and day listeners pad them to two digits, for
     * example 3 becomes "03", and updateDate joins them into dates.
     */
    private String daySelect = MyApplication.getDay(MyApplication.get_TODAY());
    private String monthSelect = MyApplication.getMonth(MyApplication.get_TODAY());
    private String yearSelectS = MyApplication.getYear(MyApplication.get_TODAY());

    //селекторы категории
    public static final int ALL_CATEGORY = 0;
    /**
     * These equal the positions of the four fixed entries that addSpinnerCategory adds first.
     * Because of that, selectCategory, which is a spinner position, compares with them directly;
     * ALL_CATEGORY is position 0.
     */
    public static final int PROFIT = 1;
    public static final int PURSE = 2;
    public static final int TRANSFER = 3;

    //константы селектора периода
    public static final int DAY = 0;
    /**
     * Indices of the four entries that addSpinnerPeriod adds in this order, so the spinner
     * position stored in selectPeriod compares with them directly.
     */
    public static final int MONTH = 1;
    public static final int YEAR = 2;
    public static final int ALL = 3;

    /**
     * Builds the toolbar, list, pickers, spinners and swipe helper. It picks the starting filters
     * before the spinners are built, because their setup selects selectCategory and selectPeriod.
     * Saved state wins; otherwise the intent's type and date extras are used, and empty or absent
     * extras keep the defaults.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenta);

        //подписываем текущий объект сингелтона на прослушку
        DatabaseChangeEvent.getInstance().subscribe(this.toString(), this);

        presenter = new LentaPresenter(this);
        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        tvTitle.setText(getResources().getString(R.string.title_activity_activity_lenta));

        rvLenta = (RecyclerView) findViewById(R.id.rv_lenta);
        rvDay = (RecyclerView) findViewById(R.id.rv_day);
        rvMonth = (RecyclerView) findViewById(R.id.rv_month);
        rvYear = (RecyclerView) findViewById(R.id.rv_year);
        spinnerCategory = (AppCompatSpinner) findViewById(R.id.spinner_category);
        spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_period);
        contentSettings = (LinearLayout) findViewById(R.id.item_settings);
        contentEmptyList = (LinearLayout) findViewById(R.id.content_empty_list);
        tvLabelEmpty = (TextView) findViewById(R.id.tv_label_empty);
        rvDay.setHasFixedSize(true);
        rvMonth.setHasFixedSize(true);
        rvYear.setHasFixedSize(true);
        rvYear.setPadding(getWindowManager().getDefaultDisplay().getWidth() / 2, 0, getWindowManager().getDefaultDisplay().getWidth() / 2, 0);
        rvMonth.setPadding(getWindowManager().getDefaultDisplay().getWidth() / 2, 0, getWindowManager().getDefaultDisplay().getWidth() / 2, 0);
        rvDay.setPadding(getWindowManager().getDefaultDisplay().getWidth() / 2, 0, getWindowManager().getDefaultDisplay().getWidth() / 2, 0);

        // The main list's layout manager; buttonEdit and onResume read and restore its visible
        // positions.
        llm = new LinearLayoutManagerFix(this);
        llm.setOrientation(LinearLayoutManagerFix.VERTICAL);
        rvLenta.setLayoutManager(llm);
        spinnerPeriod.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
        spinnerCategory.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);

        /*
         *Проверяем инстанс на null чтобы определить с какой периодичностью и категорией необходимо заполнять список
         */
        if (savedInstanceState != null) {
            // A missing or empty saved date keeps the today default, while the period and category
            // are taken exactly as stored.
            date1 = TextUtils.isEmpty(savedInstanceState.getString("date1")) ? date1 : savedInstanceState.getString("date1");
            date2 = TextUtils.isEmpty(savedInstanceState.getString("date2")) ? date2 : savedInstanceState.getString("date2");
            selectPeriod = savedInstanceState.getInt("selectPeriod");
            selectCategory = savedInstanceState.getInt("selectCategory");
        } else {
            // Maps the "type" extra to a category selector; a null extra or any other value gives
            // ALL_CATEGORY.
            String value = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "" : getIntent().getStringExtra("type");
            switch (value) {
                case "profit":
                    selectCategory = PROFIT;
                    break;
                case "purse":
                    selectCategory = PURSE;
                    break;
                case "transfer":
                    selectCategory = TRANSFER;
                    break;
                default:
                    selectCategory = ALL_CATEGORY;
                    break;
            }
            // Date extras replace today's date only when they are non-empty.
            date1 = TextUtils.isEmpty(getIntent().getStringExtra("date1")) ? date1 : getIntent().getStringExtra("date1");
            date2 = TextUtils.isEmpty(getIntent().getStringExtra("date2")) ? date2 : getIntent().getStringExtra("date2");
        }
        //добавляем категории для счёта
        addSpinnerCategory();

        //добавляем периоды времени, для выборки
        addSpinnerPeriod();

        //настраиваем picker для лет
        yearPicker();

        //настраиваем picker для месяцев
        monthPicker();

        //настраиваем picker для дней
        dayPicker();

        // Swipes on the main list go to AlertListTouchHelper: a left swipe deletes, a right swipe
        // edits.
        ItemTouchHelper.SimpleCallback simpleCallback = new AlertListTouchHelper();
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(rvLenta);

        // Created in onCreate without a Looper argument, so its messages run on the main thread.
        // Message 0 schedules a debounced reload, 1 restarts the countdown, and 10 patches an
        // edited operation into the loaded list.
        h = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Despite its name, this is true when no worker thread is held.
                        final boolean threadExist = loadThread == null;
                        if (!loadData & threadExist) {
                            loadData = true;
                            // The worker sleeps in 100 ms ticks. Any message 0 or 1 arriving
                            // meanwhile sets timePb back to 0 and pushes the reload later, so a
                            // burst of picker scrolling yields one reload.
                            loadThread = new Thread(() -> {
                                try {
                                    // If nothing resets it, timePb reads 1, 2, 3 and 4 after four
                                    // sleeps, and then the loop ends.
                                    do {
                                        TimeUnit.MILLISECONDS.sleep(100);
                                        timePb++;
                                    } while (timePb <= 3);

                                    // The thread reference and flags are cleared before runn1 is
                                    // posted, so a 0 arriving after this point starts a new wait
                                    // instead of being dropped.
                                    loadThread = null;
                                    timePb = 0;
                                    loadData = false;
                                    runOnUiThread(runn1);
                                } catch (InterruptedException ignore) {
                                }
                            });
                            loadThread.start();
                        } else {
                            // A wait is already running, so its countdown restarts instead of a
                            // second thread starting.
                            timePb = 0;
                        }
                        break;
                    // Only restarts the countdown; it never starts a wait by itself.
                    case 1:
                        timePb = 0;
                        break;
                    // arg1 is the group index and arg2 the child index of the edited operation.
                    // The updated item, the new amount and the type come from MyApplication's
                    // get_UPDATE_ITEM_LENTA_CHILD, get_VALUE_EDIT and get_TYPE_UPDATE.
                    case 10:
                        try {

                            // The amount before the edit, needed later to take the old value out
                            // of the group total.
                            double value = adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2).getValue();

                            // oldDate comes from the updated item and recentDate from the group
                            // the row sits in now. recentDateParent is the part the updated date
                            // must contain for the row to stay inside the shown period.
                            String oldDate = "";
                            String recentDateParent = "";
                            String recentDate = "";
                            // DAY compares full dates bounded by the group's own date, and MONTH
                            // compares full dates bounded by the group's year-month. YEAR compares
                            // year-months bounded by the year. ALL compares year-months with an
                            // empty bound, which every string contains.
                            switch (selectPeriod) {
                                case 0:
                                    oldDate = MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate();
                                    recentDate = adapter.getParentList().get(msg.arg1).getDate();
                                    recentDateParent = recentDate;
                                    break;
                                case 1:
                                    oldDate = MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate();
                                    recentDate = adapter.getParentList().get(msg.arg1).getDate();
                                    recentDateParent = MyApplication.getYear(recentDate) + "-" + MyApplication.getMonth(recentDate);
                                    break;
                                case 2:
                                    oldDate = MyApplication.getYear(MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate()) + "-" + MyApplication.getMonth(MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate());
                                    recentDate = MyApplication.getYear(adapter.getParentList().get(msg.arg1).getDate()) + "-" + MyApplication.getMonth(adapter.getParentList().get(msg.arg1).getDate());
                                    recentDateParent = MyApplication.getYear(recentDate);
                                    break;
                                case 3:
                                    oldDate = MyApplication.getYear(MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate()) + "-" + MyApplication.getMonth(MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate());
                                    recentDate = MyApplication.getYear(adapter.getParentList().get(msg.arg1).getDate()) + "-" + MyApplication.getMonth(adapter.getParentList().get(msg.arg1).getDate());
                                    recentDateParent = "";
                                    break;
                            }
                            // The row is refreshed in its current place first; the code below
                            // moves it if its date group changed.
                            adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2).setItem(MyApplication.get_UPDATE_ITEM_LENTA_CHILD());
                            adapter.notifyChildChanged(msg.arg1, msg.arg2);

                            if (adapter.getParentList().get(msg.arg1) == null)
                                return;

                            // An unchanged group takes the else branch; otherwise the row moves or
                            // leaves the list. Under DAY the bound is the group's full date, so a
                            // different full date of the same length always fails the contains
                            // test and the row is removed.
                            if (!recentDate.equals(oldDate)) {
                                // The row is still inside the shown period, so it moves. Example
                                // under MONTH: for group 2024-03-05, a new date of 2024-03-20
                                // contains "2024-03" and moves the row, while 2024-04-01 does not
                                // and the row is just removed.
                                if (oldDate.contains(recentDateParent)) {
                                    // A group for the new date is already loaded; otherwise the
                                    // list is collapsed and insertDateList builds the group.
                                    if (adapter.getDatePos(oldDate) != -1) {

                                        // The same object is kept so it can be reinserted into the
                                        // target group.
                                        ItemOperation movedItem = adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2);

                                        adapter.getParentList().get(msg.arg1).getChildList().remove(msg.arg2);
                                        adapter.notifyChildRemoved(msg.arg1, msg.arg2);
                                        adapter.checkSeperatorDate(msg.arg1);

                                        // Read after the removal and checkSeperatorDate, so it
                                        // reflects any change they made to the parent list.
                                        int tmp = adapter.getDatePos(oldDate);

                                        //устанавливает значение счёту
                                        if (MyApplication.get_TYPE_UPDATE().equals("transfer") & (selectCategory != TRANSFER)) {

                                        } else {
                                            //устанавливает значение дате
                                            if (MyApplication.get_TYPE_UPDATE().equals("purse")) {
                                                // The edited amount moves between group totals. For
                                                // purse types it is subtracted from the target group
                                                // and added to the source group; for other types the
                                                // reverse. A transfer while the filter is not
                                                // TRANSFER leaves both totals unchanged.
                                                adapter.getParentList().get(tmp).setValue(adapter.getParentList().get(tmp).getValue() - MyApplication.get_VALUE_EDIT());
                                                if (adapter.getDatePos(recentDate) != -1)
                                                    adapter.getParentList().get(adapter.getDatePos(recentDate)).setValue(adapter.getParentList().get(adapter.getDatePos(recentDate)).getValue() + MyApplication.get_VALUE_EDIT());
                                            } else {
                                                adapter.getParentList().get(tmp).setValue(adapter.getParentList().get(tmp).getValue() + MyApplication.get_VALUE_EDIT());
                                                if (adapter.getDatePos(recentDate) != -1)
                                                    adapter.getParentList().get(adapter.getDatePos(recentDate)).setValue(adapter.getParentList().get(adapter.getDatePos(recentDate)).getValue() - MyApplication.get_VALUE_EDIT());
                                            }
                                        }

                                        adapter.notifyParentChanged(tmp);
                                        if (adapter.getDatePos(recentDate) != -1)
                                            adapter.notifyParentChanged(adapter.getDatePos(recentDate));

                                        // Insertion index inside the target group, chosen by the
                                        // adapter from the item's date.
                                        int posItensert = adapter.getPosItensert(tmp, MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate());

                                        adapter.getParentList().get(tmp).getChildList().add(posItensert, movedItem);

                                        adapter.getParentList().get(tmp).getChildList().get(posItensert)
                                                .setItem(MyApplication.get_UPDATE_ITEM_LENTA_CHILD());

                                        adapter.notifyChildInserted(tmp, posItensert);
                                        adapter.expandParent(tmp);
                                        if (adapter.getDatePos(recentDate) != -1)
                                            adapter.expandParent(adapter.getDatePos(recentDate));

                                    } else {
                                        // No group exists for the new date, so everything
                                        // collapses and the adapter creates the group and moves
                                        // the row.
                                        adapter.collapseAllParents();
                                        adapter.insertDateList(oldDate, recentDate, msg.arg1, msg.arg2);
                                    }
                                } else {
                                    // The new date lies outside the shown period, so the row
                                    // leaves this list.
                                    adapter.getParentList().get(msg.arg1).getChildList().remove(msg.arg2);
                                    adapter.notifyChildRemoved(msg.arg1, msg.arg2);
                                    adapter.checkSeperatorDate(msg.arg1);
                                }
                            } else {
                                //смотрим на переброс по счетам
                                if (MyApplication.get_TYPE_UPDATE().equals("transfer") & (selectCategory != TRANSFER)) {

                                    // Same group, and a transfer shown outside the TRANSFER
                                    // filter: only the row's position can change, and the total
                                    // stays.
                                    ItemOperation movedItem = adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2);
                                    adapter.getParentList().get(msg.arg1).getChildList().remove(msg.arg2);
                                    adapter.notifyChildRemoved(msg.arg1, msg.arg2);

                                    int posItensert = adapter.getPosItensert(msg.arg1, MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate());

                                    adapter.getParentList().get(msg.arg1).getChildList().add(posItensert, movedItem);
                                    adapter.notifyChildInserted(msg.arg1, posItensert);
                                } else {

                                    // Same group: the old amount is swapped for the new one in the
                                    // group total.
                                    double seperatorValue = adapter.getParentList().get(msg.arg1).getValue();

                                    boolean minus = adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2).getMinus();
                                    int pos = minus ? -1 : 1;
                                    // pos is -1 for minus rows, so the old signed amount is
                                    // removed and the new one added. Example: a total of 500 with
                                    // a minus row of 100 edited to 150 gives 500 - (-100) + (-150)
                                    // = 450.
                                    adapter.getParentList().get(msg.arg1).setValue(seperatorValue - (pos * value) + (pos * MyApplication.get_VALUE_EDIT()));


                                    adapter.notifyParentChanged(msg.arg1);

                                    ItemOperation movedItem = adapter.getParentList().get(msg.arg1).getChildList().get(msg.arg2);
                                    adapter.getParentList().get(msg.arg1).getChildList().remove(msg.arg2);
                                    adapter.notifyChildRemoved(msg.arg1, msg.arg2);

                                    int posItensert = adapter.getPosItensert(msg.arg1, MyApplication.get_UPDATE_ITEM_LENTA_CHILD().getDate());

                                    adapter.getParentList().get(msg.arg1).getChildList().add(posItensert, movedItem);
                                    adapter.notifyChildInserted(msg.arg1, posItensert);
                                }
                            }
                        } catch (IndexOutOfBoundsException ignore) {
                        }
                        break;
                }
            }
        };
    }

    /**
     * Fills the year picker from the years that have transactions and snaps to the selected one.
     * When scrolling stops, it stores the shown year text in yearSelectS and lets selectedPicker
     * react.
     */
    private void yearPicker() {
        PickerLayoutManager pickerLayoutManagerYear = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
        pickerLayoutManagerYear.setChangeAlpha(false);
        pickerLayoutManagerYear.setScaleDownBy(0.29f);
        pickerLayoutManagerYear.setScaleDownDistance(0.8f);
        pickerLayoutManagerYear.setTextColor(ContextCompat.getColor(ActivityLenta.this, R.color.textC));
        pickerLayoutManagerYear.setTextColorSelect(ContextCompat.getColor(ActivityLenta.this, R.color.red));

        List<ItemYear> pagerYear = getPagerYears(MyApplication.get_TODAY());
        AdapterPickerYear adapterPickerYear = new AdapterPickerYear(this, pagerYear, rvYear);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvYear);

        rvYear.setLayoutManager(pickerLayoutManagerYear);
        rvYear.setAdapter(adapterPickerYear);
        // With yearSelect at -1 it snaps to the last item; otherwise it snaps to yearSelect + 1.
        // If the query returned no rows, yearSelect keeps its earlier value, 0 at first, so the
        // target is 1.
        pickerLayoutManagerYear.snap(rvYear, yearSelect == -1 ? adapterPickerYear.getItemCount() - 1 : yearSelect + 1);
        pickerLayoutManagerYear.setOnScrollStopListener(view -> {
            String text = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
            yearSelectS = text;

            selectedPicker();
        });
    }

    /**
     * Reacts to a year or month pick according to the period. DAY rebuilds the day list and its
     * event map for the chosen month and re-snaps the day picker. MONTH and YEAR send message 0,
     * so the reload waits for scrolling to settle. ALL does nothing.
     */
    private void selectedPicker() {
        Calendar calendar;
        switch (selectPeriod) {
            case DAY:
                // The 1st of the chosen month, used only to learn how many days the month has.
                calendar = getCalendar(yearSelectS + "-" + monthSelect + "-01");
                int count_day = calendar.getActualMaximum(Calendar.DATE);
                //делаем проверку на максимальное число месяца, клик по числу больше максимально возможного дня месяца приведёт к переключению на последний день месяца
                String whichDay = (Integer.valueOf(daySelect) <= count_day ? Integer.valueOf(daySelect) : count_day) + "";
                // Clamp example: daySelect "31" in February 2023 (28 days) uses day 28, and
                // getPagerDays then writes the clamped, padded day back into daySelect.
                itemDays = getPagerDays(yearSelectS + "-" + monthSelect + "-" + whichDay);
                adapterPickerDay = new AdapterPickerDay(ActivityLenta.this, itemDays, rvDay, updateEventCalendar());
                rvDay.setAdapter(adapterPickerDay);
                pickerLayoutManagerDay.clearPositionOld();
                pickerLayoutManagerDay.snap(rvDay, Integer.valueOf(daySelect));

                break;
            case MONTH:
                // Debounced: the reload runs about 400 ms after the last message 0 or 1.
                h.sendEmptyMessage(0);
                break;
            case YEAR:
                h.sendEmptyMessage(0);
                break;
            case ALL:

                break;
        }
    }

    /**
     * Sets up the month picker like yearPicker, with the month names from R.array.item_month. It
     * snaps to monthSelect as a number and stores each pick, two digits wide, before calling
     * selectedPicker.
     */
    private void monthPicker() {
        PickerLayoutManager pickerLayoutManagerMonth = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
        pickerLayoutManagerMonth.setChangeAlpha(false);
        pickerLayoutManagerMonth.setScaleDownBy(0.29f);
        pickerLayoutManagerMonth.setScaleDownDistance(0.8f);
        pickerLayoutManagerMonth.setTextColor(ContextCompat.getColor(ActivityLenta.this, R.color.textC));
        pickerLayoutManagerMonth.setTextColorSelect(ContextCompat.getColor(ActivityLenta.this, R.color.red));

        List<ItemMonth> pagerMonth = getPagerMonths(MyApplication.get_TODAY());
        AdapterPickerMonth adapterPickerMonth = new AdapterPickerMonth(this, pagerMonth, rvMonth);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvMonth);

        rvMonth.setLayoutManager(pickerLayoutManagerMonth);
        rvMonth.setAdapter(adapterPickerMonth);
        pickerLayoutManagerMonth.snap(rvMonth, Integer.valueOf(monthSelect));
        pickerLayoutManagerMonth.setOnScrollStopListener(view -> {
            String text = ((TextView) view.findViewById(R.id.tv_week)).getText().toString();
            // Pads single-digit text, for example "3" to "03", so joined dates keep two-digit
            // months.
            String whichMonth = text.length() == 1 ? "0" + text : text;
            monthSelect = whichMonth;

            selectedPicker();
        });
    }

    /**
     * Only prepares the day picker's layout manager and scroll-stop listener. Its adapter is set
     * later by selectedPicker or the period spinner, and notifyItems re-snaps it after each load.
     */
    private void dayPicker() {
        pickerLayoutManagerDay = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
        pickerLayoutManagerDay.setChangeAlpha(false);
        pickerLayoutManagerDay.setScaleDownBy(0.29f);
        pickerLayoutManagerDay.setScaleDownDistance(0.8f);
        pickerLayoutManagerDay.setTextColor(ContextCompat.getColor(ActivityLenta.this, R.color.textC));
        pickerLayoutManagerDay.setTextColorSelect(ContextCompat.getColor(ActivityLenta.this, R.color.white));
        pickerLayoutManagerDay.setColorBG(ContextCompat.getColor(ActivityLenta.this, R.color.red));

        LinearSnapHelper snapHelper = new LinearSnapHelper();

        snapHelper.attachToRecyclerView(rvDay);
        rvDay.setLayoutManager(pickerLayoutManagerDay);

        // Acts only while the period is DAY. It stores the padded day, then reloads through
        // message 0, unless selectDay is consuming the snap that followed a switch to DAY.
        pickerLayoutManagerDay.setOnScrollStopListener(view -> {
           if (selectPeriod == DAY) {
               TextView textView = (TextView) view.findViewById(R.id.tv_name);
               String whichDay = textView.getText().toString().length() == 1 ? "0" + textView.getText().toString() : textView.getText().toString();
               daySelect = whichDay;
               if (selectDay) {
                   selectDay = false;
                   return;
               }

               h.sendEmptyMessage(0);
           }
        });
    }

    /**
     * Posted by the debounce worker so updateDate runs on the UI thread with the selectPeriod
     * value current at that moment.
     */
    private Runnable runn1 = () -> updateDate(selectPeriod);

    /**
     * Full reload: resets the expand toggle to its expanded state, empties the current adapter and
     * starts loading through run.
     */
    private void updateList() {
        expandItems = true;
        // Item 2 of the menu is treated as the expand/collapse toggle here and in
        // onOptionsItemSelected; menu stays null until onCreateOptionsMenu has run.
        if (menu != null)
            menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_collapse));
        if (menu != null)
            menu.getItem(2).setTitle(getResources().getString(R.string.collapse));
        // The parent list is cleared before the new query, and the adapter told, so stale positions
        // cannot be used while the list loads.
        if (adapter != null) {
            adapter.getParentList().clear();
            adapter.notifyParentDataSetChanged(false);
        }

        run();
    }

    /**
     * Builds one entry per day of the given date's month, each with its weekday label from
     * DateManager; a date in April gives 30 entries. As a side effect it sets daySelect to that
     * date's day, padded to two digits.
     */
    private ArrayList<ItemDay> getPagerDays(String date) {//получаем список дней
        ArrayList<ItemDay> itemDays = new ArrayList<>();

        Calendar calendar = getCalendar(date);
        int count_day = calendar.getActualMaximum(Calendar.DATE);

        daySelect = MyApplication.getDay(date).length() == 1 ? "0" + MyApplication.getDay(date) : MyApplication.getDay(date);

        // Days below 10 are padded, so each per-day string reads like "2024-04-05".
        for (int i = 1; i <= count_day; i++) {
            itemDays.add(new ItemDay(i, DateManager.getWeekFromDate(this, MyApplication.getYear(date) + "-" + MyApplication.getMonth(date) + "-" + (i < 10 ? "0" + i : i), true)));
        }

        return itemDays;
    }

    /**
     * Wraps each month name with its 1-based number and, as a side effect, resets monthSelect to
     * the given date's month.
     */
    private List<ItemMonth> getPagerMonths(String date) {//получаем список месяцев
        List<String> month = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.item_month)));
        List<ItemMonth> pagerMonth = new ArrayList<>();

        int size = month.size();

        monthSelect = MyApplication.getMonth(date);

        for (int i = 1; i <= size; i++) {
            pagerMonth.add(new ItemMonth(i, month.get(i - 1)));
        }

        return pagerMonth;
    }

    /**
     * Lists each distinct transaction year of the current user (status 1, both category ids
     * non-zero). It records in yearSelect and yearSelectS which row matches the given date's year.
     * With no such transactions it returns only the current year, at position 0.
     */
    private List<ItemYear> getPagerYears(String date) {//получаем список лет
        SQLiteDatabase database = DBHelper.getInstance(this).getReadableDatabase();
        List<ItemYear> pagerYear = new ArrayList<>();
        int yearPosition = Integer.valueOf(MyApplication.getYear(date));

        // In SQLite, substr(x, 0, 5) returns the first four characters, so this yields the year of
        // each date, and GROUP BY leaves one row per year.
        Cursor c = database.rawQuery("select substr(T.data, 0, 5) from tb_transaction AS T where T.login = ? and T.status = 1 and T.category != 0 and T.fromcategory != 0 GROUP BY substr(T.data,0,5)",
                new String[]{User.getInstance(this).getUser().getId()});

        // yearSelect becomes -1 only when rows exist; a matching row below overwrites it with that
        // row's index.
        if (c.moveToFirst()) {
            yearSelect = -1;
            do {
                // Years compare as integers, so a stored "2024" matches the year 2024.
                if (c.getInt(0) == yearPosition) {
                    yearSelect = c.getPosition();
                    yearSelectS = c.getString(0);
                }

                pagerYear.add(new ItemYear(c.getPosition(), c.getInt(0)));

            } while (c.moveToNext());
        }

        c.close();

        if (pagerYear.size() == 0) {
            pagerYear.add(new ItemYear(0, Integer.valueOf(MyApplication.getYear(MyApplication.get_TODAY()))));
        }

        return pagerYear;
    }

    /**
     * Parses a date with DateManager's database format into a Calendar; a ParseException is caught
     * and ignored.
     */
    private Calendar getCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException ignore) {
        }

        calendar.setTime(d);

        return calendar;
    }

    /**
     * Fills the period spinner with day, month, year and the sixth statistics_period entry, in the
     * order that matches DAY..ALL, and selects selectPeriod. A pick shows the matching pickers and
     * recomputes the range. A NullPointerException during setup is caught and ends the setup
     * silently.
     */
    private void addSpinnerPeriod() {
        try {

            List<item> simpleSpinnerItems = new ArrayList<>();

            simpleSpinnerItems.add(new ItemSpinner(0, getResources().getString(R.string.statistics_day)));
            simpleSpinnerItems.add(new ItemSpinner(1, getResources().getString(R.string.statistics_month)));
            simpleSpinnerItems.add(new ItemSpinner(2, getResources().getString(R.string.statistics_year)));
            simpleSpinnerItems.add(new ItemSpinner(3, getResources().getStringArray(R.array.statistics_period)[5]));

            Drawable drawable = spinnerPeriod.getBackground();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_ATOP);

            AdapterSpinner adapterSpinnerAccounts = new AdapterSpinner(this, R.layout.item_lenta_spinner_view, simpleSpinnerItems);
            adapterSpinnerAccounts.setDropDownViewResource(R.layout.item_lenta_spinner);
            spinnerPeriod.setAdapter(adapterSpinnerAccounts);

            // Spinner reports the initial selection through onItemSelected. If visiblePeriod is
            // still false then, updateDate only computes the range.
            spinnerPeriod.setSelection(selectPeriod);

            spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The position equals the period constant because of the order in which the
                    // items were added.
                    selectPeriod = position;
                    visibleCalendar();

                    // Switching to DAY rebuilds the day list for the selected month, clamping the
                    // day as selectedPicker does. It sets selectDay so the picker's next
                    // scroll-stop does not reload a second time.
                    if (selectPeriod == DAY) {
                        selectDay = true;

                        Calendar calendar;
                        calendar = getCalendar(yearSelectS + "-" + monthSelect + "-01");
                        int count_day = calendar.getActualMaximum(Calendar.DATE);

                        String whichDay = Integer.valueOf(daySelect) > count_day ? (count_day + "") : daySelect;

                        itemDays = getPagerDays(yearSelectS + "-" + monthSelect + "-" + whichDay);
                        adapterPickerDay = new AdapterPickerDay(ActivityLenta.this, itemDays, rvDay, updateEventCalendar());
                        rvDay.setAdapter(adapterPickerDay);
                        pickerLayoutManagerDay.clearPositionOld();
                        pickerLayoutManagerDay.snap(rvDay, Integer.valueOf(daySelect));

                    }

                    // Reloads directly, without the debounce.
                    updateDate(selectPeriod);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Turns the picker selections into the inclusive range date1..date2 for the given period, then
     * reloads, except on its very first call. Example: MONTH with 2024 and "02" gives 2024-02-01
     * to 2024-02-29; YEAR for the current year ends at today instead of 31 December.
     */
    private void updateDate(int selectPeriod) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();

        switch (selectPeriod) {
            case DAY:
                date1 = yearSelectS + "-" + monthSelect + "-" + daySelect;
                date2 = yearSelectS + "-" + monthSelect + "-" + daySelect;
                break;
            case MONTH:
                // The last day comes from parsing the 1st and setting the month's maximum day. If
                // parsing fails, the calendar keeps the current time, so date2 becomes today.
                date1 = yearSelectS + "-" + monthSelect + "-01";

                try {
                    calendar.setTime(sdf.parse(date1));
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                } catch (ParseException ignored) {
                }

                date2 = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
            case YEAR:
                // December has 31 days, so date2 is the 31st until getMaxDate caps it at today.
                date1 = yearSelectS + "-01-01";
                try {
                    calendar.setTime(sdf.parse(date1));

                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                } catch (ParseException ignored) {
                }

                date2 = getMaxDate(DateManager.getDateFormatDBLocal().format(calendar.getTime()));

                break;
            case ALL:
                // ALL uses a fixed start date and ends today.
                date1 = "2000-01-01";
                date2 = MyApplication.get_TODAY();
                break;
        }

        // The first call only stores the range; every later one reloads the list.
        if (!visiblePeriod) {
            visiblePeriod = true;
            return;
        }

        updateList();
    }

    /**
     * Shows only the pickers that narrow the current period: all three for DAY, month and year for
     * MONTH, year only for YEAR, none for ALL.
     */
    private void visibleCalendar() {
        switch (selectPeriod) {
            case DAY:
                rvDay.setVisibility(View.VISIBLE);
                rvMonth.setVisibility(View.VISIBLE);
                rvYear.setVisibility(View.VISIBLE);

                break;
            case MONTH:
                rvDay.setVisibility(View.GONE);
                rvMonth.setVisibility(View.VISIBLE);
                rvYear.setVisibility(View.VISIBLE);

                break;
            case YEAR:
                rvDay.setVisibility(View.GONE);
                rvMonth.setVisibility(View.GONE);
                rvYear.setVisibility(View.VISIBLE);

                break;
            case ALL:
                rvDay.setVisibility(View.GONE);
                rvMonth.setVisibility(View.GONE);
                rvYear.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Returns the given date or today, whichever is earlier by MyApplication.getDateInt; equal
     * dates return today.
     */
    private String getMaxDate(String tmp) {
        if (MyApplication.getDateInt(tmp) < MyApplication.getDateInt(MyApplication.get_TODAY())) {
            return tmp;
        } else {
            return MyApplication.get_TODAY();
        }
    }

    /**
     * Обновляем события в календаре
     */
    private Map<String, Integer> updateEventCalendar() {
        // Builds the map handed to AdapterPickerDay. The category selector becomes a type string
        // (profit, purse or transfer), or, past the fixed entries, a category id; ALL_CATEGORY
        // leaves both empty.
        String type = "";
        long idCategory = 0;
        switch (selectCategory) {
            case ALL_CATEGORY:

                break;
            case PROFIT:
                type = "profit";

                break;
            case PURSE:
                type = "purse";

                break;
            case TRANSFER:
                type = "transfer";

                break;
            default:
                // Positions past TRANSFER index itemsCategory, whose database entries carry the
                // category id.
                idCategory = ((ItemSpinner) itemsCategory.get(selectCategory)).getId();

                break;
        }

        String date1 = "", date2 = "";

        // The range is one level wider than the period: DAY covers the whole month, MONTH the
        // whole year, and YEAR runs from 2000-01-01 to today. Example: month "02" of 2023 gives
        // 2023-02-01 to 2023-02-28.
        switch (selectPeriod) {
            case DAY:
                Calendar calendar;
                calendar = getCalendar(yearSelectS + "-" + monthSelect + "-01");
                int count_day = calendar.getActualMaximum(Calendar.DATE);

                date1 = yearSelectS + "-" + monthSelect + "-01";
                date2 = yearSelectS + "-" + monthSelect + "-" + count_day;

                break;
            case MONTH:
                date1 = yearSelectS + "-01-01";
                date2 = yearSelectS + "-12-31";

                break;
            case YEAR:
                date1 = "2000-01-01";
                date2 = MyApplication.get_TODAY();

                break;
            // ALL returns an empty map, so no query runs.
            case ALL:
                return new HashMap<>();
        }

        return getDayEvent(date1, date2, type, idCategory);
    }

    /**
     * Fills the category spinner with the four fixed selectors, whose ids 0 to 3 equal
     * ALL_CATEGORY..TRANSFER, followed by the user's categories grouped under headers, then
     * selects selectCategory. Every pick after the first reloads the list. A NullPointerException
     * during setup is caught.
     */
    private void addSpinnerCategory() {
        try {
            itemsCategory = new ArrayList<>();

            itemsCategory.add(new ItemSpinner(0, getResources().getString(R.string.activity_lenta_toolbar1)));
            itemsCategory.add(new ItemSpinner(1, getResources().getString(R.string.activity_lenta_toolbar2)));
            itemsCategory.add(new ItemSpinner(2, getResources().getString(R.string.activity_lenta_toolbar3)));
            itemsCategory.add(new ItemSpinner(3, getResources().getString(R.string.activity_lenta_toolbar4)));

            // Database categories follow the fixed entries, so their spinner positions start at 4.
            itemsCategory.addAll(getSpinnerItems());

            Drawable drawable = spinnerCategory.getBackground();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
            AdapterSpinner adapterSpinnerAccounts = new AdapterSpinner(this, R.layout.item_lenta_spinner_view, itemsCategory);
            adapterSpinnerAccounts.setDropDownViewResource(R.layout.item_lenta_spinner);
            spinnerCategory.setAdapter(adapterSpinnerAccounts);

            spinnerCategory.setSelection(selectCategory);

            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectCategory = position;
                    // The first callback, for the initial selection, only records the position.
                    if (!visibleCategory) {
                        visibleCategory = true;
                        return;
                    }

                    visibleCalendar();
                    updateList();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Reads the user's active categories ordered by type group, then position, then name, and
     * inserts a header item each time a new type group starts.
     */
    private List<item> getSpinnerItems() {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        List<item> simpleSpinnerItems = new ArrayList<>();

        // The CASE ranks the profit, purse, expense, debt and target groups 1 to 5, putting
        // purse_done with purse and target_done with target. Any other type sorts by its own name,
        // after the numbered groups when that name starts with a letter.
        Cursor c = db.rawQuery("SELECT " +
                        "id, name, type " +
                        "FROM tb_category " +
                        "WHERE login = ? and status = 1 " +
                        "ORDER BY CASE WHEN type = 'profit' THEN '1'" +
                        "WHEN type = 'purse' THEN '2'" +
                        "WHEN type = 'purse_done' THEN '2'" +
                        "WHEN type = 'expense' THEN '3'" +
                        "WHEN type = 'debt' THEN '4'" +
                        "WHEN type = 'target' THEN '5'" +
                        "WHEN type = 'target_done' THEN '5'" +
                        "ELSE type END " +
                        "ASC, position ASC, name ASC"
                , new String[]{User.getInstance(this).getUser().getId()});

        if (c.moveToFirst()) {
            String tmpType = "";
            do {
                // A row continues the current group when its type contains tmpType, so after
                // "purse" a "purse_done" row adds no header. On the first row tmpType is empty, so
                // a header always starts.
                if ((!TextUtils.isEmpty(tmpType) & c.getString(2).contains(tmpType))) {
                } else {
                    simpleSpinnerItems.add(new ru.rallator.procoins.app.Lenta.Spinner.Item.ItemSeperator(getStringType(c.getString(2))));

                    // The done types store their base type in tmpType, so later rows of the base
                    // type stay in the same group.
                    if (c.getString(2).equals("purse_done")) {
                        tmpType = "purse";
                    } else if (c.getString(2).equals("target_done")) {
                        tmpType = "target";
                    } else {
                        tmpType = c.getString(2);
                    }
                }

                simpleSpinnerItems.add(new ItemSpinner(c.getLong(0), c.getString(1)));

            } while (c.moveToNext());
        }

        c.close();

        return simpleSpinnerItems;
    }

    /**
     * Saves the scroll position for onResume, then opens ActivityOperationCreate in edit mode. It
     * passes the operation id, its currency, the last visible row, the group and child indices,
     * and the adapter's item count.
     */
    private void buttonEdit(String id, int groupPosition, int childPosition, String currency) {
        // Restored in onResume after the edit screen closes.
        positionToScroll = llm.findFirstCompletelyVisibleItemPosition();
        startActivity(ActivityOperationCreate.getInstanceEdit(this, id, currency, llm.findLastVisibleItemPosition(), groupPosition, childPosition, adapter.getItems().size()));
    }

    /**
     * Asks for confirmation. On yes it deletes the operation from the database and then from the
     * adapter, corrects the group total and notifies FragmentHomeScreen. Cancelling redraws the
     * swiped row so it slides back.
     */
    private void buttonDelete(Adapter adapter, String uid, int groupPosition, int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.operation_del));
        builder.setMessage(getResources().getString(R.string.activity_podtext));
        builder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, id) -> {
            SQLiteDatabase db = DBHelper.getInstance(ActivityLenta.this).getWritableDatabase();
            // Collects the operation's own row and every row whose child column equals its uid, so
            // linked rows are removed with it.
            Cursor c = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", new String[]{uid, uid});
            if (c.moveToFirst()) {
                // All removals share one transaction: they commit together, and an exception
                // before setTransactionSuccessful rolls them all back.
                db.beginTransactionNonExclusive();
                try {
                    do {
                        SQLiteClasses.removeOperation(ActivityLenta.this, c.getString(0));
                    } while (c.moveToNext());

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            c.close();

            // Type, value and sign are read before the row is removed from the list.
            ItemOperation item = adapter.getParentList().get(groupPosition).getChildList().get(childPosition);
            String type = item.getType();

            double parentPosition = adapter.getParentList().get(groupPosition).getValue();
            double childPosition1 = item.getValue();
            boolean minus = item.getMinus();

            adapter.getParentList().get(groupPosition).getChildList().remove(childPosition);
            adapter.notifyChildRemoved(groupPosition, childPosition);
            // An emptied group is removed whole instead of leaving a header with no rows.
            if (adapter.getParentList().get(groupPosition).getChildList().size() == 0) {
                adapter.getParentList().remove(groupPosition);
                adapter.notifyParentRemoved(groupPosition);
            } else {

                // The total stays unchanged for a transfer while the filter is not TRANSFER, the
                // same rule message 10 applies.
                if (!(type.equals("transfer") & (selectCategory != TRANSFER))) {
                    // Minus rows were subtracted from the total, so removing one adds it back: a
                    // total of 500 with a minus row of 100 becomes 600, while a plus row of 100
                    // gives 400.
                    adapter.getParentList().get(groupPosition).setValue(parentPosition + ((minus ? 1 : -1) * childPosition1));
                }
                adapter.notifyParentChanged(groupPosition);

            }

            // Stores the removed amount with its sign in MyApplication, negative for minus rows.
            MyApplication.set_VALUE_EDIT((minus ? -1 : 1) * childPosition1);

            h.sendEmptyMessage(2);

            // The home fragment is notified only while its static handler exists, with what 2,
            // arg1 -1 and arg2 1.
            if (FragmentHomeScreen.h != null) {
                Message msg2 = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg2);
            }
        });
        builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, id) -> dialog.cancel());
        builder.setCancelable(true);
        // Both the negative button, through dialog.cancel(), and a back press end here, and the
        // swiped row's view is redrawn.
        builder.setOnCancelListener(dialog -> {
            dialog.cancel();
            if (childPosition != -1)
                adapter.notifyChildChanged(groupPosition, childPosition);
            else
                adapter.notifyParentChanged(groupPosition);
        });


        // The dialog's buttons exist only after show(), so they are styled afterwards.
        AlertDialog dialog = builder.show();
        Button yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button noBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        yesBtn.setTextColor(getResources().getColor(R.color.red));
        noBtn.setTextColor(getResources().getColor(R.color.textB));

        // Copies the activity window's system UI visibility flags to the dialog's window.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * contains() lets purse_done and target_done share the purse and target headers; an unknown
     * type gets an empty header.
     */
    private String getStringType(String type) {
        if (type.contains("purse")) {
            return getResources().getString(R.string.accounts);
        } else if (type.contains("target")) {
            return getResources().getString(R.string.title_activity_activity_targets);
        } else if (type.equals("debt")) {
            return getResources().getString(R.string.debts);
        } else if (type.equals("expense")) {
            return getResources().getString(R.string.expenses);
        } else if (type.equals("profit")) {
            return getResources().getString(R.string.profit);
        } else {
            return "";
        }
    }

    /**
     * Runs one grouped query over the user's active transactions between date1 and date2. It
     * returns each distinct day, month or year string as a key with the value 1; which part of the
     * date forms the key depends on selectPeriod.
     */
    private Map<String, Integer> getDayEvent(String date1, String date2, String type, long category) {
        SQLiteDatabase database = DBHelper.getInstance(this).getReadableDatabase();
        Map<String, Integer> events = new HashMap<>();
        String query;

        // The filter clause matches the category id on either side when no type is given, and
        // otherwise matches the type with LIKE.
        String searchType = TextUtils.isEmpty(type) ? "and (T.category = ? or T.fromcategory = ?) " : "and T.type LIKE ? ";

        String period = "";
        // substr picks parts of the year-month-day string: two characters from position 9 for the
        // day, two from position 6 for the month, and the first four for the year.
        switch (selectPeriod) {
            case DAY:
                period = "substr(T.data, 9, 2) ";

                break;
            case MONTH:
                period = "substr(T.data, 6, 2) ";
                break;
            case YEAR:
                period = "substr(T.data, 0, 5) ";
                break;
            case ALL:

                break;
        }

        // The filter is added only when exactly one of type and category is set; ALL_CATEGORY has
        // neither and takes the unfiltered query.
        if ((TextUtils.isEmpty(type) & category != 0) | (category == 0 & !TextUtils.isEmpty(type))) {
            query = "SELECT " + period +
                    "FROM tb_transaction AS T, tb_category AS CF, tb_category AS CC " +
                    "WHERE T.status = 1 " +
                    "AND T.login = ? " +
                    "AND T.category = CC.id " +
                    "AND T.fromcategory = CF.id " +
                    "AND T.data BETWEEN ? AND ? " + searchType +
                    "GROUP BY " + period +
                    "ORDER BY T.data DESC, T.time DESC ";
            String login = User.getInstance(this).getUser().getId();
            // Arguments follow the placeholders: login, the two range ends, then either the
            // category id twice or the type wrapped in % for LIKE.
            Cursor cursor = database.rawQuery(query, TextUtils.isEmpty(type) ? new String[]{login, date1, date2, String.valueOf(category), String.valueOf(category)} : new String[]{login, date1, date2, "%" + type + "%"});

            if (cursor.moveToFirst()) {
                do {
                    // Only the key matters; duplicates cannot occur because the query groups by
                    // the same expression.
                    events.put(cursor.getString(0), 1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            query = "SELECT " + period +
                    "FROM tb_transaction AS T, tb_category AS CF, tb_category AS CC " +
                    "WHERE T.status = 1 " +
                    "AND T.login = ? " +
                    "AND T.category = CC.id " +
                    "AND T.fromcategory = CF.id " +
                    "AND T.data BETWEEN ? AND ? " +
                    "GROUP BY " + period +
                    "ORDER BY T.data DESC, T.time DESC ";
            Cursor cursor = database.rawQuery(query, new String[]{User.getInstance(this).getUser().getId(), date1, date2});

            if (cursor.moveToFirst()) {
                do {
                    events.put(cursor.getString(0), 1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return events;
    }

    /**
     * Keeps the menu for the expand toggle and wires the search view. Submitting filters the
     * adapter by the query, and clearing the text restores the unfiltered list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_lenta, menu);
        this.menu = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null)
                    adapter.filter(searchView.getQuery().toString(), CURRENCY);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; only an empty query resets the filter.
                if (TextUtils.isEmpty(newText))
                    if (adapter != null)
                        adapter.filter("", CURRENCY);
                return false;
            }
        });

        return true;
    }

    /**
     * Settings shows or hides the filter panel, expand toggles all groups and flips the toggle's
     * icon and title, and home closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_settings:
                contentSettings.setVisibility(contentSettings.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                return true;

            case R.id.menu_expand:
                // Nothing is toggled unless a list is loaded and non-empty.
                if (adapter == null) return true;
                if (adapter.getItems() == null) return true;
                if (adapter.getItems().size() == 0) return true;

                if (!expandItems) {
                    adapter.expandAllParents();
                    adapter.notifyParentDataSetChanged(true);
                    expandItems = true;
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_collapse));
                    menu.getItem(2).setTitle(getResources().getString(R.string.collapse));
                } else {
                    adapter.collapseAllParents();
                    adapter.notifyParentDataSetChanged(true);
                    expandItems = false;
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_expand));
                    menu.getItem(2).setTitle(getResources().getString(R.string.expand));
                }

                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Restores the filters exactly as saved, without the empty-date fallback that onCreate
     * applies.
     */
    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        selectCategory = outState.getInt("selectCategory");
        selectPeriod = outState.getInt("selectPeriod");

        date1 = outState.getString("date1");
        date2 = outState.getString("date2");
    }

    /**
     * Stores the filters that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selectCategory", selectCategory);
        outState.putInt("selectPeriod", selectPeriod);

        outState.putString("date1", date1);
        outState.putString("date2", date2);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns to the row recorded by buttonEdit, which stays 0 until an edit has been opened.
        llm.scrollToPosition(positionToScroll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //отписываем текущий объект сингелтона от прослушки
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString());
        // Clears the static handler only if no newer instance has replaced it.
        if (h == handler) h = null;
    }

    /**
     * Hides the list and the empty view and shows the progress bar until setList arrives.
     */
    private void run() {
        rvLenta.setVisibility(View.GONE);
        findViewById(R.id.content_empty_list).setVisibility(View.GONE);

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        initList();
    }

    /**
     * A new Adapter is built for each load because it takes the period and category the list was
     * made for. It also gets showEmptyMessage so it can report item counts itself.
     */
    private void notifyItems(List<ItemSeperator> list) {
        adapter = new Adapter(this, list, selectPeriod, selectCategory, this::showEmptyMessage);

        rvLenta.setAdapter(adapter);
        rvLenta.setVisibility(View.VISIBLE);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // Scrolls to the position from the last MainEvent, 0 by default.
        rvLenta.smoothScrollToPosition(firstVisibleView);

        // Every group starts expanded, matching the expandItems value updateList set to true.
        for (int i = 0; i < adapter.getParentList().size(); i++) adapter.expandParent(i);

        showEmptyMessage(list.size());

        // Re-snaps the day picker to daySelect once the list is in.
        pickerLayoutManagerDay.clearPositionOld();
        pickerLayoutManagerDay.snap(rvDay, Integer.valueOf(daySelect));
    }

    /**
     * Shows the empty view when the count is 0 and picks its text: the search message while a
     * query is typed, otherwise the default message.
     */
    private void showEmptyMessage(int countItems) {
        contentEmptyList.setVisibility(countItems == 0 ? View.VISIBLE : View.GONE);

        if (searchView != null) {
            if (!TextUtils.isEmpty(searchView.getQuery().toString()))
                tvLabelEmpty.setText(getResources().getText(R.string.activity_lenta_search));
            else
                tvLabelEmpty.setText(getResources().getText(R.string.activity_chart_day_info_chart));
        } else {
            tvLabelEmpty.setText(getResources().getText(R.string.activity_chart_day_info_chart));
        }
    }

    /**
     * Swipe callback for the main list. Operation rows can be swiped left or right, moving is
     * disabled, and a red delete or orange edit strip with an icon is painted behind the row while
     * it slides.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        boolean initiated;
        private Drawable backgroundDel;
        private Drawable backgroundEdit;
        private Drawable xMarkDel;
        private Drawable xMarkEdit;
        private int xMarkMargin;

        AlertListTouchHelper() {
            // UP and DOWN are declared as drag directions, but onMove returns false and long-press
            // drag is off.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            init();
        }

        private void init() {
            backgroundDel = new ColorDrawable(ContextCompat.getColor(ActivityLenta.this, R.color.red));
            backgroundEdit = new ColorDrawable(ContextCompat.getColor(ActivityLenta.this, R.color.orange));
            Bitmap mapDel = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu);
            // The icons are scaled to fixed pixel sizes, 80 for delete and 100 for edit, before
            // being tinted white.
            Bitmap mapDel2 = Bitmap.createScaledBitmap(mapDel, 80, 80, true);
            xMarkDel = new BitmapDrawable(getResources(), mapDel2);
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            Bitmap mapEdit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_item);
            Bitmap mapEdit2 = Bitmap.createScaledBitmap(mapEdit, 100, 100, true);
            xMarkEdit = new BitmapDrawable(getResources(), mapEdit2);
            xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            xMarkMargin = (int) getResources().getDimension(R.dimen.dimens_16dp);
            // onChildDraw calls init again whenever this flag is false.
            initiated = true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * A left swipe asks to delete the row; a right swipe opens the editor and at once redraws
         * the row so it returns to place.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            switch (swipeDir) {
                case ItemTouchHelper.LEFT:
                    ViewHolderItemOperation operationHolder = ((ViewHolderItemOperation) viewHolder);
                    ItemOperation item = adapter.getParentList().get(operationHolder.getParentAdapterPosition()).getChildList().get(operationHolder.getChildAdapterPosition());
                    // indexOf finds the same item again, so this equals the holder's child index
                    // unless an equal item comes earlier in the group.
                    int position = adapter.getParentList().get(operationHolder.getParentAdapterPosition()).getChildList().indexOf(item);
                    buttonDelete(adapter, adapter.getParentList().get(operationHolder.getParentAdapterPosition()).getChildList().get(position).getId(), operationHolder.getParentAdapterPosition(), position);
                    break;
                case ItemTouchHelper.RIGHT:
                    ViewHolderItemOperation operationHolder1 = ((ViewHolderItemOperation) viewHolder);
                    ItemOperation item1 = adapter.getParentList().get(operationHolder1.getParentAdapterPosition()).getChildList().get(operationHolder1.getChildAdapterPosition());
                    int position1 = adapter.getParentList().get(operationHolder1.getParentAdapterPosition()).getChildList().indexOf(item1);
                    buttonEdit(adapter.getParentList().get(operationHolder1.getParentAdapterPosition()).getChildList().get(position1).getId(), operationHolder1.getParentAdapterPosition(), position1, adapter.getParentList().get(operationHolder1.getParentAdapterPosition()).getChildList().get(position1).getCurrency());
                    adapter.notifyChildChanged(operationHolder1.getParentAdapterPosition(), position1);
                    break;
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * Separator rows return 0, so they cannot be swiped.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolderSeperator)
                return 0;
            else
                return super.getSwipeDirs(recyclerView, viewHolder);
        }

        /**
         * Paints the swipe background and the direction's icon under the row, then lets the
         * superclass translate the row by dX.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            CardView cardView = ((ViewHolderItemOperation) viewHolder).getCardView();

            // A row that has lost its adapter position is not painted.
            if (viewHolder.getAdapterPosition() == -1) {
                return;
            }

            if (!initiated) {
                init();
            }

            // The delete strip covers the area uncovered on the right by a negative dX, and the
            // edit strip covers the left area uncovered by a positive dX. Both use the card's
            // height rather than the item view's.
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getTop() + cardView.getHeight());
            backgroundDel.draw(c);

            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
            backgroundEdit.draw(c);

            int left, left2;
            int h1, h2;
            int top, top2;
            left = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
            int right = itemView.getRight() - xMarkMargin;
            // h is simply the card height, and each icon is centred in it. Example: a card 200 px
            // tall with an 80 px icon gives top = row top + 60.
            int h = itemView.getTop() + cardView.getHeight() - itemView.getTop();
            h1 = xMarkDel.getIntrinsicWidth();
            h2 = xMarkEdit.getIntrinsicWidth();

            int widthMarkEdit = xMarkEdit.getIntrinsicWidth();
            left2 = itemView.getLeft() + xMarkMargin;
            int right2 = itemView.getLeft() + xMarkMargin + widthMarkEdit;

            top = itemView.getTop() + (h - h1) / 2;
            top2 = itemView.getTop() + (h - h2) / 2;

            xMarkDel.setBounds(left, top, right, top + h1);
            xMarkEdit.setBounds(left2, top2, right2, top2 + h2);

            // Only the icon for the swipe direction is drawn: delete for a leftward dX, edit
            // otherwise, including a dX of 0.
            if (dX < 0)
                xMarkDel.draw(c);
            else
                xMarkEdit.draw(c);

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    /*
                    Методы для презентера
     */
    public void initList() {
        //запрос на заполнение списка
        presenter.initList(
                ((ItemSpinner) itemsCategory.get(spinnerCategory.getSelectedItemPosition())).getId(),
                date1,
                date2,
                CURRENCY,
                spinnerCategory.getSelectedItemPosition(),
                spinnerPeriod.getSelectedItemPosition()
        );
    }

    /**
     * Presenter callback with the loaded groups.
     */
    @Override
    public void setList(List<ItemSeperator> list) {
        notifyItems(list);
    }
}
