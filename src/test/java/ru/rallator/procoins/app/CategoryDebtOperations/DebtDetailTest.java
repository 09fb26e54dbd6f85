package ru.rallator.procoins.app.CategoryDebtOperations;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.DebtAdapter;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtDateItem;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem;
import ru.rallator.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsActivity;
import ru.rallator.procoins.app.Dialog.DebtCalculator.BottomSheetDebtCalculator;
import ru.rallator.procoins.app.Dialog.DebtEditValue.DialogDebtEditValue;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** A debt's detail screen: editing a payment's value moves the debt's balance. */
@RunWith(RobolectricTestRunner.class)
public class DebtDetailTest {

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
    public void valueEditChangesTheDebtBalance() {
        ActivityCategory c = openCategory("debt", null);
        pickIcon(c);
        type(c, R.id.et_name, "Friend");
        type(c, R.id.et_value_debt, "300");
        c.findViewById(R.id.btn_save).performClick();
        idle();
        String id = one("SELECT id FROM tb_category WHERE name = 'Friend'");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDebtOperationsActivity.class).putExtra("id", id);
        CategoryDebtOperationsActivity a = Robolectric.buildActivity(CategoryDebtOperationsActivity.class, i).setup().visible().get();
        idle();
        DebtAdapter adapter = (DebtAdapter) ((RecyclerView) a.findViewById(R.id.rv_lenta)).getAdapter();
        DebtPaymentItem item = (DebtPaymentItem) adapter.getFilterList().stream().filter(x -> x instanceof DebtPaymentItem).findFirst().get();
        assertEquals(300.0, item.getValueLeft(), 0.001);
        DialogDebtEditValue d = new DialogDebtEditValue(a, item);
        d.show();
        ((EditText) d.findViewById(R.id.et_value)).setText("500");
        d.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(500.0, item.getValueLeft(), 0.001);
        assertEquals(500.0, Double.parseDouble(one("SELECT value FROM tb_transaction WHERE uid = ? AND status = 1", item.getId())), 0.001);
    }

    @Test
    public void overpaidRepaymentOfAForeignCurrencyDebtIsStoredAsTheDebtLeft() {
        // a USD debt of 300 held on its own side (debt_purse), repaid from a purse in another currency
        String purse = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO tb_category (id, login, type, name, currency, icon, color, value, status) SELECT 1500000000200, 1, 'debt', 'Bank', 'USD', icon, color, 0, 1 FROM tb_category WHERE id = ?", new String[]{purse});
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO tb_transaction (uid, login, type, category, fromcategory, subcategory, value, value_currency, currency, status, data, time, child) VALUES (1500000000201, 1, 'debt_purse', 1500000000200, 0, '', 300, 300, 'USD', 1, ?, '12:00:00', 0)", new String[]{MyApplication.get_TODAY()});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryDebtOperationsActivity.class).putExtra("id", "1500000000200");
        CategoryDebtOperationsActivity a = Robolectric.buildActivity(CategoryDebtOperationsActivity.class, i).setup().visible().get();
        idle();
        MyApplication.set_ID_CATEGORY_TOUCH(purse);
        BottomSheetDebtCalculator calc = new BottomSheetDebtCalculator(a, MyApplication.GetParamCategory(a, "1500000000200"), MyApplication.GetParamCategory(a, purse), 300, "1500000000201");
        calc.setOwnerActivity(a);
        calc.show();
        calc.findViewById(R.id.tv4).performClick();
        calc.findViewById(R.id.tv0).performClick();
        calc.findViewById(R.id.tv0).performClick();
        calc.findViewById(R.id.btn_enter).performClick();
        idle();
        assertEquals(300.0, Double.parseDouble(one("SELECT value FROM tb_transaction WHERE child = '1500000000201' AND status = 1")), 0.001);
        assertEquals(30000.0, Double.parseDouble(one("SELECT value_currency FROM tb_transaction WHERE child = '1500000000201' AND status = 1")), 0.001);
    }

    @Test
    public void appendedRowsAreShown() {
        DebtAdapter adapter = new DebtAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), "RUB");
        adapter.addItems(Collections.singletonList(new DebtDateItem(MyApplication.get_TODAY())));
        assertEquals(1, adapter.getItemCount());
    }
}
