package ru.rallator.procoins.app.Charts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Charts.ItemLegendCategories.Adapter;
import ru.rallator.procoins.app.Charts.ItemLegendCategories.ItemHeader;
import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.ItemLegend;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.Lenta.FeedData;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Lenta.FeedData.op;
import static ru.rallator.procoins.app.Lenta.FeedData.settle;

@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void data() {
        FeedData.chartMonth(c);
    }

    @Test
    public void categoriesChartSumsEachCategoryOfThePeriodWithALegend() throws Exception {
        ActivityChartCategories a = Robolectric.buildActivity(ActivityChartCategories.class).setup().visible().get();
        RecyclerView legend = a.findViewById(R.id.lv_item_legend);
        LineChart line = a.findViewById(R.id.chart_line);
        settle(() -> legend.getAdapter() != null && line.getData() != null);
        List<ItemHeader> periods = ((Adapter) legend.getAdapter()).getParentList();
        ItemHeader now = periods.get(0);
        assertEquals(200, now.getValue(), 0.001);
        assertEquals(2, now.getChildList().size());
        assertEquals("20", now.getChildList().get(0).getId());
        assertEquals(160, now.getChildList().get(0).getValueNow(), 0.001);
        assertEquals(200, periods.get(periods.size() - 2).getValue(), 0.001);
        assertEquals(2, line.getData().getDataSetCount());
    }

    @Test
    public void trendChartShowsIncomeLessExpensesOfThePeriod() throws Exception {
        ActivityChartTrend a = Robolectric.buildActivity(ActivityChartTrend.class).setup().visible().get();
        CombinedChart chart = a.findViewById(R.id.barChart);
        settle(() -> chart.getData() != null && chart.getData().getLineData() != null);
        IBarLineScatterCandleBubbleDataSet<?> set = chart.getData().getLineData().getDataSetByIndex(0);
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        assertEquals(300f, sum, 0.001);
        assertTrue(((RecyclerView) a.findViewById(R.id.lv_item_legend)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void balanceChartEndsOnTheBalanceOfThePurses() throws Exception {
        ActivityChartBalance a = Robolectric.buildActivity(ActivityChartBalance.class).setup().visible().get();
        LineChart line = a.findViewById(R.id.chart_line);
        settle(() -> line.getData() != null);
        IBarLineScatterCandleBubbleDataSet<?> points = line.getData().getDataSetByIndex(0);
        assertEquals(300f, points.getEntryForIndex(points.getEntryCount() - 1).getY(), 0.001);
    }

    @Test
    public void savingChartComparesSavedMoneyWithIncome() throws Exception {
        SQLiteClasses.InsertCategoryBD(c, "11", "purse", "saving_account", "ic_tags", 0, 0, "RUB", 0, 1, "Savings", 0xFF33AA33, "", "", 1);
        op(c, "s", "purse", "10", "11", 200, MyApplication.get_TODAY(), "save");
        ActivityChartSaving a = Robolectric.buildActivity(ActivityChartSaving.class).setup().visible().get();
        HorizontalBarChart bar = a.findViewById(R.id.chart_horizontal_bar);
        settle(() -> bar.getData() != null);
        assertEquals(200f, bar.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001);
        assertEquals(500f, bar.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001);
    }

    @Test
    public void purseChartSplitsThePurseSpendingByCategory() throws Exception {
        Intent i = new Intent(c, ActivityChartCategoryPurse.class).putExtra("id", "10").putExtra("type", "purse")
                .putExtra("period", 2).putExtra("date1", FeedData.day("01"));
        ActivityChartCategoryPurse a = Robolectric.buildActivity(ActivityChartCategoryPurse.class, i).setup().visible().get();
        PieChart pie = a.findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null);
        PieDataSet set = pie.getData().getDataSet();
        assertEquals(2, set.getEntryCount());
        assertEquals(160f, set.getEntryForIndex(0).getValue(), 0.001);
        assertEquals(40f, set.getEntryForIndex(1).getValue(), 0.001);
    }

    @Test
    public void purseChartStepsABudgetPeriodBack() throws Exception {
        Settings s = Settings.Companion.getInstance(c);
        s.setBudget(true);
        s.setBudgetPeriod(2); // a month
        // the home screen opens the budget period as the custom one
        Intent i = new Intent(c, ActivityChartCategoryPurse.class).putExtra("id", "10").putExtra("type", "purse")
                .putExtra("period", 4).putExtra("date1", FeedData.day("01"));
        ActivityChartCategoryPurse a = Robolectric.buildActivity(ActivityChartCategoryPurse.class, i).setup().visible().get();
        PieChart pie = a.findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null);
        View back = a.findViewById(R.id.iv_back_date);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(DateManager.getDateFormatDBLocal().format(month.getTime()), MyApplication.get_CHART_DATE1());

        // the saving account's chart steps the same way
        ActivityChartCategoryPurseSaving b = Robolectric.buildActivity(ActivityChartCategoryPurseSaving.class,
                new Intent(i).setClass(c, ActivityChartCategoryPurseSaving.class).putExtra("main", 0)).setup().visible().get();
        PieChart pie2 = b.findViewById(R.id.chart_pie);
        settle(() -> pie2.getData() != null);
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_back_date).getVisibility());
    }

    @Test
    public void savingAccountChartSplitsWithdrawalsAndDepositsByCounterpart() throws Exception {
        SQLiteClasses.InsertCategoryBD(c, "11", "purse", "saving_account", "ic_tags", 0, 0, "RUB", 0, 1, "Savings", 0xFF33AA33, "", "", 1);
        String today = MyApplication.get_TODAY();
        op(c, "s", "transfer", "10", "11", 200, today, "save");
        op(c, "w", "transfer", "11", "10", 50, today, "take");
        op(c, "f", "purse", "11", "20", 30, today, "cake");
        // as the purse's operation list opens it
        Intent i = new Intent(c, ActivityChartCategoryPurseSaving.class).putExtra("type", "purse").putExtra("activity", "other")
                .putExtra("id", "11").putExtra("main", 0);
        ActivityChartCategoryPurseSaving a = Robolectric.buildActivity(ActivityChartCategoryPurseSaving.class, i).setup().visible().get();
        PieChart pie = a.findViewById(R.id.chart_pie);
        RecyclerView legend = a.findViewById(R.id.lv_item_legend);
        settle(() -> pie.getData() != null);
        PieDataSet out = pie.getData().getDataSet();
        assertEquals(2, out.getEntryCount());
        assertEquals(50f, out.getEntryForIndex(0).getValue(), 0.001);
        assertEquals(30f, out.getEntryForIndex(1).getValue(), 0.001);
        List<ItemLegend> rows = ((ru.rallator.procoins.app.Charts.ItemLegendChartExpense.Adapter) legend.getAdapter()).getParentList();
        assertEquals("10", rows.get(0).getId());
        assertEquals("20", rows.get(1).getId());
        a.findViewById(R.id.tv_profit).performClick();
        settle(() -> pie.getData() != null && pie.getData().getDataSet() != out);
        assertEquals(1, pie.getData().getDataSet().getEntryCount());
        assertEquals(200f, pie.getData().getDataSet().getEntryForIndex(0).getValue(), 0.001);
    }

    @Test
    public void oneCategoryChartSumsItsOperationsOverThePeriods() throws Exception {
        Intent i = new Intent(c, ActivityChartCategory.class).putExtra("id", "20").putExtra("type", "purse").putExtra("period", 1);
        ActivityChartCategory a = Robolectric.buildActivity(ActivityChartCategory.class, i).setup().visible().get();
        CombinedChart bar = a.findViewById(R.id.chart_bar);
        settle(() -> bar.getData() != null && bar.getData().getBarData() != null);
        IBarLineScatterCandleBubbleDataSet<?> set = bar.getData().getBarData().getDataSetByIndex(0);
        float sum = 0;
        for (int k = 0; k < set.getEntryCount(); k++) sum += set.getEntryForIndex(k).getY();
        assertEquals(160f, sum, 0.001);
    }

    @Test
    public void oneCategoryLineChartTakesItsDataOnTheUiThread() throws Exception {
        Intent i = new Intent(c, ActivityChartCategory.class).putExtra("id", "20").putExtra("type", "purse").putExtra("period", 1);
        ActivityChartCategory a = Robolectric.buildActivity(ActivityChartCategory.class, i).setup().visible().get();
        CombinedChart bar = a.findViewById(R.id.chart_bar);
        settle(() -> bar.getData() != null);
        // the line chart's load runs on its own thread
        LineChart line = a.findViewById(R.id.chart_line);
        boolean[] setOffUi = {false};
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            try { t.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            setOffUi[0] = line.getData() != null; // the UI thread waits here, in the spinner's callback
        });
        ((Spinner) a.findViewById(R.id.spinner_chart)).setSelection(1);
        settle(() -> line.getData() != null);
        assertFalse(setOffUi[0]);
        assertEquals(1, line.getData().getDataSetCount());
    }

    @Test
    public void legendSelectionRefreshesTheGroupBelowAnExpandedOne() {
        ru.rallator.procoins.app.Charts.ItemLegendChartExpense.Adapter adapter = new ru.rallator.procoins.app.Charts.ItemLegendChartExpense.Adapter(c, Arrays.asList(
                new ItemLegend("20", "Food", 5, 50, "RUB", 0, 0, 50, Collections.singletonList(new ItemSeperator(MyApplication.get_TODAY(), 5, "RUB"))),
                new ItemLegend("21", "Car", 5, 50, "RUB", 0, 0, 50, new ArrayList<>())), false);
        adapter.expandParent(0);
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) { changed.add(start); }
        });
        adapter.toggleSelection("21");
        // the group row of "21" sits below "20" and its one child
        assertEquals(Arrays.asList(2, 2), changed);
    }
}
