/*
 * Callback asked to show an error toast for a given page position.
 */
package ru.rallator.procoins.app.operation.listenner;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnErrorCategorySelected {
    void showToastError(int pagePosition);
}
