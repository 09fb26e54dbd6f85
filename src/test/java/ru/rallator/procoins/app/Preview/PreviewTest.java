package ru.rallator.procoins.app.Preview;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import ru.rallator.procoins.app.Charts.Items.Item;
import ru.rallator.procoins.app.Preview.Item.AdapterItemPreview;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        Fixture.category(app, "d1", "debt", "Lent to Ann", "RUB", 1);
    }

    private void operation(String uid, String from, String to, String type, double value) {
        ContentValues t = new ContentValues();
        t.put("uid", uid); t.put("login", "1"); t.put("type", type); t.put("category", to); t.put("fromcategory", from);
        t.put("value", value); t.put("value_currency", value); t.put("currency", "RUB"); t.put("status", 1);
        t.put("data", Fixture.day(-1)); t.put("time", "09:00:00"); t.put("description", "Lunch"); t.put("iteration", ""); t.put("subcategory", "");
        Fixture.db(app).insert("tb_transaction", null, t);
    }

    @Test
    public void previewShowsTheOperation() {
        operation("1700000000000", "p1", "e1", "purse", 12);
        ActivityPreview a = Robolectric.buildActivity(ActivityPreview.class,
                new Intent(app, ActivityPreview.class).putExtra("item_id", "1700000000000").putExtra("currency", "RUB")).setup().get();
        assertEquals("Food", ((TextView) a.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("Cash", ((TextView) a.findViewById(R.id.tv_fromcategory)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_value)).getText().toString().startsWith("12"));
    }

    @Test
    public void descriptionLabelReturnsWhenADescriptionIsAdded() {
        operation("1700000000001", "p1", "e1", "purse", 12);
        Fixture.db(app).execSQL("UPDATE tb_transaction SET description = '' WHERE uid = '1700000000001'");
        ActivityController<ActivityPreview> preview = Robolectric.buildActivity(ActivityPreview.class,
                new Intent(app, ActivityPreview.class).putExtra("item_id", "1700000000001").putExtra("currency", "RUB")).setup();
        assertEquals(View.GONE, preview.get().findViewById(R.id.tv_description).getVisibility());
        Fixture.db(app).execSQL("UPDATE tb_transaction SET description = 'Lunch' WHERE uid = '1700000000001'");
        preview.pause().resume();
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.tv_description).getVisibility());
    }

    @Test
    public void debtIsClosedThenReopened() {
        operation("1800000000000", "p1", "d1", "debt", 100);
        Intent open = new Intent(app, ActivityPreviewDebt.class).putExtra("item_id", "1800000000000").putExtra("currency", "RUB").putExtra("value_left", 100d);
        ActivityPreviewDebt first = Robolectric.buildActivity(ActivityPreviewDebt.class, open).setup().get();
        // no second date: its row stays empty
        assertEquals("", ((TextView) first.findViewById(R.id.tv_date_low)).getText().toString());
        first.findViewById(R.id.btn_debt_open).performClick();
        assertEquals("close", Fixture.one(app, "select iteration from tb_transaction where uid = '1800000000000'"));
        Robolectric.buildActivity(ActivityPreviewDebt.class, open).setup().get().findViewById(R.id.btn_debt_open).performClick();
        assertEquals("", Fixture.one(app, "select iteration from tb_transaction where uid = '1800000000000'"));
    }

    @Test
    public void addedPreviewRowIsTheClickedItemAndIsFiltered() throws InterruptedException {
        Item added = new Item("b", "", "");
        AdapterItemPreview adapter = new AdapterItemPreview(app, new ArrayList<>(Collections.singletonList(new Item("a", "", ""))));
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        adapter.addItem(1, added);
        assertSame(added, list.getItemAtPosition(1));
        adapter.getFilter().filter("zzz");
        for (int i = 0; i < 50 && adapter.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, adapter.getCount());
    }
}
