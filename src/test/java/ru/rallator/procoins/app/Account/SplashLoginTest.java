package ru.rallator.procoins.app.Account;

import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ru.rallator.procoins.app.Dialog.DialogTerms.TermsUserSelection;
import ru.rallator.procoins.app.Dialog.PasswordReload.DialogPasswordReload;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.ServerTest;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.main.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest extends ServerTest {

    private ActivityWelcom start() throws InterruptedException {
        ActivityWelcom welcome = Robolectric.buildActivity(ActivityWelcom.class).setup().get();
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return welcome;
    }

    @Test
    public void splashLogsInStoresSessionUnpaidStatusAndServerSettings() throws Exception {
        signedIn("w@mail.test");
        String oldSession = MyApplication.get_SSID();
        server.user("w@mail.test").settings = new JsonParser().parse("{\"currency\":\"USD\",\"language\":\"en\",\"date_budget\":\"2026-01-01\",\"time_notification\":\"12:00\"}").getAsJsonObject();
        server.user("w@mail.test").settingsDataUp = "2026-01-01 00:00:00";
        start();

        assertNotEquals(oldSession, MyApplication.get_SSID());
        assertEquals(Account.Status.FINISHED, User.getInstance().isStatus());
        assertEquals("USD", Settings.Companion.getInstance(app).getCurrency());
    }

    @Test
    public void theServersNameAndSurnameShowAfterARestart() throws Exception {
        signedIn("n@mail.test");
        server.user("n@mail.test").name = "Ann";
        server.user("n@mail.test").surname = "Lee";
        start();
        User.clear();
        assertEquals("Ann", User.getInstance(app).getUser().getUserData().getName());
        assertEquals("Lee", User.getInstance(app).getUser().getUserData().getSurname());
    }

    @Test
    public void anUnlimitedAccountMarkedByTheTestIsUnlimitedAfterLogin() throws Exception {
        signedIn("u@mail.test");
        server.markPaid("u@mail.test", 3, 0);
        start();
        assertEquals(Account.Status.UNLIMITED, User.getInstance().isStatus());
    }

    @Test
    public void aRejectedStoredPasswordOpensThePasswordDialog() throws Exception {
        String id = signedIn("x@mail.test");
        SQLiteClasses.InsertAccountBD(app, id, "x@mail.test", MyApplication.PasswordEncrypt("old"), "x@mail.test", "", false, 0, "", "0000-00-00");
        User.clear();
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPasswordReload);
    }

    @Test
    public void theServersResetFlagClearsTheSyncMarks() throws Exception {
        String id = signedIn("r@mail.test");
        SQLiteClasses.InsertCategoryAllBD(app, Collections.singletonList(new ItemCategory("7", id, "1", "0", "ic", 5, 0, "RUB", 0, 1, "Food", 1, "", "", 0, 1, "2026-01-01 00:00:00")), true);
        server.user("r@mail.test").resetSync = 1;
        start();
        await(() -> server.user("r@mail.test").resetSync == 0);
        assertEquals("", query("SELECT data_up FROM tb_category WHERE id = '7'"));
    }

    @Test
    public void aServerRequiringANewerVersionMakesTheHomeScreenOfferTheUpdate() throws Exception {
        signedIn("v@mail.test");
        server.minVersion = "1.3";
        TermsUserSelection.getInstance(app).saveUserSelection();
        Intent next = shadowOf(start()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        ActivityMain home = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_google).performClick();
        assertEquals("market://details?id=ru.rallator.procoins.app", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
