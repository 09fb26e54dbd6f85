/*
 * Loads shop prices, discounts and referral counters through one "key64.get" request, converts
 * prices from rubles into the chosen currency, and hands a four-item list to ShopView. attachView
 * must come before responsePrice, which touches the view at once. detachView and destroy dispose
 * the pending subscription before clearing the view. An error response or a failed request falls
 * back to the built-in prices with zero discounts.
 */
package ru.rallator.procoins.app.Shop.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_KEY64;
import ru.rallator.procoins.app.API.RESTapi.Item.Key;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.Adapter.ItemBuy;
import ru.rallator.procoins.app.Shop.Adapter.ItemCelebration;
import ru.rallator.procoins.app.Shop.Adapter.item;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.core.mvp.MvpPresenter;

public class ShowPresenter implements MvpPresenter<ShopView> {

    /**
     * Subscription of the latest responsePrice call; disposed in detachView and destroy.
     */
    private Disposable disposable;
    private ShopView view;
    /**
     * Sent as the request name inside Key.
     */
    private static final String TAG_RESPONSE = "key64.get";
    private String currency;

    /**
     * Ruble prices used when the response lacks a matching pay_name; in responseError they reach
     * the view as given, without currency conversion.
     */
    private static final double defaultValueMonth = 50;
    private static final double defaultValueYear = 239;
    private static final double defaultValueUnlim = 599;

    /**
     * Target currency code passed to CurrencyManager.convert with "RUB" as the source.
     */
    public ShowPresenter(String currency) {
        this.currency = currency;
    }

    @Override
    public void attachView(ShopView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        this.view = null;
    }

    @Override
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        this.view = null;
    }



    public void responsePrice(Context context){
        view.showProgress();

        // Local accounts send empty signatures; other accounts send the session's SSID and SSPC.
        String sign = User.getInstance(context).isStatus() == Account.Status.LOCAL ? "" : User.getInstance(context).getSession().getSSID();
        String signPC = User.getInstance(context).isStatus() == Account.Status.LOCAL ? "" : User.getInstance(context).getSession().getSSPC();

        // The request runs on the io scheduler and results arrive on the Android main thread, so
        // the view callbacks run on the UI thread.
        disposable = Api.getInstance().Key64(new Key(TAG_RESPONSE, User.getInstance(context).getUser().getId(), sign, signPC))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> responseSuccess(key), (e) -> responseError(e));
    }

    private void responseSuccess(JSON_KEY64 key){
        // A response flagged as error is handled like a failed request, with a null throwable.
        if(key.error) responseError(null);
        else{
            Map<String, Integer> discount = new HashMap<>();
            Map<String, Double> value = new HashMap<>();
            // Builds name-to-price and rate-to-discount maps; a repeated name keeps its last
            // value.
            for(int i=0; i<key.pay_price.size(); i++)
                value.put(key.pay_price.get(i).pay_name, key.pay_price.get(i).pay_val);
            for(int i=0; i<key.celebration.size(); i++)
                discount.put(key.celebration.get(i).rate, key.celebration.get(i).discount);

            // Array order month, year, unlim matches item positions in getItems. For example, if
            // pay_price has only month=100, year falls back to 239 before conversion and its
            // discount is 0.
            view.setAdapter(
                    getItems(
                            new double[]{
                                    CurrencyManager.getInstance().convert("RUB", currency, getValue(value, "month", defaultValueMonth)),
                                    CurrencyManager.getInstance().convert("RUB", currency, getValue(value, "year", defaultValueYear)),
                                    CurrencyManager.getInstance().convert("RUB", currency, getValue(value, "unlim", defaultValueUnlim))
                            },
                            new double[]{
                                    getDiscount(discount, "month"),
                                    getDiscount(discount, "year"),
                                    getDiscount(discount, "unlim")
                            }),
                    key.referrals.interval_ref,
                    key.referrals.count_pay_ref,
                    key.referrals.all_sent_ref,
                    key.referrals.approve_ref
            );

            // Progress is hidden only after the list has been set.
            view.hideProgress();
        }
    }

    private void responseError(Throwable error){
        view.toastErrorServerConnect();

        // Default prices with zero discounts keep the shop usable without server data.
        view.setAdapter(getItems(new double[]{defaultValueMonth, defaultValueYear, defaultValueUnlim}, new double[]{0, 0, 0}));

        view.hideProgress();
    }

    private double getDiscount(Map<String, Integer> discount, String val){
        if(discount == null) return 0;
        // Missing rates give 0; an Integer discount such as 15 becomes 15.0.
        return discount.get(val) != null ? discount.get(val) : 0;
    }


    private double getValue(Map<String, Double> value, String val, double defaultValue){
        if(value == null) return defaultValue;
        // Missing names return the caller's default; a null map does too.
        return value.get(val) != null ? value.get(val) : defaultValue;
    }

    /**
     * Index 0 is always the celebration item, then three buy items; both arrays need at least
     * three entries, read as month, year and the third plan.
     */
    private List<item> getItems(double[] value, double[] discount){
        List<item> list = new ArrayList<>();
        list.add(new ItemCelebration());
        list.add(new ItemBuy(R.string.statistics_month, value[0], discount[0], R.drawable.ic_buy1));
        list.add(new ItemBuy(R.string.statistics_year, value[1], discount[1], R.drawable.ic_buy2));
        list.add(new ItemBuy(R.string.activity_shop_2a, value[2], discount[2], R.drawable.ic_buy3));

        return list;
    }
}
