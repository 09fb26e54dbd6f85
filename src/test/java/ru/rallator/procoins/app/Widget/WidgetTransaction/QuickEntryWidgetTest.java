package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickEntryWidgetTest {
    private Application app;
    private final MyProvider provider = new MyProvider();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyProvider.class, R.layout.widget_transaction_create);
    }

    /** A tap on a widget list row or key: the row's fill-in position merged into the template's action. */
    private void tap(String action, int position) {
        provider.onReceive(app, new Intent(app, MyProvider.class).setAction("ru.rallator.procoins.app." + action).putExtra("item_position", position));
    }

    @Test
    public void fromToAndKeypadAmountWriteAnOperation() {
        tap("itemonclickfrom", 0);
        tap("itemonclick", 0);
        tap("itemonclick", 10);
        tap("itemonclickto", 0);
        tap("itemonclickto", 0);
        assertEquals(10.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction where fromcategory = 'p1' and category = 'e1'")), 0);
    }

    @Test
    public void emptyAmountWritesNothing() {
        tap("itemonclickfrom", 0);
        tap("itemonclickto", 0);
        tap("itemonclickto", 0);
        assertEquals("0", Fixture.one(app, "select count(*) from tb_transaction"));
    }

    @Test
    public void afterAnEmptyAmountTheNextEntryIsWritten() {
        tap("itemonclickfrom", 0);
        tap("itemonclickto", 0);
        tap("itemonclickto", 0);
        tap("itemonclick", 4);
        tap("itemonclickto", 0);
        tap("itemonclickto", 0);
        assertEquals(5.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction where fromcategory = 'p1' and category = 'e1'")), 0);
    }

    @Test
    public void everyPlacedWidgetShowsTheBookedOperation() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).createWidget(MyProvider.class, R.layout.widget_transaction_create);
        tap("itemonclickfrom", 0);
        tap("itemonclick", 4);
        tap("itemonclickto", 0);
        tap("itemonclickto", 0);
        for (int id : manager.getAppWidgetIds(new ComponentName(app, MyProvider.class)))
            assertEquals(app.getString(R.string.activity_widget_operation4), ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tv_status)).getText().toString());
    }
}
