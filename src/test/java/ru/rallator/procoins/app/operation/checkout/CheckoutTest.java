package ru.rallator.procoins.app.operation.checkout;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Test
    public void splitPaymentWritesPartsThatSumToTheWhole() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstance(app, "p1", "e1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = a.findViewById(R.id.pager_top);
        Fixture.press(a, R.id.btn_1, R.id.btn_0);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Fixture.press(a, R.id.btn_5);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Fixture.press(a, R.id.btn_complete);
        Intent checkout = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCheckout.class.getName(), checkout.getComponent().getClassName());
        ActivityCheckout c = Robolectric.buildActivity(ActivityCheckout.class, checkout).setup().get();
        Fixture.press(c, R.id.btn_save);
        assertEquals("2", Fixture.one(app, "select count(*) from tb_transaction where status = 1"));
        assertEquals(15.0, Double.parseDouble(Fixture.one(app, "select sum(value) from tb_transaction")), 0);
        assertEquals("1", Fixture.one(app, "select count(distinct id_split) from tb_transaction where id_split != '' and id_split != '0'"));
    }
}
