package ru.rallator.procoins.app.main;

import android.Manifest;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
}
