package ru.rallator.procoins.app.main;

import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.main.HomeDrawersTest.home;

/** The rate-the-app notice on the home screen after more than 30 runs. Russia's locale (the app takes its language from the country) counts the terms as accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class HomeNoticesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A local account with 31 recorded runs (the splash counts none for a local account). */
    @Before
    public void manyRuns() {
        Fixture.account(app);
        SQLiteClasses.InsertPersonalBD(app, "count_app_run", 31);
    }

    /** Home starts and returns the rate notice it shows. */
    private Dialog notice() throws InterruptedException {
        home();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.btn_good) != null);
        return d;
    }

    @Test
    public void rateNoticeOpensTheMarketAndIsNotShownAgain() throws Exception {
        Dialog d = notice();
        d.findViewById(R.id.btn_good).performClick();
        assertFalse(d.isShowing());
        assertEquals("market://details?id=ru.rallator.procoins.app", shadowOf(app).getNextStartedActivity().getDataString());
        home();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterSetsTheRunCountBackTo10SoTheNextStartShowsNoNotice() throws Exception {
        Dialog d = notice();
        d.findViewById(R.id.btn_lost).performClick();
        assertFalse(d.isShowing());
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(app).getInt("count_app_run", 0));
        home();
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
