package ru.rallator.procoins.app.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ru.rallator.procoins.app.CategoryOperations.ActivityCategoryListOperation;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Modules.Guide.Guide;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.rallator.procoins.app.main.HomeDrawersTest.home;

/** The home screen's first-use tour and, without it, its storage permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tour's layer, the last child of the decor view, or null when none is shown. */
    private static ViewGroup layer(ActivityMain a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        return decor.getChildCount() > 1 && decor.getChildAt(decor.getChildCount() - 1) instanceof FrameLayout
                ? (ViewGroup) decor.getChildAt(decor.getChildCount() - 1) : null;
    }

    @Test
    public void newUsersTourGoesThroughTheBlocksOnClicksAndThenSwitchesOff() throws Exception {
        Fixture.reset();
        Robolectric.buildActivity(ActivityOnBoarding.class).setup().get().findViewById(R.id.btn_local).performClick();
        ActivityMain a = home();

        int[] titles = {R.string.faq_1, R.string.faq_3, R.string.faq_4, R.string.faq_2, R.string.faq_5};
        for (int title : titles) {
            ViewGroup layer = layer(a), tip = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
            assertEquals(app.getString(title), ((TextView) tip.getChildAt(0)).getText().toString());
            layer.getChildAt(0).performClick();
        }
        assertNull(layer(a));
        assertNull(Guide.getInstance());
        assertFalse(User.getInstance(app).guide());

        assertNull(layer(home()));
    }

    @Test
    public void homeWithoutTheGuideAsksForStorageUntilItIsGranted() throws Exception {
        Fixture.account(app);
        ActivityMain a = home();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(home()).getLastRequestedPermission());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void newUsersExpenseRowSpansTheScreenAndATapOnItsFirstTileOpensThatCategory() throws Exception {
        Fixture.reset();
        Robolectric.buildActivity(ActivityOnBoarding.class).setup().get().findViewById(R.id.btn_local).performClick();
        ActivityMain a = home();
        View expense = a.findViewById(R.id.pager_expense), screen = a.findViewById(R.id.main_parent_view);
        assertEquals(a.findViewById(R.id.pager_purse).getWidth(), expense.getWidth());

        View tile = ((RecyclerView) expense.findViewById(R.id.recycler_view)).getChildAt(0);
        int[] at = new int[2], origin = new int[2];
        tile.getLocationInWindow(at);
        screen.getLocationInWindow(origin);
        float x = at[0] - origin[0] + tile.getWidth() / 2f, y = at[1] - origin[1] + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityCategoryListOperation.class.getName(), next.getComponent().getClassName());
        assertEquals(Fixture.one(app, "select id from tb_category where type = 'expense' and status = 1 order by position, name limit 1"), next.getStringExtra("id"));
    }
}
