package ru.rallator.procoins.app.Budget;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Budget.Adapter.Adapter;
import ru.rallator.procoins.app.Budget.Adapter.ItemInfo;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** The budget overview: each budgeted category shows what the period spent against its limit. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @Test
    public void showsSpentAgainstLimitPerCategory() {
        localAccount();
        String purse = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        String expense = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1");
        android.database.sqlite.SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("UPDATE tb_category SET value = 500 WHERE id = ?", new Object[]{expense});
        ContentValues t = new ContentValues();
        t.put("uid", "1500000000000"); t.put("login", "1"); t.put("type", "expense"); t.put("category", expense); t.put("subcategory", ""); t.put("fromcategory", purse);
        t.put("value", 125); t.put("value_currency", 125); t.put("currency", one("SELECT currency FROM tb_category WHERE id = ?", purse));
        t.put("description", ""); t.put("status", 1); t.put("data", MyApplication.get_TODAY()); t.put("time", "12:00:00");
        db.insert("tb_transaction", null, t);
        ActivityBudget a = Robolectric.buildActivity(ActivityBudget.class).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_planned);
        assertTrue(TestData.await(() -> rv.getAdapter() != null));
        ItemInfo row = (ItemInfo) ((Adapter) rv.getAdapter()).getArrayList().stream()
                .filter(x -> x instanceof ItemInfo && ((ItemInfo) x).id.equals(expense)).findFirst().get();
        assertEquals(125.0, row.value_now, 0.001);
        assertEquals(500.0, row.value_full, 0.001);
        assertEquals(375.0, row.value_left, 0.001);
    }
}
