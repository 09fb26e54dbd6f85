package ru.rallator.procoins.app.Budget;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.rallator.procoins.app.Budget.Adapter.Adapter;
import ru.rallator.procoins.app.Budget.Adapter.ItemInfo;
import ru.rallator.procoins.app.Budget.Adapter.ViewHolderItem;
import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.TestData;
import ru.rallator.procoins.app.Units.Job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** The budget overview: each budgeted category shows what the period spent against its limit. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @Before
    public void monthlyBudgetOn() {
        localAccount();
        Settings s = Settings.Companion.getInstance(RuntimeEnvironment.getApplication());
        s.setBudget(true);
        s.setBudgetPeriod(2);
        s.setBudgetDateStart(MyApplication.get_TODAY().substring(0, 8) + "01");
    }

    private ActivityBudget open() {
        ActivityBudget a = Robolectric.buildActivity(ActivityBudget.class).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_planned);
        assertTrue(TestData.await(() -> rv.getAdapter() != null));
        return a;
    }

    /** The category's edit screen: the budget switch on, the limit typed, saved. */
    private static void budget(String category, String limit) {
        ActivityCategory a = openCategory("expense", category);
        ((SwitchCompat) a.findViewById(R.id.sw_budget)).setChecked(true);
        type(a, R.id.et_budget, limit);
        a.findViewById(R.id.btn_save).performClick();
        idle();
    }

    private static void spend(String category, double value) {
        ContentValues t = new ContentValues();
        t.put("uid", MyApplication.TimeStamp(category)); t.put("login", "1"); t.put("type", "expense"); t.put("category", category); t.put("subcategory", "");
        t.put("fromcategory", one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1")); t.put("value", value); t.put("value_currency", value);
        t.put("currency", one("SELECT currency FROM tb_category WHERE id = ?", category));
        t.put("description", ""); t.put("status", 1); t.put("data", MyApplication.get_TODAY()); t.put("time", "12:00:00");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tb_transaction", null, t);
    }

    private static ItemInfo row(ActivityBudget a, String category) {
        return (ItemInfo) ((Adapter) ((RecyclerView) a.findViewById(R.id.rv_planned)).getAdapter()).getArrayList().stream()
                .filter(x -> x instanceof ItemInfo && ((ItemInfo) x).id.equals(category)).findFirst().get();
    }

    @Test
    public void withNoCategoryBudgetTheScreenOpensAtNoneSpent() {
        ActivityBudget a = open();
        assertTrue(((TextView) a.findViewById(R.id.tv_value_now)).getText().toString().endsWith("(0 %)"));
    }

    @Test
    public void budgetsSetOnTheEditScreenShowSpentAgainstLimitAndTotal() {
        String food = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1");
        String car = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1 OFFSET 1");
        budget(food, "500");
        budget(car, "300");
        spend(food, 120);
        spend(car, 400);
        ActivityBudget a = open();
        assertEquals(120.0, row(a, food).value_now, 0.001);
        assertEquals(500.0, row(a, food).value_full, 0.001);
        assertEquals(380.0, row(a, food).value_left, 0.001);
        assertEquals(-100.0, row(a, car).value_left, 0.001);
        assertTrue(((TextView) a.findViewById(R.id.tv_value_now)).getText().toString().endsWith("(65 %)")); // 520 of 800
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachBudgetedCategoryShowsItsNameAndSpentOfLimitOnOnePhoneScreen() {
        budget(one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1"), "500");
        budget(one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1 OFFSET 1"), "300");
        RecyclerView rv = open().findViewById(R.id.rv_planned);
        idle();
        int shown = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (!(rv.getChildViewHolder(row) instanceof ViewHolderItem)) continue;
            assertTrue(row.findViewById(R.id.tv_name_periodic).getWidth() > 0);
            assertTrue(((TextView) row.findViewById(R.id.tv_value_now)).getText().toString().contains(" of "));
            assertTrue(row.findViewById(R.id.tv_value_now).getWidth() > 0);
            assertTrue(row.getBottom() <= rv.getHeight());
            shown++;
        }
        assertEquals(2, shown);
    }

    @Test
    public void anIncomeCategoryCountsWhatCameInInItsOwnCurrency() {
        String salary = one("SELECT id FROM tb_category WHERE type = 'profit' AND status = 1 ORDER BY position LIMIT 1");
        String purse = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE tb_category SET currency = 'USD', value = 500 WHERE id = ?", new Object[]{salary});
        ContentValues t = new ContentValues();
        t.put("uid", MyApplication.TimeStamp(salary)); t.put("login", "1"); t.put("type", "profit"); t.put("category", purse); t.put("subcategory", "");
        t.put("fromcategory", salary); t.put("value", 100); t.put("value_currency", 9000);
        t.put("currency", one("SELECT currency FROM tb_category WHERE id = ?", purse));
        t.put("description", ""); t.put("status", 1); t.put("data", MyApplication.get_TODAY()); t.put("time", "12:00:00");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tb_transaction", null, t);
        assertEquals(100.0, row(open(), salary).value_now, 0.001); // 100 USD came in, as 9000 in the purse's currency
    }

    @Test
    public void aRolloverLeavesASpendOnTheNewStartDayToTheNewPeriod() {
        String food = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE tb_category SET value = 100 WHERE id = ?", new Object[]{food});
        ContentValues b = new ContentValues();
        b.put("id", 1); b.put("login", "1"); b.put("id_category", food); b.put("value", 50); b.put("date", MyApplication.get_TODAY()); b.put("status", 1); b.put("data_up", "");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tb_budget", null, b);
        spend(food, 30);
        Settings.Companion.getInstance(RuntimeEnvironment.getApplication()).setBudgetDate(MyApplication.get_TODAY());
        Job.runUpdateBudgetPeriod(RuntimeEnvironment.getApplication());
        assertEquals(150.0, Double.parseDouble(one("SELECT value FROM tb_category WHERE id = ?", food)), 0.001);
    }
}
