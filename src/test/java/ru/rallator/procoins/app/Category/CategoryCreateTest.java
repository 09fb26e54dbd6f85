package ru.rallator.procoins.app.Category;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** Creating, editing and deleting categories in ActivityCategory. */
@RunWith(RobolectricTestRunner.class)
public class CategoryCreateTest {

    @Before
    public void setUp() {
        localAccount();
    }

    private ActivityCategory fill(String type, String name) {
        ActivityCategory a = openCategory(type, null);
        pickIcon(a);
        type(a, R.id.et_name, name);
        return a;
    }

    private void save(ActivityCategory a) {
        a.findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void createPurseWritesItsCategoryRowWithOpeningBalance() {
        ActivityCategory a = fill("purse", "Savings box");
        type(a, R.id.et_value, "150");
        save(a);
        assertEquals("purse", one("SELECT type FROM tb_category WHERE name = ? AND status = 1", "Savings box"));
        assertEquals(150.0, Double.parseDouble(one("SELECT value FROM tb_category WHERE name = ?", "Savings box")), 0.001);
        assertEquals("a1", one("SELECT icon FROM tb_category WHERE name = ?", "Savings box"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        ActivityCategory a = fill("purse", "   ");
        type(a, R.id.et_value, "150");
        save(a);
        assertNull(one("SELECT id FROM tb_category WHERE value = 150"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void createExpenseWithBudgetWritesBudgetRow() {
        ActivityCategory a = fill("expense", "Books");
        ((SwitchCompat) a.findViewById(R.id.sw_budget)).setChecked(true);
        type(a, R.id.et_budget, "500");
        save(a);
        String id = one("SELECT id FROM tb_category WHERE name = ? AND type = 'expense'", "Books");
        assertNotNull(id);
        assertEquals(500.0, Double.parseDouble(one("SELECT value FROM tb_budget WHERE id_category = ?", id)), 0.001);
    }

    @Test
    public void createIncomeAndTargetWriteTheirRows() {
        save(fill("profit", "Salary two"));
        assertEquals("profit", one("SELECT type FROM tb_category WHERE name = ?", "Salary two"));
        ActivityCategory t = fill("target", "New bike");
        type(t, R.id.et_value, "900");
        ((android.widget.TextView) t.findViewById(R.id.et_date)).setText("2030-01-01");
        save(t);
        assertEquals("target", one("SELECT type FROM tb_category WHERE name = ?", "New bike"));
    }

    @Test
    public void untouchedNewGoalClosesWithoutAskingToDiscard() {
        ActivityCategory a = openCategory("target", null);
        a.onBackPressed();
        idle();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void createDebtWritesOpeningOperation() {
        ActivityCategory a = fill("debt", "Friend");
        type(a, R.id.et_value_debt, "300");
        save(a);
        String id = one("SELECT id FROM tb_category WHERE name = ? AND type = 'debt'", "Friend");
        assertNotNull(id);
        assertNotNull(one("SELECT id FROM tb_transaction WHERE (category = ? OR fromcategory = ?) AND status = 1", id, id));
    }

    @Test
    public void createCreditWritesInterestRow() {
        ActivityCategory a = fill("debt", "Car loan");
        ((AppCompatSpinner) a.findViewById(R.id.spinner_subtype)).setSelection(1);
        idle();
        type(a, R.id.et_value_credit, "12000");
        type(a, R.id.et_percent, "12");
        type(a, R.id.et_period, "12");
        type(a, R.id.et_date, "2030-01-01");
        save(a);
        String id = one("SELECT id FROM tb_category WHERE name = ?", "Car loan");
        assertEquals("credit", one("SELECT subtype FROM tb_category WHERE id = ?", id));
        assertNotNull(one("SELECT P.id FROM tb_percent P, tb_transaction T WHERE P.id_transaction = T.uid AND (T.category = ? OR T.fromcategory = ?)", id, id));
    }

    @Test
    public void editChangesTheCategoryRow() {
        String id = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1");
        ActivityCategory a = openCategory("expense", id);
        type(a, R.id.et_name, "Groceries two");
        save(a);
        assertEquals("Groceries two", one("SELECT name FROM tb_category WHERE id = ?", id));
    }

    @Test
    public void deleteIsASoftDelete() {
        String id = one("SELECT id FROM tb_category WHERE type = 'purse' AND status = 1");
        ActivityCategory a = openCategory("purse", id);
        a.findViewById(R.id.fab_del).performClick();
        idle();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one("SELECT status FROM tb_category WHERE id = ?", id));
    }

    @Test
    public void renamingACategoryToAnotherOnesNameIsRefused() {
        String id = one("SELECT id FROM tb_category WHERE type = 'expense' AND status = 1 ORDER BY position LIMIT 1");
        String own = one("SELECT name FROM tb_category WHERE id = ?", id);
        String taken = one("SELECT name FROM tb_category WHERE type = 'expense' AND status = 1 AND id != ? LIMIT 1", id);
        ActivityCategory a = openCategory("expense", id);
        type(a, R.id.et_name, taken);
        save(a);
        assertEquals(own, one("SELECT name FROM tb_category WHERE id = ?", id));
        assertFalse(a.isFinishing());
    }

    @Test
    public void backingOutOfTheCreditCalculatorKeepsTheCredit() {
        ActivityCategory a = fill("debt", "Car loan");
        ((AppCompatSpinner) a.findViewById(R.id.spinner_subtype)).setSelection(1);
        idle();
        type(a, R.id.et_value_credit, "12000");
        a.findViewById(R.id.fab_credit_calc).performClick();
        android.content.Intent calculator = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(a).receiveResult(calculator, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("12000", ((android.widget.EditText) a.findViewById(R.id.et_value_credit)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void creditPaymentsSurviveTheirPageBeingRebuilt() {
        ActivityCategory a = openCategory("debt", null);
        ((AppCompatSpinner) a.findViewById(R.id.spinner_subtype)).setSelection(1);
        idle();
        android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
        android.support.v4.app.Fragment page = null;
        for (android.support.v4.app.Fragment f : fm.getFragments())
            if (f instanceof ru.rallator.procoins.app.Category.pager.PagerBottomCreditPayment) page = f;
        page.getView().findViewById(R.id.add).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.value)).setText("500");
        ((android.widget.EditText) d.findViewById(R.id.date)).setText("2030-02-01");
        d.findViewById(R.id.save).performClick();
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        assertEquals(1, a.getListCreditPayment().size());
    }
}
