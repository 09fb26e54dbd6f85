package ru.rallator.procoins.app.Shop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Stand-in for the in-app billing helper: no store is reachable, so setup reports "billing
 * unavailable", the inventory holds no purchase, and a purchase cannot start because no billing
 * service is connected. Nothing is ever bought.
 */
public class IabHelper {

    private boolean debug;
    private String tag = "IabHelper";
    /** never connected: the stand-in has no store to bind to */
    private IInAppBillingService service;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
        this.debug = enable;
        this.tag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (debug) Log.d(tag, "billing unavailable");
        if (listener != null) listener.onIabSetupFinished(unavailable());
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(unavailable(), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        if (service == null) throw new NullPointerException("no billing service connected");
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, unavailable());
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static IabResult unavailable() {
        return new IabResult(IInAppBillingService.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
