package ru.rallator.procoins.app.Welcom;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.operation.Fixture;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.Welcom.SecondStart.ActivitySecondStart;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.main.ActivityMain;
import stubs.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash → onboarding → local account → first setup → home; and the next starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String[] row(String sql) {
        Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        String[] values = new String[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) values[i] = cursor.getString(i);
        cursor.close();
        return values;
    }

    @Before
    public void noAccountYet() {
        Fixture.reset();
    }

    @Test
    public void firstStartOfflineMakesLocalAccountAndOpeningPursesShownOnHome() throws Exception {
        AppServer down = new AppServer(new File("stubs/server/rates.json"));
        AppConfig.URL_CURRENCY = down.start(0) + "rates.json";
        down.stop();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityWelcom splash = Robolectric.buildActivity(ActivityWelcom.class).create().get();
        ActivityOnBoarding onBoarding = Robolectric.buildActivity(ActivityOnBoarding.class, next(splash, ActivityOnBoarding.class)).setup().get();

        onBoarding.findViewById(R.id.btn_local).performClick();
        assertEquals("1", row("select id from tb_account")[0]);
        assertEquals("9", row("select count(*) from tb_category where login = '1'")[0]);

        ActivitySecondStart secondStart = Robolectric.buildActivity(ActivitySecondStart.class, next(onBoarding, ActivitySecondStart.class)).setup().get();
        RecyclerView list = secondStart.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((EditText) list.getChildAt(0).findViewById(R.id.et_value)).setText("100");
        ((EditText) list.getChildAt(1).findViewById(R.id.et_value)).setText("50.5");
        secondStart.findViewById(R.id.btn_next).performClick();
        assertEquals("150.5", row("select sum(value) from tb_category where type = 'purse'")[0]);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next(secondStart, ActivityMain.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("150", ((TextView) main.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void nextStartGoesHomeOrToThePinScreen() {
        ActivityOnBoarding onBoarding = Robolectric.buildActivity(ActivityOnBoarding.class).setup().get();
        onBoarding.findViewById(R.id.btn_local).performClick();

        next(Robolectric.buildActivity(ActivityWelcom.class).create().get(), ActivityMain.class);
        MyApplication.set_ACCOUNT_PASSWORD("1234");
        next(Robolectric.buildActivity(ActivityWelcom.class).create().get(), ActivitySettingsPassword.class);
    }

    @Test
    public void aBalanceTypedWithADecimalCommaIsTakenOnTheFirstSetup() {
        ActivityOnBoarding onBoarding = Robolectric.buildActivity(ActivityOnBoarding.class).setup().get();
        onBoarding.findViewById(R.id.btn_local).performClick();
        ActivitySecondStart secondStart = Robolectric.buildActivity(ActivitySecondStart.class, next(onBoarding, ActivitySecondStart.class)).setup().get();
        RecyclerView list = secondStart.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((EditText) list.getChildAt(0).findViewById(R.id.et_value)).setText("50,5");
        secondStart.findViewById(R.id.btn_next).performClick();
        assertEquals("50.5", row("select sum(value) from tb_category where type = 'purse'")[0]);
    }

    @Test
    public void aLocalStartMovesTheBudgetPeriodOn() {
        Robolectric.buildActivity(ActivityOnBoarding.class).setup().get().findViewById(R.id.btn_local).performClick();
        Settings settings = Settings.Companion.getInstance(RuntimeEnvironment.getApplication());
        settings.setBudgetPeriod(2);
        settings.setBudgetDate(MyApplication.get_TODAY());
        settings.setBudgetDateStart("1990-01-01");
        next(Robolectric.buildActivity(ActivityWelcom.class).create().get(), ActivityMain.class);
        assertEquals(MyApplication.get_TODAY(), settings.getBudgetDateStart());
    }
}
