/*
 * Charts the money that moved between one category (categoryId, optionally narrowed to
 * fromcategoryId) and the categories on the other side of its transactions over a chosen period.
 * It can show a pie with a legend, a line or a bar chart. The window dates, the income-or-expense
 * type and the selected filters live in MyApplication's shared chart state. Spinners, arrow
 * buttons, the calendar dialog and the static handler update that state and then call initChart,
 * which relabels the dates, rebuilds the filter strings and starts AsyncTasks for the balance, the
 * legend (which feeds the pie) and, for selectChart 1 or 2, the line or bar series. Every total
 * comes from raw SQLite queries grouped by currency and converted into the category's currency.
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
import java.util.Random;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartBar;
import ru.rallator.procoins.app.Charts.Chart.ChartLine;
import ru.rallator.procoins.app.Charts.Chart.ChartPie;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.Adapter;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ItemInfo;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ItemLegend;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.item;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerGeneral;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerView;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterChart;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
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
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * The overridden calendar callbacks below (onSelectCalendarItemListener, onSelectDialogPeriod,
 * onSelectDialogDay, onCancelDialogPeriod, onClose) receive the dialog's results, because onCreate
 * builds CalendarChart with this activity as its listener.
 */
public class ActivityChartCategoryPurseSaving extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, Activity {
    /**
     * Static, so it can be reached without a reference to the activity. handleMessage in onCreate
     * treats what 1 as "adopt the shared selected-filter map, then redraw" and what 0 as a plain
     * redraw. onDestroy sets it back to null.
     */
    public static Handler h;
    /*TEXT*/
    private TextView tvValue;
    private TextView tvValueBack;
    private TextView tvType;
    private TextView tvLeft;
    private TextView tvBack;
    private TextView tvLeftBack;
    private TextView tvPurse;
    private TextView tvProfit;
    private TextView tvDateLabel;
    private TextView tvDateLabelBack;
    private TextView tvDateLabel1;
    private TextView tvDateLabel1Back;
    private TextView tvCenterValue;
    private TextView tvCenterName;
    private TextView tvCenterPercent;
    /*RECYCLER*/
    private RecyclerView rvLegend;
    /*OBJECT*/
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    /**
     * This screen's copy of the selected-filter map. It is taken from MyApplication when the
     * handler gets message 1, replaced by an empty map when the income/expense type is switched,
     * and pushed back into MyApplication in onResume.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();
    /**
     * Comma-joined id list built by Filter in initChart and pasted into the SQL as IN (...). When
     * it is empty the queries leave the category clause out.
     */
    private String filterCategory;
    /**
     * Comma-joined tag id list. When it is non-empty, every query adds a count subquery over
     * tb_tags_link. That count is compared with = 0 when MyApplication.isExclude() is set and with
     * > 0 otherwise.
     */
    private String filterTags;
    /**
     * Pie total, set by SetDataChartPie. Slice percentages are value / (sumValue / 100), so 250 of
     * a 1000 total shows 25.
     */
    private double sumValue;
    /**
     * One builder shared by every amount shown on screen; each use sets the amount with setDouble
     * and the currency with setCurrency again before build.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * Slice colours for the pie. GetLegendItem first fills it with a shuffled palette, then
     * replaces it with one colour per legend row, in legend order.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Legend ids in pie order. Index i of xVals, yVals1 and itemLegend describe the same
     * counterpart, and both the slice-tap handler and the centre-tap handler rely on that
     * alignment.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Pie slice values, one per legend row, appended by GetLegendItem after the legend rows are
     * sorted.
     */
    private ArrayList<PieEntry> yVals1 = new ArrayList<>();
    /**
     * Bar x-axis labels, one per bucket. SetDataChartBar clears and refills this same list object
     * in place, and chartBarCustom hands that object to the bar marker and to the label formatter.
     */
    private ArrayList<ItemDays> xValsDays = new ArrayList<>();
    /**
     * Current-period line values, filled by SumDataLine through setDataChart with x equal to the
     * bucket index.
     */
    private ArrayList<Entry> yValsLine = new ArrayList<>();
    /**
     * Previous-period line values for the comparison series. addChartLineBack fills them, and they
     * are emptied whenever the view reloads or the comparison is toggled.
     */
    private ArrayList<Entry> yValsLineBack = new ArrayList<>();
    private ArrayList<ItemDays> xValsLineBack = new ArrayList<>();
    /**
     * Current-period line labels. SumDataLine appends to this list without clearing it, so the
     * line task and the period spinner clear it before a refill.
     */
    private ArrayList<ItemDays> xValsLine = new ArrayList<>();
    /**
     * Bar values with x equal to the bucket index, parallel to xValsDays.
     */
    private ArrayList<BarEntry> yValsBar = new ArrayList<>();
    /**
     * Legend rows currently on screen, in descending value order, rebuilt by LegendAsyncTask on
     * each load.
     */
    private ArrayList<ItemLegend> itemLegend = new ArrayList<>();
    /**
     * Line data sets drawn together. Switching the comparison off removes index 1, so the
     * previous-period set added by addChartLineBack is expected to sit after the current-period
     * set.
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * Legend adapter, replaced on every legend load. Both pie tap handlers call clearSelections
     * and toggleSelection on it, so they depend on a legend having loaded.
     */
    private Adapter adapterItemInfo;
    /**
     * Guards against opening the calendar dialog twice from btn_chart; initChart and onClose reset
     * it.
     */
    private boolean showCalendar = false;
    /**
     * Set once a custom range is picked in the period dialog. It makes ToggleDate read the end
     * date from CHART_DATE2, and it takes custom periods out of the cases where the arrows are
     * offered.
     */
    private boolean editPeriodDate = false;
    /**
     * Budget period setting. With 0, weeks, months, quarters and years follow the calendar. Any
     * other value makes periods start at MyApplication.getStartDatePeriod and run for a fixed
     * length. For the custom period, ToggleDate reads 1 to 4 as a week, month, quarter or year
     * step.
     */
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();
    /**
     * Budget flag. For a custom period the arrows appear only when this is true, BUDGET_PERIOD is
     * non-zero and no range was picked by hand.
     */
    private boolean BUDGET = Settings.Companion.getInstance(this).isBudget();
    /*LAYOUT*/
    private FrameLayout itemPie;
    private FrameLayout itemBar;
    private LinearLayout itemLine;
    private LinearLayout itemBack;
    private FrameLayout itemNoData;
    private FrameLayout chartContent;
    private ViewGroup contentViewGroup;
    /*BAR CHART*/
    private BarChart mChartBar;
    private ChartBar chartBar;
    /*LINE CHART*/
    private LineChart mChartLine;
    private ChartLine chartLine;
    /*PIE CHART*/
    private PieChart mChartPie;
    private ChartPie chartPie;
    /*IMAGE VIEW*/
    private ImageView ivBackDate;
    private ImageView ivNextDate;
    private ImageView ivCategorySelect;
    private ImageView ivCenterIcon;
    /**
     * Chosen period. Its value equals both the period spinner position and the matching PERIOD_
     * constant.
     */
    private int selectPeriod;
    /**
     * Chart kind, equal to the chart spinner position: 0 is the pie with legend, 1 the line, 2 the
     * bar, as dispatched in initChart.
     */
    private int selectChart = 0;
    private String categoryId;
    private String fromcategoryId;
    private AppCompatCheckBox cbBack;
    /**
     * Slice index cycled by taps on the pie centre. -1 means none yet, so the first tap moves to
     * slice 0. It is a float because it becomes the Highlight x value.
     */
    private float selectPieChartPos = -1;
    private ItemCategory itemCategory;
    private CalendarChart calendarChart;
    /**
     * Filter dialog pages for the current type. initChart rebuilds them, and they are handed to
     * the dialog when the filter icon is tapped.
     */
    private List<ItemPager> pagersFilter;
    /*SPINNER*/
    private AppCompatSpinner spinnerPeriod;
    private AppCompatSpinner spinnerMenuChart;
    /**
     * True until the first period-spinner callback. It keeps that first callback from opening the
     * range dialog for a stored custom period.
     */
    private boolean firstShow = true;
    /**
     * Entry flag read from the launching intent; -1 when the extra is absent.
     */
    private int main = -1;
    /**
     * Direction codes passed to ToggleDate.
     */
    private static final int BACK = -1;
    private static final int NEXT = 1;
    /**
     * Period codes. Their order matches the list built in addItemsToSpinner, so a spinner position
     * and its period code are the same number.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;
    private static final int PERIOD_QUARTER = 3;
    private static final int PERIOD_YEAR = 4;
    private static final int PERIOD_USER = 5;

    /**
     * Reads the category ids and type from the saved bundle or the intent, binds the views and
     * chart helpers, and installs the click listeners and the static handler. onCreate does not
     * call initChart itself. The first load starts from the spinners' selection callbacks, since
     * Android reports a spinner's initial selection to its listener.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View fl_center;
        Toolbar toolbar;
        ImageView btn_chart;

        setContentView(R.layout.activity_chart_category_purse_saving);

        doubleValue = DoubleValue.newBuilder(this, 0.0);

        // A stored period of 5 or more is treated as custom. For example, 3 stays quarter while 7
        // becomes PERIOD_USER.
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this) >= 5 ? PERIOD_USER : MyApplication.get_CHART_DATE_CONTINUE(this);

        toolbar = findViewById(R.id.toolbar);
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

        itemBar = findViewById(R.id.item_bar);
        itemPie = findViewById(R.id.item_pie);
        fl_center = findViewById(R.id.fl_center);
        itemLine = findViewById(R.id.item_line);
        itemBack = findViewById(R.id.ll_item_back);
        itemNoData = findViewById(R.id.item_no_data);

        tvPurse = findViewById(R.id.tv_purse);
        tvProfit = findViewById(R.id.tv_profit);
        tvDateLabel = findViewById(R.id.tv_date_label);
        tvCenterValue = findViewById(R.id.tv_center_value);
        tvCenterName = findViewById(R.id.tv_center_name);
        tvCenterPercent = findViewById(R.id.tv_center_percent);
        tvDateLabelBack = findViewById(R.id.tv_date_label_back);
        tvDateLabel1 = findViewById(R.id.tv_date_label1);
        tvDateLabel1Back = findViewById(R.id.tv_date_label1_back);

        chartContent = findViewById(R.id.chart_content);
        contentViewGroup = findViewById(R.id.main_content);

        tvType = findViewById(R.id.tv_type);
        tvValue = findViewById(R.id.tv_sum);
        tvBack = findViewById(R.id.tv_back);
        tvValueBack = findViewById(R.id.tv_sum_back);
        tvLeft = findViewById(R.id.tv_left);
        btn_chart = findViewById(R.id.btn_chart);
        tvLeftBack = findViewById(R.id.tv_left_back);
        cbBack = findViewById(R.id.cb_back);
        ivCenterIcon = findViewById(R.id.iv_center_icon);

        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        ivCategorySelect = findViewById(R.id.iv_category_select);

        rvLegend = findViewById(R.id.lv_item_legend);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(llm);
        rvLegend.setHasFixedSize(true);

        Intent intent = getIntent();
        // A recreated activity takes the ids and type from the bundle and leaves the shared chart
        // dates untouched. Only a fresh launch reads the period and dates from the intent.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("id");
            fromcategoryId = savedInstanceState.getString("category");
            if (!TextUtils.isEmpty(savedInstanceState.getString("type")))
                MyApplication.set_CHART_EXPENSE_TYPE(savedInstanceState.getString("type"));
        } else {
            if (!TextUtils.isEmpty(intent.getStringExtra("type")))
                MyApplication.set_CHART_EXPENSE_TYPE(intent.getStringExtra("type"));
            categoryId = intent.getStringExtra("id");
            fromcategoryId = intent.getStringExtra("category");
            // An intent period of 4 is mapped to custom (5); any other value is used as given, and
            // a missing extra falls back to the stored selectPeriod. For example, period 4 gives
            // 5, period 2 gives 2, and no extra gives selectPeriod.
            selectPeriod = intent.getIntExtra("period", -1) == 4 ? 5 : intent.getIntExtra("period", selectPeriod);
            main = intent.getIntExtra("main", -1);

            // CHART_DATE1 comes from the date1 extra when present; otherwise the shared value is
            // kept.
            MyApplication.set_CHART_DATE1(intent.getStringExtra("date1") != null ? intent.getStringExtra("date1") : MyApplication.get_CHART_DATE1());
            // For week, month, quarter and year the end is set to today through
            // visibleButtonNextVarriable, which also stores it in CHART_DATE2. Day and custom use
            // the date2 extra, or else the stored end.
            switch (selectPeriod) {
                case 1:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case 2:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case 3:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case 4:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                default:
                    visibleButtonNextVarriable(intent.getStringExtra("date2") != null ? intent.getStringExtra("date2") : MyApplication.get_CHART_DATE2());
                    break;
            }
        }
        // Loaded before anything is formatted, because every amount and both line and bar markers
        // use itemCategory.CURRENCY.
        itemCategory = MyApplication.GetParamCategory(this, categoryId);

        // Installs the period spinner. Its selection callback sets CHART_DATE1 for the chosen
        // period and leads to the first initChart.
        addItemsToSpinner();

        // The chart area takes a third of the display height; for example, 1920 px gives 640 px.
        ViewGroup.LayoutParams lp = chartContent.getLayoutParams();
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        lp.height = windowHeight / 3;
        chartContent.setLayoutParams(lp);

        // The chart helpers are obtained through getInstance and bound to this activity's views.
        // The AsyncTasks later feed them data and call run.
        chartPie = ChartPie.getInstance();
        chartPie.setPieChart(this, mChartPie);

        chartLine = ChartLine.getInstance();
        chartLine.setLineChart(this, mChartLine);

        chartBar = ChartBar.getInstance();
        chartBar.setBarChart(this, mChartBar);

        // Markers and axis formatters are set up only after itemCategory is loaded, because the
        // markers take its currency.
        chartBarCustom();
        chartLineCustom();
        chartPieCustom();

        calendarChart = new CalendarChart(this, this);

        // The type comes from shared state. "purse" highlights the expense tab; any other value
        // highlights the income tab.
        if (MyApplication.get_CHART_EXPENSE_TYPE().equals("purse")) {
            tvType.setText(getResources().getText(R.string.expense));
            tvPurse.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvProfit.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        } else {
            tvType.setText(getResources().getText(R.string.profit));
            tvProfit.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvPurse.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        }

        // Zero placeholders until the balance task and the value tasks finish.
        tvLeft.setText(doubleValue.setDouble(0).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvValue.setText(doubleValue.setDouble(0).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        // The comparison labels stay hidden until the previous-period series is turned on.
        tvDateLabelBack.setVisibility(View.GONE);
        tvDateLabel1Back.setVisibility(View.GONE);
        tvLeftBack.setVisibility(View.GONE);
        tvValueBack.setVisibility(View.GONE);

        // Replaces the app bar behaviour with one whose drag callback always refuses, so dragging
        // the bar itself cannot collapse or expand it.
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

        // A single listener for every clickable view, dispatched by view id.
        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                // Switching to the expense side acts only when it is not already chosen. The
                // centre labels are cleared, the filter selection is dropped because it belonged
                // to the other type, and the shared type is set before initChart so the queries
                // use it.
                case R.id.tv_purse:
                    if (!MyApplication.get_CHART_EXPENSE_TYPE().equals("purse")) {
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChartCategoryPurseSaving.this, android.R.color.white));
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChartCategoryPurseSaving.this, R.color.transparent_100));
                        tvCenterValue.setText("");
                        tvCenterPercent.setText("");
                        tvCenterName.setText("");
                        ivCenterIcon.setImageResource(0);
                        ivCenterIcon.setVisibility(View.GONE);
                        tvCenterName.setVisibility(View.GONE);
                        tvCenterPercent.setVisibility(View.GONE);
                        tvType.setText(getResources().getText(R.string.expense));
                        tvValue.setText("0 " + CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY));
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
                        MyApplication.set_CHART_EXPENSE_TYPE("purse");
                        initChart();
                    }
                    break;
                // Mirror of the expense branch for the income side. This branch leaves tvValue for
                // the tasks to fill.
                case R.id.tv_profit:
                    if (!MyApplication.get_CHART_EXPENSE_TYPE().equals("profit")) {
                        tvProfit.setTextColor(ContextCompat.getColor(ActivityChartCategoryPurseSaving.this, android.R.color.white));
                        tvPurse.setTextColor(ContextCompat.getColor(ActivityChartCategoryPurseSaving.this, R.color.transparent_100));
                        tvCenterValue.setText("");
                        tvCenterPercent.setText("");
                        tvCenterName.setText("");
                        ivCenterIcon.setImageResource(0);
                        ivCenterIcon.setVisibility(View.GONE);
                        tvCenterName.setVisibility(View.GONE);
                        tvCenterPercent.setVisibility(View.GONE);
                        tvType.setText(getResources().getText(R.string.profit));
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
                        MyApplication.set_CHART_EXPENSE_TYPE("profit");
                        initChart();
                    }
                    break;
                // Filter data reaches DialogChartFilter through a shared Bundle singleton, filled
                // just before the activity starts. pagersFilter is built in initChart.
                case R.id.iv_category_select:
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.CategorySaving);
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
                    // Ignores repeat taps while the dialog is open; onClose and initChart clear
                    // the flag.
                    if (showCalendar) return;
                    showCalendar = true;
                    calendarChart.showDialog(selectPeriod, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                    break;
                case R.id.fl_center:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        TransitionManager.beginDelayedTransition(itemPie);
                    }
                    // Cycles the highlighted slice through the legend. With 3 rows the index goes
                    // -1, 0, 1, 2, 0 and so on.
                    if (selectPieChartPos == itemLegend.size() - 1)
                        selectPieChartPos = 0;
                    else
                        selectPieChartPos++;

                    // Highlights slice x in data set 0; a stack index of -1 means no stacked
                    // entry.
                    Highlight highlight = new Highlight(selectPieChartPos, 0, -1);
                    mChartPie.highlightValues(new Highlight[]{highlight});

                    adapterItemInfo.clearSelections();
                    // Index errors are swallowed. With an empty legend the tap therefore leaves
                    // the centre texts as they were, while the views below are still made visible.
                    try {
                        adapterItemInfo.toggleSelection(xVals.get((int) selectPieChartPos));
                        tvCenterValue.setText(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue()).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                        tvCenterName.setText(itemLegend.get((int) highlight.getX()).getName());
                        // Percent of the pie total: 250 of a sumValue of 1000 gives 250 / 10 = 25.
                        tvCenterPercent.setText(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue() / (sumValue / 100)).setCurrency(itemCategory.CURRENCY).setRound(false).build().getValueStringSeparator(false));
                        ivCenterIcon.setImageResource(itemLegend.get((int) highlight.getX()).getIcon());
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                    ivCenterIcon.setVisibility(View.VISIBLE);
                    tvCenterName.setVisibility(View.VISIBLE);
                    tvCenterPercent.setVisibility(View.VISIBLE);
                    break;
                // Toggles the previous-period line. Both comparison lists are emptied first, so a
                // new load starts clean. The period spinner hides this row for the day and custom
                // periods.
                case R.id.ll_item_back:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                        TransitionManager.beginDelayedTransition(contentViewGroup);
                    xValsLineBack.clear();
                    yValsLineBack.clear();
                    // The checkbox is flipped here on row tap, and its new state picks the branch
                    // below.
                    cbBack.setChecked(!cbBack.isChecked());
                    if (cbBack.isChecked()) {
                        addChartLineBack(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_EXPENSE_TYPE());
                    } else {
                        // Switching off drops the second data set and rebuilds LineData from the
                        // sets that remain.
                        dataSets.remove(1);
                        LineData lineData = new LineData(dataSets);
                        mChartLine.clear();
                        mChartLine.setData(lineData);
                        mChartLine.invalidate();
                        mChartLine.animateY(1000, Easing.EaseOutBounce);
                        tvDateLabelBack.setVisibility(View.GONE);
                        tvDateLabel1Back.setVisibility(View.GONE);
                        tvLeftBack.setVisibility(View.GONE);
                        tvValueBack.setVisibility(View.GONE);
                    }
                    break;
            }
        };
        /*CLICK*/
        btn_chart.setOnClickListener(onClickListener);
        ivCategorySelect.setOnClickListener(onClickListener);
        fl_center.setOnClickListener(onClickListener);
        itemBack.setOnClickListener(onClickListener);
        tvProfit.setOnClickListener(onClickListener);
        tvPurse.setOnClickListener(onClickListener);
        ivBackDate.setOnClickListener(onClickListener);
        ivNextDate.setOnClickListener(onClickListener);

        // Message 1 adopts the shared selected-filter map as this screen's filter before
        // redrawing; message 0 only redraws.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
                        /*CATEGORY*/
                        initChart();
                        break;
                    case 0:
                        initChart();
                        break;
                }
            }
        };
    }

    /*VOID*/
    private void ToggleDate(int pos) {
        // Moves the window one period back (BACK) or forward (NEXT) from CHART_DATE1. It writes
        // the new start to CHART_DATE1 and passes the new end to visibleButtonNextVarriable, which
        // stores it capped at today. It then clears the centre labels and reloads.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
        Calendar calendar2 = Calendar.getInstance();
        // The end is read from CHART_DATE2 only for a hand-picked custom range. Otherwise both
        // calendars start from CHART_DATE1, and the end is rebuilt from the new start.
        if (selectPeriod == 5 & editPeriodDate)
            calendar2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE2()));
        else
            calendar2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        // Uses the spinner position, which equals selectPeriod because the spinner listener copies
        // the position there.
        switch (spinnerPeriod.getSelectedItemPosition()) {
            case PERIOD_DAY:
                // Day: the start moves one day, and the new start also serves as the end.
                calendar1.add(Calendar.DAY_OF_MONTH, pos == NEXT ? 1 : -1);
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                visibleButtonNextVarriable(MyApplication.get_CHART_DATE1());
                break;
            case PERIOD_WEEK:
                // Week: forward adds 7 days, while back first moves 1 day into the previous week.
                calendar1.add(Calendar.DAY_OF_MONTH, pos == NEXT ? 7 : -1);
                calendar2.add(Calendar.DAY_OF_MONTH, pos == NEXT ? 7 : -1);
                // Calendar weeks snap both dates to the locale's first weekday, and the end then
                // gets +6. Example with weeks starting on day 1 and day 8: going back from day 8
                // gives day 7, which snaps to day 1, with the end on day 7.
                if (BUDGET_PERIOD == 0) {
                    calendar1.set(Calendar.DAY_OF_WEEK, calendar1.getFirstDayOfWeek());
                    calendar2.set(Calendar.DAY_OF_WEEK, calendar2.getFirstDayOfWeek());
                    calendar2.add(Calendar.DAY_OF_MONTH, 6);
                } else {
                    // Budget weeks: going back adds another -6, so both directions move exactly 7
                    // days, and the end is start + 6.
                    calendar1.add(Calendar.DAY_OF_MONTH, pos == NEXT ? 0 : -6);
                    calendar2.add(Calendar.DAY_OF_MONTH, pos == NEXT ? 0 : -6);
                    calendar2.add(Calendar.DAY_OF_MONTH, 6);
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                break;
            case PERIOD_MONTH:
                // Month: a calendar month ends on the new month's last day. A budget month ends
                // one day before the same date a month later, so a start on day 15 ends on day 14
                // of the next month.
                calendar1.add(Calendar.MONTH, pos == NEXT ? 1 : -1);
                calendar2.add(Calendar.MONTH, pos == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                } else {
                    calendar2.add(Calendar.MONTH, 1);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }
                break;
            case PERIOD_QUARTER:
                // Calendar quarters move by month counts that a quarter helper derives from
                // CHART_DATE1's month, one count for forward and one for back. The end is two
                // months after the new start, set to that month's last day.
                if (BUDGET_PERIOD == 0) {
                    int pos1 = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), true);
                    int pos2 = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), false);
                    calendar1.add(Calendar.MONTH, pos == NEXT ? pos2 : -pos1);
                    calendar2.add(Calendar.MONTH, pos == NEXT ? pos2 : -pos1);
                    calendar2.add(Calendar.MONTH, 2);
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                } else {
                    // Budget quarters move 3 months, and the end is start + 3 months - 1 day.
                    calendar1.add(Calendar.MONTH, pos == NEXT ? 3 : -3);
                    calendar2.add(Calendar.MONTH, pos == NEXT ? 3 : -3);
                    calendar2.add(Calendar.MONTH, 3);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }
                break;
            case PERIOD_YEAR:
                // Year: a calendar year ends on 31 December of the new year. A budget year ends
                // one day before the same date a year later.
                calendar1.add(Calendar.YEAR, pos == NEXT ? 1 : -1);
                calendar2.add(Calendar.YEAR, pos == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    calendar2.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                } else {
                    calendar2.add(Calendar.YEAR, 1);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }
                break;
            // Custom: with a budget length set, both dates step by one unit (1 week, 2 month, 3
            // quarter, 4 year). calendar2 gets +1 unit to reach the current period's end boundary,
            // then the step, then -1 day. Example, monthly, start day 10, NEXT: the start becomes
            // day 10 of the next month and the end day 9 of the month after. Any other
            // BUDGET_PERIOD leaves both dates unmoved.
            case PERIOD_USER:
                switch (BUDGET_PERIOD) {
                    case 1:
                        calendar1.add(Calendar.WEEK_OF_MONTH, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.WEEK_OF_MONTH, 1);
                        calendar2.add(Calendar.WEEK_OF_MONTH, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                    case 2:
                        calendar1.add(Calendar.MONTH, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.MONTH, 1);
                        calendar2.add(Calendar.MONTH, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DATE, -1);
                        break;
                    case 3:
                        calendar1.add(Calendar.MONTH, pos == NEXT ? 3 : -3);
                        calendar2.add(Calendar.MONTH, 3);
                        calendar2.add(Calendar.MONTH, pos == NEXT ? 3 : -3);
                        calendar2.add(Calendar.DATE, -1);
                        break;
                    case 4:
                        calendar1.add(Calendar.YEAR, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.YEAR, 1);
                        calendar2.add(Calendar.YEAR, pos == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DATE, -1);
                        break;
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                break;
        }
        // The centre labels describe a slice of the old window, so they are cleared before the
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
     * Stores the window end in CHART_DATE2, capped at today, and sets the arrows. An end on or
     * after today (compared through getDateInt) becomes today, and the forward arrow is hidden
     * because no later period exists. An earlier end is kept as given.
     */
    private void visibleButtonNextVarriable(String endDate) {
        if (MyApplication.getDateInt(endDate) >= MyApplication.getDateInt(MyApplication.get_TODAY())) {
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());
            // Arrows are offered only for the pie view on a non-custom period, or a custom one that
            // ToggleDate steps by the budget length. The line and bar views and other custom
            // periods hide both.
            if (selectChart == 0) {
                if (selectPeriod != 5 | (BUDGET_PERIOD != 0 & BUDGET & !editPeriodDate)) {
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
            // The end is before today: it is stored unchanged, and wherever arrows are allowed
            // both are shown.
            MyApplication.set_CHART_DATE2(endDate);
            if (selectChart == 0) {
                if (selectPeriod != 5 | (BUDGET_PERIOD != 0 & BUDGET & !editPeriodDate)) {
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
     * Builds the previous-period line counting back from date1, the current window start. It fills
     * the comparison labels and totals and appends a dashed series to dataSets. Day and custom
     * compute no dates, and the period spinner hides their toggle row.
     */
    private void addChartLineBack(String catId, String date1, String type) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            TransitionManager.beginDelayedTransition(contentViewGroup);

        tvDateLabelBack.setVisibility(View.VISIBLE);
        tvDateLabel1Back.setVisibility(View.VISIBLE);
        tvLeftBack.setVisibility(View.VISIBLE);
        tvValueBack.setVisibility(View.VISIBLE);

        String startDate = "";
        String endDate = "";

        // Both calendars start at date1. The previous period is found by stepping back from it and
        // ending the day before.
        Calendar start_calendar = Calendar.getInstance();
        Calendar end_calendar = Calendar.getInstance();
        Date start = ru.rallator.procoins.app.Other.Voids.stringToDate(date1);
        Date end = ru.rallator.procoins.app.Other.Voids.stringToDate(date1);
        start_calendar.setTime(start);
        end_calendar.setTime(end);

        switch (selectPeriod) {
            case PERIOD_DAY:
                break;
            case PERIOD_WEEK:
                // Week: the 7 days ending the day before date1; for example, a date1 on day 15
                // gives day 8 to day 14.
                start_calendar.add(Calendar.DAY_OF_MONTH, -7);
                end_calendar.add(Calendar.DAY_OF_MONTH, -1);
                startDate = DateManager.getDateFormatDBLocal().format(start_calendar.getTime());
                endDate = DateManager.getDateFormatDBLocal().format(end_calendar.getTime());
                tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, endDate, new int[]{1, 1, 1}, true, true));
                break;
            case PERIOD_MONTH:
                // Month: starts one month back and ends the day before date1. For calendar months
                // that day is a month end, and setting it to the actual maximum keeps it there.
                start_calendar.add(Calendar.MONTH, -1);
                end_calendar.add(Calendar.DATE, -1);
                if (BUDGET_PERIOD == 0)
                    end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                startDate = DateManager.getDateFormatDBLocal().format(start_calendar.getTime());
                endDate = DateManager.getDateFormatDBLocal().format(end_calendar.getTime());
                if (BUDGET_PERIOD == 0)
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{0, 1, 1}, true, false));
                else
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, endDate, new int[]{1, 1, 1}, true, true));
                break;
            case PERIOD_QUARTER:
                // Quarter: from three months back to the day before date1.
                start_calendar.add(Calendar.MONTH, -3);
                end_calendar.add(Calendar.DAY_OF_MONTH, -1);
                if (BUDGET_PERIOD == 0)
                    end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                startDate = DateManager.getDateFormatDBLocal().format(start_calendar.getTime());
                endDate = DateManager.getDateFormatDBLocal().format(end_calendar.getTime());
                if (BUDGET_PERIOD == 0)
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, endDate, new int[]{0, 1, 1}, true, false));
                else
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, endDate, new int[]{1, 1, 1}, true, true));
                break;
            case PERIOD_YEAR:
                // Year: from one year back to the day before date1.
                start_calendar.add(Calendar.YEAR, -1);
                end_calendar.add(Calendar.DATE, -1);
                startDate = DateManager.getDateFormatDBLocal().format(start_calendar.getTime());
                endDate = DateManager.getDateFormatDBLocal().format(end_calendar.getTime());
                if (BUDGET_PERIOD == 0)
                    tvDateLabelBack.setText(MyApplication.getYear(startDate));
                else
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, startDate, new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, endDate, new int[]{0, 1, 1}, true, false));
                break;
            default:
                break;
        }
        // The second label mirrors the first, the same way tvDateLabel1 mirrors tvDateLabel.
        tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());
        /*DATA*/
        /*LINE*/
        Double valueBack = SumDataLine(yValsLineBack, xValsLineBack, catId, startDate, endDate, type);
        // Balance of the previous period: income side minus expense side for categoryId. The
        // category filter is ignored (exclude = true), but the tag filter still applies.
        Double leftBack = GetSumValue(catId, startDate, endDate, "profit", true) - GetSumValue(catId, startDate, endDate, "purse", true);
        tvValueBack.setText(doubleValue.setDouble(valueBack).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvLeftBack.setText(doubleValue.setDouble(leftBack).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        /*DATA*/
        LineDataSet lineDataSet = new LineDataSet(yValsLineBack, getResources().getString(R.string.expense));
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawFilled(true);
        lineDataSet.enableDashedLine(3, 8, 0);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setValueTextSize(0);
        lineDataSet.setFillAlpha(30);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(1.6f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setCircleHoleColor(ContextCompat.getColor(this, R.color.theme_color));
        lineDataSet.setCircleColor(ContextCompat.getColor(this, R.color.flat_f1));
        lineDataSet.setFillColor(ContextCompat.getColor(this, R.color.flat_f1));
        lineDataSet.setColor(ContextCompat.getColor(this, R.color.flat_f1));

        // Appended as index 1, after the current series; switching the comparison off removes that
        // index.
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);
        mChartLine.setData(lineData);
        mChartLine.invalidate();
        mChartLine.animateY(1000, Easing.EaseOutBounce);
    }

    /**
     * Reloads everything for the current shared window, type and filters. It runs on the UI thread
     * and returns before the data arrive. Labels and visibility are reset here, and the started
     * tasks fill in the values, legend and charts as they finish, in no fixed order.
     */
    private void initChart() {
        showCalendar = false;

        // Date label per period. Calendar months show only the month name; budget months, quarters
        // and years show start - end.
        switch (selectPeriod) {
            case PERIOD_DAY:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                break;
            case PERIOD_WEEK:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                break;
            case PERIOD_MONTH:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                }
                break;
            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                }
                break;
            case PERIOD_YEAR:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                } else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                }
                break;
            // Custom shows only the start, as day, month name and year.
            case PERIOD_USER:
                tvDateLabel.setText(MyApplication.getDay(MyApplication.get_CHART_DATE1()) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(MyApplication.get_CHART_DATE1()), this) + " " + MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                break;
        }
        tvDateLabel1.setText(tvDateLabel.getText().toString());
        /*CATEGORY*/
        pagersFilter = MyApplication.get_CHART_EXPENSE_TYPE().equals("profit") ? Utils.getFilterPagers(this, Utils.TYPE.PROFIT_SAVING) : Utils.getFilterPagers(this, Utils.TYPE.PURSE_SAVING);
        // Both filter strings come from the same shared selection and exclude flag, and the
        // queries paste them into IN (...) lists.
        filterCategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringCategory();
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();
        // All three chart containers are hidden first; each task shows its own container when it
        // has data.
        itemPie.setVisibility(View.GONE);
        itemBar.setVisibility(View.GONE);
        itemLine.setVisibility(View.GONE);

        // Re-applies the today cap to CHART_DATE2 and updates the arrows for the current chart and
        // period.
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
        // A reload drops any previous-period comparison; the line task clears the checkbox itself.
        xValsLineBack.clear();
        yValsLineBack.clear();
        tvDateLabelBack.setVisibility(View.GONE);
        tvDateLabel1Back.setVisibility(View.GONE);
        tvLeftBack.setVisibility(View.GONE);
        tvValueBack.setVisibility(View.GONE);
        // The filter icon is dimmed to 0.4 alpha when neither a category filter nor a tag filter
        // is set.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filterCategory) && TextUtils.isEmpty(filterTags) ? 0.4f : 1f);

        // The balance and the legend load for every chart kind; the legend task also draws the pie
        // when selectChart is 0.
        new SumValueAsyncTask().execute();

        new LegendAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), MyApplication.get_CHART_EXPENSE_TYPE());

        switch (selectChart) {
            case 0:
                break;
            case 1:
                new LineAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), MyApplication.get_CHART_EXPENSE_TYPE());
                break;
            case 2:
                new BarAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), MyApplication.get_CHART_EXPENSE_TYPE());
                break;
            default:
                break;
        }
    }

    /*CALENDAR CLICK*/
    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {
        // Calendar dialog result. Both ends are stored as given, and initChart then caps the end
        // at today while reloading.
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);

        initChart();
    }

    /**
     * Builds the legend off the UI thread and, in pie mode, draws the pie from it. GetLegendItem
     * also appends to xVals, yVals1 and colors, which onPreExecute empties first, so each load
     * starts from empty lists.
     */
    @SuppressLint("StaticFieldLeak")
    private class LegendAsyncTask extends AsyncTask<String, Void, List<ItemLegend>> {
        String id;
        String date1;
        String date2;
        String type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            itemLegend.clear();
            xVals.clear();
            yVals1.clear();
            colors.clear();
            mChartPie.clear();
            // The arrows are disabled while the legend loads and re-enabled 500 ms after it is
            // shown.
            ivBackDate.setEnabled(false);
            ivNextDate.setEnabled(false);
        }

        @Override
        protected List<ItemLegend> doInBackground(String... param) {
            // Parameters arrive in the order initChart passes them: id, date1, date2, type.
            id = param[0];
            date1 = param[1];
            date2 = param[2];
            type = param[3];
            return GetLegendItem(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(List<ItemLegend> result) {
            super.onPostExecute(result);
            // itemLegend was emptied in onPreExecute, so it now holds exactly the new rows.
            itemLegend.addAll(result);
            adapterItemInfo = new Adapter(ActivityChartCategoryPurseSaving.this, itemLegend, true);

            rvLegend.setAdapter(adapterItemInfo);

            // With no legend rows, the no-data panel and its divider are shown instead.
            if (result.size() > 0) {
                itemNoData.setVisibility(View.GONE);
                findViewById(R.id.v_line2).setVisibility(View.GONE);
            } else {
                itemNoData.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line2).setVisibility(View.VISIBLE);
            }

            // The pie is drawn here because it needs the lists this task has just filled.
            if (selectChart == 0)
                SetDataChartPie(id, type, date1, date2);

            // Re-enables both arrows half a second later, regardless of their current visibility.
            new Handler().postDelayed(() -> {
                ivNextDate.setEnabled(true);
                ivBackDate.setEnabled(true);
            }, 500);
        }
    }

    /**
     * Computes the window balance off the UI thread: income side minus expense side for
     * categoryId, ignoring the category filter but not the tag filter. Example: 1500 in and 400
     * out shows 1100.
     */
    @SuppressLint("StaticFieldLeak")
    private class SumValueAsyncTask extends AsyncTask<Void, Void, Double> {
        @Override
        protected Double doInBackground(Void... params) {
            return GetSumValue(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), "profit", true) - GetSumValue(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), "purse", true);
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            tvLeft.setText(doubleValue.setDouble(result).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        }
    }

    /**
     * Loads the current-period line. onPreExecute clears dataSets, including any comparison
     * series, and unchecks cbBack to match.
     */
    @SuppressLint("StaticFieldLeak")
    private class LineAsyncTask extends AsyncTask<String, Void, Double> {
        String id;
        String date1;
        String date2;
        String type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dataSets.clear();
            yValsLine.clear();
            xValsLine.clear();
            mChartLine.clear();
            yValsLineBack.clear();
            cbBack.setChecked(false);

            mChartLine.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... param) {
            id = param[0];
            date1 = param[1];
            date2 = param[2];
            type = param[3];
            // setDataChart fills yValsLine and xValsLine and passes them, with dataSets, to the
            // line helper.
            return setDataChart(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            tvValue.setText(doubleValue.setDouble(result).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
            // tvBack holds the caption of the previous-period toggle, chosen per period; day and
            // custom leave it empty.
            String textBack = "";
            switch (selectPeriod) {
                case PERIOD_DAY:
                    break;
                case PERIOD_WEEK:
                    textBack = getResources().getString(R.string.stat_5);
                    break;
                case PERIOD_MONTH:
                    textBack = getResources().getString(R.string.stat_2);
                    break;
                case PERIOD_QUARTER:
                    textBack = getResources().getString(R.string.stat_4);
                    break;
                case PERIOD_YEAR:
                    textBack = getResources().getString(R.string.stat_3);
                    break;
                default:
                    break;
            }
            tvBack.setText(textBack);
            // The line container stays hidden when the window total is 0.
            itemLine.setVisibility(result == 0 ? View.GONE : View.VISIBLE);
            chartLine.getChart().run();
        }
    }

    /**
     * Loads the bar series for the window and colours it green for income and red for expense.
     */
    @SuppressLint("StaticFieldLeak")
    private class BarAsyncTask extends AsyncTask<String, Void, Double> {
        String id;
        String date1;
        String date2;
        String type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            xValsDays.clear();
            yValsBar.clear();
            mChartBar.clear();

            mChartBar.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... param) {
            id = param[0];
            date1 = param[1];
            date2 = param[2];
            type = param[3];
            return SetDataChartBar(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            tvValue.setText(doubleValue.setDouble(result).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));

            // The bar container is visible whenever at least one bucket exists, even if every
            // bucket is zero.
            itemBar.setVisibility(yValsBar.size() == 0 ? View.GONE : View.VISIBLE);

            chartBar.getChart().inputParamsBar(ContextCompat.getColor(ActivityChartCategoryPurseSaving.this, type.equals("profit") ? R.color.green : R.color.red), yValsBar);
            chartBar.getChart().run();
        }
    }

    /**
     * Cancelling the custom-range dialog falls back to the day period through the spinner, whose
     * listener resets the dates.
     */
    @Override
    public void onCancelDialogPeriod() {
        spinnerPeriod.setSelection(PERIOD_DAY);
    }

    @Override
    public void onSelectDialogPeriod(String date1, String date2) {
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(date1);
        visibleButtonNextVarriable(date2);
        addItemsSpinnerChart();
    }

    @Override
    public void onClose() {
        // Lets btn_chart open the calendar again.
        showCalendar = false;
    }

    @Override
    public void onSelectDialogDay(String date) {
        // A single-day pick: the start and end are the same date.
        MyApplication.set_CHART_DATE1(date);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());

        initChart();
    }

    /**
     * Builds one legend row per counterpart category that has transactions with catId in the
     * window. Each row holds its total, its share of the window total and a date-grouped list of
     * its operations. Rows are sorted by total, largest first, and xVals, yVals1 and colors are
     * appended in that order.
     */
    private ArrayList<ItemLegend> GetLegendItem(String catId, String start, String end, String type) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        ArrayList<ItemLegend> itemLegends = new ArrayList<>();

        // Both palettes are appended and shuffled with a time-based seed. After sorting, the list
        // is cleared and refilled with each row's own colour, so the pie ends up in category
        // colours.
        int[] array_color = getResources().getIntArray(R.array.color_category);
        int[] array_color_flat = getResources().getIntArray(R.array.color_category_flat_new);
        for (int item : array_color)
            colors.add(item);

        for (int item : array_color_flat)
            colors.add(item);

        long seed = System.nanoTime();
        Collections.shuffle(colors, new Random(seed));

        // Denominator for the percentages. exclude = false keeps the category filter, so shares
        // are of the filtered total.
        double sum = GetSumValue(catId, start, end, type, false);
        // Argument order must match the placeholders: column1 = catId, then column =
        // fromcategoryId only when one is set, then the two BETWEEN dates.
        List<String> selectionList = new ArrayList<>();
        selectionList.add(catId);
        if (!TextUtils.isEmpty(fromcategoryId))
            selectionList.add(fromcategoryId);
        selectionList.add(start);
        selectionList.add(end);
        String[] selection = selectionList.toArray(new String[0]);
        // The tag subquery compares with = 0 in exclude mode, keeping operations without any
        // chosen tag, and with > 0 otherwise, keeping operations with at least one.
        String params = MyApplication.isExclude() ? " = 0 " : " > 0 ";
        String tags = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + params;
        // For expenses, catId sits in T.fromcategory and the counterpart in T.category; for income
        // the roles swap. column is the counterpart side and column1 the catId side.
        String column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String column1 = type.equals("purse") ? "T.fromcategory" : "T.category";
        String filter = TextUtils.isEmpty(filterCategory) ? "" : "AND " + column + " IN (" + filterCategory + ")";

        // One row per counterpart (GROUP BY column) with its id, name, colour and icon. Both
        // joined categories must be shown in reports, and the counterpart's type must be one of
        // the listed kinds.
        Cursor cursor = db.rawQuery("SELECT CC.id, CC.name, CC.color, CC.icon, CF.id FROM tb_transaction as T LEFT JOIN tb_category AS CC on " + column + " = CC.id LEFT JOIN tb_category AS CF on " + column1 + " = CF.id WHERE " + column1 + " = ? " + (TextUtils.isEmpty(fromcategoryId) ? "" : " AND " + column + " = ?") + " AND T.status = 1 AND CC.show_in_report != 0 AND CF.show_in_report != 0 " + filter + " AND CC.type IN ('purse','purse_done','expense','target','target_done','debt','profit') AND T.data BETWEEN ? AND ? " + tags + "GROUP BY " + column, selection);

        // looping through all rows
        int r = 0;
        if (cursor.moveToFirst()) {
            do {
                List<item> items = new ArrayList<>();
                double value_now = 0;
                String data = "";
                int selectSeparator = 0;
                double selectSeparatorValue = 0;
                // Placeholders: login, counterpart id, catId, start, end.
                String[] selection2 = {User.getInstance(this).getUser().getId(), cursor.getString(0), catId, start, end};

                // Income reads value_currency and expense reads value. Rows come newest first, so
                // equal dates are adjacent and a separator can open at each date change.
                Cursor cursor1 = db.rawQuery("SELECT " + (type.equals("profit") ? "T.value_currency" : "T.value") + ", T.data, T.uid, T.description, T.type, T.category FROM tb_transaction AS T WHERE T.login = ? AND " + column + " = ? AND " + column1 + " = ? AND T.status = 1 AND T.data between ? AND ? ORDER BY T.data DESC, T.time DESC", selection2);
                if (cursor1.moveToFirst()) {
                    do {
                        value_now += cursor1.getDouble(0);
                        // On a new date, the previous separator receives its running total and a
                        // new separator starts at 0. Example: rows (d2, 10), (d2, 5), (d1, 7) give
                        // separator d2 = 15 with two items, then separator d1 = 7 with one item.
                        if (!data.equals(cursor1.getString(1))) {
                            if (cursor1.getPosition() != 0) {
                                ((ItemSeperator) (items.get(selectSeparator))).setValue(selectSeparatorValue);
                            }
                            data = cursor1.getString(1);
                            items.add(new ItemSeperator(cursor1.getString(1), 0, itemCategory.CURRENCY));
                            selectSeparator = items.size() - 1;
                            selectSeparatorValue = 0;
                        }
                        // Adds the row to the open separator's running total.
                        selectSeparatorValue += cursor1.getDouble(0);
                        // The boolean argument is true when the operation's T.category equals this
                        // counterpart's id.
                        items.add(new ItemInfo(this, cursor1.getString(2), cursor.getString(0), cursor.getString(1), cursor1.getString(3),
                                SQLiteClasses.selectTagsLinkId(this, cursor1.getString(2)),
                                cursor1.getString(1),
                                cursor1.getDouble(0),
                                cursor1.getString(5).equals(cursor.getString(0)),
                                itemCategory.CURRENCY,
                                cursor1.getString(4),
                                getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"),
                                cursor.getInt(2),
                                SQLiteClasses.isPhotoOperation(this, cursor1.getString(2))));

                        // The last row closes the open separator, since no later date change will.
                        if (cursor1.getPosition() == cursor1.getCount() - 1)
                            ((ItemSeperator) (items.get(selectSeparator))).setValue(selectSeparatorValue);
                    } while (cursor1.moveToNext());
                }
                cursor1.close();

                // Only counterparts with at least one matching operation get a legend row.
                if (items.size() != 0) {
                    // Share of the window total: 300 of 1200 gives 300 / 12 = 25. The share is
                    // also passed rounded, as an int.
                    double procent = value_now / (sum / 100);
                    itemLegends.add(new ItemLegend(cursor.getString(0), cursor.getString(1), value_now, procent, CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY), cursor.getInt(2), getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), (int) Math.round(procent), items));
                }
                // Counts the outer rows. The pie entries are created after the loop, so each of
                // them receives this final count.
                r++;
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Largest total first; the pie and the legend share this order.
        Collections.sort(itemLegends, (p1, p2) -> Double.compare(p2.getValue_now(), p1.getValue_now()));

        colors.clear();
        // Builds the pie lists in legend order, so index i stays aligned across xVals, yVals1,
        // colors and itemLegend.
        for (ItemLegend item : itemLegends) {
            xVals.add(item.getId());
            yVals1.add(new PieEntry((float) item.getValue_now(), r));
            colors.add(item.getBg());
        }

        return itemLegends;
    }

    /**
     * Installs the period spinner. Selecting a period sets CHART_DATE1 to that period's start
     * around today, sets CHART_DATE2 to today through visibleButtonNextVarriable, and rebuilds the
     * chart-type spinner.
     */
    private void addItemsToSpinner() {
        // Entry order must stay equal to PERIOD_DAY through PERIOD_USER.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.statistics_day));
        list.add(getResources().getString(R.string.activity_budget1));
        list.add(getResources().getString(R.string.statistics_month));
        list.add(getResources().getString(R.string.statistics_month4));
        list.add(getResources().getString(R.string.statistics_year));
        list.add(getResources().getString(R.string.activity_chart_period));

        SpinnerAdapterPeriod adapter = new SpinnerAdapterPeriod(this, list);
        spinnerPeriod.setAdapter(adapter);
        spinnerPeriod.setSelection(selectPeriod);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Anchor date for the new period: today for calendar periods, or the current
                // budget period's start from getStartDatePeriod(position - 1). Day needs no anchor
                // and uses today directly.
                String date = "";
                Calendar calendar = Calendar.getInstance();
                if (position != 0) {
                    if (BUDGET_PERIOD == 0)
                        date = MyApplication.get_TODAY();
                    else
                        date = MyApplication.getStartDatePeriod(ActivityChartCategoryPurseSaving.this, position - 1);
                }

                selectPeriod = position;

                // SumDataLine appends the line labels, so they are cleared whenever the period
                // changes.
                xValsLine.clear();
                ivNextDate.setVisibility(View.VISIBLE);
                ivBackDate.setVisibility(View.VISIBLE);

                switch (position) {
                    // Day offers only the pie, so selectChart is forced to 0 and the comparison
                    // row is hidden.
                    case PERIOD_DAY:
                        itemBack.setVisibility(View.GONE);
                        selectChart = 0;
                        MyApplication.set_CHART_DATE1(MyApplication.get_TODAY());

                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    case PERIOD_WEEK:
                        itemBack.setVisibility(View.VISIBLE);
                        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                        if (BUDGET_PERIOD == 0) {
                            // Calendar week: the start goes to the locale's first weekday of the
                            // anchor's week.
                            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    case PERIOD_MONTH:
                        itemBack.setVisibility(View.VISIBLE);
                        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                        if (BUDGET_PERIOD == 0) {
                            // Calendar month: the start goes to day 1.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);

                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    case PERIOD_QUARTER:
                        itemBack.setVisibility(View.VISIBLE);
                        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                        if (BUDGET_PERIOD == 0) {
                            // Calendar quarter: the anchor's month picks the quarter's first
                            // month, so month 5 gives 04. DATE1 becomes year-04-day, with the day
                            // already set to 1.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            int month = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                            String dateString = "";
                            if (month >= 1 & month < 4)
                                dateString = "01";
                            else if (month >= 4 & month < 7)
                                dateString = "04";
                            else if (month >= 7 & month < 10)
                                dateString = "07";
                            else
                                dateString = "10";
                            MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(calendar.getTime())) + "-" + dateString + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    case PERIOD_YEAR:
                        itemBack.setVisibility(View.VISIBLE);
                        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                        if (BUDGET_PERIOD == 0) {
                            // Calendar year: the start goes to 1 January of the anchor's year.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.MONTH, Calendar.JANUARY);

                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    // Custom: the arrows and comparison row are hidden, and the range dialog
                    // opens. The first callback after onCreate is the exception, so a restored
                    // custom period keeps its stored dates.
                    case PERIOD_USER:
                        ivNextDate.setVisibility(View.GONE);
                        ivBackDate.setVisibility(View.GONE);
                        itemBack.setVisibility(View.GONE);
                        addItemsSpinnerChart();
                        if (!firstShow)
                            calendarChart.showDialog(selectPeriod, categoryId, "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                        firstShow = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Rebuilds the chart-type spinner for the current period and re-selects selectChart. Its
     * selection listener sets the arrows for the chosen kind, stores the kind and calls initChart.
     */
    private void addItemsSpinnerChart() {
        spinnerMenuChart = findViewById(R.id.spinner_chart);
        ArrayList<String> list = new ArrayList<>();
        // Items are chart indices as strings. 0 (pie) is always present; 1 (line) and 2 (bar) are
        // added only when the period is not day, and for day the spinner is hidden.
        list.add("0");
        if (selectPeriod == 0) {
            spinnerMenuChart.setEnabled(false);
            spinnerMenuChart.setVisibility(View.INVISIBLE);
        } else {
            spinnerMenuChart.setEnabled(true);
            spinnerMenuChart.setVisibility(View.VISIBLE);
            list.add("1");
            list.add("2");
        }

        SpinnerAdapterChart adapter = new SpinnerAdapterChart(this, list);
        spinnerMenuChart.setAdapter(adapter);
        spinnerMenuChart.setSelection(selectChart);
        spinnerMenuChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Pie mode shows the arrows for any non-custom period, and for a custom one that
                // is stepped by budget length and not hand-picked. visibleButtonNextVarriable then
                // hides forward once the end reaches today. Line and bar modes hide both arrows.
                if (position == 0) {
                    if ((selectPeriod == 5) & (BUDGET_PERIOD != 0) & (BUDGET) & (!editPeriodDate)) {
                        ivNextDate.setVisibility(View.VISIBLE);
                        ivBackDate.setVisibility(View.VISIBLE);
                        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
                    } else if (selectPeriod != 5) {
                        ivNextDate.setVisibility(View.VISIBLE);
                        ivBackDate.setVisibility(View.VISIBLE);
                        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
                    } else {
                        ivNextDate.setVisibility(View.GONE);
                        ivBackDate.setVisibility(View.GONE);
                    }
                } else {
                    ivNextDate.setVisibility(View.GONE);
                    ivBackDate.setVisibility(View.GONE);
                }
                selectChart = position;
                initChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*CHART*/
    private void chartPieCustom() {
        /*CLICK*/
        mChartPie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Slice tap: the highlight's x is the slice index. It selects the matching legend row
            // and fills the centre with that slice's value, name, percent of sumValue and icon. A
            // null entry is ignored.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                    TransitionManager.beginDelayedTransition(itemPie);

                adapterItemInfo.clearSelections();
                adapterItemInfo.toggleSelection(xVals.get((int) h.getX()));
                tvCenterValue.setText(doubleValue.setDouble(e.getY()).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                tvCenterName.setText(itemLegend.get((int) h.getX()).getName());
                tvCenterPercent.setText(doubleValue.setDouble(e.getY() / (sumValue / 100)).setCurrency(itemCategory.CURRENCY).setRound(false).build().getValueStringSeparator(false) + "%");
                ivCenterIcon.setImageResource(itemLegend.get((int) h.getX()).getIcon());
                ivCenterIcon.setVisibility(View.VISIBLE);
                tvCenterName.setVisibility(View.VISIBLE);
            }

            // Clearing the selection puts the window total back in the centre and hides the name,
            // percent and icon.
            @Override
            public void onNothingSelected() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                    TransitionManager.beginDelayedTransition(itemPie);

                tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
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
     * Bar marker and x-axis labels read from xValsDays. Granularity is 1 below 12 buckets and 12 /
     * size otherwise, so 30 buckets give 0.4. With the lists empty, as they are when onCreate
     * calls this, it evaluates to 1.
     */
    private void chartBarCustom() {
        CustomMarkerView myMarkerView = new CustomMarkerView(this, R.layout.marker_chrt_line, xValsDays, itemCategory.CURRENCY, false);
        mChartBar.setMarkerView(myMarkerView);

        // FORMATTER
        XAxis xAxis = mChartBar.getXAxis();
        xAxis.setGranularity(xValsDays.size() < 12 ? 1f : 12f / xValsDays.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsDays, new ArrayList<>(), selectPeriod));
    }

    /**
     * The line marker receives both the current and the previous-period label lists; granularity
     * follows the same rule as the bar chart.
     */
    private void chartLineCustom() {
        CustomMarkerGeneral myMarkerView = new CustomMarkerGeneral(this, R.layout.marker_chrt_line, xValsLine, xValsLineBack, itemCategory.CURRENCY);
        mChartLine.setMarkerView(myMarkerView);

        // FORMATTER
        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setGranularity(xValsLine.size() < 12 ? 1f : 12f / xValsLine.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, xValsLineBack, selectPeriod));
    }

    /**
     * Runs on the line task's background thread. It fills the current line lists, then hands
     * yValsLine and dataSets to the line helper with green for income and red for expense. It
     * returns the window total.
     */
    private double setDataChart(String catId, String start, String end, String type) {
        Double value = SumDataLine(yValsLine, xValsLine, catId, start, end, type);
        chartLine.getChart().inputParamsLine(ContextCompat.getColor(this, type.equals("profit") ? R.color.green : R.color.red), yValsLine, dataSets);

        return value;
    }

    /**
     * Splits the window into buckets, sums each bucket with one query, and fills yValsBar and
     * xValsDays with x equal to the bucket index. Day, week and month use one-day buckets and
     * quarter and year use one-month buckets. Custom uses days for windows up to 31 days and
     * months beyond. Returns the sum of all buckets.
     */
    private double SetDataChartBar(String catId, String start, String end, String type) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Map<String, Double> yVal = new LinkedHashMap<>();
        Map<String, String> xVal = new LinkedHashMap<>();
        Calendar start_calendar = Calendar.getInstance();
        Calendar end_calendar = Calendar.getInstance();
        SimpleDateFormat formatter = DateManager.getDateFormatDBLocal();
        String params = MyApplication.isExclude() ? " = 0 " : " > 0 ";
        String tags = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + params;
        // The catId side of the transaction: T.category for income, T.fromcategory otherwise.
        String addColumn = type.equals("profit") ? "T.category = ?" : "T.fromcategory = ?";
        String column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter = TextUtils.isEmpty(filterCategory) ? "" : "AND " + column + " IN (" + filterCategory + ")";

        // Counterpart pin; when it is set it adds one placeholder right after login.
        String expense_category = TextUtils.isEmpty(fromcategoryId) ? "" : " AND " + column + " = ?";

        double value = 0;

        xValsDays.clear();
        yValsBar.clear();
        // If either date fails to parse, the loop is skipped and the method returns 0 with empty
        // lists.
        try {
            Date equalStartDate = formatter.parse(start);
            Date equalEndDate = formatter.parse(end);

            start_calendar.setTime(equalStartDate);
            do {
                String data = "";
                Date newDate = start_calendar.getTime();
                // The bucket end starts at the bucket start, so a one-day bucket spans a single
                // date.
                end_calendar.setTime(newDate);
                switch (selectPeriod) {
                    case PERIOD_DAY:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_WEEK:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_MONTH:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_QUARTER:
                        // Month bucket end: the last day of the month for calendar periods, or
                        // start + 1 month - 1 day for budget periods, so a day-10 start ends on
                        // day 9.
                        if (BUDGET_PERIOD == 0)
                            end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            end_calendar.add(Calendar.MONTH, 1);
                            end_calendar.add(Calendar.DATE, -1);
                        }
                        // The label is the month name for the two characters at positions 5 to 7
                        // of the formatted date.
                        data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0)
                            end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            end_calendar.add(Calendar.MONTH, 1);
                            end_calendar.add(Calendar.DATE, -1);
                        }
                        data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_USER:
                        // Custom windows of at most 31 days get day buckets; longer ones get month
                        // buckets labelled with month and year.
                        if (DateManager.amountDays(start, end) <= 31) {
                            data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                            xVal.put(formatter.format(newDate), data);
                        } else {
                            if (BUDGET_PERIOD == 0)
                                end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            else {
                                end_calendar.add(Calendar.MONTH, 1);
                                end_calendar.add(Calendar.DATE, -1);
                            }
                            data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this) + " " + formatter.format(newDate).substring(0, 4);
                            xVal.put(formatter.format(newDate), data);
                        }
                        break;
                }

                // The bucket end passes through checkDateEnd before it is used as the upper
                // BETWEEN bound.
                String dateEnd = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(end_calendar.getTime()));
                List<String> selectionList = new ArrayList<>();
                // Placeholder order: login, optional fromcategoryId, catId, bucket start, bucket
                // end.
                selectionList.add(User.getInstance(this).getUser().getId());
                if (!TextUtils.isEmpty(fromcategoryId))
                    selectionList.add(fromcategoryId);
                selectionList.add(catId);
                selectionList.add(formatter.format(newDate));
                selectionList.add(dateEnd);
                String[] selection2 = selectionList.toArray(new String[0]);
                /*CURRENCY*/
                String currency = "sum(T.value_currency) * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = T.currency) / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = '" + itemCategory.CURRENCY + "'))";
                // Conversion per currency group. If T.category's category (CC) uses the target
                // currency, sum value_currency. If T.fromcategory's (CF) does, sum value.
                // Otherwise sum(value_currency) is scaled by rate(T.currency) / rate(target), so
                // 100 with rates 2 and 4 gives 50.
                currency = "CASE WHEN CC.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value_currency) WHEN CF.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value) ELSE (" + currency + ") END ";
                // GROUP BY T.currency yields one row per currency, and the loop below adds those
                // rows into the bucket value.
                Cursor cursor = db.rawQuery("SELECT " + currency + " FROM tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id WHERE T.login = ? AND T.status = 1 and CF.show_in_report != 0 and CC.show_in_report != 0 " + expense_category + " and " + addColumn + " " + filter + " AND CF.type != 'target_done' AND CC.type != 'target_done' AND T.data BETWEEN ? and ? " + tags + "GROUP BY T.currency", selection2);
                double value2 = 0;
                if (cursor.moveToFirst()) {
                    // looping through all rows
                    do {
                        value2 += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                value += value2;
                // Keyed by bucket start in a LinkedHashMap, so buckets keep their chronological
                // order.
                yVal.put(formatter.format(newDate), value2);

                // Advances to the next bucket; the loop stops once the next start is past the
                // window end.
                switch (selectPeriod) {
                    case PERIOD_DAY:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_WEEK:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_MONTH:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_QUARTER:
                        start_calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_YEAR:
                        start_calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_USER:
                        if (DateManager.amountDays(start, end) <= 31)
                            start_calendar.add(Calendar.DATE, 1);
                        else
                            start_calendar.add(Calendar.MONTH, 1);
                        break;
                }
            } while (start_calendar.getTime().before(equalEndDate) || start_calendar.getTime().equals(equalEndDate));
        } catch (java.text.ParseException ignored) {
        }

        // Each bucket becomes a bar at x equal to its position, with its label at the same index.
        List<String> keys = new ArrayList<>(yVal.keySet());
        for (int r = 0; r < keys.size(); r++) {
            // SUM CHART
            String key = (String) yVal.keySet().toArray()[r];
            float yVa1 = yVal.get(key).floatValue();
            yValsBar.add(new BarEntry(r, yVa1));
            xValsDays.add(new ItemDays(xVal.get(key)));
        }
        return value;
    }

    /**
     * Runs on the UI thread from the legend task. It queries the filtered window total into
     * sumValue and shows it as the headline and centre value, then resets the centre slice
     * details. Finally it passes the slice values and colours the legend task prepared to the pie
     * helper.
     */
    private void SetDataChartPie(String catId, String type, String start, String end) {
        sumValue = GetSumValue(catId, start, end, type, false);

        tvValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvCenterName.setText("");
        tvCenterPercent.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);
        // The pie container is visible only when at least one slice exists.
        itemPie.setVisibility(yVals1.size() == 0 ? View.GONE : View.VISIBLE);

        chartPie.getChart().inputParamsPie(colors, yVals1);
        chartPie.getChart().run();
    }

    /**
     * Total money between catId and its counterparts over start..end, converted to
     * itemCategory.CURRENCY. Income counts rows with T.category = catId; expense counts rows with
     * T.fromcategory = catId. exclude = true drops the category filter, while the tag filter
     * applies whenever it is set.
     */
    private double GetSumValue(String catId, String start, String end, String type, boolean exclude) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String params = "";
        String param2 = "";
        params = MyApplication.isExclude() ? " = 0 " : " > 0 ";
        param2 = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + params;
        String column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter = exclude | TextUtils.isEmpty(filterCategory) ? "" : "AND " + column + " IN (" + filterCategory + ")";
        // Counterpart pin taken from fromcategoryId.
        String expense_category = TextUtils.isEmpty(fromcategoryId) ? "" : " AND " + column + " = ?";

        // querying data
        List<String> selectionList = new ArrayList<>();
        // Placeholder order: catId, login, optional fromcategoryId, start, end.
        selectionList.add(catId);
        selectionList.add(User.getInstance(this).getUser().getId());
        if (!TextUtils.isEmpty(fromcategoryId))
            selectionList.add(fromcategoryId);
        selectionList.add(start);
        selectionList.add(end);
        String[] selection2 = selectionList.toArray(new String[0]);
        /*CURRENCY*/
        String value = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + itemCategory.CURRENCY + "'))";
        // Conversion. If the fromcategory's currency (CF) is the target, sum value. If the row's
        // own currency is the target, sum value_currency. Otherwise sum(value_currency) is
        // multiplied by rate(T.currency) / rate(target), so 100 with rates 2 and 4 gives 50.
        value = "CASE WHEN CF.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value) WHEN T.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value_currency) ELSE (" + value + ") END ";
        // Both branches leave out counterparts of type target_done and require show_in_report on
        // the joined categories. Grouping by T.currency gives one row per currency, and those rows
        // are summed below.
        Cursor cursor = type.equals("profit") ? db.rawQuery("select (" + value + ") from tb_transaction AS T LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.category = ? and T.login = ? and T.status = 1 AND CF.show_in_report != 0 " + filter + expense_category + " and CF.type != 'target_done' and T.data BETWEEN ? and ? " + param2 + "GROUP BY T.currency", selection2) : db.rawQuery("select (" + value + ") from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.fromcategory = ? and T.login = ? and T.status = 1 AND CC.show_in_report != 0 AND CF.show_in_report != 0 " + filter + expense_category + " and CC.type != 'target_done' and T.data BETWEEN ? and ? " + param2 + "GROUP BY T.currency", selection2);

        double sum = 0;

        if (cursor.moveToFirst()) {
            do {
                sum += cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return sum;
    }

    /**
     * Uses the same bucketing as SetDataChartBar with GetSumValue's conversion and WHERE clauses,
     * writing into the lists the caller passes: the current series from setDataChart, or the
     * comparison series from addChartLineBack. yValsLine is cleared here, but xValsLine is
     * appended to, so callers clear it first. Returns the total.
     */
    private double SumDataLine(ArrayList<Entry> yValsLine, ArrayList<ItemDays> xValsLine, String catId, String start, String end, String type) {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Map<String, Double> yVal = new LinkedHashMap<>();
        Map<String, String> xVal = new LinkedHashMap<>();
        Calendar start_calendar = Calendar.getInstance();
        Calendar end_calendar = Calendar.getInstance();
        SimpleDateFormat formatter = DateManager.getDateFormatDBLocal();
        String params = MyApplication.isExclude() ? " = 0 " : " > 0 ";
        String tags = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + params;
        String column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter = TextUtils.isEmpty(filterCategory) ? "" : "AND " + column + " IN (" + filterCategory + ")";
        String expense_category = TextUtils.isEmpty(fromcategoryId) ? "" : " AND " + column + " = ?";
        /*CURRENCY*/
        String value = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + itemCategory.CURRENCY + "'))";
        value = "CASE WHEN CF.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value)" + "WHEN T.currency = '" + itemCategory.CURRENCY + "' THEN sum(T.value_currency) ELSE (" + value + ") END ";

        double sum = 0;
        // looping through all rows
        yValsLine.clear();

        try {
            Date equalStartDate = formatter.parse(start);
            Date equalEndDate = formatter.parse(end);

            start_calendar.setTime(equalStartDate);

            do {
                String data = "";
                Date newDate = start_calendar.getTime();

                end_calendar.setTime(newDate);
                // DATA
                switch (selectPeriod) {
                    case PERIOD_DAY:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_WEEK:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_MONTH:
                        data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0)
                            end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            end_calendar.add(Calendar.MONTH, 1);
                            end_calendar.add(Calendar.DATE, -1);
                        }
                        data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0)
                            end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            end_calendar.add(Calendar.MONTH, 1);
                            end_calendar.add(Calendar.DATE, -1);
                        }
                        data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this);
                        xVal.put(formatter.format(newDate), data);
                        break;
                    case PERIOD_USER:
                        if (DateManager.amountDays(start, end) <= 31) {
                            data = MyApplication.getDay(formatter.format(newDate)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(formatter.format(newDate)), this);
                            xVal.put(formatter.format(newDate), data);
                        } else {
                            if (BUDGET_PERIOD == 0)
                                end_calendar.set(Calendar.DATE, end_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            else {
                                end_calendar.add(Calendar.MONTH, 1);
                                end_calendar.add(Calendar.DATE, -1);
                            }
                            data = MyApplication.RenameMonthToString(formatter.format(newDate).substring(5, 7), this) + " " + formatter.format(newDate).substring(0, 4);
                            xVal.put(formatter.format(newDate), data);
                        }
                        break;
                }

                String dateEnd = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(end_calendar.getTime()));
                List<String> selectionList = new ArrayList<>();
                selectionList.add(catId);
                selectionList.add(User.getInstance(this).getUser().getId());
                // The income query has no fromcategory placeholder, so the pin is bound only for
                // the expense query.
                if (!type.equals("profit") && !TextUtils.isEmpty(fromcategoryId))
                    selectionList.add(fromcategoryId);
                selectionList.add(formatter.format(newDate));
                selectionList.add(dateEnd);
                String[] selection2 = selectionList.toArray(new String[0]);
                Cursor cursor = type.equals("profit") ? db.rawQuery("select (" + value + ") from tb_transaction AS T LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.category = ? and T.login = ? and T.status = 1 AND CF.show_in_report != 0 " + filter + " and CF.type != 'target_done' and T.data BETWEEN ? AND ? " + tags + "GROUP BY T.currency", selection2) : db.rawQuery("select (" + value + ") from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.fromcategory = ? and T.login = ? and T.status = 1 AND CC.show_in_report != 0 AND CF.show_in_report != 0 " + filter + expense_category + " and CC.type != 'target_done' and T.data BETWEEN ? AND ? " + tags + "GROUP BY T.currency", selection2);

                double value2 = 0;
                if (cursor.moveToFirst()) {
                    // looping through all rows
                    do {
                        value2 += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                sum += value2;
                yVal.put(formatter.format(newDate), value2);

                switch (selectPeriod) {
                    case PERIOD_DAY:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_WEEK:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_MONTH:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_QUARTER:
                        start_calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_YEAR:
                        start_calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_USER:
                        if (DateManager.amountDays(start, end) <= 31)
                            start_calendar.add(Calendar.DATE, 1);
                        else
                            start_calendar.add(Calendar.MONTH, 1);
                        break;
                    // An unknown period steps one day, so the loop still advances.
                    default:
                        start_calendar.add(Calendar.DATE, 1);
                        break;
                }
            } while (start_calendar.getTime().before(equalEndDate) || start_calendar.getTime().equals(equalEndDate));
        } catch (ParseException ignored) {

        }

        List<String> keys = new ArrayList<>(yVal.keySet());
        for (int r = 0; r < keys.size(); r++) {
            // SUM CHART
            String key = (String) yVal.keySet().toArray()[r];
            float yVa1 = yVal.get(key).floatValue();
            // BarEntry is an Entry subclass, so it fits the line list; x is the bucket index.
            yValsLine.add(new BarEntry(r, yVa1));
            xValsLine.add(new ItemDays(xVal.get(key)));
        }
        return sum;
    }

    /*OVERRIDE*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Repeats onCreate's restore of the two category ids and the type.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        categoryId = savedInstanceState.getString("id");
        fromcategoryId = savedInstanceState.getString("category");
        if (!TextUtils.isEmpty(savedInstanceState.getString("type")))
            MyApplication.set_CHART_EXPENSE_TYPE(savedInstanceState.getString("type"));
    }

    /**
     * The type is saved only when it is set, and restoring skips an empty type, so the shared
     * value is then left as it was.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("id", categoryId);
        savedInstanceState.putString("category", fromcategoryId);

        if (!TextUtils.isEmpty(MyApplication.get_CHART_EXPENSE_TYPE()))
            savedInstanceState.putString("type", MyApplication.get_CHART_EXPENSE_TYPE());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Clears the shared category/tag selection and the exclude flag, so later charts start
     * unfiltered, and drops the static handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
        MyApplication.setExclude(false);
        h = null;
    }

    /**
     * Writes this screen's filter snapshot back into shared state before resuming, so the queries
     * see the selection this screen last adopted.
     */
    @Override
    protected void onResume() {
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }
}
