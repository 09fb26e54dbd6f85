/*
 * Shows a pie chart and a legend list of transaction totals per category for a date range the user
 * picks, in two modes, "purse" and "profit", whose string is matched against the transaction type
 * column. onCreate wires the views, two date pickers and the mode toggle, and each of them resets
 * the screen and calls addChart. addChart checks that matching categories exist, then setDataChart
 * builds the slices through CategoryItemBDtoArray and writes the overall sum into the chart
 * center. CategoryItemBDtoArray appends to the shared colors, xVals and itemLegend lists in the
 * same order as the slices, so a slice index picks the matching label and legend row. Every amount
 * is summed per currency and converted into the user's currency before being added.
 */
package ru.rallator.procoins.app.Charts;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ru.rallator.procoins.app.Charts.ItemLegend.AdapterItemInfoLegend;
import ru.rallator.procoins.app.Charts.ItemLegend.ItemInfo;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityChartPeriod extends AppCompatActivity implements
        OnChartValueSelectedListener{
	private PieChart mChart;
	/**
	 * Formatted overall total from setDataChart; onNothingSelected puts it back into the chart
	 * center after a slice is deselected.
	 */
	private String sumValue;
	/**
	 * Slice colors, one appended per category row in CategoryItemBDtoArray. addChart does not
	 * clear it itself, so each caller clears it first; otherwise old colors would be applied to
	 * the new slices.
	 */
	private ArrayList<Integer> colors = new ArrayList<>();
	/**
	 * Slice labels holding category display names, index-aligned with the pie entries;
	 * onValueSelected reads it by the selected slice index and passes the name to
	 * TheSumCategoryOfTheValuesInDB.
	 */
	private ArrayList<String> xVals = new ArrayList<>();
	private TextView tvFrom, tvBefore, tvType, tvLabel, tvDateLabel, tvSum, tvPurse, tvProfit;
	/**
	 * Legend rows backing the RecyclerView adapter, filled in slice order by CategoryItemBDtoArray
	 * and cleared in addChart before each rebuild.
	 */
	private ArrayList<ItemInfo> itemLegend = new ArrayList<>();
	private AdapterItemInfoLegend adapterItemInfo;
	private RecyclerView lv_item_legend;
	/**
	 * Current mode, "purse" or "profit". setDataChart, TheSumCategoryOfTheValuesInDB and
	 * CategoryItemBDtoArray read this field directly, whatever type string they are passed.
	 */
	private String getType = "purse", getTypeList = "expense";
	private SimpleDateFormat dateFormatter;
	/**
	 * Range bounds as yyyy-MM-dd text, so the SQL BETWEEN compares them in date order and includes
	 * both end days.
	 */
	private String dateFrom = "2015-01-01", dateBefore = "2020-01-01";
	/**
	 * Kept in step with getType; true for "purse". It only chooses which label tvType shows.
	 */
	private boolean getPurse = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_period);
        // Landscape on tablets, portrait on phones
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		colors.clear();

		// The toolbar replaces the action bar; its built-in title is hidden below and the up arrow
		// is enabled, which onOptionsItemSelected handles.
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		tvFrom = (TextView) findViewById(R.id.tv_from);
		tvBefore = (TextView) findViewById(R.id.tv_before);

		setSupportActionBar(mActionBarToolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Reports one screen view to the app's analytics tracker each time the activity is
		// created.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Activity~ActivityChartPeriod");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		tvFrom.setText(dateFrom);
		tvBefore.setText(dateBefore);

		tvDateLabel = (TextView) findViewById(R.id.tv_date_label);
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		tvSum = (TextView) findViewById(R.id.tv_sum);
		tvPurse = (TextView) findViewById(R.id.tv_purse);
		tvProfit = (TextView) findViewById(R.id.tv_profit);
		tvType = (TextView) findViewById(R.id.tv_type);
		lv_item_legend = (RecyclerView) findViewById(R.id.lv_item_legend);
		final LinearLayoutManager llmLegend = new LinearLayoutManager(this);
		llmLegend.setOrientation(LinearLayoutManager.VERTICAL);
		lv_item_legend.setLayoutManager(llmLegend);
		mChart = (PieChart) findViewById(R.id.chart1);

		ViewGroup.LayoutParams params = mChart.getLayoutParams();
		// Chart height is a third of the display height, e.g. 1920 px gives 640 px.
		params.height= getWindowManager().getDefaultDisplay().getHeight()/3;
		mChart.setLayoutParams(params);

		tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
		// The active mode is shown in white and the other in the transparent color; the toggle
		// listener swaps these.
		tvPurse.setTextColor(getResources().getColor(R.color.white));
		tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));


		dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		tvFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker always opens on today's date, not on the current dateFrom.
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePickerDialog view, int selectedyear, int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1. The padding gives
								// fixed-width text, e.g. 2016, 2, 5 becomes "2016-03-05", which
								// keeps the text comparison in the queries in date order.
								String year1             = "" + selectedyear;
								String month             = "" + (monthOfYear + 1);
								String day               = "" + dayOfMonth;
								if(day.length() == 1) day = "0" + day;
								if(month.length() == 1) month = "0" + month;
								tvFrom.setText(year1 + "-" + month + "-" + day);
								dateFrom = year1 + "-" + month + "-" + day;
								// The old slices, colors, center text, sum and legend are cleared
								// before rebuilding. If the new range has no records, addChart
								// only hides the chart, so this reset is what leaves the zero sum
								// on screen.
								mChart.clear();
								colors.clear();
								mChart.setCenterText("");
								tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
								// Date range label is built from the day, the localized month name
								// and the year of each bound.
								tvDateLabel.setText(ActivityWelcom.getDay(dateFrom) + " "
												+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateFrom)) + " "
												+ ActivityWelcom.getYear(dateFrom) + " - "
												+ ActivityWelcom.getDay(dateBefore) + " "
												+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateBefore)) + " "
												+ ActivityWelcom.getYear(dateBefore)
								);
								tvType.setText(getResources().getText(getPurse ? R.string.activity_chart_year_purse : R.string.activity_chart_year_profit));
								// The adapter exists only after a chart has been built once, so it
								// may still be null if every range so far was empty.
								if(adapterItemInfo != null) adapterItemInfo.clearData();
								lv_item_legend.invalidate();
								// Rebuilds for the current mode. The end bound is unchanged, so a
								// start date after it simply matches nothing.
								addChart(getType);
							}
						},
						now.get(Calendar.YEAR),
						now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH)
				);
				dpd.setThemeDark(true);
				dpd.vibrate(true);
				dpd.dismissOnPause(true);
				dpd.setAccentColor(Color.parseColor("#767A86"));
				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});
		tvBefore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same flow as the start-date picker, but it sets dateBefore.
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePickerDialog view, int selectedyear, int monthOfYear, int dayOfMonth) {
								String year1             = "" + selectedyear;
								String month             = "" + (monthOfYear + 1);
								String day               = "" + dayOfMonth;
								if(day.length() == 1) day = "0" + day;
								if(month.length() == 1) month = "0" + month;
								tvBefore.setText(year1 + "-" + month + "-" + day);
								dateBefore = year1 + "-" + month + "-" + day;
								mChart.clear();
								colors.clear();
								mChart.setCenterText("");
								tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
								tvDateLabel.setText(ActivityWelcom.getDay(dateFrom) + " "
												+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateFrom)) + " "
												+ ActivityWelcom.getYear(dateFrom) + " - "
												+ ActivityWelcom.getDay(dateBefore) + " "
												+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateBefore)) + " "
												+ ActivityWelcom.getYear(dateBefore)
								);
								tvType.setText(getResources().getText(getPurse ? R.string.activity_chart_year_purse : R.string.activity_chart_year_profit));
								if(adapterItemInfo != null) adapterItemInfo.clearData();
								lv_item_legend.invalidate();
								addChart(getType);
							}
						},
						now.get(Calendar.YEAR),
						now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH)
				);
				dpd.setThemeDark(true);
				dpd.vibrate(true);
				dpd.dismissOnPause(true);
				dpd.setAccentColor(Color.parseColor("#767A86"));
				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});
		// Shared handler for the two mode labels. Each branch sets getType and getPurse together,
		// swaps the highlight colors and runs the same reset as the date pickers before
		// rebuilding.
		View.OnClickListener oclBtn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_purse:
						tvPurse.setTextColor(getResources().getColor(R.color.white));
						tvProfit.setTextColor(getResources().getColor(R.color.transparent_100));
						getType = "purse";
						getPurse = true;
						mChart.clear();
						colors.clear();
						mChart.setCenterText("");
						tvSum.setText("0 " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
						tvType.setText(getResources().getText(R.string.activity_chart_year_purse));
						if(adapterItemInfo != null) adapterItemInfo.clearData();
						lv_item_legend.invalidate();
						addChart(getType);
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
						if(adapterItemInfo != null) adapterItemInfo.clearData();
						lv_item_legend.invalidate();
						addChart(getType);
						break;
				}
			}
		};
		// Initial load uses the default range and "purse" mode. The label under the chart is set
		// afterwards and does not depend on the result.
		addChart(getType);
		tvDateLabel.setText(ActivityWelcom.getDay(dateFrom) + " "
						+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateFrom)) + " "
						+ ActivityWelcom.getYear(dateFrom) + " - "
						+ ActivityWelcom.getDay(dateBefore) + " "
						+ HomeScreen.RenameDateChart(ActivityChartPeriod.this, ActivityWelcom.getMonth(dateBefore)) + " "
						+ ActivityWelcom.getYear(dateBefore)
		);
		tvPurse.setOnClickListener(oclBtn);
		tvProfit.setOnClickListener(oclBtn);

	}

	/**
	 * Shows the chart when at least one matching category exists, otherwise shows tvLabel instead.
	 * The styling calls come after setDataChart because getData() returns the data set just
	 * installed and would be null before it.
	 */
	private void addChart(String type) {
		if(NumberOfRecordsInBD(dateFrom, dateBefore, type) != 0) {
			itemLegend.clear();
			xVals.clear();
			tvLabel.setVisibility(View.INVISIBLE);
			// The count is queried a second time here and passed along.
			setDataChart(NumberOfRecordsInBD(dateFrom, dateBefore, type), type, dateFrom, dateBefore);
			mChart.setVisibility(View.VISIBLE);

			mChart.setUsePercentValues(true);
			// Slice text and value labels are turned off; names and percentages appear in the
			// RecyclerView legend instead.
			mChart.setDrawSliceText(false);
			mChart.setDescription("");
			mChart.setDragDecelerationFrictionCoef(0.95f);
			mChart.getData().setDrawValues(false);
			mChart.setDrawHoleEnabled(true);
			mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));

			mChart.setHoleColorTransparent(true);

			mChart.setTransparentCircleColor(Color.WHITE);
			mChart.setTransparentCircleRadius(87f);

			// Hole radius 85 inside a transparent circle of 87 leaves a thin white ring around the
			// center text.
			mChart.setHoleRadius(85f);
			mChart.setDrawCenterText(true);

			mChart.setRotationAngle(0);
			mChart.setRotationEnabled(true);
			// Slice taps go to onValueSelected and onNothingSelected in this activity.
			mChart.setOnChartValueSelectedListener(this);

			mChart.setCenterTextSize(26);
			mChart.setCenterTextColor(getResources().getColor(R.color.white));
			mChart.animateY(1000, Easing.EasingOption.EaseInOutCubic);

			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
			l.setForm(Legend.LegendForm.CIRCLE);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(2f);
			l.setYOffset(2f);
			// The chart's own legend is disabled because lv_item_legend serves as the legend.
			l.setEnabled(false);
		}
		else {
			mChart.setVisibility(View.INVISIBLE);
			tvLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * CategoryItemBDtoArray must run first, because it fills colors, xVals and itemLegend, which
	 * the adapter, setColors and PieData then read. A new adapter replaces the old one on every
	 * rebuild.
	 */
	public void setDataChart(int count, String type, String dateFrom, String dateBefore) {
		PieDataSet      dataSet = new PieDataSet(CategoryItemBDtoArray(dateFrom, dateBefore, type, count), "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		adapterItemInfo = new AdapterItemInfoLegend(getApplication(), itemLegend, getType, "", dateFrom, dateBefore);
		lv_item_legend.setAdapter(adapterItemInfo);
		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		// Values are shown as percentages because addChart enables percent values.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(getResources().getColor(R.color.white));
		mChart.setData(data);
		// Clears any highlight left from the previous data so no slice starts out selected.
		mChart.highlightValues(null);
		double  sum = TheSumOfTheValuesInDB(dateFrom, dateBefore, getType);
		// Total formatted with two decimals; the same text is used for the chart center and tvSum
		// in both modes.
		sumValue = HomeScreen.DoubleToString(sum, 2);
		mChart.setCenterText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
		if(getPurse) tvSum.setText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
		else tvSum.setText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
		mChart.invalidate();
	}
	/**
	 * Rows come back sorted by category, so equal ids are adjacent and a change from the previous
	 * id counts one new category. For example, 3, 3, 5, 7, 7 gives 3. The LIKE pattern wraps the
	 * type in %, so any type containing it matches. Rows are grouped by category even in "profit"
	 * mode.
	 */
	public int NumberOfRecordsInBD(String dateFrom, String dateBefore, String type) {
		Cursor c;
		String  name = "";
		int     count = 0;
		// Count distinct categories among matching transactions
		SQLiteDatabase  db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
		String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, "%" + type + "%", "0", "1"};
		String[] columns = new String[] {"category"};
		c = db.query("tb_transaction", columns, "login = ? and data BETWEEN ? and ? and type LIKE ? and category != ? and status = ?",
				selectionArgs, null, null, "category");
		if (c.moveToFirst()) {
			do {
				// name starts empty, so the first row always counts unless its category is itself
				// the empty string.
				if (!c.getString(0).equals(name)) count++;
				name = c.getString(0);
			} while (c.moveToNext());
		}
		c.close();
		return count;
	}

	/**
	 * Sums value per currency for all matching transactions, converts each currency's sum with
	 * TranslateCurrency into the user currency, and adds the results. For example, two currency
	 * rows of 100 and 50 are converted separately before being added. Both branches run the same
	 * query.
	 */
	public double TheSumOfTheValuesInDB(String dateFrom, String dateBefore, String type) {
		Cursor c;
		double sum = 0;
		SQLiteDatabase  db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
			String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, "%" + type + "%", "0", "1"};
		if(type.equals("profit")) {
			c = db.rawQuery("select sum(value), currency from tb_transaction " +
							"where login = ? and data BETWEEN ? and ? and type LIKE ? and category != ? and status = ? " +
							"GROUP BY currency",
					selectionArgs);
			if (c.moveToFirst()) {
				do {
					sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
				} while (c.moveToNext());
			}
			c.close();
		}
		else {
			c = db.rawQuery("select sum(value), currency from tb_transaction " +
							"where login = ? and data BETWEEN ? and ? and type LIKE ? and category != ? and status = ? " +
							"GROUP BY currency",
					selectionArgs);
			if (c.moveToFirst()) {
				do {
					sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
				} while (c.moveToNext());
			}
			c.close();
		}
		return sum;
	}
	/**
	 * Takes a category display name and finds its id in tb_category, skipping rows with status
	 * "0". If several rows match, the last id read wins. If none match, the id stays empty and the
	 * sums below find no rows. In "profit" mode it then sums by fromcategory, otherwise by
	 * category, converting each currency as in TheSumOfTheValuesInDB.
	 */
	public double TheSumCategoryOfTheValuesInDB(String dateFrom, String dateBefore, String name) {
		double sum = 0;
		Cursor c;
		String selectName_ID = "";
		SQLiteDatabase  db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
		String[] selectionArgsCategory = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), name, "0"};
		Cursor cCategory = db.rawQuery("select id from tb_category where login = ? and name = ? and status != ?",
				selectionArgsCategory);
		if(cCategory.moveToFirst()) {
			do {
				selectName_ID = cCategory.getString(0);
			} while (cCategory.moveToNext());
		}
		cCategory.close();
		String[] selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, selectName_ID, "0", "1"};
		String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, selectName_ID, "0", "1"};
		if(getType.equals("profit")) {
			c = db.rawQuery("select sum(value), currency from tb_transaction " +
							"where login = ? and data BETWEEN ? and ? and fromcategory = ? and category != ? and status = ? " +
							"GROUP BY currency",
					selectionArgsProfit);
			if (c.moveToFirst()) {
				do {
					sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
				} while (c.moveToNext());
			}
			c.close();
		}
		else {
			c = db.rawQuery("select sum(value), currency from tb_transaction " +
							"where login = ? and data BETWEEN ? and ? and category = ? and category != ? and status = ? " +
							"GROUP BY currency",
					selectionArgs);
			if (c.moveToFirst()) {
				do {
					sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(1), c.getDouble(0), -1, -1);
				} while (c.moveToNext());
			}
			c.close();
		}
		return sum;
	}

	/**
	 * Returns one pie entry per category, grouped by fromcategory in "profit" mode and by category
	 * otherwise, with rows ordered by category descending. For each row it sums the converted
	 * amounts, reads color and icon from tb_category, and appends to xVals and itemLegend. The
	 * count argument is not read here.
	 */
	public ArrayList<Entry> CategoryItemBDtoArray(String dateFrom, String dateBefore, String type, int count) {
		String name = "";
		String name_profit = "";
		ArrayList<Entry> yVals1 = new ArrayList<>();
		SQLiteDatabase  db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
		String[] selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, "%" + type + "%", "0", "1"};
		Cursor c;
		if(getType.equals("profit")) {
			c = db.rawQuery("select category, fromcategory from tb_transaction where login = ? and data BETWEEN ? and ? and type LIKE ? and category != ? and status = ? " +
							"GROUP BY fromcategory " +
							"ORDER BY category DESC, time DESC",
					selectionArgs);
		}
		else {
			c = db.rawQuery("select category, fromcategory from tb_transaction where login = ? and data BETWEEN ? and ? and type LIKE ? and category != ? and status = ? " +
							"GROUP BY category " +
							"ORDER BY category DESC, time DESC",
					selectionArgs);
		}
		if (c.moveToFirst()) {
			do {
				// A fresh sum for each outer row; the inner queries use that row's category id.
				double sum = 0;
				Cursor c1;
				SQLiteDatabase  db1 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
				if(getType.equals("profit")) {
					String[] selectionArgs1 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, c.getString(1), "0", "1"};
					c1 = db1.rawQuery("select sum(value), currency from tb_transaction where login = ? and data BETWEEN ? and ? and fromcategory = ? and category != ? and status = ? " +
									"GROUP BY currency",
							selectionArgs1);
					String icon = "";
					int color = 0;
					String[] selectionArgs2 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(1)};
					Cursor c2 = db1.rawQuery("select color, currency, icon from tb_category where login = ? and id = ?",
							selectionArgs2);
					if (c2.moveToFirst()) {
						// The color is appended before the repeat-id check below, so colors gets
						// one entry per outer row that has a tb_category match.
						colors.add(c2.getInt(0));
						color = c2.getInt(0);
						icon = c2.getString(2);
					}
					c2.close();
					String nameCategory = "";
					// name_profit holds the id handled last, so an id equal to it is skipped and
					// adds no slice.
					if (!name_profit.equals(c.getString(1))) {
						if (c1.moveToFirst()) {
							do {
								sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c1.getString(1), c1.getDouble(0), -1, -1);

							} while (c1.moveToNext());
							name_profit = c.getString(1);
							nameCategory = HomeScreen.GetNameFromID(this, name_profit);
							// Share of the total, rounded to a whole percent: a category sum of
							// 250 out of 1000 gives 250 / (1000 / 100) = 25. The total is queried
							// again for each category.
							double full_value = TheSumOfTheValuesInDB(dateFrom, dateBefore, getType);
							// The icon name is looked up as a mipmap resource; getIdentifier
							// returns 0 when no resource has that name.
							itemLegend.add(new ItemInfo(nameCategory, sum, full_value, ActivityWelcom.app.get_USER_CURRENCY(), color, getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), (int) Math.round(sum / (full_value / 100))));
						}
						c1.close();
						// Runs even when the sum query returned no rows, adding a slice with an
						// empty label and value 0.
						xVals.add(nameCategory);
						// The x index equals the list size, so entries are numbered 0, 1, 2 in the
						// same order as xVals and itemLegend.
						yVals1.add(new Entry((float) sum, yVals1.size()));
					}
				}
				else {
					String[] selectionArgs1 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), dateFrom, dateBefore, c.getString(0), "0", "1"};
					c1 = db1.rawQuery("select sum(value), currency from tb_transaction where login = ? and data BETWEEN ? and ? and category = ? and category != ? and status = ? " +
									"GROUP BY currency",
							selectionArgs1);
					String icon = "";
					int color = 0;
					String[] selectionArgs2 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0)};
					Cursor c2 = db1.rawQuery("select color, currency, icon from tb_category where login = ? and id = ?",
							selectionArgs2);
					if (c2.moveToFirst()) {
						colors.add(c2.getInt(0));
						color = c2.getInt(0);
						icon = c2.getString(2);
					}
					c2.close();
					String nameCategory = "";
					// Same flow as the profit branch, but keyed on the category column and tracked
					// through name.
					if (!name.equals(c.getString(0))) {
						if (c1.moveToFirst()) {
							do {
								sum += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c1.getString(1), c1.getDouble(0), -1, -1);

							} while (c1.moveToNext());
							name = c.getString(0);
							nameCategory = HomeScreen.GetNameFromID(this, name);
							double full_value = TheSumOfTheValuesInDB(dateFrom, dateBefore, getType);
							itemLegend.add(new ItemInfo(nameCategory, sum, full_value, ActivityWelcom.app.get_USER_CURRENCY(), color, getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), (int) Math.round(sum / (full_value / 100))));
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

	/**
	 * The highlight's x index selects both the legend row and the label in xVals. The center then
	 * shows that category's converted total, shortened by ReductionInNumbers, in place of the
	 * overall sum.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		if (e == null) return;
		adapterItemInfo.setSelectesItem(h.getXIndex());
		mChart.setCenterText(ActivityWelcom.ReductionInNumbers(TheSumCategoryOfTheValuesInDB(dateFrom, dateBefore, xVals.get(h.getXIndex()))) +
				" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
	}

	@Override
	public void onNothingSelected() {
		// Passes -1 to the adapter when the selection is cleared and restores the overall total
		// saved in sumValue.
		adapterItemInfo.setSelectesItem(-1);
		mChart.setCenterText(sumValue + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
	}

	/**
	 * Closes the screen directly rather than using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_profit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// The toolbar's up arrow closes the activity like back; other items go to the
			// superclass.
			case android.R.id.home: // Press Back Icon
				finish();
				result = true;
				break;
			default:
				result =  super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
