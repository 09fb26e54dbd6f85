package ru.rallator.procoins.app.CategoryOperations;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.CategoryOperations.Adapter.Adapter;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemBalance;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionDate;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** A category's operations list and the debt detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    @Before
    public void setUp() {
        synchronousRx();
        localAccount();
    }

    @After
    public void tearDown() {
        resetRx();
    }

    @Test
    public void operationsListGroupsByDateWithBalanceRows() {
        String purse = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        String expense = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1");
        ContentValues t = new ContentValues();
        t.put("uid", "1500000000000"); t.put("login", "1"); t.put("type", "expense"); t.put("category", expense); t.put("subcategory", ""); t.put("fromcategory", purse);
        t.put("value", 25); t.put("value_currency", 25); t.put("currency", one("SELECT currency FROM tb_category WHERE id = ?", purse));
        t.put("description", "lunch"); t.put("status", 1); t.put("data", MyApplication.get_TODAY()); t.put("time", "12:00:00");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tb_transaction", null, t);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityCategoryListOperation.class)
                .putExtra("id", purse).putExtra("type", "purse").putExtra("value", 0.0);
        ActivityCategoryListOperation a = Robolectric.buildActivity(ActivityCategoryListOperation.class, i).setup().visible().get();
        idle();
        Adapter adapter = (Adapter) ((RecyclerView) a.findViewById(R.id.rv_lenta)).getAdapter();
        assertNotNull(adapter);
        assertTrue(adapter.getParentList().get(0) instanceof ItemSelectionDate);
        assertEquals("lunch", ((ItemOperation) adapter.getParentList().get(1)).getDescription());
        assertTrue(adapter.getParentList().get(adapter.getParentList().size() - 1) instanceof ItemBalance);
    }
}
