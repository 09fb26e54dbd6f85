/*
 * Shows a smoothed line chart of the running balance of the "purse" categories over a chosen
 * period, plus a table with income, outflow and balance for each point. The period spinner, the
 * back and next arrows and the calendar dialog each write the range into the date fields kept in
 * MyApplication and then call initChart. initChart updates the date label and starts addChartLine,
 * which asks Balance for the opening balance, then walks the range on an IO thread in SumDataLine
 * with SQLite sums per step, and finally fills the chart and legend on the main thread. The load
 * flag blocks the arrows until a load finishes. The static handler h lets posted messages redraw
 * the chart.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.NotifyChart;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendBalance.AdapterItemLegend;
import ru.rallator.procoins.app.Charts.ItemLegendBalance.Item;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerBalance;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatterLeft;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.FilterText;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Balance;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

import static ru.rallator.procoins.app.Other.Voids.stringToDate;

/**
 * Receives the calendar dialog's callbacks (range chosen, single day chosen, period cancelled,
 * dialog closed) through the listener interfaces, and re-runs initChart after each selection.
 */
public class ActivityChartBalance extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, NotifyChart, Activity {

    /**
     * Index of the spinner entry, matching the PERIOD_ constants 0 to 4; MyApplication stores it
     * one higher, as pos + 1.
     */
    private int selectPeriod;
    /**
     * load is false while a chart load runs and stops ToggleDate; showCalendar stops a second
     * calendar dialog from opening; firstShow makes the first custom-period selection draw the
     * chart instead of opening the dialog; editPeriodDate marks that a custom range was picked in
     * the dialog.
     */
    private boolean load = true, showCalendar = false, firstShow = true, editPeriodDate = false;
    private CalendarChart calendarChart;
    private FrameLayout itemNoData;
    private TextView tvDateLabel;
    private ImageView ivBackDate, ivNextDate, ivCategorySelect;
    private LineChart mChartLine;
    /**
     * The display currency is read once, when the activity instance is created. The balance
     * queries convert every amount into it.
     */
    private String filter, CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    /**
     * 0 means calendar-aligned periods (weeks from the first weekday, months from day 1). Any
     * other value means periods start at the budget start date, and for the custom period it also
     * selects the step length in ToggleDate.
     */
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();
    /**
     * The activity's own copy of the selected categories. onResume writes it back into
     * MyApplication, and message 1 on h reloads it from there.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();
    private RecyclerView rvLegend;
    /**
     * Holds the single balance data set built after each load; initChart clears it before a new
     * load so that sets don't pile up.
     */
    private List<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * These five lists run in parallel by chart point: the x label, the balance entry, the {start,
     * end} date pair, the outflow sum and the income sum at the same index describe one step.
     */
    private ArrayList<ItemDays> xValsLine = new ArrayList<>();
    private ArrayList<Entry> yValsLine = new ArrayList<>();
    private ArrayList<String[]> days = new ArrayList<>();
    private ArrayList<Double> purse = new ArrayList<>();
    private ArrayList<Double> profit = new ArrayList<>();
    /**
     * The subscription of the load in progress, kept so a new load can dispose of it before
     * starting.
     */
    private Disposable chartDisposable;

    /**
     * The first five values are spinner positions and selectPeriod values; NEXT and BACK are the
     * direction arguments of ToggleDate.
     */
    private static final int
            PERIOD_WEEK     = 0,
            PERIOD_MONTH    = 1,
            PERIOD_QUARTER  = 2,
            PERIOD_YEAR     = 3,
            PERIOD_USER     = 4,
            NEXT = 1,
            BACK = -1;
    private AppCompatSpinner spinnerPeriod;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_balance);

        // Restores the last chosen period. For example, a stored value of 2 selects PERIOD_MONTH
        // (1).
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this) - 1;

        // Colouring the status bar needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBar = findViewById(R.id.appbar);
        spinnerPeriod = findViewById(R.id.spinner_period);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // With the title hidden the spinner stands in for it; the home arrow is handled in
        // onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        addItemsToSpinner();
        calendarChart = new CalendarChart(this, this);

        // The filter pages for the balance chart, built once and handed to the filter dialog on
        // each tap of the category icon.
        List filterList = Utils.getFilterPagers(this, Utils.TYPE.BALANCE);

        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        tvDateLabel = findViewById(R.id.tv_date_label);
        mChartLine = findViewById(R.id.chart_line);
        rvLegend = findViewById(R.id.lv_item_legend);
        itemNoData = findViewById(R.id.item_no_data);
        ImageView btnChart = findViewById(R.id.btn_chart);
        FrameLayout chartContent = findViewById(R.id.chart_content);
        ivCategorySelect = findViewById(R.id.iv_category_select);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(layoutManager);
        rvLegend.setHasFixedSize(true);

        Description description = new Description();
        description.setText("");
        mChartLine.setDescription(description);
        mChartLine.setTouchEnabled(true);
        mChartLine.setDragEnabled(true);
        mChartLine.setScaleEnabled(true);
        mChartLine.setPinchZoom(true);
        mChartLine.setDrawMarkerViews(true);

        // The marker gets the xValsLine list itself, so it sees the labels refilled after each
        // load without being rebuilt.
        CustomMarkerBalance markerView = new CustomMarkerBalance (this, R.layout.marker_chrt_line, xValsLine, CURRENCY);
        mChartLine.setMarkerView(markerView);

        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.chart_balance_4));
        // xValsLine is still empty here, so size 0 is below 12 and the granularity is 1, one label
        // per point.
        xAxis.setGranularity(xValsLine.size() < 12 ? 1 : (float) 12 / xValsLine.size());
        // The formatter also holds the xValsLine list; its period argument is the selectPeriod
        // read at creation.
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, new ArrayList<>(), selectPeriod));

        YAxis leftAxis = mChartLine.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.chart_balance_4));
        leftAxis.setDrawLabels(true);
        leftAxis.setInverted(false);
        // Not forcing zero lets the axis fit the balance range, for example 900 to 1200 instead of
        // 0 to 1200.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        leftAxis.setValueFormatter(new LabelFormatterLeft());
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChartLine.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setStartAtZero(false);
        rightAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.chart_balance_4));
        rightAxis.setDrawLabels(false);
        // Only the left axis shows values; the right axis is turned off.
        rightAxis.setEnabled(false);

        Legend mLegend = mChartLine.getLegend();
        mLegend.setEnabled(false);

        ViewGroup.LayoutParams params = chartContent.getLayoutParams();
        // The chart area takes a third of the display height, for example 640 pixels on a
        // 1920-pixel screen.
        params.height = getWindowManager().getDefaultDisplay() .getHeight() / 3;
        chartContent.setLayoutParams(params);

        // A behaviour whose canDrag returns false stops the app bar from being moved by dragging
        // on it, so touch drags act only on the chart and list.
        if (appBar.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            AppBarLayout.Behavior appBarLayoutBehaviour = new AppBarLayout.Behavior();
            appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(appBarLayoutBehaviour);
        }

        // One listener serves all four buttons and tells them apart by view id.
        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                case R.id.iv_category_select:
                    // The filter dialog reads the chart type and pages from this shared singleton,
                    // so both must be set before the dialog starts.
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.Balance);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(filterList);
                    startActivity(new Intent(this, DialogChartFilter.class));
                    break;
                case R.id.btn_chart:
                    // Without this guard a second tap would open a second dialog; onClose and
                    // initChart clear the flag.
                    if (showCalendar) return;
                    showCalendar = true;
                    // The dialog expects the 1-based period code, the same one MyApplication
                    // stores.
                    calendarChart.showDialog(selectPeriod + 1, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                    break;
                case R.id.iv_back_date:
                    ToggleDate(BACK);
                    break;
                case R.id.iv_next_date:
                    ToggleDate(NEXT);
                    break;
                default: break;
            }
        };

        btnChart.setOnClickListener(onClickListener);
        ivBackDate.setOnClickListener(onClickListener);
        ivNextDate.setOnClickListener(onClickListener);
        ivCategorySelect.setOnClickListener(onClickListener);

        // Message 0 redraws with the current filter; message 1 first takes the category selection
        // from MyApplication into filterActivity, so onResume keeps it, and then redraws.
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initChart();
                        break;
                    case 1:
                        filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
                        initChart();
                        break;
                    default: break;
                }
            }
        };
    }

    private void ToggleDate(int value) {
        // Ignores taps while a load is running, so the dates can't shift under a query that is
        // still running.
        if (!load) return;

        mChartLine.setVisibility(View.INVISIBLE);
        Calendar calendar1 = Calendar.getInstance(), calendar2 = Calendar.getInstance();
        calendar1.setTime(stringToDate(MyApplication.get_CHART_DATE1()));
        // calendar2 starts from the range end only for a custom range picked in the dialog; in all
        // other cases it starts from the range start and the end is derived from there.
        calendar2.setTime(selectPeriod == 4 & editPeriodDate ? stringToDate(MyApplication.get_CHART_DATE2()) : stringToDate(MyApplication.get_CHART_DATE1()));

        switch (selectPeriod) {
            case PERIOD_WEEK:
                // Forward jumps 7 days, back only 1 day. With calendar-aligned weeks the next step
                // snaps to the first weekday, so one day back lands in the previous week and
                // snapping gives its start.
                calendar1.add(Calendar.DATE, value == NEXT ? 7 : -1);
                calendar2.add(Calendar.DATE, value == NEXT ? 7 : -1);

                if (BUDGET_PERIOD == 0) {
                    calendar1.set(Calendar.DAY_OF_WEEK, calendar1.getFirstDayOfWeek());
                    calendar2.set(Calendar.DAY_OF_WEEK, calendar2.getFirstDayOfWeek());
                    calendar2.add(Calendar.DATE, 6);
                } else {
                    // For budget weeks back totals -1 - 6 = -7 days, forward stays +7, so a week
                    // starting on a Wednesday moves to the previous or next Wednesday and ends six
                    // days later.
                    calendar1.add(Calendar.DATE, value == NEXT ? 0 : -6);
                    calendar2.add(Calendar.DATE, value == NEXT ? 0 : -6);
                    calendar2.add(Calendar.DATE, 6);
                }

                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                // The computed end is not stored directly: visibleButtonNextVarriable caps it at
                // today, stores it as the range end and hides the next arrow when the end reaches
                // today.
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                break;
            // Both calendars start from the range start and move one month.
            case PERIOD_MONTH:
                calendar1.add(Calendar.MONTH, value == NEXT ? 1 : -1);
                calendar2.add(Calendar.MONTH, value == NEXT ? 1 : -1);
                if (BUDGET_PERIOD == 0) {
                    // calendar1 already sits on day 1 here, so the end becomes the last day of the
                    // same month, whether it has 28 or 31 days.
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                } else {
                    // A budget month runs from its start day to the day before the same day of the
                    // next month, for example the 15th to the 14th.
                    calendar2.add(Calendar.MONTH, 1);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }
                break;
            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0) {
                    // Both counts come from the month of the current start. At a quarter start
                    // (months 1, 4, 7, 10) they are 3 back and 3 forward, so April moves to
                    // January or July.
                    int quarterMinus = getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), true),
                            quarterPlus  = getQurterCount(Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), false);

                    calendar1.add(Calendar.MONTH, value == NEXT ? quarterPlus : -quarterMinus);
                    calendar2.add(Calendar.MONTH, value == NEXT ? quarterPlus : -quarterMinus);

                    // The quarter ends two months after its first month, on that month's last day,
                    // for example the last day of June for a quarter starting in April.
                    calendar2.add(Calendar.MONTH, 2);
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                } else {
                    // Budget quarters move three months and end one day before the next quarter's
                    // start day.
                    calendar1.add(Calendar.MONTH, value == NEXT ? 3 : -3);
                    calendar2.add(Calendar.MONTH, value == NEXT ? 3 : -3);

                    calendar2.add(Calendar.MONTH, 3);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }

                break;
            case PERIOD_YEAR:
                calendar1.add(Calendar.YEAR, value == NEXT ? 1 : -1);
                calendar2.add(Calendar.YEAR, value == NEXT ? 1 : -1);

                if (BUDGET_PERIOD == 0) {
                    // Calendar years end on the last day of December.
                    calendar2.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                } else {
                    // A budget year ends one day before the same start day a year later.
                    calendar2.add(Calendar.YEAR, 1);
                    calendar2.add(Calendar.DATE, -1);
                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                }
                break;
            // Custom ranges step by the budget length: 1 is a week, 2 a month, 3 a quarter, 4 a
            // year. The end is the start plus one length plus the step, less a day.
            case PERIOD_USER:
                switch (BUDGET_PERIOD) {
                    case 1:
                        // For BUDGET_PERIOD 1 going forward: start plus one week; end plus one
                        // week, then plus one more, less a day, which is the last day of the new
                        // week.
                        calendar1.add(Calendar.WEEK_OF_MONTH, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.WEEK_OF_MONTH, 1);
                        calendar2.add(Calendar.WEEK_OF_MONTH, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DATE, -1);
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                        visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                        break;
                    case 2:
                        calendar1.add(Calendar.MONTH, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.MONTH, 1);
                        calendar2.add(Calendar.MONTH, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DATE, -1);
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                        visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                        break;
                    case 3:
                        calendar1.add(Calendar.MONTH, value == NEXT ? 3 : -3);
                        calendar2.add(Calendar.MONTH, 3);
                        calendar2.add(Calendar.MONTH, value == NEXT ? 3 : -3);
                        calendar2.add(Calendar.DATE, -1);
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                        visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                        break;

                    case 4:
                        calendar1.add(Calendar.YEAR, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.YEAR, 1);
                        calendar2.add(Calendar.YEAR, value == NEXT ? 1 : -1);
                        calendar2.add(Calendar.DATE, -1);
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                        visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendar2.getTime()));
                        break;
                    // Any other budget setting moves only the start and keeps the stored end,
                    // still capped at today.
                    default:
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar1.getTime()));
                        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
                        break;
                }
                break;
            default: break;
        }

        // Each step ends by reloading, which clears load until the new data arrives.
        initChart();
    }

    @Override
    public void initChart() {

        // Clearing this here re-enables the calendar button after any selection, even one made
        // without onClose.
        showCalendar = false;

        // The int arrays and flags are passed straight to MyApplication.GetDateName;
        // calendar-aligned months and quarters show only month names, budget periods show full
        // start and end dates.
        switch (selectPeriod) {
            case PERIOD_WEEK:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {1, 1, 1}, true, false));
                break;
            case PERIOD_MONTH:
                if (BUDGET_PERIOD == 0) {
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {0, 1, 1}, true, false));
                } else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {1, 1, 1}, true, false));

                break;
            case PERIOD_QUARTER:
                if (BUDGET_PERIOD == 0)
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {0, 1, 1}, true, false));
                else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {1, 1, 1}, true, false));
                break;
            case PERIOD_YEAR:
                if (BUDGET_PERIOD == 0)
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {0, 1, 1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {0, 1, 1}, true, false));

                break;
            case PERIOD_USER:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[] {1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[] {1, 1, 1}, true, false));
                break;

            default: break;
        }
        // Set before the load starts; the subscriber sets it back to true once the chart is drawn.
        load = false;

        mChartLine.setVisibility(View.GONE);

        // The category filter is rebuilt from MyApplication on each load; setDataChart reads this
        // field to pass the ids to Balance.
        Filter filter1 = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), false);
        filter = filter1.convertToStringCategory();

        // Caps the stored end at today once more, since dialog and spinner ranges can end in the
        // future.
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
        // The old data set and chart content are removed before the load so a failed load can't
        // show an old line under the new label.
        dataSets.clear();
        mChartLine.clear();
        mChartLine.notifyDataSetChanged();
        // The filter icon is dimmed to 40% opacity when no category filter is set.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filter) ? 0.4f : 1f);

        addChartLine(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());

    }

    @Override
    public void onSelectCalendarItemListener(String date1, String date2) {
        // The dialog's range replaces both stored dates before the chart is redrawn.
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        initChart();
    }

    @Override
    public void onSelectDialogDay(String selectDate) {
        // A single chosen day becomes a range whose start and end are the same day.
        MyApplication.set_CHART_DATE1(selectDate);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());
        initChart();
    }

    @Override
    public void onCancelDialogPeriod() {
        // Cancelling the custom period puts the spinner back on the week entry, which reloads
        // through the spinner listener.
        spinnerPeriod.setSelection(0);
    }

    @Override
    public void onSelectDialogPeriod(String selectDate1, String selectDate2) {
        // Marks the range as dialog-picked so ToggleDate takes the end date from the stored range
        // end.
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(selectDate1);
        MyApplication.set_CHART_DATE2(selectDate2);
        // A free range has no fixed length to step by, so both arrows are hidden.
        ivNextDate.setVisibility(View.GONE);
        ivBackDate.setVisibility(View.GONE);
        initChart();
    }

    @Override
    public void onClose() {
        showCalendar = false;
    }

    /**
     * The parallel lists are cleared in place, never replaced. setDataChart refills them with the
     * new result once the load finishes.
     */
    private void addChartLine(String date1, String date2) {
        xValsLine.clear();
        yValsLine.clear();
        days.clear();
        purse.clear();
        profit.clear();

        mChartLine.setDrawGridBackground(false);

        setDataChart(date1, date2, xValsLine, days, purse, profit);
    }

    /**
     * Runs one asynchronous load: Balance gives the balance before the start date, SumDataLine
     * builds the points from it on an IO thread, and the subscriber fills the shared lists, chart
     * and legend on the main thread.
     */
    private void setDataChart(String startDate, String endDate, ArrayList<ItemDays> xVals, ArrayList<String[]> daysLine, ArrayList<Double> purselist, ArrayList<Double> profitlist) {

        SimpleDateFormat simpleDateFormat = DateManager.getDateFormatDBLocal();
        Date date = null;
        try {
            // The start is parsed with the same database date format used everywhere in this
            // class.
            date = simpleDateFormat.parse(startDate);
        } catch (ParseException ingored) {}

        // The opening balance covers everything up to the day before the start, so the start day's
        // own transactions are counted only once, in SumDataLine.
        Calendar endLastDate = Calendar.getInstance();
        endLastDate.setTime(date);
        endLastDate.add(Calendar.DATE, -1);

        // Disposing of the previous load stops an older result from arriving after a newer one and
        // mixing into the lists.
        if (chartDisposable != null) chartDisposable.dispose();
        // The IO thread fills these private lists; they are copied into the shared ones only on
        // the main thread, so the marker and label formatter never see half-filled data.
        ArrayList<ItemDays> xValsNew = new ArrayList<>();
        ArrayList<String[]> daysNew = new ArrayList<>();
        ArrayList<Double> purseNew = new ArrayList<>(), profitNew = new ArrayList<>();

        chartDisposable = Balance.newBuilder(this, false)
                .setDate(new String[]{"2000-01-01", DateManager.getDateFormatDBLocal().format(endLastDate.getTime())})
                .setCategoryArray(!TextUtils.isEmpty(filter) ? filter.split(",") : null)
                .build().run()
                .flatMap(summaBalance -> Observable.just(SumDataLine(startDate, endDate, xValsNew, daysNew, summaBalance, purseNew, profitNew)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lineData1 -> {
                    // The shared lists were cleared in addChartLine, so after these copies each
                    // holds just this load's points, index by index.
                    xVals.addAll(xValsNew);
                    daysLine.addAll(daysNew);
                    purselist.addAll(purseNew);
                    profitlist.addAll(profitNew);
                    // The entry list is replaced, not refilled, and the data set below is built
                    // from the new list.
                    yValsLine = lineData1;
                    LineDataSet setBalance = new LineDataSet(yValsLine, getResources().getString(R.string.expense));

                    setBalance.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                    setBalance.setCubicIntensity(.2f);
                    setBalance.setDrawFilled(true);
                    setBalance.setLineWidth(2.0f);
                    setBalance.setHighLightColor(Color.rgb(244, 117, 117));
                    setBalance.setColor(Color.WHITE);
                    setBalance.setFillColor(Color.WHITE);
                    setBalance.setValueTextSize(0f);
                    setBalance.setFillAlpha(30);
                    setBalance.setDrawCircles(true);
                    setBalance.setCircleColor(Color.WHITE);
                    setBalance.setCircleSize(3f);
                    setBalance.setCircleHoleColor(ContextCompat.getColor(this, R.color.chart_balance_1));
                    setBalance.setDrawHorizontalHighlightIndicator(false);
                    setBalance.setCircleColor(ContextCompat.getColor(this, R.color.chart_balance_1));
                    setBalance.setColor(ContextCompat.getColor(this, R.color.chart_balance_1));

                    GradientDrawable gradient1 = new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{ContextCompat.getColor(this, R.color.chart_balance_2),
                                    ContextCompat.getColor(this, R.color.chart_balance_2)});

                    gradient1.setShape(GradientDrawable.RECTANGLE);

                    // The gradient fill is applied only on API 18 and up; older devices keep the
                    // plain fill colour with alpha 30.
                    if (Build.VERSION.SDK_INT >= 18)
                        setBalance.setFillDrawable(gradient1);
                    dataSets.add(setBalance);

                    LineData data = new LineData(dataSets);
                    data.setValueTextSize(9f);
                    data.setDrawValues(false);

                    mChartLine.setData(data);

                    ArrayList<Item> item = new ArrayList<>();
                    // The first row is the table header with the column titles.
                    item.add(new Item(getResources().getString(R.string.activity_account_data), getResources().getString(R.string.activity_lenta_toolbar3), getResources().getString(R.string.activity_lenta_toolbar2), getResources().getString(R.string.activity_home_balance), ""));

                    double allPurse = 0, allProfit = 0;

                    // Walks from the last point to the first, so the table lists the newest step
                    // first.
                    for (int i = xVals.size()-1; i != -1; i--) {

                        // Steps with zero balance, zero outflow and zero income are left out of
                        // the table, though they remain on the chart.
                        if (yValsLine.get(i).getY() == 0 & purselist.get(i) == 0 & profitlist.get(i) == 0) continue;

                        // The totals add up only the listed steps, and for these rows the outflow
                        // and income totals equal the sums over all points.
                        allPurse += purselist.get(i);
                        allProfit += profitlist.get(i);

                        item.add(new Item(daysLine.get(i), String.valueOf(purselist.get(i)), String.valueOf(profitlist.get(i)), String.valueOf(yValsLine.get(i).getY()), CURRENCY));
                    }

                    // The closing row shows the income and outflow totals; a running balance has
                    // no total, so it shows "-".
                    item.add(new Item(getResources().getString(R.string.chart_balance1), String.valueOf(allPurse), String.valueOf(allProfit), "-", ""));

                    // Only the header and the total row means no step had data, so the table is
                    // emptied and the no-data view is shown.
                    if (item.size() == 2) {
                        item.clear();
                        AdapterItemLegend adapterCategory = new AdapterItemLegend(this, item, selectPeriod);
                        rvLegend.setAdapter(adapterCategory);

                        mChartLine.setVisibility(View.GONE);
                        itemNoData.setVisibility(View.VISIBLE);
                    } else {
                        mChartLine.setVisibility(View.VISIBLE);
                        itemNoData.setVisibility(View.GONE);
                        AdapterItemLegend adapterCategory = new AdapterItemLegend(this, item, selectPeriod);
                        rvLegend.setAdapter(adapterCategory);
                    }

                    mChartLine.setVisibility(View.VISIBLE);
                    mChartLine.invalidate();

                    mChartLine.animateY(1000);

                    // Re-enables the arrows. On an error the subscriber only logs it.
                    load = true;
                }, error -> Log.e(toString(), error.getMessage(), error));
    }

	/**
	 * Walks the range one step at a time, sums each step's income into and outflow from purse
	 * categories, and returns one entry per step with the running balance. It also fills the label
	 * and date lists when they start empty.
	 */
	private ArrayList<Entry> SumDataLine(String startDate, String endDate, ArrayList<ItemDays> xVals, ArrayList<String[]> daysLine, double summaBalance, ArrayList<Double> purseList, ArrayList<Double> profitList) {

        // Runs on the IO thread from setDataChart, so these queries stay off the UI thread.
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        ArrayList<Entry> yVals = new ArrayList<>();
        // The keys are arrays, which hash by identity, so every step gets its own entry even if
        // two steps had the same dates; LinkedHashMap keeps them in step order.
        Map<String[], Double> result = new LinkedHashMap<>();
        Map<String, String> date = new LinkedHashMap<>();

        // Each amount is converted to the display currency. If it is already in that currency
        // value_currency is used; if the source category is in that currency value is used;
        // otherwise value_currency is multiplied by its currency's rate divided by the display
        // currency's rate, for example 100 at rate 2 with display rate 4 gives 50.
        String DesignCurrencyTC = "CASE " +
                "WHEN TC.currency = '" + CURRENCY + "' THEN TC.value_currency " +
                "WHEN CC.currency = '" + CURRENCY + "' THEN TC.value " +
                "ELSE (TC.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = TC.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))) END ",
                DesignCurrencyTF = "CASE " +
                        "WHEN TF.currency = '" + CURRENCY + "' THEN TF.value_currency " +
                        "WHEN CC.currency = '" + CURRENCY + "' THEN TF.value " +
                        "ELSE (TF.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = TF.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))) END ";

        Filter filter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), false);

        String filterString = filter.convertToStringCategory();

        // Without a category filter, incoming sums skip transfers from purse, purse_done and
        // target_done categories, so moves between purses don't count as income. With a filter,
        // only the selected ids count on the purse side, and target_done sources are excluded.
        String filterCategoryCC = MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0 ? "AND CC.type NOT IN ('target_done','purse_done','purse')" : "AND CF.id IN (" + filterString + ") AND CC.type != 'target_done'";
        // The same rule for outgoing sums, with the source and destination roles swapped.
        String filterCategoryCF = MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0 ? "AND CF.type NOT IN ('target_done','purse_done','purse')" : "AND CC.id IN (" + filterString + ") AND CF.type != 'target_done'";

        // Labels are only built when the x values are still empty
        boolean createLabel = xVals.size() > 0;

        try {
            SimpleDateFormat simpleDateFormat = DateManager.getDateFormatDBLocal();
            Date date1 = simpleDateFormat.parse(startDate);
            Date date2 = simpleDateFormat.parse(endDate);

            Calendar calendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            calendar.setTime(date1);
            // One step per chart point: sums income and expense of the step and keeps the running balance
            do {
                // Each step's end starts equal to its start, so week and month steps cover a
                // single day.
                endCalendar.setTime(calendar.getTime());

                // The label map is keyed by the step start date; the loop at the end looks labels
                // up by key[0].
                switch (selectPeriod) {
                    case PERIOD_MONTH:
                        date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.getDay(simpleDateFormat.format(calendar.getTime())) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(simpleDateFormat.format(calendar.getTime())), this));
                        break;
                    case PERIOD_WEEK:
                        date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.getDay(simpleDateFormat.format(calendar.getTime())) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(simpleDateFormat.format(calendar.getTime())), this));
                        break;

                    // Quarter and year charts step by month. A calendar month ends on its last
                    // day; a budget month ends one day before the same day of the next month.
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0)
                            endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            endCalendar.add(Calendar.MONTH, 1);
                            endCalendar.add(Calendar.DATE, -1);
                        }
                        // Characters 5 to 7 of a date string laid out like 2000-01-01 are the
                        // month digits, which are turned into the month name.
                        date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.RenameMonthToString(simpleDateFormat.format(calendar.getTime()).substring(5, 7), this));
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0)
                            endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            endCalendar.add(Calendar.MONTH, 1);
                            endCalendar.add(Calendar.DATE, -1);
                        }
                        date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.RenameMonthToString(simpleDateFormat.format(calendar.getTime()).substring(5, 7), this));
                        break;
                    case PERIOD_USER:
                        // Custom ranges of up to 31 days get daily points, up to 90 days weekly
                        // points ending six days later, and longer ones monthly points, so a
                        // 60-day range gives about nine points.
                        if (DateManager.amountDays(startDate, endDate) <= 31) {
                            date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.getDay(simpleDateFormat.format(calendar.getTime())) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(simpleDateFormat.format(calendar.getTime())), this));
                        } else if (DateManager.amountDays(startDate, endDate) <= 90) {
                            endCalendar.add(Calendar.DATE, 7);
                            endCalendar.add(Calendar.DATE, -1);
                            date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.GetDateName(this, simpleDateFormat.format(calendar.getTime()), new int[]{1, 1, 0}, true, true));
                        } else {
                            endCalendar.add(Calendar.MONTH, 1);
                            endCalendar.add(Calendar.DATE, -1);
                            date.put(simpleDateFormat.format(calendar.getTime()), MyApplication.GetDateName(this, simpleDateFormat.format(calendar.getTime()), new int[]{1, 1, 0}, true, true));
                        }
                    default: break;
                }

                // The step end passes through MyApplication.checkDateEnd before it bounds the
                // queries.
                String end = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(endCalendar.getTime()));

                // Income: transactions whose destination category is an active purse, dated from
                // the step start to its end inclusive (BETWEEN).
                Cursor c0 = db.rawQuery("select sum(" + DesignCurrencyTC + ") from tb_transaction AS TC " +
                                "LEFT JOIN tb_category AS CC on TC.fromcategory = CC.id " +
                                "LEFT JOIN tb_category AS CF on TC.category = CF.id " +
                                "where TC.login = ? and TC.status = 1 and CF.status = 1 and CF.type = 'purse' " + filterCategoryCC + " and TC.data " +
                                "BETWEEN ? AND ? "
                        , new String[]{User.getInstance(this).getUser().getId(), simpleDateFormat.format(calendar.getTime()), end});

                // A sum over no rows reads as 0, so an empty step adds nothing.
                double profit = 0, purse = 0;

                if (c0.moveToFirst()) {
                    profit += c0.getDouble(0);
                }

                c0.close();

                // Outflow: transactions whose source category is an active purse, over the same
                // dates.
                Cursor c1 = db.rawQuery("select sum(" + DesignCurrencyTF + ") from tb_transaction AS TF " +
                                "LEFT JOIN tb_category AS CC on TF.fromcategory = CC.id " +
                                "LEFT JOIN tb_category AS CF on TF.category = CF.id " +
                                "where TF.login = ? and TF.status = 1 and CC.status = 1 and CC.type = 'purse' " + filterCategoryCF + " and TF.data " +
                                "BETWEEN ? AND ? "
                        , new String[]{User.getInstance(this).getUser().getId(), simpleDateFormat.format(calendar.getTime()), end});

                if (c1.moveToFirst()) {
                    purse += c1.getDouble(0);
                }

                c1.close();

                // The table lists the amounts before the purse_done additions below; only the
                // running balance includes them.
                purseList.add(purse);
                profitList.add(profit);

                // Without a filter, transfers between a purse and a purse_done category are added
                // back, which the first two queries had excluded.
                if (MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0) {

                    Cursor c01 = db.rawQuery("select sum(" + DesignCurrencyTC + ") from tb_transaction AS TC " +
                                    "LEFT JOIN tb_category AS CC on TC.fromcategory = CC.id " +
                                    "LEFT JOIN tb_category AS CF on TC.category = CF.id " +
                                    "where TC.login = ? and TC.status = 1 and CF.status = 1 and CF.type = 'purse' AND CC.type = 'purse_done' and TC.data " +
                                    "BETWEEN ? AND ? "
                            , new String[]{User.getInstance(this).getUser().getId(), simpleDateFormat.format(calendar.getTime()), end});

                    if (c01.moveToFirst()) {
                        profit += c01.getDouble(0);
                    }

                    c01.close();

                    Cursor c02 = db.rawQuery("select sum(" + DesignCurrencyTF + ") from tb_transaction AS TF " +
                                    "LEFT JOIN tb_category AS CC on TF.fromcategory = CC.id " +
                                    "LEFT JOIN tb_category AS CF on TF.category = CF.id " +
                                    "where TF.login = ? and TF.status = 1 and CC.status = 1 and CC.type = 'purse' AND CF.type = 'purse_done' and TF.data " +
                                    "BETWEEN ? AND ? "
                            , new String[]{User.getInstance(this).getUser().getId(), simpleDateFormat.format(calendar.getTime()), end});

                    if (c02.moveToFirst()) {
                        purse += c02.getDouble(0);
                    }

                    c02.close();
                }

                // Running balance: previous balance plus income minus outflow, so 1000 with 200 in
                // and 50 out becomes 1150 for the next step.
                summaBalance = summaBalance + profit - purse;

                result.put(new String[]{simpleDateFormat.format(calendar.getTime()), end}, summaBalance);

                // Advances by the same unit the label switch used, which keeps step starts and
                // labels in line.
                switch (selectPeriod) {
                    case PERIOD_MONTH:
                        calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_WEEK:
                        calendar.add(Calendar.DATE, 1);
                        break;
                    case PERIOD_QUARTER:
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_YEAR:
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_USER:
                        if (DateManager.amountDays(startDate, endDate) <= 31)
                            calendar.add(Calendar.DATE, 1);
                        else if (DateManager.amountDays(startDate, endDate) <= 90)
                            calendar.add(Calendar.DATE, 7);
                        else
                            calendar.add(Calendar.MONTH, 1);
                        break;
                    default: break;
                }

            } while (calendar.getTime().before(date2) || calendar.getTime().equals(date2));

        } catch (ParseException ingored) {

        }

        // Both views come from the same map, so index i gives the same key in each.
        List<String[]> resultkeys = new ArrayList<>(result.keySet());
        Object[] keys = result.keySet().toArray();

        for (int i = 0; i < resultkeys.size(); i++) {
            String[] key = (String[]) keys[i];
            double val = result.get(key);
            // x is the step index, so the chart's x axis counts points, not days; the label
            // formatter maps the index back to the label.
            yVals.add(new BarEntry(i, (float) val));
            // setDataChart passes fresh empty lists, so labels and date pairs are built on each
            // load, in step with the entries.
            if (!createLabel) {
                xVals.add(new ItemDays(date.get(key[0])));
                daysLine.add(key);
            }
        }

        return yVals;
    }

    /**
     * Stores the range end capped at today and shows the next arrow only while there is a later
     * period to move to.
     */
    private void visibleButtonNextVarriable(String date) {
        // The dates are compared as integers from MyApplication.getDateInt. An end of today or
        // later becomes today, and the next arrow is hidden and disabled.
        if (MyApplication.getDateInt(date) >= MyApplication.getDateInt(MyApplication.get_TODAY())) {
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());
            ivNextDate.setVisibility(View.INVISIBLE);
            ivNextDate.setEnabled(false);
        } else {
            MyApplication.set_CHART_DATE2(date);
            ivNextDate.setVisibility(View.VISIBLE);
            ivNextDate.setEnabled(true);
        }
    }

    /**
     * Fills the period spinner and reacts to changes by setting a new start date and reloading.
     */
    private void addItemsToSpinner() {

        ArrayList<String> list = new ArrayList<>();

        // The entry order must match PERIOD_WEEK to PERIOD_USER, since the position is used as
        // selectPeriod.
        list.add(getResources().getString(R.string.activity_budget1));
        list.add(getResources().getString(R.string.statistics_month));
        list.add(getResources().getString(R.string.statistics_month4));
        list.add(getResources().getString(R.string.statistics_year));
        list.add(getResources().getString(R.string.activity_chart_period));

        SpinnerAdapterPeriod dataAdapter = new SpinnerAdapterPeriod(getApplicationContext(), list);
        spinnerPeriod.setAdapter(dataAdapter);
        // Restores the saved period as the current position.
        spinnerPeriod.setSelection(selectPeriod);

        spinnerPeriod.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                mChartLine.setVisibility(View.INVISIBLE);

                // Calendar-aligned periods start from today and snap below; budget periods take
                // the start of the current budget period for this position.
                String DATE_CHART = BUDGET_PERIOD == 0 ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(ActivityChartBalance.this, pos);

                // Saved as pos + 1; onCreate subtracts one when it restores it.
                MyApplication.set_CHART_DATE_CONTINUE(pos+1);

                selectPeriod = pos;

                // The back arrow comes back for any fixed period; the custom range hides it in
                // onSelectDialogPeriod.
                if (pos != PERIOD_USER) ivBackDate.setVisibility(View.VISIBLE);

                switch (pos) {
                    case PERIOD_WEEK:
                        Calendar week = Calendar.getInstance();
                        week.setTime(stringToDate(DATE_CHART));
                        if (BUDGET_PERIOD == 0)
                            week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(week.getTime()));
                        // Each fixed period runs from its start up to today, since the end is
                        // capped to today here.
                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        initChart();
                        firstShow = false;
                        break;
                    case PERIOD_MONTH:
                        Calendar month = Calendar.getInstance();
                        month.setTime(stringToDate(DATE_CHART));
                        if (BUDGET_PERIOD == 0) {
                            month.set(Calendar.DAY_OF_MONTH, 1);
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(month.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(month.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        initChart();
                        firstShow = false;
                        break;

                    case PERIOD_QUARTER:
                        Calendar quarter = Calendar.getInstance();
                        quarter.setTime(stringToDate(DATE_CHART));
                        if (BUDGET_PERIOD == 0) {
                            quarter.set(Calendar.DAY_OF_MONTH, 1);
                            int month2 = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(quarter.getTime())));
                            // Maps the month to its quarter's first month, for example 5 to "04"
                            // and 11 to "10"; the day is already 1.
                            String Month = month2 >= 1 & month2 < 4 ? "01" : (month2 >= 4 & month2 < 7 ? "04" : (month2 >= 7 & month2 < 10 ? "07" : "10"));
                            MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(quarter.getTime())) + "-" + Month + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(quarter.getTime())));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        } else {
                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(quarter.getTime()));
                            visibleButtonNextVarriable(MyApplication.get_TODAY());
                        }
                        initChart();
                        firstShow = false;
                        break;
                    case PERIOD_YEAR:
                        Calendar year = Calendar.getInstance();
                        year.setTime(stringToDate(DATE_CHART));
                        if (BUDGET_PERIOD == 0) {
                            year.set(Calendar.DAY_OF_MONTH, 1);
                            year.set(Calendar.MONTH, Calendar.JANUARY);
                        }
                        MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(year.getTime()));
                        visibleButtonNextVarriable(MyApplication.get_TODAY());
                        initChart();
                        firstShow = false;
                        break;
                    case PERIOD_USER:
                        // Only the first selection of the custom period draws the chart from the
                        // stored dates; later selections open the range dialog.
                        if (!firstShow)
                            calendarChart.showDialog(selectPeriod + 1, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                        else {
                            firstShow = false;
                            initChart();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Static, so messages can reach the activity through it; onDestroy nulls it.
     */
    static public Handler h;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the chart.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the static reference so no message reaches this instance
        // after it is destroyed.
        if (h != null) {
            h.removeCallbacksAndMessages(null);
            h = null;
        }
        // Leaving the chart resets the shared category selection and the exclude flag in
        // MyApplication.
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
        MyApplication.setExclude(false);
    }

    @Override
    protected void onResume() {
        // Puts the activity's category selection back before resuming, since the filter dialog and
        // other screens share the same field.
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }

    // Months to move back (minus) or forward to reach the start of the previous or next quarter
    private int getQurterCount(int month, boolean minus) {
        // Going back: month 1, 4, 7 or 10 gives 3, month 5 gives 4 (to January), month 3 gives 5
        // (to October of the previous year). Going forward: month 5 gives 2 (to July), month 3
        // gives 1 (to April).
        if (minus) {
            if (month == 10 | month == 7 | month == 1 | month == 4)
                return 3;
            else if (month == 11 | month == 8 | month == 2 | month == 5)
                return 4;
            else if (month == 9 | month == 6 | month == 3 | month == 12)
                return 5;
        } else {
            if (month == 10 | month == 7 | month == 4 | month == 1)
                return 3;
            else if (month == 11 | month == 8 | month == 2 | month == 5)
                return 2;
            else if (month == 9 | month == 6 | month == 3 | month == 12)
                return 1;
        }

        // Any month outside 1 to 12 falls through to a step of 3.
        return 3;
    }
}
