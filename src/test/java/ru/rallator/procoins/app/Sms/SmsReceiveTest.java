package ru.rallator.procoins.app.Sms;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.TestData;
import ru.rallator.procoins.app.Other.Notification.ServiceSms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestData.localUser(app);
        TestData.category(app, "10", "purse", "Card");
        TestData.category(app, "20", "expense", "Food");
        TestData.rules(app, "10", "20");
    }

    private Intent receive(String from, String text) throws InterruptedException {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{TestData.pdu(from, text)}));
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) return started;
            Thread.sleep(10);
        }
        return null;
    }

    private Cursor operations() {
        return DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select type, category, fromcategory, value from tb_transaction", null);
    }

    @Test
    public void bankSmsMatchingTemplateBecomesOperationWithNotification() throws Exception {
        Intent service = receive("900", "Покупка 150.00р *1234 Магазин");
        try (Cursor c = operations()) {
            assertTrue(c.moveToFirst());
            assertEquals("purse", c.getString(0));
            assertEquals("20", c.getString(1));
            assertEquals("10", c.getString(2));
            assertEquals(150.0, c.getDouble(3), 0.001);
        }
        assertNotNull(service);
        assertEquals(ServiceSms.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ServiceSms.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().contains("150"));
    }

    @Test
    public void smsMatchingNoTemplateIsNotTurnedIntoOperation() throws Exception {
        assertNull(receive("901", "Покупка 150.00р *1234"));
        try (Cursor c = operations()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void twoBankSmsInOneSecondBecomeTwoOperations() throws Exception {
        receive("900", "Покупка 150.00р *1234 Магазин");
        receive("900", "Покупка 200.00р *1234 Магазин");
        try (Cursor c = operations()) {
            assertEquals(2, c.getCount());
        }
        // each keeps its pending entry, which a later run marks read
        try (Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery("select id from tb_sms_pending", null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void amountAfterAnEarlierNumberEndingInTheSameDigitsIsRead() throws Exception {
        receive("900", "Баланс 3150.00 Покупка 150.00р *1234");
        try (Cursor c = operations()) {
            assertTrue(c.moveToFirst());
            assertEquals(150.0, c.getDouble(3), 0.001);
        }
    }
}
