package ru.rallator.procoins.app.Planned;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Notification.ServiceRepeatTransactionNotice;
import ru.rallator.procoins.app.Planned.presenter.PlannedPresenter;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepeatJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
    }

    @Test
    public void dueRepeatsBecomeOperationsWithNotification() {
        Fixture.repeat(app, Fixture.day(-1));
        assertTrue(Void.PlayJob(app, DBHelper.getInstance(app), "1"));
        assertEquals("2", Fixture.one(app, "select count(*) from tb_transaction where status = 1 and category = 'e1' and value = 10"));
        assertEquals(Fixture.day(1), Fixture.one(app, "select data from tb_job where id = 'j1'"));
        Intent notice = shadowOf(app).getNextStartedService();
        assertEquals(ServiceRepeatTransactionNotice.class.getName(), notice.getComponent().getClassName());
        Robolectric.buildService(ServiceRepeatTransactionNotice.class, notice).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void futureRepeatWritesNothing() {
        Fixture.repeat(app, Fixture.day(2));
        assertFalse(Void.PlayJob(app, DBHelper.getInstance(app), "1"));
        assertEquals("0", Fixture.one(app, "select count(*) from tb_transaction where status = 1"));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    private void planned(String uid, String from, String currency, double value) {
        ContentValues t = new ContentValues();
        t.put("uid", uid); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", from);
        t.put("value", value); t.put("value_currency", value); t.put("currency", currency); t.put("status", 1); t.put("period", 0);
        t.put("data", Fixture.day(3)); t.put("time", "10:00:00");
        Fixture.db(app).insert("tb_transaction", null, t);
    }

    @Test
    public void plannedTotalConvertsEachOperationFromItsOwnCurrency() {
        Fixture.rate(app, "RUB", 1);
        Fixture.rate(app, "USD", 90);
        Settings.Companion.getInstance(app).setCurrency("RUB");
        planned("1", "p1", "RUB", 100);
        planned("2", "p2", "USD", 10);
        assertEquals(1000, new PlannedPresenter(app).getPlannedValue(app), 0.001);
    }
}
