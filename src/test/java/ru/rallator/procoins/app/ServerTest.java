package ru.rallator.procoins.app;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.API.JSON.JSON_REG;
import ru.rallator.procoins.app.API.RESTapi.Item.Registration;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.operation.Fixture;
import stubs.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app-server stand-in on a free loopback port and points the app at it. */
public abstract class ServerTest {
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(new File("stubs/server/rates.json"));
        System.setProperty(AppConfig.SERVER_SETTING, server.start(0));
        app = RuntimeEnvironment.getApplication();
        Fixture.reset();
    }

    @After
    public void stopServer() {
        server.stop();
        User.clear();
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Registers on the server as the app does. */
    protected JSON_REG register(String email, String password) {
        String p = MyApplication.PasswordEncrypt(password);
        return Api.getInstance().Registration(new Registration("user.register", email, p, p, "en", "false")).blockingFirst();
    }

    /** A server account signed in on this device, as the splash leaves it; returns its id. */
    protected String signedIn(String email) {
        JSON_REG reg = register(email, "pw");
        SQLiteClasses.InsertAccountBD(app, reg.user.UID, email, MyApplication.PasswordEncrypt("pw"), email, "", false, 0, "", "0000-00-00");
        MyApplication.set_SSID(reg.ssid);
        MyApplication.set_SSPC(reg.sspc);
        MyApplication.setSSIDnull(false);
        User.clear();
        User.getInstance(app);
        return reg.user.UID;
    }

    protected String query(String sql, String... args) {
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
