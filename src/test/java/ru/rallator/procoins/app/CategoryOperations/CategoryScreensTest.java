package ru.rallator.procoins.app.CategoryOperations;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import ru.rallator.procoins.app.CategoryOperations.Adapter.Adapter;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemBalance;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryOperations.presenter.Model;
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

    @Test
    public void targetBalanceSubtractsTheAmountDrawnInItsOwnCurrency() {
        // a USD target: 10 USD in from a purse, 4 USD drawn back to it (worth 400 in the purse's currency)
        String purse = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO tb_category (id, login, type, name, currency, value, status) VALUES (1500000000100, 1, 'target', 'Car', 'USD', 100, 1)");
        String[][] rows = {{"1500000000101", "1500000000100", purse, "1000", "10"}, {"1500000000102", purse, "1500000000100", "4", "400"}};
        for (String[] r : rows) {
            ContentValues t = new ContentValues();
            t.put("uid", r[0]); t.put("login", "1"); t.put("type", "target"); t.put("category", r[1]); t.put("subcategory", ""); t.put("fromcategory", r[2]);
            t.put("value", r[3]); t.put("value_currency", r[4]); t.put("currency", "USD");
            t.put("status", 1); t.put("data", MyApplication.get_TODAY()); t.put("time", "12:00:00");
            db.insert("tb_transaction", null, t);
        }
        double saved = new Model(RuntimeEnvironment.getApplication()).getPager(db, "1500000000100", "target", "", "Car", "USD", "", 0, 100, 0, "", "", true).getValue();
        assertEquals(6.0, saved, 0.001);
    }

    @Test
    public void appendedRowsAreShown() {
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), "purse", null);
        adapter.addItems(Collections.singletonList(new ItemBalance(5, "RUB")));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void labelHeaderOnARecycledDateHeaderShowsNoTotalOrMargin() {
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(java.util.Arrays.asList(
                new ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionLabel("SMS"), new ItemSelectionDate("2020-01-01", 5, "RUB"))), "purse", null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderSelection row = (ru.rallator.procoins.app.CategoryOperations.Adapter.ViewHolderSelection) holder;
        assertEquals("", row.getValue().getText().toString());
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) row.getCardView().getLayoutParams()).topMargin);
    }
}
