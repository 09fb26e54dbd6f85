/*
 * Builds a line chart of summed transaction amounts per category over a run of consecutive periods
 * (week, month, quarter, year or a user-chosen span), with an expandable legend below that groups
 * each period's category totals. A period chosen in the spinner or the date dialog sets the seek
 * bar range and progress. A debounced worker then runs setDateStartEnd and initChart, and
 * initChart starts MyAsyncLineBar, whose background step calls addChartLine, setDataChart and
 * SumDataLine to query SQLite once per category and per period. Results go into shared fields
 * (dataSets, xValsLine, days, itemLegend) that are cleared when each load starts. The volatile
 * load flag stays false while a load runs, so type switches are ignored and the debounce waits,
 * and the static Handler h redraws on message 0 or reloads filters and categories on message 1.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.Adapter;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.ItemChild;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.ItemHeader;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerViewCategories;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatterLeft;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.SeekBarCustom;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.FilterText;
import ru.rallator.procoins.app.Dialog.FilterChart.ItemPager;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * Of the calendar dialog callbacks, only the period-selected and the cancel callbacks do any work
 * here.
 */
public class ActivityChartCategories extends ProCoinsAppCompatActivity implements Activity, OnSelectCalendarItemListener {

    /**
     * Period indices follow the order of the spinner items added in addItemsToSpinner; the stored
     * CHART_DATE_CONTINUE value is one more than the index.
     */
    private static final int PERIOD_WEEK = 0;
    private static final int PERIOD_MONTH = 1;
    private static final int PERIOD_QUARTER = 2;
    private static final int PERIOD_YEAR = 3;
    private static final int PERIOD_USER = 4;

    private FrameLayout itemNoData, chartContent;
    /**
     * Public and static, so code holding the class can post what 1 or 0 to it; it is created in
     * onCreate and set to null in onDestroy.
     */
    public static Handler h;
    private LineChart mChartLine;


    private SeekBarCustom sbCount;
    private ImageView ivCategorySelect, ivCalendar;
    private RecyclerView rvLegend;
    private AppCompatSpinner spinnerPeriod;
    /**
     * Index of the chosen period, one of the PERIOD_ constants; it decides bucket size in
     * setDateStartEnd, SumDataLine and getCountPeriod.
     */
    private int selectPeriod;
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();  //Валюта

    /**
     * Read once when the object is built. When 0, periods snap to calendar boundaries counted back
     * from today; otherwise they run in fixed steps from MyApplication.getStartDatePeriod.
     */
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();   //0 - нет; 1 - Да

    /**
     * This screen's category and tag selection: pushed to MyApplication in onResume, replaced from
     * it by handler message 1, and reset to empty on a purse/profit switch.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();
    private TextView tvPurse, tvProfit;
    /**
     * One label per period bucket, refilled by SumDataLine on every load and passed to the axis
     * formatter and the marker view.
     */
    private ArrayList<ItemDays> xValsLine = new ArrayList<>();
    /**
     * Holds one data set per filtered category, in the same order as filterCategory's result;
     * onValueSelected relies on this order to map a data set index back to a category.
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>(); //массив графика Line
    /**
     * Filled in onPostExecute with one header per period, newest first, followed by a total header
     * and an average header.
     */
    private ArrayList<ItemHeader> itemLegend = new ArrayList<>(); //массив легенды Line
    private ArrayList<String[]> days = new ArrayList<>();   //дата начала и конца каждого столбика диаграммы
    /**
     * Loaded in onCreate and on handler message 1; purse uses expense, debt and target categories,
     * profit uses profit, debt and target.
     */
    private List<ItemCategory> categoryPurseList, categoryProfitList; //список категорий для графика Line
    private String dateStart = MyApplication.get_CHART_DATE1();  //Дата начала для выборки в БД
    private String dateEnd = MyApplication.get_CHART_DATE2();   //Дата конца для выборки в БД
    /**
     * True until the first spinner callback, so a startup selection of the user period loads with
     * the stored dates instead of opening the dialog.
     */
    private boolean first = true;
    /**
     * False while MyAsyncLineBar runs; the debounce worker reads it from another thread, hence
     * volatile.
     */
    private volatile boolean load = true;
    /**
     * Span of the user period as returned by DateManager.amountDays; each user bucket covers
     * stepPeriodUser + 1 days.
     */
    private int stepPeriodUser = 1;

    private Adapter adapter;
    /**
     * Parent and child index of the legend row last selected from the chart, or null after a
     * reload.
     */
    private int[] childPositionOld;
    /**
     * Parent index currently expanded, -1 before any expansion.
     */
    private int expandPosition = -1;
    /**
     * Number of earlier periods shown before the current one; runn1 sets it from the seek bar
     * progress.
     */
    private int count = 2;
    /**
     * The debounce worker; it clears this reference itself when it finishes, so the next progress
     * change can start a new one.
     */
    private volatile Thread seekBarThread;
    /**
     * Tick counter of the debounce worker, reset to 0 by each progress change.
     */
    private volatile int timePb = 0;
    /**
     * Inflated once and redrawn into a bitmap for every progress value by getThumb.
     */
    private View thumbView;
    private CalendarChart calendarChart;
    /**
     * Rebuilt in initChart for the current chart type and handed to the filter dialog.
     */
    private List<ItemPager> pagersFilter;
    /**
     * Text placed inside the tag IN (...) clause of SumDataLine; when empty, no tag condition is
     * added.
     */
    private String filterTags;
    /**
     * Category entries of the current filter; filterCategory keeps a category when an entry
     * contains its ID.
     */
    private List<String> filter;
    /**
     * Posted to the UI thread by the debounce worker: reads the settled progress, derives the date
     * range and starts a reload.
     */
    private Runnable runn1 = new Runnable() {
        @Override
        public void run() {
            count = sbCount.getProgress();
            setDateStartEnd(count);
            initChart(dateStart, dateEnd);
        }
    };

    /**
     * onCreate itself starts no load; loads begin from the spinner, seek bar, date dialog, type
     * labels and handler callbacks wired here.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_categories);

        // The stored value is index + 1 and 0 means unset, so 0 maps to week; for example, stored
        // 3 gives index 2, quarter.
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this) == 0 ? 0 : MyApplication.get_CHART_DATE_CONTINUE(this) - 1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_period);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Both category lists are loaded before the spinner is set up, so they exist before any
        // load filters them.
        categoryPurseList = getCategoryList("'expense','debt','target'");
        categoryProfitList = getCategoryList("'profit','debt','target'");

        addItemsToSpinner();

        tvPurse = (TextView) findViewById(R.id.tv_purse);
        tvProfit = (TextView) findViewById(R.id.tv_profit);
        mChartLine = (LineChart) findViewById(R.id.chart_line);

        rvLegend = (RecyclerView) findViewById(R.id.lv_item_legend);

        sbCount = (SeekBarCustom) findViewById(R.id.sb_count);
        ivCategorySelect = (ImageView) findViewById(R.id.iv_category_select);
        itemNoData = (FrameLayout) findViewById(R.id.item_no_data);
        chartContent = (FrameLayout) findViewById(R.id.chart_content);

        ivCalendar = (ImageView) findViewById(R.id.btn_chart);
        thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(llm);
        rvLegend.setHasFixedSize(true);

        customLineBar();

        calendarChart = new CalendarChart(this, this);

        // The active chart type label is shown in white and the other is dimmed.
        if (MyApplication.get_CHART_TYPE().equals("purse")) {
            tvPurse.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvProfit.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        } else {
            tvProfit.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvPurse.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        }

        ViewGroup.LayoutParams params = chartContent.getLayoutParams();
        // The chart area takes a third of the display height.
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        chartContent.setLayoutParams(params);

        // Replaces the app bar behavior with one whose drag callback refuses every drag, so
        // touching the bar cannot move it.
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(behavior);
        }

        sbCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb shows progress + 1, the number of periods on screen: the current one
                // plus progress earlier ones.
                seekBar.setThumb(getThumb(progress + 1));
                // The legend stays hidden until the reload's onPostExecute shows it again.
                rvLegend.setVisibility(View.GONE);

                // The first change starts a worker and later changes only reset timePb. The worker
                // ticks every 100 ms and leaves once timePb passes 2 and no load runs. Changes at
                // 0 and 150 ms: the counter resets at 150, ticks at 200, 300 and 400 ms reach 3,
                // and runn1 is posted at about 400 ms.
                if (seekBarThread == null) {
                    seekBarThread = new Thread(() -> {
                        try {
                            do {
                                TimeUnit.MILLISECONDS.sleep(100);
                                timePb++;
                            } while (timePb <= 2 || !load);
                            // Clearing seekBarThread lets the next progress change start a fresh
                            // worker instead of only resetting the counter.
                            timePb = 0;
                            seekBarThread = null;
                            runOnUiThread(runn1);
                        } catch (InterruptedException e) {
                        }
                    });
                    seekBarThread.start();
                } else {
                    timePb = 0;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mChartLine.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // With n periods the legend holds n + 2 entries, newest first, so bucket x sits at
                // n - 1 - x, which is size - x - 3. With 4 periods the size is 6 and the oldest
                // bucket, x = 0, maps to parent 3.
                int parentPosition = itemLegend.size() - (int) h.getX() - 3;
                // A data set index is a position in the filtered category list, which gives the
                // category ID; -1 means no row was found, and addChartLine adds no row for a zero
                // value.
                int childPosition = adapter.getPositionChild(parentPosition, filterCategory(MyApplication.get_CHART_TYPE().equals("purse") ?
                        categoryPurseList : categoryProfitList).get(h.getDataSetIndex()).ID);
                if (childPosition == -1)
                    return;
                // The previous selection is cleared first, so only one child row is marked.
                if (childPositionOld != null) {
                    adapter.getParentList().get(childPositionOld[0]).getChildList().get(childPositionOld[1]).setSelected(false);
                    adapter.notifyChildChanged(childPositionOld[0], childPositionOld[1]);
                }
                adapter.getParentList().get(parentPosition).getChildList().get(childPosition).setSelected(true);

                adapter.notifyChildChanged(parentPosition, childPosition);
                // Collapsing only when another parent is chosen leaves the open group alone when
                // selecting within it.
                if (expandPosition != parentPosition)
                    adapter.collapseAllParents();

                adapter.expandParent(parentPosition);
                expandPosition = parentPosition;
                childPositionOld = new int[]{parentPosition, childPosition};
            }

            @Override
            public void onNothingSelected() {

            }
        });

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_purse:
                    // Ignored while a load runs, since the load reads the chart type and the
                    // shared lists.
                    if (!load)
                        return;
                    if (!MyApplication.get_CHART_TYPE().equals("purse")) {
                        // Switching type starts with an empty selection; the map is also pushed to
                        // MyApplication because initChart builds its Filter from there.
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity); //чистим выборку по категориям
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChartCategories.this, android.R.color.white));
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChartCategories.this, R.color.transparent_100));
                        MyApplication.set_CHART_TYPE("purse");
                        initChart(dateStart, dateEnd);
                    }
                    break;

                case R.id.tv_profit:
                    if (!load)
                        return;
                    if (!MyApplication.get_CHART_TYPE().equals("profit")) {
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity); //чистим выборку по категориям
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChartCategories.this, android.R.color.white));
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChartCategories.this, R.color.transparent_100));
                        MyApplication.set_CHART_TYPE("profit");
                        initChart(dateStart, dateEnd);
                    }
                    break;

                // The dialog gets the 1-based period value and the stored user range.
                case R.id.btn_chart:
                    calendarChart.showDialog(selectPeriod + 1, "", "", MyApplication.get_CHART_DATE1(),
                            MyApplication.get_CHART_DATE2());
                    break;

                // The filter dialog receives its chart kind and pagers through the shared Bundle
                // singleton, which is filled before the activity starts.
                case R.id.iv_category_select:
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.Categories);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);
                    startActivity(new Intent(ActivityChartCategories.this, DialogChartFilter.class));
                    break;
            }
        };

        ivCalendar.setOnClickListener(onClickListener);
        ivCategorySelect.setOnClickListener(onClickListener);
        tvProfit.setOnClickListener(onClickListener);
        tvPurse.setOnClickListener(onClickListener);

        // Message 1 takes the selection from MyApplication and reloads both category lists before
        // redrawing; message 0 redraws with the current state; other codes are ignored.
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
                        categoryPurseList = getCategoryList("'expense','debt','target'");
                        categoryProfitList = getCategoryList("'profit','debt','target'");
                        initChart(dateStart, dateEnd);
                        break;

                    case 0:
                        initChart(dateStart, dateEnd);
                        break;
                }
            }
        };
    }

    //свойства графика
    private void customLineBar() {
        // Runs once while xValsLine is still empty, so the granularity set below comes out as 1.
        Description description = new Description();
        description.setText("");
        mChartLine.setNoDataText("");
        mChartLine.setDescription(description);
        mChartLine.setTouchEnabled(true);
        mChartLine.setDragEnabled(true);
        mChartLine.setScaleEnabled(true);
        mChartLine.setPinchZoom(true);
        mChartLine.setDrawMarkerViews(true);
        mChartLine.setDrawGridBackground(false);

        //ось X
        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        // With 12 or more labels the step becomes 12 / size; for example, 24 labels give 0.5.
        xAxis.setGranularity(xValsLine.size() < 12 ? 1f : (12f / (float) xValsLine.size()));
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, new ArrayList<>(), selectPeriod));

        //ось Y - слева
        YAxis leftAxis = mChartLine.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        leftAxis.setDrawLabels(true);
        leftAxis.setInverted(false);
        leftAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        // The left axis starts at 0 and keeps 15 percent headroom above the highest value.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextSize(9f);
        leftAxis.setValueFormatter(new LabelFormatterLeft());
        leftAxis.setSpaceTop(15f);

        //ось Y - справа
        YAxis rightAxis = mChartLine.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.transparent));
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(false);
        rightAxis.setAxisMinValue(0f);

        //легенда
        Legend legend = mChartLine.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        // The built-in legend is off; rvLegend takes its place.
        legend.setEnabled(false);
    }
    //------------------------------------------------------------------------------

    //установка дата конца периода не позже сегодняшней даты
    private void visibleButtonNextVarriable(String dateEnd) {
        // Caps the end date at today by comparing getDateInt values: a later or equal date becomes
        // today and an earlier one is kept.
        String date_today = MyApplication.get_TODAY();

        if (MyApplication.getDateInt(dateEnd) >= MyApplication.getDateInt(date_today))
            this.dateEnd = date_today;
        else
            this.dateEnd = dateEnd;
    }

    //установка даты начала и конца для выборки из БД
    private void setDateStartEnd(int count) {
        // Derives dateStart as count periods before the current one. The user span steps back from
        // CHART_DATE1 and keeps CHART_DATE2 as the end; the other periods end today.
        Calendar calendar = Calendar.getInstance();
        if (selectPeriod == 4) {
            stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
            // For example, a step of 6 and a count of 1 move the start back 7 days, one whole
            // earlier user span.
            calendar.add(Calendar.DATE, -count * (stepPeriodUser + 1));
            dateStart = DateManager.getDateFormatDBLocal().format(calendar.getTime());
            dateEnd = MyApplication.get_CHART_DATE2();
        } else {
            // The base is today when budget periods are off, otherwise the start of the current
            // budget period.
            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(BUDGET_PERIOD == 0
                    ? MyApplication.get_TODAY()
                    : MyApplication.getStartDatePeriod(this, selectPeriod)));

            switch (selectPeriod) {
                case PERIOD_WEEK:
                    // Without budget periods the date snaps to the locale's first day of the week.
                    calendar.add(Calendar.DATE, -count * 7);
                    if (BUDGET_PERIOD == 0)
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    break;

                case PERIOD_MONTH:
                    calendar.add(Calendar.MONTH, -count);
                    if (BUDGET_PERIOD == 0)
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    break;

                case PERIOD_QUARTER:
                    calendar.add(Calendar.MONTH, -count * 3);
                    if (BUDGET_PERIOD == 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // Calendar months are 0-based, so month / 3 * 3 gives the quarter's first
                        // month. Today in August with count 1: minus 3 months is May (4), which
                        // snaps to April 1, giving the Apr–Jun and Jul–Sep quarters.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
                    }
                    break;

                case PERIOD_YEAR:
                    calendar.add(Calendar.YEAR, -count);
                    if (BUDGET_PERIOD == 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    }

                    break;
            }

            dateStart = DateManager.getDateFormatDBLocal().format(calendar.getTime());
            // Today is passed in, so the end here is always today.
            visibleButtonNextVarriable(MyApplication.get_TODAY());
        }
    }
    //------------------------------------------------------------------------------

    //добавление пунктов в лист период
    private void addItemsToSpinner() {
        // The item order must match the PERIOD_ constants.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.activity_budget1));
        list.add(getResources().getString(R.string.statistics_month));
        list.add(getResources().getString(R.string.statistics_month4));
        list.add(getResources().getString(R.string.statistics_year));
        list.add(getResources().getString(R.string.activity_chart_period));

        SpinnerAdapterPeriod dataAdapter = new SpinnerAdapterPeriod(getApplicationContext(), list);
        spinnerPeriod.setAdapter(dataAdapter);
        spinnerPeriod.setSelection(selectPeriod);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as position + 1 so that 0 can mean unset, as onCreate expects.
                MyApplication.set_CHART_DATE_CONTINUE(position + 1);
                selectPeriod = position;
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                    case PERIOD_MONTH:
                    case PERIOD_QUARTER:
                    case PERIOD_YEAR:
                        ivCalendar.setVisibility(View.GONE);
                        // Recomputes the seek bar range for this period, then sets progress to 1
                        // (two periods) when more than one period exists, else 0; the progress
                        // change drives the reload through the debounce worker.
                        setSeekBarCount();
                        if (sbCount.getMax() > 1) {
                            count = 2;
                            sbCount.setProgress(count - 1);
                        } else {
                            count = 1;
                            sbCount.setProgress(0);
                        }
                        break;
                    case PERIOD_USER:
                        ivCalendar.setVisibility(View.VISIBLE);
                        // After startup the user period opens the date dialog; the seek bar and
                        // reload then follow in onSelectDialogPeriod, or onCancelDialogPeriod
                        // falls back to week.
                        if (!first)
                            calendarChart.showDialog(selectPeriod + 1, "", "", MyApplication.get_CHART_DATE1(),
                                    MyApplication.get_CHART_DATE2());
                        else {
                            setSeekBarCount();
                            if (sbCount.getMax() > 1) {
                                count = 2;
                                sbCount.setProgress(count - 1);
                            } else {
                                count = 1;
                                sbCount.setProgress(0);
                            }
                        }
                        break;
                }
                first = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //------------------------------------------------------------------------------

    //инициализация графика и фильтров, запуск загрузки данных
    private void initChart(String date_start, String date_end) {
        // Rebuilds the filter state from MyApplication before the task starts: the pagers for the
        // dialog, the category filter used by filterCategory and the tag text used in the SQL.
        pagersFilter = Utils.getFilterPagers(this, MyApplication.get_CHART_TYPE().equals("profit") ? Utils.TYPE.PROFIT :
                Utils.TYPE.PURSE);
        filter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToArrayCategory();
        // The marker gets the same filtered category list as the data sets, so their indexes line
        // up.
        CustomMarkerViewCategories markerViewLine = new CustomMarkerViewCategories(this, R.layout.marker_line_categories,
                xValsLine, CURRENCY, filterCategory(MyApplication.get_CHART_TYPE().equals("purse") ? categoryPurseList : categoryProfitList));
        mChartLine.setMarkerView(markerViewLine);
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();
        // The filter icon is dimmed to 0.4 when neither tags nor categories are selected.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filterTags) && TextUtils.isEmpty(new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(),
                MyApplication.isExclude()).convertToStringCategory()) ? 0.4f : 1f);
        // A new task is made on every call, since an AsyncTask instance can run only once.
        MyAsyncLineBar asyncChartLine = new MyAsyncLineBar();
        asyncChartLine.execute(date_start, date_end);
    }
    //------------------------------------------------------------------------------

    //отбор категорий по выбранному фильтру
    private List<ItemCategory> filterCategory(List<ItemCategory> categoryList){
        // Returns the input list itself when the filter is empty. Otherwise it keeps, in input
        // order, each category whose ID occurs inside a filter entry, and a category matched by
        // two entries is added twice.
        List<ItemCategory> tmp = new ArrayList<>();
        if(filter.size() == 0)
            return categoryList;
        for(ItemCategory c: categoryList){
            for(String category: filter){
                if(category.contains(c.ID))
                    tmp.add(c);
            }
        }
        return tmp;
    }

    @SuppressLint("StaticFieldLeak")
    private class MyAsyncLineBar extends AsyncTask<String, Void, List<ItemHeader>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks type switches and holds the debounce worker until onPostExecute sets it back.
            load = false;
            // The old selection indexes do not apply to the new legend.
            childPositionOld = null;
            // The shared lists and the chart are cleared on the UI thread before the background
            // step refills them.
            dataSets.clear();
            mChartLine.clear();
            xValsLine.clear();
            itemLegend.clear();
            mChartLine.notifyDataSetChanged();
        }

        @Override
        protected List<ItemHeader> doInBackground(String... params) {
            // The chart type is read once here and passed down, so the whole load uses one value.
            return addChartLine(params[0], params[1], MyApplication.get_CHART_TYPE());
        }

        @Override
        protected void onPostExecute(List<ItemHeader> dataLine) {
            super.onPostExecute(dataLine);

            // The adapter is rebuilt on every load with the period, the type and the current seek
            // bar progress.
            itemLegend.addAll(dataLine);
            adapter = new Adapter(ActivityChartCategories.this, itemLegend, selectPeriod, MyApplication.get_CHART_TYPE(),
                    sbCount.getProgress(), 17);
            rvLegend.setAdapter(adapter);

            if (itemLegend.isEmpty()) {
                itemNoData.setVisibility(View.VISIBLE);
            } else {
                mChartLine.setVisibility(View.VISIBLE);
            }

            mChartLine.invalidate();
            mChartLine.animateY(500);

            // Any expansion collapses the others and re-expands the chosen parent, so at most one
            // group stays open; an index out of range is ignored.
            adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                @Override
                public void onParentExpanded(int parentPosition) {
                    if (adapter.getItemCount() == 0)
                        return;
                    adapter.collapseAllParents();
                    try {
                        adapter.expandParent(parentPosition);
                        expandPosition = parentPosition;
                    } catch (IndexOutOfBoundsException ioe) {
                    }
                }

                @Override
                public void onParentCollapsed(int parentPosition) {
                }
            });

            // The load is done, so type switches and a waiting debounce worker may proceed.
            load = true;
            rvLegend.setVisibility(View.VISIBLE);
        }
    }

    //данные для графика Line
    private List<ItemHeader> addChartLine(String startDate, String endDate, String type) {
        // Runs on the background thread. It fills dataSets through setDataChart, then for each
        // period sums all category values and builds a header whose children are the non-zero
        // categories.
        List<ItemHeader> tmp = new ArrayList<>();
        double sumAllTmp, sumAll = 0;
        List<ItemChild> childItems;

        List<ItemCategory> filterCategory = filterCategory(type.equals("purse") ? categoryPurseList :
                categoryProfitList);

        setDataChart(startDate, endDate, type, xValsLine, filterCategory);
        for (int i = 0; i < days.size(); i++) {
            childItems = new ArrayList<>();
            sumAllTmp = 0;

            //рассчитываем сумму данных за период по категориям
            for (int j = 0; j < filterCategory.size(); j++) {
                // Every data set has one entry per period, since SumDataLine adds an entry for
                // each bucket of each category.
                sumAllTmp += dataSets.get(j).getEntryForIndex(i).getY();
            }

            for (int j = 0; j < filterCategory.size(); j++) {
                if (dataSets.get(j).getEntryForIndex(i).getY() != 0) {
                    // The share is value / (total / 100); for example, 30 out of a total of 120
                    // gives 25.0, rounded to 25.
                    childItems.add(new ItemChild(filterCategory.get(j).ID, filterCategory.get(j).NAME,
                            dataSets.get(j).getEntryForIndex(i).getY(), dataSets.get(j).getEntryForIndex(i).getY() / (sumAllTmp / 100), CURRENCY,
                            getResources().getIdentifier(filterCategory.get(j).ICON, "drawable", "ru.rallator.procoins.app"),
                            filterCategory.get(j).COLOR, (int) Math.round((dataSets.get(j).getEntryForIndex(i).getY()) / (sumAllTmp / 100)), false));
                }
            }
            // Children are sorted by getValueNow, largest first.
            Collections.sort(childItems, (o1, o2) -> Double.compare(o2.getValueNow(), o1.getValueNow()));

            tmp.add(new ItemHeader(days.get(i), sumAllTmp, CURRENCY, childItems));
            sumAll += sumAllTmp;
        }

        // Reversed so the newest period comes first.
        Collections.reverse(tmp);
        tmp.add(new ItemHeader(new String[]{}, sumAll, CURRENCY, new ArrayList<ItemChild>()));
        // Once the total header is added, size - 1 equals the number of periods: periods of 100,
        // 200 and 300 give a total of 600 and an average of 600 / 3 = 200.
        tmp.add(new ItemHeader(new String[]{}, sumAll / (tmp.size() - 1), CURRENCY, new ArrayList<ItemChild>()));

        return tmp;
    }
    //------------------------------------------------------------------------------

    private void setDataChart(String startDate, String endDate, String type, ArrayList<ItemDays> xVals, List<ItemCategory> categoryList) {
        List<Entry> values;

        // Makes one data set per category in list order. Each SumDataLine call refills xVals and
        // days, so the last call's labels and ranges stand for all sets.
        for (ItemCategory ic : categoryList) {
            values = new ArrayList<>();
            SumDataLine(startDate, endDate, type, ic.ID, values, xVals);
            LineDataSet d = new LineDataSet(values, getResources().getString(R.string.expense));
            d.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); //сглаживание линии
            d.setCubicIntensity(0.2f);  //интенсивность сглаживания *0.2 - стандарт. значение от 0 до 1
            d.setDrawFilled(false);
            d.setLineWidth(1.5f);   //Ширина линии
            d.setHighLightColor(Color.rgb(244, 117, 117));
            d.setColor(Color.WHITE);
            d.setValueTextSize(.0f);  //размер текста значений

            //точки
            d.setDrawCircles(true);
            d.setCircleColor(Color.WHITE);
            d.setCircleSize(1.5f);
            // The circle hole takes the category color, and the calls below replace the white line
            // and circle colors with it as well.
            d.setCircleHoleColor(ic.COLOR);
            d.setDrawHorizontalHighlightIndicator(false);

            //цвет кружка и линии по цвету категории
            d.setCircleColor(ic.COLOR);
            d.setColor(ic.COLOR);

            dataSets.add(d);
        }
        LineData cd = new LineData(dataSets);
        cd.setValueTextSize(9f);
        cd.setDrawValues(false);
        mChartLine.setData(cd);
    }
    //------------------------------------------------------------------------------

    private void SumDataLine(String date_start, String date_end, String type, String id_category, List<Entry> yVals, List<ItemDays> xVals) {
        // Walks bucket by bucket from date_start while the next start is not after date_end and
        // runs one query per bucket for one category. xVals, days and yVals are cleared first, so
        // each call leaves only this category's entries and the shared labels and ranges.
        String sql, data_end_temp, filter;
        // Recomputed from the stored user range on every call.
        stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
        xVals.clear();
        days.clear();
        yVals.clear();

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();

        Date d1;
        Date d2;
        double sum_temp = 0;

        try {
            d1 = sdf.parse(date_start);
            d2 = sdf.parse(date_end);
            c1.setTime(d1);

            // i is the x index of each entry, 0 for the first bucket.
            int i = 0;
            do {
                d1 = c1.getTime();
                c2.setTime(d1);
                c1.set(Calendar.HOUR_OF_DAY, 1);
                c1.set(Calendar.MINUTE, 0);
                c2.set(Calendar.HOUR_OF_DAY, 1);
                c2.set(Calendar.MINUTE, 0);

                sum_temp = 0;

                // c2 is moved to the bucket's last day according to the period type.
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        c2.add(Calendar.DATE, 6);
                        break;

                    case PERIOD_MONTH:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(c2.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.MONTH, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;

                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            // getQurterCount(month, false) is the number of months to the next
                            // quarter start, so adding it and then stepping back one month lands
                            // in the quarter's last month: a start in February moves to April,
                            // back to March, then to March's last day.
                            c2.add(Calendar.MONTH,
                                    getQurterCount(Integer.valueOf(MyApplication.getMonth(sdf.format(d1))), false));  //Переход на конечный месяц периода
                            c2.add(Calendar.MONTH, -1);   //Переход на предыдущий месяц
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(c2.DAY_OF_MONTH));  //Переход на последний день месяца (по стандартному периоду)
                        } else {
                            c2.add(Calendar.MONTH, 3);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;

                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.MONTH, Calendar.DECEMBER);
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(c2.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.YEAR, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;

                    case PERIOD_USER:
                        // A user bucket ends stepPeriodUser days after its start.
                        c2.add(Calendar.DATE, stepPeriodUser + 1);
                        c2.add(Calendar.DATE, -1);
                }

                data_end_temp = sdf.format(c2.getTime());
                // The result of MyApplication.checkDateEnd serves as the bucket end in the query,
                // in days and in the labels.
                String date_end_tmp = MyApplication.checkDateEnd(data_end_temp);

                // The tag condition counts active links from the transaction to the selected tags:
                // none may exist when excluding, at least one otherwise.
                String tag_filter = !TextUtils.isEmpty(filterTags) ? " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)"
                        + (MyApplication.isExclude() ? " = 0 " : " > 0 ") : "";
                // Expenses match on the target category, incomes on the source category.
                filter = (type.equals("purse") ? "T.category = ?" : "T.fromcategory = ?");
                // Sums per transaction currency: value_currency when the target category's
                // currency is the display currency, value when the source category's is, otherwise
                // value_currency scaled by the transaction currency's rate over the display
                // currency's rate. The rows are added up below.
                sql = ("select CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency) " +
                        "WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value) " +
                        "ELSE (sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) " +
                        "/ (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "')))" +
                        " END from tb_transaction AS T LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                        "where T.login = ? and T.status = 1 and T.category != 0 and " + filter + " and CF.show_in_report != 0 and CC.show_in_report != 0 and CF.type != 'target_done' and CC.type != 'target_done' and " +
                        "T.type LIKE ? and T.data BETWEEN ? and ? " + tag_filter + "GROUP BY T.currency");

                // The parameters are the user id, the category id, the type pattern, the bucket
                // start and the end from checkDateEnd.
                Cursor cursor = db.rawQuery(sql, new String[]{User.getInstance(this).getUser().getId(), id_category, (type.equals("purse") ? "%purse%" : "%profit%"), sdf.format(d1), date_end_tmp});

                if (cursor.moveToFirst()) {
                    do {
                        sum_temp += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // A BarEntry serves as the Entry, with x as the bucket index and y as the sum, 0
                // when no rows match.
                yVals.add(new BarEntry(i, (float) sum_temp));
                days.add(new String[]{sdf.format(d1), date_end_tmp});
                i++;

                // Adds the bucket label and moves c1 to the next bucket's start.
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        xVals.add(new ItemDays(MyApplication.getDay(sdf.format(d1)) + "-" + MyApplication.getDay(date_end_tmp)));
                        c1.add(Calendar.DATE, 7);
                        break;

                    case PERIOD_MONTH:
                        xVals.add(new ItemDays(MyApplication.RenameDateChart1(this, MyApplication.getMonth(sdf.format(d1)))));
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_QUARTER:
                        xVals.add(new ItemDays(MyApplication.getMonth(sdf.format(d1)) + "-" + MyApplication.getMonth(date_end_tmp)));
                        if (BUDGET_PERIOD == 0) {
                            // Advances by the same months-to-next-quarter count as the end
                            // calculation, so the next bucket begins in the next quarter's first
                            // month.
                            c1.add(Calendar.MONTH, getQurterCount(Integer.valueOf(MyApplication.getMonth(sdf.format(d1))), false));
                        } else {
                            c1.add(Calendar.MONTH, 3);
                        }
                        break;

                    case PERIOD_YEAR:
                        String date1 = MyApplication.getYear(sdf.format(d1));
                        xVals.add(new ItemDays(date1));
                        c1.add(Calendar.YEAR, 1);
                        break;

                    case PERIOD_USER:
                        // Spans of up to 31 days are labelled with days, longer spans with months.
                        if (stepPeriodUser <= 31)
                            xVals.add(new ItemDays(MyApplication.getDay(sdf.format(d1)) + "-" + MyApplication.getDay(date_end_tmp)));
                        else
                            xVals.add(new ItemDays(MyApplication.getMonth(sdf.format(d1)) + "-" + MyApplication.getMonth(date_end_tmp)));
                        c1.add(Calendar.DATE, stepPeriodUser + 1);
                }
            } while (c1.getTime().before(d2) || c1.getTime().equals(d2));
        } catch (ParseException pe) {
        }
    }
    //------------------------------------------------------------------------------

    //запрос в БД - получение всех категорий приходов, расходов
    private List<ItemCategory> getCategoryList(String category_type) {
        // category_type goes straight into IN (...), so it must be a ready list of quoted type
        // names as onCreate passes. Returns the current user's active categories that are shown in
        // reports, minus target_done.
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        List<ItemCategory> categoryList = new ArrayList<>();

        String[] category_item = new String[1];
        category_item[0] = User.getInstance(this).getUser().getId();

        Cursor cursor = db.rawQuery("select C.id, C.type, C.icon, C.currency, C.name, C.color, C.subtype from tb_category AS C where C.login = ? and C.status = 1 and C.show_in_report != 0" +
                " and C.type NOT IN('target_done') and C.type IN ("+ category_type +")", category_item);
        if (cursor.moveToFirst()) {
            do {
                // Only id, type, icon, currency, name, color and subtype come from the row; the
                // other ItemCategory arguments are fixed.
                categoryList.add(new ItemCategory(cursor.getString(0), "", cursor.getString(1),
                        cursor.getString(6), cursor.getString(2), 0, 0, cursor.getString(3),
                        0, 1, cursor.getString(4), cursor.getInt(5), "", "", 0, 0, ""));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }
    //------------------------------------------------------------------------------

    private int getCountPeriod(String date_start, String date_end) {
        // Counts period steps from date_start until past date_end, then caps them per type at 47
        // weeks, 23 months, 11 quarters, 3 years or 23 user spans. An empty or unparsable date
        // throws ParseException before counting, which leaves 0. Months from January 15 to March
        // 10 count Jan 15 and Feb 15, Mar 15 is past the end, so the result is 2.
        int count = 0;
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();

        Date d1;
        Date d2;

        try {
            d1 = sdf.parse(date_start);
            d2 = sdf.parse(date_end);
            c1.setTime(d1);

            do {
                d1 = c1.getTime();
                count++;

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        c1.add(Calendar.DATE, 7);
                        break;

                    case PERIOD_MONTH:
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            // With isStart true, quarter steps are 3 months from months 1, 4, 7
                            // and 10, 4 from 2, 5, 8 and 11, and 5 from 3, 6, 9 and 12.
                            c1.add(Calendar.MONTH, getQurterCount(Integer.valueOf(MyApplication.getMonth(sdf.format(d1))), true));
                        } else {
                            c1.add(Calendar.MONTH, 3);
                        }
                        break;

                    case PERIOD_YEAR:
                        c1.add(Calendar.YEAR, 1);
                        break;

                    case PERIOD_USER:
                        // User spans step by DateManager.amountDays of the stored range.
                        c1.add(Calendar.DATE,
                                DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2()));
                }
            } while (c1.getTime().before(d2) || c1.getTime().equals(d2));
        } catch (ParseException pe) {
        }

        switch (selectPeriod) {
            case PERIOD_WEEK:
                return count >= 48 ? 47 : count;

            case PERIOD_MONTH:
                return count < 24 ? count : 23;

            case PERIOD_QUARTER:
                return count >= 12 ? 11 : count;

            case PERIOD_YEAR:
                return count < 4 ? count : 3;

            case PERIOD_USER:
                return count < 24 ? count : 23;
        }
        return count;
    }
    //------------------------------------------------------------------------------

    private String getEndDateBD(String type_operation) {
        // Returns the earliest transaction date of the given type, under the same category checks
        // as the chart query, or an empty string when none exists.
        String date = "";
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("select T.data from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.login = ? and T.status = 1 and T.category != 0 and CF.show_in_report != 0 " +
                "and CC.show_in_report != 0 and CF.type != 'target_done' and CC.type != 'target_done' and T.type LIKE ? ORDER BY T.data ASC LIMIT 1",
                new String[]{User.getInstance(this).getUser().getId(), (type_operation.equals("purse") ? "%purse%" : "%profit%")});
        if (cursor.moveToFirst()) {
            date = cursor.getString(0);
        }
        cursor.close();
        return date;
    }
    //------------------------------------------------------------------------------

    private void setSeekBarCount() {
        // The seek bar maximum is the number of periods from the earliest transaction to today.
        String temp1 = getEndDateBD(MyApplication.get_CHART_TYPE());
        String temp2 = MyApplication.get_TODAY();
        int count = getCountPeriod(temp1, temp2);

        // Setting the maximum to 0 first clamps progress to 0, so the caller's following
        // setProgress starts from 0.
        sbCount.setMax(0);
        sbCount.setMax(count);
        // Hidden when at most one period exists.
        sbCount.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the thumb layout with the given number into an ARGB bitmap; measure(0, 0) asks the
     * layout for its natural size.
     */
    private Drawable getThumb(int progress) {
        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText(String.valueOf(progress));
        thumbView.measure(0, 0);

        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    //главное меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    //------------------------------------------------------------------------------

    //обработка клика меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        // Clears the global selection and the exclude flag, so the next opening starts unfiltered.
        super.onDestroy();
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>()); //чистим выборку по категориям
        MyApplication.setExclude(false);
        // The static handler is emptied and set to null, so no message reaches a destroyed screen.
        if (h != null) {
            h.removeCallbacksAndMessages(null);
            h = null;
        }
    }

    //------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Pushes this screen's selection back to MyApplication every time the screen resumes,
        // before super runs.
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity); //заполняем выборку по категориям
        super.onResume();
    }
    //------------------------------------------------------------------------------

    @Override
    public void onCancelDialogPeriod() {
        // Cancelling the user-range dialog falls back to week through the spinner listener.
        spinnerPeriod.setSelection(PERIOD_WEEK);
    }

    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {

    }

    @Override
    public void onSelectDialogPeriod(String date1, String date2) {
        // Stores the range globally and locally, then resets the seek bar; the progress change
        // triggers the reload.
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        dateStart = date1;
        dateEnd = date2;
        setSeekBarCount();
        if (sbCount.getMax() > 1) {
            count = 2;
            sbCount.setProgress(count - 1);
        } else {
            count = 1;
            sbCount.setProgress(0);
        }
    }

    /**
     * With isStart false it returns the months to the next quarter start: 3 from a quarter's first
     * month, 2 from its second, 1 from its third. With isStart true it returns 3, 4 and 5 for
     * those months, and any value outside 1 to 12 gives 3.
     */
    private int getQurterCount(int monthInt, boolean isStart) {
        if (isStart) {
            if (monthInt == 1 | monthInt == 4 | monthInt == 7 | monthInt == 10) return 3;
            else if (monthInt == 2 | monthInt == 5 | monthInt == 8 | monthInt == 11) return 4;
            else if (monthInt == 3 | monthInt == 6 | monthInt == 9 | monthInt == 12) return 5;
        } else {
            if (monthInt == 1 | monthInt == 4 | monthInt == 7 | monthInt == 10) return 3;
            else if (monthInt == 2 | monthInt == 5 | monthInt == 8 | monthInt == 11) return 2;
            else if (monthInt == 3 | monthInt == 6 | monthInt == 9 | monthInt == 12) return 1;
        }

        return 3;
    }

    @Override
    public void onSelectDialogDay(String date) {

    }

    @Override
    public void onClose() {

    }
}
