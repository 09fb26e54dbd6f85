package ru.rallator.procoins.app.core.mvp;

/**
 * Presenter typed to its view V. Attach, detach and destroy mark its lifecycle.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Sets the view (attaches) for this presenter.
     */
    void attachView(V mvpView);

    /**
     * Will be executed when view is detached from presenter.
     */
    void detachView();

    /**
     * Will be executed when presenter is destroyed.
     */
    void destroy();

}
