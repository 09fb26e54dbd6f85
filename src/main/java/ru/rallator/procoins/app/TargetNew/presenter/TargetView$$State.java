/*
 * Implements TargetView as a proxy. Each setAdapter call is wrapped in a command and queued, then
 * forwarded to every attached view, and the queue later replays it to views that attach afterward.
 */
package ru.rallator.procoins.app.TargetNew.presenter;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;

import ru.rallator.procoins.app.TargetNew.model.TargetPager;

public class TargetView$$State extends MvpViewState<TargetView> implements TargetView {
  public void setAdapter(List<TargetPager> fragments) {
    SetAdapterCommand command = new SetAdapterCommand(fragments);
    mViewCommands.beforeApply(command);

    // With no view attached, beforeApply has still queued the command, so it is delivered on the
    // next attach.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for(TargetView view : mViews) {
      view.setAdapter(fragments);
    }

    mViewCommands.afterApply(command);
  }

  public class SetAdapterCommand extends ViewCommand<TargetView> {
    public final List<TargetPager> fragments;

    SetAdapterCommand(List<TargetPager> fragments) {
      super("setAdapter", AddToEndStrategy.class);
      this.fragments = fragments;
    }

    @Override
    public void apply(TargetView mvpView) {
      mvpView.setAdapter(fragments);
    }
  }
}
