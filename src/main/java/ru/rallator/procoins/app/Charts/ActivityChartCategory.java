/*
 * Charts one category's transaction totals over a run of consecutive periods (week, month,
 * quarter, year or a custom span), either as one bar per period or as one line per subcategory,
 * with a legend list underneath. The period spinner sets the seek bar's maximum and progress; a
 * progress change waits out a short pause on a background thread and then posts runn1, which turns
 * the progress into dateStart and dateEnd and calls initChart. initChart clears the shared lists
 * and starts BarAsyncTask or LineAsyncTask; their doInBackground runs one SQLite query per period
 * and fills days, the axis labels and the entries, and their onPostExecute reads those lists to
 * build the legend and chart on the UI thread. taskRunning, load and reloadPending keep only one
 * load running at a time and replay a request that arrives during a load. The static handler h
 * lets other screens ask the current instance to reload (message 0) or to take up a changed filter
 * (message 1).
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.Adapter;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.ItemChild;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.ItemHeader;
import ru.rallator.procoins.app.Charts.ItemLegendCategory.AdapterItemLegend;
import ru.rallator.procoins.app.Charts.ItemLegendCategory.Item;
import ru.rallator.procoins.app.Charts.ItemLegendCategory.ItemChart;
import ru.rallator.procoins.app.Charts.ItemLegendCategory.ItemCount;
import ru.rallator.procoins.app.Charts.ItemLegendCategory.ItemSelection;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerCategory;
import ru.rallator.procoins.app.Charts.Marker.CustomMarkerViewCategories;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatter;
import ru.rallator.procoins.app.Charts.Marker.LabelFormatterLeft;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterChart;
import ru.rallator.procoins.app.Charts.SpinnerToolbar.SpinnerAdapterPeriod;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Components.SeekBarCustom;
import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Dialog.FilterChart.FilterText;
import ru.rallator.procoins.app.Dialog.FilterChart.ItemPager;
import ru.rallator.procoins.app.Dialog.FilterChart.Utils;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityChartCategory extends ProCoinsAppCompatActivity implements OnSelectCalendarItemListener, Activity {

    // Верхний уровень
    private View contentChart;
    /**
     * Set in onCreate and cleared in onDestroy only while it still equals this instance's
     * ownHandler, so it points at the most recently created live instance.
     */
    public static Handler h;
    /**
     * Kept so onDestroy can tell whether h has since been taken over by a newer instance.
     */
    private Handler ownHandler;
    /**
     * Range-picking dialog; the chosen range comes back through onSelectDialogPeriod and a cancel
     * through onCancelDialogPeriod.
     */
    private CalendarChart calendarChart;
    /**
     * Bounds of the whole span being charted, as strings in DateManager.getDateFormatDBLocal
     * format; runn1 recomputes them from the seek bar before each reload.
     */
    private String dateStart, dateEnd;
    /**
     * One of the PERIOD_ constants and always equal to the period spinner position.
     */
    private int selectPeriod;
    /**
     * Category id from the intent or saved state; it is bound as a query argument in every SQL
     * statement here.
     */
    private String category;
    /**
     * The listeners set it to a period count (progress plus one) before calling setProgress, while
     * runn1 overwrites it with the raw progress before passing it to setDateStartEnd.
     */
    private int count;

    // Панель верхней кнопки
    private AppCompatSpinner spinnerPeriod, spinnerMenuChart;
    /**
     * ivCalendar reopens the range dialog and is visible only for PERIOD_USER; ivCategorySelect
     * opens the filter screen and is dimmed to 0.4 alpha while neither a subcategory nor a tag
     * filter is set.
     */
    private ImageView ivCalendar, ivCategorySelect;

    // Блок фильтра
    private List<ItemPager> pagersFilter;
    /**
     * This screen's copy of the global selected-categories filter; it starts empty, is replaced on
     * handler message 1 and is written back to MyApplication in onResume.
     */
    private Map<FilterText.Type, String> filterActivity;
    /**
     * Colour per subcategory id, rebuilt by ColorsGenerate on every initChart; line data sets and
     * legend children look their colour up here, so every id in subcategoryList needs an entry.
     */
    private Map<String, Integer> subcategoryColor;
    /**
     * Index i here matches data set index i in dataSets, which the line chart's selection listener
     * relies on to find the tapped subcategory.
     */
    private List<ItemSubcategory> subcategoryList;
    /**
     * Comma-joined tag ids spliced into an SQL IN clause; an empty string drops the tag condition
     * from both queries.
     */
    private String filterTags;

    // Графики
    private CombinedChart mChartBar;
    private LineChart mChartLine;
    /**
     * One LineDataSet per subcategory, in subcategoryList order, filled by setDataChart on the
     * worker thread.
     */
    private ArrayList<ILineDataSet> dataSets;
    // Данные для диаграмм
    private ArrayList<ItemDays> xValsDays, xValsLine;
    /**
     * One bar per period with x equal to the period index, starting at 0 for the oldest.
     */
    private ArrayList<BarEntry> yValsBar;
    /**
     * Start and end date strings of each period, oldest first; both query loops rebuild it, and
     * the legend builders and the legend click handler index into it, so it must match the last
     * query run.
     */
    private ArrayList<String[]> days;

    // Блок легенды
    private ArrayList<ItemHeader> itemLegendLine;
    /**
     * itemLegendLine holds one header per period with subcategory children; itemLegendBar holds
     * period rows plus selection, sum and average rows. Both are cleared by initChart and rebuilt
     * when a task finishes.
     */
    private ArrayList<Item> itemLegendBar;
    private RecyclerView rvLegend;
    private AdapterItemLegend adapter;
    private Adapter adapterLine;
    /**
     * NAME fills the title, ICON is resolved to a drawable for the line legend, and ID selects the
     * filter pages.
     */
    private ItemCategory itemCategory;

    // Блок инструментов для диаграммы
    private SeekBarCustom sbCount;
    /**
     * Inflated once without a parent; getThumb draws it into a new bitmap whenever the seek bar
     * moves so the thumb shows how many periods are charted.
     */
    private View thumbView;
    /**
     * Debounce thread started by the seek bar listener; it is null whenever no wait is in
     * progress.
     */
    private Thread loadThread;

    // Вспомогательные переменные
    private boolean selectTypePurse, load, first, reloadPending, taskRunning;
    /**
     * Both values are read while the activity is being constructed, with the activity as context.
     * CURRENCY is spliced into the SQL and shown in the legend; BUDGET_PERIOD 0 aligns periods to
     * calendar boundaries, any other value anchors them at MyApplication.getStartDatePeriod.
     */
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    private int BUDGET_PERIOD = Settings.Companion.getInstance(this).getBudgetPeriod();

    /**
     * The values are the period spinner positions; set_CHART_DATE_CONTINUE and
     * calendarChart.showDialog receive them shifted up by one.
     */
    private static final int PERIOD_WEEK = 0, PERIOD_MONTH = 1, PERIOD_QUARTER = 2, PERIOD_YEAR = 3, PERIOD_USER = 4;

    /**
     * sb_pos is the seek bar position read from the intent or saved state; timePb counts 100 ms
     * debounce ticks; expandPosition is the legend header last expanded from the line chart;
     * stepPeriodUser is DateManager.amountDays of the stored custom range; selectChart is 0 for
     * bars and 1 for lines.
     */
    private int sb_pos = -1, timePb = 0, expandPosition = -1, stepPeriodUser = 1, selectChart = 0;
    /**
     * Parent and child index of the legend row last highlighted from the line chart, so the next
     * selection can clear it; null after every initChart.
     */
    private int[] childPositionOld;

    /**
     * Sets up views and listeners and reads the launch parameters; no data is loaded here
     * directly, the first load comes from the period spinner's selection reaching the seek bar.
     */
    @SuppressLint({"HandlerLeak"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_category);

        // The lists are created before the spinners and listeners are wired, because their
        // callbacks and the chart setup touch them.
        filterActivity = new HashMap<>();
        dataSets = new ArrayList<>();
        yValsBar = new ArrayList<>();
        itemLegendBar = new ArrayList<>();
        itemLegendLine = new ArrayList<>();
        xValsDays = new ArrayList<>();
        xValsLine = new ArrayList<>();
        days = new ArrayList<>();
        subcategoryColor = new HashMap<>();
        subcategoryList = new ArrayList<>();
        pagersFilter = new ArrayList<>();
        first = true;
        load = true;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_period);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // Saved state wins over the intent. Either source must carry "type", since equals is
        // called on its value; the intent defaults are week and position 0.
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            selectTypePurse = savedInstanceState.getString("type").equals("purse");
            category = savedInstanceState.getString("id");
            selectPeriod = savedInstanceState.getInt("period");
            sb_pos = savedInstanceState.getInt("pos");
            dateStart = savedInstanceState.getString("date1");
            dateEnd = savedInstanceState.getString("date2");
        } else {
            selectTypePurse = intent.getStringExtra("type").equals("purse");
            category = intent.getStringExtra("id");
            selectPeriod = intent.getIntExtra("period", PERIOD_WEEK);
            sb_pos = intent.getIntExtra("pos", 0);
            dateStart = intent.getStringExtra("date1");
            dateEnd = intent.getStringExtra("date2");
        }

        // The chart spinner's first callback only clears first, and first also decides whether
        // picking PERIOD_USER opens the range dialog or just sets up the seek bar.
        addItemsSpinnerChart();
        addItemsToSpinner();
        // Loaded before the filter pages because its ID selects which tag pages are built.
        itemCategory = MyApplication.GetParamCategory(this, category);
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();
        // These pages are handed to DialogChartFilter through its shared Bundle singleton when the
        // filter icon is tapped.
        pagersFilter = Utils.getFilterPagers(this, Utils.TYPE.TAGS, itemCategory.ID);

        mChartBar = (CombinedChart) findViewById(R.id.chart_bar);
        mChartLine = (LineChart) findViewById(R.id.chart_line);
        rvLegend = (RecyclerView) findViewById(R.id.lv_item_legend);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        sbCount = (SeekBarCustom) findViewById(R.id.sb_count);
        contentChart = findViewById(R.id.content_chart);
        ivCategorySelect = (ImageView) findViewById(R.id.iv_category_select);
        ivCalendar = (ImageView) findViewById(R.id.btn_chart);
        // Inflated with a null parent so getThumb can measure and draw it off-screen.
        thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);

        LinearLayoutManager llm3 = new LinearLayoutManager(this);
        llm3.setOrientation(LinearLayoutManager.VERTICAL);
        rvLegend.setLayoutManager(llm3);
        rvLegend.setHasFixedSize(true);

        // The chart area takes a third of the display height; a 1920 px display gives 640 px.
        ViewGroup.LayoutParams params = contentChart.getLayoutParams();
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        contentChart.setLayoutParams(params);

        // The replacement behaviour's drag callback always refuses, so touching the app bar itself
        // cannot drag it.
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParamsAppBar = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior mBehavior = new AppBarLayout.Behavior();
            mBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParamsAppBar.setBehavior(mBehavior);
        }

        tvName.setText(itemCategory.NAME);

        // Only fixed styling is applied here; axis ranges, formatters, markers and data are set
        // when each load finishes.
        ChartBarCustom();
        ChartLineCustom();

        // The activity itself receives the dialog results, through onSelectDialogPeriod and
        // onCancelDialogPeriod.
        calendarChart = new CalendarChart(ActivityChartCategory.this, (OnSelectCalendarItemListener) ActivityChartCategory.this);

        // Legend taps act only in bar mode, and row 0, the selection header, is ignored.
        rvLegend.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            switch (position) {
                case 0:
                    return;
            }
            if (selectChart == 0) {
                // Sum and average rows have other types, so only real period rows open the detail
                // screen.
                if (adapter.getItems().get(position).getType() != Item.Type.ITEM) return;
                Intent myIntent = new Intent(ActivityChartCategory.this, ActivityChartCategoryExpense.class);
                myIntent.putExtra("id", category);
                // The bar legend is the selection row, then n period rows newest first, then sum
                // and average, so its size is n + 3 and row p maps to days index n - p. With n =
                // 4, row 1 gives days[3], the newest, and row 4 gives days[0].
                myIntent.putExtra("date1", days.get(adapter.getItems().size() - position - 3)[0]);
                myIntent.putExtra("date2", days.get(adapter.getItems().size() - position - 3)[1]);
                myIntent.putExtra("type", MyApplication.get_CHART_TYPE());
                myIntent.putExtra("main", 18);
                ActivityChartCategory.this.startActivity(myIntent);
            }
        }));

        sbCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb shows progress + 1 because runn1 charts that many periods: the current
                // one plus progress earlier ones.
                seekBar.setThumb(getThumb(progress + 1));
                // The legend stays hidden until the next task's onPostExecute shows it again.
                rvLegend.setVisibility(View.GONE);
                boolean threadNull = loadThread == null;
                // A change starts a wait only when the last load has finished and no wait is
                // running. The thread loops until timePb reaches 4, which takes at least 400 ms,
                // and every further change resets timePb to 0, so the load starts after the slider
                // has been still for about 400 ms.
                if (load & threadNull) {
                    load = false;
                    loadThread = new Thread(() -> {
                        try {
                            do {
                                TimeUnit.MILLISECONDS.sleep(100);
                                timePb++;
                            } while (timePb <= 3);
                            // load stays false until the task finishes, so changes after this
                            // point take the else branch and set reloadPending rather than
                            // starting a second thread.
                            loadThread = null;
                            timePb = 0;
                            ActivityChartCategory.this.runOnUiThread(runn1);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    });
                    loadThread.start();
                } else {
                    // During a wait the reset extends it; with no wait but a load still running,
                    // the change is kept in reloadPending and replayed through runn1 by
                    // onPostExecute.
                    timePb = 0;
                    if (threadNull) reloadPending = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // ignore
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // ignore
            }
        });

        mChartBar.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only one bar row is highlighted at a time. With five periods, tapping bar x = 0,
                // the oldest, toggles row 5, the last period row before the sum row.
                adapter.clearSelections();
                // Position 0 of the legend is the selection header and periods follow newest
                // first, so bar x maps to row n - x.
                adapter.toggleSelection(xValsDays.size() - (int) h.getX());
            }

            @Override
            public void onNothingSelected() {
                adapter.clearSelections();
            }
        });

        // One listener serves both buttons and dispatches on the view id.
        final View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.btn_chart: {
                    // The current span is passed so the dialog opens on it; the period code is
                    // shifted up by one.
                    calendarChart.showDialog(selectPeriod + 1, "", "", dateStart, dateEnd);
                    break;
                }
                case R.id.iv_category_select: {
                    // DialogChartFilter reads its settings from the shared Bundle singleton, so
                    // they must be set before the activity starts.
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setChart(DialogChartFilter.Chart.Category);
                    ru.rallator.procoins.app.Dialog.FilterChart.Bundle.getInstance().setItems(pagersFilter);
                    startActivity(new Intent(ActivityChartCategory.this, DialogChartFilter.class));
                    break;
                }
            }
        };

        ivCalendar.setOnClickListener(listener);
        ivCategorySelect.setOnClickListener(listener);

        // Both the static and the own reference get the same handler so onDestroy can compare
        // them.
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Reloads with the current span and then forwards a reload to
                    // ActivityChartCategories' handler if one is registered.
                    case 0: {
                        initChart(dateStart, dateEnd);
                        if (ActivityChartCategories.h != null) {
                            ActivityChartCategories.h.sendEmptyMessage(0);
                        }
                        break;
                    }
                    // Takes a snapshot of the global filter first, so onResume can restore this
                    // screen's filter later, and then reloads.
                    case 1: {
                        filterActivity = MyApplication.get_SELECT_CATEGORIES_LIST();
                        initChart(dateStart, dateEnd);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Builds one palette from both colour arrays, shuffles it and gives each subcategory a colour
     * drawn at a random index; the draws are independent, so two subcategories can get the same
     * colour, and colours change on every reload.
     */
    private void ColorsGenerate() {

        List<Integer> colorList = new ArrayList<>();
        int[] mColors = getResources().getIntArray(R.array.color_category);
        int[] mColorsFlat = getResources().getIntArray(R.array.color_category_flat_new);

        for (int color : mColors) {
            colorList.add(color);
        }

        for (int color : mColorsFlat) {
            colorList.add(color);
        }

        long seed = System.nanoTime();
        Collections.shuffle(colorList, new Random(seed));

        for (ItemSubcategory item : subcategoryList) {
            // Math.random() is below 1, so the index stays within the palette as long as the
            // arrays are not both empty.
            subcategoryColor.put(item.ID, colorList.get((int) (Math.random() * colorList.size())));
        }

    }

    /**
     * Fixed styling and the selection listener for the line chart; the marker view and data are
     * set by LineAsyncTask and setDataChart.
     */
    private void ChartLineCustom() {
        Description d = new Description();
        d.setText("");
        mChartLine.setNoDataText("");
        mChartLine.setDescription(d);

        mChartLine.setTouchEnabled(true);
        mChartLine.setDragEnabled(true);
        mChartLine.setScaleEnabled(true);
        mChartLine.setPinchZoom(true);

        mChartLine.setDrawMarkerViews(true);
        XAxis xAxis = mChartLine.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        // Granularity is computed once, from xValsLine's size at this call: below 12 labels it is
        // 1, otherwise 12 / size, so 24 labels would give 0.5. In onCreate the list is still
        // empty, which gives 1.
        xAxis.setGranularity(xValsLine.size() < 12 ? 1 : (float) 12 / xValsLine.size());
        xAxis.setValueFormatter(new LabelFormatter(this, xValsLine, new ArrayList<ItemDays>(), selectPeriod));

        YAxis leftAxis = mChartLine.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        leftAxis.setDrawLabels(true);
        leftAxis.setInverted(false);
        leftAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextSize(9f);
        leftAxis.setValueFormatter(new LabelFormatterLeft());
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = mChartLine.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.transparent));
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(false);
        rightAxis.setAxisMinValue(0f);

        final Legend l = mChartLine.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setEnabled(false);

        mChartLine.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // addChartLine builds n period headers newest first followed by sum and average, n
                // + 2 parents in all, so x maps to header n - 1 - x; with n = 4, x = 0, the
                // oldest, gives header 3. The data set index names the subcategory because
                // dataSets follows subcategoryList.
                int parentPosition = adapterLine.getParentList().size() - (int) h.getX() - 3, childPositon = adapterLine.getPositionChild(parentPosition, subcategoryList.get(h.getDataSetIndex()).ID);

                // addChartLine adds no child for a zero value, so a tapped zero point may have no
                // row to select.
                if (childPositon == -1) return;

                // The previously highlighted child is cleared and redrawn first, so at most one
                // child row is marked.
                if (childPositionOld != null) {
                    adapterLine.getParentList().get(childPositionOld[0]).getChildList().get(childPositionOld[1]).setSelected(false);
                    adapterLine.notifyChildChanged(childPositionOld[0], childPositionOld[1]);
                }
                adapterLine.getParentList().get(parentPosition).getChildList().get(childPositon).setSelected(true);
                adapterLine.notifyChildChanged(parentPosition, childPositon);

                // Other headers are collapsed only when the target header changes, then the target
                // is expanded and remembered.
                if (expandPosition != parentPosition)
                    adapterLine.collapseAllParents();
                adapterLine.expandParent(parentPosition);
                expandPosition = parentPosition;

                childPositionOld = new int[]{parentPosition, childPositon};
            }

            @Override
            public void onNothingSelected() {
            }
        });

    }

    /**
     * Fixed styling for the bar chart; the x axis range, label formatter, granularity and marker
     * depend on the data and are set in BarAsyncTask.onPostExecute.
     */
    private void ChartBarCustom() {
        mChartBar.setNoDataText("");
        mChartBar.getDescription().setEnabled(false);
        mChartBar.setDrawGridBackground(false);
        mChartBar.setDrawBarShadow(false);
        mChartBar.setHighlightFullBarEnabled(false);
        mChartBar.setDrawValueAboveBar(false);
        mChartBar.getLegend().setEnabled(false);
        // Bars are drawn first, so any line data would be painted over them.
        mChartBar.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        YAxis rightAxis = mChartBar.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextSize(9f);

        YAxis leftAxis = mChartBar.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setTextSize(9f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        leftAxis.setValueFormatter(new LabelFormatterLeft());

        XAxis xAxis = mChartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(8f);
        xAxis.setDrawGridLines(false);
    }

    /**
     * Sets dateEnd to day, but never later than today, comparing both as integers from
     * MyApplication.getDateInt. Its one caller passes today itself, so dateEnd becomes today.
     */
    private void visibleButtonNextVarriable(String day) {
        if (MyApplication.getDateInt(day) >= MyApplication.getDateInt(MyApplication.get_TODAY()))
            dateEnd = MyApplication.get_TODAY();
        else dateEnd = day;
    }

    /**
     * Moves dateStart i periods back from the anchor, where i is the seek bar progress, so the
     * span covers i + 1 periods ending with the current one.
     */
    private void setDateStartEnd(int i) {
        Calendar cal = Calendar.getInstance();
        // A custom span keeps CHART_DATE2 as the end and moves the start back by whole steps of
        // stepPeriodUser + 1 days: with a step of 6 and i = 2, the start is 14 days before
        // CHART_DATE1.
        if (selectPeriod == PERIOD_USER) {
            stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
            cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_CHART_DATE1()));
            cal.add(Calendar.DAY_OF_MONTH, -i * (stepPeriodUser + 1));
            dateStart = DateManager.getDateFormatDBLocal().format(cal.getTime());
            dateEnd = MyApplication.get_CHART_DATE2();
            return;
        }
        String date_activities;
        // With calendar periods the anchor is today and is snapped to a boundary below; otherwise
        // it is the start of the current budget period, which is already aligned.
        if (BUDGET_PERIOD == 0) {
            date_activities = MyApplication.get_TODAY();
        } else {
            date_activities = MyApplication.getStartDatePeriod(this, selectPeriod);
        }
        switch (selectPeriod) {
            // Goes back 7i days, then for calendar periods to the locale's first day of that week.
            case PERIOD_WEEK:
                cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date_activities));
                cal.add(Calendar.DAY_OF_WEEK, -i * 7);
                if (BUDGET_PERIOD == 0) {
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                }
                break;
            case PERIOD_MONTH:
                cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date_activities));
                cal.add(Calendar.MONTH, -i);
                if (BUDGET_PERIOD == 0) {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            // Goes back 3i months, then for calendar periods to day 1 of the quarter's first
            // month, using the 0-based month: from August 20 with i = 1 it reaches May 20, and
            // month 4 / 3 * 3 = 3 gives April 1.
            case PERIOD_QUARTER:
                cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date_activities));
                cal.add(Calendar.MONTH, -i * 3);
                if (BUDGET_PERIOD == 0) {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                }
                break;
            // Goes back i years, then for calendar periods to January 1.
            case PERIOD_YEAR:
                cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(date_activities));
                cal.add(Calendar.YEAR, -i);
                if (BUDGET_PERIOD == 0) {
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                }
                break;
        }
        // For the fixed periods the end is always today.
        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();
        dateStart = dateFormat.format(cal.getTime());
        visibleButtonNextVarriable(MyApplication.get_TODAY());
    }

    /**
     * The label order must follow the PERIOD_ constants, because the selected position becomes
     * selectPeriod directly.
     */
    private void addItemsToSpinner() {
        ArrayList<String> labels = new ArrayList<>();

        labels.add(getResources().getString(R.string.activity_budget1));
        labels.add(getResources().getString(R.string.statistics_month));
        labels.add(getResources().getString(R.string.statistics_month4));
        labels.add(getResources().getString(R.string.statistics_year));
        labels.add(getResources().getString(R.string.activity_chart_period));

        final SpinnerAdapterPeriod adapter = new SpinnerAdapterPeriod(getApplicationContext(), labels);

        spinnerPeriod.setAdapter(adapter);
        spinnerPeriod.setSelection(selectPeriod);

        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // Records the new period globally, shifted up by one.
                MyApplication.set_CHART_DATE_CONTINUE(position + 1);
                selectPeriod = position;

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                    case PERIOD_MONTH:
                    case PERIOD_QUARTER:
                    case PERIOD_YEAR:
                        // Fixed periods hide the calendar button, size the seek bar from the first
                        // transaction date and set its progress; a progress change then reaches
                        // the seek bar listener, which reloads after the pause.
                        ivCalendar.setVisibility(View.GONE);
                        setSeekBarCount();
                        if (sbCount.getMax() > 1) {
                            // count is 2 when no position was given, otherwise sb_pos + 1 capped
                            // at the maximum. With sb_pos 3 and max 10 it is 4 and progress 3;
                            // with sb_pos 15 and max 10 it is 10 and progress 9.
                            count = sb_pos == -1 ? 2 : (sb_pos + 1) - 1 > sbCount.getMax() ? sbCount.getMax() : (sb_pos + 1);
                            sbCount.setProgress(count - 1);
                        } else {
                            // Same rule for a maximum of 0 or 1, where the default of 2 is also
                            // capped: with sb_pos -1 and max 1, count is 2 and progress 1.
                            count = sb_pos == -1 ? (2 - 1 > sbCount.getMax() ? sbCount.getMax() : 2) : (sb_pos + 1) - 1 > sbCount.getMax() ? sbCount.getMax() : (sb_pos + 1);
                            sbCount.setProgress(count - 1);
                        }
                        break;
                    case PERIOD_USER:
                        ivCalendar.setVisibility(View.VISIBLE);
                        // Once first has been cleared, choosing a custom span asks for the range,
                        // and onSelectDialogPeriod sets up the seek bar; before that the stored
                        // CHART_DATE1 and CHART_DATE2 are used directly.
                        if (!first) {
                            calendarChart.showDialog(selectPeriod + 1, "", "", dateStart, dateEnd);
                        } else {
                            setSeekBarCount();
                            if (sbCount.getMax() > 1) {
                                count = 2;
                                sbCount.setProgress(count - 1); // - 1 position start with zero
                            } else {
                                count = 1;
                                sbCount.setProgress(0);
                            }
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
     * A call while a task runs only sets reloadPending; the replay goes through runn1, which
     * recomputes the dates from the seek bar, so the dates passed to that call are not used.
     */
    private void initChart(String date1, String date2) {
        if (taskRunning) {
            reloadPending = true;
            return;
        }

        // The legend is about to be rebuilt, so the remembered highlighted row no longer applies.
        childPositionOld = null;
        mChartBar.clear();
        mChartBar.notifyDataSetChanged();

        mChartLine.clear();
        mChartLine.notifyDataSetChanged();

        // The shared lists are cleared here on the UI thread before the task refills them in the
        // background.
        xValsDays.clear();
        yValsBar.clear();
        dataSets.clear();

        itemLegendBar.clear();
        itemLegendLine.clear();

        // Both filters are rebuilt from the global state on every load, so changes made in the
        // filter screen take effect here.
        filterTags = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringTags();
        String subcategoryFilter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringSubcategory();
        // With no subcategory filter every subcategory is charted, together with the "other" entry
        // with id "0".
        subcategoryList = getSubcategoryList(category, TextUtils.isEmpty(subcategoryFilter));
        ColorsGenerate();
        // Fully opaque only when a subcategory or tag filter is active.
        ivCategorySelect.setAlpha(TextUtils.isEmpty(subcategoryFilter) && TextUtils.isEmpty(filterTags) ? .4f : 1f);

        // Set before the task starts and cleared only in its onPostExecute, which then replays any
        // pending reload.
        taskRunning = true;
        switch (selectChart) {
            case 0:
                new BarAsyncTask().execute(date1, date2);
                break;
            case 1:
                new LineAsyncTask().execute(date1, date2);
                break;
        }
    }

    /**
     * Runs on the worker thread from LineAsyncTask. After setDataChart has filled one data set per
     * subcategory, it builds one legend header per period with a child for each subcategory that
     * has a non-zero value there.
     */
    private void addChartLine(String date1, String date2) {
        double current_sum, summary_sum;
        List<ItemChild> children;

        setDataChart(date1, date2);

        summary_sum = 0;
        // All data sets come from the same date loop, so each has days.size() entries and index j
        // is the same period in each.
        for (int j = 0; j < days.size(); j++) {
            children = new ArrayList<>();
            current_sum = 0;
            for (int i = 0; i < subcategoryList.size(); i++) {
                current_sum += dataSets.get(i).getEntryForIndex(j).getY();
            }

            // A child's share is its value over the period total in percent, exact and rounded:
            // values 30 and 10 give a total of 40 and shares of 75 and 25. A zero total means
            // every value is zero, so no child is added and nothing is divided.
            for (int i = 0; i < subcategoryList.size(); i++) {
                if (dataSets.get(i).getEntryForIndex(j).getY() != 0)
                    children.add(new ItemChild(subcategoryList.get(i).ID, subcategoryList.get(i).NAME, dataSets.get(i).getEntryForIndex(j).getY(), dataSets.get(i).getEntryForIndex(j).getY() / (current_sum / 100), CURRENCY, getResources().getIdentifier(itemCategory.ICON, "drawable", "ru.rallator.procoins.app"), subcategoryColor.get(subcategoryList.get(i).ID), (int) Math.round(dataSets.get(i).getEntryForIndex(j).getY() / (current_sum / 100)), false));
            }
            // Children are listed largest value first.
            Collections.sort(children, (o1, o2) -> Double.compare(o2.getValueNow(), o1.getValueNow()));
            itemLegendLine.add(new ItemHeader(days.get(j), current_sum, CURRENCY, children));
            summary_sum += current_sum;
        }
        // With one period or none the whole legend is emptied. Otherwise headers are put newest
        // first and the sum and average are appended; when the average is computed the list
        // already holds the sum, so size - 1 is the period count: three periods totalling 90 give
        // 30.
        if (itemLegendLine.size() > 1) { //Last is summary item and avg
            Collections.reverse(itemLegendLine);
            itemLegendLine.add(new ItemHeader(new String[]{}, summary_sum, CURRENCY, new ArrayList<ItemChild>()));
            itemLegendLine.add(new ItemHeader(new String[]{}, summary_sum / ((double) itemLegendLine.size() - 1), CURRENCY, new ArrayList<ItemChild>()));
        } else itemLegendLine.clear();
    }

    /**
     * Adds one styled data set per subcategory; the last call to SumDataLine leaves days and
     * xValsLine describing the periods.
     */
    private void setDataChart(String date1, String date2) {
        List<Entry> yVall;

        for (ItemSubcategory item : subcategoryList) {
            // The "other" entry, id "0", is queried with an empty subcategory value.
            yVall = SumDataLine(date1, date2, item.ID.equals("0") ? "" : item.ID);
            LineDataSet set = new LineDataSet(yVall, getResources().getString(R.string.expense));
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setCubicIntensity(0.2f);
            set.setDrawFilled(false);
            set.setLineWidth(1.5f);
            set.setHighLightColor(Color.rgb(244, 117, 117));
            set.setColor(Color.WHITE);
            set.setValueTextSize(0);
            set.setDrawCircles(true);
            set.setCircleColor(Color.WHITE);
            set.setCircleSize(1.5f);
            set.setCircleHoleColor(subcategoryColor.get(item.ID));
            set.setDrawHorizontalHighlightIndicator(false);
            set.setCircleColor(subcategoryColor.get(item.ID));
            set.setColor(subcategoryColor.get(item.ID));
            dataSets.add(set);
        }

        LineData binData = new LineData(dataSets);
        binData.setValueTextSize(9f);
        binData.setDrawValues(false);
        // setData is posted to the UI thread because this runs on the worker thread; the LineData
        // itself is built here.
        runOnUiThread(() -> mChartLine.setData(binData));
    }

    /**
     * doInBackground runs the per-period queries through SetDataChartBar; onPostExecute builds the
     * chart data and legend from yValsBar, xValsDays and days, which those queries filled.
     */
    @SuppressLint("StaticFieldLeak")
    private class BarAsyncTask extends AsyncTask<String, Void, BarData> {

        @Override
        protected BarData doInBackground(String... params) {
            SetDataChartBar(params[0], params[1], xValsDays);
            BarDataSet set1 = new BarDataSet(yValsBar, "");
            set1.setDrawValues(false);
            set1.setHighLightColor(ContextCompat.getColor(ActivityChartCategory.this, R.color.red));
            set1.setHighLightAlpha(100);
            set1.setColors(new int[]{ContextCompat.getColor(ActivityChartCategory.this, R.color.color_divider)});
            BarData cd = new BarData(set1);
            cd.setBarWidth(0.9f);
            return cd;
        }

        @Override
        protected void onPostExecute(BarData cd) {
            super.onPostExecute(cd);

            BarDataSet set1 = new BarDataSet(yValsBar, "");

            set1.setDrawValues(false);
            set1.setHighLightColor(ContextCompat.getColor(ActivityChartCategory.this, R.color.red));
            set1.setHighLightAlpha(100);
            set1.setColors(new int[]{ContextCompat.getColor(ActivityChartCategory.this, R.color.color_divider)});
            BarData binData = new BarData(set1);
            binData.setBarWidth(0.9f);

            double sum = 0;
            // One row per period, then reversed to newest first, with the selection row put at
            // index 0 and the sum and average rows at the end; the click handlers depend on this
            // order.
            for (int i = 0; i < xValsDays.size(); i++) {
                itemLegendBar.add(new ItemChart(days.get(i), yValsBar.get(i).getY(), CURRENCY));
                sum += yValsBar.get(i).getY();
            }

            Collections.reverse(itemLegendBar);
            itemLegendBar.add(0, new ItemSelection());
            itemLegendBar.add(new ItemCount(Item.Type.SUM, R.string.chart_balance1, sum, CURRENCY));
            itemLegendBar.add(new ItemCount(Item.Type.AVG, R.string.average, sum / ((double) xValsDays.size()), CURRENCY));

            adapter = new AdapterItemLegend(ActivityChartCategory.this, itemLegendBar, selectPeriod, selectTypePurse);
            rvLegend.setAdapter(adapter);

            CombinedData data = new CombinedData();
            data.setData(binData);

            // Bars sit at x = 0 to n - 1 with width 0.9, so padding the axis by 0.4 on each side
            // keeps the outer bars whole: six periods give an axis from -0.4 to 5.4.
            float barWidth = ((IBarLineScatterCandleBubbleDataSet) data.getDataSetByIndex(0)).getXMax();
            mChartBar.getXAxis().setAxisMaximum(barWidth + 0.4f);
            mChartBar.getXAxis().setAxisMinimum(-0.4f);
            mChartBar.getXAxis().setValueFormatter(new LabelFormatter(ActivityChartCategory.this, xValsDays, new ArrayList<ItemDays>(), selectPeriod));
            // Quarters thin their labels by count: more than 18 periods give 4, more than 12 give
            // 3, more than 6 give 2, otherwise 1; every other period type gets 1.
            mChartBar.getXAxis().setGranularity((selectPeriod == PERIOD_QUARTER) ? (xValsDays.size() > 6 ? (xValsDays.size() > 12 ? (xValsDays.size() > 18 ? 4f : 3f) : 2f) : 1f) : 1f);
            // Below 6 quarter periods, or 12 of any other type, granularity is forced back to 1;
            // ten quarters therefore keep 2.
            mChartBar.getXAxis().setGranularity((xValsDays.size() < ((selectPeriod == PERIOD_QUARTER) ? 6 : 12)) ? 1f : mChartBar.getXAxis().getGranularity());
            CustomMarkerCategory markerView = new CustomMarkerCategory(ActivityChartCategory.this, R.layout.marker_chrt_line, xValsDays, new ArrayList<ItemDays>(), CURRENCY, true);
            mChartBar.setMarkerView(markerView);
            mChartBar.setVisibility(View.VISIBLE);
            mChartBar.setData(data);
            mChartBar.animateY(1000);
            mChartBar.invalidate();

            // Re-enables the seek bar debounce, shows the legend and replays a reload requested
            // while this task ran.
            load = true;
            rvLegend.setVisibility(View.VISIBLE);
            taskRunning = false;
            if (reloadPending) {
                reloadPending = false;
                runn1.run();
            }
        }

    }

    /**
     * Returns nothing; addChartLine leaves its results in the shared fields, which onPostExecute
     * reads.
     */
    @SuppressLint("StaticFieldLeak")
    private class LineAsyncTask extends AsyncTask<String, Void, BarData> {
        @Override
        protected BarData doInBackground(String... params) {
            addChartLine(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(BarData cd) {
            super.onPostExecute(cd);
            CustomMarkerViewCategories mv = new CustomMarkerViewCategories(ActivityChartCategory.this, R.layout.marker_line_categories, xValsLine, CURRENCY, subcategoryList);
            mChartLine.setMarkerView(mv);
            adapterLine = new Adapter(ActivityChartCategory.this, itemLegendLine, selectPeriod, MyApplication.get_CHART_TYPE(), sbCount.getProgress(), 18);
            rvLegend.setAdapter(adapterLine);
            mChartLine.setVisibility(View.VISIBLE);
            mChartLine.animateY(500);
            mChartLine.invalidate();
            load = true;
            rvLegend.setVisibility(View.VISIBLE);
            taskRunning = false;
            if (reloadPending) {
                reloadPending = false;
                runn1.run();
            }
        }
    }

    /**
     * Sums one subcategory for each period from date1 up to date2 and returns one entry per
     * period, oldest first. It also rebuilds days and xValsLine, so they describe the periods of
     * the last subcategory queried. The loop is do-while, so at least one period is produced once
     * both dates parse.
     */
    private List<Entry> SumDataLine(String date1, String date2, String subcategory) {
        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();

        String getSumSQL;
        Cursor cursor;
        String data_from, data_to, profit;
        stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
        Date date_from_convert, date_to_convert;
        List<Entry> minVals = new ArrayList<>();
        xValsLine.clear();
        days.clear();
        minVals.clear();

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        DBHelper helper = DBHelper.getInstance(this);
        SQLiteDatabase db = helper.getReadableDatabase();

        String condition, condition2;
        int index = 0;
        try {
            date_to_convert = dateFormat.parse(date1);
            date_from_convert = dateFormat.parse(date2);

            cal.setTime(date_to_convert);
            Date currentDate;
            do {
                currentDate = cal.getTime();
                cal2.setTime(currentDate);

                // cal is moved to 01:00 only after currentDate has been captured, so the first
                // period's start keeps the parsed time and later starts are at 01:00.
                cal.set(Calendar.HOUR_OF_DAY, 1);
                cal.set(Calendar.MINUTE, 0);
                cal2.set(Calendar.HOUR_OF_DAY, 1);
                cal2.set(Calendar.MINUTE, 0);

                // Works out the period end in cal2: a week is start + 6 days; a calendar month
                // ends on its last day, a budget month one month later less a day; quarters and
                // years follow the same pattern; a custom span ends stepPeriodUser days after its
                // start.
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        cal2.add(Calendar.DATE, 6);
                        break;
                    case PERIOD_MONTH:
                        if (BUDGET_PERIOD == 0) {
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.MONTH, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            // For a calendar quarter the months left in it are added, then one is
                            // taken off and the day set to the month's last: a start of August 1
                            // gives 2, so October 1, then September 1, then September 30.
                            cal2.add(Calendar.MONTH, getQurterCount(Integer.valueOf(MyApplication.getMonth(dateFormat.format(currentDate))), false));
                            cal2.add(Calendar.MONTH, -1);
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.MONTH, 3);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            cal2.set(Calendar.MONTH, Calendar.DECEMBER);
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.YEAR, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_USER:
                        cal2.add(Calendar.DAY_OF_MONTH, stepPeriodUser + 1);
                        cal2.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                }
                // The period end is passed through MyApplication.checkDateEnd before it is used.
                data_to = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(cal2.getTime()));

                //Имя пользователя, текущей категории, период
                profit = "%purse%";
                if (!selectTypePurse) {
                    profit = "%profit%";
                }

                data_from = dateFormat.format(currentDate);
                // Argument order must follow the placeholders: login, category, subcategory, type
                // pattern, period start, period end.
                String selectionArgs[] = {User.getInstance(this).getUser().getId(), category, subcategory, profit, data_from, data_to};
                getSumSQL = "";

                // The subquery counts the transaction's active links to the selected tags; with
                // exclusion on, only transactions with none are kept, otherwise only those with at
                // least one.
                condition = ((MyApplication.isExclude()) ? " = 0 " : " > 0 "); //Исключить или включить теги
                condition2 = TextUtils.isEmpty(filterTags) ? "" : (" AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + condition);

                // Expenses match the category column and income matches fromcategory.
                if (selectTypePurse) {
                    // Grouping by currency gives one row per transaction currency. A row uses
                    // value_currency when the target category's currency is CURRENCY, value when
                    // the source category's is, and otherwise value_currency scaled by the ratio
                    // of the two exchange rates; the rows are then added together below.
                    getSumSQL = "select " +
                            "CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency)" +
                            " WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value)" +
                            " ELSE (sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "')))" +
                            " END " +
                            "from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.login = ? and T.status = 1 and T.category = ? and T.subcategory = ? and T.type LIKE ? and T.data BETWEEN ? and ? " + condition2 + "GROUP BY T.currency";
                } else {
                    getSumSQL = "select " +
                            "CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency)" +
                            " WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value)" +
                            " ELSE (sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "')))" +
                            " END " +
                            "from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.login = ? and T.status = 1 and T.fromcategory = ? and T.subcategory = ? and T.type LIKE ? and T.data BETWEEN ? and ? " + condition2 + "GROUP BY T.currency";
                }
                cursor = db.rawQuery(getSumSQL, selectionArgs);
                double count = 0;

                if (cursor.moveToFirst()) {
                    do {
                        count += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }

                cursor.close();

                // x is the period index, which the axis formatter and the legend mappings rely on.
                minVals.add(new BarEntry(index, (float) count));
                days.add(new String[]{dateFormat.format(currentDate), data_to});
                index += 1;
                // Adds the period's axis label and moves cal to the next period start.
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        xValsLine.add(new ItemDays(MyApplication.getDay(dateFormat.format(currentDate)) + "-" + MyApplication.getDay(data_to)));
                        cal.add(Calendar.DATE, 7);
                        break;
                    case PERIOD_MONTH:
                        xValsLine.add(new ItemDays(MyApplication.RenameDateChart1(this, MyApplication.getMonth(dateFormat.format(currentDate)))));
                        cal.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        xValsLine.add(new ItemDays(MyApplication.getMonth(dateFormat.format(currentDate)) + "-" + MyApplication.getMonth(data_to)));
                        // A calendar quarter jumps to the next quarter's start: from August 1 it
                        // adds 2 months and reaches October 1.
                        cal.add(Calendar.MONTH, BUDGET_PERIOD == 0 ? getQurterCount(Integer.valueOf(MyApplication.getMonth(dateFormat.format(currentDate))), false) : 3);
                        break;
                    case PERIOD_YEAR:
                        xValsLine.add(new ItemDays(MyApplication.getYear(dateFormat.format(currentDate))));
                        cal.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_USER:
                        // Custom steps longer than 31 days are labelled by month range, shorter
                        // ones by day range.
                        if (stepPeriodUser > 31) {
                            xValsLine.add(new ItemDays(MyApplication.getMonth(dateFormat.format(currentDate)) + "-" + MyApplication.getMonth(data_to)));
                        } else {
                            xValsLine.add(new ItemDays(MyApplication.getDay(dateFormat.format(currentDate)) + "-" + MyApplication.getDay(data_to)));
                        }
                        cal.add(Calendar.DATE, stepPeriodUser + 1);
                        break;
                }
            } while (cal.getTime().before(date_from_convert) || cal.getTime().equals(date_from_convert));

            // A date that fails to parse ends the loop early, and the entries gathered so far are
            // returned; none if date1 fails.
            return minVals;
        } catch (ParseException e) {
            //ignore
        }

        return minVals;
    }

    /**
     * Same period walk as SumDataLine, but each period is one query over every selected
     * subcategory of the category, restricted further to categories shown in reports.
     */
    private void SetDataChartBar(String date1, String date2, List<ItemDays> xVals) {
        SimpleDateFormat dateFormat = DateManager.getDateFormatDBLocal();

        String getSumSQL, condition, condition2;
        Cursor cursor;
        String data_from, data_to, profit;
        stepPeriodUser = DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2());
        Date date_from_convert, date_to_convert;
        xVals.clear();
        days.clear();
        yValsBar.clear();

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        DBHelper helper = DBHelper.getInstance(this);
        SQLiteDatabase db = helper.getReadableDatabase();

        int index = 0;
        try {
            date_to_convert = dateFormat.parse(date1);
            date_from_convert = dateFormat.parse(date2);
            cal.setTime(date_to_convert);
            Date currentDate;

            do {
                currentDate = cal.getTime();
                cal2.setTime(currentDate);

                cal.set(Calendar.HOUR_OF_DAY, 1);

                cal.set(Calendar.MINUTE, 0);

                cal2.set(Calendar.HOUR_OF_DAY, 1);

                cal2.set(Calendar.MINUTE, 0);
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        cal2.add(Calendar.DATE, 6);
                        break;
                    case PERIOD_MONTH:
                        if (BUDGET_PERIOD == 0) {
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.MONTH, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_QUARTER:
                        if (BUDGET_PERIOD == 0) {
                            cal2.add(Calendar.MONTH, getQurterCount(Integer.valueOf(MyApplication.getMonth(dateFormat.format(currentDate))), false));
                            cal2.add(Calendar.MONTH, -1);
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.MONTH, 3);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_YEAR:
                        if (BUDGET_PERIOD == 0) {
                            cal2.set(Calendar.MONTH, Calendar.DECEMBER);
                            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        } else {
                            cal2.add(Calendar.YEAR, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_USER:
                        cal2.add(Calendar.DAY_OF_MONTH, stepPeriodUser + 1);
                        cal2.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                }
                data_to = MyApplication.checkDateEnd(DateManager.getDateFormatDBLocal().format(cal2.getTime()));
                profit = "%purse%";
                if (!selectTypePurse) profit = "%profit%";
                data_from = dateFormat.format(currentDate);

                // Expenses match on category and income on fromcategory, as in SumDataLine.
                String condition1 = (selectTypePurse) ? "T.category = ?" : "T.fromcategory = ?";
                // An empty result means no subcategory condition; a lone "0", the "other" entry,
                // becomes an empty quoted value that stands for transactions without a
                // subcategory.
                String subcategories = convertSubcategory();
                subcategories = subcategories.equals("0") ? "\"\"" : subcategories;
                // Only five placeholders here, since the subcategories are spliced into the SQL
                // text rather than bound.
                String selectionArgs[] = {User.getInstance(this).getUser().getId(), category, profit, data_from, data_to};
                getSumSQL = "";

                condition2 = TextUtils.isEmpty(subcategories) ? "" : (" AND T.subcategory IN (" + subcategories + ")"); //Проверка на наличие подкатегорий
                condition = ((MyApplication.isExclude()) ? " = 0 " : " > 0 "); //Исключить или включить теги
                condition = TextUtils.isEmpty(filterTags) ? "" : (" AND (SELECT count(TL.id) FROM tb_tags_link AS TL WHERE TL.status = 1 AND T.uid = TL.id_operation AND TL.id_tag IN (" + filterTags + ") LIMIT 1)" + condition);

                // Besides the line query's conditions, this excludes rows with category 0,
                // categories hidden from reports and categories of type 'target_done' on either
                // side of the transaction.
                getSumSQL = "select " +
                        "CASE WHEN CC.currency = '" + CURRENCY + "' THEN sum(T.value_currency)" +
                        " WHEN CF.currency = '" + CURRENCY + "' THEN sum(T.value)" +
                        " ELSE (sum(T.value_currency) * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency) / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = '" + CURRENCY + "')))" +
                        " END " +
                        "from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.login = ? and T.status = 1 and T.category != 0 and " + condition1 + condition2 + " and CF.show_in_report != 0 and CC.show_in_report != 0 and CF.type != 'target_done' and CC.type != 'target_done' and T.type LIKE ? and T.data BETWEEN ? and ? " + condition + "GROUP BY T.currency";

                cursor = db.rawQuery(getSumSQL, selectionArgs);
                double count = 0;

                if (cursor.moveToFirst()) {
                    do {
                        count += cursor.getDouble(0);
                    } while (cursor.moveToNext());
                }

                cursor.close();

                yValsBar.add(new BarEntry(index, (float) count));
                days.add(new String[]{dateFormat.format(currentDate), data_to});
                index += 1;

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        xVals.add(new ItemDays(MyApplication.getDay(dateFormat.format(currentDate)) + "-" + MyApplication.getDay(data_to)));
                        cal.add(Calendar.DATE, 7);
                        break;
                    case PERIOD_MONTH:
                        xVals.add(new ItemDays(MyApplication.RenameDateChart1(this, MyApplication.getMonth(dateFormat.format(currentDate)))));
                        cal.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        xVals.add(new ItemDays(MyApplication.getMonth(dateFormat.format(currentDate)) + "-" + MyApplication.getMonth(data_to)));
                        cal.add(Calendar.MONTH, BUDGET_PERIOD == 0 ? getQurterCount(Integer.valueOf(MyApplication.getMonth(dateFormat.format(currentDate))), false) : 3);
                        break;
                    case PERIOD_YEAR:
                        xVals.add(new ItemDays(MyApplication.getYear(dateFormat.format(currentDate))));
                        cal.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_USER:
                        if (stepPeriodUser > 31) {
                            xVals.add(new ItemDays(MyApplication.getMonth(dateFormat.format(currentDate)) + "-" + MyApplication.getMonth(data_to)));
                        } else {
                            xVals.add(new ItemDays(MyApplication.getDay(dateFormat.format(currentDate)) + "-" + MyApplication.getDay(data_to)));
                        }
                        cal.add(Calendar.DATE, stepPeriodUser + 1);
                        break;
                }
            } while (cal.getTime().before(date_from_convert) || cal.getTime().equals(date_from_convert));

        } catch (ParseException e) {
            //ignore
        }
    }

    /**
     * Turns the filter's subcategory list into an SQL IN list. "0" alone stays "0"; a list
     * starting with "0", such as "0,5,7", becomes an empty quoted value followed by ",5,7"; "5,7"
     * is returned unchanged; an empty filter gives "".
     */
    private String convertSubcategory() {
        if (MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0) return "";

        String filterSubcategory = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringSubcategory();
        if (filterSubcategory.equals("0")) return "0";
        if (TextUtils.isEmpty(filterSubcategory)) return "";

        return filterSubcategory.startsWith("0,") ? "\"\"," + filterSubcategory.substring(2) : filterSubcategory;
    }

    /**
     * The maximum equals the number of periods from the first transaction to today, capped per
     * period type, so at full progress runn1 reaches back to the earliest data.
     */
    private void setSeekBarCount() {
        String min_date = getEndDateBD();

        // With no transactions getEndDateBD returns "", parsing fails, getCountPeriod stays at 0
        // and the maximum becomes 0.
        int countPeriod = getCountPeriod(min_date, MyApplication.get_TODAY());

        sbCount.setMax(countPeriod);
    }

    /**
     * When isAll is true every active subcategory of the category is returned, preceded by the
     * "other" entry with id "0"; otherwise only the ids present in the filter, with "other" only
     * when "0" is among them. Database subcategories come ordered by position, then name.
     */
    private List<ItemSubcategory> getSubcategoryList(String category, boolean isAll) {
        DBHelper helper = DBHelper.getInstance(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        List<ItemSubcategory> listSub = new ArrayList<>();

        //Составляем фильтр
        Filter filter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude());
        String subcategory = filter.convertToStringSubcategory();
        List<String> get_subcategory = new ArrayList<>(Arrays.asList(subcategory.split(",")));

        if (get_subcategory.indexOf("0") != -1 || isAll) {
            listSub.add(new ItemSubcategory("0", "", getResources().getString(R.string.drawer_item_other), 1, category, 0, ""));
        }

        String getcategorySQL = "select C.id, C.name from tb_subcategory AS C where C.login = ? and C.status = 1 and C.category = ? ORDER BY C.position ASC, C.name ASC";
        String selectionArgs[] = {User.getInstance(this).getUser().getId(), category};
        Cursor cursor = db.rawQuery(getcategorySQL, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                if (get_subcategory.indexOf(cursor.getString(0)) != -1 || isAll) {
                    listSub.add(new ItemSubcategory(cursor.getString(0), "", cursor.getString(1), 1, category, 0, ""));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return listSub;
    }

    private void addItemsSpinnerChart() {
        spinnerMenuChart = (AppCompatSpinner) findViewById(R.id.spinner_chart);
        ArrayList<String> labels = new ArrayList<>();
        // Position 0 is the bar chart and position 1 the line chart, matching selectChart.
        labels.add("2");
        labels.add("1");
        SpinnerAdapterChart adapter = new SpinnerAdapterChart(this, labels);
        spinnerMenuChart.setAdapter(adapter);
        spinnerMenuChart.setSelection(selectChart);
        spinnerMenuChart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first callback only clears first; later ones switch the chart type and
                // reload.
                if (first) first = false;
                else {
                    selectChart = position;
                    initChart(dateStart, dateEnd);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //ignore
            }
        });
    }

    private String getEndDateBD() {
        // Дата первой операции по категории
        DBHelper helper = DBHelper.getInstance(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        String getcategorySQL;
        String selectionArgs[] = {User.getInstance(this).getUser().getId(), category, (selectTypePurse) ? "%purse%" : "%profit%"};

        String condition1 = (selectTypePurse) ? "T.category = ?" : "T.fromcategory = ?";

        getcategorySQL = "select T.data from tb_transaction AS T LEFT JOIN tb_category AS CC on T.category = CC.id LEFT JOIN tb_category AS CF on T.fromcategory = CF.id where T.login = ? and T.status = 1 and T.category != 0 and " + condition1 + " and CF.show_in_report != 0 and CC.show_in_report != 0 and CF.type != 'target_done' and CC.type != 'target_done' and T.type LIKE ? ORDER BY T.data ASC LIMIT 1";
        Cursor cursor;

        cursor = db.rawQuery(getcategorySQL, selectionArgs);

        // Stays empty when the category has no matching transaction.
        String date = "";
        if (cursor.moveToFirst()) {
            date = cursor.getString(0);
        }
        cursor.close();

        return date;
    }

    /**
     * Counts period starts from date1 through date2 inclusive, stepping the same way as the query
     * loops, and caps the result for use as the seek bar maximum. For months from January 15 to
     * April 10 the starts are January 15, February 15 and March 15, so the count is 3.
     */
    private int getCountPeriod(String date1, String date2) {

        int count;

        Calendar cal = Calendar.getInstance(); //For start
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();

        count = 0;
        try {
            Date dateObj = sdf.parse(date1);
            Date dateObj2 = sdf.parse(date2);

            cal.setTime(dateObj);

            Date currentDate;
            do {
                currentDate = cal.getTime();
                // The do-while counts at least one period whenever both dates parse.
                count += 1;

                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        cal.add(Calendar.DATE, 7);
                        break;
                    case PERIOD_MONTH:
                        cal.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        cal.add(Calendar.MONTH, BUDGET_PERIOD == 0 ? getQurterCount(Integer.valueOf(MyApplication.getMonth(sdf.format(currentDate))), false) : 3);
                        break;
                    case PERIOD_YEAR:
                        cal.add(Calendar.YEAR, 1);
                        break;
                    case PERIOD_USER:
                        cal.add(Calendar.DATE, DateManager.amountDays(MyApplication.get_CHART_DATE1(), MyApplication.get_CHART_DATE2()) + 1);
                        break;
                }
            } while (cal.getTime().before(dateObj2) || cal.getTime().equals(dateObj2));
        } catch (ParseException e) {
            //ignore
        }

        // Caps: 47 for weeks, 23 for months, 11 for quarters, 3 for years and 23 for custom spans.
        switch (selectPeriod) {
            case PERIOD_WEEK:
                return (count < 48) ? count : 47; // - 1 position start with 0
            case PERIOD_MONTH:
                return (count < 24) ? count : 23;
            case PERIOD_QUARTER:
                return (count < 12) ? count : 11;
            case PERIOD_YEAR:
                return (count < 4) ? count : 3;
            case PERIOD_USER:
                return (count < 24) ? count : 23;
        }

        return count;
    }

    /**
     * Draws the thumb layout, showing the given number, into a fresh bitmap drawable.
     */
    private Drawable getThumb(int progress) {
        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText(String.valueOf(progress));
        // Measured without limits and laid out at that size, so the bitmap fits the text exactly.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap thumbBitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbBitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), thumbBitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and restores the same keys onCreate read, except the dates.
        selectTypePurse = savedInstanceState.getString("type").equals("purse");
        category = savedInstanceState.getString("id");
        selectPeriod = savedInstanceState.getInt("period");
        sb_pos = savedInstanceState.getInt("pos");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("type", selectTypePurse ? "purse" : "profit");
        savedInstanceState.putString("id", category);
        savedInstanceState.putInt("period", selectPeriod);
        // pos stores sb_pos, the position read when the activity was created.
        savedInstanceState.putInt("pos", sb_pos);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Puts this screen's filter copy back into the global filter, which is shared with other
        // chart screens, whenever this screen comes to the front.
        MyApplication.set_SELECT_CATEGORIES_LIST(filterActivity);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has replaced it, so that instance keeps receiving
        // messages.
        if (h == ownHandler) h = null;
        super.onDestroy();
    }

    @Override
    public void onCancelDialogPeriod() {
        // Cancelling the range dialog falls back to the week period, whose selection callback
        // rebuilds the seek bar.
        spinnerPeriod.setSelection(0);
    }

    @Override
    public void onSelectCalendarItemListener(String dateStart, String dateEnd) {
        // ignore
    }

    @Override
    public void onSelectDialogDay(String choose_day) {
        // ignore
    }

    /**
     * Stores the range globally, where setDateStartEnd and the query loops read it, then resets
     * the seek bar to two periods, or one if fewer are available; a resulting progress change
     * reloads through the seek bar listener.
     */
    @Override
    public void onSelectDialogPeriod(String date1, String date2) {
        MyApplication.set_CHART_DATE1(date1);
        MyApplication.set_CHART_DATE2(date2);
        dateStart = date1;
        dateEnd = date2;
        setSeekBarCount();
        if (sbCount.getMax() > 1) {
            count = 2;
            sbCount.setProgress(count - 1); // - 1 position start with zero
        } else {
            count = 1;
            sbCount.setProgress(0);
        }
    }

    /**
     * Months are 1..12, and any other value returns 3. With minus false the result is the
     * months remaining in the calendar quarter including this one: 1, 4, 7 and 10 give 3; 2, 5, 8
     * and 11 give 2; the last month of a quarter gives 1. With minus true the same groups give
     * 3, 4 and 5.
     */
    private int getQurterCount(int month, boolean minus) {
        // The non-short-circuit | on booleans gives the same result as || here.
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

        return 3;
    }

    @Override
    public void onClose() {
        // ignore
    }

    /**
     * Shared reload path for the debounce thread and for replays of pending requests: it charts
     * progress + 1 periods ending with the current one. For calendar months with progress 2 and
     * today August 20, dateStart becomes June 1 and dateEnd today.
     */
    private Runnable runn1 = new Runnable() {
        @Override
        public void run() {
            // count receives the raw progress here, which setDateStartEnd uses as the number of
            // periods to go back.
            count = sbCount.getProgress();
            setDateStartEnd(count);
            initChart(dateStart, dateEnd);
        }
    };

}
