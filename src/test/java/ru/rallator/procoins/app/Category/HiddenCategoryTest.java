package ru.rallator.procoins.app.Category;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.ServerTest;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** Hiding a category (a paid account's option) and choosing it again on the create screen's hidden page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class HiddenCategoryTest extends ServerTest {

    @Test
    public void aHiddenPurseIsListedOnTheCreateScreenAndChoosingItShowsItAgain() throws Exception {
        String user = signedIn("h@mail.test");
        server.markPaid("h@mail.test", 3, 0);
        ActivityWelcom splash = Robolectric.buildActivity(ActivityWelcom.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        SQLiteClasses.InsertCategoryAllBD(app, Collections.singletonList(new ItemCategory("7", user, "purse", "", "a1", 5, 0, "RUB", 0, 1, "Safe", 1, "", "", 0, 1, "")), true);
        Fixture.db(app).execSQL("INSERT OR REPLACE INTO tb_exchangerate (name, value, rate) VALUES ('RUB', 1, 1)");

        openCategory("purse", "7").findViewById(R.id.fab_invisible).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", query("SELECT multicurrency FROM tb_category WHERE id = '7'"));

        ActivityCategory create = openCategory("purse", null);
        ViewPager pages = create.findViewById(R.id.pager_context);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle();
        RecyclerView hidden = create.findViewById(R.id.rv_invisible);
        assertEquals("Safe", ((TextView) hidden.getChildAt(0).findViewById(R.id.tvFrom)).getText().toString());
        tapRow(hidden, 0);
        create.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("0", query("SELECT multicurrency FROM tb_category WHERE id = '7'"));
    }
}
