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
}
