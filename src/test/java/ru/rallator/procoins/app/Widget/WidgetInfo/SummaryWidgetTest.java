package ru.rallator.procoins.app.Widget.WidgetInfo;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV.Adapter;
import ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV.ItemChild;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryWidgetTest {
    private Application app;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyProvider.class, R.layout.widget);
    }

    @Test
    public void configuredCategoriesAreListedWithBalanceAndTapOpensOperation() {
        Intent configure = new Intent(app, ActivityWidgetSettings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityWidgetSettings settings = Robolectric.buildActivity(ActivityWidgetSettings.class, configure).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycleView);
        Adapter adapter = (Adapter) list.getAdapter();
        int group = 0, child = 0;
        for (int a = 0; a < adapter.getParentList().size(); a++)
            for (ItemChild c : adapter.getParentList().get(a).getChildList())
                if (c.getmId().equals("e1")) { group = a; child = adapter.getParentList().get(a).getChildList().indexOf(c); }
        adapter.expandParent(group);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // the user taps the category's row to tick it
        list.findViewHolderForAdapterPosition(group + 1 + child).itemView.performClick();
        settings.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The update the screen broadcasts, handed to the provider with the manager that holds the widget.
        new MyProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{widgetId});

        MyFactory factory = new MyFactory(app, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra("dec", true));
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        FrameLayout parent = new FrameLayout(app);
        assertEquals("Food", ((TextView) factory.getViewAt(0).apply(app, parent).findViewById(R.id.title)).getText().toString());

        new MyProvider().onReceive(app, new Intent(app, MyProvider.class).setAction("ru.rallator.procoins.app.itemonclick")
                .putExtra("category", "e1").putExtra("type", "expense"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityOperationCreate.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("fromcategory"));
        assertEquals("e1", next.getStringExtra("category"));
    }

    @Test
    public void debtShowsItsStoredValue() {
        Fixture.category(app, "d1", "debt", "Loan", "RUB", 3);
        Fixture.db(app).execSQL("update tb_category set value = 250 where id = 'd1'");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("widget_array_id" + widgetId, Collections.singleton("d1")).commit();
        new MyProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{widgetId});
        MyFactory factory = new MyFactory(app, new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        String price = ((TextView) factory.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.tvPrice)).getText().toString();
        assertTrue(price, price.startsWith("250"));
    }
}
