/*
 * Shows how money moved out of ("purse") or into ("profit") one category over a chosen period, as
 * a pie, line or bar chart with a tappable legend. The period spinner, the date arrows and the
 * calendar dialog write the period bounds into the shared chart dates kept by MyApplication
 * (CHART_DATE1 as start, CHART_DATE2 as end). initChart then relabels the period and starts
 * AsyncTasks whose background parts run SQLite queries: a net balance, legend rows grouped by
 * counterpart category, and per-bucket series for the line or bar chart. Results are written into
 * field lists that the chart helpers, markers and click handlers read later, so those lists are
 * shared between background and UI code and are cleared and refilled rather than replaced. The
 * static handler h lets other screens request a reload, and message 1 also adopts the shared
 * category/tag filter first.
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

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartBar;
import ru.rallator.procoins.app.Charts.Chart.ChartLine;
import ru.rallator.procoins.app.Charts.Chart.ChartPie;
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
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

import static java.util.Calendar.DATE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.WEEK_OF_MONTH;
import static java.util.Calendar.YEAR;

/**
 * Implements the CalendarChart callbacks at the bottom of the class; each dialog result ends in
 * either initChart or a rebuild of the chart spinner, whose listener calls initChart.
 */
public class ActivityChartCategoryPurse extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, Activity {

    /**
     * Reassigned on every onCreate and set to null in onDestroy, so a message only reaches a live
     * instance; handleMessage in onCreate defines what 0 and 1 do.
     */
    public static Handler h;

    private CalendarChart calendarChart;
    private AppCompatSpinner spinnerPeriod;
    private PieChart mChartPie;
    private BarChart mChartBar;
    private LineChart mChartLine;
    private TextView tvPurse, tvProfit, tvDateLabel, tvDateLabel1, tvDateLabelBack, tvDateLabel1Back, tvType, tvCenterValue, tvCenterName, tvCenterPercent, tvLeft, tvValue, tvLeftBack, tvValueBack, tvBack;
    private ImageView ivBackDate, ivNextDate, ivCenterIcon, ivCategorySelect;
    private LinearLayout itemLine, itemBack;
    private FrameLayout itemPie, itemNoData, itemBar;
    private AppCompatCheckBox cbBack;
    private RecyclerView rvLegend;
    /**
     * Read once when the instance is constructed, before onCreate runs. Only the bar-chart path
     * formats and converts with this settings currency; the other paths use itemCategory.CURRENCY.
     */
    private final String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    private DoubleValue.Builder doubleValue;
    /**
     * 0 means calendar-aligned periods (week snapped to the first day of the week, month from day
     * 1, year from January); any other value means periods of fixed length counted from the start
     * date. For the custom period, values 1 to 4 choose a step of one week, month, quarter or year
     * in ToggleDate.
     */
    private final int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();
    /**
     * Used together with BUDGET_PERIOD and editPeriodDate to decide whether a custom period keeps
     * working date arrows.
     */
    private boolean BUDGET = Settings.Companion.getInstance(this).isBudget();
    private ChartPie chartPie;
    private ChartLine chartLine;
    private ChartBar chartBar;

    private AdapterItemInfoLegend adapterItemInfo;
    private ViewGroup contentViewGroup;

    /**
     * Strings built from the shared selection by Filter. They are spliced directly into SQL IN
     * (...) clauses, and an empty string means that filter is not applied.
     */
    private String filterCategory, filterTags;
    private ItemCategory itemCategory;
    /**
     * The filter selection this screen owns. onResume writes it back to the shared list, and
     * handler message 1 replaces it from the shared list; switching between purse and profit
     * resets it to empty.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();

    /**
     * NEXT and BACK are the arguments of ToggleDate. The PERIOD_* values must match the spinner
     * item order built in addItemsToSpinner (day, week, month, quarter, year, custom), because
     * selectPeriod is set straight from the spinner position.
     */
    private final static int NEXT = 1, BACK = -1, PERIOD_DAY = 0, PERIOD_WEEK = 1, PERIOD_MONTH = 2, PERIOD_QUARTER = 3, PERIOD_YEAR = 4, PERIOD_USER = 5;

    /**
     * colors, yVals1 and xVals are index-aligned with the legend items: entry i holds the colour,
     * the pie value and the category id of legend row i.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    private ArrayList<PieEntry> yVals1 = new ArrayList<>();
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<ItemDays> xValsDays = new ArrayList<>();
    /**
     * Bar chart buckets: yValsBar holds the value at x index i and xValsDays holds its axis label,
     * filled together in SetDataChartBar.
     */
    private ArrayList<BarEntry> yValsBar = new ArrayList<>();
    /**
     * The main line series and the previous-period series used for comparison; each x list holds
     * the axis labels for the matching y list.
     */
    private ArrayList<Entry> yValsLine = new ArrayList<>(), yValsLineBack = new ArrayList<>();
    private ArrayList<ItemDays> xValsLine = new ArrayList<>(), xValsLineBack = new ArrayList<>();
    /**
     * Line data sets handed to the chart. The click handler expects the current period at index 0
     * and the comparison set appended by addChartLineBack at index 1.
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    /**
     * Pie total from SetDataChartPie, used as the 100% base for every slice percentage shown in
     * the centre.
     */
    private double sumValue;
    private String categoryId, type = MyApplication.get_CHART_EXPENSE_TYPE();
    /**
     * load is false while a reload is in flight, and the type switch, centre tap and date arrows
     * return early until a task's onPostExecute sets it back. showCalendar blocks a second
     * calendar dialog. editPeriodDate becomes true once the user picks a custom range in the
     * dialog. firstShow stops the custom period from opening the dialog on the first spinner
     * callback.
     */
    private boolean load = true, showCalendar = false, editPeriodDate = false, firstShow = true;

    /**
     * selectChart: 0 pie, 1 line, 2 bar, the position in the chart spinner.
     */
    private int selectPeriod, selectChart = 0;
    /**
     * Starts at -1 so the first tap on the pie centre highlights slice 0.
     */
    private float selectPieChartPos = -1;

    /**
     * Filter pages for the current type, rebuilt in initChart and passed to the filter dialog
     * through the Bundle singleton.
     */
    private List<ItemPager> pagersFilter;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_category_purse);
        // One builder reused for all money text; each use sets the value and currency again before
        // build().
        doubleValue = DoubleValue.newBuilder(this, 0d);

        // Restores the last period chosen on this screen, clamped to 5 (custom): a stored 7
        // becomes 5, a stored 2 stays month.
        selectPeriod = (MyApplication.get_CHART_DATE_CONTINUE(this) >= 5) ? 5 : MyApplication.get_CHART_DATE_CONTINUE(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        AppBarLayout appBar = findViewById(R.id.appbar);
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
        View flCenter = findViewById(R.id.fl_center);
        ImageView btnChart = findViewById(R.id.btn_chart);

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
        FrameLayout chartContent = findViewById(R.id.chart_content);
        contentViewGroup = findViewById(R.id.main_content);

        tvType = findViewById(R.id.tv_type);
        tvValue = findViewById(R.id.tv_sum);
        tvBack = findViewById(R.id.tv_back);
        tvValueBack = findViewById(R.id.tv_sum_back);

        tvLeft = findViewById(R.id.tv_left);
        tvLeftBack = findViewById(R.id.tv_left_back);

        cbBack = findViewById(R.id.cb_back);

        ivCenterIcon = findViewById(R.id.iv_center_icon);
        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        ivCategorySelect = findViewById(R.id.iv_category_select);
        rvLegend = findViewById(R.id.lv_item_legend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(layoutManager);
        rvLegend.setHasFixedSize(true);

        Intent data = getIntent();
        // On recreation only the category id is taken from the saved state; the period and dates
        // are not read from the intent again.
        if(savedInstanceState != null){
            categoryId = savedInstanceState.getString("id");
        }else {
            categoryId = data.getStringExtra("id");
            // An incoming period of 4 is turned into 5 (custom); any other value is used as given,
            // so 2 stays month.
            selectPeriod = (data.getIntExtra("period", selectPeriod) == 4) ? 5 : data.getIntExtra("period", selectPeriod);
            // The start date extra replaces the shared start only when it is present.
            MyApplication.set_CHART_DATE1((data.getStringExtra("date1") != null) ? data.getStringExtra("date1") : MyApplication.get_CHART_DATE1());
            // For every period except day, passing today makes visibleButtonNextVarriable store
            // today as CHART_DATE2 and set the arrows. The day period leaves CHART_DATE2 as it
            // was.
            switch (selectPeriod){
                case PERIOD_WEEK:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case PERIOD_MONTH:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case PERIOD_QUARTER:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case PERIOD_YEAR:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
                case PERIOD_USER:
                    visibleButtonNextVarriable(MyApplication.get_TODAY());
                    break;
            }
        }

        // itemCategory must be loaded before any text below, because its CURRENCY gives the symbol
        // and the target currency of the SQL conversions.
        itemCategory = MyApplication.GetParamCategory(this, categoryId);

        // onCreate never calls initChart itself. The first load comes from this spinner's
        // selection listener, which sets the dates and rebuilds the chart spinner, and that
        // spinner's listener calls initChart.
        addItemsToSpinner();

        //Устанавливает высоту контейнера диаграммы
        ViewGroup.LayoutParams params = chartContent.getLayoutParams();
        // The chart area takes one third of the display height, e.g. 1920 px gives 640 px.
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        chartContent.setLayoutParams(params);
        // The chart helpers are obtained through getInstance and bound to this activity's views;
        // they must be bound before the *Custom methods and before any task calls getChart().
        chartPie = ChartPie.getInstance();
        chartPie.setPieChart(this, mChartPie);
        chartLine = ChartLine.getInstance();
        chartLine.setLineChart(this, mChartLine);
        chartBar = ChartBar.getInstance();
        chartBar.setBarChart(this, mChartBar);
        // The field lists passed to markers and formatters here are only ever cleared and
        // refilled, never reassigned, so these objects stay the ones the tasks fill later.
        chartPieCustom();
        chartBarCustom();
        chartLineCustom();

        calendarChart = new CalendarChart(this, this);

        // The highlighted header and the caption follow the starting type: white text marks the
        // active side.
        if(type.equals("purse")){
            tvType.setText(getResources().getText(R.string.expense));
            tvPurse.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvProfit.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        }else{
            tvType.setText(getResources().getText(R.string.profit));
            tvProfit.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvPurse.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));
        }

        // Zero placeholders in the category currency until SumValueAsyncTask and the chart tasks
        // report.
        tvLeft.setText("0 " + CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY));
        tvValue.setText("0 " + CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY));

        // The previous-period row stays hidden until the comparison box is checked.
        tvDateLabelBack.setVisibility(View.GONE);
        tvDateLabel1Back.setVisibility(View.GONE);
        tvLeftBack.setVisibility(View.GONE);
        tvValueBack.setVisibility(View.GONE);

        // A drag callback that returns false stops the app bar from being dragged by touches on
        // its own content.
        if (appBar.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams1.setBehavior(behavior);
        }

        // A legend tap drills into the tapped counterpart. Rows whose type contains "purse" open
        // the saving screen with the type flipped (purse becomes profit and the reverse); other
        // rows open the expense screen with the current type. The current category, both dates and
        // the shown label are passed along.
        rvLegend.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            Intent intent;
            String item = type;
            if(adapterItemInfo.getItems().get(position).type.contains("purse")){
                intent = new Intent(this, ActivityChartCategoryPurseSaving.class);
                intent.putExtra("type", (type.equals("purse") ? "profit" : "purse"));
            }else{
                intent = new Intent(this, ActivityChartCategoryExpense.class);
                intent.putExtra("type", item);
            }

            intent.putExtra("id", adapterItemInfo.getItems().get(position).id);
            intent.putExtra("category", categoryId);
            intent.putExtra("date1", MyApplication.get_CHART_DATE1());
            intent.putExtra("date2", MyApplication.get_CHART_DATE2());
            intent.putExtra("dateLabel", tvDateLabel.getText().toString());
            intent.putExtra("main", 9);
            startActivity(intent);
        }));

        View.OnClickListener onClickListener = view -> {
            switch (view.getId()){
                // Toggles the previous-period overlay on the line chart. The box state is flipped
                // by hand because the whole row is the click target.
                case R.id.ll_item_back:
                    if(Build.VERSION.SDK_INT > 19){
                        TransitionManager.beginDelayedTransition(contentViewGroup);
                    }

                    // The comparison lists are emptied in both branches, so checking the box again
                    // rebuilds them from the database.
                    xValsLineBack.clear();
                    yValsLineBack.clear();

                    cbBack.setChecked(!cbBack.isChecked());
                    if(cbBack.isChecked()) {
                        addChartLineBack(categoryId, MyApplication.get_CHART_DATE1(), type);
                    }else {
                        // Removes the comparison set, which addChartLineBack appended after the
                        // current-period set; with only one set present there is no index 1.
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
                // Ignored while a calendar dialog is already open; onClose and initChart reset the
                // flag.
                case R.id.btn_chart:
                    if(showCalendar) return;
                    showCalendar = true;
                    calendarChart.showDialog(selectPeriod, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                    break;
                case R.id.iv_next_date:
                    ToggleDate(NEXT);
                    break;
                case R.id.iv_back_date:
                    ToggleDate(BACK);
                    break;
                // The filter dialog receives the chart kind and the current filter pages through
                // the Bundle singleton before it starts.
                case R.id.iv_category_select:
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.CategoryPurse);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);
                    startActivity(new Intent(this, DialogChartFilter.class));
                    break;
                // Switching to profit is ignored during a load or when profit is already active.
                // It clears the selected slice, drops the filter both here and in the shared list,
                // and reloads for the new type.
                case R.id.tv_profit:
                    if(!load) return;
                    if(!type.equals("profit")){
                        tvProfit.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                        tvPurse.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));

                        tvCenterValue.setText("");
                        tvCenterPercent.setText("");
                        tvCenterName.setText("");
                        ivCenterIcon.setImageResource(0);
                        ivCenterIcon.setVisibility(View.GONE);
                        tvCenterName.setVisibility(View.GONE);
                        tvCenterPercent.setVisibility(View.GONE);

                        tvType.setText(getResources().getText(R.string.profit));
                        filterActivity = new HashMap<>();
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
                        type = "profit";
                        initChart();
                    }
                    break;
                // Same switch in the other direction; it also resets the total text to zero in the
                // category currency.
                case R.id.tv_purse:
                    if(!load) return;
                    if(!type.equals("purse")){
                        tvPurse.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                        tvProfit.setTextColor(ContextCompat.getColor(this, R.color.transparent_100));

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
                        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
                        type = "purse";
                        initChart();
                    }
                    break;
                // Each tap on the pie centre moves the highlight to the next slice and wraps after
                // the last legend row. With 3 rows the position goes -1, 0, 1, 2, 0.
                case R.id.fl_center:
                    if(!load) return;
                    if(Build.VERSION.SDK_INT > 19){
                        TransitionManager.beginDelayedTransition(itemPie);
                    }

                    if(selectPieChartPos >= adapterItemInfo.getItems().size() - 1)
                        selectPieChartPos = 0;
                    else
                        selectPieChartPos++;

                    // For a pie chart the highlight x is the slice index; data set 0 is the only
                    // pie data set, and -1 means no stack entry.
                    Highlight highlight = new Highlight(selectPieChartPos, 0, -1);

                    mChartPie.highlightValues(new Highlight[]{highlight});
                    adapterItemInfo.clearSelections();
                    // An IndexOutOfBoundsException from the legend and pie lists is swallowed, for
                    // example when the lists are empty after a load with no data; the centre views
                    // are still made visible afterwards.
                    try{
                        adapterItemInfo.toggleSelection(xVals.get((int) selectPieChartPos));
                        tvCenterValue.setText(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue()).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                        tvCenterName.setText(adapterItemInfo.getItems().get((int) selectPieChartPos).name);
                        try {
                            // Slice share = value / (sumValue / 100); a slice of 25 in a total of
                            // 200 shows 12.5%. Rounding is turned off for this text only.
                            tvCenterPercent.setText(new StringBuilder().append(doubleValue.setDouble(yVals1.get((int) selectPieChartPos).getValue() / (sumValue / 100)).setCurrency(itemCategory.CURRENCY).setRound(false).build().getValueStringSeparator(false)).append("%").toString());
                            ivCenterIcon.setImageResource(adapterItemInfo.getItems().get((int) selectPieChartPos).icon);
                        }catch (IndexOutOfBoundsException ignored){}
                    }catch (IndexOutOfBoundsException ignored){}
                    ivCenterIcon.setVisibility(View.VISIBLE);
                    tvCenterName.setVisibility(View.VISIBLE);
                    tvCenterPercent.setVisibility(View.VISIBLE);
                    break;
            }
        };

        btnChart.setOnClickListener(onClickListener);
        ivCategorySelect.setOnClickListener(onClickListener);
        flCenter.setOnClickListener(onClickListener);
        itemBack.setOnClickListener(onClickListener);
        tvProfit.setOnClickListener(onClickListener);
        tvPurse.setOnClickListener(onClickListener);
        ivBackDate.setOnClickListener(onClickListener);
        ivNextDate.setOnClickListener(onClickListener);

        // Message 0 reloads with the current filter; message 1 first takes the shared category/tag
        // selection as this screen's filter and then reloads.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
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
     * Moves the period one step forward (NEXT) or back (BACK) from CHART_DATE1. cal becomes the
     * new start, which is stored as CHART_DATE1. cal_look becomes the new end, which
     * visibleButtonNextVarriable caps at today and stores as CHART_DATE2. The centre is then
     * cleared and initChart reloads. Calls made during a load are ignored.
     */
    private void ToggleDate(int pos){
        if(!load) return;

        Calendar cal = Calendar.getInstance();
        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        Calendar cal_look = Calendar.getInstance();
        // For a custom range picked in the dialog, the end is moved from the current end date; in
        // every other case it is moved from the start date.
        if(selectPeriod == PERIOD_USER & editPeriodDate){
            cal_look.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE2()));
        }else
            cal_look.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        // Uses the spinner's position, which the spinner listener has also stored in selectPeriod.
        switch (spinnerPeriod.getSelectedItemPosition()){
            // The day period sets its label here and passes the new day as the end, so start and
            // end are the same day unless the day is after today.
            case PERIOD_DAY:
                //Выбрана 1-но дневка
                cal.add(DATE, (pos == 1) ? 1 : -1);
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                visibleButtonNextVarriable(MyApplication.get_CHART_DATE1());
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                break;
            // Week. Forward adds 7 days. Back subtracts 1 day and then either snaps to the first
            // day of that week (BUDGET_PERIOD 0) or subtracts 6 more days. With a fixed-length
            // week starting on the 10th, back gives a start on the 3rd and an end on the 9th; with
            // Monday as first day and a start on Monday the 10th, back gives Monday the 3rd.
            case PERIOD_WEEK:
                //Выбрана 1-но недельный
                cal.add(DATE, (pos == 1) ? 7 : -1);
                cal_look.add(DATE, (pos == 1) ? 7 : -1);
                if(BUDGET_PERIOD == 0){
                    cal.set(DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    cal_look.set(DAY_OF_WEEK, cal_look.getFirstDayOfWeek());
                    cal_look.add(DATE, 6);
                }else {
                    cal.add(DATE, (pos == 1) ? 0 : -6);
                    cal_look.add(DATE, (pos == 1) ? 0 : -6);
                    cal_look.add(DATE, 6);
                }
                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                break;
            // Month. With BUDGET_PERIOD 0 the end is the last day of the new start's month: a
            // start on the 1st moves back to the 1st of the previous month and ends on its last
            // day. Otherwise the end is start plus one month minus one day: a start on the 15th
            // moves back to the 15th of the previous month and ends on the 14th of the current
            // one.
            case PERIOD_MONTH:
                //Выбран опреденный месяц
                cal.add(MONTH, (pos == 1) ? 1 : -1);
                cal_look.add(MONTH, (pos == 1) ? 1 : -1);

                if(BUDGET_PERIOD == 0){
                    cal_look.set(DATE, cal_look.getActualMaximum(DAY_OF_MONTH));


                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));

                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                }else {
                    cal_look.add(MONTH, 1);
                    cal_look.add(DATE, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                }
                break;
            // Quarter. With BUDGET_PERIOD 0 the start moves by the month counts that
            // Voids.getQurterCount returns for the current start month, and the end is the last
            // day of the second month after the new start. Otherwise the start moves by exactly 3
            // months and the end is 3 months later minus one day: a start on the 10th of January
            // moves forward to the 10th of April and ends on the 9th of July.
            case PERIOD_QUARTER:
                //Квартал
                if(BUDGET_PERIOD == 0){
                    int quarterCountBack = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), true);
                    int quarterCountNext = Voids.getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), false);
                    cal.add(MONTH, (pos == 1) ? quarterCountNext : -quarterCountBack);
                    cal_look.add(MONTH, (pos == 1) ? quarterCountNext : -quarterCountBack);
                    cal_look.add(MONTH, 2);
                    cal_look.set(DATE, cal_look.getActualMaximum(DAY_OF_MONTH));

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                }else {
                    cal.add(MONTH, (pos == 1) ? 3 : -3);
                    cal_look.add(MONTH, (pos == 1) ? 3 : -3);
                    cal_look.add(MONTH, 3);
                    cal_look.add(DATE, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                }
                break;
            // Year. With BUDGET_PERIOD 0 the end is 31 December of the new start's year; otherwise
            // it is one year after the new start minus one day.
            case PERIOD_YEAR:
                cal.add(YEAR, (pos == 1) ? 1 : -1);
                cal_look.add(YEAR, (pos == 1) ? 1 : -1);
                if(BUDGET_PERIOD == 0){
                    //Год
                    cal_look.set(MONTH, Calendar.DECEMBER);
                    cal_look.set(DATE, cal_look.getActualMaximum(DAY_OF_MONTH));

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));

                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                }else {
                    cal_look.add(YEAR, 1);
                    cal_look.add(DATE, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                }
                break;
            // Custom period, stepped by the budget length in BUDGET_PERIOD. The end is the anchor
            // moved one unit, then one unit forward or back, minus one day. With a monthly budget
            // and the start as anchor, forward gives a new start one month later and an end one
            // month after that minus a day. With BUDGET_PERIOD 0 no branch runs, so the start is
            // stored unchanged.
            case PERIOD_USER:
                if(BUDGET_PERIOD == 1){
                    //Неделя
                    cal.add(WEEK_OF_MONTH, (pos == 1) ? 1 : -1);
                    cal_look.add(WEEK_OF_MONTH, 1);
                    cal_look.add(WEEK_OF_MONTH, (pos == 1) ? 1 : -1);
                    cal_look.add(DATE, -1);
                }else if(BUDGET_PERIOD == 2){
                    //Месяц
                    cal.add(MONTH, (pos == 1) ? 1 : -1);
                    cal_look.add(MONTH, 1);
                    cal_look.add(MONTH, (pos == 1) ? 1 : -1);
                    cal_look.add(DATE, -1);
                }else if(BUDGET_PERIOD == 3){
                    //Квартал
                    cal.add(MONTH, (pos == 1) ? 3 : -3);
                    cal_look.add(MONTH, 3);
                    cal_look.add(MONTH, (pos == 1) ? 3 : -3);
                    cal_look.add(DATE, -1);
                }else if(BUDGET_PERIOD == 4) {
                    //Год
                    cal.add(YEAR, (pos == 1) ? 1 : -1);
                    cal_look.add(YEAR, 1);
                    cal_look.add(YEAR, (pos == 1) ? 1 : -1);
                    cal_look.add(DATE, -1);
                }

                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal_look.getTime()));
                break;
        }

        // The copy is provisional: initChart, called below, writes both labels again from the new
        // dates.
        tvDateLabel1.setText(tvDateLabel.getText().toString());

        // The selected slice belonged to the old period, so the centre details are cleared before
        // the reload.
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
     * Stores newDate as CHART_DATE2 but never later than today, as compared by getDateInt. Once
     * the period reaches today, Next is hidden. Arrows are shown only for the pie chart
     * (selectChart 0) and a non-custom period, or a custom one that ToggleDate steps by the budget
     * length; otherwise both stay hidden and disabled.
     */
    private void visibleButtonNextVarriable(String newDate){
        // Dates are compared as integers from getDateInt, so an end exactly on today counts as
        // reaching today and hides Next.
        if(MyApplication.getDateInt(newDate) >= MyApplication.getDateInt(MyApplication.get_TODAY())){
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());
            if(selectChart == 0){
                // The non-short-circuit | and & give the same result as || and && here: arrows
                // stay usable for any preset period, and for a custom one only with BUDGET_PERIOD
                // not 0, BUDGET on and no dialog-edited range.
                if(selectPeriod != PERIOD_USER | (BUDGET_PERIOD != 0 & BUDGET & !editPeriodDate)){
                    ivNextDate.setVisibility(View.INVISIBLE);
                    ivNextDate.setEnabled(false);
                    ivBackDate.setVisibility(View.VISIBLE);
                    ivBackDate.setEnabled(true);
                }else{
                    ivNextDate.setVisibility(View.INVISIBLE);
                    ivNextDate.setEnabled(false);
                    ivBackDate.setVisibility(View.INVISIBLE);
                    ivBackDate.setEnabled(false);
                }
            }else{
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        }else {
            // An end before today is stored unchanged.
            MyApplication.set_CHART_DATE2(newDate);
            if(selectChart == 0){
                if(selectPeriod != PERIOD_USER | (BUDGET_PERIOD != 0 & BUDGET & !editPeriodDate)){
                    ivNextDate.setVisibility(View.VISIBLE);
                    ivNextDate.setEnabled(true);
                    ivBackDate.setVisibility(View.VISIBLE);
                    ivBackDate.setEnabled(true);
                }else {
                    ivNextDate.setVisibility(View.INVISIBLE);
                    ivNextDate.setEnabled(false);
                    ivBackDate.setVisibility(View.INVISIBLE);
                    ivBackDate.setEnabled(false);
                }
            }else {
                ivNextDate.setVisibility(View.INVISIBLE);
                ivNextDate.setEnabled(false);
                ivBackDate.setVisibility(View.INVISIBLE);
                ivBackDate.setEnabled(false);
            }
        }
    }

    /**
     * Добавляет на линейный график данные предыдущего периода
     * */
    private void addChartLineBack(String id, String date1, String type){

        // The previous-period views are shown first; they are hidden again when the box is
        // unchecked or initChart runs.
        tvDateLabelBack.setVisibility(View.VISIBLE);
        tvDateLabel1Back.setVisibility(View.VISIBLE);
        tvLeftBack.setVisibility(View.VISIBLE);
        tvValueBack.setVisibility(View.VISIBLE);

        // The day and custom periods match no case below, so both dates stay empty. Parsing "" in
        // SumDataLine throws ParseException, which it catches, so the comparison set comes out
        // empty; the spinner hides this row for those two periods.
        String date1_back = "";
        String date2 = "";
        Calendar cal = Calendar.getInstance();
        Calendar cal_look = Calendar.getInstance();

        // Both calendars start at the current start date: cal moves back one period and cal_look
        // becomes the day before the current start, so the two windows meet without a gap.
        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date1));
        cal_look.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date1));
        switch (selectPeriod){
            // Week: the previous window is the 7 days before the start, e.g. a start on the 10th
            // gives the 3rd to the 9th.
            case PERIOD_WEEK:
                //Выбрана 1-но недельный
                cal.add(DATE, -7);
                cal_look.add(DATE, -1);

                date1_back = DateManager.getDateFormatDBLocal().format(cal.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(cal_look.getTime());

                tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));

                break;
            // Month: start one month back. With BUDGET_PERIOD 0 the end is snapped to the last day
            // of its month, which is also the day before a start on the 1st.
            case PERIOD_MONTH:
                //Выбран опреденный месяц
                cal.add(MONTH, -1);
                cal_look.add(DATE, -1);

                if(BUDGET_PERIOD == 0){
                    cal_look.set(DATE, cal_look.getActualMaximum(DAY_OF_MONTH));
                }

                date1_back = DateManager.getDateFormatDBLocal().format(cal.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(cal_look.getTime());


                if(BUDGET_PERIOD == 0){
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{0, 1, 1}, true, false));
                }else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));
                }

                break;
            // Quarter: start three months back, end the day before the current start, snapped to
            // the last day of its month when BUDGET_PERIOD is 0.
            case PERIOD_QUARTER:
                //Трехмесячный
                cal.add(MONTH, -3);
                cal_look.add(DATE, -1);

                if(BUDGET_PERIOD == 0){
                    cal_look.set(DATE, cal_look.getActualMaximum(DAY_OF_MONTH));
                }

                date1_back = DateManager.getDateFormatDBLocal().format(cal.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(cal_look.getTime());

                if(BUDGET_PERIOD == 0){
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, date2, new int[]{0, 1, 1}, true, false));
                }else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, date2, new int[]{1, 1, 1}, true, true));
                }
                break;
            // Year: start one year back, end the day before the current start.
            case PERIOD_YEAR:
                //Год
                cal.add(YEAR, -1);
                cal_look.add(DATE, -1);

                date1_back = DateManager.getDateFormatDBLocal().format(cal.getTime());
                date2 = DateManager.getDateFormatDBLocal().format(cal_look.getTime());

                if(BUDGET_PERIOD == 0){
                    tvDateLabelBack.setText(MyApplication.getYear(date1_back));
                }else {
                    tvDateLabelBack.setText(MyApplication.GetDateName(this, date1_back, new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, date2, new int[]{0, 1, 1}, true, false));
                }
                break;
        }

        tvDateLabel1Back.setText(tvDateLabelBack.getText().toString());

        // Fills the comparison lists with the same bucketing as the main line, because SumDataLine
        // also reads selectPeriod. The net figure is incoming minus outgoing with the category
        // filter dropped.
        double sumCell = SumDataLine(yValsLineBack, xValsLineBack, id, date1_back, date2, type);
        double total = GetSumValue(id, date1_back, date2, "profit", true) - GetSumValue(id, date1_back, date2, "purse", true);

        tvValueBack.setText(doubleValue.setDouble(sumCell).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvLeftBack.setText(doubleValue.setDouble(total).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        LineDataSet set;

        // The set is named with the expense string whatever the type. It is drawn as a dashed
        // cubic line with its values hidden (text size 0) so it reads as a backdrop to the solid
        // current-period line.
        set = new LineDataSet(yValsLineBack, getResources().getString(R.string.expense));

        set.setCubicIntensity(0.2f);
        set.setDrawCircles(true);
        set.setDrawFilled(true);
        set.enableDashedLine(3f, 8f, 0f);
        set.setCircleSize(3f);
        set.setValueTextSize(0f);
        set.setFillAlpha(30);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setLineWidth(1.6f);
        set.setCircleRadius(3f);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setCircleHoleColor(ContextCompat.getColor(this, R.color.theme_color));
        set.setCircleColor(ContextCompat.getColor(this, R.color.flat_f1));
        set.setFillColor(ContextCompat.getColor(this, R.color.flat_f1));
        set.setColor(ContextCompat.getColor(this, R.color.flat_f1));
        // Appended after the current-period set, which puts it at index 1, the index the click
        // handler removes.
        dataSets.add(set);

        LineData data = new LineData(dataSets);

        mChartLine.setData(data);
        mChartLine.invalidate();
        mChartLine.animateY(1000, Easing.EaseOutBounce);

    }

    /**
     * Central reload. It relabels the period, hides all chart containers, sets load to false,
     * rebuilds the filter strings and pages, refreshes the arrows from CHART_DATE2, drops any
     * comparison and starts the tasks. The sum and legend tasks always run; the line or bar task
     * runs only for that chart kind. The pie is drawn from the legend task's onPostExecute.
     */
    private void initChart(){
        // Resets the calendar guard, so the calendar button works again after a dialog has chosen
        // dates.
        showCalendar = false;
        switch (selectPeriod){
            case PERIOD_DAY:
                //Выбрана 1-но дневка
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 1}, true, false));
                tvDateLabel1.setText(tvDateLabel.getText().toString());
                break;
            case PERIOD_WEEK:
                //Выбрана 1-но недельный
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                tvDateLabel1.setText(tvDateLabel.getText().toString());
                break;
            case PERIOD_MONTH:
                //Выбран опреденный месяц
                if(BUDGET_PERIOD == 0){
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }
                break;
            case PERIOD_QUARTER:
                //Выбран трех месячный
                if(BUDGET_PERIOD == 0){
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, true) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, true));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }
                break;
            case PERIOD_YEAR:
                //Выбран опреденный год
                if(BUDGET_PERIOD == 0){
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }else {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{0, 1, 1}, true, false));
                    tvDateLabel1.setText(tvDateLabel.getText().toString());
                }
                break;
            // The custom label is built from the day, month name and year of both shared dates.
            case PERIOD_USER:
                tvDateLabel.setText(MyApplication.getDay(MyApplication.get_CHART_DATE1()) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(MyApplication.get_CHART_DATE1()), this) + " " + MyApplication.getYear(MyApplication.get_CHART_DATE1()) + " - " + MyApplication.getDay(MyApplication.get_CHART_DATE2()) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(MyApplication.get_CHART_DATE2()), this) + " " + MyApplication.getYear(MyApplication.get_CHART_DATE2()));
                tvDateLabel1.setText(tvDateLabel.getText().toString());
                break;
            default:
                tvDateLabel.setText(MyApplication.get_CHART_DATE1());
                tvDateLabel1.setText(tvDateLabel.getText().toString());
                break;
        }

        // Every chart container starts hidden; each task shows its own container only when it has
        // data.
        itemLine.setVisibility(View.GONE);
        itemPie.setVisibility(View.GONE);
        itemBar.setVisibility(View.GONE);

        load = false;

        // Filter pages follow the current type: the profit side or the purse side.
        pagersFilter = Utils.getFilterPagers(this, type.equals("profit") ? Utils.TYPE.PROFIT_SAVING : Utils.TYPE.PURSE_SAVING);
        // filterCategory and filterTags must be set before the tasks start, because every SQL
        // builder reads them.
        filterCategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringCategory();
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();

        // Passing the current end cannot move it later; it only caps the end at today and updates
        // the arrows for the current period and chart kind.
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());

        // Any comparison lists from the previous load are discarded; LineAsyncTask also unchecks
        // the box.
        xValsLineBack.clear();
        yValsLineBack.clear();

        tvDateLabelBack.setVisibility(View.GONE);
        tvDateLabel1Back.setVisibility(View.GONE);
        tvLeftBack.setVisibility(View.GONE);
        tvValueBack.setVisibility(View.GONE);

        // The filter icon is dimmed to 40% when neither a category nor a tag filter is set.
        ivCategorySelect.setAlpha((TextUtils.isEmpty(filterCategory) && TextUtils.isEmpty(filterTags)) ? 0.4f : 1.0f);

        // execute() queues these tasks on AsyncTask's default serial executor, so their background
        // parts run one after another in this order.
        new SumValueAsyncTask().execute();
        new LegendAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), type);
        switch (selectChart){
            case 1:
                new LineAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), type);
                break;
            case 2:
                new BarAsyncTask().execute(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), type);
                break;
        }
    }

    /**
     * Builds the legend rows off the UI thread, then fills the pie lists from them in legend order
     * and draws the pie when it is the active chart.
     */
    @SuppressLint("StaticFieldLeak")
    private class LegendAsyncTask extends AsyncTask<String, Void, List<ItemInfo>>{

        String id, date1, date2, type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The pie lists are emptied before the query; onPostExecute empties them again before
            // refilling. The arrows stay disabled until shortly after the result arrives, so the
            // dates cannot change mid-load.
            xVals.clear();
            yVals1.clear();
            colors.clear();
            mChartPie.clear();

            ivNextDate.setEnabled(false);
            ivBackDate.setEnabled(false);
        }

        @Override
        protected List<ItemInfo> doInBackground(String... arg) {
            id = arg[0];
            date1 = arg[1];
            date2 = arg[2];
            type = arg[3];

            // The arguments are kept in fields because onPostExecute needs them again for
            // SetDataChartPie.
            return GetLegendItem(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(List<ItemInfo> strings) {
            super.onPostExecute(strings);

            // A new adapter is created on every load; the legend click handler and the pie
            // selection both read adapterItemInfo, so they see the rows of the latest load.
            adapterItemInfo = new AdapterItemInfoLegend(ActivityChartCategoryPurse.this, strings);
            rvLegend.setAdapter(adapterItemInfo);

            // The pie lists are refilled here on the UI thread, in legend order.
            xVals.clear();
            yVals1.clear();
            colors.clear();
            for(ItemInfo item : strings){
                colors.add(item.bg);
                xVals.add(item.id);
                // The list size is attached to each PieEntry as its data object, not as a label;
                // names come from the legend items.
                yVals1.add(new PieEntry((float) item.value_now, strings.size()));
            }

            // With no legend rows the placeholder and its icon are shown in place of the chart.
            if(strings.size() > 0){
                itemNoData.setVisibility(View.GONE);
                findViewById(R.id.iv_icon_no_data).setVisibility(View.GONE);
            }else {
                itemNoData.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_icon_no_data).setVisibility(View.VISIBLE);
            }

            // Only the pie is drawn here; for line and bar the legend still lists the
            // counterparts.
            if(selectChart == 0){
                SetDataChartPie(id, type, date1, date2);
            }

            // The arrows come back 500 ms after this callback.
            new Handler().postDelayed(() -> {
                ivNextDate.setEnabled(true);
                ivBackDate.setEnabled(true);
            }, 500);

            // For the pie this task ends the load; for line and bar, load is set back to true by
            // their own task.
            if(selectChart == 0){
                load = true;
            }
        }
    }

    /**
     * Returns one row per counterpart category with a nonzero sum in the category currency, with
     * its share of the period total, sorted from largest to smallest.
     */
    private List<ItemInfo> GetLegendItem(String id, String date1, String date2, String type){
        List<ItemInfo> list = new ArrayList<>();
        int i = 0;

        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        // The total keeps the category filter (ignoreFilter false), so shares are relative to the
        // filtered total.
        double total = GetSumValue(id, date1, date2, type,false);
        String[] params = new String[]{id, date1, date2};

        String filter_tags = "";
        // With exclude on, a transaction is kept only when it has none of the chosen tags (count =
        // 0); otherwise it needs at least one (count > 0).
        String condition = (MyApplication.isExclude()) ? " = 0 " : " > 0 ";
        if(!TextUtils.isEmpty(filterTags)){
            filter_tags = " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + condition;
        }

        // For purse, money leaves this category, so it is matched in T.fromcategory and the
        // counterpart is T.category; for profit the two roles swap.
        String tipe_column = type.equals("purse") ? "T.fromcategory" : "T.category";
        String category_column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter_category = "";
        if(!TextUtils.isEmpty(filterCategory))
            filter_category = "AND " + category_column + " IN (" + filterCategory+")";

        // Conversion for rows in other currencies: summed value_currency multiplied by the rate of
        // the transaction currency and divided by the rate of the target currency. A sum of 100
        // with rates 2 and 4 gives 50.
        String profit_formula = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ itemCategory.CURRENCY + "'))";
        // Picks whichever amount column is already in the category currency, checking this
        // category's currency first and then the transaction currency, and falls back to the
        // conversion above. Which of value and value_currency is used depends on the type.
        String expense = "CASE WHEN CF.currency = '"+ itemCategory.CURRENCY + "' THEN sum(" + ((type.equals("purse")) ? "T.value" : "T.value_currency") + ") WHEN T.currency = '"+ itemCategory.CURRENCY + "' THEN sum("+ ((type.equals("purse")) ? "T.value_currency" : "T.value") + ") ELSE (" + profit_formula + ") END ";

        // Rows are grouped by counterpart and by whether the counterpart's currency equals this
        // category's, so a counterpart with both kinds of transactions yields two rows and two
        // legend items with the same id.
        Cursor cursor = db.rawQuery("SELECT " +
                "CC.id, " +
                "CC.name, " +
                "CC.color, " +
                "CC.icon, " +
                "IFNULL((" + expense + "), 0), " +
                "CC.type " +

                "FROM tb_transaction as T " +
                "LEFT JOIN tb_category AS CC on "+category_column+" = CC.id " +
                "LEFT JOIN tb_category AS CF on "+tipe_column+" = CF.id " +

                "WHERE "+tipe_column+" = ? " +
                "AND T.status = 1 " +
                filter_category +
                " AND CC.type IN (" + (type.equals("purse") ? "'expense','target','debt','purse','purse_done'" : "'profit','target','debt','purse','purse_done'") + ") " +
                "AND T.data BETWEEN ? AND ? " +
                filter_tags +

                "GROUP BY CC.id, CASE WHEN CC.currency = CF.currency THEN 0 ELSE 1 END", params);

        if(cursor.moveToFirst()){
            do{
                // Zero sums are skipped. The share is value / (total / 100), e.g. 30 of 120 gives
                // 25, with a rounded int copy for display. The icon is looked up as a drawable
                // resource by the stored name.
                if(cursor.getDouble(4) != 0){
                    list.add(new ItemInfo(cursor.getString(0), cursor.getString(1), cursor.getString(5), cursor.getDouble(4), cursor.getDouble(4) / (total / 100), CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY), cursor.getInt(2), getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), (int) Math.round(cursor.getDouble(4) / (total / 100))));
                    i++;
                }
            }while(cursor.moveToNext());
        }

        cursor.close();

        // Descending order by value; onPostExecute fills the pie lists in this same order, which
        // keeps slice index and legend row aligned.
        Collections.sort(list, (o1, o2) -> Double.compare(o2.value_now, o1.value_now));

        return list;
    }

    /**
     * Called from onPostExecute, so its sum query runs on the UI thread. It stores sumValue for
     * slice percentages, shows the total in the header and the centre, clears any selected slice
     * and hands the colours and values to the pie helper.
     */
    private void SetDataChartPie(String id, String type, String date1, String date2){
        sumValue = GetSumValue(id, date1, date2, type, false);
        tvValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        tvCenterValue.setText(doubleValue.setDouble(sumValue).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));

        tvCenterName.setText("");
        tvCenterPercent.setText("");
        ivCenterIcon.setImageResource(0);
        ivCenterIcon.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.GONE);
        tvCenterPercent.setVisibility(View.GONE);

        // With no slices the pie container stays hidden.
        itemPie.setVisibility((yVals1.size() == 0) ? View.GONE : View.VISIBLE);
        chartPie.getChart().inputParamsPie(colors, yVals1);
        chartPie.getChart().run();
    }

    /**
     * Loads the main line series for the current period; the comparison series is added later only
     * through the checkbox.
     */
    @SuppressLint("StaticFieldLeak")
    private class LineAsyncTask extends AsyncTask<String, Void, Double>{

        String id, date1, date2, type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Data sets and both line series are emptied, so the new load starts without a
            // comparison at index 1.
            dataSets.clear();

            yValsLine.clear();
            xValsLine.clear();

            mChartLine.clear();

            yValsLineBack.clear();

            // Unchecking the box keeps it in step with the fresh data sets, which hold no
            // comparison yet.
            cbBack.setChecked(false);

            mChartLine.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... arg) {
            id = arg[0];
            date1 = arg[1];
            date2 = arg[2];
            type = arg[3];

            // setDataChart fills the shared line lists from the background thread and registers
            // them with the chart helper before onPostExecute draws.
            return setDataChart(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double total) {
            super.onPostExecute(total);

            // The header shows the period total returned by SumDataLine.
            tvValue.setText(doubleValue.setDouble(total).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
            String dateBack = "";
            // Caption for the comparison row, chosen by period; the day and custom periods get
            // none.
            switch (selectPeriod){
                case PERIOD_DAY:
                    dateBack = "";
                    break;
                case PERIOD_WEEK:
                    dateBack = getResources().getString(R.string.stat_5);
                    break;
                case PERIOD_MONTH:
                    dateBack = getResources().getString(R.string.stat_2);
                    break;
                case PERIOD_QUARTER:
                    dateBack = getResources().getString(R.string.stat_4);
                    break;
                case PERIOD_YEAR:
                    dateBack = getResources().getString(R.string.stat_3);
                    break;
                case PERIOD_USER:
                    dateBack = "";
                    break;
            }
            tvBack.setText(dateBack);
            // The line container is hidden when the period total is zero.
            itemLine.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
            chartLine.getChart().run();
            load = true;
        }
    }

    /**
     * Fills yValsLine and xValsLine, registers them with the line helper in red for purse and
     * green for profit, and returns the period total.
     */
    private double setDataChart(String id, String date1, String date2, String type){
        double total = SumDataLine(yValsLine, xValsLine, id, date1, date2, type);

        chartLine.getChart().inputParamsLine(ContextCompat.getColor(this,type.equals("profit") ? R.color.green : R.color.red), yValsLine, dataSets);

        return total;
    }

    /**
     * Loads the bar series for the current period, one bar per bucket of SetDataChartBar.
     */
    @SuppressLint("StaticFieldLeak")
    private class BarAsyncTask extends AsyncTask<String, Void, Double>{

        String id, date1, date2, type;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptied here and again inside SetDataChartBar before it fills them.
            xValsDays.clear();
            yValsBar.clear();

            mChartBar.clear();

            mChartBar.notifyDataSetChanged();
        }

        @Override
        protected Double doInBackground(String... arg) {
            id = arg[0];
            date1 = arg[1];
            date2 = arg[2];
            type = arg[3];
            return SetDataChartBar(id, date1, date2, type);
        }

        @Override
        protected void onPostExecute(Double total) {
            super.onPostExecute(total);
            // Formatted with the settings currency CURRENCY, the same currency SetDataChartBar
            // converts to.
            tvValue.setText(doubleValue.setDouble(total).setCurrency(CURRENCY).build().getValueStringSeparator(true));
            // Hidden when no bucket was produced; buckets with a zero value still count.
            itemBar.setVisibility(yValsBar.size() == 0 ? View.GONE : View.VISIBLE);
            chartBar.getChart().inputParamsBar(ContextCompat.getColor(ActivityChartCategoryPurse.this, type.equals("profit") ? R.color.green : R.color.red), yValsBar);
            chartBar.getChart().run();
            load = true;
        }
    }

    /**
     * Walks from date1 to date2 in buckets: days for the day, week and month periods and for
     * custom ranges of at most 31 days, months for quarter, year and longer custom ranges. Each
     * bucket runs one query, and its sum is stored under the bucket's start date together with a
     * label. After the loop the ordered keys become bar x indices 0, 1, 2 and so on.
     */
    private double SetDataChartBar(String id, String date1, String date2, String type){
        /*
        * 1. Сохранаям даты в строковых массив без обработки
        * 2. Обрабатываем данные диаграммы
        * 3. Потом для данных диаграммы сохраняем даты, те которые есть
        * */
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        // LinkedHashMap keeps insertion order, which is the bucket order that fixes each bar's x
        // index.
        Map<String, Double> arrayList = new LinkedHashMap<>();
        Map<String, String> arrayDate = new LinkedHashMap<>();

        Date selectDate1, selectDate2;

        double total = 0;

        Calendar calendar = Calendar.getInstance();
        Calendar look_calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();

        // Same tag rule as elsewhere: exclude keeps transactions with none of the tags, include
        // needs at least one.
        String condition = (MyApplication.isExclude()) ? " = 0 " : " > 0 ";
        String tags_params = (TextUtils.isEmpty(filterTags)) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN ("+filterTags+") LIMIT 1)" + condition;
        // For profit this category is the receiving side (T.category); for every other type it is
        // the paying side (T.fromcategory). The filter column is the opposite side.
        String category_condition = (type.equals("profit")) ? "T.category = ?" : "T.fromcategory = ?", category_column = (type.equals("purse")) ? "T.category" : "T.fromcategory";
        String filter_category = "";

        if(!TextUtils.isEmpty(filterCategory))
            filter_category = "AND "+category_column+" IN ("+filterCategory+")";

        // Here the allowed types are matched against T.type, not against a joined category's type.
        String type_selected = (type.equals("purse")) ? "'expense','target','debt','purse','purse_done'" : "'profit','target','debt','purse','purse_done'";

        xValsDays.clear();
        yValsBar.clear();

        // If either date fails to parse, the loop stops and the bars already collected are kept.
        try{
            selectDate1 = dateFormat.parse(date1);
            selectDate2 = dateFormat.parse(date2);
            calendar.setTime(selectDate1);
            // A do-while, so at least one bucket is produced even when date1 is after date2.
            do {
                String date_look;
                Date date = calendar.getTime();
                look_calendar.setTime(date);
                switch (selectPeriod){
                    case PERIOD_DAY:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    case PERIOD_WEEK:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    case PERIOD_MONTH:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    // Monthly bucket for a quarter: with BUDGET_PERIOD 0 it ends on the last day
                    // of that month, otherwise one month later minus a day; the label is the month
                    // name from the yyyy-MM part of the date.
                    case PERIOD_QUARTER:
                        if(BUDGET_PERIOD == 0){
                            look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                        }else {
                            look_calendar.add(MONTH, 1);
                            look_calendar.add(DATE, -1);
                        }

                        arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this));
                        break;
                    case PERIOD_YEAR:
                        if(BUDGET_PERIOD == 0){
                            look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                        }else {
                            look_calendar.add(MONTH, 1);
                            look_calendar.add(DATE, -1);
                        }

                        arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this));
                        break;
                    // Custom ranges switch from daily to monthly buckets above 31 days, as counted
                    // by DateManager.amountDays; monthly labels also carry the year.
                    case PERIOD_USER:
                        if(DateManager.amountDays(date1, date2) <= 31){
                            arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        }else {
                            if(BUDGET_PERIOD == 0){
                                look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                            }else {
                                look_calendar.add(MONTH, 1);
                                look_calendar.add(DATE, -1);
                            }

                            arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this) +" "+ dateFormat.format(date).substring(0, 4));
                        }
                        break;

                    default:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                }

                // Daily buckets leave look_calendar on the bucket date, so start and end are the
                // same day.
                date_look = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(look_calendar.getTime()));

                // Order must follow the placeholders: login first, then this category, then the
                // bucket bounds.
                String[] params = new String[]{User.getInstance(this).getUser().getId(), id, dateFormat.format(date), date_look};

                String profit_formula = "sum(T.value_currency) * ((SELECT EX2.value FROM tb_exchangerate AS EX2 WHERE EX2.name = T.currency) / (SELECT EX1.value FROM tb_exchangerate AS EX1 WHERE EX1.name = '"+ CURRENCY + "'))";
                // Uses the amount already in CURRENCY when the receiving or paying category is in
                // it, and converts otherwise.
                String expense = "CASE WHEN CC.currency = '"+ CURRENCY + "' THEN sum(T.value_currency) WHEN CF.currency = '"+ CURRENCY + "' THEN sum(T.value) ELSE (" + profit_formula + ") END ";

                // Rows are grouped by whether the two categories share a currency, so a bucket can
                // return two rows, and both are added into its map entry.
                Cursor cursor = db.rawQuery("SELECT " + expense + " FROM tb_transaction AS T " +
                                "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                                "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                                "WHERE T.login = ? AND T.status = 1 and " + category_condition + " " + filter_category + " AND CF.type != 'target_done' AND CC.type != 'target_done' AND T.type IN ("+type_selected+") " +
                                "AND T.data BETWEEN ? and ? " + tags_params +
                                "GROUP BY CASE WHEN CC.currency = CF.currency THEN 0 ELSE 1 END", params);

                // Each row's sum is also added to the running total that the method returns.
                if(cursor.moveToFirst()){
                    do{
                        arrayList.put(dateFormat.format(date), ((arrayList.get(dateFormat.format(date)) == null) ? 0d : arrayList.get(dateFormat.format(date))) + cursor.getDouble(0));
                        total += cursor.getDouble(0);
                    }while(cursor.moveToNext());
                }else {
                    // A bucket with no transactions is stored as 0, so it still gets a bar and a
                    // label.
                    arrayList.put(dateFormat.format(date), ((arrayList.get(dateFormat.format(date)) == null) ? 0d : arrayList.get(dateFormat.format(date))) + 0);
                }

                cursor.close();

                // Advances to the next bucket start using the same day/month choice as above.
                switch (selectPeriod){
                    case PERIOD_DAY:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_WEEK:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_MONTH:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_QUARTER:
                        calendar.add(MONTH, 1);
                        break;
                    case PERIOD_YEAR:
                        calendar.add(MONTH, 1);
                        break;
                    case PERIOD_USER:
                        if(DateManager.amountDays(date1, date2) <= 31){
                            calendar.add(DATE, 1);
                        }else {
                            calendar.add(MONTH, 1);
                        }
                        break;

                    default:
                        calendar.add(DATE, 1);
                        break;
                }
            }while(calendar.getTime().before(selectDate2) || calendar.getTime().equals(selectDate2));
        }catch (ParseException ignored){

        }

        // The key at position i of the map and the list give bar x = i and its label.
        List<String> mKeys = new ArrayList<>(arrayList.keySet());
        for(int i = 0; i < mKeys.size(); i++){
            String key = (String) arrayList.keySet().toArray()[i];
            yValsBar.add(new BarEntry(i, arrayList.get(key).floatValue()));
            xValsDays.add(new ItemDays(arrayDate.get(key)));
        }

        return total;
    }

    /**
     * Selecting a slice shows its value, name, share and icon in the pie centre; h.getX() is the
     * slice index, which matches the legend row index because both come from the same sorted list.
     */
    private void chartPieCustom(){
        mChartPie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The chart can report a null entry; nothing changes then.
                if (e == null) return;
                if(Build.VERSION.SDK_INT > 19){
                    TransitionManager.beginDelayedTransition(itemPie);
                }
                adapterItemInfo.clearSelections();
                adapterItemInfo.toggleSelection(xVals.get((int) h.getX()));
                tvCenterValue.setText(doubleValue.setDouble(e.getY()).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
                tvCenterName.setText(adapterItemInfo.getItems().get((int) h.getX()).name);
                // Share = slice value / (sumValue / 100), e.g. 50 of 400 gives 12.5%.
                tvCenterPercent.setText(doubleValue.setDouble(e.getY() / (sumValue / 100)).setCurrency(itemCategory.CURRENCY).setRound(false).build().getValueStringSeparator(false) + "%");
                ivCenterIcon.setImageResource(adapterItemInfo.getItems().get((int) h.getX()).icon);
                ivCenterIcon.setVisibility(View.VISIBLE);
                tvCenterName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {
                if(Build.VERSION.SDK_INT > 19){
                    TransitionManager.beginDelayedTransition(itemPie);
                }
                // Clearing the selection brings back the period total and hides the slice details.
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
     * Sets the bar marker and x-axis labels to read xValsDays and the settings currency.
     */
    private void chartBarCustom(){

        CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_chrt_line, xValsDays, CURRENCY, false);
        mChartBar.setMarkerView(mv);

        XAxis xAxis = mChartBar.getXAxis();
        // Axis step is 1 below 12 entries, otherwise 12 / count, e.g. 24 entries give 0.5. It is
        // computed once, here in onCreate.
        xAxis.setGranularity(xValsDays.size() < 12 ? 1f : 12f / xValsDays.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsDays, new ArrayList<>(), selectPeriod));
    }

    /**
     * Same setup for the line chart; the marker and label formatter get both the main and the
     * comparison label lists.
     */
    private void chartLineCustom(){

        CustomMarkerGeneral mv = new CustomMarkerGeneral(this, R.layout.marker_chrt_line, xValsLine, xValsLineBack, itemCategory.CURRENCY);
        mChartLine.setMarkerView(mv);

        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setGranularity(xValsLine.size() < 12 ? 1f : 12f / xValsLine.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, xValsLineBack, selectPeriod));
    }

    /**
     * Fills the period spinner. Its listener sets the start date for the chosen period, stores the
     * end through visibleButtonNextVarriable and rebuilds the chart spinner, whose listener
     * reloads.
     */
    private void addItemsToSpinner() {
        // The order of these entries must match the PERIOD_* constants.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.statistics_day));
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
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int i, long id) {
                Calendar cal = Calendar.getInstance();
                String date = "";

                // The anchor for every period except day is today (BUDGET_PERIOD 0) or the start
                // of the current budget period from getStartDatePeriod, which receives the spinner
                // position minus one.
                if(i != 0){
                    if(BUDGET_PERIOD == 0){
                        date = MyApplication.get_TODAY();
                    }else {
                        date = MyApplication.getStartDatePeriod(ActivityChartCategoryPurse.this, i - 1);
                    }
                }

                selectPeriod = i;
                ivNextDate.setVisibility(View.VISIBLE);
                ivBackDate.setVisibility(View.VISIBLE);
                // Saved so the next launch of this screen starts on the same period.
                MyApplication.set_CHART_DATE_CONTINUE(i);
                switch (i){
                    // Day: the chart kind is forced to pie, since the chart spinner offers only
                    // the pie for this period, and both dates become today.
                    case PERIOD_DAY:
                        //Выбрана 1-но дневка
                        itemBack.setVisibility(View.GONE);
                        selectChart = 0;
                        MyApplication.set_CHART_DATE1(MyApplication.get_TODAY());
                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    // Week: the start is snapped to the first day of the week only when
                    // BUDGET_PERIOD is 0; the end becomes today.
                    case PERIOD_WEEK:
                        //Выбрана 1-но недельный
                        itemBack.setVisibility(View.VISIBLE);
                        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                        if(BUDGET_PERIOD == 0){
                            cal.set(DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        }

                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                        visibleButtonNextVarriable(MyApplication.get_TODAY());

                        tvDateLabel1.setText(tvDateLabel.getText().toString());
                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    // Month: with BUDGET_PERIOD 0 the start becomes day 1 of today's month,
                    // otherwise the budget period start is used as it is.
                    case PERIOD_MONTH:
                        //Выбран опреденный месяц
                        itemBack.setVisibility(View.VISIBLE);
                        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));

                        if(BUDGET_PERIOD == 0){
                            cal.set(DATE, 1);
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    case PERIOD_QUARTER:
                        //Выбран по 3 месяца
                        itemBack.setVisibility(View.VISIBLE);
                        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));

                        // Quarter: the day is set to 1 and the month replaced by the first month
                        // of its quarter, e.g. month 5 gives "04" and month 11 gives "10".
                        if(BUDGET_PERIOD == 0){
                            cal.set(DAY_OF_MONTH, 1);
                            int month = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(cal.getTime())));
                            String tmp_month = month >= 1 & month < 4 ? "01" : (month >= 4 & month < 7) ? "04" : (month >= 7 & month < 10) ? "07" : "10";
                            MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(cal.getTime())) + "-" + tmp_month + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(cal.getTime())));

                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    // Year: with BUDGET_PERIOD 0 the start becomes the first of January of the
                    // anchor's year.
                    case PERIOD_YEAR:
                        //Выбран по год
                        itemBack.setVisibility(View.VISIBLE);
                        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));

                        if(BUDGET_PERIOD == 0){
                            cal.set(DAY_OF_MONTH, 1);
                            cal.set(MONTH, Calendar.JANUARY);
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(cal.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }

                        addItemsSpinnerChart();
                        firstShow = false;
                        break;
                    // Custom: arrows and comparison row are hidden. The first callback (firstShow)
                    // loads the stored range directly; later selections open the calendar dialog,
                    // and its callbacks continue the flow.
                    case PERIOD_USER:
                        ivNextDate.setVisibility(View.GONE);
                        ivBackDate.setVisibility(View.GONE);
                        itemBack.setVisibility(View.GONE);
                        if(!firstShow){
                            calendarChart.showDialog(selectPeriod, categoryId, "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                        }else {
                            addItemsSpinnerChart();
                            firstShow = false;
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Rebuilds the chart-kind spinner for the current period; its selection listener stores
     * selectChart, sets the arrows and calls initChart.
     */
    private void addItemsSpinnerChart(){
        AppCompatSpinner spinner_chart = findViewById(R.id.spinner_chart);

        ArrayList<String> list = new ArrayList<>();
        // "0", "1" and "2" are the chart kinds pie, line and bar, matching selectChart.
        list.add("0");

        // The day period offers only the pie and hides the spinner.
        if(selectPeriod == 0){
            spinner_chart.setEnabled(false);
            spinner_chart.setVisibility(View.INVISIBLE);
        }else {
            spinner_chart.setEnabled(true);
            spinner_chart.setVisibility(View.VISIBLE);
            list.add("1");
            list.add("2");
        }

        SpinnerAdapterChart dataAdapter = new SpinnerAdapterChart(this, list);
        spinner_chart.setAdapter(dataAdapter);
        // selectChart must already be a valid index for the new list, which is why the day branch
        // of the period listener resets it to 0 first.
        spinner_chart.setSelection(selectChart);
        spinner_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same test as in visibleButtonNextVarriable: a custom period that ToggleDate can
                // step by the budget length.
                boolean is_rentability = (selectPeriod == 5 & BUDGET_PERIOD != 0 & BUDGET & !editPeriodDate);

                // Only the pie keeps date arrows, and for a custom range only when it can be
                // stepped; line and bar hide them.
                if(i == 0){
                    if(is_rentability){
                        ivNextDate.setVisibility(View.VISIBLE);
                        ivBackDate.setVisibility(View.VISIBLE);
                        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
                    }else {
                        if(selectPeriod != 5){
                            ivNextDate.setVisibility(View.VISIBLE);
                            ivBackDate.setVisibility(View.VISIBLE);
                            visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
                        }else{
                            ivNextDate.setVisibility(View.GONE);
                            ivBackDate.setVisibility(View.GONE);
                        }
                    }
                }else {
                    ivNextDate.setVisibility(View.GONE);
                    ivBackDate.setVisibility(View.GONE);
                }

                selectChart = i;

                // Reloads with the new chart kind; this is the call that loads data after any
                // period change.
                initChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the category id survives recreation; dates and filters live in MyApplication.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        categoryId = savedInstanceState.getString("id");
    }

    /**
     * Stores the category id under the same "id" key that onCreate and onRestoreInstanceState
     * read.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        savedInstanceState.putString("id", categoryId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Computes the net balance shown in tvLeft for the current period.
     */
    @SuppressLint("StaticFieldLeak")
    private class SumValueAsyncTask extends AsyncTask<Void, Void, Double> {

        @Override
        protected Double doInBackground(Void... arg) {
            // Net = money in minus money out, each with the category filter dropped; the tag
            // filter still applies because ignoreFilter does not affect it.
            return GetSumValue(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), "profit", true) - GetSumValue(categoryId, MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2(), "purse", true);
        }

        @Override
        protected void onPostExecute(Double value) {
            super.onPostExecute(value);

            tvLeft.setText(doubleValue.setDouble(value).setCurrency(itemCategory.CURRENCY).build().getValueStringSeparator(true));
        }
    }

    /**
     * Returns the period sum in the category currency for one direction. Rows are grouped by
     * transaction currency and added up here; no rows gives 0. ignoreFilter only drops the
     * category clause.
     */
    private double GetSumValue(String id, String date1, String date2, String type, boolean ignoreFilter){

        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        String condition = (MyApplication.isExclude()) ? " = 0 " : " > 0 ";

        String filter_tags = (TextUtils.isEmpty(filterTags)) ? "" :  " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN ("+filterTags+") LIMIT 1)" + condition;
        // The category filter is applied to the counterpart column: T.category for purse,
        // T.fromcategory for profit.
        String category_column = (type.equals("purse")) ? "T.category" : "T.fromcategory";
        String filter_category = "";
        if(!ignoreFilter & !TextUtils.isEmpty(filterCategory))
            filter_category = "AND "+category_column+" IN ("+filterCategory+")";

        // Order must follow the placeholders: this category, login, start and end dates.
        String[] params = new String[]{id, User.getInstance(this).getUser().getId(), date1, date2};

        String profit_formula = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ itemCategory.CURRENCY + "'))";
        String type_selected = (type.equals("purse")) ? "'expense','target','debt','purse','purse_done'" : "'profit','target','debt','purse','purse_done'";

        // Uses T.value when the paying category's currency matches, value_currency when the
        // transaction currency matches, and otherwise converts by the exchange-rate ratio.
        String expense = "CASE WHEN CF.currency = '"+ itemCategory.CURRENCY + "' THEN sum(T.value) WHEN T.currency = '"+ itemCategory.CURRENCY + "' THEN sum(T.value_currency) ELSE (" + profit_formula + ") END ";

        Cursor cursor;
        // For profit this category receives (T.category) and the paying category's type is
        // checked; for purse it pays (T.fromcategory) and the receiving category's type is
        // checked.
        if(type.equals("profit")){
            cursor = db.rawQuery("select (" + expense + ") from tb_transaction AS T " +
                            "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                            "where T.category = ? " +
                            "and T.login = ? " +
                            "and T.status = 1 " +
                            filter_category +
                            " and T.data BETWEEN ? and ? AND CF.type IN ("+type_selected+") " + filter_tags +
                            "GROUP BY T.currency"
                    , params);
        }else {
            cursor = db.rawQuery("select (" + expense + ") from tb_transaction AS T " +
                            "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                            "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                            "where T.fromcategory = ? " +
                            "and T.login = ? " +
                            "and T.status = 1 " +
                            filter_category +
                            " and CC.type IN ("+type_selected+") and T.data BETWEEN ? and ? " + filter_tags +
                            "GROUP BY T.currency"
                    , params);
        }

        double total = 0;
        if(cursor.moveToFirst()){
            do{
                total += cursor.getDouble(0);
            }while(cursor.moveToNext());
        }

        cursor.close();

        return total;
    }

    /**
     * Same bucketing and date walk as SetDataChartBar, but it writes into the lists it is given,
     * so one method serves both the main line and the comparison line. Only the y list is cleared
     * here; callers empty the x list first.
     */
    private double SumDataLine(ArrayList<Entry> yValsLine, ArrayList<ItemDays> xValsDays, String id, String date1, String date2, String type){
        /*
         * 1. Сохранаям даты в строковых массив без обработки
         * 2. Обрабатываем данные диаграммы
         * 3. Потом для данных диаграммы сохраняем даты, те которые есть
         * */
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        Map<String, Double> arrayList = new LinkedHashMap<>();
        Map<String, String> arrayDate = new LinkedHashMap<>();

        Date selectDate1, selectDate2;

        double total = 0;
        Calendar calendar = Calendar.getInstance();
        Calendar look_calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();

        String condition = (MyApplication.isExclude()) ? " = 0 " : " > 0 ";

        String filter_tags = (TextUtils.isEmpty(filterTags)) ? "" :  " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN ("+filterTags+") LIMIT 1)" + condition;
        String category_column = type.equals("purse") ? "T.category" : "T.fromcategory";
        String filter_category = "";
        if(!TextUtils.isEmpty(filterCategory))
            filter_category = "AND "+category_column+" IN ("+filterCategory+")";

        String profit_formula = "sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '"+ itemCategory.CURRENCY + "'))";
        String expense = "CASE WHEN CF.currency = '"+ itemCategory.CURRENCY + "' THEN sum(T.value)" + "WHEN T.currency = '"+ itemCategory.CURRENCY + "' THEN sum(T.value_currency) ELSE (" + profit_formula + ") END ";

        String type_selected = (type.equals("purse")) ? "'expense','target','debt','purse','purse_done'" : "'profit','target','debt','purse','purse_done'";

        // Clearing the y list here is what lets LineAsyncTask and addChartLineBack pass lists that
        // may still hold old points.
        yValsLine.clear();
        try{
            selectDate1 = dateFormat.parse(date1);
            selectDate2 = dateFormat.parse(date2);
            calendar.setTime(selectDate1);
            // A do-while, so one bucket is queried even when the end is before the start.
            do {
                Date date = calendar.getTime();
                look_calendar.setTime(date);

                double sumCell;
                switch (selectPeriod){
                    case PERIOD_DAY:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    case PERIOD_WEEK:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    case PERIOD_MONTH:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                    case PERIOD_QUARTER:
                        if(BUDGET_PERIOD == 0){
                            look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                        }else {
                            look_calendar.add(MONTH, 1);
                            look_calendar.add(DATE, -1);
                        }

                        arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this));
                        break;
                    case PERIOD_YEAR:
                        if(BUDGET_PERIOD == 0){
                            look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                        }else {
                            look_calendar.add(MONTH, 1);
                            look_calendar.add(DATE, -1);
                        }

                        arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this));
                        break;
                    case PERIOD_USER:
                        if(DateManager.amountDays(date1, date2) <= 31){
                            arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        }else {
                            if(BUDGET_PERIOD == 0){
                                look_calendar.set(DATE, look_calendar.getActualMaximum(DAY_OF_MONTH));
                            }else {
                                look_calendar.add(MONTH, 1);
                                look_calendar.add(DATE, -1);
                            }

                            arrayDate.put(dateFormat.format(date), MyApplication.RenameMonthToString(dateFormat.format(date).substring(5, 7), this) +" "+ dateFormat.format(date).substring(0, 4));
                        }
                        break;

                    default:
                        arrayDate.put(dateFormat.format(date), MyApplication.getDay(dateFormat.format(date)) +" "+ MyApplication.RenameMonthToString(MyApplication.getMonth(dateFormat.format(date)), this));
                        break;
                }

                // Bucket end: the same day for daily buckets, month end or one month later minus a
                // day for monthly ones.
                String date_look = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(look_calendar.getTime()));

                // Order must follow the placeholders: this category, login, bucket start and
                // bucket end.
                String[] params = new String[]{id, User.getInstance(this).getUser().getId(), dateFormat.format(date), date_look};

                Cursor cursor;
                // The profit query joins only the paying category; the purse query also joins the
                // receiving one. Both drop target_done categories and check T.type against the
                // allowed list.
                if(type.equals("profit")) {
                    cursor = db.rawQuery("select (" + expense + ") from tb_transaction AS T " +
                                    "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                                    "where T.category = ? " +
                                    "and T.login = ? " +
                                    "and T.status = 1 " +
                                    filter_category +
                                    " and CF.type!= 'target_done' and T.data BETWEEN ? AND ? AND T.type IN ("+type_selected+") " + filter_tags +
                                    "GROUP BY T.currency"
                            , params);
                }else {
                    cursor = db.rawQuery("select (" + expense + ") from tb_transaction AS T " +
                                    "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                                    "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                                    "where T.fromcategory = ? " +
                                    "and T.login = ? " +
                                    "and T.status = 1 " +
                                    filter_category +
                                    " and CC.type != 'target_done' and T.data BETWEEN ? AND ? AND T.type IN ("+type_selected+") " + filter_tags +
                                    "GROUP BY T.currency"
                            , params);
                }
                // One row per transaction currency; their sum is the bucket value.
                if(cursor.moveToFirst()){
                    sumCell = 0;
                    do{
                        sumCell += cursor.getDouble(0);
                    }while(cursor.moveToNext());
                }else {
                    sumCell = 0;
                }

                cursor.close();

                total += sumCell;

                // Every bucket is stored, with 0 when empty, so the line has one point per bucket.
                arrayList.put(dateFormat.format(date), sumCell);

                switch (selectPeriod){
                    case PERIOD_DAY:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_WEEK:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_MONTH:
                        calendar.add(DATE, 1);
                        break;
                    case PERIOD_QUARTER:
                        calendar.add(MONTH, 1);
                        break;
                    case PERIOD_YEAR:
                        calendar.add(MONTH, 1);
                        break;
                    case PERIOD_USER:
                        if(DateManager.amountDays(date1, date2) <= 31){
                            calendar.add(DATE, 1);
                        }else {
                            calendar.add(MONTH, 1);
                        }
                        break;

                    default:
                        calendar.add(DATE, 1);
                        break;
                }

            }while(calendar.getTime().before(selectDate2) || calendar.getTime().equals(selectDate2));
        }catch (ParseException ignored){

        }

        // The map's order gives the point x index; labels go into the x list given by the caller.
        List<String> mKeys = new ArrayList<>(arrayList.keySet());

        for(int i = 0; i < mKeys.size(); i++){
            String key = (String) arrayList.keySet().toArray()[i];
            yValsLine.add(new BarEntry(i, arrayList.get(key).floatValue()));
            xValsDays.add(new ItemDays(arrayDate.get(key)));
        }

        return total;
    }

    /**
     * Clears the shared filter and exclude flag, so the next screen does not inherit this screen's
     * filter, and releases the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
        MyApplication.setExclude(false);
        h = null;
    }

    /**
     * Puts this screen's filter back into the shared list before resuming, because screens opened
     * from here can change that list.
     */
    @Override
    protected void onResume() {
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }

    /**
     * A range picked in the calendar becomes both shared dates and is loaded directly.
     */
    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        initChart();
    }

    /**
     * Cancelling the custom-period dialog falls back to the day period through the spinner, whose
     * listener resets the dates.
     */
    @Override
    public void onCancelDialogPeriod() {
        spinnerPeriod.setSelection(0);
    }

    /**
     * A custom range from the dialog: it is marked as user-edited, which changes the arrow rule
     * and the ToggleDate anchor. The end is capped at today by visibleButtonNextVarriable, and the
     * chart spinner is rebuilt so that its listener reloads.
     */
    @Override
    public void onSelectDialogPeriod(String date1, String date2) {
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(date1);
        visibleButtonNextVarriable(date2);
        addItemsSpinnerChart();
    }

    /**
     * Lets the calendar button open a dialog again.
     */
    @Override
    public void onClose() {
        showCalendar = false;
    }

    /**
     * A single picked day becomes both the start and the end of the period.
     */
    @Override
    public void onSelectDialogDay(String date) {
        MyApplication.set_CHART_DATE1(date);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());
        initChart();
    }
}
