package ru.rallator.procoins.app.repeat;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Planned.ActivityPlanned;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;
import ru.rallator.procoins.app.repeat.presenter.RepeatPresenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepeatListTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
    }

    private int rows(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void repeatScreenListsRepeatingOperationUnderItsDate() {
        Fixture.repeat(app, Fixture.day(3));
        assertEquals(2, rows(Robolectric.buildActivity(ActivityTransactionRepeat.class).setup().get()));
    }

    @Test
    public void plannedScreenListsFutureOperation() {
        Fixture.repeat(app, Fixture.day(3));
        Fixture.db(app).execSQL("update tb_transaction set status = 1, period = 0");
        assertEquals(2, rows(Robolectric.buildActivity(ActivityPlanned.class).setup().get()));
    }

    @Test
    public void repeatTotalConvertsEachCurrencyByItsOwnRate() {
        Fixture.rate(app, "RUB", 1);
        Fixture.rate(app, "USD", 100);
        Fixture.category(app, "e2", "expense", "Trips", "USD", 2);
        Fixture.repeat(app, Fixture.day(3));
        Fixture.db(app).execSQL("insert into tb_transaction (uid, login, type, category, fromcategory, value, value_currency, currency, status, period, data, time) "
                + "values ('1500000000001', '1', 'purse', 'e2', 'p2', 5, 5, 'USD', 2, 1, ?, '10:00:00')", new Object[]{Fixture.day(3)});
        Fixture.db(app).execSQL("insert into tb_job (id, email, uid, data, status, day_of_week) values ('j2', '1', '1500000000001', ?, 1, '')", new Object[]{Fixture.day(3)});
        assertEquals(510.0, new RepeatPresenter(app).getRepeatValue(app), 0.001); // 10 RUB + 5 USD at 100
    }
}
