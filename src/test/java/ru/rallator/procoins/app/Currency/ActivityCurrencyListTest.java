package ru.rallator.procoins.app.Currency;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.rallator.procoins.app.Currency.Adapter.ItemHeader;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.SettingsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.Lenta.FeedData.settle;

/** Currencies: fiat and crypto pages; pin, symbol and a manual rate are stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h4000dp")
public class ActivityCurrencyListTest {

    private static int column(Application app, String column, String code) {
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM tb_exchangerate WHERE name = ?", new String[]{code})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void searchInCapitalsFindsTheCurrency() throws Exception {
        SettingsTestSupport.localAccount(); // no pinned currency yet: one section
        ActivityCurrencyList screen = Robolectric.buildActivity(ActivityCurrencyList.class).setup().visible().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        android.support.v7.widget.Toolbar bar = screen.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("EUR", true);
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1200, 4000);
        // the section's header, then Euro
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("EUR", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_chr)).getText().toString().substring(0, 3));
    }

    @Test
    public void currencyIsPinnedGivenItsSymbolAndAManualRate() throws Exception {
        Application app = SettingsTestSupport.localAccount();
        ActivityCurrencyList screen = Robolectric.buildActivity(ActivityCurrencyList.class).setup().visible().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.currency_crypto), pager.getAdapter().getPageTitle(1));

        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1200, 4000);
        int usd = -1;
        for (int i = 0; i < rows.getAdapter().getItemCount() && usd < 0; i++) {
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(i);
            if (h.itemView.findViewById(R.id.tv_chr) != null && h.itemView.findViewById(R.id.tv_chr).isShown()
                    && ((android.widget.TextView) h.itemView.findViewById(R.id.tv_chr)).getText().toString().startsWith("USD"))
                usd = i;
        }
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(usd);
        int mark = column(app, "mark", "USD");
        row.itemView.findViewById(R.id.iv_rate).performClick();
        row.itemView.findViewById(R.id.tv_chr).performClick();
        assertEquals(1, column(app, "rate", "USD"));
        assertEquals(1 - mark, column(app, "mark", "USD"));

        row.itemView.findViewById(R.id.tv_value).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("2");
        dialog.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT value FROM tb_exchangerate WHERE name = 'USD'", null)) {
            c.moveToFirst();
            // The list shows roubles per dollar; a shown rate of 2 stores 2 roubles per dollar.
            assertEquals(2, c.getDouble(0), 1e-6);
        }
    }

    @Test
    public void listIsStillShownAfterTheScreenTurns() throws Exception {
        SettingsTestSupport.localAccount();
        ActivityController<ActivityCurrencyList> ctl = Robolectric.buildActivity(ActivityCurrencyList.class).setup().visible();
        ViewPager shown = ctl.get().findViewById(R.id.pager);
        settle(() -> shown.getAdapter() != null);
        ViewPager pager = ctl.recreate().get().findViewById(R.id.pager);
        settle(() -> pager.getAdapter() != null);
        // the fiat page lists the currencies again, under its section header
        assertEquals(true, ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1);
    }
}
