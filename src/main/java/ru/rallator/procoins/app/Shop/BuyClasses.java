/*
 * Processes in-app purchases through IabHelper and reports paid purchases to the server. A
 * finished purchase, or one found by an inventory query, is passed to consumeAsync. The consume
 * listener then maps the SKU to a product group, writes price, product_id and currencyPost into
 * static ActivityShop fields, and calls buyListener.success. Separately, writeCashPay stores a
 * pending payment in default SharedPreferences under buy_app_* keys, postCashPay sends it via
 * Api.Buy, and handleResponseBuy deletes those keys once the server reports no error. State is
 * shared with ActivityShop through its static mHelper, price, product_id, currency and purchase
 * fields.
 */
package ru.rallator.procoins.app.Shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_BUY;
import ru.rallator.procoins.app.API.RESTapi.Item.BuySend;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Shop.util.IabHelper;
import ru.rallator.procoins.app.Shop.util.IabResult;
import ru.rallator.procoins.app.Shop.util.Inventory;
import ru.rallator.procoins.app.Shop.util.Purchase;

public class BuyClasses {

    private Context context;
    /**
     * Called after a successful consume. It is set only by the two-argument constructor, so
     * success notification requires that constructor.
     */
    private BuyListener buyListener;

    public BuyClasses(Context context, BuyListener buyListener) {
        this.context = context;
        this.buyListener = buyListener;
    }

    public BuyClasses(Context context) {
        this.context = context;
    }

    interface BuyListener {

        void success();
    }

    /**
     * Checks eighteen SKUs: month, year and forever, each with no suffix or with _10, _20, _30,
     * _40 or _50. The else-if chain consumes at most one purchase per query, the first present in
     * this order.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // Returns without consuming when the helper has been released or the query failed.
            if (ActivityShop.mHelper == null) return;
            if (result.isFailure()) return;

            Purchase purchase_month = inventory.getPurchase("full_in_app_month");
            Purchase purchase_year = inventory.getPurchase("full_in_app_year");
            Purchase purchase_forever = inventory.getPurchase("full_in_app_forever");

            Purchase purchase_month_10 = inventory.getPurchase("full_in_app_month_10");
            Purchase purchase_year_10 = inventory.getPurchase("full_in_app_year_10");
            Purchase purchase_forever_10 = inventory.getPurchase("full_in_app_forever_10");

            Purchase purchase_month_20 = inventory.getPurchase("full_in_app_month_20");
            Purchase purchase_year_20 = inventory.getPurchase("full_in_app_year_20");
            Purchase purchase_forever_20 = inventory.getPurchase("full_in_app_forever_20");

            Purchase purchase_month_30 = inventory.getPurchase("full_in_app_month_30");
            Purchase purchase_year_30 = inventory.getPurchase("full_in_app_year_30");
            Purchase purchase_forever_30 = inventory.getPurchase("full_in_app_forever_30");

            Purchase purchase_month_40 = inventory.getPurchase("full_in_app_month_40");
            Purchase purchase_year_40 = inventory.getPurchase("full_in_app_year_40");
            Purchase purchase_forever_40 = inventory.getPurchase("full_in_app_forever_40");

            Purchase purchase_month_50 = inventory.getPurchase("full_in_app_month_50");
            Purchase purchase_year_50 = inventory.getPurchase("full_in_app_year_50");
            Purchase purchase_forever_50 = inventory.getPurchase("full_in_app_forever_50");

            // Branch order sets priority. Within each suffix group, month comes before year and
            // year before forever, and the unsuffixed group is checked first. For example, an
            // inventory holding full_in_app_year and full_in_app_month_10 consumes only
            // full_in_app_year. Thanks to &&, verifyDeveloperPayload runs only for non-null
            // purchases, and that call also stores the order id in ActivityShop.purchase.
            if ((purchase_month != null) && verifyDeveloperPayload(purchase_month)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year != null) && verifyDeveloperPayload(purchase_year)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever != null) && verifyDeveloperPayload(purchase_forever)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_month_10 != null) && verifyDeveloperPayload(purchase_month_10)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month_10"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year_10 != null) && verifyDeveloperPayload(purchase_year_10)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year_10"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever_10 != null) && verifyDeveloperPayload(purchase_forever_10)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever_10"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_month_20 != null) && verifyDeveloperPayload(purchase_month_20)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month_20"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year_20 != null) && verifyDeveloperPayload(purchase_year_20)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year_20"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever_20 != null) && verifyDeveloperPayload(purchase_forever_20)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever_20"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_month_30 != null) && verifyDeveloperPayload(purchase_month_30)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month_30"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year_30 != null) && verifyDeveloperPayload(purchase_year_30)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year_30"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever_30 != null) && verifyDeveloperPayload(purchase_forever_30)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever_30"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_month_40 != null) && verifyDeveloperPayload(purchase_month_40)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month_40"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year_40 != null) && verifyDeveloperPayload(purchase_year_40)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year_40"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever_40 != null) && verifyDeveloperPayload(purchase_forever_40)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever_40"),
                        mConsumeFinishedListener);
            } else if ((purchase_month_50 != null) && verifyDeveloperPayload(purchase_month_50)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_month_50"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_year_50 != null) && verifyDeveloperPayload(purchase_year_50)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_year_50"),
                        mConsumeFinishedListener);
                return;

            } else if ((purchase_forever_50 != null) && verifyDeveloperPayload(purchase_forever_50)) {

                ActivityShop.mHelper.consumeAsync(inventory.getPurchase("full_in_app_forever_50"),
                        mConsumeFinishedListener);
            }
        }
    };

    /**
     * Maps a consumed SKU to a product group: every month variant to product_id 1 with price1,
     * every year variant to 2 with price2, every forever variant to 3 with price3. The | operator
     * evaluates every equals call, but the result equals that of ||.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = (purchase, result) -> {

        if (ActivityShop.mHelper == null) return;

        // A failed consume changes nothing and does not call the listener.
        if (result.isSuccess()) {

            if (purchase.getSku().equals("full_in_app_month")
                    | purchase.getSku().equals("full_in_app_month_10")
                    | purchase.getSku().equals("full_in_app_month_20")
                    | purchase.getSku().equals("full_in_app_month_30")
                    | purchase.getSku().equals("full_in_app_month_40")
                    | purchase.getSku().equals("full_in_app_month_50")) {
                ActivityShop.price = ActivityShop.price1;
                ActivityShop.product_id = 1;
            } else if (purchase.getSku().equals("full_in_app_year")
                    | purchase.getSku().equals("full_in_app_year_10")
                    | purchase.getSku().equals("full_in_app_year_20")
                    | purchase.getSku().equals("full_in_app_year_30")
                    | purchase.getSku().equals("full_in_app_year_40")
                    | purchase.getSku().equals("full_in_app_year_50")) {
                ActivityShop.price = ActivityShop.price2;
                ActivityShop.product_id = 2;
            } else if (purchase.getSku().equals("full_in_app_forever")
                    | purchase.getSku().equals("full_in_app_forever_10")
                    | purchase.getSku().equals("full_in_app_forever_20")
                    | purchase.getSku().equals("full_in_app_forever_30")
                    | purchase.getSku().equals("full_in_app_forever_40")
                    | purchase.getSku().equals("full_in_app_forever_50")
                    ) {
                ActivityShop.price = ActivityShop.price3;
                ActivityShop.product_id = 3;
            }

            // An SKU outside the three lists leaves price and product_id as they were, but still
            // reaches this step. currencyPost is then taken from the current currency, and success
            // is reported.
            ActivityShop.currencyPost = ActivityShop.currency;
            buyListener.success();
        }
    };

    /**
     * After a successful purchase, it is consumed right away, so the consume listener does the
     * bookkeeping. Returns early when the helper is gone, the result failed or the payload check
     * fails.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = (result, purchase) -> {

        if (ActivityShop.mHelper == null) return;

        if (result.isFailure()) return;
        if (!verifyDeveloperPayload(purchase)) return;
        ActivityShop.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    };

    /**
     * Returns true for every purchase. Its effect is to record the purchase's order id in
     * ActivityShop.purchase.
     */
    private boolean verifyDeveloperPayload(Purchase p) {

        ActivityShop.purchase = p.getOrderId();
        return true;
    }

    /**
     * Sends the payment saved by writeCashPay to the server's subscription.buy call, using the
     * session's SSID and SSPC.
     */
    @SuppressLint("CheckResult")
    public void postCashPay() {

        double tmp;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // getFloat throws ClassCastException when the key holds another type. The fallback
            // reads it as a string and parses it, so "199.0" becomes 199.0. If the string read
            // also fails with ClassCastException, tmp becomes 0.
            tmp = (double) prefs.getFloat("buy_app_price", 0);
        } catch (ClassCastException e) {
            try {
                tmp = Double.valueOf(prefs.getString("buy_app_price", "0"));
            } catch (ClassCastException e2) {
                tmp = 0;
            }
        }

        // A price of 0 means nothing is pending, either because it was never written or because
        // handleResponseBuy removed it. In that case no request is made.
        if (tmp == 0) return;

        // An order id must also be stored. With a price but an empty order id, nothing is sent and
        // the stored values stay.
        if (!TextUtils.isEmpty(prefs.getString("buy_app_order_id", ""))) {

            // Runs on the IO scheduler with a 10-second timeout. Errors are only logged and the
            // keys are kept, so a later postCashPay call sends the same payment again.
            Api.getInstance().Buy(new BuySend(User.getInstance(context).getSession().getSSID(),
                    User.getInstance(context).getSession().getSSPC(),
                    "subscription.buy",
                    tmp,
                    prefs.getString("buy_app_currency", ""),
                    prefs.getString("buy_app_product_id", ""),
                    prefs.getString("buy_app_discount", ""),
                    prefs.getString("buy_app_order_id", ""),
                    prefs.getString("buy_app_pm_id", "")))
                    .subscribeOn(Schedulers.io())
                    .timeout(10, TimeUnit.SECONDS)
                    .subscribe(
                            this::handleResponseBuy,
                            error -> Log.e(this.toString(), error.getMessage(), error)
                    );
        }
    }

    /**
     * An error response leaves all keys in place for a retry. Otherwise the pending payment is
     * deleted, so the next postCashPay sees price 0 and returns without a request.
     */
    private void handleResponseBuy(JSON_BUY json_buy) {

        if (json_buy.error) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("buy_app_price");
        editor.remove("buy_app_currency");
        editor.remove("buy_app_product_id");
        editor.remove("buy_app_discount");
        editor.remove("buy_app_order_id");
        editor.apply();
    }

    /**
     * Records a payment to report later through postCashPay. The price is narrowed to float, so it
     * may come back slightly different in its last digits: 199.99 read back as a double is not
     * exactly 199.99.
     */
    void writeCashPay(double price, String currency, String product_id, String discount, String purchase) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putFloat("buy_app_price", (float) price);
        editor.putString("buy_app_currency", currency);
        editor.putString("buy_app_product_id", product_id);
        editor.putString("buy_app_discount", discount);
        editor.putString("buy_app_order_id", purchase);
        editor.apply();
    }
}
