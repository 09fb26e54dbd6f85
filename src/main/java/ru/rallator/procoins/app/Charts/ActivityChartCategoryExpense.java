/*
 * Shows one category's operations over a chosen period as a pie chart of subcategory totals, with
 * an expandable legend that lists each subcategory's operations grouped by date. The period is
 * picked with the toolbar spinner, the back and next arrows, or the calendar dialog. Each of these
 * writes the range into MyApplication's chart dates and then calls initChart, which starts
 * LegendAsyncTask. That task runs GetLegendItem in the background, filling the shared lists
 * itemLegend, xVal, yVal1 and colors, and on the UI thread builds the legend adapter and feeds the
 * pie through SetDataChartPie. The load and reloadPending flags let only one load run at a time.
 * Database change events and message 0 on the static handler also start a reload.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartPie;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.Adapter;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ItemInfo;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ItemLegend;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ViewHolderItemInfo;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ViewHolderItemLegend;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ViewHolderItemSeperator;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.item;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.ItemPager;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class ActivityChartCategoryExpense extends ProCoinsAppCompatActivity
        implements OnSelectCalendarItemListener, DatabaseChangeEvent.DatabaseChangeListener {
    /**
     * Period codes match the spinner positions in the order addItemsToSpinner adds its items, so
     * the spinner's selected position can be compared with them directly.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;
    private static final int PERIOD_QUARTER = 3;
    private static final int PERIOD_YEAR = 4;
    private static final int PERIOD_USER = 5;
    /**
     * Direction arguments for ToggleDate, used as signs when shifting the calendar fields.
     */
    private static final int BACK = -1;
    private static final int NEXT = 1;
    /**
     * Static so other screens can post message 0 to reload this chart; onDestroy clears it only
     * while it still points at this instance's handler.
     */
    public static Handler h;
    private Handler ownHandler;
    private PieChart mChartPie;
    private ChartPie chartPie;
    private LinearLayoutManager llmLegend;
    /**
     * When fromcategoryId is non-empty it restricts every query to operations whose counterpart
     * category equals it, and it is concatenated straight into the SQL text.
     */
    private String categoryId, categoryType, filterTags, filterSubcategory, fromcategoryId;
    private TextView tvDateLabel, tvValue,
            tvCenterValue, tvCenterName, tvCenterPercent;
    private ItemCategory itemCategory;
    private CalendarChart calendarChart;
    private Adapter adapter;
    private RecyclerView rvLegend;
    /**
     * First a shuffled pool of colours is built from two resource arrays, then it is replaced by
     * the slice colours in legend order, so the pie and the legend use the same colours.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * Subcategory id per slice, an empty string for operations without a subcategory, kept in the
     * same order as yVal1 and itemLegend so a highlight index can look up all three.
     */
    private ArrayList<String> xVal = new ArrayList<String>();
    private ArrayList<PieEntry> yVal1 = new ArrayList<>();
    /**
     * Total for the shown range as returned by GetSumValue; the percentages shown in the centre
     * are computed against it.
     */
    private double sumValue;
    private ArrayList<ItemLegend> itemLegend = new ArrayList<>();
    private int selectPeriod, firstVisibleView = 0, expandParent = -1;
    /**
     * Read once, when the activity object is constructed; a later change to the budget settings is
     * only seen by a new instance.
     */
    private String BUDGET_DATE_START = Settings.Companion.getInstance(this).getBudgetDateStart();
    /**
     * load is true while no LegendAsyncTask is running. showCalendar blocks a second calendar
     * dialog. complete decides whether the first spinner callback resets the dates. firstShow
     * marks the first spinner callback. editPeriodDate makes ToggleDate start the end date from
     * DATE2 in the user period. reloadPending queues one reload while a load is running.
     */
    private boolean BUDGET = Settings.Companion.getInstance(this).isBudget(),
            load = true, showCalendar = false, complete = false,
            firstShow = true,
            editPeriodDate = false, reloadPending = false;
    private ImageView ivBackDate, ivNextDate, ivCenterIcon, ivCategorySelect;
    private FrameLayout itemPie, itemNoData;
    private AppCompatSpinner spinnerPeriod;
    private DoubleValue.Builder doubleValue;
    /**
     * Index of the slice highlighted by tapping the chart centre; it starts at -1 so the first tap
     * selects slice 0.
     */
    private float selectPieChartPos = -1;
    /**
     * Filter pages for this category's tags, handed to DialogChartFilter through the FilterChart
     * Bundle singleton when the filter icon is tapped.
     */
    private List<ItemPager> pagersFilter;
    /**
     * Budget period mode read at construction. 0 uses calendar-aligned periods; the other values
     * make week, month, quarter and year ranges run from a start date for their length, and in the
     * user period they choose the step unit: 1 week, 2 month, 3 quarter, 4 year.
     */
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();

    /**
     * Called for database changes. It keeps the legend group to expand again after the reload and
     * then reloads the chart with the current range.
     */
    @Override
    public void change(MainEvent event) {
        expandParent = event.getFirstVisibleView();
        initChart();
    }

    /**
     * Builds the views, reads the category and period from the saved state or from the intent, and
     * wires the click listeners and the reload handler. The spinner's first selection callback,
     * set up in addItemsToSpinner, is what starts the first load.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_category_expense);
        DatabaseChangeEvent.getInstance().subscribe(this.toString(), this);
        // The stored period is capped at 5, the user-period position, so a larger stored value
        // still selects a valid spinner item.
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this) >= 5 ? 5 : MyApplication.get_CHART_DATE_CONTINUE(this);//параметры для нужной позиции в списке
        doubleValue = DoubleValue.newBuilder(this, 0d);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBar = findViewById(R.id.appbar);
        spinnerPeriod = findViewById(R.id.spinner_period);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView tvType = findViewById(R.id.tv_type);
        View flCenter = findViewById(R.id.fl_center);
        FrameLayout chartContent = findViewById(R.id.chart_content);
        ImageView btnChart = findViewById(R.id.btn_chart);
        mChartPie = findViewById(R.id.chart_pie);
        itemPie = findViewById(R.id.item_pie);
        itemNoData = findViewById(R.id.item_no_data);
        tvCenterValue = findViewById(R.id.tv_center_value);
        tvCenterName = findViewById(R.id.tv_center_name);
        tvCenterPercent = findViewById(R.id.tv_center_percent);
        tvDateLabel = findViewById(R.id.tv_date_label);
        tvValue = findViewById(R.id.tv_sum);
        ivCenterIcon = findViewById(R.id.iv_center_icon);
        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        rvLegend = findViewById(R.id.lv_item_legend);
        ivCategorySelect = findViewById(R.id.iv_category_select);
        findViewById(R.id.tv_date_label_back).setVisibility(View.GONE);
        findViewById(R.id.tv_sum_back).setVisibility(View.GONE);
        llmLegend = new LinearLayoutManager(this);
        llmLegend.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(llmLegend);
        rvLegend.setHasFixedSize(true);
        rvLegend.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // After recreation the chart dates are already held in MyApplication. Setting complete to
        // false makes the first spinner callback keep that range instead of resetting it to the
        // current period.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("id");
            fromcategoryId = savedInstanceState.getString("category");
            categoryType = savedInstanceState.getString("type");
            selectPeriod = savedInstanceState.getInt("period", selectPeriod);
            complete = false;
            addItemsToSpinner();
        } else {
            categoryId = intent.getStringExtra("id");
            fromcategoryId = intent.getStringExtra("category");
            categoryType = intent.getStringExtra("type");
            // Period 6 in the intent is mapped to 5, so it opens as the user period.
            selectPeriod = intent.getIntExtra("period", selectPeriod) == 6 ? 5 : intent.getIntExtra("period", selectPeriod);
            // Without date extras the range already stored in MyApplication is kept. Date2 goes
            // through visibleButtonNextVarriable, which caps it at today and sets the arrows.
            MyApplication.set_CHART_DATE1(intent.getStringExtra("date1") != null ? intent.getStringExtra("date1") : MyApplication.get_CHART_DATE1());
            visibleButtonNextVarriable(intent.getStringExtra("date2") != null ? intent.getStringExtra("date2") : MyApplication.get_CHART_DATE2());
            // If the caller passed an end date, complete is false, so the first spinner callback
            // keeps the passed range rather than resetting it.
            complete = intent.getStringExtra("date2") == null;
            addItemsToSpinner();
        }
        // itemCategory supplies the display name, the currency used for formatting and conversion
        // in GetSumValue, and the id for the filter pages.
        itemCategory = MyApplication.GetParamCategory(this, categoryId);
        pagersFilter = Utils.getFilterPagers(this, Utils.TYPE.TAGS, itemCategory.ID);


        ViewGroup.LayoutParams layoutParams = chartContent.getLayoutParams();
        // The chart area gets a third of the display height.
        layoutParams.height = getWindowManager().getDefaultDisplay().getHeight()/3;
        chartContent.setLayoutParams(layoutParams);

        // The expense type stored here is either "profit" or "purse". It is matched with LIKE
        // against T.type and decides whether a query starts from T.category or from
        // T.fromcategory.
        MyApplication.set_CHART_EXPENSE_TYPE(categoryType.equals("profit") ? "profit" : "purse");
        tvType.setText(itemCategory.NAME);
        tvValue.setText(doubleValue.setDouble(0).build().getValueStringSeparator(true));
        chartPie = ChartPie.getInstance();
        chartPie.setPieChart(this, mChartPie);
        chartPieCustom();
        calendarChart = new CalendarChart(this, this);
        // Installs an AppBarLayout behaviour whose drag callback refuses every drag, so the app
        // bar cannot be dragged directly.
        if (appBar.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParamsAppBar = (CoordinatorLayout.LayoutParams)appBar.getLayoutParams();
            AppBarLayout.Behavior appBarLayoutBehaviour = new AppBarLayout.Behavior();
            appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParamsAppBar.setBehavior(appBarLayoutBehaviour);
        }
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.iv_category_select:
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.CategoryExpenseProfit);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);
                    startActivity(new Intent(this, DialogChartFilter.class));
                    break;
                case R.id.iv_back_date:
                    ToggleDate(BACK);
                    break;
                case R.id.iv_next_date:
                    ToggleDate(NEXT);
                    break;
                case R.id.btn_chart:
                    if (showCalendar) return;
                    showCalendar = true;
                    // The flag is cleared in onClose and in initChart, so the dialog can open
                    // again once it is dismissed or a new load starts.
                    calendarChart.showDialog(selectPeriod, "", "", MyApplication.get_CHART_DATE1(),
                            MyApplication.get_CHART_DATE2());
                    break;
                case R.id.fl_center:
                    // Ignored while a load runs, because the legend and slice lists are being
                    // rebuilt then.
                    if (!load) return;
                    if (Build.VERSION.SDK_INT > 19)
                        TransitionManager.beginDelayedTransition(itemPie);
                    // Cycles the highlight through the slices and wraps to 0 after the last; with
                    // 3 slices the taps go 0, 1, 2, 0.
                    if (selectPieChartPos == itemLegend.size() - 1) {
                        selectPieChartPos = 0;
                    } else selectPieChartPos = selectPieChartPos + 1;
                    Highlight highlight = new Highlight(selectPieChartPos, 0, -1);
                    mChartPie.highlightValues(new Highlight[]{highlight});
                    adapter.clearSelections();
                    try {
                        // The adapter selection is keyed by subcategory id, or by the "other"
                        // label when the id is empty, which matches the label used for that legend
                        // group.
                        adapter.toggleSelection(TextUtils.isEmpty(xVal.get((int)highlight.getX())) ?
                                getResources().getString(R.string.drawer_item_other) : xVal.get((int)highlight.getX()));
                        tvCenterValue.setText(doubleValue.setDouble(yVal1.get((int) selectPieChartPos).getValue())
                                .setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                        tvCenterName.setText(itemLegend.get((int) selectPieChartPos).getName());
                        // Percent is value / (sumValue / 100); a slice of 25 in a total of 200
                        // gives 25 / 2 = 12.5%.
                        tvCenterPercent.setText(doubleValue.setDouble(yVal1.get((int) selectPieChartPos).getValue()
                                / (sumValue / 100))
                                .setCurrency(itemCategory.CURRENCY).setRound(false).build().getValueStringSeparator(false) + "%");
                        ivCenterIcon.setImageResource(itemLegend.get((int) selectPieChartPos).getIcon());
                    } catch (IndexOutOfBoundsException ignored) {}

                    ivCenterIcon.setVisibility(View.VISIBLE);
                    tvCenterName.setVisibility(View.VISIBLE);
                    tvCenterPercent.setVisibility(View.VISIBLE);
                    break;
            }
        };
        ivCategorySelect.setOnClickListener(onClickListener);
        ivBackDate.setOnClickListener(onClickListener);
        ivNextDate.setOnClickListener(onClickListener);
        btnChart.setOnClickListener(onClickListener);
        flCenter.setOnClickListener(onClickListener);
        // Message 0 reloads the chart with the current range; any other message code is ignored.
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0)
                    initChart();
            }
        };
    }

    /**
     * Moves the range one period back or forward for the spinner's current period and reloads.
     * DATE1 is written directly, and the new end date goes through visibleButtonNextVarriable,
     * which caps it at today. Taps are ignored while a load runs.
     */
    private void ToggleDate(int toggle) {
        if (!load) return;
        Calendar calendarOld = Calendar.getInstance(),
                calendarNew = Calendar.getInstance();

        calendarOld.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        // Only in the user period after a range was picked in the dialog does the end date start
        // from DATE2; everywhere else both calendars start from DATE1.
        if (spinnerPeriod.getSelectedItemPosition() == PERIOD_USER & editPeriodDate)
            calendarNew.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE2()));
        else calendarNew.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        switch (spinnerPeriod.getSelectedItemPosition()) {
            //если выбран спинер день
            case PERIOD_DAY:
                calendarOld.add(Calendar.DATE, toggle == NEXT ? 1 : -1);
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                visibleButtonNextVarriable(MyApplication.get_CHART_DATE1());
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                break;
            case PERIOD_WEEK:
                //если выбран спинер неделя
                int dateSubtraction = 6;
                calendarOld.add(Calendar.DATE, toggle == NEXT ? 7 : -1);
                calendarNew.add(Calendar.DATE, toggle == NEXT ? 7 : -1);
                if (BUDGET_PERIOD == 0) {
                    calendarOld.set(Calendar.DAY_OF_WEEK, calendarOld.getFirstDayOfWeek());
                    calendarNew.set(Calendar.DAY_OF_WEEK, calendarNew.getFirstDayOfWeek());
                    calendarNew.add(Calendar.DATE, dateSubtraction); // последний день недели

                } else {
                    calendarOld.add(Calendar.DATE, toggle == NEXT ? 0 : -dateSubtraction);
                    calendarNew.add(Calendar.DATE, toggle == NEXT ? 0 : -dateSubtraction);
                    calendarNew.add(Calendar.DATE, dateSubtraction); // последний день недели
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                break;
            case PERIOD_MONTH:
                //если выбран спинер месяц
                calendarOld.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                calendarNew.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    calendarNew.set(Calendar.DATE, calendarNew.getActualMaximum(Calendar.DAY_OF_MONTH)); // последнее число месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                } else {
                    calendarNew.add(Calendar.MONTH, 1);
                    calendarNew.add(Calendar.DATE, -1); // последнее число месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                }
                break;
            case PERIOD_QUARTER:
                //если выбран спинер квартал
                if (BUDGET_PERIOD == 0) {
                    // The month offsets come from Voids.getQurterCount for the current month of
                    // DATE1; the end then lands on the last day of the month two months after the
                    // new start.
                    int quarterCountBack = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), true),
                            quarterCountNext = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), false);
                    calendarOld.add(Calendar.MONTH, toggle == NEXT ? quarterCountNext : -quarterCountBack);
                    calendarNew.add(Calendar.MONTH, toggle == NEXT ? quarterCountNext : -quarterCountBack);
                    calendarNew.add(Calendar.MONTH, 2);
                    calendarNew.set(Calendar.DATE, calendarNew.getActualMaximum(Calendar.DAY_OF_MONTH)); // последнее число месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                } else {
                    // In this mode a quarter is three months from the shifted start, so the end is
                    // start + 3 months - 1 day.
                    calendarOld.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                    calendarNew.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                    calendarNew.add(Calendar.MONTH, 3);
                    calendarNew.add(Calendar.DATE, -1); // последнее число месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                }
                break;
            case PERIOD_YEAR:
                //если выбран спиннер год
                calendarOld.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                calendarNew.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    calendarNew.set(Calendar.MONTH, Calendar.DECEMBER); // последний месяц года
                    calendarNew.set(Calendar.DATE, calendarNew.getActualMaximum(Calendar.DAY_OF_MONTH)); // последний день месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                } else {
                    calendarNew.add(Calendar.YEAR, 1);
                    calendarNew.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                }
                break;
            case PERIOD_USER:
                // The step unit is chosen by BUDGET_PERIOD. From DATE1 the end becomes the new
                // start + 1 unit - 1 day for NEXT, and DATE1 - 1 day for BACK, so exactly one
                // budget period is shown. Any other value leaves both dates as they were.
                switch (BUDGET_PERIOD) {
                    case 1:
                        calendarOld.add(Calendar.WEEK_OF_MONTH, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.WEEK_OF_MONTH, 1);

                        calendarNew.add(Calendar.WEEK_OF_MONTH, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.DATE, -1);
                        break;
                    case 2:
                        calendarOld.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.MONTH, 1);

                        calendarNew.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.DATE, -1);
                        break;
                    case 3:
                        calendarOld.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                        calendarNew.add(Calendar.MONTH, 3);

                        calendarNew.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                        calendarNew.add(Calendar.DATE, -1);
                        break;
                    case 4:
                        calendarOld.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.YEAR, 1);

                        calendarNew.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                        calendarNew.add(Calendar.DATE, -1);
                        break;
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarOld.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarNew.getTime()));
                break;
        }
        // The centre details belong to the old slice selection, so they are cleared before the
        // reload.
        tvCenterValue.setText("");
        tvCenterPercent.setText("");
        tvCenterName.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);
        initChart();
    }

    /**
     * Stores the end date, capped at today, in MyApplication. The next arrow is hidden once the
     * range reaches today; both arrows are hidden in the user period, whose range is set only
     * through the dialog. Dates are compared through MyApplication.getDateInt.
     */
    private void visibleButtonNextVarriable(String date2) {
        if (MyApplication.getDateInt(date2) >= MyApplication.getDateInt(MyApplication.get_TODAY())) {
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());
            if (selectPeriod != PERIOD_USER) {
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.VISIBLE);
                ivBackDate.setEnabled(true);
            } else {
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        } else {
            MyApplication.set_CHART_DATE2(date2);
            if (selectPeriod != PERIOD_USER) {
                ivNextDate.setVisibility(View.VISIBLE);
                ivNextDate.setEnabled(true);
                ivBackDate.setVisibility(View.VISIBLE);
                ivBackDate.setEnabled(true);
            } else {
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        }
    }

    /**
     * Updates the date label for the selected period and starts a load. If one is already running
     * it only sets reloadPending, so several requests during a load collapse into a single reload
     * after it.
     */
    private void initChart() {
        showCalendar = false;
        switch (selectPeriod) {
            case PERIOD_DAY:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                break;
            case PERIOD_WEEK:
                // The first date drops its year part (flags 1,1,0) and the second keeps it, so the
                // week reads as one span.
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, false));
                break;
            case PERIOD_MONTH:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 0}, true, false));
                }
                break;
            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, false));
                }
                break;
            case PERIOD_YEAR:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                }
                break;
            case PERIOD_USER:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false)
                        + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, false));
                break;
        }
        if (!load) {
            reloadPending = true;
            return;
        }
        load = false;
        // The tag and subcategory filters are rebuilt from the shared selection on every load, so
        // a change made in the filter dialog applies to the next reload.
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();
        filterSubcategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringSubcategory();
        // Re-running the cap clamps an end date written directly by the calendar callbacks and
        // refreshes the arrows.
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
        itemPie.setVisibility(View.GONE);
        // The filter icon is shown at 40% opacity when neither a tag filter nor a subcategory
        // filter is active.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filterTags) && TextUtils.isEmpty(filterSubcategory) ? .4f : 1f);
        new LegendAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), MyApplication.get_CHART_EXPENSE_TYPE());
    }

    /**
     * Runs on the background thread. It groups the category's operations in the range by
     * subcategory and returns one legend item per subcategory that has operations. As a side
     * effect it fills colors, xVal and yVal1 in descending value order for the pie. Percentages
     * use the filtered total from GetSumValue.
     */
    private ArrayList<ItemLegend> GetLegendItem(String id, String date1, String date2, String categoryNow) {
        ArrayList<ItemLegend> itemLegend = new ArrayList<>();

        int[] customArray = getResources().getIntArray(R.array.color_category);
        int[] customArray2 = getResources().getIntArray(R.array.color_category_flat_new);
        for (int i : customArray) {
            colors.add(i);
        }
        for (int i : customArray2) {
            colors.add(i);
        }

        // The shuffle is seeded from the clock, so the colours of the subcategories change from
        // one load to the next.
        long seed = System.nanoTime();
        Collections.shuffle(colors, new Random(seed));

        double sum = GetSumValue(id, date1, date2, categoryNow);
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        // With exclude mode the tag subquery must count 0 matching tags; otherwise at least one.
        String querySub, querySubcategory, queryParent = "", queryExclude = MyApplication.isExclude() ? " = 0 " : " > 0 ";

        // filter by tags
        if (TextUtils.isEmpty(filterTags))
            querySub = "";
        else querySub = " AND (SELECT count(TL.id)" +
                " FROM tb_tags_link" +
                " AS TL" +
                " WHERE TL.status = 1" +
                " AND T.uid = TL.id_operation" +
                " AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + queryExclude;

        // filter by subcategories
        if (TextUtils.isEmpty(filterSubcategory))
            querySubcategory = "";
        else querySubcategory = " AND T.subcategory IN (" + filterSubcategory + ") ";

        // For "profit" the category being charted is the source column T.fromcategory and the
        // counterpart is T.category; for other types it is the reverse.
        String queryFrom = categoryNow.equals("profit") ? "T.fromcategory" : "T.category",
                queryTo = categoryNow.equals("profit") ? "T.category" : "T.fromcategory";

        if (!TextUtils.isEmpty(fromcategoryId))
            queryParent = categoryNow.equals("profit") ? "AND T.category = " + fromcategoryId : "AND T.fromcategory = " + fromcategoryId;

        // Only the icon of the charted category is read; every legend group uses it.
        Cursor c = db.rawQuery("select color, icon" +
                " from tb_category where login = ? and id = ?", new String[]{User.getInstance(this).getUser().getId(), id});
        String icon = "";
        if (c.moveToFirst())
            icon = c.getString(1);
        c.close();

        // One row per subcategory, in descending order, limited to the type, range and filters;
        // the empty subcategory groups into its own row.
        c = db.rawQuery("select T.subcategory" +
                " from tb_transaction AS T" +
                " where T.login = ? and " + queryFrom +
                " = ? and T.category != 0 and T.status = 1 and T.data between ? and ? and T.type LIKE ? " + querySubcategory + querySub +
                "GROUP BY T.subcategory ORDER BY T.subcategory DESC", new String[]{User.getInstance(this).getUser().getId(), id, date1, date2, "%" + categoryNow + "%"});

        if (c.moveToFirst()) {
            // x counts every subcategory row, including ones that produce no legend item, and
            // picks that row's colour from the shuffled pool, so the pool needs at least as many
            // colours as there are subcategory rows.
            int x = 0;
            do {
                SQLiteDatabase dbLegend = DBHelper.getInstance(this).getReadableDatabase();
                List<item> item_infoList = new ArrayList<>();
                double today = 0;
                double sum_child = 0;
                String date_list = "";
                int child_pos = 0;
                // For "profit" the raw value is summed, for other types the value in the account
                // currency; operations come newest first, so rows of the same date are adjacent.
                Cursor cc = dbLegend.rawQuery("SELECT " + (categoryNow.equals("profit") ? "T.value " : "T.value_currency ") // 0
                        + ", T.data, T.uid, CC.name, T.description, T.type, CC.icon, CC.color, CC.id" +
                        " FROM tb_transaction AS T" +
                        " LEFT JOIN tb_category AS CC on " + queryTo + " = CC.id" +
                        " WHERE T.login = ? AND T.status = 1 " + queryParent + " AND " + queryFrom + " = ?" +
                        " AND CC.id = " + queryTo +
                        " AND T.data between ? AND ?" +
                        " AND T.subcategory = ? " + querySub + "ORDER BY T.data DESC, T.time DESC", new String[]{User.getInstance(this).getUser().getId(), id, date1, date2, c.getString(0)});
                if (cc.moveToFirst()) {
                    do {
                        today += cc.getDouble(0);
                        // A date separator is opened whenever the date changes, and the running
                        // day sum is written into the previous separator. For values 10, 5 on day
                        // A and 3 on day B the list becomes sepA, 10, 5, sepB, 3, with sepA set to
                        // 15 when B starts and sepB set to 3 on the last row.
                        if (!date_list.equals(cc.getString(1))) {
                            if (cc.getPosition() != 0)
                                ((ItemSeperator)item_infoList.get(child_pos)).setValue(sum_child);
                            child_pos = item_infoList.size();
                            item_infoList.add(new ItemSeperator(cc.getString(1), 0, itemCategory.CURRENCY));
                            sum_child = 0;
                            date_list = cc.getString(1);
                        }
                        sum_child += cc.getDouble(0);
                        item_infoList.add(new ItemInfo(this,
                                cc.getString(2),
                                cc.getString(8),
                                cc.getString(3),
                                cc.getString(4),
                                SQLiteClasses.selectTagsLinkId(this, cc.getString(2)), // id теги
                                cc.getString(1), // дата
                                cc.getDouble(0), // значение
                                cc.getString(5).contains("purse"),
                                itemCategory.CURRENCY, cc.getString(5),
                                getResources().getIdentifier(cc.getString(6), "drawable", "ru.rallator.procoins.app"),
                                cc.getInt(7),
                                SQLiteClasses.isPhotoOperation(this, cc.getString(2))));

                        // The last row closes the final separator, because no later date change
                        // will write it.
                        if (cc.getPosition() == cc.getCount()-1)
                            ((ItemSeperator)item_infoList.get(child_pos)).setValue(sum_child);

                    } while (cc.moveToNext());
                }
                cc.close();

                // Subcategories whose operations all drop out of the detail query get no legend
                // item. When sum is 0, the percentage is a double division by zero and gives a
                // non-finite value.
                if (item_infoList.size() != 0)
                    itemLegend.add(new ItemLegend(
                            TextUtils.isEmpty(c.getString(0)) ? "" : c.getString(0),
                            TextUtils.isEmpty(c.getString(0)) ? getResources().getString(R.string.drawer_item_other) : MyApplication.getSubcategory(this, c.getString(0)),
                            today,
                            today / (sum / 100), // проценты
                            CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY), // валюта
                            colors.get(x),
                            getResources().getIdentifier(icon, "drawable", "ru.rallator.procoins.app"), // иконка
                            (int) Math.round(today / (sum / 100)),
                            item_infoList));
                x++;
            } while (c.moveToNext());
        }
        c.close();

        // Sorted largest first; the slices, xVal and colors are then built in this order, so a pie
        // index and a legend position refer to the same subcategory.
        Collections.sort(itemLegend, (m1, m2) -> Double.compare(m2.getValue_now(), m1.getValue_now()));

        colors.clear();
        for (ItemLegend mp : itemLegend) {
            xVal.add(mp.getId());
            // Each slice carries the number of distinct categories from GetCountCategory as its
            // data; this count is the same for every slice of one load.
            yVal1.add(new PieEntry((float)mp.getValue_now(), GetCountCategory(date1, date2, categoryNow, id)));
            colors.add(mp.getBg());
        }

        return itemLegend;
    }

    /**
     * Fills the spinner in PERIOD_* order and selects the current period. The selection triggers
     * the listener once more, and that first call starts the first load.
     */
    private void addItemsToSpinner() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.statistics_day));
        items.add(getResources().getString(R.string.activity_budget1));
        items.add(getResources().getString(R.string.statistics_month));
        items.add(getResources().getString(R.string.statistics_month4));
        items.add(getResources().getString(R.string.statistics_year));
        items.add(getResources().getString(R.string.activity_chart_period));
        SpinnerAdapterPeriod dataAdapter = new SpinnerAdapterPeriod(getApplicationContext(), items);
        spinnerPeriod.setAdapter(dataAdapter);
        spinnerPeriod.setSelection(selectPeriod);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // A repeated call for the period already shown, as the restored spinner makes
                // after a rotation, changes nothing.
                if (position == selectPeriod & !firstShow) return;
                selectPeriod = position;
                // Resetting to the current period happens only after the first callback, and never
                // for the day position, which keeps DATE1 and only moves DATE2 onto it below.
                if (complete & position != 0) setDateStartEnd(position);
                else complete = true;
                switch (position) {
                    // Choosing the user period opens the range dialog, whose callbacks trigger the
                    // reload. On the first show the stored range is loaded directly.
                    case PERIOD_USER:
                        if (!firstShow)
                            calendarChart.showDialog(selectPeriod, categoryId, MyApplication.get_CHART_EXPENSE_TYPE(), MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                        else {
                            initChart();
                            firstShow = false;
                        }
                        break;
                    case PERIOD_YEAR:
                    case PERIOD_QUARTER:
                    case PERIOD_MONTH:
                    case PERIOD_WEEK:
                        initChart();
                        firstShow = false;
                        break;
                    case PERIOD_DAY:
                        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());
                        initChart();
                        firstShow = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Moves DATE1 to the start of the current period and the end date to today. With BUDGET_PERIOD
     * 0 the periods are calendar-aligned around today; otherwise the start comes from
     * MyApplication.getStartDatePeriod, indexed by the position minus one.
     */
    private void setDateStartEnd(int continuePeriodPosition) {
        Calendar calendar = Calendar.getInstance();
        String todayDate = (BUDGET_PERIOD == 0) ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(this, continuePeriodPosition - 1);
        switch (selectPeriod) {
            case PERIOD_DAY:
                MyApplication.set_CHART_DATE1(MyApplication.get_TODAY());
                visibleButtonNextVarriable(MyApplication.get_TODAY());
                break;
            case PERIOD_WEEK:
                calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(todayDate));
                if (BUDGET_PERIOD == 0)
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                visibleButtonNextVarriable(MyApplication.get_TODAY());
                break;
            case PERIOD_MONTH:
                calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(todayDate));
                if (BUDGET_PERIOD == 0) {
                    calendar.set(Calendar.DATE, 1); // первое число текущего месяца
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                } else {
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                }
                break;
            case PERIOD_QUARTER:
                calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(todayDate));
                if (BUDGET_PERIOD == 0) {
                    calendar.set(Calendar.DATE, 1); // первое число текущего месяца
                    int month = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                    // Maps the month to the first month of its quarter: month 8 gives "07", so the
                    // start is the first of July of that year.
                    String date = (month >= 1 & month < 4) ? "01" : (month >= 4 & month < 7) ? "04" : (month >= 7 & month < 10) ? "07" : "10";
                    MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(calendar.getTime())) + "-" +
                            date + "-" +
                            MyApplication.getDay(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                } else {
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                }
                break;
            case PERIOD_YEAR:
                calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(todayDate));
                if (BUDGET_PERIOD == 0) {
                    calendar.set(Calendar.DATE, 1); // первое число первого месяца
                    calendar.set(Calendar.MONTH, Calendar.JANUARY); // первый месяц текущего года
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                } else {
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                }
                break;
            case PERIOD_USER:
                // Without a budget the user period keeps the range it already has.
                if (BUDGET) {
                    MyApplication.set_CHART_DATE1(BUDGET_DATE_START);
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                }
                break;
            default:
                MyApplication.set_CHART_DATE1(todayDate);
                visibleButtonNextVarriable(todayDate);
                break;
        }
    }

    /**
     * Selecting a slice shows its value, name, percent and icon in the chart centre and selects
     * its legend group; clearing the selection shows the total again.
     */
    private void chartPieCustom() {
        mChartPie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;
                if (Build.VERSION.SDK_INT > 19)
                    TransitionManager.beginDelayedTransition(itemPie);
                adapter.clearSelections();
                // h.getX() is the slice index, which is also the position in xVal and itemLegend.
                adapter.toggleSelection(TextUtils.isEmpty(xVal.get((int)h.getX())) ?
                        getResources().getString(R.string.drawer_item_other) : xVal.get((int)h.getX()));
                tvCenterValue.setText(doubleValue.setDouble(e.getY())
                        .setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                tvCenterName.setText(itemLegend.get((int) h.getX()).getName());
                tvCenterPercent.setText(doubleValue.setDouble(e.getY() / (sumValue / 100)).setCurrency(itemCategory.CURRENCY)
                        .setRound(false).build().getValueStringSeparator(false) + "%");
                ivCenterIcon.setImageResource(itemLegend.get((int) h.getX()).getIcon());
                ivCenterIcon.setVisibility(View.VISIBLE);
                tvCenterName.setVisibility(View.VISIBLE);
                tvCenterPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {
                if (Build.VERSION.SDK_INT > 19)
                    TransitionManager.beginDelayedTransition(itemPie);
                tvCenterValue.setText(doubleValue.setDouble(sumValue)
                        .setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                tvCenterName.setText("");
                tvCenterPercent.setText("");
                ivCenterIcon.setImageResource(0);
                ivCenterIcon.setVisibility(View.GONE);
                tvCenterName.setVisibility(View.GONE);
                tvCenterPercent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The picked range is stored as given; initChart caps the end date at today through
     * visibleButtonNextVarriable.
     */
    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        initChart();
    }

    @Override
    public void onSelectDialogDay(String date) {
        MyApplication.set_CHART_DATE1(date);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());
        initChart();
    }

    /**
     * Cancelling the user range dialog drops the spinner back to the day period, whose callback
     * reloads the chart.
     */
    @Override
    public void onCancelDialogPeriod() {
        spinnerPeriod.setSelection(0);
    }

    @Override
    public void onSelectDialogPeriod(String date1, String date2) {
        // From now on, arrows in the user period step from this picked end date.
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(date1);
        visibleButtonNextVarriable(date2);
        initChart();
    }

    @Override
    public void onClose() {
        showCalendar = false;
    }

    /**
     * Runs on the UI thread after the task. It queries the total again with the same filters,
     * resets the centre to that total, hides the pie when no slices exist, and draws the slices
     * prepared by GetLegendItem.
     */
    private void SetDataChartPie(String id, String categoryfrom, String date1, String date2) {
        sumValue = GetSumValue(id, date1, date2, categoryfrom);
        tvValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvCenterName.setText("");
        tvCenterPercent.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);
        itemPie.setVisibility(yVal1.size() == 0 ? View.GONE : View.VISIBLE);
        chartPie.getChart().inputParamsPie(colors, yVal1);
        chartPie.getChart().run();
    }

    /**
     * Total of the category's operations in the range, with the same tag, subcategory and
     * counterpart filters as the legend. If the source category uses the display currency the raw
     * value is summed; if the target category does, the converted value is summed; otherwise the
     * converted sum is scaled by the ratio of the two exchange rates. An empty result reads as 0.
     */
    private double GetSumValue(String id, String date1, String date2, String categoryfrom) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String querySub, querySubcategory, queryTop, queryTo, queryParent = "", queryExclude = MyApplication.isExclude() ? " = 0 " : " > 0 ";

        // filter by tags
        if (TextUtils.isEmpty(filterTags))
            querySub = "";
        else querySub = " AND (SELECT count(TL.id)" +
                " FROM tb_tags_link" +
                " AS TL" +
                " WHERE TL.status = 1" +
                " AND T.uid = TL.id_operation" +
                " AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + queryExclude;

        // filter by subcategories
        if (TextUtils.isEmpty(filterSubcategory))
            querySubcategory = "";
        else querySubcategory = " AND T.subcategory IN (" + filterSubcategory + ") ";

        // queryTop binds the charted category to its column, and queryTo is completed with
        // fromcategoryId for the counterpart column.
        queryTop = categoryfrom.equals("profit") ? "T.fromcategory = ?" : "T.category = ?";
        queryTo = categoryfrom.equals("profit") ? "AND T.category = " : "AND T.fromcategory = ";
        queryParent = TextUtils.isEmpty(fromcategoryId) ? "" : queryTo + fromcategoryId;

        String sumCurrency = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + itemCategory.CURRENCY + "'))";
        String case_sql = "CASE WHEN CF.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value) "
                        + "WHEN CC.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value_currency) "
                        + "ELSE (" + sumCurrency + ") END ";

        Cursor c = db.rawQuery("SELECT (" + case_sql + ")" +
                        " FROM tb_transaction AS T" +
                        " LEFT JOIN tb_category AS CC on T.category = CC.id" +
                        " LEFT JOIN tb_category AS CF on T.fromcategory = CF.id" +
                        " WHERE T.login = ? AND T.status = 1 " + queryParent +
                        " AND " + queryTop + " AND T.data BETWEEN ? AND ? AND T.type LIKE ? " + querySubcategory + querySub,
                new String[]{User.getInstance(this).getUser().getId(), id, date1, date2, "%" + categoryfrom + "%"});
        double d = 0.0;
        if (c.moveToFirst())
            d += c.getDouble(0);
        c.close();
        return d;
    }

    /**
     * Counts the distinct categories among the operations in the range. Because the query groups
     * by T.category, each row is already distinct, so the count equals the number of rows.
     */
    private int GetCountCategory(String date1, String date2, String value, String id) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String queryFrom = value.equals("profit") ? "T.fromcategory" : "T.category";
        String queryTo = TextUtils.isEmpty(fromcategoryId)
                ? ""
                : value.equals("profit") ? "AND T.category = " + fromcategoryId : "AND T.fromcategory = " + fromcategoryId;
        Cursor c = db.rawQuery("select T.category from tb_transaction AS T where login = ? and " + queryFrom + " = ? "
                        + queryTo
                        + " and T.category != 0 and T.status = 1 and T.data between ? and ? and T.type LIKE ? GROUP BY T.category",
                new String[]{User.getInstance(this).getUser().getId(), id, date1, date2, "%" + value + "%"});
        String category = "";
        int sum = 0;
        if (c.moveToFirst()) {
            do {
                if (!c.getString(0).equals(category))
                    sum++;
                category = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();
        return sum;
    }

    /**
     * Confirms deleting an operation found by a swipe. On confirmation the operation and every
     * operation whose child column holds its uid are removed in one transaction, then the chart
     * reloads and the home screen handler is sent message 2. Cancelling redraws the swiped row so
     * it slides back.
     */
    private void buttonDelete(Adapter adapter, final String id, final int parentPosition, final int childPosition) {
        AlertDialog.Builder removalChart = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        removalChart.setTitle(getResources().getText(R.string.operation_del));
        removalChart.setMessage(getResources().getString(R.string.activity_podtext));

        removalChart.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (di, which) -> {
            String[] arg = {id, id};

            SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
            // The same id is bound twice, to match the operation itself and the operations linked
            // to it through child.
            Cursor n = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", arg);
            if (n.moveToFirst()) {
                // The removals share one transaction, so either all are committed or
                // endTransaction rolls them back on an exception.
                db.beginTransactionNonExclusive();
                try {
                    do {
                        SQLiteClasses.removeOperation(this, n.getString(0));
                    } while (n.moveToNext());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            n.close();
            initChart();
            if (FragmentHomeScreen.h != null) {
                Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg);
            }
        });

        removalChart.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel),
                (dialog, which) -> {
                    dialog.cancel();
                    // A child position of -1 means the swipe came from a group row, so the group
                    // is redrawn instead of the operation.
                    if (childPosition != -1)
                        adapter.notifyChildChanged(parentPosition, childPosition);
                    else
                        adapter.notifyParentChanged(parentPosition);
                });
        removalChart.setCancelable(true);
        removalChart.setOnCancelListener(dialog -> {
            dialog.cancel();
            if (childPosition != -1)
                adapter.notifyChildChanged(parentPosition, childPosition);
            else
                adapter.notifyParentChanged(parentPosition);
        });

        AlertDialog alert = removalChart.show();
        Button bPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button bNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        bPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        bNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        bPositive.setTextColor(getResources().getColor(R.color.red));
        bNegative.setTextColor(getResources().getColor(R.color.textB));
        // The dialog copies the activity's system UI flags, so system bars hidden by the activity
        // stay hidden while it shows.
        alert.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Opens the editor for one operation and passes the legend's last visible position, the group
     * and child indexes and the item count to ActivityOperationCreate.
     */
    private void buttonEdit(String id, int parent, int child, String currency) {
        Intent i = ActivityOperationCreate.getInstanceEdit(this, id, currency,
                llmLegend.findLastVisibleItemPosition(),
                parent,
                child,
                adapter.getItemCount());
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Repeats the reads done in onCreate. onRestoreInstanceState runs only after onCreate, so the
     * spinner's first callback may already have used the older values.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        categoryId = savedInstanceState.getString("id");
        fromcategoryId = savedInstanceState.getString("category");
        categoryType = savedInstanceState.getString("type");
    }

    /**
     * Only the category ids, type and period are saved. The date range lives in MyApplication.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("id", categoryId);
        savedInstanceState.putString("category", fromcategoryId);
        savedInstanceState.putString("type", categoryType);
        savedInstanceState.putInt("period", selectPeriod);
        super.onSaveInstanceState(savedInstanceState);
    }

    //заносим данные в массив и передаем в классы
    @SuppressLint("StaticFieldLeak")
    private class LegendAsyncTask extends AsyncTask<String, Void, List<ItemLegend>> {
        private String id, date1, date2, type;

        /**
         * Runs on the UI thread before the background work. It empties the shared lists that
         * GetLegendItem appends to and disables the arrows while loading.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            itemLegend.clear();
            xVal.clear();
            yVal1.clear();
            colors.clear();
            mChartPie.clear();
            ivBackDate.setEnabled(false);
            ivNextDate.setEnabled(false);
        }

        @Override
        protected List<ItemLegend> doInBackground(String... params) {
            // Kept for onPostExecute, which passes the same range to SetDataChartPie.
            id = params[0];
            date1 = params[1];
            date2 = params[2];
            type = params[3];
            return GetLegendItem(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(List<ItemLegend> objects) {
            super.onPostExecute(objects);
            itemLegend.addAll(objects);
            // The adapter keeps its own copy: a pending reload clears itemLegend before the list
            // is laid out.
            adapter = new Adapter(ActivityChartCategoryExpense.this, new ArrayList<>(itemLegend), false);
            rvLegend.setAdapter(adapter);
            // firstVisibleView stays at its initial 0 in this class, so the legend scrolls to the
            // top after each load.
            rvLegend.smoothScrollToPosition(firstVisibleView);
            if (expandParent != -1)
                adapter.expandParent(expandParent);
            //дланные диаграммы
            SetDataChartPie(id, type, date1, date2);
            if (itemLegend.size() > 0) {
                rvLegend.setVisibility(View.VISIBLE);
                itemNoData.setVisibility(View.GONE);
                findViewById(R.id.iv_change_view).setVisibility(View.GONE);
            } else {
                rvLegend.setVisibility(View.GONE);
                itemNoData.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_change_view).setVisibility(View.VISIBLE);
            }
            // load is set back to true before checking for a pending reload, because initChart
            // would otherwise only requeue the reload.
            load = true;
            if (reloadPending) {
                reloadPending = false;
                initChart();
            }
            // The arrows come back after 500 ms, which keeps rapid taps from starting loads back
            // to back.
            new Handler().postDelayed(() -> {
                ivNextDate.setEnabled(true);
                ivBackDate.setEnabled(true);
            }, 500);
        }
    }

    /**
     * Stops database events for this instance and drops queued handler messages, so no reload runs
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString());
        if (ownHandler != null)
            ownHandler.removeCallbacksAndMessages(null);
        // Another instance may already have replaced the static handler; it is only cleared while
        // it still points here.
        if (h == ownHandler)
            h = null;
    }

    /**
     * Swipe handling for legend rows: a right swipe edits an operation, a left swipe asks to
     * delete it, and each direction draws a coloured background and icon under the row. Date
     * separators and group headers cannot be swiped.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        Drawable backgroundDel, xMarkDel, backgroundEdit, xMarkEdit;
        int xMarkMargin;
        boolean initiated;
        AlertListTouchHelper() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            init();
        }
        /**
         * Icons are scaled to fixed pixel sizes, 80 px for delete and 100 px for edit, and tinted
         * white over the red and orange backgrounds.
         */
        private void init() {
            backgroundDel = new ColorDrawable(ContextCompat.getColor(ActivityChartCategoryExpense.this, R.color.red));
            backgroundEdit = new ColorDrawable(ContextCompat.getColor(ActivityChartCategoryExpense.this, R.color.orange));
            xMarkDel = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkEdit = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_item), 100, 100, true));
            xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) getResources().getDimension(R.dimen.dimens_16dp);
            initiated = true;
        }
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Positions are taken from the view holder's group and child indexes into the
            // adapter's parent list; only operation rows reach here, because getSwipeDirs returns
            // 0 for the other holders.
            List arrayList = adapter.getParentList();
            switch (swipeDir) {
                case ItemTouchHelper.RIGHT:
                    ViewHolderItemInfo vh = (ViewHolderItemInfo) viewHolder;
                    ItemInfo itemChild =
                            (ItemInfo) ((ItemLegend) arrayList.get(vh.getParentAdapterPosition())).getChildList().get(vh.getChildAdapterPosition());
                    buttonEdit(itemChild.getId(), vh.getParentAdapterPosition(), vh.getChildAdapterPosition(), itemChild.getCurrency());
                    // The row is redrawn straight away so it slides back while the editor opens.
                    adapter.notifyChildChanged(vh.getParentAdapterPosition(), vh.getChildAdapterPosition());
                    break;
                case ItemTouchHelper.LEFT:
                    ViewHolderItemInfo vha = (ViewHolderItemInfo) viewHolder;
                    ItemInfo itemChildd =
                            (ItemInfo) ((ItemLegend) arrayList.get(vha.getParentAdapterPosition())).getChildList().get(vha.getChildAdapterPosition());
                    buttonDelete(adapter, itemChildd.getId(), vha.getParentAdapterPosition(), vha.getChildAdapterPosition());
                    break;
            }
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 turns off swiping for date separators and group rows.
            if (viewHolder instanceof ViewHolderItemSeperator | viewHolder instanceof ViewHolderItemLegend)
                return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c,
                                RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
            if (viewHolder instanceof ViewHolderItemInfo) {
                View itemView = viewHolder.itemView;
                CardView cardView = ((ViewHolderItemInfo) viewHolder).getCardView();
                // A holder that is already detached has position -1, and drawing is skipped for
                // it.
                if (viewHolder.getAdapterPosition() == -1) return;
                if (!initiated) init();
                // The red area spans from the row's right edge back by dX when swiping left; the
                // orange area spans from the left edge by dX when swiping right. Both use the
                // card's height, so they do not cover the margin below the card.
                backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getTop() + cardView.getHeight());
                backgroundDel.draw(c);
                backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
                backgroundEdit.draw(c);
                int xMarkLeftDel = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
                int xMarkRightDel = itemView.getRight() - xMarkMargin;
                int xMarkHeight = itemView.getTop() + cardView.getHeight() - itemView.getTop();
                int intrinsicHeightDel = xMarkDel.getIntrinsicWidth();
                int intrinsicHeightEdit = xMarkEdit.getIntrinsicWidth();
                int xMarkLeftEdit = itemView.getLeft() + xMarkMargin;
                int xMarkRightEdit = itemView.getLeft() + xMarkMargin + xMarkEdit.getIntrinsicWidth();
                // Icons are centred vertically in the card height; with a 120 px card and an 80 px
                // icon the top is 20 px below the row's top.
                int xMarkTopDel = itemView.getTop() + (xMarkHeight - intrinsicHeightDel) / 2;
                int xMarkTopEdit = itemView.getTop() + (xMarkHeight - intrinsicHeightEdit) / 2;
                xMarkDel.setBounds(xMarkLeftDel, xMarkTopDel, xMarkRightDel, xMarkTopDel + intrinsicHeightDel);
                xMarkEdit.setBounds(xMarkLeftEdit, xMarkTopEdit, xMarkRightEdit, xMarkTopEdit + intrinsicHeightEdit);
                // Only the icon of the current direction is drawn: delete for negative dX, edit
                // otherwise.
                if (dX < 0) xMarkDel.draw(c);
                else xMarkEdit.draw(c);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

}
