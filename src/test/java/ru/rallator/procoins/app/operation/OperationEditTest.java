package ru.rallator.procoins.app.operation;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.adapter.AdapterPager;
import ru.rallator.procoins.app.operation.model.pager.Top;
import ru.rallator.procoins.app.operation.pager.PagerTop;

import static org.junit.Assert.assertArrayEquals;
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

    @Test
    public void cancelledTimePickerKeepsTheStoredTime() {
        Settings.Companion.getInstance(app).setVisibleTime(true);
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstanceEdit(app, "1600000000000", "RUB", 0, 0, 0, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("");
        assertEquals(9, picker.getSelectedTime().getHour());
        picker.onCancel(picker.getDialog());
        Fixture.press(a, R.id.btn_complete);
        assertEquals("09:00:00", Fixture.one(app, "select time from tb_transaction where uid = '1600000000000' and status = 1"));
    }

    @Test
    public void eachPageOfASplitOperationHasItsOwnTags() {
        for (String[] op : new String[][]{{"1600000000001", "t1"}, {"1600000000002", "t2"}}) {
            ContentValues t = new ContentValues();
            t.put("uid", op[0]); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1"); t.put("id_split", "s1");
            t.put("value", 10); t.put("value_currency", 10); t.put("currency", "RUB"); t.put("status", 1); t.put("data", Fixture.day(-1)); t.put("time", "09:00:00");
            Fixture.db(app).insert("tb_transaction", null, t);
            SQLiteClasses.InsertTagsLinkBD(app, "l" + op[1], "1", op[0], op[1], 1, "");
        }
        // created only: Robolectric fires a page's spinner selection at once, before the other pages exist
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstanceEdit(app, "1600000000002", "RUB", 0, 0, 0, 1)).create().get();
        AdapterPager<?> pages = (AdapterPager<?>) ((ViewPager) a.findViewById(R.id.pager_top)).getAdapter();
        assertEquals(2, pages.getCount());
        for (Object page : pages.getPagers()) {
            Top top = ((PagerTop) page).getArguments().getParcelable("page");
            assertArrayEquals(new String[]{top.getId().equals("1600000000001") ? "t1" : "t2"}, ((PagerTop) page).getTags());
        }
    }
}
