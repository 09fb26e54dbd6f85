package ru.rallator.procoins.app.Lenta;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import ru.rallator.procoins.app.Lenta.AdapterList.Adapter;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Lenta.FeedData.day;
import static ru.rallator.procoins.app.Lenta.FeedData.op;
import static ru.rallator.procoins.app.Lenta.FeedData.settle;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void data() {
        FeedData.localUserWithCategories(c);
        op(c, "a", "purse", "10", "20", 100, day("01"), "bread");
        op(c, "b", "purse", "10", "21", 40, day("01"), "fuel");
        op(c, "d", "profit", "30", "10", 500, day("02"), "pay");
    }

    private List<ItemSeperator> open(String type) throws Exception {
        Intent i = new Intent(c, ActivityLenta.class).putExtra("type", type);
        ActivityLenta a = Robolectric.buildActivity(ActivityLenta.class, i).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_lenta);
        settle(() -> rv.getAdapter() != null);
        return ((Adapter) rv.getAdapter()).getParentList();
    }

    @Test
    public void feedListsTheMonthByDayWithDayTotals() throws Exception {
        List<ItemSeperator> days = open("");
        assertEquals(2, days.size());
        assertEquals(day("02"), days.get(0).getDate());
        assertEquals(500, days.get(0).getValue(), 0.001);
        assertEquals(day("01"), days.get(1).getDate());
        assertEquals(-140, days.get(1).getValue(), 0.001);
        assertEquals(2, days.get(1).getChildList().size());
    }

    @Test
    public void feedFiltersByTypeAndSearchesText() throws Exception {
        assertEquals(1, open("purse").size());
        ActivityLenta a = Robolectric.buildActivity(ActivityLenta.class, new Intent(c, ActivityLenta.class)).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_lenta);
        settle(() -> rv.getAdapter() != null);
        Toolbar t = a.findViewById(R.id.toolbar);
        SearchView sv = (SearchView) t.getMenu().findItem(R.id.action_search).getActionView();
        sv.setQuery("fuel", true);
        List<ItemSeperator> found = ((Adapter) rv.getAdapter()).getParentList();
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getChildList().size());
        assertEquals("fuel", found.get(0).getChildList().get(0).getDescription());
    }

    @Test
    public void choosingTheYearPeriodReloadsTheFeedByMonth() throws Exception {
        ActivityLenta a = Robolectric.buildActivity(ActivityLenta.class, new Intent(c, ActivityLenta.class)).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_lenta);
        settle(() -> rv.getAdapter() != null);
        ((android.widget.Spinner) a.findViewById(R.id.spinner_period)).setSelection(ActivityLenta.YEAR);
        settle(() -> ((Adapter) rv.getAdapter()).getParentList().size() == 1); // the reload binds no row of a cleared day
        assertEquals(day("01").substring(0, 8), ((Adapter) rv.getAdapter()).getParentList().get(0).getDate());
        assertEquals(360, ((Adapter) rv.getAdapter()).getParentList().get(0).getValue(), 0.001);
    }

    @Test
    public void deletingFromTheFeedSoftDeletesAndTheBalanceFollows() throws Exception {
        double before = Balance.newBuilder(c, false).build().run().blockingFirst();
        ActivityLenta a = Robolectric.buildActivity(ActivityLenta.class, new Intent(c, ActivityLenta.class)).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_lenta);
        settle(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_value).getWidth() > 0); // the row's amount gets room
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++)
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i));
            }
        // rows: day 02 header, its op, day 01 header, "bread", "fuel"
        swipe.onSwiped(rv.findViewHolderForAdapterPosition(3), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true); // the dialog hands the click on through the main looper

        android.database.Cursor cur = DBHelper.getInstance(c).getReadableDatabase()
                .rawQuery("select status, data_up from tb_transaction where uid = 'a'", null);
        cur.moveToFirst();
        assertEquals(0, cur.getInt(0));
        assertEquals("", cur.getString(1));
        cur.close();
        assertEquals(-40, ((Adapter) rv.getAdapter()).getParentList().get(1).getValue(), 0.001);
        assertEquals(before + 100, Balance.newBuilder(c, false).build().run().blockingFirst(), 0.001);
    }

    @Test
    public void submittingASearchBeforeTheFeedHasLoadedDoesNotCrash() throws Exception {
        ActivityLenta a = Robolectric.buildActivity(ActivityLenta.class, new Intent(c, ActivityLenta.class)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_lenta);
        SearchView sv = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        sv.setQuery("fuel", true); // the first load is still waiting
        settle(() -> rv.getAdapter() != null);
        assertEquals(2, ((Adapter) rv.getAdapter()).getParentList().size());
    }
}
