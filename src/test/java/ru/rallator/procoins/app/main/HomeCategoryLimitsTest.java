package ru.rallator.procoins.app.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.operation.Fixture;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.Session;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserLimited;
import ru.rallator.procoins.app.Items.User.UserLocal;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.list.model.ItemAdd;
import ru.rallator.procoins.app.main.list.model.ItemPremium;
import ru.rallator.procoins.app.main.list.model.ItemPurse;
import ru.rallator.procoins.app.main.repository.HomeVoids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home grid's free category count for unpaid accounts, and the database the home screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCategoryLimitsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ItemUser user = new ItemUser("1", "User", "", "", 0, true, new ItemUserData("", "", "", "", "", ""));

    @Before
    public void defaultCategoriesOfTheLocalAccount() {
        Fixture.reset();
        User.setAccount(new UserLocal(user, true));
        SQLiteClasses.InsertCategoryAllBD(context, Voids.getItemsCategory(context, "1", "RUB"), false);
    }

    private void addTwoPurses() {
        List<ItemCategory> purses = Voids.getItemsCategory(context, "1", "RUB").subList(1, 3);
        for (ItemCategory purse : purses) purse.ID = "extra" + purse.ID;
        SQLiteClasses.InsertCategoryAllBD(context, purses, false);
    }

    @Test
    public void databaseHoldsEveryTable() {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Set<String> tables = new HashSet<>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (cursor.moveToNext()) tables.add(cursor.getString(0));
        cursor.close();
        for (String table : new String[]{"tb_account", "tb_account_data", "tb_exchangerate", "tb_photo", "tb_transaction",
                "tb_category", "tb_subcategory", "tb_job", "tb_percent", "tb_template", "tb_sms_template", "tb_budget",
                "tb_sms_parse", "tb_sms_read", "tb_sms_pending", "tb_notifications", "tb_tags", "tb_tags_link"})
            assertTrue(table, tables.contains(table));
    }

    @Test
    public void unpaidAccountGreysPursesBeyondTwoAndOffersPremium() {
        List<Item> purses = HomeVoids.GetCategoryPurse(context, true);
        assertEquals(3, purses.size());
        assertTrue(purses.get(2) instanceof ItemPremium);

        addTwoPurses();
        purses = HomeVoids.GetCategoryPurse(context, true);
        assertEquals(5, purses.size());
        assertTrue(((ItemPurse) purses.get(1)).isEnable());
        assertFalse(((ItemPurse) purses.get(2)).isEnable());
        assertTrue(purses.get(4) instanceof ItemPremium);
    }

    @Test
    public void paidAccountKeepsEveryPurseAndTheAddTile() {
        addTwoPurses();
        User.setAccount(new UserLimited(user, new Session("", "", false), false));
        List<Item> purses = HomeVoids.GetCategoryPurse(context, true);
        assertTrue(((ItemPurse) purses.get(3)).isEnable());
        assertTrue(purses.get(4) instanceof ItemAdd);
    }
}
