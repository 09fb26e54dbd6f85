package ru.rallator.procoins.app.CategoryManager;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ExpandableRV.Adapter;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ViewHolderChild;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ViewHolderParent;
import ru.rallator.procoins.app.CategoryManager.Units.Void;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.rallator.procoins.app.Category.CategoryTestSupport.*;

/** The category manager and the unpaid account's category limits. */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {

    @Before
    public void setUp() {
        localAccount();
    }

    @Test
    public void unpaidLimitsDropTheAddEntryOnceReached() {
        // the local account starts with 2 purses and 1 income: both limits reached; no debt yet (limit 4)
        List<ItemParent> purses = Void.getItems(RuntimeEnvironment.getApplication(), ActivityCategoryManager.Type.PURSE);
        List<ItemParent> profits = Void.getItems(RuntimeEnvironment.getApplication(), ActivityCategoryManager.Type.PROFIT);
        List<ItemParent> debts = Void.getItems(RuntimeEnvironment.getApplication(), ActivityCategoryManager.Type.DEBT);
        assertNotEquals("999", purses.get(0).getId());
        assertNotEquals("999", profits.get(0).getId());
        assertEquals("999", debts.get(0).getId());
    }

    @Test
    public void addSubcategoryWritesItsRow() {
        ActivityCategoryManager a = Robolectric.buildActivity(ActivityCategoryManager.class).setup().visible().get();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        RecyclerView rv = null;
        ViewPager pager = a.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.recyclerview);
            if (r != null && ((Adapter) r.getAdapter()).getItems().size() > 0) rv = r;
        }
        Adapter adapter = (Adapter) rv.getAdapter();
        int parent = 0;
        while ("999".equals(((ItemParent) adapter.getItems().get(parent)).getId())) parent++;
        String category = ((ItemParent) adapter.getItems().get(parent)).getId();
        adapter.expandParent(parent);
        idle();
        tapRow(rv, parent + 1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("Comics");
        d.findViewById(R.id.btn_accept).performClick();
        idle();
        assertNotNull(one("SELECT id FROM tb_subcategory WHERE category = ? AND name = 'Comics' AND status = 1", category));
    }

    @Test
    public void tappingTheIconOfAPartlySelectedCategorySelectsAllItsSubcategories() {
        List<ItemParent> expenses = Void.getItems(RuntimeEnvironment.getApplication(), ActivityCategoryManager.Type.EXPENSE);
        int parent = expenses.size() - 1;
        assertTrue(parent > 0);
        SQLiteClasses.InsertSubcategoryBD(RuntimeEnvironment.getApplication(), "1500000000300", "Taxi", 1, expenses.get(parent).getId(), 99);
        ActivityCategoryManager a = Robolectric.buildActivity(ActivityCategoryManager.class).setup().visible().get();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        RecyclerView rv = null;
        ViewPager pager = a.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.recyclerview);
            if (r != null && ((Adapter) r.getAdapter()).getItems().size() > parent
                    && expenses.get(parent).getId().equals(((Adapter) r.getAdapter()).getItems().get(parent).getId())) rv = r;
        }
        Adapter adapter = (Adapter) rv.getAdapter();
        adapter.expandParent(parent);
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // "Other", the first subcategory after the add entry, is selected alone
        ((ViewHolderChild) rv.findViewHolderForAdapterPosition(parent + 2)).getIcon().performClick();
        idle();
        rv.layout(0, 0, 1080, 4000);
        ((ViewHolderParent) rv.findViewHolderForAdapterPosition(parent)).getIcon().performClick();
        assertEquals(adapter.getItems().get(parent).getValue(), adapter.getSelectedItems().size());
    }
}
