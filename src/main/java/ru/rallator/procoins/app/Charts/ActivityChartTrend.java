/*
 * Shows expense and revenue for a chosen date range as a stacked bar and net line chart, with a
 * legend list below it. The range lives in MyApplication as CHART_DATE1 and CHART_DATE2 and is
 * changed by the period spinner, the back and next arrows, the calendar dialog and the category
 * filter. Each of these paths stores new dates and then calls initChart, which updates the date
 * label and starts BarAsyncTask unless a load is already running. The task clears the shared lists
 * on the main thread, fills them from SQLite in SetDataChartBar on a background thread, and then
 * hands them to the legend adapter and the chart. The load and reloadPending flags keep loads from
 * this path one at a time, and a request made during a load is rerun once the load finishes.
 */
package ru.rallator.procoins.app.Charts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.support.v7.app.ActionBar;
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
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.ChartCombined;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendTrend.AdapterItemLegend;
import ru.rallator.procoins.app.Charts.ItemLegendTrend.Item;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerViewTrend;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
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
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityChartTrend extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener , Activity {

    /**
     * Assigned in onCreate and cleared in onDestroy. Message 0 reloads the chart, and message 1
     * first copies the shared category selection into filterActivity and then reloads.
     */
    public static Handler h;

    /**
     * Field initializers run before onCreate, so the currency and budget period are read once per
     * activity instance, with the activity itself as the context.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    /**
     * Zero selects the calendar-aligned branches below (week start, first of month, quarter start,
     * January); other values step whole periods from the stored start date.
     */
    private int BUDGET_PERIOD =  Settings.Companion.getInstance(this).getBudgetPeriod();

    private ChartCombined chartCombined;

    private AppCompatSpinner spinnerPeriod;

    private RecyclerView rvLegend;
    private AdapterItemLegend adapterItemInfo;
    private CalendarChart calendarChart;
    private TextView tvDateLabel;
    private ImageView ivBackDate, ivNextDate, ivCategorySelect;
    private FrameLayout itemNoData, chartContent;

    /**
     * The next five lists run in parallel: SetDataChartBar appends to days, xValsDays, yValsBar
     * and yValsLine together, once per non-empty bucket, and onPostExecute reads them all by the
     * same index.
     */
    private ArrayList<Item> itemLegend = new ArrayList<>();
    private ArrayList<ItemDays> xValsDays = new ArrayList<>();
    private ArrayList<String[]> days = new ArrayList<>();
    private ArrayList<BarEntry> yValsBar = new ArrayList<>();
    private ArrayList<Entry> yValsLine = new ArrayList<>();

    /**
     * Holds the spinner position 0..4, matching the PERIOD_ constants; the switch statements below
     * use these numbers as literals.
     */
    private int selectPeriod;
    private final static int PERIOD_WEEK = 0, PERIOD_MONTH = 1, PERIOD_QUARTER = 2, PERIOD_YEAR = 3, PERIOD_USER = 4;
    private final static int BACK = -1, NEXT = 1;

    /**
     * True while no BarAsyncTask is running. initChart sets it to false and onPostExecute sets it
     * back, and ToggleDate ignores arrow taps in between.
     */
    private boolean load = true;
    /**
     * Being a boolean, it keeps at most one deferred reload, however many initChart calls arrive
     * during a load.
     */
    private boolean reloadPending = false;
    private CombinedChart mChart;
    private ViewGroup contentViewGroup;
    /**
     * Recomputed on each load in initChart and used only to dim the filter icon when no category
     * is selected.
     */
    private String filter;
    /**
     * Stops a second calendar dialog from opening. It is cleared by initChart and by onClose.
     */
    private boolean showCalendar = false;
    /**
     * Lets the first spinner callback for the custom period load the chart with the stored dates
     * instead of opening the period dialog. Any first selection clears it.
     */
    private boolean firstShow = true;
    /**
     * Becomes true once a range is picked in the period dialog and is never reset here. After
     * that, ToggleDate in custom mode shifts the stored end date instead of deriving the end from
     * the start.
     */
    private boolean editPeriodDate = false;

    /**
     * This screen's own copy of the category selection. onResume writes it back to MyApplication,
     * and Handler message 1 refreshes it from there.
     */
    private Map<FilterText.Type, String> filterActivity = new HashMap<>();

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_trend);

        // The stored value is spinner position plus one (see onItemSelected), so 0 means nothing
        // stored and gives week, 1..4 map to positions 0..3, and 5 or more gives custom. For
        // example, a stored 3 gives the quarter period, index 2.
        selectPeriod = MyApplication.get_CHART_DATE_CONTINUE(this) == 0 ? PERIOD_WEEK : MyApplication.get_CHART_DATE_CONTINUE(this) >= 5 ? PERIOD_USER : MyApplication.get_CHART_DATE_CONTINUE(this) - 1;

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        spinnerPeriod = findViewById(R.id.spinner_period);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is hidden. The home button shows an up arrow, which onOptionsItemSelected
        // handles by finishing the activity.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Needs selectPeriod already computed, because the spinner is set to that position.
        addItemsToSpinner();
        // The activity is passed as the listener, so picks in the calendar dialog come back
        // through the onSelect... and onClose callbacks below.
        calendarChart = new CalendarChart(this, this);

        ImageView btnChart = findViewById(R.id.btn_chart);
        mChart = findViewById(R.id.barChart);
        rvLegend = findViewById(R.id.lv_item_legend);
        tvDateLabel = findViewById(R.id.tv_date_label);
        ivBackDate = findViewById(R.id.iv_back_date);
        ivNextDate = findViewById(R.id.iv_next_date);
        itemNoData = findViewById(R.id.item_no_data);
        chartContent = findViewById(R.id.chart_content);
        contentViewGroup = findViewById(R.id.main_content);
        ivCategorySelect = findViewById(R.id.iv_category_select);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(layoutManager);
        rvLegend.setHasFixedSize(true);

        ViewGroup.LayoutParams params = chartContent.getLayoutParams();
        // Gives the chart area a third of the display height.
        params.height = this.getWindowManager().getDefaultDisplay().getHeight() / 3;
        chartContent.setLayoutParams(params);

        // ChartCombined is a shared instance bound here to this chart. onPostExecute later feeds
        // it data through getChart().
        chartCombined = ChartCombined.getInstance();
        chartCombined.setCombinedChart(this, mChart);

            // A drag callback returning false stops the app bar from being dragged by touching it
            // directly.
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


        // Loaded once. The filter dialog receives these pages through the shared FilterChart
        // Bundle each time the filter icon is tapped.
        List items = Utils.getFilterPagers(this, Utils.TYPE.BALANCE);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                adapterItemInfo.clearSelections();
                // Legend rows are added newest first, so bar x maps to row size-1-x. With 5 rows,
                // tapping x=0 selects row 4.
                adapterItemInfo.toggleSelection(itemLegend.size() - 1 - (int) h.getX());
            }

            @Override
            public void onNothingSelected() {
                adapterItemInfo.clearSelections();
            }
        });

        // One listener serves all four buttons and dispatches on the view id.
        View.OnClickListener oclBtnOk = view -> {
            switch (view.getId()) {
                case R.id.iv_back_date:
                    ToggleDate(BACK);
                    break;
                case R.id.iv_next_date:
                    ToggleDate(NEXT);
                    break;
                case R.id.iv_category_select:
                    // The dialog is configured through the shared Bundle singleton before it
                    // starts, so these setters must run before startActivity.
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.Trend);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(items);

                    startActivity (new Intent (this, DialogChartFilter.class));
                    break;

                case R.id.btn_chart:
                    if(showCalendar) return;
                    showCalendar = true;
                    // Passes the period in the same one-based numbering that the spinner stores,
                    // along with the current range.
                    calendarChart.showDialog(selectPeriod+1, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                    break;
            }
        };

        btnChart.setOnClickListener(oclBtnOk);
        ivBackDate.setOnClickListener(oclBtnOk);
        ivNextDate.setOnClickListener(oclBtnOk);
        ivCategorySelect.setOnClickListener(oclBtnOk);

        // Posting to this handler runs initChart on the main thread.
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
     * Moves the range one period back or forward. It writes the new start to CHART_DATE1, and
     * passes the new end to visibleButtonNextVarriable, which stores it after clamping it to
     * today; initChart then reloads.
     */
    private void ToggleDate(int next_back) {
        if(!load) return;

        Calendar calendarDate_1 = Calendar.getInstance(),  calendarDate_2 = Calendar.getInstance();

        calendarDate_1.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
        // The end starts from the stored end only in custom mode after a range was picked; in
        // every other case it starts from the start date and is derived from it below.
        if(selectPeriod == PERIOD_USER & editPeriodDate)
            calendarDate_2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE2()));
        else
            calendarDate_2.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));

        switch (selectPeriod){
            case 4:
                // In custom mode the step follows the budget period: 4 is a year, 1 a week, 2 a
                // month and 3 three months. Other values match no case and leave both dates as
                // read.
                switch (BUDGET_PERIOD){
                    case 4:
                        // The year step works like the month case below. With no picked range, a
                        // start on the 10th stepped NEXT gives the 10th a year later through the
                        // 9th a year after that.
                        calendarDate_1.add(Calendar.YEAR, next_back == NEXT ? 1 : -1);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.YEAR, 1);
                        calendarDate_2.add(Calendar.YEAR, next_back == NEXT ? 1 : -1);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                        break;
                    case 1:
                        calendarDate_1.add(Calendar.WEEK_OF_MONTH, next_back == NEXT ? 1 : -1);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.WEEK_OF_MONTH, 1);
                        calendarDate_2.add(Calendar.WEEK_OF_MONTH, next_back == NEXT ? 1 : -1);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                        break;
                    case 2:
                        calendarDate_1.add(Calendar.MONTH, next_back == NEXT ? 1 : -1);
                        // Until a range is picked, the end is the start moved one unit forward,
                        // then by the step, then back one day. A start on the 15th stepped NEXT
                        // gives the 15th of the next month through the 14th of the month after.
                        // Once a range is picked, the stored end moves by the step only.
                        if(!editPeriodDate) calendarDate_2.add(Calendar.MONTH, 1);
                        calendarDate_2.add(Calendar.MONTH, next_back == NEXT ? 1 : -1);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                        break;
                    case 3:
                        calendarDate_1.add(Calendar.MONTH, next_back == NEXT ? 3 : -3);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.MONTH, 3);
                        calendarDate_2.add(Calendar.MONTH, next_back == NEXT ? 3 : -3);
                        if(!editPeriodDate) calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                        break;
                }

                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                break;
            case 3:
                // Both dates move one year. With budget period 0 the end then becomes the 31st of
                // December of the new start's year; otherwise it becomes one year after the new
                // start, minus a day.
                calendarDate_1.add(Calendar.YEAR, next_back == NEXT ? 1 : -1);
                calendarDate_2.add(Calendar.YEAR, next_back == NEXT ? 1 : -1);

                if(BUDGET_PERIOD == 0) {
                    calendarDate_2.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendarDate_2.set(calendarDate_2.DAY_OF_MONTH, calendarDate_2.getActualMaximum(calendarDate_2.DAY_OF_MONTH));

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                }
                else{
                    calendarDate_2.add(Calendar.YEAR, 1);
                    calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                }
                break;
            case 2:
                if(BUDGET_PERIOD == 0) {

                    // getQurterCount gives the months from the current month back to the previous
                    // quarter start, or forward to the next one. For month 5 these are 4 and 2,
                    // landing on January or July.
                    int monthNow = Integer.valueOf(MyApplication.getMonth(MyApplication.get_CHART_DATE1())), monthBack = getQurterCount(monthNow, true), monthNext = getQurterCount(monthNow, false);

                    calendarDate_1.add(Calendar.MONTH, next_back == NEXT ? monthNext : -monthBack);
                    calendarDate_2.add(Calendar.MONTH, next_back == NEXT ? monthNext : -monthBack);
                    // The end is the start plus two months, set to the last day of that month. A
                    // start on the 1st of July gives an end on the 30th of September.
                    calendarDate_2.add(Calendar.MONTH, 2);
                    calendarDate_2.set(calendarDate_2.DAY_OF_MONTH, calendarDate_2.getActualMaximum(calendarDate_2.DAY_OF_MONTH));

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                }
                else {
                    // A non-aligned quarter steps three months; the end is three months after the
                    // new start, minus a day.
                    calendarDate_1.add(Calendar.MONTH, next_back == NEXT ? 3 : -3);
                    calendarDate_2.add(Calendar.MONTH, next_back == NEXT ? 3 : -3);
                    calendarDate_2.add(Calendar.MONTH, 3);
                    calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                }
                break;
            case 1:
                // Both dates move one month. With budget period 0 the end becomes the last day of
                // the start's month; otherwise it is the start plus one month minus a day, so a
                // start on the 15th ends on the 14th of the next month.
                calendarDate_1.add(Calendar.MONTH, next_back == NEXT ? 1 : -1);
                calendarDate_2.add(Calendar.MONTH, next_back == NEXT ? 1 : -1);
                if(BUDGET_PERIOD == 0) {
                    calendarDate_2.set(calendarDate_2.DAY_OF_MONTH, calendarDate_2.getActualMaximum(calendarDate_2.DAY_OF_MONTH));

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));

                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{0,1,1}, true, false));
                }
                else{
                    calendarDate_2.add(Calendar.MONTH, 1);
                    calendarDate_2.add(Calendar.DAY_OF_MONTH, -1);

                    MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                    visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                }
                break;
            case 0:
                // BACK first moves one day. With budget period 0, snapping to the first day of the
                // week turns that into the previous week's start, because the day before a week
                // start lies in the previous week. NEXT moves seven days and snaps to the next
                // week's start.
                calendarDate_1.add(Calendar.DAY_OF_MONTH, next_back == NEXT ? 7 : -1);
                calendarDate_2.add(Calendar.DAY_OF_MONTH, next_back == NEXT ? 7 : -1);
                if(BUDGET_PERIOD == 0) {
                    calendarDate_1.set(Calendar.DAY_OF_WEEK, calendarDate_1.getFirstDayOfWeek());

                    calendarDate_2.set(Calendar.DAY_OF_WEEK, calendarDate_2.getFirstDayOfWeek());
                    calendarDate_2.add(Calendar.DAY_OF_MONTH, 6);
                }
                else{
                    // Without snapping, the extra -6 makes BACK a full -7 days, and NEXT stays +7.
                    // In both branches the end is the start plus 6 days.
                    calendarDate_1.add(Calendar.DAY_OF_MONTH, next_back == NEXT ? 0 : -6);

                    calendarDate_2.add(Calendar.DAY_OF_MONTH, next_back == NEXT ? 0 : -6);
                    calendarDate_2.add(Calendar.DAY_OF_MONTH, 6);
                }

                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendarDate_1.getTime()));
                visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(calendarDate_2.getTime()));
                break;
            }

        // Runs for every period, so each arrow tap triggers a load.
        initChart();
    }

    /**
     * Months are 1..12. With type true, returns the number of months back to the previous
     * quarter's first month (3, 4 or 5); with false, the number forward to the next quarter's
     * first month (3, 2 or 1). Any other month value returns 3.
     */
    private int getQurterCount(int date, boolean type){
        if(type){
            if(date == 1 | date == 4 | date == 7 | date == 10)
                return 3;
            else if (date == 2 | date == 5 | date ==8 | date ==11)
                return 4;
            else if (date == 3 | date == 6 | date ==9 | date ==12)
                return 5;
        }
        else{
            if(date == 1 | date == 4 | date == 7 | date == 10)
                return 3;
            else if (date == 2 | date == 5 | date ==8 | date ==11)
                return 2;
            else if (date == 3 | date == 6 | date ==9 | date ==12)
                return 1;
        }
        return 3;
    }


    /**
     * Stores the range end, clamped to today. An end on or after today is replaced by today and
     * the next arrow is hidden and disabled; an earlier end is stored as given and the arrow is
     * shown.
     */
    private void visibleButtonNextVarriable(String date){
        // Animates the arrow's visibility change, on API levels above KITKAT only.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            TransitionManager.beginDelayedTransition(contentViewGroup);

        // Compares the integer forms returned by MyApplication.getDateInt rather than the strings.
        if(MyApplication.getDateInt(date) >= MyApplication.getDateInt(MyApplication.get_TODAY())){
            MyApplication.set_CHART_DATE2(MyApplication.get_TODAY());

            ivNextDate.setVisibility(View.INVISIBLE);
            ivNextDate.setEnabled(false);
        }
        else{
            MyApplication.set_CHART_DATE2(date);

            ivNextDate.setVisibility(View.VISIBLE);
            ivNextDate.setEnabled(true);
        }
    }

    private void addItemsToSpinner() {
        // The entries are added in the order of the period indexes 0..4, so a spinner position
        // equals selectPeriod.
        ArrayList<String> itemsPeriod = new ArrayList<>();
        itemsPeriod.add(getResources().getString(R.string.activity_budget1));
        itemsPeriod.add(getResources().getString(R.string.statistics_month));
        itemsPeriod.add(getResources().getString(R.string.statistics_month4));
        itemsPeriod.add(getResources().getString(R.string.statistics_year));
        itemsPeriod.add(getResources().getString(R.string.activity_chart_period));

        SpinnerAdapterPeriod periodItem = new SpinnerAdapterPeriod(getApplicationContext(), itemsPeriod);
        spinnerPeriod.setAdapter(periodItem);
        spinnerPeriod.setSelection(selectPeriod);

        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id){
                    Calendar calendar;
                    // With budget period 0 the new range is built from today; otherwise it starts
                    // from the period start that MyApplication gives for this position.
                    String date = BUDGET_PERIOD == 0 ? MyApplication.get_TODAY() : MyApplication.getStartDatePeriod(ActivityChartTrend.this, position);

                    // This is the value that onCreate decodes on the next launch.
                    MyApplication.set_CHART_DATE_CONTINUE(position + 1);

                    selectPeriod = position;
                    switch (position){
                        case 0:
                            calendar = Calendar.getInstance();
                            // Calendar months are zero-based, hence the -1 on the parsed month.
                            // Only with budget period 0 is the start snapped to the first day of
                            // its week.
                            calendar.set(Integer.valueOf(MyApplication.getYear(date)), Integer.valueOf(MyApplication.getMonth(date))-1, Integer.valueOf(MyApplication.getDay(date)));
                            if(BUDGET_PERIOD == 0) calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

                            MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                            // Passing today always takes the clamp branch, so CHART_DATE2 becomes
                            // today and the next arrow is hidden.
                            visibleButtonNextVarriable(MyApplication.get_TODAY());

                            initChart();
                            firstShow = false;
                            break;
                        case 1:
                            calendar = Calendar.getInstance();
                            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                            if(BUDGET_PERIOD == 0){
                                calendar.set(Calendar.DAY_OF_MONTH, 1);

                                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());
                            }
                            else {
                                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());
                            }

                            initChart();
                            firstShow = false;
                            break;
                        case 2:
                            calendar = Calendar.getInstance();
                            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                            if(BUDGET_PERIOD == 0){
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                int month = Integer.valueOf(MyApplication.getMonth(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                                // Picks the quarter's first month from the current month; for
                                // example, month 5 gives "04". The start string is then built from
                                // the year, this month and the day already set to the first.
                                String start = month >= 1 & month < 4  ? "01" : month >= 4 & month < 7 ? "04" : month >= 7  & month < 10 ? "07" : "10";

                                MyApplication.set_CHART_DATE1(MyApplication.getYear(DateManager.getDateFormatDBLocal().format(calendar.getTime())) + "-" + start + "-" + MyApplication.getDay(DateManager.getDateFormatDBLocal().format(calendar.getTime())));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());
                            }
                            else {
                                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());
                            }

                            initChart();
                            firstShow = false;
                            break;
                        case 3:
                            calendar = Calendar.getInstance();
                            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date));
                            if(BUDGET_PERIOD == 0) {
                                // With budget period 0 the year range starts on the 1st of January
                                // of the start date's year.
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                calendar.set(Calendar.MONTH, Calendar.JANUARY);

                                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());

                                tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                            }
                            else {
                                MyApplication.set_CHART_DATE1(DateManager.getDateFormatDBLocal().format(calendar.getTime()));
                                visibleButtonNextVarriable(MyApplication.get_TODAY());
                            }

                            initChart();
                            firstShow = false;
                            break;
                        case 4:
                            // After the first callback, choosing custom opens the period dialog
                            // with the current range. The first callback only loads the stored
                            // range.
                            if(!firstShow)
                                calendarChart.showDialog(selectPeriod+1, "", "", MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
                            else{
                                firstShow = false;
                                initChart();
                            }
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

    }

    /**
     * Sets the date label for the current period and budget period, then starts a load or defers
     * it. The label is updated even when the load is deferred.
     */
    private void initChart(){
        // Clearing the flag here lets the calendar button open the dialog again once a choice has
        // led to a reload.
        showCalendar = false;

        switch (selectPeriod){
            case 0:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{1,1,0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(),new int[]{1,1,1}, true, false));
                break;
            case 1:
                if(BUDGET_PERIOD == 0)
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{0,1,1}, true, false));
                else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{1,1,0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(),new int[]{1,1,1}, true, false));
                break;
            case 2:
                if(BUDGET_PERIOD == 0)
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{0,1,1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(),new int[]{0,1,1}, true, false));
                else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{1,1,0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(),new int[]{1,1,1}, true, false));
                break;
            case 3:
                if(BUDGET_PERIOD == 0)
                    tvDateLabel.setText(MyApplication.getYear(MyApplication.get_CHART_DATE1()));
                else
                    tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(),new int[]{0,1,1}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(),new int[]{0,1,1}, true, false));
                break;
            case 4:
                tvDateLabel.setText(MyApplication.GetDateName(this, MyApplication.get_CHART_DATE1(), new int[]{1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(this, MyApplication.get_CHART_DATE2(), new int[]{1, 1, 1}, true, false));
                break;
        }

        // A call made while a task runs only marks a pending reload; onPostExecute then calls
        // initChart again with whatever dates are stored by then.
        if(!load){
            reloadPending = true;
            return;
        }
        load = false;
        // An empty category string dims the filter icon to 0.4 alpha below.
        filter =  new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), false).convertToStringCategory();
        // Clamps the stored end to today again before querying, which covers ends set directly by
        // the calendar callbacks.
        visibleButtonNextVarriable(MyApplication.get_CHART_DATE2());
        // The task receives the start and end in the database date format that SetDataChartBar
        // parses.
        new BarAsyncTask().execute(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
        ivCategorySelect.setAlpha(TextUtils.isEmpty(filter) ? 0.4f : 1);
    }

    @Override
    public void onSelectCalendarItemListener(String value1, String value2) {
        MyApplication.set_CHART_DATE1(value1);
        MyApplication.set_CHART_DATE2(value2);

        initChart();
    }

    @Override
    public void onCancelDialogPeriod() {
        // Cancelling the period dialog moves the spinner to week. When the selection actually
        // changes, this runs the week branch of onItemSelected.
        spinnerPeriod.setSelection(0);
    }

    @Override
    public void onSelectDialogPeriod(String value1, String value2) {
        // From here on, arrow taps in custom mode shift the picked end as well as the start.
        editPeriodDate = true;
        MyApplication.set_CHART_DATE1(value1);
        visibleButtonNextVarriable(value2);

        initChart();
    }

    @Override
    public void onSelectDialogDay(String date) {
        // A single-day pick makes the range one day long, with start and end equal.
        MyApplication.set_CHART_DATE1(date);
        MyApplication.set_CHART_DATE2(MyApplication.get_CHART_DATE1());

        initChart();
    }

    @Override
    public void onClose() {
        // Lets the calendar button open the dialog again after it was dismissed.
        showCalendar = false;
    }

    @SuppressLint("StaticFieldLeak")
    private class BarAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the chart and every parallel list before the background query starts
            // appending.
            mChart.clear();
            mChart.notifyDataSetChanged();
            days.clear();
            xValsDays.clear();
            yValsLine.clear();
            yValsBar.clear();
            itemLegend.clear();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the range start and params[1] the clamped end.
            SetDataChartBar(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // When no bucket has data, an adapter over the empty legend is set, and the visibility
            // lines below hide the chart and show the no-data view.
            if (xValsDays.size() != 0) {
                // Walks the buckets from last to first, so the legend lists the newest period at
                // the top. Each item takes the negated cost and the revenue from the bar, plus the
                // net value from the line.
                for (int i = xValsDays.size() - 1; i != -1; i--)
                    itemLegend.add(new Item(
                            new String[]{days.get(i)[0], days.get(i)[1]},
                            yValsBar.get(i).getYVals()[0],
                            yValsBar.get(i).getYVals()[1],
                            yValsLine.get(i).getY(),
                            CURRENCY));

                adapterItemInfo = new AdapterItemLegend(ActivityChartTrend.this, itemLegend, selectPeriod);
                rvLegend.setAdapter(adapterItemInfo);

                mChart.getXAxis().setValueFormatter(new LabelFormatter(ActivityChartTrend.this, xValsDays, new ArrayList<>(), selectPeriod));

                // Only the quarter period widens the label step: more than 6 buckets gives 2, more
                // than 12 gives 3, more than 18 gives 4. For example, 14 buckets gives 3.
                float size = 1;
                if (selectPeriod == 2) {
                    size = xValsDays.size() > 6 ? 2 : 1;
                    size = xValsDays.size() > 12 ? 3 : size;
                    size = xValsDays.size() > 18 ? 4 : size;
                }

                // Fewer buckets than the threshold (6 for quarter, 12 otherwise) forces a step of
                // 1. Quarter with 5 buckets gives 1; other periods end at 1 either way.
                size = xValsDays.size() < (selectPeriod == PERIOD_QUARTER ? 6 : 12) ? 1 : size;
                mChart.getXAxis().setGranularity(size);
                // The marker receives the per-bucket start and end pairs in days.
                CustomMarkerViewTrend markerViewTrend = new CustomMarkerViewTrend(ActivityChartTrend.this, R.layout.marker_chrt_line, days, CURRENCY, true);
                mChart.setMarkerView(markerViewTrend);

                // The bar and line entries must be set before run() draws them.
                chartCombined.getChart().inputParamsCombined(yValsBar, yValsLine);
                chartCombined.getChart().run();
            } else {
                adapterItemInfo = new AdapterItemLegend(ActivityChartTrend.this, itemLegend, selectPeriod);
                rvLegend.setAdapter(adapterItemInfo);
            }

            mChart.setVisibility(itemLegend.size() > 0  ? View.VISIBLE : View.GONE);
            itemNoData.setVisibility(itemLegend.size() > 0  ? View.GONE : View.VISIBLE);
            // The container view is shown only when there is no data, the opposite of the chart.
            findViewById(R.id.container).setVisibility(itemLegend.size() != 0  ? View.GONE : View.VISIBLE);

            // Allows the next load, then replays at most one request that arrived during this one.
            load = true;
            if(reloadPending){
                reloadPending = false;
                initChart();
            }
        }
    }

    /**
     * Runs on the BarAsyncTask worker thread. It walks from the start to the end date in buckets
     * sized by the period, runs one cost query and one revenue query per bucket, and appends to
     * the parallel lists only for buckets where either sum is non-zero.
     */
    private void SetDataChartBar(String DateString1, String DateString2){
        // days, yValsLine and itemLegend are cleared by onPreExecute, not here.
        xValsDays.clear();
        yValsBar.clear();

        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        // This local copy of the selection shadows the field of the same name and is read fresh
        // for each load.
        Map<FilterText.Type, String> filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
        String filter = new Filter(filterActivity, false).convertToStringCategory();

        // Cost rows are filtered on the source category and revenue rows on the target category.
        // An empty selection adds no category condition.
        String filter_from = MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0 ? "" : "AND CF.id IN (" + filter + ")";
        String filter_to = MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0 ? "" : "AND CC.id IN (" + filter + ")";

        Cursor cursor;
        String sql, SUM, sql_where, sql_where_transfer, sql_currency;

        double valueRevenue;
        double valueCost;

        Calendar calendarForToday = Calendar.getInstance();
        Calendar calendarEndForToday = Calendar.getInstance();

        SimpleDateFormat format = DateManager.getDateFormatDBLocal();
        Date dateFrom;
        Date dateTo;

        // Counts only the buckets that are added, so chart x positions stay contiguous even when
        // empty buckets are skipped.
        int i = 0;
        try
        {
            dateFrom = format.parse(DateString1);
            dateTo = format.parse(DateString2);

            calendarForToday.setTime(dateFrom);
            // A do-while loop, so at least one bucket is queried even when the start lies after
            // the end.
            do {
                Date resultForToday = calendarForToday.getTime();
                calendarEndForToday.setTime(resultForToday);

                // Week and month buckets are single days (the end equals the start). Quarter and
                // year buckets are months: with budget period 0 each ends on the month's last day,
                // otherwise one month later minus a day.
                switch (selectPeriod){
                    case 0:
                    case 1:
                        break;
                    case 2:
                        if(BUDGET_PERIOD == 0)
                            calendarEndForToday.set(Calendar.DAY_OF_MONTH, calendarEndForToday.getActualMaximum(calendarEndForToday.DAY_OF_MONTH));
                        else{
                            calendarEndForToday.add(Calendar.MONTH, 1);
                            calendarEndForToday.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;
                    case 3:
                        if(BUDGET_PERIOD == 0)
                            calendarEndForToday.set(Calendar.DAY_OF_MONTH, calendarEndForToday.getActualMaximum(calendarEndForToday.DAY_OF_MONTH));
                        else{
                            calendarEndForToday.add(Calendar.MONTH, 1);
                            calendarEndForToday.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;
                    case 4:
                        // Custom ranges use single days up to 31 days, 7-day buckets (start plus 6
                        // days) up to 90, and month buckets beyond that. The span is recomputed
                        // from the range strings each time.
                        if(DateManager.amountDays(DateString1, DateString2) > 31){
                            if(DateManager.amountDays(DateString1, DateString2) <= 90) {
                                calendarEndForToday.add(Calendar.DAY_OF_MONTH, 7);
                                calendarEndForToday.add(Calendar.DAY_OF_MONTH, -1);
                            }
                            else {
                                calendarEndForToday.add(Calendar.MONTH, 1);
                                calendarEndForToday.add(Calendar.DAY_OF_MONTH, -1);
                            }
                        }
                        break;
                }


                String date = DateManager.getDateFormatDBLocal().format(calendarEndForToday.getTime());
                date = MyApplication.checkDateEnd(date);

                valueCost = valueRevenue = 0;

                // Sums are taken in the display currency: value_currency when the target
                // category's currency matches it, value when the source category's matches, and
                // otherwise value_currency scaled by the transaction currency's rate over the
                // display currency's rate. With rates 2 and 4, a sum of 100 becomes 50.
                SUM = "CASE" +
                        " WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency)" +
                        " WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value)" +
                        " ELSE (sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "'))) END ";

                // Counts as cost the completed purse and debt-purse transactions into expense,
                // target or debt categories, excluding categories hidden from reports.
                sql_where = "T.login = ? and T.status = 1 and T.category != 0 and CF.show_in_report != 0 and CC.show_in_report != 0 " + filter_from + " AND T.type IN ('purse','debt_purse','debt_child_purse') and CF.type != 'target_done' AND CC.type IN ('expense','target','debt')";
                // BETWEEN includes both ends. GROUP BY returns one row per transaction currency,
                // and the loops below add these rows together.
                sql_where_transfer = " and T.data BETWEEN ? AND ?";
                sql_currency = " GROUP BY T.currency";

                sql = "select " + SUM + "from tb_transaction AS T " +
                        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                        "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                        "where " + sql_where;

                sql = sql + sql_where_transfer + sql_currency;
                // The argument order must match the placeholders: login, then bucket start, then
                // bucket end.
                String[] selectionArgs = new String[] {
                        User.getInstance(this).getUser().getId(),
                        format.format(resultForToday),
                        date
                };

                cursor = db.rawQuery(sql, selectionArgs);

                if (cursor.moveToFirst())
                    do{
                        //Итог
                        valueCost += cursor.getDouble(0);
                    }while(cursor.moveToNext());

                cursor.close();

                // Mirrors the cost query for profit transactions from profit, target or debt
                // categories, using the same range and login arguments.
                sql_where = "T.login = ? and T.status = 1 and T.category != 0 and CF.show_in_report != 0 and CC.show_in_report != 0 " + filter_to + " and T.type IN ('profit','debt_profit','debt_child_profit') and CC.type != 'target_done' AND CF.type IN ('profit','target','debt')";
                sql = "select " + SUM + "from tb_transaction AS T " +
                        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
                        "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
                        "where " + sql_where;
                sql = sql + sql_where_transfer + sql_currency;

                cursor = db.rawQuery(sql, selectionArgs);

                if (cursor.moveToFirst())
                    do{
                        //Итог
                        valueRevenue += cursor.getDouble(0);
                    }while(cursor.moveToNext());
                cursor.close();

                // Buckets where both sums are zero add nothing and do not advance i.
                if(valueCost != 0 | valueRevenue != 0) {
                    // Cost is negated so it stacks below the axis. With a cost of 30 and a revenue
                    // of 50, the bar is [-30, 50] and the line point is 20.
                    yValsBar.add(new BarEntry(i, new float[]{-1 * (float) valueCost, (float) valueRevenue}));
                    yValsLine.add(new Entry(i, (float) valueRevenue - (float) valueCost));

                    // Keeps the bucket's start and adjusted end strings for the legend and the
                    // marker.
                    days.add(new String[]{format.format(resultForToday), date});

                    switch (selectPeriod){
                        case 0:
                            xValsDays.add(new ItemDays(MyApplication.getDay(format.format(resultForToday)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(format.format(resultForToday)), this)));
                            break;
                        case 1:
                            xValsDays.add(new ItemDays(MyApplication.getDay(format.format(resultForToday)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(format.format(resultForToday)), this)));
                            break;
                        case 2:
                            xValsDays.add(new ItemDays(MyApplication.GetDateName(this, format.format(resultForToday),new int[]{0,1,0}, true, false)));
                            break;
                        case 3:
                            xValsDays.add(new ItemDays(MyApplication.GetDateName(this, format.format(resultForToday),new int[]{0,1,0}, true, false)));
                            break;
                        case 4:
                            xValsDays.add(new ItemDays(MyApplication.getDay(format.format(resultForToday)) + " " + MyApplication.RenameMonthToString(MyApplication.getMonth(format.format(resultForToday)), this)));
                            break;
                    }
                    i++;
                }

                // Advances to the next bucket start using the same sizes chosen above: days for
                // week and month, months for quarter and year, and for custom ranges a step chosen
                // by the span.
                switch (selectPeriod){
                    case 0:
                        calendarForToday.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 1:
                        calendarForToday.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 2:
                        calendarForToday.add(Calendar.MONTH, 1);
                        break;
                    case 3:
                       calendarForToday.add(Calendar.MONTH, 1);
                        break;
                    case 4:
                        if(DateManager.amountDays(DateString1, DateString2) <= 31)
                            calendarForToday.add(Calendar.DAY_OF_MONTH, 1);
                        else if (DateManager.amountDays(DateString1, DateString2) <= 90)
                            calendarForToday.add(Calendar.DAY_OF_MONTH, 7);
                        else
                            calendarForToday.add(Calendar.MONTH, 1);
                        break;
                }
            } while (calendarForToday.getTime().before(dateTo) || calendarForToday.getTime().equals(dateTo));
        }
        catch (ParseException e) {}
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
     * Clears the shared category selection and exclude flag, drops pending handler messages and
     * nulls the static handler so later posts cannot reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.set_SELECT_CATEGORIES_LIST(new HashMap<>());
        MyApplication.setExclude(false);
        if (h != null) {
            h.removeCallbacksAndMessages(null);
            h = null;
        }
    }

    @Override
    protected void onResume() {
        // Writes this screen's category selection back into the shared state each time the
        // activity resumes, before the superclass resume runs.
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }
}
