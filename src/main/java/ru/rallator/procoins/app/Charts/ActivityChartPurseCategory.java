/*
 * Shows a pie chart of how one category's transactions split across the categories on the other
 * side of each row, for the current month or for a date range passed in the launching Intent.
 * onCreate reads the Intent, stores the views in static fields and calls addChart. addChart checks
 * for matching rows with NumberOfRecordsInBD, then setDataChart builds slices through
 * CategoryItemBDtoArray, which also fills the shared xVals, colors and itemLegend lists. In purse
 * mode the charted rows are those whose fromcategory is SelectCategory, split by category and
 * summed from value; otherwise rows whose category is SelectCategory are split by fromcategory and
 * summed from value_currency. Tapping a slice re-queries that slice's sum for the center text, and
 * the menu opens a bottom sheet listing each month with activity for the category.
 */
package ru.rallator.procoins.app.Charts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Charts.BottomSheetCalendar.AdapterYearLv;
import ru.rallator.procoins.app.Charts.BottomSheetCalendar.ItemChartYear;
import ru.rallator.procoins.app.Charts.ItemLegend.AdapterItemInfoLegend;
import ru.rallator.procoins.app.Charts.ItemLegend.ItemInfo;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Views, lists and the mode live in static fields that the static methods read and write. They
 * outlive any single instance, which is why onCreate resets the mode and clears the lists before
 * building.
 */
public class ActivityChartPurseCategory extends AppCompatActivity implements OnChartValueSelectedListener {

    public static PieChart mChart;
    public static TextView tvPurse, tvProfit, tvType, tvSum, tvDate, tvDateLabel, tvLabel;
    public static LinearLayout labelNoList;

    public static RecyclerView lv_item_legend;
    public static AdapterItemInfoLegend adapterItemInfo;

    /**
     * These lists are filled by the same loop in CategoryItemBDtoArray. A slice's x index is its
     * position in xVals, and onValueSelected uses that index to find the slice's name.
     */
    public static ArrayList<String> xVals = new ArrayList<>();
    public static ArrayList<ItemInfo> itemLegend = new ArrayList<>();
    public static ArrayList<Integer> colors = new ArrayList<>();

    /**
     * Month key in yyyy-MM form, computed once when the class is initialised, not per instance.
     * When no range was passed, the queries match it with LIKE against the data column.
     */
    public static String dateToday = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
    /**
     * getType and getPurse together choose the mode. A query takes the purse branch only when
     * getType is "purse" and getPurse is true; any other pair takes the other branch. The single &
     * evaluates both sides.
     */
    public static String getType = HomeScreen.selectGroup;
    public static Boolean getPurse = true;
    /**
     * SelectCategory is the id of the charted category. fromDate and toDate bound a BETWEEN range;
     * when fromDate is null, the month in dateToday is used instead.
     */
    public static String SelectCategory, fromDate, toDate;

    public static Dialog mBottomSheetDialog;
    private String fActivity;

    /**
     * Formatted total of the current mode. It is kept so onNothingSelected can put it back in the
     * chart center without querying again.
     */
    public static String sumValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_category_new);

        // Devices whose smallest width is at least 600dp are locked to landscape, and all others
        // to portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The static mode may still hold what an earlier instance left, so it is reset to purse
        // before the first build. getType re-reads HomeScreen.selectGroup instead of keeping the
        // value copied when the class was initialised.
        getPurse = true;
        getType = HomeScreen.selectGroup;

        // The lists are emptied here because addChart itself clears only xVals.
        colors.clear();
        xVals.clear();
        itemLegend.clear();

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_chart_category));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reports a screen view to the analytics tracker obtained from MyApplication.
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Activity~ActivityChartCategory");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDateLabel = (TextView) findViewById(R.id.tv_date_label);

        mChart = (PieChart) findViewById(R.id.chart1);

        tvSum = (TextView) findViewById(R.id.tv_sum);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        labelNoList = (LinearLayout) findViewById(R.id.label_no_list);

        tvPurse = (TextView) findViewById(R.id.tv_purse);
        tvProfit = (TextView) findViewById(R.id.tv_profit);

        tvType = (TextView) findViewById(R.id.tv_type);

        lv_item_legend = (RecyclerView) findViewById(R.id.lv_item_info);
        LinearLayoutManager llmLegend = new LinearLayoutManager(ActivityChartPurseCategory.this);
        llmLegend.setOrientation(LinearLayoutManager.VERTICAL);
        lv_item_legend.setLayoutManager(llmLegend);

        // The "activity" extra decides where back navigation goes. "SelectCategory" is the charted
        // category id, and "from_date"/"to_date" give an optional range; without from_date, the
        // current month is charted.
        Intent myIntent = getIntent();
        fActivity = myIntent.getStringExtra("activity");
        SelectCategory = myIntent.getStringExtra("SelectCategory");
        fromDate = myIntent.getStringExtra("from_date");
        toDate = myIntent.getStringExtra("to_date");

        mChart.setOnChartValueSelectedListener(this);
        ViewGroup.LayoutParams params = mChart.getLayoutParams();
        // Chart height is a third of the display height; for example, a 1920 px tall display gives
        // 640.
        params.height = getWindowManager().getDefaultDisplay().getHeight()/3;
        mChart.setLayoutParams(params);

        // Each tab switches the mode, resets the sum and center text, empties the legend and
        // colors, then rebuilds the chart for dateToday. The purse tab sets getPurse true and the
        // profit tab sets it false.
        View.OnClickListener oclBtn = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_purse:
                        tvPurse.setTextColor(getResources().getColor(R.color.white));
                        tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));
                        getType = "purse";
                        getPurse = true;
                        mChart.clear();
                        // Zero with the user's currency, shown until setDataChart writes the real
                        // total. If addChart finds no rows, this placeholder stays.
                        tvSum.setText("0 "+ Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
                        mChart.setCenterText("");

                        // adapterItemInfo stays null until setDataChart has run once, hence the
                        // check.
                        if(adapterItemInfo != null) adapterItemInfo.clearData();
                        lv_item_legend.invalidate();
                        colors.clear();
                        addChart(ActivityChartPurseCategory.this, dateToday);
                        break;
                    case R.id.tv_profit:
                        tvProfit.setTextColor(getResources().getColor(R.color.white));
                        tvPurse.setTextColor(getResources().getColor(R.color.transparent_100));
                        getType = "profit";
                        getPurse = false;
                        mChart.clear();
                        tvSum.setText("0 "+ Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
                        tvType.setText(getResources().getText(R.string.activity_chart_year_profit));
                        mChart.setCenterText("");

                        if(adapterItemInfo != null) adapterItemInfo.clearData();
                        lv_item_legend.invalidate();
                        colors.clear();
                        addChart(ActivityChartPurseCategory.this, dateToday);
                        break;
                }
            }
        };

        // Initial tab colors and type label match the purse mode set above.
        tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
        tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));
        tvPurse.setTextColor(getResources().getColor(R.color.white));

        String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Without a range, tvDateLabel shows the current month name and year. With a range, tvDate
        // shows both ends as day, month name and year, joined by " - ".
        if(fromDate == null) {

            tvDateLabel.setText(HomeScreen.RenameDateChart1(
                    ActivityChartPurseCategory.this,
                    ActivityWelcom.getMonth(dateNow)
            ) + " " + ActivityWelcom.getYear(dateNow));

        }else{

            tvDate.setText(
                    ActivityWelcom.getDay(fromDate) + " " +
                            HomeScreen.RenameDateChart(
                                    ActivityChartPurseCategory.this,
                                    ActivityWelcom.getMonth(fromDate)
                            ) + " " +
                            ActivityWelcom.getYear(fromDate) + " - " +
                            ActivityWelcom.getDay(toDate) + " " +
                            HomeScreen.RenameDateChart(
                                    ActivityChartPurseCategory.this,
                                    ActivityWelcom.getMonth(toDate)
                            ) + " " +
                            ActivityWelcom.getYear(toDate));
        }

        addChart(ActivityChartPurseCategory.this, dateToday);
        tvPurse.setOnClickListener(oclBtn);
        tvProfit.setOnClickListener(oclBtn);
    }

    /**
     * Builds and styles the chart when the current period has matching rows; otherwise it hides
     * the chart and shows tvLabel. NumberOfRecordsInBD is called twice: once for the check and
     * once for the count handed to setDataChart.
     */
    public static void addChart(Context context, String date){

        if(NumberOfRecordsInBD(date) != 0) {

            // Only xVals is cleared here. colors and itemLegend must be emptied by the caller, as
            // onCreate and the tab handler do, or values from the previous build remain in them.
            xVals.clear();
            tvLabel.setVisibility(View.INVISIBLE);
            setDataChart(context, NumberOfRecordsInBD(date), date);
            mChart.setVisibility(View.VISIBLE);

            mChart.setUsePercentValues(true);
            mChart.setDrawSliceText(false);
            mChart.setDescription("");
            mChart.setDragDecelerationFrictionCoef(0.95f);
            // getData() returns the PieData assigned inside setDataChart, so this line has to come
            // after that call.
            mChart.getData().setDrawValues(false);

            mChart.setDrawHoleEnabled(true);
            // Hole and transparent-circle radii are percentages of the pie radius. With 85 and 87
            // the slices form a narrow ring around a wide center that holds the total text.
            mChart.setHoleColorTransparent(true);

            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleRadius(87f);

            mChart.setHoleRadius(85f);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

            mChart.setCenterTextTypeface(tf);
            mChart.setDrawCenterText(true);

            mChart.setRotationAngle(0);

            mChart.setRotationEnabled(true);

            mChart.setCenterTextSize(26f);
            mChart.setCenterTextColor(context.getResources().getColor(R.color.white));

            mChart.animateY(1000, Easing.EasingOption.EaseInOutCubic);

            // The chart's own legend is configured but disabled; the RecyclerView fed from
            // itemLegend plays that role.
            Legend l = mChart.getLegend();
            l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(2f);
            l.setYOffset(2f);
            l.setEnabled(false);
        }else{
            mChart.setVisibility(View.INVISIBLE);
            tvLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the dataset, attaches a new legend adapter over itemLegend, assigns the data and
     * writes the total to both the chart center and tvSum. The order matters: the entries must be
     * built before the adapter and colors are read, because building them fills itemLegend, colors
     * and xVals.
     */
    public static void setDataChart(Context context, int count, String dateToday) {
        // In target mode, getType is flipped on every call, before the slices are built, so the
        // slices, the legend and the total use one mode. Its value after this line depends on
        // how many times the chart has been built.
        if(HomeScreen.getType.equals("target")) {
            if(getType.equals("purse"))  getType = "profit"; else getType = "purse";
        }

        // As a side effect, CategoryItemBDtoArray appends to colors, xVals and itemLegend, which
        // the next lines read.
        PieDataSet dataSet = new PieDataSet(CategoryItemBDtoArray(context, dateToday, count), "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // The adapter receives fromDate, or the current text of tvDate when no range was passed.
        adapterItemInfo = new AdapterItemInfoLegend(context, itemLegend, getType, SelectCategory, fromDate != null ? fromDate : tvDate.getText().toString(), "");

        lv_item_legend.setAdapter(adapterItemInfo);
        // labelNoList is shown whenever the legend has no rows.
        if(adapterItemInfo != null){
            if(adapterItemInfo.getItemCount() > 0){
                labelNoList.setVisibility(View.GONE);
            }else{
                labelNoList.setVisibility(View.VISIBLE);
            }
        }else{
            labelNoList.setVisibility(View.VISIBLE);
        }

        dataSet.setColors(colors);
        // Slice i is labelled with xVals at position i, matching the x index each Entry was given.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        mChart.setData(data);
        // Clears any highlighted slice, so the center shows the new total rather than a previous
        // selection.
        mChart.highlightValues(null);

        // This is the same total that TheSumOfTheValuesInDB supplies for each legend row's
        // percentage.
        sumValue = HomeScreen.DoubleToString(TheSumOfTheValuesInDB(SelectCategory, dateToday), 2);

        // Currency strings longer than three characters go through Html.fromHtml, so any markup is
        // rendered; shorter ones are appended as they are. Each GetCurrencyCategory call runs its
        // own query.
        if(GetCurrencyCategory().length() > 3) {
            mChart.setCenterText(sumValue + " " + Html.fromHtml(GetCurrencyCategory()));
            if (getPurse) {
                tvSum.setText(sumValue + " " + Html.fromHtml(GetCurrencyCategory()));
            }else{
                tvSum.setText(sumValue + " " + Html.fromHtml(GetCurrencyCategory()));
            }
        }else{
            mChart.setCenterText(sumValue + " " + GetCurrencyCategory());
            if (getPurse) {
                tvSum.setText(sumValue + " " + GetCurrencyCategory());
            }else{
                tvSum.setText(sumValue + " " + GetCurrencyCategory());
            }
        }

        mChart.invalidate();
    }

    /**
     * Returns the display form of SelectCategory's currency, via ActivityWelcom.getCurrencyChar.
     * With several matching rows the last one wins; with none, the initial empty value is
     * returned.
     */
    public static String GetCurrencyCategory(){
        String currency = "";
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String [] selectionArgsCurrency = {SelectCategory};
        Cursor c2 = db.rawQuery("select currency from tb_category where id = ?", selectionArgsCurrency);
        if (c2.moveToFirst()){
            do{
                currency = ActivityWelcom.getCurrencyChar(
                        c2.getString(0)
                );
            }while (c2.moveToNext());
        }
        c2.close();
        return currency;
    }

    /**
     * Builds one pie entry per counterpart category of SelectCategory in the current period. A
     * grouped query lists the counterpart ids. For each id, the loop sums its amounts, reads its
     * color, currency and icon, appends a legend item, then looks up its name and appends a label
     * and an entry. Results are appended to the static lists rather than replacing them.
     */
    public static ArrayList<Entry> CategoryItemBDtoArray(Context context, String data, int count){
        String name="", name_profit="";

        ArrayList<Entry> yVals1 = new ArrayList<>();
        Cursor c, c1, c2, cCategory ;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs;
        // The argument array follows the date filter: the LIKE form has one date placeholder and
        // the BETWEEN form has two. The fromDate test here must agree with the one that picks the
        // query.
        if(fromDate == null){
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    "%"+dateToday+"%",
                    SelectCategory,
                    "0",
                    "1"
            };
        }else{
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    fromDate,
                    toDate,
                    SelectCategory,
                    "0",
                    "1"
            };
        }
        // Purse mode takes rows whose fromcategory is SelectCategory and groups them by category.
        // The other mode takes rows whose category is SelectCategory and groups them by
        // fromcategory, so each counterpart id appears once.
        if(getType.equals("purse") & getPurse){
            if(fromDate == null) {
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data LIKE ? and fromcategory = ? and category != ? and status = ? GROUP BY category ORDER by category DESC, time DESC", selectionArgs);
            }else{
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and fromcategory = ? and category != ? and status = ? GROUP BY category ORDER by category DESC, time DESC", selectionArgs);
            }
        }else{
            if(fromDate == null) {
                c = db.rawQuery("select fromcategory from tb_transaction where login = ? and type != ? and data LIKE ? and category = ? and category != ? and status = ? GROUP BY fromcategory ORDER by category DESC, time DESC", selectionArgs);
            }else {
                c = db.rawQuery("select fromcategory from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and category = ? and category != ? and status = ? GROUP BY fromcategory ORDER by category DESC, time DESC", selectionArgs);
            }
        }

        if (c.moveToFirst() ){
            do {
                double sum = 0;
                String category, icon = "", currency = "";
                int color = 0;

                category = c.getString(0);

                // Both sum queries take the counterpart id and then SelectCategory, in this order.
                // Purse mode matches them to category and fromcategory; the other mode matches
                // them to fromcategory and category.
                String[] selectionArgs1;
                if(fromDate == null) {
                    selectionArgs1 = new String[]{
                            ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                            "transfer",
                            "%" + dateToday + "%",
                            category,
                            SelectCategory,
                            "0",
                            "1"
                    };
                }else{
                    selectionArgs1 = new String[]{
                            ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                            "transfer",
                            fromDate,
                            toDate,
                            category,
                            SelectCategory,
                            "0",
                            "1"
                    };
                }
                SQLiteDatabase db1 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                // Purse mode sums value; the other mode sums value_currency.
                if(getType.equals("purse") & getPurse){
                    if(fromDate == null) {
                        c1 = db1.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data LIKE ? and category = ? and fromcategory = ? and category != ? and status = ?", selectionArgs1);
                    }else{
                        c1 = db1.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and category = ? and fromcategory = ? and category != ? and status = ?", selectionArgs1);
                    }
                }else{
                    if(fromDate == null) {
                        c1 = db1.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data LIKE ? and fromcategory = ? and category = ? and category != ? and status = ?", selectionArgs1);
                    }else{
                        c1 = db1.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and fromcategory = ? and category = ? and category != ? and status = ?", selectionArgs1);
                    }
                }

                String [] selectionArgs2 = new String[]{
                        ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                        category
                };
                // Color, currency and icon are read with the login filter, and the color is
                // appended to colors only when that row exists.
                c2 = db1.rawQuery("select color, currency, icon from tb_category where login = ? and id = ?", selectionArgs2);
                if (c2.moveToFirst()) {
                    colors.add(c2.getInt(0));
                    color = c2.getInt(0);
                    currency = c2.getString(1);
                    icon = c2.getString(2);
                }
                c2.close();

                // This test uses getType alone, not the getType/getPurse pair that chose the
                // queries. Both branches build the legend item and the entry the same way.
                if(getType.equals("profit")) {
                    if (c1.moveToFirst()) {
                        do {
                            // An aggregate query without GROUP BY returns a single row, so this
                            // loop adds one value.
                            sum = sum + c1.getDouble(0);
                        } while (c1.moveToNext());

                        name_profit = category;

                        String nameCategory = HomeScreen.GetNameFromID(context, name_profit);
                        // The percentage is the sum divided by one hundredth of the period total
                        // and then rounded; for example, 250 of a 1000 total gives 250 / 10 = 25.
                        // The total is queried again for every category.
                        double full_value = TheSumOfTheValuesInDB(SelectCategory, dateToday);
                        // The icon is resolved by name among mipmap resources; getIdentifier
                        // returns 0 when no such resource exists.
                        itemLegend.add(new ItemInfo(nameCategory, sum, full_value, currency, color, context.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), (int) Math.round(sum / (full_value / 100))));
                    }
                    c1.close();

                    SQLiteDatabase db3 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                    String[] selectionArgsCategory = new String[]{
                            name_profit
                    };
                    // The name lookup filters on id alone. The label and entry are added only when
                    // it matches, and the Entry's x index is the list size before the add, so
                    // entries are numbered 0, 1, 2 in the order their labels are added.
                    cCategory = db3.rawQuery("select name, color, currency, icon from tb_category where id = ?", selectionArgsCategory);
                    if (cCategory.moveToFirst()) {
                        xVals.add(cCategory.getString(0));
                        yVals1.add(new Entry((float) sum, yVals1.size()));
                    }
                    cCategory.close();
                }else{
                    if (c1.moveToFirst()) {
                        do {
                            sum = sum + c1.getDouble(0);
                        } while (c1.moveToNext());

                        name = category;

                        String nameCategory = HomeScreen.GetNameFromID(context, name);
                        double full_value = TheSumOfTheValuesInDB(SelectCategory, dateToday);
                        itemLegend.add(new ItemInfo(nameCategory, sum, full_value, currency, color, context.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), (int) Math.round(sum / (full_value / 100))));
                    }
                    c1.close();

                    SQLiteDatabase db2 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                    String[] selectionArgsCategory = new String[]{
                            name
                    };
                    cCategory = db2.rawQuery("select name, color, currency, icon from tb_category where id = ?", selectionArgsCategory);
                    if (cCategory.moveToFirst()) {
                        xVals.add(cCategory.getString(0));
                        yVals1.add(new Entry((float) sum, yVals1.size()));
                    }
                    cCategory.close();
                }

            } while (c.moveToNext());
        }
        c.close();

        return yVals1;
    }

    /**
     * Counts rows whose first column differs from the previous row's value, so consecutive
     * duplicates count once: rows A, A, B give 2. addChart only needs to know whether the result
     * is zero.
     */
    public static int NumberOfRecordsInBD(String data){
        String name = "";
        int count=0;
        Cursor c ;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] selectionArgs;
        if(fromDate == null){
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    "%"+dateToday+"%",
                    SelectCategory,
                    "0",
                    "1"
            };
        }else{
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    fromDate,
                    toDate,
                    SelectCategory,
                    "0",
                    "1"
            };
        }

        if(getType.equals("purse") & getPurse){
            if(fromDate == null) {
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data LIKE ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }
        }else{
            if(fromDate == null) {
                // This branch selects category, which the filter pins to SelectCategory, so any
                // match yields a count of 1.
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data LIKE ? and category = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select category from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and category = ? and category != ? and status = ?", selectionArgs);
            }
        }

        if (c.moveToFirst() ){
            do {
                if(!c.getString(0).equals(name)){
                    count++;
                }
                name = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();

        return count;
    }


    /**
     * Total for the given category in the current mode and period. In purse mode it sums value
     * over rows whose fromcategory is that category; otherwise it sums value_currency over rows
     * whose category is it. It stays 0 when the cursor has no row.
     */
    public static double TheSumOfTheValuesInDB(String category, String data){
        double sum = 0;
        Cursor c ;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs;
        if(fromDate == null){
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    "%"+dateToday+"%",
                    category,
                    "0",
                    "1"
            };
        }else{
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    fromDate,
                    toDate,
                    category,
                    "0",
                    "1",
            };
        }
        if(getType.equals("purse") & getPurse){
            if(fromDate == null) {
                c = db.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data LIKE ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }
        }else{
            if(fromDate == null) {
                c = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data LIKE ? and category = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and category = ? and category != ? and status = ?", selectionArgs);
            }
        }

        if (c.moveToFirst() ){
            sum = c.getDouble(0);
        }
        c.close();

        return sum;
    }

    /**
     * Sum for one slice, found by its display name. It first looks up a category id by name for
     * this login, skipping status "0", with the last match winning. It then runs the same
     * per-category sum used in CategoryItemBDtoArray, in the current mode.
     */
    public double TheSumSubcategoryOfTheValuesInDB(String data, String name){
        double sum = 0;
        Cursor c, cCategory ;
        String selectName_ID = "";

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String [] selectionArgsCategory = new String[]{
                ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                name,
                "0"
        };
        cCategory = db.rawQuery("select id from tb_category where login = ? and name = ? and status != ?", selectionArgsCategory);
        if (cCategory.moveToFirst()){
            do{
                selectName_ID = cCategory.getString(0);
            }while (cCategory.moveToNext());
        }
        cCategory.close();

        String[] selectionArgs;
        if(fromDate == null){
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    "%"+dateToday+"%",
                    selectName_ID,
                    SelectCategory,
                    "0",
                    "1"
            };
        }else{
            selectionArgs = new String[]{
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    fromDate,
                    toDate,
                    selectName_ID,
                    SelectCategory,
                    "0",
                    "1"
            };
        }
        if(getType.equals("purse") & getPurse){
            if(fromDate == null) {
                c = db.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data LIKE ? and category = ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and category = ? and fromcategory = ? and category != ? and status = ?", selectionArgs);
            }
        }else{
            if(fromDate == null) {
                c = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data LIKE ? and fromcategory = ? and category = ? and category != ? and status = ?", selectionArgs);
            }else{
                c = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and fromcategory = ? and category = ? and category != ? and status = ?", selectionArgs);
            }
        }

        if (c.moveToFirst() ){
            sum = c.getDouble(0);
        }
        c.close();

        return sum;
    }

    /**
     * Highlights the tapped slice's legend row and puts that slice's sum in the chart center. The
     * highlight's x index selects both the legend row and the name in xVals, which is mapped back
     * to an id by TheSumSubcategoryOfTheValuesInDB.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if(e != null)
        {
            adapterItemInfo.setSelectesItem(h.getXIndex());

            if(GetCurrencyCategory().length() > 3) {
                mChart.setCenterText(HomeScreen.DoubleToString(TheSumSubcategoryOfTheValuesInDB(dateToday, xVals.get(h.getXIndex())), 2) + " " + Html.fromHtml(GetCurrencyCategory()));
            }else{
                mChart.setCenterText(HomeScreen.DoubleToString(TheSumSubcategoryOfTheValuesInDB(dateToday, xVals.get(h.getXIndex())), 2) + " " + GetCurrencyCategory());
            }
        }
    }

    /**
     * Clears the legend highlight and restores the stored total, so no sums are queried again.
     */
    @Override
    public void onNothingSelected() {
        adapterItemInfo.setSelectesItem(-1);

        if(GetCurrencyCategory().length() > 3) {
            mChart.setCenterText(sumValue + " " + Html.fromHtml(GetCurrencyCategory()));
        }else{
            mChart.setCenterText(sumValue + " " + GetCurrencyCategory());
        }
    }

    @Override
    public void onBackPressed()
    {
        // When launched with the "other" activity extra, ActivityInfoTransaction is opened before
        // finishing; otherwise the screen just finishes.
        if(fActivity != null ) if(fActivity.equals("other")) startActivity(new Intent(this.getApplication(), ActivityInfoTransaction.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_activity_chart, menu);

        // In target mode, the month-picker menu item is hidden.
        if(HomeScreen.getType.equals("target")){
            MenuItem m1 = menu.findItem(R.id.menu_chart);
            m1.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home navigation follows the same rule as onBackPressed.
                if(fActivity != null ) if(fActivity.equals("other")) startActivity(new Intent(this.getApplication(), ActivityInfoTransaction.class));
                finish();
                return true;
            case R.id.menu_chart:

                // Opens a bottom-anchored, full-width dialog with a horizontal list of months from
                // GetYearTransaction. The adapter gets "categoryPurse" as its mode string, and the
                // dialog is kept in the static mBottomSheetDialog.
                View view = getLayoutInflater().inflate(R.layout.bottomsheet_chart_year, null);

                mBottomSheetDialog = new Dialog(ActivityChartPurseCategory.this, R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(view);
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

                RecyclerView rvYear = (RecyclerView) view.findViewById(R.id.rv_year);
                LinearLayoutManager llmYear = new LinearLayoutManager(mBottomSheetDialog.getContext());
                llmYear.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvYear.setLayoutManager(llmYear);

                List<ItemChartYear> stringArrayList = GetYearTransaction();

                AdapterYearLv adapter = new AdapterYearLv(ActivityChartPurseCategory.this, stringArrayList,"categoryPurse");
                rvYear.setAdapter(adapter);
                mBottomSheetDialog.show();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists each month in which SelectCategory appears on either side of a counted row. The query
     * returns distinct data values; a new item is added whenever the year-month key differs from
     * the previous row's, so consecutive rows from the same month produce one item.
     */
    private List<ItemChartYear> GetYearTransaction(){
        List<ItemChartYear> itemChartYears = new ArrayList<>();

        String year = "";

        int profitValid = 0;
        int expenseValid = 0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String[] selectionArgs = {
                ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                "transfer",
                SelectCategory,
                SelectCategory,
                "0",
                "1"
        };
        Cursor c = db.rawQuery("select data from tb_transaction where login = ? and type != ? and (category = ? or fromcategory = ?) and category != ? and status = ? GROUP BY data", selectionArgs);

        if (c.moveToFirst()) {
            do {
                String yearBD = ActivityWelcom.getYear(c.getString(0));
                String monthBD = ActivityWelcom.getMonth(c.getString(0));

                if(!year.equals(yearBD+"-"+monthBD)) {
                    year = yearBD+"-"+monthBD;

                    // The purse count is the expense figure. Profit goes in the fourth constructor
                    // argument and expense in the fifth, each prefixed by the same label string.
                    String expense = GetCountTransaction(year, "purse");
                    String profit = GetCountTransaction(year, "profit");

                    // Each flag is 1 only when this month has a count of that type.
                    profitValid = profit.equals("0") ? 0 : 1;
                    expenseValid = expense.equals("0") ? 0 : 1;

                    itemChartYears.add(new ItemChartYear(
                                    HomeScreen.RenameDateChart1(ActivityChartPurseCategory.this, monthBD),
                                    yearBD,
                                    year,
                                    getResources().getString(R.string.activity_info_transaction_name2) + " " + profit,
                                    getResources().getString(R.string.activity_info_transaction_name2) + " " + expense,
                                    profitValid,
                                    expenseValid
                            )
                    );
                }

            } while (c.moveToNext());
        }
        c.close();

        return itemChartYears;
    }

    /**
     * Counts rows whose type contains the given word and that have HomeScreen.getID, rather than
     * SelectCategory, on either side. The count is returned as text, or "0" when there is no row.
     */
    private String GetCountTransaction(String year, String type){
        String count = "0";
        Cursor c2;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        // With a date range, the range replaces the month key, so every month item gets the same
        // counts.
        if(fromDate == null){
            String[] selectionArgs2 = {
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    "%"+year+"%",
                    "%"+type+"%",
                    HomeScreen.getID,
                    HomeScreen.getID,
                    "0",
                    "1"
            };
            c2 = db.rawQuery("select count(type) from tb_transaction where login = ? and type != ? and data LIKE ? and type LIKE ? and (category = ? or fromcategory = ?) and category != ? and status = ?", selectionArgs2);
        }else{
            String[] selectionArgs2 = {
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "transfer",
                    fromDate,
                    toDate,
                    "%"+type+"%",
                    HomeScreen.getID,
                    HomeScreen.getID,
                    "0",
                    "1"
            };
            c2 = db.rawQuery("select count(type) from tb_transaction where login = ? and type != ? and data BETWEEN ? and ? and type LIKE ? and (category = ? or fromcategory = ?) and category != ? and status = ?", selectionArgs2);
        }

        if (c2.moveToFirst()){
            count = c2.getString(0);
        }
        c2.close();

        return count;
    }
}
