package ru.rallator.procoins.app.Charts;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Dialog.FilterChart.DialogChartFilter;
import ru.rallator.procoins.app.Lenta.FeedData;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.Lenta.FeedData.settle;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void data() {
        FeedData.chartMonth(c);
    }

    private ActivityChart open() throws Exception {
        ActivityChart a = Robolectric.buildActivity(ActivityChart.class).setup().visible().get();
        PieChart pie = a.findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null);
        return a;
    }

    private static float[] slices(PieChart pie) {
        PieDataSet set = pie.getData().getDataSet();
        float[] v = new float[set.getEntryCount()];
        for (int i = 0; i < v.length; i++) v[i] = set.getEntryForIndex(i).getValue();
        return v;
    }

    @Test
    public void chartOfThePeriodSumsOperationsAndExportsThemToCsv() throws Exception {
        ActivityChart a = open();
        PieChart pie = a.findViewById(R.id.chart_pie);
        assertEquals(2, slices(pie).length);
        assertEquals(160f, slices(pie)[0], 0.001);
        assertEquals(40f, slices(pie)[1], 0.001);
        assertTrue(((TextView) a.findViewById(R.id.tv_sum)).getText().toString().contains("200"));

        // the selection loads the bars twice, both into one list: each load runs whole, in turn
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((android.widget.Spinner) a.findViewById(R.id.spinner_chart)).setSelection(2);
        BarChart bar = a.findViewById(R.id.chart_bar);
        settle(() -> bar.getData() != null);
        float sum = 0;
        for (BarEntry e : bar.getData().getDataSetByIndex(0).getValues()) sum += e.getY();
        assertEquals(200f, sum, 0.001);

        a.findViewById(R.id.btn_export).performClick();
        // the export writes on the io scheduler and shows the file's path once it has closed it
        settle(() -> ShadowToast.getLatestToast() != null);
        File file = new File(ShadowToast.getTextOfLatestToast().trim());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ProCoins/XLS"), file.getParentFile());
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(4, lines.size());
        assertTrue(String.join("\n", lines).contains("fuel"));
    }

    @Test
    public void chartFilterKeepsOnlyTheChosenCategories() throws Exception {
        ActivityChart a = open();
        a.findViewById(R.id.iv_category_select).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        DialogChartFilter f = Robolectric.buildActivity(DialogChartFilter.class, next).setup().visible().get();
        RecyclerView list = f.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // the expense page lists Car then Food (same position, by name)
        ((ru.rallator.procoins.app.Dialog.FilterChart.ViewHolderItemCategory) list.findViewHolderForAdapterPosition(0)).getView().performClick();
        f.findViewById(R.id.tv_complete).performClick();
        PieChart pie = a.findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null && slices(pie).length == 1);
        assertEquals(40f, slices(pie)[0], 0.001);
    }

    @Test
    public void drillDownSplitsOneCategoryOfThePeriod() throws Exception {
        String today = MyApplication.get_TODAY();
        Intent i = new Intent(c, ActivityChartCategoryExpense.class).putExtra("id", "20").putExtra("type", "purse")
                .putExtra("period", 2).putExtra("date1", today.substring(0, 8) + "01").putExtra("date2", today);
        ActivityChartCategoryExpense a = Robolectric.buildActivity(ActivityChartCategoryExpense.class, i).setup().visible().get();
        PieChart pie = a.findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null);
        float sum = 0;
        for (float v : slices(pie)) sum += v;
        assertEquals(160f, sum, 0.001);
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.lv_item_legend)).getAdapter().getItemCount());
    }

    @Test
    public void emptyPeriodShowsTheEmptyState() throws Exception {
        ActivityChart a = open();
        assertEquals(View.GONE, a.findViewById(R.id.item_no_data).getVisibility());
        settle(() -> a.findViewById(R.id.iv_back_date).isEnabled());
        a.findViewById(R.id.iv_back_date).performClick(); // the month before holds no operation
        settle(() -> a.findViewById(R.id.item_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.item_no_data).getVisibility());
    }

    @Test
    public void aSecondTapOnTheMonthSheetKeepsTheChosenMonth() throws Exception {
        ActivityChart a = open();
        ((Spinner) a.findViewById(R.id.spinner_period)).setSelection(2); // month
        settle(() -> true);
        a.findViewById(R.id.btn_chart).performClick();
        RecyclerView months = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rv_year);
        months.measure(0, 0);
        months.layout(0, 0, 1000, 1000);
        View bar = months.findViewHolderForAdapterPosition(0).itemView;
        bar.performClick();
        bar.performClick(); // a quick double tap
        assertEquals(FeedData.day("01"), MyApplication.get_CHART_DATE1());
    }

    @Test
    public void lineAndBarChartsCanBeChosenAgainAfterTheDayPeriod() throws Exception {
        ActivityChart a = open();
        Spinner period = a.findViewById(R.id.spinner_period);
        period.setSelection(0); // day: the pie alone
        settle(() -> a.findViewById(R.id.spinner_chart).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.spinner_chart).getVisibility());
        period.setSelection(2); // month
        settle(() -> a.findViewById(R.id.spinner_chart).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.spinner_chart).getVisibility());
    }

    @Test
    public void drillDownKeepsItsMonthWhenTheScreenTurns() throws Exception {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DAY_OF_MONTH, 1);
        String first = DateManager.getDateFormatDBLocal().format(month.getTime());
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = DateManager.getDateFormatDBLocal().format(month.getTime());
        FeedData.op(c, "p", "purse", "10", "20", 70, first, "tea");
        Intent i = new Intent(c, ActivityChartCategoryExpense.class).putExtra("id", "20").putExtra("type", "purse")
                .putExtra("period", 2).putExtra("date1", first).putExtra("date2", last);
        ActivityController<ActivityChartCategoryExpense> ctl = Robolectric.buildActivity(ActivityChartCategoryExpense.class, i).setup().visible();
        PieChart pie = ctl.get().findViewById(R.id.chart_pie);
        settle(() -> pie.getData() != null);
        assertEquals(70f, slices(pie)[0], 0.001);

        ActivityChartCategoryExpense turned = ctl.recreate().get();
        PieChart pie2 = turned.findViewById(R.id.chart_pie);
        settle(() -> pie2.getData() != null);
        assertEquals(first, MyApplication.get_CHART_DATE1());
        float sum = 0;
        for (float v : slices(pie2)) sum += v;
        assertEquals(70f, sum, 0.001);
    }

    @Test
    public void chartFilterCanBeCompletedAfterTheScreenTurns() throws Exception {
        ActivityChart a = open();
        a.findViewById(R.id.iv_category_select).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        DialogChartFilter f = Robolectric.buildActivity(DialogChartFilter.class, next).setup().visible().recreate().get();
        f.findViewById(R.id.tv_complete).performClick();
        assertTrue(f.isFinishing());
    }
}
