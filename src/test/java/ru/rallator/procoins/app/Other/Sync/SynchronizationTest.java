package ru.rallator.procoins.app.Other.Sync;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Sync.v2.Synchronization;
import ru.rallator.procoins.app.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest extends ServerTest {

    private static ItemCategory category(String id, String owner, String name) {
        return new ItemCategory(id, owner, "1", "0", "ic", 5, 0, "RUB", 0, 1, name, 1, "", "", 0, 1, "");
    }

    private void sync() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        new Synchronization(activity, 1, true, false, MyApplication.getAccountSynchronization(app), () -> done[0] = true).build();
        await(() -> done[0]);
    }

    @Test
    public void syncUploadsUnsentRowsMarksThemDownloadsOtherDevicesRowsAndSendsTheDevice() throws Exception {
        String id = signedIn("s@mail.test");
        SQLiteClasses.InsertCategoryAllBD(app, Collections.singletonList(category("7", id, "Food")), true);
        JsonObject other = new Gson().toJsonTree(category("8", id, "Rent")).getAsJsonObject();
        other.addProperty("DATA_UP", "2001-01-01 00:00:00");
        server.user("s@mail.test").tables.get("category").put("8", other);

        sync();
        await(() -> !query("SELECT data_up FROM tb_category WHERE id = '7'").isEmpty());

        assertEquals("Food", server.user("s@mail.test").tables.get("category").get("7").get("NAME").getAsString());
        assertEquals(server.user("s@mail.test").tables.get("category").get("7").get("DATA_UP").getAsString(),
                query("SELECT data_up FROM tb_category WHERE id = '7'"));
        assertEquals("Rent", query("SELECT name FROM tb_category WHERE id = '8'"));
        assertFalse(server.user("s@mail.test").devices.isEmpty());
    }

    @Test
    public void syncWhoseDownloadFailsStillFinishes() throws Exception {
        signedIn("f@mail.test");
        MyApplication.set_SYNCHRONIZATION_FINISH_FULL(false);
        server.stop();
        sync();
        assertTrue(MyApplication.get_SYNCHRONIZATION_FINISH_FULL());
    }

    @Test
    public void syncThatTheServerRefusesStillFinishes() throws Exception {
        signedIn("r@mail.test");
        server.dropSessions("r@mail.test");
        MyApplication.set_SYNCHRONIZATION_FINISH_FULL(false);
        sync();
        assertTrue(MyApplication.get_SYNCHRONIZATION_FINISH_FULL());
    }
}
