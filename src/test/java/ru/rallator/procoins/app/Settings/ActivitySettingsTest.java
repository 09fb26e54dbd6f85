package ru.rallator.procoins.app.Settings;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.API.Currency.CurrencyCbr;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.About.ActivityAbout;
import ru.rallator.procoins.app.Settings.OtherSettings.ActivityOtherSettings;
import stubs.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class ActivitySettingsTest {

    @Test
    public void currencyUpdateSwitchIsStoredAndTheSplashUpdateFollowsIt() throws Exception {
        Application app = SettingsTestSupport.localAccount();
        Settings.Companion.getInstance(app).setCurrencyUpdate(false);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().visible().get();

        SettingsTestSupport.tap(settings.findViewById(R.id.rv_check), 4);
        assertTrue(Settings.Companion.getInstance(app).isCurrencyUpdate());

        AppServer server = new AppServer(new File("stubs/server/rates.json"));
        AppConfig.URL_CURRENCY = server.start(0) + "rates.json";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            new CurrencyCbr(app).runAsyncTask();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT value FROM tb_exchangerate WHERE name = 'USD'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(90, c.getDouble(0), 1e-9);
        }
    }

    @Test
    public void aboutAndOtherSettingsOpenFromTheList() {
        SettingsTestSupport.localAccount();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().visible().get();
        RecyclerView list = settings.findViewById(R.id.rv_settings);

        SettingsTestSupport.tap(list, 12);
        assertEquals(ActivityAbout.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SettingsTestSupport.tap(list, 8);
        assertEquals(ActivityOtherSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
        RecyclerView rows = about.findViewById(R.id.rv_list);
        assertEquals(2 + app(about).getResources().getStringArray(R.array.about_licenses).length, rows.getAdapter().getItemCount());
    }

    @Test
    public void otherSettingsAreStoredAndDoubleRowsExcludeEachOther() {
        Application app = SettingsTestSupport.localAccount();
        ActivityOtherSettings other = Robolectric.buildActivity(ActivityOtherSettings.class).setup().visible().get();
        ((SwitchCompat) other.findViewById(R.id.sw_sms)).setChecked(true);
        ((SwitchCompat) other.findViewById(R.id.sw_double_expense)).setChecked(true);
        ((SwitchCompat) other.findViewById(R.id.sw_double_purse)).setChecked(true);

        assertTrue(Settings.Companion.getInstance(app).isCopySmsText());
        assertTrue(Settings.Companion.getInstance(app).isDoublePurse());
        assertFalse(Settings.Companion.getInstance(app).isDoubleExpense());
        assertFalse(((SwitchCompat) other.findViewById(R.id.sw_double_expense)).isChecked());
    }

    private static Application app(android.app.Activity a) {
        return a.getApplication();
    }
}
