/*
 * Base activity that sets up the theme, immersive mode and a locale-wrapped context, and locks the
 * app after a long pause. onPause writes a timestamp and a PAUSED flag to the default shared
 * preferences. onResume reads them back, and if at least PAUSE_SECONDS have passed and an account
 * password is set, it starts the password activity with the extra "activity" = "paused". It then
 * clears the flag. The preferences handle is a static field shared by every subclass and assigned
 * in onCreate, so it must be set before onResume runs.
 */
package ru.rallator.procoins.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import java.util.Date;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.Settings.ThemeInterface;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.ContextWrapper;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;

public abstract class ProCoinsAppCompatActivity extends AppCompatActivity {
    /**
     * Compared against elapsed time in whole seconds, after integer division of milliseconds.
     */
    private final static int PAUSE_SECONDS = 180;
    private static SharedPreferences preferences;

    static {
        // Runs once when the class loads, before any subclass instance is created, so vector
        // resources are available to every activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the default night mode is already set when AppCompat
        // builds the activity.
        initTheme();
        super.onCreate(savedInstanceState);

        MyApplication.enableImmersiveMode(this);
        // Each activity that is created overwrites this static field; all of them point at the
        // same default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Re-applied every time the window regains focus, for example after a dialog closes,
            // because system bars can reappear while focus is elsewhere.
            MyApplication.enableImmersiveMode(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied only above API 25 (N_MR1); older versions keep the base
        // context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(ContextWrapper.wrap(newBase, Settings.Companion.getInstance(newBase).getLanguage()));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onResume() {
        long pauseDate = preferences.getLong("PAUSE_TIME", 0);
        boolean isPaused = preferences.getBoolean("PAUSED", false);

        // Example: paused at T and resumed at T + 200000 ms gives 200 ≥ 180, so the lock is shown.
        // At T + 179999 ms, truncation gives 179 and no lock. If PAUSED was never written, the
        // default false skips the check regardless of the 0 timestamp.
        if (isPaused && (new Date().getTime() - pauseDate) / 1000 >= PAUSE_SECONDS) {
            if (!TextUtils.isEmpty(MyApplication.get_ACCOUNT_PASSWORD())) {
                Intent lockIntent = new Intent(this, ActivitySettingsPassword.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("activity", "paused");
                startActivity(lockIntent);
            }
        }

        // Cleared on every resume, whether or not the lock was started, so the next check needs a
        // new onPause.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PAUSED", false);
        editor.apply();

        super.onResume();
    }

    @Override
    protected void onPause() {
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes to disk in the background, but the in-memory value is visible at once to
        // the getLong in the next onResume.
        editor.putLong("PAUSE_TIME", new Date().getTime());
        editor.putBoolean("PAUSED", true);
        editor.apply();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTheme() {
        // Falls back to SYSTEM when the key is unset. A stored value that matches none of the
        // three ids leaves the current default night mode unchanged.
        int themeMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("settings_theme", ThemeInterface.SYSTEM.getId());
        if (themeMode == ThemeInterface.SYSTEM.getId()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (themeMode == ThemeInterface.DARK.getId()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (themeMode == ThemeInterface.LIGHT.getId()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
