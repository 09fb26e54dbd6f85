package ru.rallator.procoins.app.operation;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperationEditTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ContentValues t = new ContentValues();
        t.put("uid", "1600000000000"); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 40); t.put("value_currency", 40); t.put("currency", "RUB"); t.put("status", 1); t.put("data", Fixture.day(-3)); t.put("time", "09:00:00");
        Fixture.db(app).insert("tb_transaction", null, t);
    }

    @Test
    public void editedAmountReplacesTheOperation() {
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstanceEdit(app, "1600000000000", "RUB", 0, 0, 0, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fixture.press(a, R.id.btn_clear);
        Fixture.press(a, R.id.btn_2, R.id.btn_5);
        Fixture.press(a, R.id.btn_complete);
        assertEquals("1", Fixture.one(app, "select count(*) from tb_transaction where status = 1"));
        assertEquals(25.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction where uid = '1600000000000' and status = 1")), 0);
        assertEquals(Fixture.day(-3), Fixture.one(app, "select data from tb_transaction where uid = '1600000000000'"));
    }

    @Test
    public void deletedOperationIsMarkedRemoved() {
        SQLiteClasses.removeOperation(app, "1600000000000");
        assertEquals("0", Fixture.one(app, "select status from tb_transaction where uid = '1600000000000'"));
    }
}
