package ru.rallator.procoins.app.Instruments.creditCalculate;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import ru.rallator.procoins.app.Instruments.creditCalculate.domain.CreditManager;
import ru.rallator.procoins.app.Instruments.creditCalculate.presentation.adapter.model.ItemCreditDetail;
import ru.rallator.procoins.app.Instruments.creditCalculate.presentation.view.CreditCalculatorActivity;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The credit calculator: an annuity schedule that repays the principal, shown in four pages. */
@RunWith(RobolectricTestRunner.class)
public class CreditCalculatorTest {

    @Test
    public void annuityScheduleRepaysPrincipalAndCalculatorShowsIt() throws Exception {
        String start = DateManager.getTodayString();
        CreditManager m = new CreditManager(12000, 12, 12, CreditManager.TypeCredit.Annuity, start);
        List<ItemCreditDetail> rows = m.getListPayment(new HashMap<>());
        double principal = 0, paid = 0;
        for (ItemCreditDetail r : rows) {
            principal -= r.getRepaidDebt();
            paid -= r.getRepaymentDebt();
        }
        assertEquals(12000, principal, 0.01);
        assertEquals(0, rows.get(rows.size() - 1).getLoanBalance(), 0.01);
        double interest = m.getOverpayment(rows);
        assertEquals(12000 + interest, paid, 0.01);
        assertTrue(interest > 770 && interest < 820); // about 1% a month on a falling balance

        CreditCalculatorActivity a = Robolectric.buildActivity(CreditCalculatorActivity.class, CreditCalculatorActivity.getIntent(
                RuntimeEnvironment.getApplication(), 12000, 12, 12, "RUB", start, CreditManager.TypeCredit.Annuity)).setup().get();
        Thread.sleep(800); // the calculator's input debounce
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_data).getVisibility());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void annuityScheduleHasOneRowPerMonth() {
        CreditManager m = new CreditManager(12000, 12, 12, CreditManager.TypeCredit.Annuity, DateManager.getTodayString());
        assertEquals(12, m.getListPayment(new HashMap<>()).size());
    }

    @Test
    public void clearingThePeriodAndChangingTheAmountShowsTheEmptyState() throws Exception {
        CreditCalculatorActivity a = Robolectric.buildActivity(CreditCalculatorActivity.class, CreditCalculatorActivity.getIntent(
                RuntimeEnvironment.getApplication(), 12000, 12, 12, "RUB", DateManager.getTodayString(), CreditManager.TypeCredit.Annuity)).setup().get();
        Thread.sleep(800); // the calculator's input debounce
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_period)).setText("");
        ((EditText) a.findViewById(R.id.et_value_credit)).setText("20000");
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, a.findViewById(R.id.content_data).getAlpha(), 0);
    }

    @Test
    public void scheduleIsStillShownAfterTheScreenTurns() throws Exception {
        CreditCalculatorActivity a = Robolectric.buildActivity(CreditCalculatorActivity.class, CreditCalculatorActivity.getIntent(
                RuntimeEnvironment.getApplication(), 12000, 12, 12, "RUB", DateManager.getTodayString(), CreditManager.TypeCredit.Annuity)).setup().visible().recreate().get();
        Thread.sleep(800); // the calculator's input debounce
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_data).getVisibility());
    }
}
