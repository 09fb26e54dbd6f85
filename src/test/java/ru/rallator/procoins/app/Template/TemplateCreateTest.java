package ru.rallator.procoins.app.Template;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Template.Adapter.AdapterSpinner;
import ru.rallator.procoins.app.Template.Adapter.ItemSpinner;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateCreateTest {
    @Test
    public void createdTemplateOfThousandsIsStoredWithItsTemplateTransaction() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        saveTemplate("Lunch", "3000");
        assertEquals("Lunch", Fixture.one(app, "select name from tb_template"));
        String id = Fixture.one(app, "select uid_transaction from tb_template");
        assertEquals("3000", Fixture.one(app, "select value from tb_transaction where status = 3 and uid = ?", id));
        assertEquals("p1", Fixture.one(app, "select fromcategory from tb_transaction where status = 3"));
        assertEquals("e1", Fixture.one(app, "select category from tb_transaction where status = 3"));
    }

    @Test
    public void anAmountWithADecimalCommaIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        saveTemplate("Coffee", "12,5");
        assertEquals("12.5", Fixture.one(app, "select value from tb_transaction where status = 3"));
    }

    @Test
    public void tagsShowAgainWhenADebtIsSwappedForAnExpense() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        Fixture.category(app, "d1", "debt", "Ann", "RUB", 2);
        ActivityTemplateCreate a = Robolectric.buildActivity(ActivityTemplateCreate.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        select(a.findViewById(R.id.spinner_fromcategory), "p1");
        select(a.findViewById(R.id.spinner_category), "d1");
        assertEquals(View.GONE, a.findViewById(R.id.tags).getVisibility());
        select(a.findViewById(R.id.spinner_category), "e1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tags).getVisibility());
    }

    /** Creates a template from purse p1 to expense e1 and saves it. */
    private static void saveTemplate(String name, String value) {
        ActivityTemplateCreate a = Robolectric.buildActivity(ActivityTemplateCreate.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        select(a.findViewById(R.id.spinner_fromcategory), "p1");
        select(a.findViewById(R.id.spinner_category), "e1");
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_value)).setText(value);
        a.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(AppCompatSpinner spinner, String id) {
        List<?> items = ((AdapterSpinner) spinner.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i) instanceof ItemSpinner && id.equals(((ItemSpinner) items.get(i)).getId())) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
