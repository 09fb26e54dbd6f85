package ru.rallator.procoins.app.Account;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.ServerTest;
import ru.rallator.procoins.app.TestData;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.Items.User.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    @Test
    public void profileFieldsSaveLocallyAndOnTheServer() throws Exception {
        String id = signedIn("p@mail.test");
        ActivityAccountSettings a = Robolectric.buildActivity(ActivityAccountSettings.class).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) a.findViewById(R.id.et_suname)).setText("Lee");
        a.findViewById(R.id.rb_woman).performClick();
        a.onBackPressed();
        await(() -> "Ann".equals(server.user("p@mail.test").name));

        assertEquals("Ann", query("SELECT name FROM tb_account_data WHERE login = ?", id));
        assertEquals("1", query("SELECT sex FROM tb_account_data WHERE login = ?", id));
        assertEquals("Lee", server.user("p@mail.test").surname);
        assertEquals("1", server.user("p@mail.test").sex);
    }

    @Test
    public void avatarIsPickedAndSaved() throws Exception {
        String id = signedIn("p@mail.test");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityAccountSettings a = Robolectric.buildActivity(ActivityAccountSettings.class).setup().get();
        a.findViewById(R.id.iv_circle).performClick();

        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        a.onBackPressed();

        File icon = new File(query("SELECT icon FROM tb_account_data WHERE login = ?", id));
        assertEquals(picked.length(), icon.length());
    }

    @Test
    public void logoutOffersALocalUserABackupThenWipesAndOpensOnboarding() {
        SQLiteClasses.InsertAccountBD(app, "1", "User", "", "User", "", true, 0, "", "");
        User.getInstance(app);
        TagsManager.getInstance(app); // made by the main screen, from which the profile opens
        ActivityAccountSettings a = Robolectric.buildActivity(ActivityAccountSettings.class).setup().get();
        a.findViewById(R.id.tv_out).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.removal_exit_backup1), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(query("SELECT id FROM tb_account"));
        assertEquals(ActivityOnBoarding.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutWhoseBackupFailsKeepsTheUserSignedIn() throws Exception {
        SQLiteClasses.InsertAccountBD(app, "1", "User", "", "User", "", true, 0, "", "");
        User.getInstance(app);
        TagsManager.getInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a plain file where the backup folder belongs
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ProCoins").createNewFile());
        ActivityAccountSettings a = Robolectric.buildActivity(ActivityAccountSettings.class).setup().get();
        a.findViewById(R.id.tv_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertFalse(TestData.await(() -> query("SELECT id FROM tb_account") == null));
    }
}
