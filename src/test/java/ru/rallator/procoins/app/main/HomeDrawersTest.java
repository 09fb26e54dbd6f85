package ru.rallator.procoins.app.main;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ru.rallator.procoins.app.Dialog.DialogTerms.DialogTerms;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's drawers, its back key and the terms shown on its first start. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void account() {
        Fixture.account(app);
    }

    /** Builds the home screen and lets its background loads land; the other home tests start it so too. */
    static ActivityMain home() throws InterruptedException {
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Lays the list out and clicks the row showing the text. */
    private static void click(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void leftDrawerEntryOpensItsScreen() throws Exception {
        ActivityMain a = home();
        click(a.findViewById(R.id.lv_item_left), app.getString(R.string.title_activity_activity_settings));
        assertEquals(ActivitySettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightDrawerTemplateOpensTheOperationScreenForIt() throws Exception {
        ContentValues t = new ContentValues();
        t.put("uid", "1900000000000"); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 30); t.put("currency", "RUB"); t.put("status", 3); t.put("data", "2019-01-01");
        Fixture.db(app).insert("tb_transaction", null, t);
        ContentValues m = new ContentValues();
        m.put("id", "t1"); m.put("login", "1"); m.put("name", "Lunch"); m.put("uid_transaction", "1900000000000"); m.put("status", 1); m.put("position", 0);
        Fixture.db(app).insert("tb_template", null, m);
        ActivityMain a = home();
        click(a.findViewById(R.id.lv_item), "Lunch");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOperationCreate.class.getName(), next.getComponent().getClassName());
        assertEquals(ActivityOperationCreate.getInstanceTemplate(app, "1900000000000").getExtras().toString(), next.getExtras().toString());
    }

    @Test
    public void backOnceShowsTheExitHint() throws Exception {
        ActivityMain a = home();
        a.onBackPressed();
        assertEquals(app.getString(R.string.activity_homescreen_double_back), ShadowToast.getTextOfLatestToast().toString().trim());
    }

    @Test
    public void termsShowOnTheFirstHomeStartAndAcceptingIsRemembered() throws Exception {
        home();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof DialogTerms && terms.isShowing());
        terms.findViewById(R.id.btn_accept).performClick();
        assertFalse(terms.isShowing());
        home();
        assertSame(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void systemThemeFollowsTheSystemSetting() throws Exception {
        home();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
