package ru.rallator.procoins.app.Menu.Statistics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Lenta.FeedData;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Lenta.FeedData.op;
import static ru.rallator.procoins.app.Lenta.FeedData.settle;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowPeriodTotalsPerCategoryAndTheComparison() throws Exception {
        FeedData.localUserWithCategories(c);
        MyApplication.set_STATISTICS_TYPE(0);
        String today = MyApplication.get_TODAY();
        op(c, "a", "purse", "10", "20", 160, today, "bread");
        op(c, "b", "purse", "10", "21", 40, today, "fuel");
        op(c, "d", "profit", "30", "10", 500, today, "pay");
        ActivityStatistics a = Robolectric.buildActivity(ActivityStatistics.class).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_expense);
        settle(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        assertEquals(3, rv.getAdapter().getItemCount()); // totals, Food, Car
        assertTrue(text(rv, 0, R.id.tv_purse).contains("200"));
        assertTrue(text(rv, 0, R.id.tv_profit).contains("500"));
        assertEquals("Food", text(rv, 1, R.id.tv_name));
        assertTrue(text(rv, 1, R.id.tv_value).contains("160"));

        a.findViewById(R.id.cb_back).performClick(); // compare with the period before, which is empty
        RecyclerView.Adapter first = rv.getAdapter();
        settle(() -> rv.getAdapter() != first);
        rv.layout(0, 0, 1000, 4000);
        assertTrue(text(rv, 0, R.id.tv_purse_back).contains("0"));
    }
}
