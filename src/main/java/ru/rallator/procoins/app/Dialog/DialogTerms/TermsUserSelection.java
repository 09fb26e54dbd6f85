/*
 * Stores and reads whether the user accepted the terms, as one boolean in the default shared
 * preferences. getInstance records the caller's context and returns one shared instance. The
 * holder class creates that instance lazily, from the context passed on the very first call.
 */
package ru.rallator.procoins.app.Dialog.DialogTerms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TermsUserSelection {

    private static final String TERMS_SELECTION = "sp_terms_selection";

    private SharedPreferences pref;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    TermsUserSelection(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static TermsUserSelection getInstance(Context context) {
        mContext = context;
        // Touching the holder here creates the instance only on the first call, after mContext has
        // been set. Later calls replace mContext, which the locale check uses, but not the
        // preferences the instance already holds.
        return TermsUserSelectionHolder.HOLDER_INSTANCE;
    }

    public void saveUserSelection() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(TERMS_SELECTION, true);
        editor.apply();
    }

    // Russian and Chinese locales are treated as having accepted the terms
    public boolean getUserSelection() {
        if (mContext.getResources().getConfiguration().locale.getLanguage().equals("ru") | mContext.getResources().getConfiguration().locale.getLanguage().contains("zh")) {
            return true;
        } else {
            return pref.getBoolean(TERMS_SELECTION, false);
        }
    }

    public static class TermsUserSelectionHolder {

        @SuppressLint("StaticFieldLeak")
        static final TermsUserSelection HOLDER_INSTANCE = new TermsUserSelection(mContext);
    }

}
