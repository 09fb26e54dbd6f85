package ru.rallator.procoins.app.Settings.Password;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.Fingeprint.FingerprintHandler;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Settings.SettingsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN: set from settings, asked after a long pause, refused when wrong, cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class ActivitySettingsPasswordTest {

    private static ActivitySettingsPassword open(Intent intent) {
        return Robolectric.buildActivity(ActivitySettingsPassword.class, intent).setup().visible().get();
    }

    private static void type(ActivitySettingsPassword screen, String pin) {
        RecyclerView keys = screen.findViewById(R.id.rv_number);
        for (char c : pin.toCharArray()) {
            int digit = c - '0';
            keys.getLayoutManager().findViewByPosition(digit == 0 ? 10 : digit - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pinIsSetAskedAfterALongPauseRefusedWhenWrongAndCleared() {
        Context app = SettingsTestSupport.localAccount();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().visible().get();
        SettingsTestSupport.tap(settings.findViewById(R.id.rv_check), 5);
        Intent setPin = shadowOf(settings).getNextStartedActivity();
        assertEquals("settings", setPin.getStringExtra("activity"));
        ActivitySettingsPassword pin = open(setPin);
        type(pin, "1234");
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals("1234", MyApplication.get_ACCOUNT_PASSWORD());

        // Back after three minutes away: the lock screen is asked for.
        ActivityController<ActivitySettings> again = Robolectric.buildActivity(ActivitySettings.class).setup();
        again.pause();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("PAUSE_TIME", System.currentTimeMillis() - 181_000).commit();
        again.resume();
        Intent lock = shadowOf(again.get()).getNextStartedActivity();
        assertEquals("paused", lock.getStringExtra("activity"));
        ActivitySettingsPassword lockScreen = open(lock);
        type(lockScreen, "9999");
        assertFalse(lockScreen.isFinishing());
        assertEquals(app.getString(R.string.activity_settings_pass_false), ((TextView) lockScreen.findViewById(R.id.tv_label)).getText().toString());
        type(lockScreen, "1234");
        assertTrue(lockScreen.isFinishing());

        // Switching the PIN off asks for it once more, then clears it.
        SettingsTestSupport.tap(settings.findViewById(R.id.rv_check), 5);
        Intent clear = shadowOf(settings).getNextStartedActivity();
        assertEquals("pass", clear.getStringExtra("activity"));
        type(open(clear), "1234");
        assertEquals("", MyApplication.get_ACCOUNT_PASSWORD());
    }

    @Test
    public void fingerprintUnlocksTheLockScreen() {
        Context app = SettingsTestSupport.localAccount();
        MyApplication.set_ACCOUNT_PASSWORD("1234");
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager fp = org.robolectric.shadow.api.Shadow.extract(fingerprints);
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);

        ActivitySettingsPassword lock = open(new Intent(app, ActivitySettingsPassword.class).putExtra("activity", "paused"));
        // The host has no key store for the scan's cipher, so the handler is started without one.
        new FingerprintHandler(lock).startAuth(fingerprints, null);
        fp.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenWithoutModeUnlocksWithThePin() {
        Context app = SettingsTestSupport.localAccount();
        MyApplication.set_ACCOUNT_PASSWORD("1234");
        ActivitySettingsPassword lock = open(new Intent(app, ActivitySettingsPassword.class));
        type(lock, "1234");
        assertTrue(lock.isFinishing());
    }
}
