/*
 * Shows totals of the two transaction kinds the code calls "purse" and "profit" for a chosen date
 * range, as a pie, line or bar chart with a per-category legend, a balance figure and an xls
 * export. The range is kept in MyApplication's CHART_DATE1 and CHART_DATE2 and the kind in
 * CHART_TYPE. The period spinner, the date arrows, the calendar dialog callbacks and messages sent
 * to the static handler h change these values and then call initChart. initChart turns the shared
 * category and tag selection into SQL filter fragments. It then starts AsyncTasks that query
 * SQLite in the background, refill the field lists read by the chart helpers, markers and label
 * formatters, and show the results. The flag load is false while a reload runs; the task for the
 * chart on screen sets it back to true, and until then navigation, kind switching and pie cycling
 * are ignored.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartBar;
import ru.rallator.procoins.app.Charts.Chart.ChartLine;
import ru.rallator.procoins.app.Charts.Chart.ChartPie;
import ru.rallator.procoins.app.Charts.Chart.NotifyChart;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegend.AdapterItemInfoLegend;
import ru.rallator.procoins.app.Charts.ItemLegend.ItemInfo;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerGeneral;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerView;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterChart;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.FilterText;
import ru.rallator.procoins.app.Dialog.FilterChart.ItemPager;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.model.TransactionXlsModel;
import ru.rallator.procoins.app.Settings.ImportExport.utils.ExportUtils;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityChart extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, NotifyChart, Activity {
    /**
     * Public and static, so code outside this activity can reach it while the activity is alive.
     * Message 0 reloads the charts. Message 1 first copies the category selection from
     * MyApplication into filterActivity and then reloads. onDestroy removes pending messages and
     * sets it to null.
     */
    public static Handler h;
    //PieChart
    private PieChart mChartPie;
    /**
     * Holds the export subscription created in initExportData; onDestroy disposes it.
     */
    private CompositeDisposable compositeDisposable;
    private ChartPie chartPie;

    //BarChart
    private BarChart mChartBar;
    private ChartBar chartBar;

    //LineChart
    private LineChart mChartLine;
    private CalendarChart calendarChart;
    private ChartLine chartLine;

    /**
     * Root passed to TransitionManager, so showing or hiding the previous-period labels animates
     * the whole content area.
     */
    private ViewGroup contentViewGroup;

    /**
     * Spinner position of the current period, one of the PERIOD_ constants. It is restored from
     * MyApplication in onCreate and stored back whenever the period spinner changes.
     */
    private int selectPeriod;
    /**
     * Read once, when the activity object is built. When it is 0, periods are snapped to calendar
     * boundaries: first day of the week, day 1 of the month, the quarter's first month, January.
     * Any other value makes periods start at MyApplication.getStartDatePeriod and end one day
     * before the next start. In the custom period, the values 1 to 4 choose the step unit in
     * ToggleDate.
     */
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();
    /**
     * True while the calendar dialog is open, so a second tap on btn_chart does not open another.
     * initChart and onClose reset it.
     */
    private boolean showCalendar = false;
    /**
     * False from the start of initChart until the task for the shown chart finishes: the legend
     * task for the pie, LineAsyncTask for the line, BarAsyncTask for the bar.
     */
    private boolean load = true;
    /**
     * Set once a custom range has been picked; after that, ToggleDate takes the custom end date
     * from CHART_DATE2 instead of CHART_DATE1.
     */
    private boolean editPeriodDate = false;
    /**
     * Suppresses the calendar dialog on the period spinner's first callback, which fires when the
     * screen opens on the custom period.
     */
    private boolean firstShow = true;
    /**
     * Chart shown: 0 pie, 1 line, 2 bar. It follows the chart spinner position, which offers only
     * the pie for the day period.
     */
    private int selectChart = 0;

    /**
     * Float because it holds a Highlight x value. -1 means no slice is chosen, so the first tap on
     * the centre moves to slice 0.
     */
    private float selectPieChartPos = -1;

    /**
     * This screen's copy of the category/tag selection. onResume writes it back to MyApplication,
     * and switching between purse and profit replaces it with an empty map.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();
    //ui
    private FrameLayout itemBar, itemPie, itemNoData, chartContent;
    private LinearLayout itemLine;
    private LinearLayout itemBack;
    private View itemCenter;
    private ImageView ivBackDate, ivNextDate, ivCategorySelect, ivCenterIcon;
    private ImageView btnExport;
    private TextView tvPurse, tvProfit, tvCenterValue, tvCenterName, tvCenterPercent;

    private TextView tvDateLabel;
    private TextView tvDateLabel1;
    private TextView tvDateLabelBack;
    private TextView tvDateLabel1Back;

    private TextView tvValue, tvType;
    private TextView tvLeft;
    private TextView tvValueBack;
    private TextView tvLeftBack;
    private TextView tvBack;
    private AppCompatCheckBox cbBack;
    private RecyclerView rvLegend;

    private AppCompatSpinner spinnerPeriod;
    /**
     * Total for the pie's kind and range with the category filter applied. The centre percentages
     * divide by it, so a slice of 30 in a total of 120 shows 30 / 1.2 = 25%.
     */
    private double sumValue;

    // category filter
    private List<ItemPager> pagersFilter;
    private String filterCategory, filterTags;
    /**
     * None of these lists is ever reassigned; each is cleared and refilled in place. This matters
     * because the markers and label formatters built in onCreate keep references to xValsDays,
     * xValsLine and xValsLineBack.
     */
    private ArrayList<Integer> colors = new ArrayList();
    /**
     * Category ids in the same order as the pie entries in yVals1 and the colours in colors, so
     * pie index i, legend row i and xVals.get(i) all refer to the same category.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<ItemDays> xValsDays = new ArrayList<>();
    private ArrayList<Entry> yValsLine = new ArrayList<>();
    private ArrayList<Entry> yValsLineBack = new ArrayList<>();
    private ArrayList<ItemDays> xValsLine = new ArrayList<>();
    private ArrayList<ItemDays> xValsLineBack = new ArrayList<>();
    private ArrayList<PieEntry> yVals1 = new ArrayList<>();
    private ArrayList<BarEntry> yValsBar = new ArrayList<>();
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    private AdapterItemInfoLegend adapterItemInfo;

    /**
     * Display currency, read once when the activity is built. Every SQL sum below converts amounts
     * into it, and every formatted amount is labelled with it.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();

    /**
     * Values match the order of the labels added in addItemsToSpinner, so a spinner position can
     * be compared with these constants directly.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;
    private static final int PERIOD_QUARTER = 3;
    private static final int PERIOD_YEAR = 4;
    private static final int PERIOD_USER = 5;
    /**
     * Direction passed to ToggleDate by the two arrow buttons.
     */
    private static final int BACK = -1;
    private static final int NEXT = 1;
    /**
     * One builder reused for every amount shown; each use sets the number and currency again
     * before build.
     */
    private DoubleValue.Builder doubleValue;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart);
        compositeDisposable = new CompositeDisposable();
        // Restores the period chosen last time; addItemsToSpinner selects it in the spinner.
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this);
        doubleValue = DoubleValue.newBuilder(this, 0);

        // ui
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        spinnerPeriod = findViewById(R.id.spinner_period);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mChartPie = findViewById(R.id.chart_pie);
        mChartBar = findViewById(R.id.chart_bar);
        mChartLine = findViewById(R.id.chart_line);

        contentViewGroup = findViewById(R.id.main_content);
        itemBar = findViewById(R.id.item_bar);
        itemPie = findViewById(R.id.item_pie);
        itemLine = findViewById(R.id.item_line);
        itemBack = findViewById(R.id.ll_item_back);
        itemNoData = findViewById(R.id.item_no_data);
        chartContent = findViewById(R.id.chart_content);
        itemCenter = findViewById(R.id.fl_center);

        tvPurse = findViewById(R.id.tv_purse);
        tvProfit = findViewById(R.id.tv_profit);
        tvCenterValue = findViewById(R.id.tv_center_value);
        tvCenterName = findViewById(R.id.tv_center_name);
        tvCenterPercent = findViewById(R.id.tv_center_percent);
        tvDateLabel = findViewById(R.id.tv_date_label);
        tvDateLabelBack = findViewById(R.id.tv_date_label_back);
        tvDateLabel1 = findViewById(R.id.tv_date_label1);
        tvDateLabel1Back = findViewById(R.id.tv_date_label1_back);
        tvType = findViewById(R.id.tv_type);
        tvValue = findViewById(R.id.tv_sum);
        tvValueBack = findViewById(R.id.tv_sum_back);
        tvLeft = findViewById(R.id.tv_left);
        tvLeftBack = findViewById(R.id.tv_left_back);
        tvBack = findViewById(R.id.tv_back);
        cbBack = findViewById(R.id.cb_back);

        ImageView btnChart = findViewById(R.id.btn_chart);
        ivCenterIcon = findViewById(R.id.iv_center_icon);
        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        ivCategorySelect = findViewById(R.id.iv_category_select);
        btnExport = findViewById(R.id.btn_export);

        rvLegend = findViewById(R.id.lv_item_legend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(linearLayoutManager);
        rvLegend.setHasFixedSize(true);

        // set height to the chart
        ViewGroup.LayoutParams params = chartContent.getLayoutParams();
        // The chart area takes a third of the display height; for example, a 1920 px tall display
        // gives 640 px.
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        chartContent.setLayoutParams(params);

        // init charts
        chartPie = ChartPie.getInstance();
        chartPie.setPieChart(this, mChartPie);

        chartLine = ChartLine.getInstance();
        chartLine.setLineChart(this, mChartLine);

        chartBar = ChartBar.getInstance();
        chartBar.setBarChart(this, mChartBar);

        chartPieCustom();
        chartBarCustom();
        chartLineCustom();

        // Attaching the period listener here is what sets the first range: the spinner reports its
        // selection, and the listener writes CHART_DATE1 and CHART_DATE2.
        addItemsToSpinner();

        // Created after the period listener is attached; that listener uses calendarChart only for
        // the custom period, and only once firstShow is false.
        calendarChart = new CalendarChart(this, this);

        // type activity
        if (MyApplication.get_CHART_TYPE().equals("purse")) {
            tvType.setText(getResources().getText(R.string.expense));
            tvPurse.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvProfit.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        } else {
            tvType.setText(getResources().getText(R.string.profit));
            tvProfit.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvPurse.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        }

        // Both totals start at zero in the display currency until the first tasks report.
        tvValue.setText(doubleValue.setDouble(0).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        tvLeft.setText(doubleValue.setDouble(0).setCurrency(CURRENCY).build().getValueStringSeparator(true));

        // Turns off dragging of the app bar by hand; it only applies when the bar has
        // CoordinatorLayout params.
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior appBarLayoutBehaviour = new AppBarLayout.Behavior();
            appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(appBarLayoutBehaviour);
        }

        // listeners
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.ll_item_back:
                    // anim
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                        TransitionManager.beginDelayedTransition(contentViewGroup);
                    }
                    // The previous-period series is rebuilt from scratch every time the comparison
                    // is toggled, so stale points never mix with new ones.
                    xValsLineBack.clear();
                    yValsLineBack.clear();

                    // chart
                    cbBack.setChecked(!cbBack.isChecked());
                    if (cbBack.isChecked()) {
                        tvValueBack.setVisibility(View.VISIBLE);
                        tvLeftBack.setVisibility(View.VISIBLE);
                        tvDateLabel1Back.setVisibility(View.VISIBLE);
                        tvDateLabelBack.setVisibility(View.VISIBLE);

                        addChartLineBack(MyApplication.get_CHART_DATE1()
                                , MyApplication.get_CHART_TYPE());
                    } else {
                        tvValueBack.setVisibility(View.GONE);
                        tvLeftBack.setVisibility(View.GONE);
                        tvDateLabel1Back.setVisibility(View.GONE);
                        tvDateLabelBack.setVisibility(View.GONE);

                        // With the comparison off, the chart is rebuilt from dataSets alone, which
                        // still holds the current period's series from LineAsyncTask.
                        LineData data = new LineData(dataSets);
                        mChartLine.clear();
                        mChartLine.setData(data);
                        mChartLine.invalidate();
                        mChartLine.animateY(1000, Easing.EaseOutBounce);
                    }
                    break;
                case R.id.fl_center:
                    // if data not load
                    if (!load) return;
                    // anim
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        TransitionManager.beginDelayedTransition(itemPie);
                    }

                    // Cycles the pie selection: from the last index it wraps to 0, otherwise it
                    // moves one forward. With 3 items, 2 becomes 0 and -1 becomes 0. With an empty
                    // legend, size() - 1 is -1, so a position of -1 also becomes 0.
                    if (selectPieChartPos == adapterItemInfo.getItems().size() - 1) {
                        selectPieChartPos = 0;
                    } else {
                        selectPieChartPos += 1;
                    }
                    //chart
                    Highlight highlight = new Highlight(selectPieChartPos, 0, -1);
                    mChartPie.highlightValues(new Highlight[]{highlight});
                    // list
                    adapterItemInfo.clearSelections();
                    // With an empty legend, xVals.get(0) throws IndexOutOfBoundsException. The
                    // catch leaves the centre texts as they were, but the icon, name and percent
                    // views below are still made visible.
                    try {
                        adapterItemInfo.toggleSelection(xVals.get((int) selectPieChartPos));
                        // ui
                        tvCenterValue.setText(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue()).setCurrency(CURRENCY).build().getValueStringSeparator(true));
                        tvCenterName.setText(adapterItemInfo.getItems().get((int) selectPieChartPos).name);
                        // Percent is slice value divided by one hundredth of sumValue, printed
                        // unrounded; a slice of 50 in a total of 400 gives 50 / 4 = 12.5%.
                        tvCenterPercent.setText(new StringBuilder()
                                .append(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue() / (sumValue / 100)).setCurrency(CURRENCY).setRound(false).build().getValueStringSeparator(false))
                                .append("%").toString());
                        ivCenterIcon.setImageResource(adapterItemInfo.getItems().get((int) selectPieChartPos).icon);
                    } catch (IndexOutOfBoundsException ignored) {
                    }

                    // ui
                    ivCenterIcon.setVisibility(View.VISIBLE);
                    tvCenterName.setVisibility(View.VISIBLE);
                    tvCenterPercent.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_profit:
                    // if data not load
                    if (!load) return;
                    // Acts only when the kind actually changes. It drops the category filter,
                    // because category ids of one kind mean nothing for the other, stores the new
                    // kind and reloads.
                    if (!MyApplication.get_CHART_TYPE().equals("profit")) {
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChart.this, android.R.color.white));
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChart.this, R.color.transparent_100));

                        // A new empty map, rather than a cleared one, is stored in MyApplication,
                        // so the shared list and this field both point at the same empty
                        // selection.
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);

                        tvCenterValue.setText("");
                        tvCenterPercent.setText("");
                        tvCenterName.setText("");
                        ivCenterIcon.setImageResource(0);
                        ivCenterIcon.setVisibility(View.GONE);
                        tvCenterName.setVisibility(View.GONE);
                        tvCenterPercent.setVisibility(View.GONE);
                        tvType.setText(getResources().getText(R.string.profit));
                        MyApplication.set_CHART_TYPE("profit");
                        initChart();
                    }
                    break;
                case R.id.tv_purse:
                    // if data not load
                    if (!load) return;
                    if (!MyApplication.get_CHART_TYPE().equals("purse")) {
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChart.this, android.R.color.white));
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChart.this, R.color.transparent_100));

                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);

                        tvCenterValue.setText("");
                        tvCenterPercent.setText("");
                        tvCenterName.setText("");
                        ivCenterIcon.setImageResource(0);
                        ivCenterIcon.setVisibility(View.GONE);
                        tvCenterPercent.setVisibility(View.GONE);
                        tvCenterName.setVisibility(View.GONE);
                        tvType.setText(getResources().getText(R.string.expense));
                        tvValue.setText(doubleValue.setDouble(0).setCurrency(CURRENCY).build().getValueStringSeparator(true));
                        MyApplication.set_CHART_TYPE("purse");
                        initChart();
                    }

                    break;

                case R.id.iv_back_date:
                    ToggleDate(BACK);
                    break;

                case R.id.iv_next_date:
                    ToggleDate(NEXT);
                    break;

                case R.id.iv_category_select:
                    // The filter dialog reads its chart mode and the pages built by initChart from
                    // the shared Bundle singleton, so both must be set before the activity starts.
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.General);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);

                    startActivity(new Intent(this, DialogChartFilter.class));
                    break;
                case R.id.btn_chart:
                    // Ignored while the dialog is already showing; the dialog reports back through
                    // onSelectCalendarItemListener, onSelectDialogPeriod, onSelectDialogDay,
                    // onCancelDialogPeriod or onClose.
                    if (showCalendar) return;
                    showCalendar = true;
                    calendarChart.showDialog(selectPeriod, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                    break;
                case R.id.btn_export:
                    initExportData(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), MyApplication.get_CHART_TYPE());
                    break;
            }
        };

        // listeners
        rvLegend.addOnItemTouchListener(new RecyclerItemClickListener(this, (view1, adapterPosition) -> {
            Intent intent = new Intent(ActivityChart.this, ActivityChartCategoryExpense.class);
            intent.putExtra("id", adapterItemInfo.getItems().get(adapterPosition).id);
            intent.putExtra("date1", MyApplication.get_CHART_DATE1());
            intent.putExtra("date2", MyApplication.get_CHART_DATE2());
            intent.putExtra("period", selectPeriod);
            intent.putExtra("type", MyApplication.get_CHART_TYPE());
            intent.putExtra("main", 7);
            startActivity(intent);
        }));

        btnChart.setOnClickListener(listener);
        ivCategorySelect.setOnClickListener(listener);
        itemBack.setOnClickListener(listener);
        tvProfit.setOnClickListener(listener);
        tvPurse.setOnClickListener(listener);
        itemCenter.setOnClickListener(listener);

        ivBackDate.setOnClickListener(listener);
        ivNextDate.setOnClickListener(listener);
        btnExport.setOnClickListener(listener);

        // Runs on the main thread, because it is created in onCreate, so initChart touches views
        // safely from here.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initChart();
                        break;
                    case 1:
                        filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
                        initChart();
                        break;
                }
            }
        };
    }

    /**
     * Moves the range one period back or forward. It does nothing while a load runs, because the
     * tasks are still filling the shared lists. It writes only CHART_DATE1 directly; CHART_DATE2
     * is set by visibleButtonNextVarriable, which clamps it to today. Afterwards it clears the pie
     * centre and reloads.
     */
    private void ToggleDate(int toggle) {
        if (!load)
            return;

        // Both calendars start from CHART_DATE1, except for a custom range that has already been
        // picked, where d2 starts from CHART_DATE2.
        Calendar d1 = Calendar.getInstance(), d2 = Calendar.getInstance();
        d1.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
        if (spinnerPeriod.getSelectedItemPosition() == PERIOD_USER & editPeriodDate) {
            d2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE2()));
        } else {
            d2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
        }
        switch (spinnerPeriod.getSelectedItemPosition()) {
            case PERIOD_DAY:
                // Day: shift by one day; the new start is also passed as the end, so the range is
                // that single day, or today if it lies in the future.
                d1.add(Calendar.DATE, toggle == NEXT ? 1 : -1);
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                visibleButtonNextVarriable(MyApplication.get_CHART_DATE1());
                break;
            case PERIOD_WEEK:
                // Week forward adds 7 days. Week back subtracts only 1 day, because the snap to
                // the first day of the week (or the extra -6 in the other branch) completes the
                // step. With a Monday first day, a week starting on Monday steps back to Sunday,
                // which snaps to the previous Monday.
                d1.add(Calendar.DATE, toggle == NEXT ? 7 : -1);
                d2.add(Calendar.DATE, toggle == NEXT ? 7 : -1);
                if (BUDGET_PERIOD == 0) {
                    d1.set(Calendar.DAY_OF_WEEK, d1.getFirstDayOfWeek());
                    d2.set(Calendar.DAY_OF_WEEK, d2.getFirstDayOfWeek());
                    d2.add(Calendar.DAY_OF_MONTH, 6);
                } else {
                    // Budget weeks: back becomes -1 - 6 = -7 days, forward stays +7, and the end
                    // is the start plus 6 days.
                    d1.add(Calendar.DATE, toggle == NEXT ? 0 : -6);
                    d2.add(Calendar.DATE, toggle == NEXT ? 0 : -6);
                    d2.add(Calendar.DATE, 6);
                }

                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                break;
            case PERIOD_MONTH:
                // Both dates move by one month. Calendar months end on the last day of d2's month;
                // budget months end one day before the same day of the next month, for example
                // from the 15th to the 14th.
                d1.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                d2.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    d2.set(Calendar.DAY_OF_MONTH, d2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                } else {
                    d2.add(Calendar.MONTH, 1);
                    d2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                }

                break;

            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0) {
                    // Calendar quarters: the month offsets come from Voids.getQurterCount for
                    // CHART_DATE1's month, with true for a backward step and false for a forward
                    // one. The end is two months after the shifted date, moved to that month's
                    // last day.
                    int q1 = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), true);
                    int q2 = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), false);
                    d1.add(Calendar.MONTH, toggle == NEXT ? q2 : -q1);
                    d2.add(Calendar.MONTH, toggle == NEXT ? q2 : -q1);
                    d2.add(Calendar.MONTH, 2);
                    d2.set(Calendar.DAY_OF_MONTH, d2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                } else {
                    // Budget quarters: both dates move 3 months, and the end is the start plus 3
                    // months minus one day.
                    d1.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                    d2.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                    d2.add(Calendar.MONTH, 3);
                    d2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                }

                break;
            case PERIOD_YEAR:
                // Calendar years end on the last day of December of d2's year; budget years end
                // one day before the same date a year later.
                d1.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                d2.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    d2.set(Calendar.MONTH, Calendar.DECEMBER);
                    d2.set(Calendar.DAY_OF_MONTH, d2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                } else {
                    d2.add(Calendar.YEAR, 1);
                    d2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                }
                break;
            case PERIOD_USER:
                // step by the budget period length
                switch (BUDGET_PERIOD) {
                    case 1:
                        d1.add(Calendar.WEEK_OF_MONTH, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.WEEK_OF_MONTH, 1);
                        d2.add(Calendar.WEEK_OF_MONTH, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.DATE, -1);
                        break;
                    case 2:
                        d1.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.MONTH, 1);
                        d2.add(Calendar.MONTH, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.DATE, -1);
                        break;
                    case 3:
                        d1.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                        d2.add(Calendar.MONTH, 3);
                        d2.add(Calendar.MONTH, toggle == NEXT ? 3 : -3);
                        d2.add(Calendar.DATE, -1);
                        break;
                    case 4:
                        d1.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.YEAR, 1);
                        d2.add(Calendar.YEAR, toggle == NEXT ? 1 : -1);
                        d2.add(Calendar.DATE, -1);
                        break;
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(d1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(d2.getTime()));
                break;
        }
        // ui
        tvCenterValue.setText("");
        tvCenterPercent.setText("");
        tvCenterName.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);

        // The centre is cleared before the reload, so the old slice does not stay visible while
        // the new data arrives.
        initChart();
    }


    /**
     * Sets CHART_DATE2 from the given end date and updates the arrows. An end on or after today is
     * replaced with today and hides the forward arrow. Both arrows show only on the pie chart with
     * a non-custom period; the line and bar charts and the custom period hide both.
     */
    private void visibleButtonNextVarriable(String date) {
        // Compares dates through MyApplication.getDateInt, so an end of today counts as reaching
        // today and the forward arrow disappears.
        if (MyApplication.getDateInt(date) >= MyApplication.getDateInt(MyApplication.get_TODAY())) {
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());

            if (selectChart == 0) {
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
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        } else {
            MyApplication.set_CHART_DATE2(date);
            if (selectChart == 0) {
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
            } else {
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        }
    }

    /**
     * Adds a dashed series for the period just before the one starting at date1. Its start is one
     * period unit earlier and its end is the day before date1; for example, a week starting on a
     * Monday compares with the previous Monday to Sunday. It also fills the previous-period
     * labels, total and balance.
     */
    private void addChartLineBack(String date1, String type) {
        // anim
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(contentViewGroup);
        }
        // visibility views in ui
        tvDateLabelBack.setVisibility(View.VISIBLE);
        tvDateLabel1Back.setVisibility(View.VISIBLE);
        tvLeftBack.setVisibility(View.VISIBLE);
        tvValueBack.setVisibility(View.VISIBLE);

        //ui
        Calendar dat1 = Calendar.getInstance(), dat2 = Calendar.getInstance();
        dat1.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date1));
        dat2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date1));
        String date = "";
        String date2 = "";
        // No case matches the day or custom period, so for those date and date2 stay empty
        // strings.
        switch (selectPeriod) {
            case PERIOD_WEEK:
                dat1.add(Calendar.DATE, -7);
                dat2.add(Calendar.DATE, -1); // Subtract 1 day
                date = DateManager.getDateFormatDBLocal().format(dat1.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(dat2.getTime());
                tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{1, 1, 0}, true, true) + " - "
                        + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));
                tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());
                break;
            case PERIOD_MONTH:
                // Calendar months snap the end to the last day of its month; since the end is
                // already the day before the 1st, that is the previous month's last day.
                dat1.add(Calendar.MONTH, -1);
                dat2.add(Calendar.DATE, -1);
                if (BUDGET_PERIOD == 0) {
                    dat2.set(Calendar.DAY_OF_MONTH, dat2.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                date = DateManager.getDateFormatDBLocal().format(dat1.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(dat2.getTime());
                if (BUDGET_PERIOD == 0) {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{1, 1, 0}, true, true) + " - "
                            + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));
                }
                tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());

                break;
            case PERIOD_QUARTER:
                dat1.add(Calendar.MONTH, -3);
                dat2.add(Calendar.DATE, -1);
                if (BUDGET_PERIOD == 0) {
                    dat2.set(Calendar.DAY_OF_MONTH, dat2.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                date = DateManager.getDateFormatDBLocal().format(dat1.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(dat2.getTime());
                if (BUDGET_PERIOD == 0) {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{0, 1, 1}, true, false) + " - "
                            + MyApplication.GetDateName(this, date2, new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{1, 1, 0}, true, true) + " - "
                            + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));
                }
                tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());

                break;
            case PERIOD_YEAR:
                dat1.add(Calendar.YEAR, -1);
                dat2.add(Calendar.DATE, -1);
                date = DateManager.getDateFormatDBLocal().format(dat1.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(dat2.getTime());
                if (BUDGET_PERIOD == 0) {
                    tvDateLabelBack.setText(MyApplication.getYear(date));
                } else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date, new int[]{0, 1, 1}, true, false) + " - "
                            + MyApplication.GetDateName(this, date2, new int[]{0, 1, 1}, true, false));
                }
                tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());

                break;
        }

        // The series total uses the category filter; the balance is profit minus purse over the
        // same range with the category filter dropped (flag true) but the tag filter kept,
        // matching the current-period balance in SumValueAsyncTask.
        double value = SumDataLine(date, date2, type, yValsLineBack, xValsLineBack);
        double left = GetSumValue(date, date2, "profit", true) - GetSumValue(date, date2, "purse", true);

        tvValueBack.setText(doubleValue.setDouble(value).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        tvLeftBack.setText(doubleValue.setDouble(left).setCurrency(CURRENCY).build().getValueStringSeparator(true));

        // The previous-period series is dashed and semi-transparent so it stands apart from the
        // current series; a value text size of 0 hides point labels.
        LineDataSet set1 = new LineDataSet(yValsLineBack, getResources().getString(R.string.expense));
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(true);
        set1.setDrawFilled(true);
        set1.enableDashedLine(3f, 8f, 0f);
        set1.setCircleSize(3f);
        set1.setValueTextSize(0f);
        set1.setFillAlpha(30);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(1.6f);
        set1.setCircleRadius(3f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setCircleHoleColor(ContextCompat.getColor(this, R.color.theme_color));
        set1.setCircleColor(ContextCompat.getColor(this, R.color.flat_f1));
        set1.setFillColor(ContextCompat.getColor(this, R.color.flat_f1));
        set1.setColor(ContextCompat.getColor(this, R.color.flat_f1));
        // A new list is built so the current period's dataSets stay untouched for when the
        // comparison is switched off.
        ArrayList<ILineDataSet> dataSetColor = new ArrayList<>();

        dataSetColor.addAll(dataSets);
        dataSetColor.add(set1);

        LineData data = new LineData(dataSetColor);
        mChartLine.setData(data);
        mChartLine.invalidate();
        mChartLine.animateY(1000, Easing.EaseOutBounce);
    }

    /**
     * Reloads everything for CHART_DATE1 to CHART_DATE2 and CHART_TYPE. It fills the date label,
     * rebuilds the filter pages and SQL filter strings, and hides all chart containers until data
     * arrives. It then starts the balance and legend tasks, and the line or bar task when that
     * chart is chosen.
     */
    @Override
    public void initChart() {
        showCalendar = false;

        //ui date
        switch (selectPeriod) {
            case PERIOD_DAY:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                break;

            case PERIOD_WEEK:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true)
                        + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                break;

            case PERIOD_MONTH:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true)
                            + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                }

                break;

            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false)
                            + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true)
                            + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                }
                break;

            case PERIOD_YEAR:

                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - "
                            + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                }
                break;

            case PERIOD_USER:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, true)
                        + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                break;

            default:
                tvDateLabel.setText(MyApplication.get_CHART_DATE1());
                break;
        }
        // The second label shows the same text.
        tvDateLabel1.setText(tvDateLabel.getText().toString());

        // start getting data from bd
        load = false;

        // The filter pages shown by the category dialog depend on the kind; they are rebuilt on
        // each reload.
        if (MyApplication.get_CHART_TYPE().equals("profit")) {
            pagersFilter = Utils.getFilterPagers(this, Utils.TYPE.PROFIT);
        } else {
            pagersFilter = Utils.getFilterPagers(this, Utils.TYPE.PURSE);
        }

        // Both filters come from the shared selection and exclude flag. An empty result means no
        // filter, and the icon below is then dimmed to 0.4.
        filterCategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringCategory();
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();

        //clear
        itemPie.setVisibility(View.GONE);
        // All three containers stay hidden until their task decides whether there is data to show.
        itemLine.setVisibility(View.GONE);
        itemBar.setVisibility(View.GONE);

        // end date and nav arrows
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
        // views visibility
        tvDateLabelBack.setVisibility(View.GONE);
        tvDateLabel1Back.setVisibility(View.GONE);
        tvLeftBack.setVisibility(View.GONE);
        tvValueBack.setVisibility(View.GONE);
        // filter category icon
        ivCategorySelect.setAlpha((!TextUtils.isEmpty(filterCategory) || !TextUtils.isEmpty(filterTags)) ? 1f : 0.4f);
        // get sum value
        new SumValueAsyncTask().execute();
        // data from bd
        new LegendAsyncTask().execute(MyApplication.get_CHART_DATE1(),
                MyApplication.get_CHART_DATE2(),
                MyApplication.get_CHART_TYPE());
        // The pie needs no task of its own here; the legend task draws it, because the pie and the
        // legend share the same lists.
        switch (selectChart) {
            case 1: // line chart
                new LineAsyncTask().execute(MyApplication.get_CHART_DATE1(),
                        MyApplication.get_CHART_DATE2(),
                        MyApplication.get_CHART_TYPE());
                break;

            case 2: // bar chart
                new BarAsyncTask().execute(MyApplication.get_CHART_DATE1(),
                        MyApplication.get_CHART_DATE2(),
                        MyApplication.get_CHART_TYPE());
                break;
        }
    }

    /**
     * Builds the current period's line. The background step runs the per-bucket queries and hands
     * the points to the ChartLine helper; onPostExecute shows the total, sets the comparison
     * caption and draws the chart.
     */
    @SuppressLint("StaticFieldLeak")
    private class LineAsyncTask extends AsyncTask<String, Void, Double> {
        String date1, date2, type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The comparison checkbox is reset here because the previous-period series was built
            // for the old range.
            dataSets.clear();
            yValsLine.clear();
            xValsLine.clear();
            mChartLine.clear();
            yValsLineBack.clear();
            cbBack.setChecked(false);
            mChartLine.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... params) {
            date1 = params[0];
            date2 = params[1];
            type = params[2];

            // Returns the sum over all buckets; the points themselves go to yValsLine, xValsLine
            // and dataSets.
            return setDataChart(date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double d) {
            super.onPostExecute(d);

            tvValue.setText(doubleValue.setDouble(d).setCurrency(CURRENCY).build().getValueStringSeparator(true));

            String label = "";
            // Caption for the comparison row; the day and custom periods get an empty caption.
            switch (selectPeriod) {
                case PERIOD_WEEK:
                    label = getResources().getString(R.string.stat_5);
                    break;
                case PERIOD_MONTH:
                    label = getResources().getString(R.string.stat_2);
                    break;
                case PERIOD_QUARTER:
                    label = getResources().getString(R.string.stat_4);
                    break;
                case PERIOD_YEAR:
                    label = getResources().getString(R.string.stat_3);
                    break;
            }
            tvBack.setText(label);

            // visibility data
            itemLine.setVisibility(d != 0 ? View.VISIBLE : View.GONE);

            // chart
            chartLine.getChart().run();
            // ui activity
            load = true;
        }
    }

    /**
     * Builds the bar chart from per-bucket sums. Bars are green for profit and red for any other
     * kind; the container shows only when there is at least one bucket.
     */
    @SuppressLint("StaticFieldLeak")
    private class BarAsyncTask extends AsyncTask<String, Void, Double> {
        String date1, date2, type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            xValsDays.clear();
            yValsBar.clear();
            mChartBar.clear();
            mChartBar.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... params) {
            date1 = params[0];
            date2 = params[1];
            type = params[2];

            return SetDataChartBar(date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double d) {
            super.onPostExecute(d);

            tvValue.setText(doubleValue.setDouble(d).setCurrency(CURRENCY).build().getValueStringSeparator(true));

            // visibility data
            itemBar.setVisibility(yValsBar.size() != 0 ? View.VISIBLE : View.GONE);

            // chart
            chartBar.getChart().inputParamsBar(ContextCompat.getColor(ActivityChart.this, type.equals("profit") ? R.color.green : R.color.red), yValsBar);
            chartBar.getChart().run();

            load = true;
        }
    }

    /**
     * Computes the balance, profit minus purse, for the current range. The category filter is
     * dropped, but the tag filter still applies because GetSumValue always adds it.
     */
    @SuppressLint("StaticFieldLeak")
    private class SumValueAsyncTask extends AsyncTask<Void, Void, Double> {

        @Override
        protected Double doInBackground(Void... voids) {
            return GetSumValue(MyApplication.get_CHART_DATE1()
                    , MyApplication.get_CHART_DATE2(), "profit", true) - GetSumValue(MyApplication.get_CHART_DATE1()
                    , MyApplication.get_CHART_DATE2(), "purse", true);
        }

        @Override
        protected void onPostExecute(Double d) {
            super.onPostExecute(d);

            tvLeft.setText(doubleValue.setDouble(d).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        }
    }

    /**
     * Always runs on reload. It fills the legend and the pie lists, draws the pie when the pie is
     * selected, and re-enables the arrows. The arrows stay disabled from onPreExecute until 500 ms
     * after the results are shown.
     */
    @SuppressLint("StaticFieldLeak")
    private class LegendAsyncTask extends AsyncTask<String, Void, List<ItemInfo>> {
        String date1, date2, type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The slice selection and the pie lists are reset before the background query refills
            // them.
            selectPieChartPos = -1;
            xVals.clear();
            yVals1.clear();
            colors.clear();
            mChartPie.clear();
            // nav arrows
            ivNextDate.setEnabled(false);
            ivBackDate.setEnabled(false);
        }

        @Override
        protected List<ItemInfo> doInBackground(String... params) {
            date1 = params[0];
            date2 = params[1];
            type = params[2];

            return GetLegendItem(date1, date2, type);
        }

        @Override
        protected void onPostExecute(List<ItemInfo> s) {
            super.onPostExecute(s);
            // legend adapter
            adapterItemInfo = new AdapterItemInfoLegend(ActivityChart.this, s);
            // A new adapter is created for each result, so old selections are dropped.
            rvLegend.setAdapter(adapterItemInfo);

            if (s.size() > 0) {
                // no data
                itemNoData.setVisibility(View.GONE);
                findViewById(R.id.tv_hint).setVisibility(View.GONE);
            } else {
                // no data
                itemNoData.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
            }

            // Only the pie is drawn here; for the line and bar charts, load is restored by their
            // own tasks.
            if (selectChart == 0) {
                //load data in pie chart
                SetDataChartPie(type, date1, date2);
            }

            // after a while enable nav arrows
            new Handler().postDelayed(() -> {
                // Runs 500 ms after onPostExecute posts it, so quick taps cannot start another
                // reload right after the data appears.
                ivNextDate.setEnabled(true);
                ivBackDate.setEnabled(true);
            }, 500);

            // ui activity
            if (selectChart == 0) load = true;
        }
    }

    // define legend
    private List<ItemInfo> GetLegendItem(String start, String end, String type) {
        // Sums transactions per category for the range and kind, keeps only non-zero sums, sorts
        // them by value from largest to smallest, and fills colors, xVals and yVals1 in that
        // order. Percentages are taken against GetSumValue's filtered total. Runs on the
        // background thread of LegendAsyncTask.
        List<ItemInfo> list = new ArrayList<>();

        // The amount is taken as T.value when the category on the T.fromcategory side uses the
        // display currency, as T.value_currency when the transaction's own currency does, and
        // otherwise converted from T.value_currency.
        String currency = type.equals("purse") ? "CF.currency" : "CC.currency";
        String currency_category = "T.currency";

        SQLiteDatabase mDB = DBHelper.getInstance(this).getReadableDatabase();
        double sum = GetSumValue(start, end, type, false);

        String[] args = new String[]{start, end};
        // Conversion multiplies by the rate of the transaction's currency divided by the rate of
        // the display currency; 100 with rates 2 and 0.5 gives 100 * (2 / 0.5) = 400.
        String convert1 = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = " + currency_category + ") / " +
                "(select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";
        String sumString = "CASE WHEN " + currency + " = '" + CURRENCY + "' THEN T.value WHEN " + currency_category + " = '" + CURRENCY + "' THEN T.value_currency " +
                "ELSE (" + convert1 + ") END ";

        // Tag filter: counts the transaction's active links to the selected tags. With exclude on,
        // it keeps only transactions with no such link; otherwise only those with at least one.
        String tagString = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND" +
                " T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + (MyApplication.isExclude() ? " = 0 " : " > 0 ");

        // For purse rows the category grouped and filtered is T.category; for profit rows it is
        // T.fromcategory. The other side is joined as CF for the report and target_done checks.
        String check = type.equals("purse") ? "T.category" : "T.fromcategory";
        String check1 = type.equals("purse") ? "T.fromcategory" : "T.category";

        String filter = !TextUtils.isEmpty(filterCategory) ? " AND " + check + " IN (" + filterCategory + ")" : "";
        // Category types and transaction types allowed for each kind; a profit query never sees
        // purse transactions, and the reverse.
        String types_category = type.equals("purse") ? "'expense','target','debt'" : "'profit','target','debt'";
        String types = type.equals("purse") ? "'purse','debt_purse','debt_child_purse'" : "'profit','debt_profit','debt_child_profit'";

        // One row per category: id, name, colour, icon name, type and the converted sum, which
        // IFNULL turns to 0 when a conversion yields NULL. Dates are bound as parameters and
        // compared with BETWEEN, so both ends count.
        Cursor cursor = mDB.rawQuery("SELECT CC.id, CC.name, CC.color, CC.icon, CC.type, " +
                "sum(IFNULL((" + sumString + "), 0)), T.uid FROM tb_transaction as T " +
                "LEFT JOIN tb_category AS CC on " + check + " = CC.id " +
                "LEFT JOIN tb_category AS CF on " + check1 + " = CF.id " +
                "WHERE T.status = 1 AND CC.show_in_report != 0 AND CF.show_in_report != 0 " + filter + " and CF.type != 'target_done' and T.type IN (" + types + ") AND CC.type IN (" + types_category + ") " +
                "AND T.data BETWEEN ? AND ? " + tagString + "GROUP BY " + check, args);

        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                double value = cursor.getDouble(5);
                // Categories that net to 0 are left out of both the legend and the pie.
                if (value != 0) {
                    // Percent is value / (sum / 100), kept exact and also rounded; 30 in a total
                    // of 120 gives 25.0 and 25. The icon is found by resource name in the app
                    // package, and an unknown name gives 0.
                    ItemInfo item = new ItemInfo(cursor.getString(0), cursor.getString(1), cursor.getString(4), value,
                            value / (sum / 100), CurrencyManager.getInstance().getSymbol(CURRENCY), cursor.getInt(2),
                            getResources().getIdentifier(cursor.getString(3),
                                    "drawable", "ru.rallator.procoins.app"), (int) Math.round(value / (sum / 100)));

                    list.add(item);
                    i++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Descending sort
        Collections.sort(list, (p1, p2) -> Double.compare(p2.value_now, p1.value_now));

        // Filled after sorting, so the pie slices, colours and ids follow the legend's order.
        for (ItemInfo item : list) {
            colors.add(item.bg);
            xVals.add(item.id);
            yVals1.add(new PieEntry((float) item.value_now, i));
        }

        return list;
    }

    /**
     * Labels are added in the order of the PERIOD_ constants. Selecting a period stores it, writes
     * the start date, and lets visibleButtonNextVarriable set the end. For every period except the
     * custom one, the range runs from the period's start to today.
     */
    private void addItemsToSpinner() {
        ArrayList<String> items = new ArrayList<>();
        items.add(this.getResources().getString(R.string.statistics_day));
        items.add(this.getResources().getString(R.string.activity_budget1));
        items.add(this.getResources().getString(R.string.statistics_month));
        items.add(this.getResources().getString(R.string.statistics_month4));
        items.add(this.getResources().getString(R.string.statistics_year));
        items.add(this.getResources().getString(R.string.activity_chart_period));

        SpinnerAdapterPeriod adapter = new SpinnerAdapterPeriod(this.getApplicationContext(), items);

        spinnerPeriod.setAdapter(adapter);
        spinnerPeriod.setSelection(selectPeriod);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Calendar call = Calendar.getInstance();
                // The day period uses no base date. The other periods start from today when
                // BUDGET_PERIOD is 0, and otherwise from MyApplication.getStartDatePeriod with an
                // index one less than the spinner position.
                String str = i != 0 ? BUDGET_PERIOD == 0 ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(ActivityChart.this, i - 1) : "";
                MyApplication.set_CHART_DATE_CONTINUE(i);
                selectPeriod = i;

                switch (i) {
                    // Day forces the pie, because the chart spinner offers nothing else for this
                    // period.
                    case PERIOD_DAY:
                        selectChart = 0;
                        firstShow = false;
                        MyApplication.set_CHART_DATE1(MyApplication.get_TODAY());
                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        addItemsSpinnerChart();
                        break;

                    // Calendar weeks snap to the locale's first day of the week; the end becomes
                    // today, because today is passed as the end.
                    case PERIOD_WEEK:
                        itemBack.setVisibility(View.VISIBLE);
                        //set date for today
                        call.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(str));
                        if (BUDGET_PERIOD == 0) {
                            call.set(Calendar.DAY_OF_WEEK, call.getFirstDayOfWeek());
                        }

                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;

                    // Calendar months start on day 1. The label is set here at once, and initChart
                    // sets it again when the chart spinner reports its selection.
                    case PERIOD_MONTH:
                        itemBack.setVisibility(View.VISIBLE);
                        call.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(str));

                        if (BUDGET_PERIOD == 0) {
                            call.set(Calendar.DAY_OF_MONTH, 1);
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                            tvDateLabel.setText(MyApplication.GetDateName(ActivityChart.this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;

                    case PERIOD_QUARTER:
                        itemBack.setVisibility(View.VISIBLE);
                        call.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(str));
                        String month = "";
                        // Calendar quarters start on the 1st of month 01, 04, 07 or 10 of the
                        // current year; month 8, for example, falls in the third range and gives
                        // "07".
                        if (BUDGET_PERIOD == 0) {
                            call.set(Calendar.DATE, 1);
                            int months = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(call.getTime())));
                            boolean firstQuarter = months >= 1 & months < 4;
                            boolean secondQuarter = months >= 4 & months < 7;
                            boolean thirdQuarter = months >= 7 & months < 10;

                            if (firstQuarter) {
                                month = "01";
                            } else if (secondQuarter) {
                                month = "04";
                            } else if (thirdQuarter) {
                                month = "07";
                            } else {
                                month = "10";
                            }

                            // Built as year-month-day text; the day is "01", because the date was
                            // set to the 1st above.
                            MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(call.getTime())) +
                                    "-" + month + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(call.getTime())));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;

                    // Calendar years start on the 1st of January of the current year.
                    case PERIOD_YEAR:
                        itemBack.setVisibility(View.VISIBLE);
                        //set date for today
                        call.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(str));
                        if (BUDGET_PERIOD == 0) {
                            call.set(Calendar.DATE, 1);
                            call.set(Calendar.MONTH, Calendar.JANUARY);
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(call.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;

                    // The custom period hides the comparison row. It opens the calendar dialog,
                    // except on the first callback after the screen opens; the range and the chart
                    // spinner are set later, in onSelectDialogPeriod.
                    case PERIOD_USER:
                        itemBack.setVisibility(View.GONE);
                        if (!firstShow) {
                            calendarChart.showDialog(selectPeriod, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                        }
                        firstShow = false;

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Rebuilds the chart-kind spinner for the current period: only "0" (pie) for the day period,
     * "0", "1", "2" otherwise. No other step of a period change calls initChart, so the reload
     * after a period change comes from this listener's callback when the spinner reports its
     * selection.
     */
    private void addItemsSpinnerChart() {
        AppCompatSpinner spinnerChart = findViewById(R.id.spinner_chart);
        ArrayList<String> items = new ArrayList<>();
        items.add("0");

        if (spinnerChart != null) {
            if (selectPeriod == 0) {
                spinnerChart.setEnabled(false);
                spinnerChart.setVisibility(View.INVISIBLE);
            } else {
                spinnerChart.setEnabled(true);
                spinnerChart.setVisibility(View.VISIBLE);
                items.add("1");
                items.add("2");
            }

            spinnerChart.setAdapter(new SpinnerAdapterChart(this, items));
            spinnerChart.setSelection(selectChart);
            // Each selection, including the one reported after the adapter is set, stores the kind
            // and reloads.
            spinnerChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectChart = position;
                    initChart();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * A tapped slice shows its value, name, percent of sumValue and icon in the centre and selects
     * the matching legend row; clearing the selection shows the total again.
     */
    private void chartPieCustom() {
        mChartPie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;

                // anim
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(itemPie);
                }
                // The slice's x value is its index in yVals1, which is also the index in xVals and
                // in the adapter's items.
                selectPieChartPos = h.getX();
                // list
                adapterItemInfo.clearSelections();
                try {
                    adapterItemInfo.toggleSelection(xVals.get((int) h.getX()));
                    // ui
                    tvCenterValue.setText(doubleValue.setDouble(e.getY()).setCurrency(CURRENCY).build().getValueStringSeparator(true));
                    tvCenterName.setText(adapterItemInfo.getItems().get((int) h.getX()).name);
                    tvCenterPercent.setText(new StringBuilder()
                            .append(doubleValue.setDouble(e.getY() / (sumValue / 100)).setCurrency(CURRENCY).setRound(false).build().getValueStringSeparator(false))
                            .append("%").toString());
                    ivCenterIcon.setImageResource(adapterItemInfo.getItems().get((int) h.getX()).icon);
                } catch (IndexOutOfBoundsException ignored) {
                }

                // ui
                ivCenterIcon.setVisibility(View.VISIBLE);
                tvCenterName.setVisibility(View.VISIBLE);
                tvCenterPercent.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected() {
                // anim
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(itemPie);
                }
                // Set to 0, not -1, so the next tap on the centre moves to slice 1.
                selectPieChartPos = 0;

                tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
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
     * The marker and the x-axis formatter keep a reference to xValsDays, which BarAsyncTask
     * refills in place. The formatter gets selectPeriod as it is during onCreate.
     */
    private void chartBarCustom() {
        // create a custom MarkerView (extend MarkerView)
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_chrt_line, xValsDays, CURRENCY, false);
        // set the marker to the chart
        mChartBar.setMarkerView(mv);

        // for change labels of data
        XAxis xAxis = mChartBar.getXAxis();
        xAxis.setValueFormatter(new LabelFormatter(this, xValsDays, new ArrayList<>(), selectPeriod));
        // xValsDays is still empty here, so the size is below 12 and the granularity is 1; with 24
        // labels it would be 12 / 24 = 0.5.
        xAxis.setGranularity(xValsDays.size() < 12 ? 1f : 12f / xValsDays.size());
    }

    /**
     * Same set-up for the line chart; the marker and formatter read both the current and
     * previous-period label lists.
     */
    private void chartLineCustom() {
        CustomMarkerGeneral mv = new CustomMarkerGeneral(this, R.layout.marker_chrt_line, xValsLine, xValsLineBack, CURRENCY);
        // set the marker to the chart
        mChartLine.setMarkerView(mv);

        // for change labels of data
        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setGranularity(xValsLine.size() < 12 ? 1f : 12f / xValsLine.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, xValsLineBack, selectPeriod));
    }

    /**
     * Fills yValsLine and xValsLine through SumDataLine, then passes the kind's colour, the points
     * and dataSets to the ChartLine helper. The return value is the total over all buckets.
     */
    private double setDataChart(String startDate, String endDate, String type) {
        double value = SumDataLine(startDate, endDate, type, yValsLine, xValsLine);

        // inflate data
        chartLine.getChart().inputParamsLine(ContextCompat.getColor(ActivityChart.this, type.equals("profit") ? R.color.green : R.color.red), yValsLine, dataSets);

        return value;
    }

    /**
     * Splits the range into buckets and runs one sum query per bucket. Week, month, the default
     * and custom ranges of up to 31 days use day buckets; quarter, year and longer custom ranges
     * use month buckets. It fills yValsBar and xValsDays in date order and returns the total.
     * Unparsable dates give no buckets and a total of 0.
     */
    private double SetDataChartBar(String date1, String date2, String type) {
        SQLiteDatabase mDB = DBHelper.getInstance(this).getReadableDatabase();

        Map<String, Double> sums = new LinkedHashMap<>();
        Map<String, String> strings = new LinkedHashMap<>();
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();

        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();
        // Same tag filter as in GetLegendItem; the category filter uses T.category for purse and
        // T.fromcategory otherwise.
        String tagString = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND" +
                " T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + (MyApplication.isExclude() ? " = 0 " : " > 0 ");

        String check = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter = !TextUtils.isEmpty(filterCategory) ? " AND " + check + " IN (" + filterCategory + ")" : "";

        double value = 0;
        xValsDays.clear();
        yValsBar.clear();
        try {
            Date dateStart = dateFormat.parse(date1);    // Start date
            Date dateStop = dateFormat.parse(date2);    // End date
            c1.setTime(dateStart);

            // data for days
            for (; ; ) {
                // d1 is the bucket start; c2 starts equal to it and is moved to the bucket end
                // only for month buckets, so a day bucket covers one day.
                Date d1 = c1.getTime();
                c2.setTime(d1);

                // set title labels
                switch (selectPeriod) {
                    // The label map uses the same date key as the sums map, so each bar gets the
                    // label of its own bucket.
                    case PERIOD_WEEK:
                        strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        break;

                    case PERIOD_MONTH:
                        strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        break;

                    // Month buckets: a calendar month ends on its last day, a budget month one day
                    // before the same day of the next month.
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.MONTH, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this));
                        break;

                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.MONTH, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this));
                        break;

                    // Custom ranges switch to month buckets, labelled with month and year, when
                    // DateManager.amountDays returns more than 31.
                    case PERIOD_USER:
                        if (DateManager.amountDays(date1, date2) <= 31) {
                            strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                    MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        } else {
                            if (BUDGET_PERIOD == 0) {
                                c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                c2.add(Calendar.MONTH, 1);
                                c2.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this) + " " + dateFormat.format(d1).substring(0, 4));
                        }
                        break;

                    default:
                        strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        break;
                }

                // end of the current interval
                String dateEnd = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(c2.getTime()));

                // Cursor with data
                String[] args = new String[]{User.getInstance(this).getUser().getId(), type.equals("profit") ? "%profit%" : "%purse%", dateFormat.format(d1), dateEnd};

                // Converts a summed amount from the transaction currency into the display currency
                // by the ratio of the two exchange rates.
                String convert = "sum(T.value_currency) * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = T.currency) / " +
                        "(SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = '" + CURRENCY + "'))";
                // When the T.category side uses the display currency, value_currency is summed as
                // is; when the T.fromcategory side does, value is summed; otherwise the converted
                // sum is used.
                String convert1 = "CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency) WHEN CF.currency = '" + CURRENCY + "' THEN " +
                        "sum(T.value) ELSE (" + convert + ") END ";

                // Grouped by the two categories' currencies, so each row is one currency pair; the
                // loop below adds the rows. The type is matched with LIKE '%profit%' or '%purse%',
                // which also matches any type name containing that word.
                Cursor cursor = mDB.rawQuery("SELECT " + convert1 + " FROM tb_transaction AS T " +
                        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                        "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                        "WHERE T.login = ? AND T.category != 0 AND T.status = 1 and CF.show_in_report != 0 and CC.show_in_report != 0 " + filter + " AND CF.type NOT IN('target_done')" +
                        " AND CC.type NOT IN('target_done') AND T.type " +
                        "LIKE ? AND T.data BETWEEN ? and ? " + tagString + "GROUP BY CC.currency, CF.currency", args);

                // A bucket with no rows adds 0, so every bucket still gets a bar.
                double sum = 0;
                // sum values of all currency groups
                if (cursor.moveToFirst()) {
                    do {
                        sum += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                value += sum;
                // Stored under the bucket start date, which is the key the label map also uses.
                sums.put(dateFormat.format(d1), sum);

                // go through days
                switch (selectPeriod) {
                    // Advances to the next bucket by the same unit used for its end above.
                    case PERIOD_WEEK:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;

                    case PERIOD_MONTH:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;

                    case PERIOD_QUARTER:
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_YEAR:
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_USER:
                        if (DateManager.amountDays(date1, date2) <= 31) {
                            c1.add(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            c1.add(Calendar.MONTH, 1);
                        }
                        break;

                    default:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;
                }

                // if end
                if (!c1.getTime().before(dateStop) && !c1.getTime().equals(dateStop)) {
                    // Leaves only once c1 is past dateStop, so the bucket starting on dateStop is
                    // included; a Monday-to-Sunday range gives 7 day buckets.
                    break;
                }
            }
        } catch (ParseException e) {
            // unparsable dates leave the chart empty
        }
        // The LinkedHashMap keeps insertion order, so bar x index 0 is the first bucket and the
        // labels line up with it.
        List<String> strings2 = new ArrayList<>(sums.keySet());
        for (int i = 0; i < strings2.size(); i++) {
            String key = (String) sums.keySet().toArray()[i];

            yValsBar.add(new BarEntry(i, sums.get(key).floatValue()));
            xValsDays.add(new ItemDays(strings.get(key)));
        }

        return value;
    }

    /**
     * Draws the pie from the lists GetLegendItem filled. It sets sumValue to the filtered total
     * used for the centre percentages, shows that total in the header and centre, and shows the
     * container only when there is at least one slice.
     */
    private void SetDataChartPie(String type, String date1, String date2) {
        sumValue = GetSumValue(date1, date2, type, false);

        tvValue.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        //ui
        tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        tvCenterName.setText("");
        tvCenterPercent.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);

        // visibility data
        itemPie.setVisibility(yVals1.size() != 0 ? View.VISIBLE : View.GONE);

        // chart
        chartPie.getChart().inputParamsPie(colors, yVals1);
        chartPie.getChart().run();
    }

    /**
     * Sums one kind over a date range in the display currency for the current user. With flag true
     * the category filter is left out; the tag filter always applies. The type is matched with
     * LIKE '%' + type + '%'. A sum over no rows is NULL, which getDouble reads as 0.
     */
    private double GetSumValue(String date1, String date2, String type, boolean flag) {
        double sum = 0;
        String filter;

        SQLiteDatabase mDB = DBHelper.getInstance(this).getReadableDatabase();

        String tagString = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND" +
                " T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + (MyApplication.isExclude() ? " = 0 " : " > 0 ");


        String check = type.equals("purse") ? "T.category" : "T.fromcategory";

        // flag true, or no category selection, leaves the filter empty; otherwise the category on
        // the kind's side must be in the selection.
        filter = flag | TextUtils.isEmpty(filterCategory) ? "" : " AND " + check + " IN (" + filterCategory + ")";

        // Order matches the placeholders: login, start, end, then the type pattern.
        String[] args = new String[]{User.getInstance(this).getUser().getId(),
                date1,
                date2, "%" + type + "%"};

        String currency_category = "T.currency";

        String convert = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = " + currency_category + ") / " +
                "(select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))";

        // The T.fromcategory side is checked first here: its currency gives T.value, the
        // T.category side's currency gives T.value_currency, and anything else is converted from
        // T.value_currency.
        String convert2 = "CASE WHEN CF.currency = '" + CURRENCY + "' THEN T.value WHEN CC.currency = '" + CURRENCY + "' THEN " +
                "T.value_currency ELSE (" + convert + ") END ";

        Cursor cursor = mDB.rawQuery("SELECT sum((" + convert2 + ")) " +
                "FROM tb_transaction AS T " +
                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                "WHERE T.login = ? AND T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 AND CC.type != 'target_done' " +
                "AND CF.type != 'target_done' AND T.data BETWEEN ? AND ? " + filter + " AND T.type LIKE ? " + tagString, args);

        // The query always returns one row, even for an empty range.
        if (cursor.moveToFirst()) {
            sum = cursor.getDouble(0);
        }

        cursor.close();
        return sum;
    }

    /**
     * Same bucketing as SetDataChartBar, but it writes into the given lists, so it serves both the
     * current series and the previous-period series. The lists are cleared first, one point and
     * one label are added per bucket in date order, and the total is returned. Unparsable dates
     * leave both lists empty.
     */
    private double SumDataLine(String startDate, String endDate, String type, ArrayList<Entry> y, ArrayList<ItemDays> x) {
        SQLiteDatabase mDB = DBHelper.getInstance(this).getReadableDatabase();

        Map<String, Double> sums = new LinkedHashMap<>();
        Map<String, String> strings = new LinkedHashMap<>();
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();

        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();

        double value = 0;
        String tagString = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND" +
                " T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + (MyApplication.isExclude() ? " = 0 " : " > 0 ");

        String check = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter = !TextUtils.isEmpty(filterCategory) ? " AND " + check + " IN (" + filterCategory + ")" : "";

        // Cleared before filling, so repeated calls never append to an older range.
        y.clear();
        x.clear();
        try {
            Date dateStart = dateFormat.parse(startDate);    // Start date
            Date dateStop = dateFormat.parse(endDate);    // End date
            c1.setTime(dateStart);

            // data for days
            for (; ; ) {
                Date d1 = c1.getTime();
                c2.setTime(d1);
                // set title labels

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        break;

                    case PERIOD_MONTH:
                        strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        break;

                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.MONTH, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this));
                        break;

                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            c2.add(Calendar.MONTH, 1);
                            c2.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this));
                        break;

                    case PERIOD_USER:
                        if (DateManager.amountDays(startDate, endDate) <= 31) {
                            strings.put(dateFormat.format(d1), MyApplication.getDay(dateFormat.format(d1)) + " " +
                                    MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(d1)), this));
                        } else {
                            if (BUDGET_PERIOD == 0) {
                                c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                c2.add(Calendar.MONTH, 1);
                                c2.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            strings.put(dateFormat.format(d1), MyApplication.RenameMonthToString(dateFormat.format(d1).substring(5, 7), this) + " " + dateFormat.format(d1).substring(0, 4));
                        }
                        break;
                }

                // end of the current interval
                String dateEnd = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(c2.getTime()));

                // Cursor with data
                String[] args = new String[]{User.getInstance(this).getUser().getId(),
                        dateFormat.format(d1), dateEnd, type.equals("profit") ? "%profit%" : "%purse%"};
                // Order of args matches the placeholders: login, bucket start, bucket end, type
                // pattern.
                String currencyCategory = "T.currency";

                String convert = "sum(T.value_currency) * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = " + currencyCategory + ") / " +
                        "(SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = '" + CURRENCY + "'))";

                // Same per-currency-pair choice as in SetDataChartBar: value_currency, value, or
                // the converted sum.
                String convert2 = "CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency) WHEN CF.currency = '" + CURRENCY + "' THEN " +
                        "sum(T.value) ELSE (" + convert + ") END ";

                // Groups by the currency pair; the rows are added below, so a bucket with
                // transactions in several currencies still gives one point.
                Cursor cursor = mDB.rawQuery("SELECT " + convert2 + " FROM tb_transaction AS T " +
                        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                        "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                        "WHERE T.login = ? AND T.category != 0 AND T.status = 1 and CF.show_in_report != 0 and CC.show_in_report != 0 AND " +
                        "CF.type != 'target_done' AND CC.type != 'target_done' " + filter + " AND T.data BETWEEN ? and ? AND T.type " +
                        "LIKE ? " + tagString + "GROUP BY CF.currency, CC.currency", args);

                double sum = 0;
                // sum values of all currency groups
                if (cursor.moveToFirst()) {
                    do {
                        sum += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                } else {
                    // A bucket with no rows is stored as 0 here; the put below stores the same 0,
                    // since sum stays 0.
                    sums.put(dateFormat.format(d1), (sums.get(dateFormat.format(d1)) == null ? 0.0 : sums.get(dateFormat.format(d1))) + 0);
                }

                cursor.close();
                value += sum;
                // Keyed by the bucket start, matching the label map.
                sums.put(dateFormat.format(d1), sum);

                // go through days
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;

                    case PERIOD_MONTH:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;

                    case PERIOD_QUARTER:
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_YEAR:
                        c1.add(Calendar.MONTH, 1);
                        break;

                    case PERIOD_USER:
                        if (DateManager.amountDays(startDate, endDate) <= 31) {
                            c1.add(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            c1.add(Calendar.MONTH, 1);
                        }
                        break;

                    default:
                        c1.add(Calendar.DATE, 1);  // number of days to add
                        break;
                }

                // if end
                if (!c1.getTime().before(dateStop) && !c1.getTime().equals(dateStop)) {
                    break;
                }
            }
        } catch (ParseException e) {
            // unparsable dates leave the chart empty
        }

        // Points are BarEntry objects, which are Entry objects, so they fit the line lists; index
        // i gives each point its x position.
        List<String> strings2 = new ArrayList<>(sums.keySet());
        for (int i = 0; i < strings2.size(); i++) {
            String key = (String) sums.keySet().toArray()[i];

            y.add(new BarEntry(i, sums.get(key).floatValue()));
            x.add(new ItemDays(strings.get(key)));
        }

        return value;
    }

    /**
     * Called by the calendar dialog with a full range; both dates are stored as given and the
     * charts reload.
     */
    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        initChart();
    }

    /**
     * Cancelling the custom period selects the day period, and the period listener then sets
     * today's range.
     */
    @Override
    public void onCancelDialogPeriod() {
        spinnerPeriod.setSelection(PERIOD_DAY);
    }

    /**
     * Records that a custom range exists, so ToggleDate reads its end from CHART_DATE2. The end is
     * clamped to today through visibleButtonNextVarriable, and the rebuilt chart spinner triggers
     * the reload.
     */
    @Override
    public void onSelectDialogPeriod(String start, String end) {
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(start);
        visibleButtonNextVarriable(end);
        addItemsSpinnerChart();
    }

    /**
     * Only clears the open flag; the range stays as it was.
     */
    @Override
    public void onClose() {
        showCalendar = false;
    }

    /**
     * A single-day choice stores the same date as start and end, then reloads.
     */
    @Override
    public void onSelectDialogDay(String start) {
        MyApplication.set_CHART_DATE1(start);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());
        initChart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the shared category selection and exclude flag, so other screens start without this
     * screen's filter. It disposes the export subscription and drops queued messages before
     * clearing the static handler.
     */
    @Override
    protected void onDestroy() {
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
        MyApplication.setExclude(false);
        compositeDisposable.dispose();
        if (h != null) {
            h.removeCallbacksAndMessages(null);
            h = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Stores this screen's selection in MyApplication before returning to the screen, so the
        // next initChart builds its filters from it.
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }

    private void initExportData(String date1, String date2, String type) {
        // getExportData is an argument to Observable.just, so its query runs at once on the
        // calling thread; only the xls write inside flatMap runs on the io scheduler. The returned
        // string is shown as a toast, and an error's message is shown the same way.
        compositeDisposable.add(
                Observable.just(getExportData(date1, date2, type))
                        .flatMap(transactionXlsModels -> Observable.just(ExportUtils.exportListTransactionToXls(this, transactionXlsModels)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> MyApplication.ToastShow(this, s, ""), throwable -> {
                            // Falls back to the throwable's text when it has no message.
                            MyApplication.ToastShow(this, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), "");
                        })
        );
    }

    /**
     * Reads one row per transaction for the range and kind, with the same joins, type lists,
     * category filter and tag filter as GetLegendItem but without grouping, and maps each row to a
     * TransactionXlsModel.
     */
    private List<TransactionXlsModel> getExportData(String date1, String date2, String type) {
        List<TransactionXlsModel> transactions = new ArrayList<>();
        SQLiteDatabase mDB = DBHelper.getInstance(this).getReadableDatabase();

        String[] args = new String[]{date1, date2};
        String tagString = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND" +
                " T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + (MyApplication.isExclude() ? " = 0 " : " > 0 ");

        String check = type.equals("purse") ? "T.category" : "T.fromcategory";
        String check1 = type.equals("purse") ? "T.fromcategory" : "T.category";

        String filter = !TextUtils.isEmpty(filterCategory) ? " AND " + check + " IN (" + filterCategory + ")" : "";
        String types_category = type.equals("purse") ? "'expense','target','debt'" : "'profit','target','debt'";
        String types = type.equals("purse") ? "'purse','debt_purse','debt_child_purse'" : "'profit','debt_profit','debt_child_profit'";

        // Columns in order: category names on both sides, subcategory, type, time, date, value,
        // value_currency, both currencies, description; the constructor call below reads them by
        // these indexes.
        Cursor cursor = mDB.rawQuery("SELECT CF.name, CC.name, T.subcategory, T.type, T.time, T.data, T.value, T.value_currency, CF.currency, CC.currency, T.description FROM tb_transaction as T " +
                "LEFT JOIN tb_category AS CC on " + check + " = CC.id " +
                "LEFT JOIN tb_category AS CF on " + check1 + " = CF.id " +
                "WHERE T.status = 1 AND CC.show_in_report != 0 AND CF.show_in_report != 0 " + filter + " and CF.type != 'target_done' and T.type IN (" + types + ") AND CC.type IN (" + types_category + ") " +
                "AND T.data BETWEEN ? AND ? " + tagString, args);

        if (cursor.moveToFirst()) {
            do {
                // The stored subcategory value is turned into display text through
                // MyApplication.getSubcategory before it goes into the model.
                String subcategory = MyApplication.getSubcategory(this, cursor.getString(2));
                transactions.add(new TransactionXlsModel(cursor.getString(0), cursor.getString(1), subcategory, cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getDouble(6), cursor.getDouble(7), cursor.getString(8),
                        cursor.getString(9), cursor.getString(10)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return transactions;
    }
}
