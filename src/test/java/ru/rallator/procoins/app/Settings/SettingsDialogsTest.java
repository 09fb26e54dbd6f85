package ru.rallator.procoins.app.Settings;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.rallator.procoins.app.Budget.ActivityBudget;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The settings hub's picker dialogs and the screens that follow what they store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class SettingsDialogsTest {

    @Test
    public void chosenLanguageIsStoredAndTheNextScreenUsesIt() {
        Application app = SettingsTestSupport.localAccount();
        pick(1, 1);
        assertEquals("ru", Settings.Companion.getInstance(app).getLanguage());
        ActivitySettings next = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertEquals("ru", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void chosenBudgetPeriodIsShownByTheBudgetScreen() {
        Application app = SettingsTestSupport.localAccount();
        Fixture.category(app, "e9", "expense", "Food", "RUB", 1);
        Fixture.db(app).execSQL("UPDATE tb_category SET value = 1000 WHERE id = 'e9'");
        pick(3, 2);
        assertEquals(2, Settings.Companion.getInstance(app).getBudgetPeriod());
        ActivityBudget budget = Robolectric.buildActivity(ActivityBudget.class).setup().get();
        assertEquals(app.getString(R.string.removal_template7), ((TextView) budget.findViewById(R.id.tv_name_periodic)).getText().toString());
    }

    @Test
    public void budgetSwitchStaysOffWhenNoPeriodIsPicked() {
        Application app = SettingsTestSupport.localAccount();
        pick(R.id.rv_check, 0, 0);
        assertFalse(Settings.Companion.getInstance(app).isBudget());
    }

    private static void pick(int row, int entry) {
        pick(R.id.rv_settings, row, entry);
    }

    /** Taps the row of the settings list, then the dialog's entry. */
    private static void pick(int listId, int row, int entry) {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().visible().get();
        SettingsTestSupport.tap(settings.findViewById(listId), row);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_lang);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        SettingsTestSupport.tap(list, entry);
    }
}
