package ru.rallator.procoins.app.Template;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateUseTest {
    @Test
    public void templateBecomesAnOperationDatedToday() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ContentValues t = new ContentValues();
        t.put("uid", "1900000000000"); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 30); t.put("value_currency", 30); t.put("currency", "RUB"); t.put("status", 3); t.put("subcategory", "");
        t.put("data", "2019-01-01"); t.put("time", "09:00:00"); t.put("description", "Coffee");
        Fixture.db(app).insert("tb_transaction", null, t);
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstanceTemplate(app, "1900000000000")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fixture.press(a, R.id.btn_complete);
        assertEquals("1", Fixture.one(app, "select count(*) from tb_transaction where status = 3"));
        assertEquals(30.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction where status = 1 and category = 'e1'")), 0);
        assertEquals(Fixture.day(0), Fixture.one(app, "select data from tb_transaction where status = 1"));
    }
}
