package ru.rallator.procoins.app.core.mvp;

/**
 * Base presenter: keeps the attached view, which getView() returns (null once detached).
 */
public abstract class PresenterBase<V extends MvpView> implements MvpPresenter<V> {

    private V view;

    @Override
    public void attachView(V mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
    }

    public V getView() {
        return view;
    }
}
