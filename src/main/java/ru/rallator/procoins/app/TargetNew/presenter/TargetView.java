/*
 * Contract that the presenter drives: a single call that hands the view the list of pages to show.
 */
package ru.rallator.procoins.app.TargetNew.presenter;

import com.arellomobile.mvp.MvpView;

import java.util.List;

import ru.rallator.procoins.app.TargetNew.model.TargetPager;

public interface TargetView extends MvpView {
    void setAdapter(List<TargetPager> fragments);
}
