package ru.rallator.procoins.app.API.Currency;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import stubs.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rates: the splash's rate update brings the rate service's rates into tb_exchangerate. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyCbrTest {

    private AppServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(new File("stubs/server/rates.json"));
        AppConfig.URL_CURRENCY = server.start(0) + "rates.json";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ru.rallator.procoins.app.TestData.reset();
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String code : new String[]{"USD", "EUR"})
            SQLiteClasses.InsertCurrencyBD(db, code, "2020-01-01", 0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private double rate(String code) {
        try (Cursor c = db.rawQuery("SELECT value FROM tb_exchangerate WHERE name = ?", new String[]{code})) {
            return c.moveToFirst() ? c.getDouble(0) : -1;
        }
    }

    private void update() {
        new CurrencyCbr(RuntimeEnvironment.getApplication()).runAsyncTask();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateWritesTheServiceRatesForTheAppToConvertWith() {
        Settings.Companion.getInstance(RuntimeEnvironment.getApplication()).setCurrencyUpdate(true);
        update();
        assertEquals(90, rate("USD"), 1e-9);
        assertEquals(98, rate("EUR"), 1e-9);
        assertEquals(98 / 90.0 * 10, CurrencyManager.getInstance().convert("EUR", "USD", 10), 1e-9);
    }

    @Test
    public void storedRatesStayWhenUpdatesAreOffOrTheServiceFails() {
        Settings.Companion.getInstance(RuntimeEnvironment.getApplication()).setCurrencyUpdate(false);
        update();
        assertEquals(1, rate("USD"), 1e-9);

        Settings.Companion.getInstance(RuntimeEnvironment.getApplication()).setCurrencyUpdate(true);
        server.stop();
        update();
        assertEquals(1, rate("USD"), 1e-9);
    }
}
