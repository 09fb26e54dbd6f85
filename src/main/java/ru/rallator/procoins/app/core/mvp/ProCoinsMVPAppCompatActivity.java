/*
 * Base activity that re-applies immersive mode, wraps the context with the saved language on newer
 * Android versions, and opens the password settings screen after a long pause. onPause stores the
 * current time and a PAUSED flag in the default shared preferences. The next onResume of any
 * activity built on this class reads them; if at least PAUSE_SECONDS have passed and the stored
 * account password is non-empty, it starts ActivitySettingsPassword with "activity" set to
 * "paused".
 */
package ru.rallator.procoins.app.core.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.arellomobile.mvp.MvpAppCompatActivity;

import java.util.Date;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.ContextWrapper;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;

public class ProCoinsMVPAppCompatActivity extends MvpAppCompatActivity {

    /**
     * Static, so every activity of this type shares one handle. It is assigned in onCreate, which
     * the lifecycle runs before onResume and onPause read it.
     */
    private static SharedPreferences preferences;

    //Пауза в секундах
    private static final int PAUSE_SECONDS = 3 * 60;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public final String scope_name = getClass().getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.enableImmersiveMode(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.enableImmersiveMode(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Only API 26 and above get the wrapped context carrying the language from Settings; older
        // versions keep the base context unchanged.
        if (Build.VERSION.SDK_INT > 25) {
            super.attachBaseContext(ContextWrapper.wrap(base, Settings.Companion.getInstance(base).getLanguage()));
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    protected void onResume() {
        long pauseTime = preferences.getLong("PAUSE_TIME", 0L);
        boolean paused = preferences.getBoolean("PAUSED", false);

        if (paused) {
            // Elapsed whole seconds since the last pause. For example, a pause at 1000000 ms and a
            // resume at 1200000 ms gives 200, which meets the 180-second limit.
            long seconds = ((new Date()).getTime() - pauseTime) / 1000;
            if (seconds >= PAUSE_SECONDS) {
                String currentPin = MyApplication.get_ACCOUNT_PASSWORD();
                if (!TextUtils.isEmpty(currentPin)) {
                    //проверяем введен ли пароль

                    Intent intent = new Intent(this, ActivitySettingsPassword.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("activity", "paused");
                    startActivity(intent);
                }
            }
        }

        // The flag is cleared whether or not the password screen opened, so one pause leads to at
        // most one check.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PAUSED", false);
        editor.apply();

        super.onResume();
    }

    @Override
    protected void onPause() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("PAUSE_TIME", (new Date()).getTime());
        editor.putBoolean("PAUSED", true);
        editor.apply();

        super.onPause();
    }
}
