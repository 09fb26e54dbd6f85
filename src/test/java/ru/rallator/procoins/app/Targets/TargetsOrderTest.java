package ru.rallator.procoins.app.Targets;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Order.ActivityOrderTargets;
import ru.rallator.procoins.app.Order.RecyclerListAdapter;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.TestData;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** The targets overview opens its order screen; a reorder there rewrites the targets' positions. */
@RunWith(RobolectricTestRunner.class)
public class TargetsOrderTest {

    /** The purse and goal pagers sit between their back and next cells, which leave them the width to show the rows. */
    @Test
    public void targetsScreenGivesItsPagersTheWidth() {
        localAccount();
        ActivityTargets t = Robolectric.buildActivity(ActivityTargets.class).setup().visible().get();
        idle();
        assertTrue(t.findViewById(R.id.pager_purse).getWidth() > 0);
        assertTrue(t.findViewById(R.id.pager_target).getWidth() > 0);
    }

    @Test
    public void reorderChangesTargetPositions() {
        localAccount();
        Application app = RuntimeEnvironment.getApplication();
        TestData.category(app, "9001", "target", "Bike");
        TestData.category(app, "9002", "target", "Boat");
        Fixture.db(app).execSQL("UPDATE tb_category SET position = id - 9001, multicurrency = 0 WHERE id IN ('9001', '9002')");
        ActivityTargets t = Robolectric.buildActivity(ActivityTargets.class).setup().visible().get();
        idle();
        shadowOf(t).clickMenuItem(R.id.menu_order);
        Intent started = shadowOf(t).getNextStartedActivity();
        ActivityOrderTargets o = Robolectric.buildActivity(ActivityOrderTargets.class, started).setup().visible().get();
        idle();
        RecyclerView rv = (RecyclerView) ((ViewGroup) o.findViewById(R.id.content_targets)).getChildAt(0);
        ((RecyclerListAdapter) rv.getAdapter()).onItemMove(0, 1);
        o.onBackPressed();
        idle();
        assertEquals("0", one("SELECT position FROM tb_category WHERE id = '9002'"));
        assertEquals("1", one("SELECT position FROM tb_category WHERE id = '9001'"));
    }
}
