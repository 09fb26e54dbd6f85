package ru.rallator.procoins.app.Other.Notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
    }

    /** The daily check runs on its own thread; waits for it and returns the service it started. */
    private Intent check() throws InterruptedException {
        new BroadcastCheckNotice().onReceive(app, new Intent(app, BroadcastCheckNotice.class));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private int notificationsAfter(Class<? extends Service> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void appStartArmsTheDailyCheck() {
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            armed |= BroadcastCheckNotice.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(armed);
    }

    @Test
    public void dayWithoutOperationsGetsTheAddReminder() throws Exception {
        Intent started = check();
        assertEquals(ServiceTransactionAddNotice.class.getName(), started.getComponent().getClassName());
        assertEquals(1, notificationsAfter(ServiceTransactionAddNotice.class, started));
    }

    @Test
    public void dayWithAnOperationGetsNoReminder() throws Exception {
        ContentValues t = new ContentValues();
        t.put("uid", "1"); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 5); t.put("status", 1); t.put("data", Fixture.day(0)); t.put("time", "09:00:00");
        Fixture.db(app).insert("tb_transaction", null, t);
        assertNull(check());
    }

    @Test
    public void repeatDueTomorrowGetsThePlannedReminder() throws Exception {
        Fixture.repeat(app, Fixture.day(1));
        Fixture.db(app).execSQL("update tb_transaction set status = 1");
        Intent started = check();
        assertEquals(ServicePlannedNotice.class.getName(), started.getComponent().getClassName());
        assertEquals(1, notificationsAfter(ServicePlannedNotice.class, started));
    }
}
