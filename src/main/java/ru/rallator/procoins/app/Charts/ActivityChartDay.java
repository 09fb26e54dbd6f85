/*
 * Shows one day's transactions for the signed-in account as a pie chart by category, for either
 * the "purse" type or the "profit" type, with a legend list, a day total and day-by-day
 * navigation. onCreate builds the views and wires one click listener. Every path that changes the
 * day or the type clears the shared colors list, the legend adapter and the center text, then
 * calls addChart. addChart counts the categories and calls setDataChart, which fills itemLegend,
 * xVals and colors through CategoryItemBDtoArray and hands them to the chart and the adapter. Each
 * database sum is grouped by currency and converted to the user's currency before it is added. A
 * menu item opens a bottom-sheet calendar that underlines days with transactions and can jump to
 * any day.
 */
package ru.rallator.procoins.app.Charts;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.marcohc.robotocalendar.RobotoCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.rallator.procoins.app.Charts.ItemLegend.AdapterItemInfoLegend;
import ru.rallator.procoins.app.Charts.ItemLegend.ItemInfo;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityChartDay extends AppCompatActivity implements OnChartValueSelectedListener {
    private PieChart mChart;
    private RecyclerView lv_item_legend;
    private AdapterItemInfoLegend adapterItemInfo;

    /**
     * Slice colors, appended by CategoryItemBDtoArray as category rows are read. The list is only
     * ever added to, so every caller clears it before a rebuild; otherwise old colors would come
     * before the new slices.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Legend rows handed to the adapter. addChart clears this list before CategoryItemBDtoArray
     * appends to it again.
     */
    private ArrayList<ItemInfo> itemLegend = new ArrayList<>();
    /**
     * Category display names, one per slice, in entry order. onValueSelected looks up the
     * highlighted slice's name here by its x-index.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    private TextView tvSum, tvPurse, tvProfit, tvDate, tvDateLabel, tvLabel, tvType;
    /**
     * The shown day as yyyy-MM-dd, starting at the current date. This exact string is matched
     * against the data column, and CategoryItemBDtoArray reads this field rather than its own
     * parameter for the day total.
     */
    private String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    /**
     * "purse" or "profit", set by the two type buttons. The queries use it as a LIKE pattern on
     * type. The profit value switches the grouping and the category column to fromcategory.
     */
    private String getType = "purse";
    /**
     * Mirrors getType; true for "purse".
     */
    private boolean getPurse = true;
    /**
     * Day offset applied by the back (-1) and next (+1) buttons.
     */
    int stepDay = 0;
    /**
     * Formatted day total, kept so that onNothingSelected can put it back in the chart center
     * after a slice is deselected.
     */
    private String sumValue;
    private Calendar currentCalendar;
    private RobotoCalendarView robotoCalendarView;
    /**
     * Months away from the current month that the calendar shows. It is reset to 0 each time the
     * sheet opens.
     */
    private int currentMonthIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_day);

        // Devices whose smallest width is at least 600dp are locked to landscape; all others are
        // locked to portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        colors.clear();
        stepDay = 0;

        //Get from layout Toolbar
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        //Added Toolbar in Activity
        setSupportActionBar(mActionBarToolbar);
        //Get access to Toolbar for future work
        ActionBar actionBar = getSupportActionBar();
        //Call title application from file Source
        title.setText(getResources().getString(R.string.title_activity_activity_chart_day));
        //Hide std. title
        actionBar.setDisplayShowTitleEnabled(false);
        //Add back button
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Get tracker.
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        //Set screen name.
        t.setScreenName("Activity~" + "ActivityChartDay");
        //Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        lv_item_legend = (RecyclerView) findViewById(R.id.lv_item_legend);
        LinearLayoutManager llmLegend = new LinearLayoutManager (this);
        llmLegend.setOrientation(LinearLayoutManager.VERTICAL);
        lv_item_legend.setLayoutManager(llmLegend);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDateLabel = (TextView) findViewById(R.id.tv_date_label);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvSum = (TextView) findViewById(R.id.tv_sum);
        tvPurse = (TextView) findViewById(R.id.tv_purse);
        tvProfit = (TextView) findViewById(R.id.tv_profit);
        tvType = (TextView) findViewById(R.id.tv_type);
        ImageView ivNext = (ImageView) findViewById(R.id.iv_next);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        mChart = (PieChart) findViewById(R.id.chart1);
        tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
        tvPurse.setTextColor(getResources().getColor(R.color.white));
        tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));
        // The sum shows 0 until setDataChart finds records and overwrites it.
        tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        ViewGroup.LayoutParams params = mChart.getLayoutParams();
        // The chart is one third of the display height; for example, a 1920px-tall display gives a
        // 640px chart.
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        mChart.setLayoutParams(params);

        // cal holds the day reached by the back and next buttons. Each press moves it one day from
        // the date currently shown.
        final Calendar cal = Calendar.getInstance();
        //Change btn of Income and Expense
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four buttons share this listener. The type buttons keep the day and change
                // the type; the arrows keep the type and move the day.
                switch (v.getId()) {
                    case R.id.tv_purse:
                        tvPurse.setTextColor(getResources().getColor(R.color.white));
                        tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));
                        // The field is set before addChart because CategoryItemBDtoArray and
                        // TheSumCategoryOfTheValuesInDB read getType directly, not the type
                        // argument.
                        getType = "purse";
                        getPurse = true;
                        // Clearing the chart drops the previous type's slices, so no stale data
                        // stays behind if the new type has no records and addChart only hides the
                        // chart.
                        mChart.clear();
                        colors.clear();
                        mChart.setCenterText("");
                        tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
                        // The adapter is null until the first setDataChart call, which happens
                        // only on a day that has records.
                        if (adapterItemInfo != null) {
                            adapterItemInfo.clearData();
                        }
                        lv_item_legend.invalidate();
                        ActivityChartDay.this.addChart(dateToday, getType);
                        break;
                    case R.id.tv_profit:
                        tvProfit.setTextColor(getResources().getColor(R.color.white));
                        tvPurse.setTextColor(getResources().getColor(R.color.transparent_100));
                        getType = "profit";
                        getPurse = false;
                        mChart.clear();
                        colors.clear();
                        mChart.setCenterText("");
                        tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        tvType.setText(getResources().getText(R.string.activity_chart_year_profit));
                        if (adapterItemInfo != null) {
                            adapterItemInfo.clearData();
                        }
                        lv_item_legend.invalidate();
                        ActivityChartDay.this.addChart(dateToday, getType);
                        break;
                    case R.id.iv_back:
                        // Moves the shown day back by one; the next case mirrors this with +1.
                        stepDay = -1;
                        tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        // cal is re-read from dateToday so the step is relative to the day on
                        // screen, including a day picked in the calendar. If parsing fails, cal
                        // keeps its previous time.
                        try { cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateToday)); } catch (ParseException e) { e.printStackTrace(); }
                        // Calendar.add rolls across month and year ends; for example, day 1 of a
                        // month steps back to the last day of the month before.
                        cal.add(Calendar.DAY_OF_MONTH, stepDay);
                        dateToday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                        tvDate.setText(dateToday);
                        // The label is the day, the localized month name and the year, taken from
                        // the new date string.
                        tvDateLabel.setText(ActivityWelcom.getDay(dateToday) + " " +
                                HomeScreen.RenameDateChart(ActivityChartDay.this, ActivityWelcom.getMonth(dateToday)) + " " +
                                ActivityWelcom.getYear(dateToday));
                        colors.clear();
                        mChart.setCenterText("");
                        if (adapterItemInfo != null) {
                            adapterItemInfo.clearData();
                        }
                        lv_item_legend.invalidate();
                        ActivityChartDay.this.addChart(dateToday, getType);
                        mChart.invalidate();
                        break;
                    case R.id.iv_next:
                        // Same flow as the back case, with a one-day step forward.
                        stepDay = 1;
                        tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        try { cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateToday)); } catch (ParseException e) { e.printStackTrace(); }
                        cal.add(Calendar.DAY_OF_MONTH, stepDay);
                        dateToday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                        tvDate.setText(dateToday);
                        tvDateLabel.setText(ActivityWelcom.getDay(dateToday) + " " +
                                HomeScreen.RenameDateChart(ActivityChartDay.this, ActivityWelcom.getMonth(dateToday)) + " " +
                                ActivityWelcom.getYear(dateToday));
                        colors.clear();
                        mChart.setCenterText("");
                        if (adapterItemInfo != null) {
                            adapterItemInfo.clearData();
                        }
                        lv_item_legend.invalidate();
                        ActivityChartDay.this.addChart(dateToday, getType);
                        mChart.invalidate();
                        break;
                }
            }
        };

        // The first load uses today's date and the "purse" type. It runs before tvDate is filled,
        // which setDataChart allows for.
        addChart(dateToday, getType);
        tvDate.setText(dateToday);
        tvDateLabel.setText(ActivityWelcom.getDay(dateToday) + " " +
                HomeScreen.RenameDateChart(this, ActivityWelcom.getMonth(dateToday)) + " " +
                ActivityWelcom.getYear(dateToday));
        // Listeners are attached only after the first chart is built.
        tvPurse.setOnClickListener(oclBtn);
        tvProfit.setOnClickListener(oclBtn);
        ivNext.setOnClickListener(oclBtn);
        ivBack.setOnClickListener(oclBtn);
    }

    private void addChart(String date, String type) {
        // The category count decides visibility. With zero categories the chart is hidden and
        // tvLabel is shown in its place. The count query runs again to size the data.
        if (NumberOfRecordsInBD(date, type) != 0){
            // itemLegend and xVals are cleared here, but colors is cleared by each caller before
            // this call.
            itemLegend.clear();
            xVals.clear();
            tvLabel.setVisibility(View.INVISIBLE);
            setDataChart(NumberOfRecordsInBD(date, type), type, date);
            mChart.setVisibility(View.VISIBLE);
            // enable percentage values
            mChart.setUsePercentValues(true);
            mChart.setDrawSliceText(false);
            mChart.setDescription("");

            mChart.setDragDecelerationFrictionCoef(0.95f);

            // getData() returns the data only after setDataChart's setData, so this step must come
            // after that call.
            mChart.getData().setDrawValues(false);
            mChart.setDrawHoleEnabled(true);

            mChart.setHoleColorTransparent(true);

            mChart.setTransparentCircleColor(Color.WHITE);
            // The transparent circle (87) is slightly larger than the hole (85), which leaves a
            // thin ring around the center text.
            mChart.setTransparentCircleRadius(87f);

            mChart.setHoleRadius(85f);

            mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            mChart.setDrawCenterText(true);

            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(true);
            // Slice taps come back to onValueSelected, which relies on the adapter and xVals that
            // setDataChart just built.
            mChart.setOnChartValueSelectedListener(this);
            mChart.setCenterTextSize(26f);
            mChart.setCenterTextColor(getResources().getColor(R.color.white));

            mChart.animateY(1000, Easing.EasingOption.EaseInOutCubic);

            // get the legend (only possible after setting data)
            Legend l = mChart.getLegend();
            l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(2f);
            l.setYOffset(2f);
            // The chart's own legend is turned off; the RecyclerView list is the legend.
            l.setEnabled(false);
        } else {
            mChart.setVisibility(View.INVISIBLE);
            tvLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the data set from CategoryItemBDtoArray. That call fills itemLegend, xVals and colors
     * as side effects, so the adapter, setColors and PieData creation must all come after it.
     */
    public void setDataChart(int count, String type, String dateToday) {
        PieDataSet dataSet = new PieDataSet(CategoryItemBDtoArray(dateToday, type, count), "");
        // tvDate is still empty on the very first load, because onCreate sets its text after
        // addChart, so the date argument is used instead.
        if (tvDate.getText().toString().equals("")) {
            adapterItemInfo = new AdapterItemInfoLegend(getApplication(), itemLegend, getType, "", dateToday, "");
        } else {
            adapterItemInfo = new AdapterItemInfoLegend(getApplication(), itemLegend, getType, "", tvDate.getText().toString(), "");
        }
        // A new adapter replaces the old one on each rebuild; the field is what the click handlers
        // and slice callbacks use.
        lv_item_legend.setAdapter(adapterItemInfo);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.white));
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        // The day total is formatted with two decimals and shown both in the center and in tvSum;
        // both branches below write the same text.
        sumValue = HomeScreen.DoubleToString(TheSumOfTheValuesInDB(dateToday, getType), 2);
        mChart.setCenterText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        if (getPurse) {
            tvSum.setText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        } else {
            tvSum.setText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        }

        mChart.invalidate();
    }

    /**
     * Counts distinct categories for the day. Rows are sorted by category, so equal values sit
     * next to each other, and each change of value counts once; for example, rows A, A, B give 2.
     * Rows must match the account and the exact day, have a type containing the given text, a
     * category other than "0", and status "1". It returns 0 when nothing matches.
     */
    public int NumberOfRecordsInBD(String data, String type) {
        String name = "";
        int i = 0;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, "%" + type + "%", "0", "1"};
        String[] columns = new String[] { "category" };

        Cursor c = db.query("tb_transaction", columns, "login = ? and data = ? and type LIKE ? and " +
                        "category != ?  and status = ?", selectionArgs,
                null, null, "category");
        if (c.moveToFirst()) {
            do {
                if (!c.getString(0).equals(name)) {
                    i++;
                }
                name = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();
        return i;
    }

    /**
     * Sums the day's matching values one currency at a time, converts each group to the user's
     * currency with TranslateCurrency and adds them. For example, a group of 100 in one currency
     * and a group of 50 in another are each converted first and then summed. Both branches run the
     * same query and filters as NumberOfRecordsInBD.
     */
    public double TheSumOfTheValuesInDB(String data, String type) {
        double sum = 0;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, "%" + type + "%", "0", "1"};

            if (type.equals("profit")) {
                Cursor c = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and data = ? " +
                        "and type LIKE ? and category != ? and status = ? GROUP BY currency", selectionArgs);
                if (c.moveToFirst()) {
                    do {
                        sum = sum +
                                HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
                    } while (c.moveToNext());
                }
                c.close();

            } else {
                Cursor c = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and data = ? " +
                        "and type LIKE ? and category != ? and status = ? GROUP BY currency", selectionArgs);
                if (c.moveToFirst()) {
                    do {
                        sum = sum +
                                HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
                    } while (c.moveToNext());
                }
                c.close();
            }
        return sum;
    }

    /**
     * Takes a category display name from xVals and returns that category's converted total for the
     * day. It first looks up the category id by name, then sums values per currency. Both queries
     * exclude type "transfer"; profit mode matches fromcategory and the other mode matches
     * category. The mode comes from the getType field.
     */
    private double TheSumCategoryOfTheValuesInDB(String data, String name) {
        double sum = 0;
        String selectName_ID = "";
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

        String[] selectionArgsCategory = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), name, "0"};
        Cursor cCategory = db.rawQuery("select id from tb_category where login = ? and name = ? and status != ?", selectionArgsCategory);
        // If several categories share the name, the last id read wins. If none match, the id stays
        // empty.
        if (cCategory.moveToFirst()) {
            do {
                selectName_ID = cCategory.getString(0);
            } while (cCategory.moveToNext());
        }
        cCategory.close();
        String[] selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", data, selectName_ID, "0", "1"};
        String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", data, selectName_ID, "0", "1"};

        if (getType.equals("profit")) {
            Cursor c = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and type != ? " +
                    "and data = ? and fromcategory = ? and category != ? and status = ? GROUP BY currency", selectionArgsProfit);
            if (c.moveToFirst()) {
                do {
                    sum = sum +
                            HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
                } while (c.moveToNext());
            }
            c.close();

        } else {
            Cursor c = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and type != ?" +
                    " and data = ? and category = ? and category != ? and status = ? GROUP BY currency", selectionArgs);
            if (c.moveToFirst()) {
                do {
                    sum = sum +
                            HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
                } while (c.moveToNext());
            }
            c.close();
        }

        return sum;
    }

    /**
     * Builds one chart entry per category group for the day. Profit mode groups by fromcategory
     * (column 1) and the other mode by category (column 0). For each group the loop sums values
     * per currency and converts them, looks up the color and icon in tb_category by id, and
     * appends to colors, itemLegend, xVals and the entry list.
     */
    public ArrayList<Entry> CategoryItemBDtoArray(String data, String type, int count) {
        String name = "";
        String name_profit = "";
        ArrayList<Entry> yVals1 = new ArrayList<>();
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, "%" + type + "%", "0", "1"};
        Cursor c;

        // Only the GROUP BY column differs between the two queries; both order by category and
        // then time, newest first.
        if (getType.equals("profit")) {
                c = db.rawQuery("select category, fromcategory from tb_transaction where login = ? and data = ? and type LIKE ? " +
                        "and category != ? and status = ? GROUP BY fromcategory ORDER BY category DESC, time DESC", selectionArgs);
        } else {
                c = db.rawQuery("select category, fromcategory from tb_transaction where login = ? and data = ? and type LIKE ? " +
                        "and category != ? and status = ? GROUP BY category ORDER BY category DESC, time DESC", selectionArgs);
        }

        if (c.moveToFirst()) {
            do {
                SQLiteDatabase db1 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                double sum = 0;
                if (getType.equals("profit")) {
                    String[] selectionArgs1 = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, c.getString(1), "0", "1"};
                    Cursor c1 = db1.rawQuery("select sum(value), currency from tb_transaction where login = ? and data = ? and " +
                            "fromcategory = ? and category != ? and status = ? GROUP BY currency", selectionArgs1);
                    String icon = "";
                    int color = 0;
                    String[] selectionArgs2 = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(1)};
                    Cursor c2 = db1.rawQuery("select color, icon from tb_category where login = ? and id = ?",
                            selectionArgs2);
                    if (c2.moveToFirst()) {
                        // The color is appended as soon as the category row is found, before the
                        // repeated-id check below.
                        colors.add(c2.getInt(0));
                        color = c2.getInt(0);
                        icon = c2.getString(1);
                    }
                    c2.close();
                    String nameCategory = "";
                    // Читаем таблицу
                    if (!name_profit.equals(c.getString(1))) {
                        if (c1.moveToFirst()) {
                            do {
                                sum = sum + HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c1.getString(1),
                                        c1.getDouble(0), -1, -1);
                            } while (c1.moveToNext());
                            name_profit = c.getString(1);
                            nameCategory = HomeScreen.GetNameFromID(ActivityChartDay.this, name_profit);
                            // The day total is read again for each group, from the dateToday
                            // field, and is used as the base for the legend percentage.
                            double full_value = TheSumOfTheValuesInDB(dateToday, getType);
                            // The percentage is sum divided by one hundredth of the total, then
                            // rounded; for example, 25 of 200 gives 25 / 2 = 12.5, which rounds to
                            // 13.
                            itemLegend.add(new ItemInfo(nameCategory, sum, full_value, "" +
                                    Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())),
                                    color, getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"),
                                    (int) Math.round(sum / (full_value / 100))));
                        }
                        c1.close();
                        xVals.add(nameCategory);
                        // The x-index is the list size before the add, so entries are numbered 0,
                        // 1, 2 and line up with xVals, which gets one name on each of the same
                        // passes. If c1 has no rows, the name stays empty and the sum stays 0.
                        yVals1.add(new Entry((float) sum, yVals1.size()));
                    }
                } else {
                    // Same steps as the profit branch, but keyed on the category column.
                    String[] selectionArgs1 = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, c.getString(0), "0", "1"};
                    Cursor c1 = db1.rawQuery("select sum(value), currency from tb_transaction where login = ? and data = ? and" +
                            " category = ? and category != ? and status = ? GROUP BY currency", selectionArgs1);
                    String icon = "";
                    int color = 0;
                    String[] selectionArgs2 = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0)};
                    Cursor c2 = db1.rawQuery("select color, icon from tb_category where login = ? and id = ?",
                            selectionArgs2);
                    if (c2.moveToFirst()) {
                        colors.add(c2.getInt(0));
                        color = c2.getInt(0);
                        icon = c2.getString(1);
                    }
                    c2.close();
                    String nameCategory = "";
                    // Читаем таблицу
                    if (!name.equals(c.getString(0))) {
                        if (c1.moveToFirst()) {
                            do {
                                sum = sum + HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c1.getString(1),
                                        c1.getDouble(0), -1, -1);
                            } while (c1.moveToNext());
                            name = c.getString(0);
                            nameCategory = HomeScreen.GetNameFromID(ActivityChartDay.this, name);
                            double full_value = TheSumOfTheValuesInDB(dateToday, getType);
                            itemLegend.add(new ItemInfo(nameCategory, sum, full_value, "" +
                                    Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())),
                                    color,
                                    getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"),
                                    (int) Math.round(sum / (full_value / 100))));
                        }
                        c1.close();
                        xVals.add(nameCategory);
                        yVals1.add(new Entry((float) sum, yVals1.size()));
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        return yVals1;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry is ignored, so the center text and the selection stay as they were.
        if (e == null) return;
        // The highlighted x-index selects both the legend row and the xVals name. The center then
        // shows that category's total, re-queried and shortened by ReductionInNumbers.
        adapterItemInfo.setSelectesItem(h.getXIndex());
        mChart.setCenterText(ActivityWelcom.ReductionInNumbers(TheSumCategoryOfTheValuesInDB(dateToday, xVals.get(h.getXIndex()))) + " " +
                Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
    }

    @Override
    public void onNothingSelected() {
        // -1 clears the legend selection, and the stored day total goes back into the center.
        adapterItemInfo.setSelectesItem(-1);
        mChart.setCenterText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
    }

    @Override
    public void onBackPressed() {
        // Back ends this screen directly.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens a bottom-sheet dialog that holds a month calendar for picking a day.
        if (id == R.id.menu_chart) {
            View view = getLayoutInflater().inflate(R.layout.bottomsheet_activity_chart, null);
            Dialog mBottomSheetDialog = new Dialog(ActivityChartDay.this, R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

            robotoCalendarView = (RobotoCalendarView) mBottomSheetDialog.findViewById(R.id.robotoCalendarPicker);

            // Underlines the days with transactions in the shown day's year and month: purse days
            // and profit days get separate marks.
            getDayTransaction("purse", ActivityWelcom.getYear(dateToday) + "-" + ActivityWelcom.getMonth(dateToday));
            getDayTransaction("profit", ActivityWelcom.getYear(dateToday) + "-" + ActivityWelcom.getMonth(dateToday));

            robotoCalendarView.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
                @Override
                public void onDateSelected(Date date) {
                    // Picking a date follows the same clear-and-rebuild flow as the arrow buttons,
                    // and also stores the date in dateToday so later steps start from it.
                    robotoCalendarView.markDayAsSelectedDay(date);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(date);
                    tvDate.setText(formattedDate);
                    dateToday = formattedDate;
                    tvDateLabel.setText(ActivityWelcom.getDay(formattedDate) + " " +
                            HomeScreen.RenameDateChart(ActivityChartDay.this, ActivityWelcom.getMonth(formattedDate)) + " " +
                            ActivityWelcom.getYear(formattedDate));
                    colors.clear();
                    mChart.setCenterText("");
                    if (adapterItemInfo != null) {
                        adapterItemInfo.clearData();
                    }
                    lv_item_legend.invalidate();
                    ActivityChartDay.this.addChart(formattedDate, getType);
                    mChart.invalidate();
                }

                @Override
                public void onRightButtonClick() {
                    // The month arrows shift the offset by one and redraw the calendar with that
                    // month's marks.
                    currentMonthIndex++;
                    updateCalendar();
                }

                @Override
                public void onLeftButtonClick() {
                    currentMonthIndex--;
                    updateCalendar();
                }
            });

            // Mark current day
            currentMonthIndex = 0;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());

            mBottomSheetDialog.show();
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks every day in the given yyyy-MM prefix that has a matching transaction. Here type must
     * equal the given value exactly, unlike the LIKE match used elsewhere. Purse days get a red
     * first underline and profit days a green second one. If a date fails to parse, the finally
     * block still marks using the previous row's date, which is null on the first row.
     */
    public void getDayTransaction(String type, String data) {
        Date date = null;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), type, "0", "1", "%" + data + "%"};
        Cursor c = db.rawQuery("select data from tb_transaction where login = ? and type = ? " +
                "and category != ?  and status = ? and data LIKE ? GROUP BY data ORDER BY data DESC", selectionArgs);
        if (c.moveToFirst()) {
            do {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = format.parse(c.getString(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    if (type.equals("purse")) {
                        robotoCalendarView.markFirstUnderlineWithStyle(RobotoCalendarView.RED_COLOR, date);
                    } else {
                        robotoCalendarView.markSecondUnderlineWithStyle(RobotoCalendarView.GREEN_COLOR, date);
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    private void updateCalendar() {
        // Rebuilt from the current date plus the offset each time, so repeated arrow presses don't
        // pile up.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        robotoCalendarView.initializeCalendar(currentCalendar);

        // Calendar.MONTH is zero-based, so 1 is added and single digits are padded; for example, 2
        // becomes "3" and then "03", which gives a prefix such as year + "-03" for the LIKE match.
        String month = "" + (currentCalendar.get(Calendar.MONTH) + 1);
        String year = "" + currentCalendar.get(Calendar.YEAR);
        if (month.length() == 1) {
            month = "0" + month;
        }
        getDayTransaction("purse", year + "-" + month);
        getDayTransaction("profit", year + "-" + month);
    }
}
