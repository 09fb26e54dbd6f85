/*
 * Contract the shop presenter drives: progress, a connection-error toast, and the item list,
 * optionally with four referral counters.
 */
package ru.rallator.procoins.app.Shop.presenter;

import java.util.List;

import ru.rallator.procoins.app.Shop.Adapter.item;
import ru.rallator.procoins.app.core.mvp.MvpView;

public interface ShopView extends MvpView{

    void showProgress();
    void hideProgress();
    void toastErrorServerConnect();
    void setAdapter(List<item> items);
    void setAdapter(List<item> items, int interval, int countPay, int allSent, int approve);
}
