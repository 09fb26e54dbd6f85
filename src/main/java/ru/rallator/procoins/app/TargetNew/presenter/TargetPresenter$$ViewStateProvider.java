/*
 * Supplies the Moxy view-state for TargetPresenter. Each call returns a fresh TargetView$$State,
 * which records commands sent to the view and replays them.
 */
package ru.rallator.procoins.app.TargetNew.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TargetPresenter$$ViewStateProvider extends ViewStateProvider {
  public MvpViewState<? extends MvpView> getViewState() {
    return new TargetView$$State();
  }
}
