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

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.DebtAdapter;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem;
import ru.rallator.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsActivity;
import ru.rallator.procoins.app.Dialog.DebtEditValue.DialogDebtEditValue;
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
}
