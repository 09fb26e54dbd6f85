package ru.rallator.procoins.app.Account.Authorization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

/**
 * Google accounts of the device, whose names the sign-in screens offer as e-mail addresses.
 */
public class GAuthHelper {

    private final Activity activity;

    public GAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public String[] getAccNames() {
        Account[] accounts;
        try {
            accounts = AccountManager.get(activity).getAccountsByType("com.google");
        } catch (SecurityException e) {
            accounts = new Account[0];
        }
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) names[i] = accounts[i].name;
        return names;
    }
}
