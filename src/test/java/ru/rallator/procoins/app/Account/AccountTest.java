package ru.rallator.procoins.app.Account;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.rallator.procoins.app.API.JSON.JSON_REG;
import ru.rallator.procoins.app.Account.Authorization.ActivityAuthorization;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.ServerTest;
import ru.rallator.procoins.app.Welcom.SecondStart.ActivitySecondStart;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.main.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    static ItemCategory food(String owner) {
        return new ItemCategory("7", owner, "1", "0", "ic", 5, 0, "RUB", 0, 1, "Food", 1, "", "", 0, 1, "");
    }

    private ActivityAccountCreate typeAndRegister(Intent intent, String email, String password) throws InterruptedException {
        ActivityAccountCreate a = Robolectric.buildActivity(ActivityAccountCreate.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_login)).setText(email);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btnRegistration).performClick();
        return a;
    }

    @Test
    public void registerCreatesTheServerAccountThenFirstStartFollows() throws Exception {
        ActivityAccountCreate a = typeAndRegister(new Intent(), "new@mail.test", "secret");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(ActivitySecondStart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String id = server.user("new@mail.test").id;
        assertEquals("new@mail.test", query("SELECT email FROM tb_account WHERE id = ?", id));
        assertEquals(Account.Status.LIMITED, User.getInstance().isStatus());
    }

    @Test
    public void registerRefusesATakenEmailAndEmptyFields() throws Exception {
        register("taken@mail.test", "x");
        ActivityAccountCreate a = typeAndRegister(new Intent(), "taken@mail.test", "secret");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.error_server1), ShadowToast.getTextOfLatestToast());

        ActivityAccountCreate b = typeAndRegister(new Intent(), "other@mail.test", "");
        assertEquals(b.getString(R.string.incorrect_password), ((EditText) b.findViewById(R.id.et_password)).getError().toString());
        assertNull(server.user("other@mail.test"));
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void signInWritesEveryServerTableLocally() throws Exception {
        JSON_REG reg = register("me@mail.test", "pw");
        JsonObject row = new Gson().toJsonTree(food(reg.user.UID)).getAsJsonObject();
        row.addProperty("DATA_UP", "2026-01-01 10:00:00");
        server.user("me@mail.test").tables.get("category").put("7", row);

        ActivityAuthorization a = Robolectric.buildActivity(ActivityAuthorization.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login)).setText("me@mail.test");
        ((EditText) a.findViewById(R.id.et_password)).setText("wrong");
        a.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.error_server7), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        ((EditText) a.findViewById(R.id.et_password)).setText("pw");
        a.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Food", query("SELECT name FROM tb_category WHERE id = '7'"));
        assertEquals(Account.Status.FINISHED, User.getInstance().isStatus());
        assertNotNull(MyApplication.get_SSID());
    }

    @Test
    public void localAccountUpgradeReownsEveryRow() throws Exception {
        SQLiteClasses.InsertAccountBD(app, "1", "User", "", "User", "", true, 0, "", "");
        User.getInstance(app);
        SQLiteClasses.InsertCategoryAllBD(app, Collections.singletonList(food("1")), true);
        Intent fromShop = new Intent().putExtra("Activity", "shop");
        ActivityAccountCreate a = typeAndRegister(fromShop, "up@mail.test", "pw");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(ActivityWelcom.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String id = server.user("up@mail.test").id;
        assertEquals(id, query("SELECT login FROM tb_category"));
        assertEquals("1", query("SELECT count(*) FROM tb_account"));
        assertEquals(id, User.getInstance().getUser().getId());
    }
}
