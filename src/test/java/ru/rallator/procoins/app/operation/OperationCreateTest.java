package ru.rallator.procoins.app.operation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.dialog.PercentDialog;
import ru.rallator.procoins.app.operation.model.pager.Percent;
import ru.rallator.procoins.app.operation.qr.ActivityQrScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperationCreateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
    }

    private ActivityOperationCreate open(String from, String to) {
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstance(app, from, to)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void expenseTypedWithCalculatorArithmeticIsSaved() {
        ActivityOperationCreate a = open("p1", "e1");
        Fixture.press(a, R.id.btn_1, R.id.btn_2);
        Fixture.press(a, R.id.btn_addition, R.id.btn_3);
        Fixture.press(a, R.id.btn_equality);
        Fixture.press(a, R.id.btn_complete);
        assertEquals(15.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction where category = 'e1' and fromcategory = 'p1' and status = 1")), 0);
        assertEquals("purse", Fixture.one(app, "select type from tb_transaction"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void typedAmountShowsWithBothCategoriesAndTheCommentAboveTheKeypad() {
        ActivityOperationCreate a = open("p1", "e1");
        Fixture.press(a, R.id.btn_1, R.id.btn_2, R.id.btn_5);
        assertEquals("125", ((EditText) a.findViewById(R.id.et_value)).getText().toString());
        Rect keypad = new Rect(), shown = new Rect();
        View bottom = a.findViewById(R.id.content_pager_bottom);
        assertTrue(bottom.getGlobalVisibleRect(keypad) && keypad.height() == bottom.getHeight());
        for (int id : new int[]{R.id.spinner_fromcategory, R.id.spinner_category, R.id.et_value, R.id.et_description}) {
            View v = a.findViewById(id);
            assertTrue(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight() && shown.bottom <= keypad.top);
        }
        assertTrue(a.findViewById(R.id.btn_complete).getGlobalVisibleRect(shown));
    }

    @Test
    public void incomeIsSavedAsProfit() {
        ActivityOperationCreate a = open("i1", "p1");
        Fixture.press(a, R.id.btn_7);
        Fixture.press(a, R.id.btn_complete);
        assertEquals("profit", Fixture.one(app, "select type from tb_transaction where fromcategory = 'i1' and category = 'p1' and value = 7"));
    }

    @Test
    public void zeroAmountIsRefusedWithMessage() {
        ActivityOperationCreate a = open("p1", "e1");
        Fixture.press(a, R.id.btn_complete);
        assertEquals("0", Fixture.one(app, "select count(*) from tb_transaction"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.enter_some_value)));
    }

    @Test
    public void sameSourceAndTargetIsRefusedWithMessage() {
        ActivityOperationCreate a = open("p1", "p1");
        Fixture.press(a, R.id.btn_9);
        Fixture.press(a, R.id.btn_complete);
        assertEquals("0", Fixture.one(app, "select count(*) from tb_transaction"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.select_other_category)));
    }

    @Test
    public void transferBetweenCurrenciesUsesTheRate() {
        Fixture.rate(app, "RUB", 1);
        Fixture.rate(app, "USD", 100);
        ActivityOperationCreate a = open("p1", "p2");
        Fixture.press(a, R.id.btn_5, R.id.btn_0, R.id.btn_0);
        Fixture.press(a, R.id.btn_complete);
        assertEquals("transfer", Fixture.one(app, "select type from tb_transaction"));
        assertEquals(500.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction")), 0);
        assertEquals(5.0, Double.parseDouble(Fixture.one(app, "select value_currency from tb_transaction")), 0.001);
    }

    @Test
    public void receiptQrFillsAmountAndDate() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        ActivityOperationCreate a = open("p1", "e1");
        shadowOf(a).clickMenuItem(R.id.menu_qr);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityQrScanner qr = Robolectric.buildActivity(ActivityQrScanner.class, scan).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        qr.onQRCodeRead("https://example.org/", new PointF[0]);
        assertFalse(qr.isFinishing());
        qr.onQRCodeRead("t=20190115T103000&s=123.45&fn=8710000101&i=3077&fp=1739291&n=1", new PointF[0]);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123.45", ((EditText) a.findViewById(R.id.et_value)).getText().toString());
        assertTrue(((Button) a.findViewById(R.id.btn_date)).getText().toString().contains("2019"));
    }

    @Test
    public void amountTypedAfterErasingBackToALonePointIsSaved() {
        ActivityOperationCreate a = open("p1", "e1");
        Fixture.press(a, R.id.btn_decimal, R.id.btn_5);
        Fixture.press(a, R.id.btn_backspace);
        Fixture.press(a, R.id.btn_7);
        Fixture.press(a, R.id.btn_complete);
        assertEquals(7.0, Double.parseDouble(Fixture.one(app, "select value from tb_transaction")), 0);
    }

    @Test
    public void emptyPercentIsNotAccepted() {
        ActivityOperationCreate a = open("p1", "e1");
        PercentDialog dialog = new PercentDialog(a, new Percent("", 1, 5), a);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_value)).setText("");
        dialog.findViewById(R.id.btn_accept).performClick();
        assertTrue(dialog.isShowing());
    }
}
