package ru.rallator.procoins.app.Shop;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.rallator.procoins.app.Account.ActivityAccountCreate;
import ru.rallator.procoins.app.Dialog.ShopError.DialogShopError;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.ServerTest;
import ru.rallator.procoins.app.Shop.Invite.ActivityInvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTest {

    private ActivityShop openShop() throws InterruptedException {
        ActivityShop shop = Robolectric.buildActivity(ActivityShop.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return shop;
    }

    @Test
    public void shopShowsTheOffersWithTheServersDiscountAndAPurchaseEndsInTheErrorDialog() throws Exception {
        signedIn("buy@mail.test");
        server.setDiscount("year", 20);
        ActivityShop shop = openShop();

        assertEquals(4, ((RecyclerView) shop.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(Integer.valueOf(20), ActivityShop.discount.get("year"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShopError);

        ((RecyclerView) shop.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(error.findViewById(R.id.btn_good) != null);
        assertEquals(0, server.user("buy@mail.test").activeId);
    }

    @Test
    public void aLocalAccountIsSentToRegistrationFirst() throws Exception {
        SQLiteClasses.InsertAccountBD(app, "1", "User", "", "User", "", true, 0, "", "");
        User.getInstance(app);
        ActivityShop shop = openShop();
        ((RecyclerView) shop.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ActivityAccountCreate.class.getName(), next.getComponent().getClassName());
        assertEquals("shop", next.getStringExtra("Activity"));
    }

    @Test
    public void anUnsentPurchasePostIsSentThenForgotten() throws Exception {
        signedIn("cash@mail.test");
        new BuyClasses(app).writeCashPay(239, "RUB", "2", "0", "GPA.1");
        new BuyClasses(app).postCashPay();
        await(() -> !PreferenceManager.getDefaultSharedPreferences(app).contains("buy_app_order_id"));

        assertEquals("GPA.1", server.user("cash@mail.test").purchases.get(0).get("order_id").getAsString());
        assertEquals(0, server.user("cash@mail.test").activeId);
    }

    @Test
    public void inviteSendsTheFriendsAddressesAndRefusesAnEmptyList() throws Exception {
        signedIn("inv@mail.test");
        ActivityInvite invite = Robolectric.buildActivity(ActivityInvite.class).setup().visible().get();
        await(() -> invite.findViewById(R.id.et_email) != null);
        EditText emails = invite.findViewById(R.id.et_email);

        invite.findViewById(R.id.tv_send).performClick();
        assertEquals(null, shadowOf(invite).getNextStartedActivity());

        emails.setText("friend@mail.test, nonsense");
        invite.findViewById(R.id.tv_send).performClick();
        await(() -> !server.user("inv@mail.test").referrals.isEmpty());
        assertEquals("[friend@mail.test]", server.user("inv@mail.test").referrals.toString());
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("friend@mail.test", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(server.user("inv@mail.test").referrals.contains("nonsense"));
    }
}
