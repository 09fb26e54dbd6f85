package ru.rallator.procoins.app.Order;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.list.model.ItemPurse;
import ru.rallator.procoins.app.main.repository.HomeVoids;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderHomeScreenTest {
    @Test
    public void draggedPurseOrderIsSavedAndTheHomeScreenFollows() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        Fixture.db(app).execSQL("update tb_category set multicurrency = 0");
        RecyclerPurse.idItem.clear();
        ActivityOrderHomeScreen a = Robolectric.buildActivity(ActivityOrderHomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView purses = (RecyclerView) a.getSupportFragmentManager().findFragmentById(ru.rallator.procoins.app.R.id.content_purse).getView();
        ((RecyclerListAdapter) purses.getAdapter()).onItemMove(0, 1);
        a.onBackPressed();
        List<Item> home = HomeVoids.GetCategoryPurse(app, true);
        assertEquals("Dollars", ((ItemPurse) home.get(0)).getName());
        assertEquals("Cash", ((ItemPurse) home.get(1)).getName());
    }
}
