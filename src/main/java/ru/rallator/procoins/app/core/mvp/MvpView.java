/*
 * Declares setup steps a view implements: saved state, toolbar, views, actions.
 */
package ru.rallator.procoins.app.core.mvp;

import android.os.Bundle;

public interface MvpView {

    void initInstance(Bundle savedInstanceState);

    void initToolbar();

    void initView();

    void initActionView();

}
