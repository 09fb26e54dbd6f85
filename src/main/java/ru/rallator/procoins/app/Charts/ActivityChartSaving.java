/*
 * Charts how much of a user's income went into savings, one bar pair per week, month, quarter,
 * year or user-chosen span, plus a legend list with a final saved-or-lost percentage row. A period
 * spinner, a seek bar for how many past periods to include, and the calendar or filter dialogs all
 * lead to runn1 or initChart, which clears the shared lists and starts MyAsyncTask. Its
 * doInBackground runs dataChart, which queries SQLite period by period and fills items, xValsDays,
 * yValsBar and yValsHorizontalBar. onPostExecute then draws the chart and legend on the UI thread.
 * The load and reloadPending flags keep two loads from running over the same lists, and the static
 * handler h lets other screens ask for a reload with message 0.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartBar;
import ru.rallator.procoins.app.Charts.Chart.ChartHorizontalBar;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendSaving.AdapterItemLegend;
import ru.rallator.procoins.app.Charts.ItemLegendSaving.ItemSaving;
import ru.rallator.procoins.app.Charts.ItemLegendSaving.ItemTotal;
import ru.rallator.procoins.app.Charts.ItemLegendSaving.item;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerViewSavingHorizontalBar;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterChart;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.SeekBarCustom;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.ItemPager;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityChartSaving extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, Activity {
    private AppBarLayout appBarLayout;
    private BarChart mChartBar;
    private ChartBar chartBar;
    private FrameLayout itemNoData;
    private TextView tvDateLabel;
    private HorizontalBarChart mChartHorizontalBar;
    private ChartHorizontalBar chartHorizontalBar;
    private AppCompatSpinner spinnerPeriod, spinnerMenuChart;
    private RecyclerView rvLegend;
    private SeekBarCustom sbCount;
    /**
     * Both settings are read once, when the activity object is built, so changes made later while
     * this screen is open are not picked up.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();

    private ArrayList<item> items = new ArrayList<>();
    private ArrayList<ItemDays> xValsDays = new ArrayList<>();
    private ArrayList<BarEntry> yValsBar = new ArrayList<>();
    private ArrayList<BarEntry> yValsHorizontalBar = new ArrayList<>();


    /**
     * True when no load is running; initChart sets it false and onPostExecute sets it back, and
     * the seek bar wait thread polls it, hence volatile.
     */
    private volatile boolean load = true;
    /**
     * Set when initChart is called during a load; onPostExecute then runs one more load with the
     * current dateStart and dateEnd.
     */
    private boolean reloadPending = false;
    private AdapterItemLegend adapter;
    /**
     * Lets the chart spinner ignore its first selection callback, and makes the period spinner set
     * up the seek bar instead of opening the calendar dialog for PERIOD_USER.
     */
    private boolean first = true;
    private int selectPeriod;
    private static final int PERIOD_WEEK = 0;
    private static final int PERIOD_MONTH = 1;
    private static final int PERIOD_QUARTER = 2;
    private static final int PERIOD_YEAR = 3;
    private static final int PERIOD_USER = 4;

    private String dateStart;
    private String dateEnd;
    /**
     * Length of the user-chosen span as returned by DateManager.amountDays; each user sub-period
     * covers this many days plus one.
     */
    private int stepPeriodUser = 1;

    /**
     * Number of whole periods before the current one to include, taken from the seek bar progress.
     */
    private int count = 2;
    /**
     * Wait thread started by the first seek bar change; null when none is pending.
     */
    private volatile Thread t;
    private View thumbView;
    /**
     * Count of 100 ms ticks since the last seek bar change; reset to 0 on each change so the wait
     * restarts.
     */
    private volatile int timePb = 0;
    private ImageView ivCalendar, ivCategorySelect;
    private CalendarChart calendarChart;
    /**
     * Index in spinnerMenuChart: PIE (0) shows the horizontal bar chart and BAR (1) the grouped
     * bar chart.
     */
    private int selectChart = 0;
    private static final int PIE = 0;
    private static final int BAR = 1;
    private List<ItemPager> pagersFilter;
    private String filterCategory;
    private String filterTags;
    /**
     * Static so other code can post message 0 to reload this chart; onDestroy sets it back to
     * null.
     */
    public static Handler h;

    /**
     * Binds the views, sets up both charts, the legend list and the listeners, then creates the
     * reload handler; the first load comes from the spinner and seek bar callbacks, not from here
     * directly.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_saving);
        // The stored value is the spinner position plus one: 0 maps to week, 1 to 4 map to
        // positions 0 to 3, and 5 or more map to year, so a saved user period restarts as year.
        selectPeriod = (MyApplication.get_CHART_DATE_CONTINUE(this) == 0) ? 0 : (MyApplication.get_CHART_DATE_CONTINUE(this) >= 5) ? 3 : (MyApplication.get_CHART_DATE_CONTINUE(this) - 1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_period);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The spinners are built before the charts are looked up, but their selection callbacks
        // only arrive later, once the views are laid out.
        addItemsSpinnerChart();
        addItemsToSpinner();
        mChartBar = (BarChart) findViewById(R.id.chart_bar);
        mChartHorizontalBar = (HorizontalBarChart) findViewById(R.id.chart_horizontal_bar);
        sbCount = (SeekBarCustom) findViewById(R.id.sb_count);
        rvLegend = (RecyclerView) findViewById(R.id.lv_item_legend);
        tvDateLabel = (TextView) findViewById(R.id.tv_date_label);
        itemNoData = (FrameLayout) findViewById(R.id.item_no_data);
        ivCalendar = (ImageView) findViewById(R.id.btn_chart);
        FrameLayout llChart = (FrameLayout) findViewById(R.id.chart_content);
        ivCategorySelect = (ImageView) findViewById(R.id.iv_category_select);
        LinearLayoutManager mLayoutManagerHeader = new LinearLayoutManager(ActivityChartSaving.this);
        mLayoutManagerHeader.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(mLayoutManagerHeader);
        rvLegend.setHasFixedSize(true);

        chartHorizontalBar = ChartHorizontalBar.getInstance();
        chartHorizontalBar.setHorizontalBarChart(this, mChartHorizontalBar, false);
        chartBar = ChartBar.getInstance();
        chartBar.setBarChart(this, mChartBar, false);
        thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);

        final ViewGroup.LayoutParams params = llChart.getLayoutParams();
        // The chart area takes one third of the display height.
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        llChart.setLayoutParams(params);

        //lock expand collapse app bar
        if (appBarLayout.getLayoutParams() != null) {
            // A drag callback that always refuses stops the user from dragging the app bar, while
            // code can still collapse it with setExpanded.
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

        // xValsDays is still empty here, so the axis granularity is set to 1.
        loadBar();

        calendarChart = new CalendarChart(this, this);
        sbCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The thumb shows progress plus one, which is the number of periods charted, the
                // current one included.
                seekBar.setThumb(getThumb(progress + 1));
                // The legend stays hidden until onPostExecute shows it again.
                rvLegend.setVisibility(View.GONE);
                if (t == null) {
                    // reload the chart once the seek bar has settled and the previous load is done
                    t = new Thread(() -> {
                        try {
                            do {
                                TimeUnit.MILLISECONDS.sleep(100);
                                // Each change resets timePb, so the loop ends only after three
                                // quiet ticks (about 300 ms) and only once no load is running.
                                timePb++;
                            } while (timePb <= 2 || !load);
                            // t is cleared before runn1 is queued, so a change after this point
                            // starts a new wait thread.
                            t = null;
                            timePb = 0;
                            runOnUiThread(runn1);
                        } catch (InterruptedException e) {
                        }
                    });
                    t.start();
                } else {
                    // A wait thread is already sleeping, so only its quiet-time count is
                    // restarted.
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
        // Opens the range dialog with the period code used by the stored setting, plus the last
        // saved user dates; the result comes back through onSelectDialogPeriod.
        ivCalendar.setOnClickListener(view -> calendarChart.showDialog(selectPeriod + 1, "", "",
                MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2()));

        ivCategorySelect.setOnClickListener(view -> {
            // The filter dialog reads its chart type and pages from the Bundle singleton;
            // pagersFilter is filled by initChart, so it holds the pages from the most recent
            // load.
            ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.Savings);
            ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);
            startActivity(new Intent(this, DialogChartFilter.class));
        });

        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //reload chart
                    initChart(dateStart, dateEnd);
                }
            }
        };
    }

    /**
     * Sets dateStart to plusCount periods before the start of the current period and dateEnd to
     * today, or for PERIOD_USER to plusCount spans before CHART_DATE1 and to CHART_DATE2.
     */
    private void setDateStartEnd(int plusCount) {
        Calendar calendar = Calendar.getInstance();
        if (selectPeriod == PERIOD_USER) {
            stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
            calendar.setTime(Voids.stringToDate(MyApplication.get_CHART_DATE1()));
            // Each earlier span is stepPeriodUser plus one days long; with stepPeriodUser 6 and
            // plusCount 2 the start moves 14 days before CHART_DATE1.
            calendar.add(Calendar.DATE, -(plusCount * (stepPeriodUser + 1)));
            dateStart = DateManager.getDateFormatDBLocal().format(calendar.getTime());
            dateEnd = MyApplication.get_CHART_DATE2();
        } else {
            // With BUDGET_PERIOD 0 periods follow the calendar from today; otherwise they count
            // from the budget period start the app returns for this period type.
            String today = (BUDGET_PERIOD == 0) ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(ActivityChartSaving.this, selectPeriod);
            switch (selectPeriod) {
                case PERIOD_WEEK:
                    calendar.setTime(Voids.stringToDate(today));
                    calendar.add(Calendar.DAY_OF_WEEK, -(plusCount * (7)));
                    if (BUDGET_PERIOD == 0)
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    break;

                case PERIOD_MONTH:
                    calendar.setTime(Voids.stringToDate(today));
                    calendar.add(Calendar.MONTH, -plusCount);
                    if (BUDGET_PERIOD == 0)
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    break;

                case PERIOD_QUARTER:
                    calendar.setTime(Voids.stringToDate(today));
                    calendar.add(Calendar.MONTH, -(plusCount * (3)));
                    if (BUDGET_PERIOD == 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // Integer division keeps the first month of the quarter: MONTH 7 (August)
                        // becomes 6 (July).
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
                    }
                    break;

                case PERIOD_YEAR:
                    calendar.setTime(Voids.stringToDate(today));
                    calendar.add(Calendar.YEAR, -plusCount);
                    if (BUDGET_PERIOD == 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    }
                    break;
            }
            dateStart = DateManager.getDateFormatDBLocal().format(calendar.getTime());
            // Passing today always sets dateEnd to today.
            visibleButtonNextVarriable(MyApplication.get_TODAY());
        }
    }


    /**
     * Stores the given end date in dateEnd, but never a date after today.
     */
    private void visibleButtonNextVarriable(String dateEnd_) {
        if (MyApplication.getDateInt(dateEnd_) >= MyApplication.getDateInt(MyApplication.get_TODAY())) {
            this.dateEnd = MyApplication.get_TODAY();
        } else
            this.dateEnd = dateEnd_;
    }

    /**
     * The five entries must stay in the order of the PERIOD_ constants, since the selected
     * position is used directly as selectPeriod.
     */
    private void addItemsToSpinner() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.activity_budget1));
        list.add(getResources().getString(R.string.statistics_month));
        list.add(getResources().getString(R.string.statistics_month4));

        list.add(getResources().getString(R.string.statistics_year));
        list.add(getResources().getString(R.string.activity_chart_period));


        SpinnerAdapterPeriod adapter = new SpinnerAdapterPeriod(getApplicationContext(), list);
        spinnerPeriod.setAdapter(adapter);
        spinnerPeriod.setSelection(selectPeriod);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as position plus one, the form onCreate decodes.
                MyApplication.set_CHART_DATE_CONTINUE(position + 1);
                selectPeriod = position;
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                    case PERIOD_MONTH:
                    case PERIOD_QUARTER:
                    case PERIOD_YEAR:
                        ivCalendar.setVisibility(View.GONE);
                        setSeekBarCount();
                        // Setting the progress to 1 reaches the seek bar listener, which schedules
                        // the reload after its quiet time.
                        if (sbCount.getMax() > 1) {
                            count = 2;
                            sbCount.setProgress(count - 1);
                        } else {
                            // With at most one period the seek bar is hidden and no change will
                            // reach its listener, so runn1 is called directly; it reads progress
                            // 0, so only the current period is charted.
                            count = 1;
                            sbCount.setProgress(0);
                            runn1.run();
                        }
                        break;
                    case PERIOD_USER:
                        ivCalendar.setVisibility(View.VISIBLE);
                        // After the first pass, choosing the user period asks for a range first;
                        // the load follows from onSelectDialogPeriod.
                        if (!first)
                            calendarChart.showDialog(selectPeriod + 1, "", "",
                                    MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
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
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Passes the data built by dataChart to the chart chosen by selectChart and draws it.
     */
    private void showChart() {
        switch (selectChart) {
            case PIE:
                // yValsHorizontalBar holds exactly two entries after dataChart, savings at index 0
                // and total income at index 1, which the marker gets as its values.
                CustomMarkerViewSavingHorizontalBar mv = new CustomMarkerViewSavingHorizontalBar(this, R.layout.marker_chart_saving, new double[]{yValsHorizontalBar.get(0).getY(), yValsHorizontalBar.get(1).getY()}, CURRENCY);
                mChartHorizontalBar.setMarkerView(mv);
                chartHorizontalBar.getChart().inputParamsHorizontalBar(yValsHorizontalBar);
                chartHorizontalBar.getChart().run();
                break;
            case BAR:
                chartBar.getChart().inputParamsBarSaving(yValsBar);
                chartBar.getChart().run();
                break;

        }
    }

    /**
     * Turns the seek bar position into a date range and starts a load; it must run on the UI
     * thread because initChart touches views.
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
     * Starts a load for the given range, or marks one as pending if a load is already running.
     */
    private void initChart(String dateStart_, String dateEnd_) {
        if (!load) {
            // a load is running: reload when it has finished, so its lists are not cleared under it
            reloadPending = true;
            return;
        }
        tvDateLabel.setText(MyApplication.GetDateName(this, dateStart_, new int[]{1, 1, 1}, true, false) + " - " +
                MyApplication.GetDateName(this, dateEnd_, new int[]{1, 1, 1}, true, false));

        // Filters are re-read on every load, so changes made in the filter dialog apply once the
        // handler or another trigger calls initChart.
        pagersFilter = Utils.getFilterPagers(ActivityChartSaving.this, Utils.TYPE.SAVING);
        filterCategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringCategory();
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();

        // The lists and charts are cleared on the UI thread before the task starts, so dataChart
        // appends to empty lists.
        load = false;
        items.clear();
        xValsDays.clear();
        yValsBar.clear();
        yValsHorizontalBar.clear();
        mChartHorizontalBar.clear();
        mChartBar.clear();
        mChartHorizontalBar.notifyDataSetChanged();
        mChartBar.notifyDataSetChanged();
        visibleButtonNextVarriable(this.dateEnd);
        // The filter icon is dimmed to 40 percent when neither a category nor a tag filter is set.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filterCategory) && TextUtils.isEmpty(filterTags) ? .4f : 1f);
        new MyAsyncTask().execute(dateStart_, dateEnd_);
    }

    @Override
    public void onCancelDialogPeriod() {
        // Dismissing the range dialog sends the period spinner back to week.
        spinnerPeriod.setSelection(0);
    }

    @Override
    public void onSelectDialogDay(String date) {

    }


    @Override
    public void onSelectCalendarItemListener(String dateStart, String dateEnd) {
    }

    /**
     * Saves the chosen range, then resets the seek bar; the seek bar listener then starts the load
     * through runn1, which rebuilds dateStart from the saved range.
     */
    @Override
    public void onSelectDialogPeriod(String dateStart, String dateEnd) {
        MyApplication.set_CHART_DATE1(dateStart);
        MyApplication.set_CHART_DATE2(dateEnd);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        setSeekBarCount();
        if (sbCount.getMax() > 1) {
            count = 2;
            sbCount.setProgress(count - 1);
        } else {
            count = 1;
            sbCount.setProgress(0);
        }
    }

    @Override
    public void onClose() {
    }

    /**
     * Sets up the bar chart axis labels and links a tapped bar to its legend row.
     */
    private void loadBar() {
        XAxis xAxis = mChartBar.getXAxis();
        // Fewer than 12 labels gives one per bar; with more, the step 16 divided by the label
        // count is used.
        xAxis.setGranularity((xValsDays.size() < 12) ? 1f : 16f / xValsDays.size());
        xAxis.setTextSize(8f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new LabelFormatter(this, xValsDays, new ArrayList<>(), selectPeriod));

        mChartBar.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // items is newest first, followed by one total row, so period x (0 is the oldest)
                // sits at size minus 2 minus x; with three periods, x 0 maps to index 2.
                int position = items.size() - 2 - (int) h.getX();
                // With more than five legend rows the app bar is collapsed so the list has room to
                // show the chosen row.
                if (items.size() > 5)
                    appBarLayout.setExpanded(false, true);

                rvLegend.scrollToPosition(position);
                adapter.clearSelections();
                adapter.toggleSelection(items.size() - 2 - (int) h.getX());
            }

            @Override
            public void onNothingSelected() {
                adapter.clearSelections();
            }

        });
    }

    /**
     * Builds the chart type spinner; position 0 selects the horizontal bar chart and position 1
     * the grouped bar chart.
     */
    private void addItemsSpinnerChart() {
        spinnerMenuChart = (AppCompatSpinner) findViewById(R.id.spinner_chart);
        ArrayList<String> list = new ArrayList<>();
        list.add("0");
        list.add("2");
        SpinnerAdapterChart adapter = new SpinnerAdapterChart(this, list);
        spinnerMenuChart.setAdapter(adapter);
        spinnerMenuChart.setSelection(selectChart);
        spinnerMenuChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from initial setup, not from the user, so it is
                // skipped.
                if (first) {
                    first = false;
                    return;
                }
                // Legend selection refers to bars of the old chart, so it is cleared before
                // reloading.
                if (ActivityChartSaving.this.adapter != null)
                    ActivityChartSaving.this.adapter.clearSelections();
                selectChart = position;
                initChart(dateStart, dateEnd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs dataChart off the UI thread and then shows the result; only one runs at a time, guarded
     * by load.
     */
    @SuppressLint("StaticFieldLeak")
    private class MyAsyncTask extends AsyncTask<String, Void, Void> {
        String date1, date2;

        @Override
        protected Void doInBackground(String... arg0) {
            date1 = arg0[0];
            date2 = arg0[1];
            // Fills the activity's shared lists; nothing in them may be read on the UI thread
            // until onPostExecute.
            dataChart(arg0[0], arg0[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void integer) {
            super.onPostExecute(integer);
            showChart();
            // A new adapter is built for each load because items has been refilled.
            adapter = new AdapterItemLegend(ActivityChartSaving.this, items, selectPeriod);
            rvLegend.setAdapter(adapter);
            if (items.size() > 0) {
                switch (selectChart) {
                    case PIE:
                        mChartBar.setVisibility(View.GONE);
                        mChartHorizontalBar.setVisibility(View.VISIBLE);
                        break;
                    case BAR:
                        mChartBar.setVisibility(View.VISIBLE);
                        mChartHorizontalBar.setVisibility(View.GONE);
                        break;
                }

                itemNoData.setVisibility(View.GONE);
                findViewById(R.id.rl_margin).setVisibility(View.GONE);
            } else {
                mChartBar.setVisibility(View.GONE);
                mChartHorizontalBar.setVisibility(View.GONE);
                itemNoData.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_margin).setVisibility(View.VISIBLE);
            }
            rvLegend.setVisibility(View.VISIBLE);
            // load is set back only after the new adapter is set, so the seek bar thread and
            // initChart wait for this point.
            load = true;
            if (reloadPending) {
                reloadPending = false;
                // A request made during the load is replayed once with the latest dateStart and
                // dateEnd.
                initChart(dateStart, dateEnd);
            }
        }
    }

    /**
     * Get count periods between two date
     *
     * @return count periods
     */
    private int getCountPeriod(String dateStart, String dateEnd) {
        // Counts from the start date in steps of one period while the step start is on or before
        // the end date, then caps the result per period type; if either date fails to parse, the
        // count stays 0.
        Calendar calendar = Calendar.getInstance();
        Date dateS, dateE;
        int countMonth = 0;
        int count = 0;
        SimpleDateFormat dateformatDB = DateManager.getDateFormatDBLocal();

        try {
            dateS = dateformatDB.parse(dateStart);
            dateE = dateformatDB.parse(dateEnd);
            calendar.setTime(dateS);

            do {
                Date date = calendar.getTime();
                count++;
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        calendar.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                    case PERIOD_MONTH:
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        // With calendar periods the step goes to the next quarter start, for
                        // example 2 months from February; budget periods always step 3 months.
                        countMonth = (BUDGET_PERIOD == 0) ? getQurterCount(Integer.valueOf(MyApplication.getMonth(dateformatDB.format(date))), false) : 3;
                        calendar.add(Calendar.MONTH, countMonth);
                        break;
                    case PERIOD_YEAR:
                        calendar.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_USER:
                        calendar.add(Calendar.DATE, DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2()) + 1);
                        break;
                }

            } while (calendar.getTime().before(dateE) || calendar.getTime().equals(dateE));
        } catch (ParseException pe) {
        }

        switch (selectPeriod) {
            case PERIOD_WEEK:
                // Caps are 47 weeks, 23 months, 11 quarters, 3 years and 23 user spans; for
                // example 30 counted months become 23.
                return ((count >= 24 * 2) ? 24 * 2 - 1 : count);
            case PERIOD_MONTH:
                return ((count >= 12 * 2) ? 12 * 2 - 1 : count);
            case PERIOD_QUARTER:
                return ((count >= 12) ? 12 - 1 : count);
            case PERIOD_YEAR:
                return ((count >= 4) ? 4 - 1 : count);
            case PERIOD_USER:
                return ((count >= 24) ? 24 - 1 : count);
            default:
                return count;
        }
    }

    /**
     * Returns the date of the user's oldest active transaction whose categories are shown in
     * reports and are not of type target_done, or an empty string when there is none; it is used
     * as the start for counting periods.
     */
    private String getEndDateBD() {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String[] parametersSelect1 = {User.getInstance(this).getUser().getId()};
        Cursor cursor1 = db.rawQuery("select T.data from tb_transaction AS T "
                + "LEFT JOIN tb_category AS CC on T.category = CC.id "
                + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id "
                + "where T.login = ? and T.status = 1 and CF.show_in_report != 0 and CC.show_in_report != 0 and CF.type != 'target_done' "
                + "and CC.type!= 'target_done' ORDER BY T.data ASC LIMIT 1", parametersSelect1);
        String date = cursor1.moveToFirst() ? cursor1.getString(0) : "";
        cursor1.close();
        return date;
    }

    /**
     * Sets the seek bar range to the number of periods between the oldest transaction and today.
     */
    private void setSeekBarCount() {
        int count = getCountPeriod(getEndDateBD(), MyApplication.get_TODAY());
        // Dropping the max to 0 first clamps the progress to 0, so a following setProgress to 1 is
        // a real change that reaches the listener.
        sbCount.setMax(0);
        sbCount.setMax(count);

        // With 0 or 1 period there is nothing to choose, so the seek bar is hidden.
        sbCount.setVisibility(((sbCount.getMax() == 0) | (sbCount.getMax() == 1)) ? View.GONE : View.VISIBLE);
    }

    /**
     * Draws the thumb layout with the given number into a bitmap and returns it as the seek bar
     * thumb.
     */
    private Drawable getThumb(int progress) {
        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText(String.valueOf(progress));
        // The view is never attached to a window, so it is measured and laid out by hand before
        // being drawn.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Runs on the worker thread: for each sub-period from startDate to endDate it sums income and
     * the net flow into savings accounts, then appends bar entries, a legend row and an axis
     * label, and finally adds the total row and the two horizontal bar values.
     */
    private void dataChart(String startDate, String endDate) {
        stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
        Date dateS, dateE;
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Calendar calendaStart = Calendar.getInstance();
        Calendar calendaEnd = Calendar.getInstance();
        double total = 0;
        double savings = 0;
        int count = 0;
        SimpleDateFormat dateformatDB = DateManager.getDateFormatDBLocal();
        try {
            dateS = dateformatDB.parse(startDate);
            dateE = dateformatDB.parse(endDate);
            calendaStart.setTime(dateS);

            // With a tag filter, a transaction must have no matching active tag link in exclude
            // mode, or at least one otherwise.
            String tags = TextUtils.isEmpty(filterTags) ? "" : " AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1) " + (MyApplication.isExclude() ? " = 0 " : " > 0 ") + "";

            // Rate of the transaction currency divided by the rate of the chosen currency, both
            // from tb_exchangerate.
            String curCurrency = "(select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) " +
                    "/ (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "')";

            String curCurrencyValueToBaseCurrency = "T.value_currency * (" + curCurrency + ")";
            // The amount in the chosen currency: value_currency if the destination category uses
            // it, value if the source category does, otherwise value_currency converted by the
            // rate ratio.
            String val = "CASE " +
                    "WHEN CC.currency = '" + CURRENCY + "' THEN T.value_currency " +
                    "WHEN CF.currency = '" + CURRENCY + "' THEN T.value " +
                    "ELSE (" + curCurrencyValueToBaseCurrency + ") END ";

            do {
                Date d = calendaStart.getTime();
                calendaEnd.setTime(d);

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        // A week covers the start day plus six more, so seven days inclusive.
                        calendaEnd.add(Calendar.DATE, 6);
                        break;
                    case PERIOD_MONTH:
                        if (BUDGET_PERIOD == 0)
                            calendaEnd.set(Calendar.DAY_OF_MONTH, calendaEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        else {
                            calendaEnd.add(Calendar.MONTH, 1);
                            calendaEnd.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            // Goes to the next quarter start, back one month, then to that month's
                            // last day: from February, +2 is April, -1 is March, and the end is 31
                            // March.
                            int month = getQurterCount(Integer.valueOf(MyApplication.getMonth(dateformatDB.format(d))), false);
                            calendaEnd.add(Calendar.MONTH, month);
                            calendaEnd.add(Calendar.MONTH, -1);
                            calendaEnd.set(Calendar.DAY_OF_MONTH, calendaEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            calendaEnd.add(Calendar.MONTH, 3);
                            calendaEnd.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            calendaEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                            calendaEnd.set(Calendar.DAY_OF_MONTH, calendaEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            calendaEnd.add(Calendar.YEAR, 1);
                            calendaEnd.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_USER:
                        // The user span ends stepPeriodUser days after its start, and the next
                        // start is one day later.
                        calendaEnd.add(Calendar.DATE, stepPeriodUser);
                        break;
                }

                String date1 = dateformatDB.format(d);
                // The end date is passed through checkDateEnd before being used as the upper bound
                // of each query.
                String date2 = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(calendaEnd.getTime()));
                String[] parametersSelect = {User.getInstance(this).getUser().getId(), date1, date2};
                // Total income for the period: income-type transactions from profit, target or
                // debt categories, excluding target_done destinations; the category and tag
                // filters are not applied here.
                Cursor cursor = db.rawQuery("select " + val + "from tb_transaction AS T "
                        + "LEFT JOIN tb_category AS CC on T.category = CC.id "
                        + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id "
                        + "where T.login = ? and T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 "
                        + "and T.type IN ('profit','debt_profit','debt_child_profit') and CC.type != 'target_done' AND CF.type IN ('profit','target','debt') " +
                        "and T.data BETWEEN ? AND ? ", parametersSelect);
                double profitIncome = 0;
                if (cursor.moveToFirst()) {
                    do {
                        profitIncome += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();


                String f = TextUtils.isEmpty(filterCategory) ? "" : "AND T.category IN (" + filterCategory + ")";
                String[] parameters = {User.getInstance(this).getUser().getId(), "saving_account", date1, date2};
                // Money moved into categories with the saving_account subtype, with the category
                // filter applied to the destination.
                Cursor cursor1 = db.rawQuery("select " + val + "from tb_transaction AS T "
                        + "LEFT JOIN tb_category AS CC on T.category = CC.id "
                        + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id "
                        + "where T.login = ? and T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 and CC.subtype = ? " + tags + f + " and T.data BETWEEN ? AND ? ", parameters);

                double incomeSavings = 0;
                if (cursor1.moveToFirst()) {
                    do {
                        incomeSavings += cursor1.getDouble(0);
                    } while (cursor1.moveToNext());
                }
                cursor1.close();

                String f1 = TextUtils.isEmpty(filterCategory) ? "" : "AND T.fromcategory IN (" + filterCategory + ")";
                // Money moved out of saving_account categories is subtracted, with the category
                // filter applied to the source, so incomeSavings is the net flow into savings.
                Cursor cursor2 = db.rawQuery("select " + val + "from tb_transaction AS T "
                        + "LEFT JOIN tb_category AS CC on T.category = CC.id "
                        + "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id "
                        + "where T.login = ? and T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 and CF.subtype = ? " + tags + f1 + " and T.data BETWEEN ? AND ? ", parameters);


                if (cursor2.moveToFirst()) {
                    do {
                        incomeSavings -= cursor2.getDouble(0);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();

                // Income is split into the part not saved plus incomeSavings; adding them back
                // gives the income again. With income 1000, 300 in and 100 out, incomeSavings is
                // 200, profitIncome 800, and the bars are 1000 and 200.
                profitIncome = profitIncome - incomeSavings;

                // Both bars of a period share the x value count, income first and net savings
                // second.
                yValsBar.add(new BarEntry(count, (float) (profitIncome + incomeSavings)));
                yValsBar.add(new BarEntry(count, (float) incomeSavings));
                items.add(new ItemSaving(new String[]{dateformatDB.format(d), date2}, incomeSavings, profitIncome + incomeSavings, 0, Settings.Companion.getInstance(this).getCurrency()));

                total += profitIncome + incomeSavings;
                savings += incomeSavings;


                // count is the bar x position, 0 for the oldest period, and matches the index of
                // the label added below.
                count++;

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        xValsDays.add(new ItemDays(MyApplication.getDay(dateformatDB.format(d)) + "-" + MyApplication.getDay(date2)));
                        calendaStart.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                    case PERIOD_MONTH:
                        xValsDays.add(new ItemDays(MyApplication.RenameDateChart1(this, MyApplication.getMonth(dateformatDB.format(d)))));
                        calendaStart.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        xValsDays.add(new ItemDays(MyApplication.getMonth(dateformatDB.format(d)) + "-" + MyApplication.getMonth(date2)));
                        if (BUDGET_PERIOD == 0) {
                            int month = getQurterCount(Integer.valueOf(MyApplication.getMonth(dateformatDB.format(d))), false);
                            calendaStart.add(Calendar.MONTH, month);
                        } else
                            calendaStart.add(Calendar.MONTH, 3);
                        break;
                    case PERIOD_YEAR:
                        xValsDays.add(new ItemDays(MyApplication.getYear(dateformatDB.format(d))));
                        calendaStart.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_USER:
                        // Spans of up to 31 days are labelled by day numbers, longer ones by month
                        // numbers.
                        if (stepPeriodUser <= 31)
                            xValsDays.add(new ItemDays(MyApplication.getDay(dateformatDB.format(d)) + "-" + MyApplication.getDay(date2)));
                        else
                            xValsDays.add(new ItemDays(MyApplication.getMonth(dateformatDB.format(d)) + "-" + MyApplication.getMonth(date2)));
                        calendaStart.add(Calendar.DATE, stepPeriodUser + 1);
                        break;
                }

            } while (calendaStart.getTime().before(dateE) || calendaStart.getTime().equals(dateE));
        } catch (ParseException pe) {
        }
        // The legend lists the newest period first, while the bars run oldest to newest.
        Collections.reverse(items);


        // Share of income saved over the whole range; a negative value selects the lost text and
        // red. With total 0 the double division gives NaN or infinity instead of throwing, and NaN
        // is not below 0, so saved and green are used.
        double cl = (savings / total * 100);
        items.add(new ItemTotal((cl < 0) ? getResources().getString(R.string.lost) : getResources().getString(R.string.saved),
                (savings / total * 100), (cl < 0) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.green)));

        // x 0 is net savings and x 1 is total income, the order showChart reads them in.
        yValsHorizontalBar.add(new BarEntry(0, (float) savings));
        yValsHorizontalBar.add(new BarEntry(1, (float) total));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handler so later posts through h find null and do not reach this
        // finished activity.
        h = null;
    }

    /**
     * With start false it returns the number of months to the next quarter start: January 3,
     * February 2, March 1. Months outside 1 to 12 get 3, and only the false form is used in this
     * class.
     */
    private int getQurterCount(int month, boolean start) {
        if (start) {
            if (month == 1 || month == 4 || month == 7 || month == 10)
                return 3;
            if (month == 2 || month == 5 || month == 8 || month == 11)
                return 4;
            if (month == 3 || month == 6 || month == 9 || month == 12)
                return 5;
        } else {
            if (month == 1 || month == 4 || month == 7 || month == 10)
                return 3;
            if (month == 2 || month == 5 || month == 8 || month == 11)
                return 2;
            if (month == 3 || month == 6 || month == 9 || month == 12)
                return 1;
        }
        return 3;
    }
}
